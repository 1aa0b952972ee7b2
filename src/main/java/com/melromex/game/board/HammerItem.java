/*
 * Drives the hammer item. The constructor reads the count from GameStorage, binds the panel's
 * button, label, close icon and background, puts a cannon spine in place of the hammer image, and
 * attaches listeners that keep a reference back to this object. useOne and addCount change the
 * count, save it, and refresh the label and the close-icon width. showHint marks a cell to tap,
 * and finishUse reports the session through the platform bridge, slides the panel back, and resets
 * the animations and useCount, which counts uses since the last finish.
 */
package com.melromex.game.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameBridge;
import com.melromex.game.GameController;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.board2.GameBoard;
import com.melromex.game.board2.MergeBoard;
import com.melromex.game.dialog.AxeGainDialog;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.spine.CoinAnimation;
import com.melromex.game.spine.SpineActor;

public class HammerItem {
   private Group panel;
   /**
    * finishUse subtracts the current tile count from this value, so it must hold the tile count
    * from before the hammer was used whenever useCount is nonzero.
    */
   int spent;
   SpineActor lineSpine;
   int hammerCount;
   private Image useButton;
   private  Label countLabel;
   private Image hammerIcon;
   Image hammerBg;
   /**
    * Holds the GameController, not the Board passed to the constructor; the hint grid, tile counts
    * and score all come from it.
    */
   GameController board;
   int useCount = 0;
   /**
    * The panel's resting Y, read at construction; finishUse slides the panel back to this height.
    */
   float panelY;
   private Image closeIcon;
   private float closeCenterX;
   /**
    * finishUse replaces this with the current score minus its value, so it must hold the score
    * from before use.
    */
   int pointsGained;
   private SpineActor scoreSpine;
   CoinAnimation cannonSpine;
   SpineActor tipsSpine;

   public HammerItem(Group panel, Group hammerGroup, Board board, GameController gameController){
      this.panel=panel;
      hammerCount= GameStorage.getInstance().getHammerNum();
      useButton= (Image) hammerGroup.findActor("hammerBt");
      countLabel= (Label) hammerGroup.findActor("hammerNum");
      hammerIcon= (Image) hammerGroup.findActor("hammerIma");
      hammerBg=(Image)hammerGroup.findActor("hammerBg");
      this.board = gameController;
      panelY=panel.getY();
      closeIcon= (Image)  hammerGroup.findActor("x");
      // Captured once, so each width change in sizeCloseIcon recentres the icon on the same point.
      closeCenterX=closeIcon.getX()+closeIcon.getWidth()/2;
      if(hammerCount==0){
         countLabel.setText("FREE");
         countLabel.setFontScale(0.4615f);
      }else{
         countLabel.setText(hammerCount+"");
         countLabel.setFontScale(0.5577f);
      }
      sizeCloseIcon(hammerCount);
      hammerBg.setScale(MainGame.getPortraitViewport().getScale());
      scoreSpine=new SpineActor(MainGame.getSkeletonRenderer(),"spine/hammer/fuzi.json");
      scoreSpine.setPosition(scoreSpine.getX()-8,scoreSpine.getY()+5);
      scoreSpine.setVisible(false);
      lineSpine=new SpineActor(MainGame.getSkeletonRenderer(),"spine/hammer/xian.json");
      lineSpine.setVisible(false);
      lineSpine.setPosition(360,616);
      lineSpine.setName("hammerUseSpine");
      // Added before the board actor so the line animation draws beneath it.
      hammerGroup.addActorBefore(board,lineSpine);
      tipsSpine = new SpineActor(
              MainGame.getSkeletonRenderer(),
              "spine/hammer/xtips.json"
      );
      cannonSpine = new CoinAnimation(
              MainGame.getSkeletonRenderer(),
              "spine/hammer/cannon.json"
      );
      cannonSpine.setScale(1.2f);
      hammerGroup.addActor(cannonSpine);
      cannonSpine.getAnimationState().setAnimation(0,"animation",false);
      cannonSpine.setPosition(hammerIcon.getX()+10+hammerIcon.getWidth()/2, hammerIcon.getY()+hammerIcon.getHeight()/2-2);
      // The cannon takes the hammer image's place and name, so later findActor lookups for
      // hammerIma return the cannon.
      hammerIcon.remove();
      cannonSpine.setName("hammerIma");
      hammerGroup.addActor(scoreSpine);
      board.getHitArea().addListener(new CannonClickListener(this, board, panel, hammerGroup));
      Actor cusMenuButton=panel.findActor("bt");
      cusMenuButton.setTouchable(Touchable.enabled);
      cusMenuButton.addListener(new IconButtonListener(this, panel.findActor("topBg"), panel));
      useButton.setTouchable(Touchable.enabled);
      useButton.addListener(new PanelButtonListener(this, hammerGroup.findActor("hammerTopBg"), board, panel));
   }

