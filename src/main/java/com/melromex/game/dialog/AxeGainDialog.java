/*
 * Shows a single shared panel where the player can get more of a HammerItem, by coin purchase
 * (one, three or five), a free ad option, or closing. show builds the panel from a UI layout on
 * first use, attaches it to the given parent, runs the panel animation and then fades in the coin
 * widgets. hide reattaches the ready panel and clears the shared instance once the panel's queued
 * actions end. refreshAfterAd credits one item after a rewarded ad. The static instance is the
 * state all methods share: show creates it, hide clears it, and the other methods do nothing while
 * it is null.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.board.HammerItem;
import com.melromex.game.gameplay.GameScreen;

public class AxeGainDialog {
	/**
	 * Set by show and cleared by hide's after-animation callback; refreshAfterAd and isShowing
	 * treat null as "no dialog".
	 */
	private static AxeGainDialog instance;
	Group root;
	HammerItem inventory;
	Label axeLabel;
	private Label coinLabel;
	private AxeGainDialog(HammerItem iv) {
		root = ResourceManager.getInstance().loadUi("res/gainHammer_11.json").createGroup();
		inventory = iv;
		axeLabel = (Label) root.findActor("axeNum");
		// The count text is read once here; among the shown methods, only refreshAfterAd updates
		// it afterwards.
		axeLabel.setText(inventory.getCount() + "");
		Actor coinbg = (Actor) root.findActor("coinBg");
		// The coin background, plus sign and count start fully transparent so that show can fade
		// them to alpha 1 over 0.15s after the panel animation.
		coinbg.getColor().a = 0;
		Actor coinad = (Actor) root.findActor("coinAdd");
		coinad.getColor().a = 0;
		coinLabel = (Label) root.findActor("coinNum");
		coinLabel.getColor().a = 0;
		CoinCounter.getInstance().updateLabel(coinLabel);
		root.setVisible(false);
		Image close = (Image) root.findActor("closeBt");
		Image buyOne = (Image) root.findActor("buyOne");
		Image buyThree = (Image) root.findActor("buyThree");
		Image buyFive = (Image) root.findActor("buyFive");
		Image freeBt = (Image) root.findActor("freeBt");
		close.setTouchable(Touchable.enabled);
		buyOne.setTouchable(Touchable.enabled);
		buyThree.setTouchable(Touchable.enabled);
		buyFive.setTouchable(Touchable.enabled);
		// When s.d() is true, the free button and its ad panel are brought in front of overlapping
		// actors and the "_0" variants are hidden; otherwise the free button and ad panel are
		// hidden, though freeBt still gets a listener below.
		if(com.doodlemobile.helper.s.d()){
			freeBt.toFront();
			freeBt.setTouchable(Touchable.enabled);
			root.findActor("adpanel").toFront();
			root.findActor("freeTopBg").toFront();
			root.findActor("freeBt_0").setVisible(false);
			root.findActor("adpanel_0").setVisible(false);
		}else{
			root.findActor("freeBt").setVisible(false);
			root.findActor("adpanel").setVisible(false);
		}
		
		// Each listener receives this dialog and its matching "TopBg" actor; coinBg is the same
		// actor faded out above, now made clickable.
		Actor coinClick = root.findActor("coinBg");
		coinClick.setTouchable(Touchable.enabled);
		coinClick.addListener(new CoinBgListener(this, (Actor) root.findActor("coinTopBg")));
		buyOne.addListener(new BuyOneListener(this, (Actor) root.findActor("oneTopBg")));
		buyThree.addListener(new BuyThreeListener(this, (Actor) root.findActor("threeTopBg")));
		buyFive.addListener(new BuyFiveListener(this, (Actor) root.findActor("fiveTopBg")));
		freeBt.addListener(new FreeBtListener(this, (Actor) root.findActor("freeTopBg")));
		close.addListener(new CloseBtListener(this,(Actor) root.findActor("closeTopBg")));
		((Actor) root.findActor("bg")).setScale(MainGame.getPortraitViewport().getScale());
		// These four coin actors move down by the viewport's Y offset; for example, offset 40
		// moves an actor at y=900 to y=860.
		String[] keys = {"coinBg", "coinNum", "coinAdd", "coinTopBg"};
		for (String name : keys) {
			Actor uiac = root.findActor(name);
			uiac.setY(uiac.getY()-MainGame.getPortraitViewport().getOffsetY());	
		}
	}
	public static void hide() {
		if(instance != null) {
			// The ready panel is attached to the dialog's parent, and root is then moved to the
			// front so it stays drawn above that panel while it hides.
			ReadyPanel.attach(instance.root.getParent());
			ReadyPanel.resetTap();
			instance.root.toFront();
			GameScreen.setCoinWidgetsVisible(true);
			((Actor) instance.root.findActor("coinBg")).getColor().a = 0;
			((Actor) instance.root.findActor("coinAdd")).getColor().a = 0;
			((Actor) instance.coinLabel).getColor().a = 0;
			PanelAnimations.hideCoinPanelInstant(instance.root);
			// Actions.after waits for the actions already on root, so the tap animation starts and
			// the singleton clears only after the hide animation; show during that window reuses
			// the old instance.
			instance.root.addAction(Actions.after(Actions.run(new Runnable() {
				@Override
				public void run () {
					ReadyPanel.startTapAnimation();
					if(instance != null) {
						instance = null;
					}
				}
			})));
		} else {
			// Without an instance, and only on a GameScreen, any leftover actor named
			// "gainHammer_11" is removed, the game mode is set to 5, and the ready panel is
			// attached to the stage root.
			Screen screen = MainGame.getInstance().getScreen();
			if (screen instanceof GameScreen) {
				GameScreen s = (GameScreen) screen;
				Actor ac = (Actor) s.getStage().getRoot().findActor("gainHammer_11");
				if(ac != null) {
					ac.remove();
				}
				MainGame.setGamemode((byte) 5);
				ReadyPanel.attach(s.getStage().getRoot());
			}
		}
	}
	public static void refreshAfterAd() {
		if(instance != null) {
			instance.root.setVisible(false);
	        // Grants one item, logged with source "Video" and price 0, then refreshes the label
	        // from the inventory's new count.
	        instance.inventory.addCount(1);
	        instance.inventory.logItemPurchase(1, "videoBomb", "Video", 0);
	        instance.axeLabel.setText(instance.inventory.getCount()+"");
	        // Analytics - Log ad watch event for axe purchase
	        ((GameBridge) MainGame.getPlatform()).logEvent("Items", "GetAxe", "AD_Axe_completed");
		}
	}
	public static boolean isShowing() {
		if(instance == null)
			return false;
		// True only while an instance exists and its root has a parent.
		return instance.root.getParent() != null;
	}
	/**
	 * TRAP: This method will load UI and assets!
	 */
	public static void show(Group parent, HammerItem inventory) {
		// The instance is reused on later calls, so the inventory argument only takes effect on
		// the first creation.
		if(instance == null)
			instance = new AxeGainDialog(inventory);
		// Analytics - Increment axe shop show count
		GameStorage.getInstance().incrementHammerShopShow();
		// Analytics - Log axe shop show event
		((GameBridge) MainGame.getPlatform()).logEvent("Items", "GetAxe", "ShowShop");
		// Group.addActor detaches root from any earlier parent first, so repeated shows never
		// leave it in two groups.
		parent.addActor(instance.root);
		PanelAnimations.showAxePanel(instance.root);
		instance.root.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Guards against hide having cleared the singleton before the show animation
				// finished.
				if(instance != null) {
					instance.root.findActor("coinBg").addAction(Actions.alpha(1, 0.15f));
					instance.root.findActor("coinAdd").addAction(Actions.alpha(1, 0.15f));
					instance.root.findActor("coinNum").addAction(Actions.alpha(1, 0.15f));
				}
			}
		})));
		// The screen's own coin widgets are hidden while this panel shows its own; hide turns them
		// back on.
		GameScreen.setCoinWidgetsVisible(false);
	}
	
}
