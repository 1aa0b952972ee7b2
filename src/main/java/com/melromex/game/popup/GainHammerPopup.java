/*
 * Runs a singleton shop popup that sells hammers for coins or for a video ad, built from a UI
 * editor layout and attached to whatever group open is given. open builds the instance if none
 * exists, slides it in, then fades in the coin counter. close hands control to ReadyPopup, hides
 * the coin counter, and after the closing animation drops the instance and unloads the layout, so
 * the next open rebuilds it. gain grants one hammer through the same hammerInit and axeNumLabel
 * that the coin purchase handlers use.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.DoodleHelper;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
import com.melromex.game.actor.HammerInit;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class GainHammerPopup {

	/**
	 * Shared by every static method; null means no popup has been built, or the last one finished
	 * closing.
	 */
	static GainHammerPopup instance;
	
	Group popupGroup;

	Label axeNumLabel;
	
	private Label coinNumLabel;
	
	HammerInit hammerInit;
	
	private GainHammerPopup(HammerInit hammerInit) {
		popupGroup = AssetsUtils.getInstance().getManagerUIEditor("res/gainHammer_11.json").createGroup();
		
		this.hammerInit = hammerInit;
		axeNumLabel = (Label) popupGroup.findActor("axeNum");
		axeNumLabel.setText(hammerInit.getHammerNum()+"");
		
		// The coin widgets start fully transparent so that the fade in open starts from zero.
		popupGroup.findActor("coinBg").getColor().a = 0f;
		popupGroup.findActor("coinAdd").getColor().a = 0f;
		coinNumLabel = (Label) popupGroup.findActor("coinNum");
		coinNumLabel.getColor().a = 0f;

		Coin.getInstance().updateShow(coinNumLabel);
		popupGroup.setVisible(false);
		
		Image btClose = (Image) popupGroup.findActor("closeBt");
		Image btOne = (Image) popupGroup.findActor("buyOne");
		Image btThree = (Image) popupGroup.findActor("buyThree");
		Image btFive = (Image) popupGroup.findActor("buyFive");
		Image btFree = (Image) popupGroup.findActor("freeBt");
		btClose.setTouchable(Touchable.enabled);
		btOne.setTouchable(Touchable.enabled);
		btThree.setTouchable(Touchable.enabled);
		btFive.setTouchable(Touchable.enabled);
		
		DoodleHelper doodle = MainGame.getDoodleHelper();
		// Ad readiness is checked only here, so the layout keeps whichever ad panel matched at
		// build time until the instance is rebuilt; the free button checks readiness again on each
		// tap.
		if (doodle.hasAdsReady()) {
			btFree.toFront();
			btFree.setTouchable(Touchable.enabled);
			popupGroup.findActor("adpanel").toFront();
			popupGroup.findActor("freeTopBg").toFront();
			popupGroup.findActor("freeBt_0").setVisible(false);
			popupGroup.findActor("adpanel_0").setVisible(false);
		} else {
			popupGroup.findActor("freeBt").setVisible(false);
			popupGroup.findActor("adpanel").setVisible(false);
		}
		
		Actor coinBg = popupGroup.findActor("coinBg");
		coinBg.setTouchable(Touchable.enabled);
		// The coin bar opens the coin shop only while the game is in pauseState; otherwise a tap
		// gives only the button effect.
		coinBg.addListener(new Button1Listener(popupGroup.findActor("coinTopBg")) {{setMessageActor(null, popupGroup.findActor("coinAdd"), null, null);}
			public final void touchUpEffect() {
				super.touchUpEffect();
				if (MainGame.getGameState() == GameState.pauseState) {
					GainCoinPopup.open(popupGroup, false);
				}
			}
		});
		
		// Price tiers here and below are 1 hammer for 200 coins, 3 for 500 and 5 for 800. A
		// successful buy only hides the group without detaching it; a failed buy opens the coin
		// shop on top and refreshes the count.
		btOne.addListener(new Button1Listener(popupGroup.findActor("oneTopBg")) {{setMessageActor(null, popupGroup.findActor("buyonepanel"), null, null);}
			public final void touchUpEffect() {
				if (Coin.getInstance().useCoins(200, null)) {
					GainHammerPopup.this.hammerInit.buyHammer(1);
					hammerInit.ddnaBuyHammer(1, "bomb", "Buy", 200);
					axeNumLabel.setText(GainHammerPopup.this.hammerInit.getHammerNum()+"");
					MainGame.getDoodleHelper().flurry("Items", "GetAxe", "Buy_Axe");
					popupGroup.setVisible(false);
				} else {
					GainCoinPopup.open(popupGroup, false);
					axeNumLabel.setText(GainHammerPopup.this.hammerInit.getHammerNum()+"");
				}
			}
		});
		
		btThree.addListener(new Button1Listener(popupGroup.findActor("threeTopBg")) {{setMessageActor(null, popupGroup.findActor("buy3panel"), null, null);}
			public final void touchUpEffect() {
				if (Coin.getInstance().useCoins(500, null)) {
					GainHammerPopup.this.hammerInit.buyHammer(3);
					hammerInit.ddnaBuyHammer(3, "bomb", "Buy", 500);
					axeNumLabel.setText(GainHammerPopup.this.hammerInit.getHammerNum()+"");
					MainGame.getDoodleHelper().flurry("Items", "GetAxe", "Buy_3Axe");
					popupGroup.setVisible(false);
				} else {
					GainCoinPopup.open(popupGroup, false);
					axeNumLabel.setText(GainHammerPopup.this.hammerInit.getHammerNum()+"");
				}
				
			}
		});
		
		btFive.addListener(new Button1Listener(popupGroup.findActor("fiveTopBg")) {{setMessageActor(null, popupGroup.findActor("buy5panel"), null, null);}
			public final void touchUpEffect() {
				if (Coin.getInstance().useCoins(800, null)) {
					GainHammerPopup.this.hammerInit.buyHammer(5);
					hammerInit.ddnaBuyHammer(5, "bomb", "Buy", 800);
					axeNumLabel.setText(GainHammerPopup.this.hammerInit.getHammerNum()+"");
					MainGame.getDoodleHelper().flurry("Items", "GetAxe", "Buy_5Axe");
					popupGroup.setVisible(false);
				} else {
					GainCoinPopup.open(popupGroup, false);
					axeNumLabel.setText(GainHammerPopup.this.hammerInit.getHammerNum()+"");
				}
			}
		});
		
		// The tap is logged before readiness is checked, so it counts even when no video plays;
		// this handler credits no hammer itself.
		btFree.addListener(new Button1Listener(popupGroup.findActor("freeTopBg")) {{setMessageActor(null, popupGroup.findActor("adpanel"), null, null);}
			public final void touchUpEffect() {
				MainGame.getDoodleHelper().flurry("Items", "GetAxe", "AD_Axe");
				DoodleHelper doodle = MainGame.getDoodleHelper();
				if (doodle.hasAdsReady()) {
					doodle.showVideoAds();
					MainGame.getDoodleHelper().adShow("show", "video", "bombVideo");
				} 
			}
		});
		
		btClose.addListener(new Button1Listener(popupGroup.findActor("closeTopBg")) {{setMessageActor(null, popupGroup.findActor("closeIma"), null, null);}
			public final void touchUpEffect() {
				GainHammerPopup.close();
			}
		});
		
		applyViewportLayout();
	}
	
	/**
	 * Scales the background and shifts the four coin-bar actors down by the viewport's modY. It
	 * runs once per instance, so the shift is never applied twice.
	 */
	private void applyViewportLayout() {
		popupGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());
		
		String[] coinActorNames = {"coinBg", "coinNum", "coinAdd", "coinTopBg"};
		for(String coin : coinActorNames) {
			Actor actor = popupGroup.findActor(coin);
			actor.setY(actor.getY() - MainGame.getViewport().getModY());
		}
	}
	
	/**
	 * Builds the popup only when no instance exists; while one is alive it is reused and the
	 * hammerInit argument is ignored.
	 */
	public static void open(Group parent, HammerInit hammerInit) {
		if (instance == null) {
			instance = new GainHammerPopup(hammerInit);
		}
		
		// The shop-show counter and the analytics event fire on every open, including when an
		// existing instance is reused.
		PreferencesUtil.getInstance().addHammerShopShow();
		
		MainGame.getDoodleHelper().flurry("Items", "GetAxe", "ShowShop");
		
		parent.addActor(instance.popupGroup);
		PopupUtils.openMoveModeForHammer(instance.popupGroup);
		
		// Actions.after waits for the actions already on the group, such as the open movement,
		// before the coin widgets fade in over 0.15 seconds. The null check covers a close that
		// finished first.
		instance.popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
			public final void run() {
				if (instance != null) {
					instance.popupGroup.findActor("coinBg").addAction(Actions.alpha(1, 0.15f));
					instance.popupGroup.findActor("coinAdd").addAction(Actions.alpha(1, 0.15f));
					instance.popupGroup.findActor("coinNum").addAction(Actions.alpha(1, 0.15f));
				}
			}
		})));
		
		GameScreen.setCoinCupVisible(false);
	}
	
	/**
	 * Stays true while the group has a parent, which includes after a purchase hid it and during
	 * the closing animation.
	 */
	public static boolean isOpen() {
		if (instance == null) {
			return false;
		}

		return instance.popupGroup.getParent() != null;
	}
	
	public static void close() {
		if (instance != null) {
			// ReadyPopup is opened on the same parent first, and this popup is then raised above
			// it so it stays on top while it animates out.
			ReadyPopup.open(instance.popupGroup.getParent());
			ReadyPopup.ready();
			
			instance.popupGroup.toFront();
			GameScreen.setCoinCupVisible(true);
			
			instance.popupGroup.findActor("coinBg").getColor().a = 0f;
			instance.popupGroup.findActor("coinAdd").getColor().a = 0f;
			instance.coinNumLabel.getColor().a = 0f;
			
			PopupUtils.closeScaleAlphaMode(instance.popupGroup);
			// Once the closing actions end, ReadyPopup starts, the instance is cleared, and the
			// layout is unloaded, so any later open builds a new popup.
			instance.popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
				public final void run() {
					ReadyPopup.start();
					
					if (GainHammerPopup.instance != null) {
						instance = null;
						AssetsUtils.getInstance().unloadManagerUIEditor("res/gainHammer_11.json");
					}
				}
			})));
		} else {
			// With no instance, this branch only acts when the current screen is a GameScreen. It
			// removes any stage actor named gainHammer_11, sets pauseState and opens ReadyPopup on
			// the stage root.
			Screen gameScreen = MainGame.getGame().getScreen();
			if (gameScreen instanceof GameScreen) {
				GameScreen screen = (GameScreen)gameScreen;
				
				Actor gainCoinPopup = screen.getStage().getRoot().findActor("gainHammer_11");
				if (gainCoinPopup != null) {
					gainCoinPopup.remove();
				}
				
				MainGame.setGameState(GameState.pauseState);
				ReadyPopup.open(screen.getStage().getRoot());
			}
		}
	}
	
	public static void gain() {
		if (instance != null) {
			// The hammer is logged as a video reward with a price of 0. Nothing happens if the
			// popup was already closed and cleared.
			instance.popupGroup.setVisible(false);
			instance.hammerInit.buyHammer(1);
			instance.hammerInit.ddnaBuyHammer(1, "videoBomb", "Video", 0);
			instance.axeNumLabel.setText(instance.hammerInit.getHammerNum()+"");
			MainGame.getDoodleHelper().flurry("Items", "GetAxe", "AD_Axe_completed");
		}
	}
}
