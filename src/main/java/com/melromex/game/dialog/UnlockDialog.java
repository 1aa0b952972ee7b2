/*
 * Shows a panel that unlocks the next number through a coin button or an ad button, keeping one
 * static instance tied to a container group. show sets game mode 5, rebuilds the dialog when the
 * container already holds its layout, and adds the root to the container's parent.
 * playUnlockAnimation hides the panel, plays a spine animation inside the container and applies
 * the unlock. When the animation completes, it removes the animation, schedules dismiss after 0.7
 * seconds and pops the next number.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.listener.ScalePressListener;
import com.melromex.game.spine.SpineActor;

public class UnlockDialog {
	private static UnlockDialog instance;
	Group root;
	/**
	 * The spine animation is added to this container and its "suo" actor is hidden there. The
	 * panel root goes to the container's parent instead.
	 */
	Group container;
	
	SpineActor unlockAnimation;
	
	private UnlockDialog(Group container) {
		
		root = ResourceManager.getInstance()
				.loadUi("res/nextNumUnlock_13.json").createGroup();
		root.setVisible(false);
		this.container = container;
		
		unlockAnimation = new SpineActor(MainGame.getSkeletonRenderer(), "spine/unlock/jiesuo.json");
		// The y of 1210 is later lowered by the portrait viewport's vertical offset.
		unlockAnimation.setPosition(360, 1210);
		
		Actor closeBt = root.findActor("closeBt");
		Actor coinBt = root.findActor("useCoinBt");
		Actor adBt = root.findActor("freeBt");
		closeBt.setTouchable(Touchable.enabled);
		coinBt.setTouchable(Touchable.enabled);
		
		
		// When s.d() returns true, the ad button and its panels are raised and made touchable and
		// their _0 variants hidden; otherwise the ad button and panel are hidden. The ad listener
		// is attached either way.
		if(com.doodlemobile.helper.s.d()) {
			adBt.toFront();
			adBt.setTouchable(Touchable.enabled);
			root.findActor("freepanel").toFront();
			root.findActor("freeTopBg").toFront();
			root.findActor("freeBt_0").setVisible(false);
    		root.findActor("freepanel_0").setVisible(false);
		}
		else {
			root.findActor("freeBt").setVisible(false);
    		root.findActor("freepanel").setVisible(false);
		}
		
		closeBt.addListener(new ScalePressListener(root.findActor("closeTopBg")) {
			@Override
			public void onClick() {
				dismiss();
			}
		});

		coinBt.addListener(new ScalePressListener(root.findActor("useCoinTopBg")) {
			@Override
			public void onClick() {
					GameStorage gs = GameStorage.getInstance();
					// Below 3 PTS the coin button does nothing.
					if(gs.getPTS() >= 3) {
						playUnlockAnimation();
					}
			}
		});
		
		// This button only logs and requests a reward ad; it never starts the unlock animation
		// itself.
		adBt.addListener(new ScalePressListener(root.findActor("freeTopBg")) {
			@Override
			public void onClick() {
				((PlatformBridge)MainGame.getPlatform()).logEvent("ButtonClick", "Revive", "AdRevive");
				((PlatformBridge)MainGame.getPlatform()).showRewardAd("unlock", "ad", GameStorage.getInstance().getPTS());
			}
		});
		
		
		Actor bg = root.findActor("bg");
		bg.setScale(MainGame.getPortraitViewport().getScale());
		if(unlockAnimation != null){
			unlockAnimation.setY(unlockAnimation.getY()-MainGame.getPortraitViewport().getOffsetY());
		}
	}
	
	public static void dismiss() {
		if (instance != null) {
			// The transition is prepared on the container's parent, which is where show placed the
			// root.
			DialogTransitions.prepare(instance.container.getParent());
			DialogTransitions.begin();
			instance.root.toFront();
			PanelAnimations.hideCoinPanelInstant(instance.root);
			instance.root.addAction(Actions.after(Actions.run(new Runnable() {

				@Override
				public void run() {
					DialogTransitions.end();
						if (instance != null) {
							instance = null;
							ResourceManager.getInstance().getClass();
						}
					
				}

			})));
		}
	}
	
	/**
	 * Removes the root at once; it calls prepare but not begin or end.
	 */
	public static void closeImmediately() {
		if (instance != null) {
			DialogTransitions.prepare(instance.container.getParent());
			instance.root.remove();
			instance = null;
		}
	}
	
	/**
	 * Without a live dialog this only pops the next number on a GameScreen.
	 */
	public static void playUnlockAnimation() {
		if (instance != null) {
			instance.container.findActor("suo").setVisible(false);
			instance.container.addActor(instance.unlockAnimation);
			instance.root.setVisible(false);
			instance.unlockAnimation.playAnimation("1280",false,0);
			final Screen screen = MainGame.getInstance().getScreen();
			if (screen instanceof GameScreen) {
				((GameScreen) screen).getTouchArea().setVisible(false);
			}				
			// The unlock is applied when the animation starts, not when it completes.
			GameStorage.getInstance().applyUnlock();
			// The animation is captured so the completion handler can still remove it if instance
			// was cleared in the meantime. In that case the handler also switches to game mode 1.
			final SpineActor anim = instance.unlockAnimation;
			
			instance.unlockAnimation.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					super.complete(entry);
					((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockCount", "UnlockNum_Completed");
					if(instance != null) {
						instance.unlockAnimation.remove();
						instance.unlockAnimation = null;
						// The panel is dismissed 0.7 seconds after the animation completes. The
						// next number pops at completion in both branches.
						instance.root.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
							@Override
							public void run() {
								dismiss();								
							}
						})));
						
					}else {
						anim.remove();
						MainGame.setGameMode((byte) 1);
					}
					if (screen instanceof GameScreen) {
						((GameScreen) screen).popNextNumber();
					}
				}
			});
		}else {
			final Screen screen = MainGame.getInstance().getScreen();
			if (screen instanceof GameScreen) {
				((GameScreen) screen).popNextNumber();
			}

		}
	}

	public static boolean isShowing() {
		if(instance == null) {
			return false;
		}
		return instance.root.getParent() != null;
	}
	
	public static void show(Group container) {
		MainGame.setGameMode((byte) 5);
		// If the container already holds an actor with this layout name, that actor is removed and
		// a new dialog replaces instance; otherwise an existing instance is reused or a new one
		// created.
		Actor root = container.findActor("nextNumUnlock_13");
		if(root != null) {
			root.remove();
			instance = new UnlockDialog(container);
		}
		if(instance == null) {
			instance = new UnlockDialog(container);
		}
		container.getParent().addActor(instance.root);

		instance.root.toFront();
		PanelAnimations.showPanelWithInputLock(instance.root);
		((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockCount", "EnterDialog");
	}
}
