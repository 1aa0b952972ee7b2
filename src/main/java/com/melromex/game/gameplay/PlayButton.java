/*
 * Home play control. A click disables the given actor, slides the top-bar elements up and fades
 * uiRoot, then either shows an AdOverlay or switches to a new GameScreen. It takes touches only in
 * mode 7.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.dialog.AdOverlay;
import com.melromex.game.listener.ScalePressListener;

class PlayButton extends ScalePressListener {
  final HomeScreen screen;
  /**
   * Holds the third constructor argument, not the listener target passed to super; this is the
   * actor made untouchable on click.
   */
  final Actor target;
  
  PlayButton(HomeScreen s, Actor t, Actor f) {
    super(t);
    this.screen = s;
    this.target = f;
    setTargets(null, s.uiRoot.findActor("playFnt"), null, null);
  }
  
  @Override
  public void onClick() {
    // Disabled before anything else, so this actor takes no touches while the transition runs.
    this.target.setTouchable(Touchable.disabled);
    
    Group g = this.screen.uiRoot;
    g.findActor("mSbg").setScale(MainGame.getPortraitViewport().getScale());
    
    // Each listed actor, and decoration1 below, moves 140 units up over 0.2 s. findActor results
    // are not null-checked, so each name must exist in uiRoot.
    String[] elms = { "coinBg", "coinNum", "maxScore", "cup", "coinAdd", "coinTopBg" };
    for (String elm : elms) {
      Actor actor = g.findActor(elm);
      actor.addAction(Actions.moveTo(actor.getX(), actor.getY() + 140.0F, 0.2F, Interpolation.pow2In));
    }
    Actor actor = g.findActor("decoration1");
    actor.addAction(Actions.moveTo(actor.getX(), actor.getY() + 140.0F, 0.2F, Interpolation.pow2In));
    
    // The runnable runs only after the 0.22 s fade, which outlasts the 0.2 s moves.
    this.screen.uiRoot.addAction(Actions.sequence(Actions.alpha(0.0F, 0.22F), Actions.run(new Runnable() {
      @Override
      public void run() {
        // Player state 2 is logged once as Player_Enter and moved to 3. startTime, a start
        // timestamp until now, becomes elapsed milliseconds and is reported as whole seconds plus
        // one; for example, 4500 ms gives 5.
        if (GameStorage.getInstance().getPlayerState() == 2) {
          ((PlatformBridge)MainGame.getPlatform()).logEvent("EnterGame", "Player", "Player_Enter");
          GameStorage.getInstance().setPlayerState(3);
          
          long end = System.currentTimeMillis();
          PlayButton.this.screen.startTime = (end - PlayButton.this.screen.startTime);
          
          ((PlatformBridge)MainGame.getPlatform()).reportBrightness((int)(PlayButton.this.screen.startTime / 1000L) + 1);
        }
        
        // With a nonzero getPTS() and the s.b() check true, an AdOverlay is added and shown
        // instead, and the return skips swapToGameBg and the GameScreen switch.
        if (GameStorage.getInstance().getPTS() != 0 && com.doodlemobile.helper.s.b())
        {
          AdOverlay overlay = new AdOverlay();
          PlayButton.this.screen.stage.getRoot().addActor(overlay);
          overlay.show();
          return;
        }
        
        ResourceManager.getInstance().swapToGameBg();
        PlayButton.this.screen.game.setScreen(new GameScreen());
      }
    })));
    ((PlatformBridge)MainGame.getPlatform()).logEvent("ButtonClick", "Home", "play");
  }
  
  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
    if (MainGame.getGameMode() != (byte)7) {
      return false;
    }
    return super.touchDown(event, x, y, pointer, button);
  }
}