   static void showHint(HammerItem hammerUse, Board gameBoard) {
      GameBoard tempBoard = hammerUse.board.getBoard();
      int n = 0;
      int minCount = 0;
      int count = tempBoard.countTiles();
      // Hints are only considered when more than 20 tiles are on the board.
      if(count > 20) {
         minCount = count;
         int minRow = -1, minCol = -1;
         MergeBoard tempManager = new MergeBoard();
         for (int row = 0; row < 6; row++)
            for (int col = 0; col < 5; col++)
               if (tempBoard.getTiles()[row][col] != 0 && tempBoard.getTiles()[row][col] < 512) {
                  tempManager.setGrid(tempBoard.getTiles());
                  n = tempManager.tapCell(row, col);
                  if (n < minCount) {
                     minCount = n;
                     minRow = row;
                     minCol = col;
                  }
               }
         // minCount starts at the tile count, so if no cell scores lower, minRow stays -1 and n =
         // count + 1 fails the test below, which keeps the -1 index unused. For example, 25 tiles
         // and a best result of 20 give n = 21, and the hint is placed at that cell, offset by 58
         // on both axes.
         n = minCount + 1;
         if(n < tempBoard.countTiles()){
            hammerUse.tipsSpine.setPosition(gameBoard.getCellPositions()[minRow][minCol].x+58,gameBoard.getCellPositions()[minRow][minCol].y+58);
            gameBoard.addActor(hammerUse.tipsSpine);
            hammerUse.tipsSpine.play("animation");
         }
      }
   }
   /**
    * The width grows by 20 per digit of the count: 1 to 9 give 46 and 10 to 99 give 66, while
    * zero, shown as FREE, gets 90.
    */
   private void sizeCloseIcon(int value) {
      if(value==0){
         closeIcon.setWidth(90);
         closeIcon.setX(closeCenterX, Align.center);
      }else{
         int temp=0;
         while(value>0){
            temp++;
            value/=10;
         }
         closeIcon.setWidth(26+20*(temp-1)+ 20);
         closeIcon.setX(closeCenterX, Align.center);
      }
   }
   public void addCount(int value){
      hammerCount+=value;
      GameStorage.getInstance().setHammerNum(hammerCount);
      GameScreen.setCoinWidgetsVisible(true);
      // The animation is picked by the added amount as text, so a spine animation with that name
      // must exist.
      scoreSpine.playAnimation(""+value,false,0);
      scoreSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
         @Override
         public void complete(AnimationState.TrackEntry trackEntry) {
            super.complete(trackEntry);
            scoreSpine.setVisible(false);
            // This removes every listener on that state, including this one, so the callback fires
            // once per addCount.
            scoreSpine.getAnimationState().clearListeners();
            AxeGainDialog.hide();
         }
      });
      scoreSpine.setVisible(true);
      if(hammerCount==0){
         countLabel.setText("FREE");
         countLabel.setFontScale(0.4615f);
      }else{
         countLabel.setText(hammerCount+"");
         countLabel.setFontScale(0.5577f);
      }
      sizeCloseIcon(hammerCount);
   }


   public void logItemPurchase(int amount, String purchaseMethod, String itemId, int coinSpent) {
      ((GameBridge) MainGame.getPlatform()).reportRoundStats("Item", purchaseMethod, amount, itemId, "itemShop", hammerCount, GameStorage.getInstance().getCoin(),"v2.5",true, GameStorage.getInstance().getPTS(), MathUtils.ceil(GameStorage.getInstance().getPlayTime()/60f), GameStorage.getInstance().getCurrentScore(), GameStorage.getInstance().getMaxScore(), GameStorage.getInstance().getMaxCardValue());
      // A purchase with itemId Buy also sends a coin-spend report that carries the coins spent and
      // the amount in its label. Play time is sent in whole minutes rounded up, so 61 seconds
      // becomes 2.
      if(itemId.equals("Buy"))
         ((GameBridge) MainGame.getPlatform()).reportAction(GameStorage.getInstance().getPTS(), "Coin", "Coin", coinSpent, MathUtils.ceil(GameStorage.getInstance().getPlayTime()/60f), "buyBomb", "buyBombx"+amount, GameStorage.getInstance().getCoin(),"v2.5", GameStorage.getInstance().getCurrentScore(), GameStorage.getInstance().getMaxScore(), GameStorage.getInstance().getMaxCardValue(), 0, 0);
   }

   public void finishUse() {

      // With no uses since the last finish, only a progress report is sent; otherwise the report
      // carries the use count, the tiles removed and the score gained.
      if(useCount==0)
         ((GameBridge) MainGame.getPlatform()).reportProgress(
                 MathUtils.ceil(GameStorage.getInstance().getPlayTime() / 60f),
                 GameStorage.getInstance().getPTS(),
                 board.getBoard().countTiles(),
                 board.getScore());
      else{
         spent=spent-board.getBoard().countTiles();
         pointsGained=board.getScore()-pointsGained;
         ((GameBridge) MainGame.getPlatform()).reportAction(
                 GameStorage.getInstance().getPTS(), "Item", "bomb", useCount,
                 MathUtils.ceil(GameStorage.getInstance().getPlayTime() / 60f),
                 "NULL", "NULL", 0, "v2.5",
                 GameStorage.getInstance().getCurrentScore(),
                 GameStorage.getInstance().getMaxScore(),
                 GameStorage.getInstance().getMaxCardValue(),
                 spent, pointsGained
         );
      }

      if(panel.isVisible()) {
         panel.addAction(Actions.moveTo(panel.getX(), panelY, 0.18f, Interpolation.pow2In));
         // Actions.after waits for the move to finish, so the panel hides only once it is back at
         // panelY.
         panel.addAction(Actions.after(Actions.run(new Runnable() {
            @Override
            public void run() {
               panel.setVisible(false);
            }
         })));
      }
      tipsSpine.remove();
      hammerBg.setVisible(false);
      lineSpine.setVisible(false);
      cannonSpine.getAnimationState().clearListeners();
      // Setting the animation again with looping off restarts the cannon from its first frame.
      cannonSpine.getAnimationState().setAnimation(0,"animation",false);
      useCount = 0;
   }

   public int getCount() {
      return hammerCount;
   }

   /**
    * useCount lets finishUse choose which report to send.
    */
   public void useOne() {
      hammerCount--;
      GameStorage.getInstance().setHammerNum(hammerCount);
      
      GameStorage.getInstance().incrementAxeCount();
      GameStorage.getInstance().incrementItemUsed();
      
      if(hammerCount == 0){
         countLabel.setText("FREE");
         countLabel.setFontScale(0.4615f);
      }else{
         countLabel.setText(hammerCount+"");
         countLabel.setFontScale(0.5577f);
      }
      sizeCloseIcon(hammerCount);
      useCount++;
   }

}
