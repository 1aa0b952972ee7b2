/*
 * Shows a singleton rating dialog from the res/rate_12.json layout, with a Spine animation, a
 * close button and a rate button. open switches the game to rateState, hides the banner and
 * attaches the dialog. Either button plays the closing animation and then shows the banner again.
 * It then reinitialises the given Logic, or switches to a new MenuScreen when none was given, and
 * finally clears the singleton and unloads the layout. The rate button first calls goToRate.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameState;
import com.melromex.game.Logic;
import com.melromex.game.MainGame;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;

public class RatePopup {
	private Group rootGroup;
	private static RatePopup instance;
	/**
	 * Game logic to reinitialise after the dialog closes; when it is null, the dialog returns to
	 * the menu instead.
	 */
	Logic logic;
	private RatePopup(Logic logic){
		rootGroup = AssetsUtils.getInstance().getManagerUIEditor("res/rate_12.json").createGroup();
		rootGroup.setVisible(false);
		this.logic = logic;
		
		spineActor = new MySpineActor(MainGame.getSmr(),"spine/rate/rate.json");
		spineActor.setPosition(360, 757);
		spineActor.setAnimation("animation", false, 0);
		// Plays the intro animation once, then loops animation2. The listener is removed first, so
		// later loop completions don't restart animation2.
		spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				spineActor.getAnimationState().clearListeners();
				spineActor.setAnimation("animation2",true,0);
			}
		});
		rootGroup.addActor(spineActor);
		
		final String [] actors = {"tuceng_17","tuceng_17_kaobei","tuceng_17_kaobei_2",
				"tuceng_17_kaobei_3","tuceng_17_kaobei_4"};
		// Hides these named layers; names missing from the layout are skipped.
		for(String actor : actors) {
			Actor oneActor = rootGroup.findActor(actor);
			if(oneActor != null) {
				oneActor.setVisible(false);
			}
		}
		
		Actor closeBt = rootGroup.findActor("closeBt");
		Actor sureBt = rootGroup.findActor("sureBt");
		closeBt.setTouchable(Touchable.enabled);
		sureBt.setTouchable(Touchable.enabled);

		closeBt.addListener(new Button1Listener(rootGroup.findActor("closeTopBg")) {
			{
				setMessageActor(null, rootGroup.findActor("closeIma"), null, null);
			}

			@Override
			public void touchUpEffect() {
				// Does nothing once a closing runnable has cleared instance.
				if(RatePopup.instance != null) {
					PopupUtils.closeRatePopup(rootGroup);
					rootGroup.addAction(Actions.after(Actions.run(new Runnable() {
						@Override
						public void run() {
							MainGame.getDoodleHelper().showBanner(true);
							if(RatePopup.instance != null && RatePopup.instance.logic != null)
								RatePopup.instance.logic.gameInit();
							else {
								MainGame.getGame().setScreen(new MenuScreen());
							}
							RatePopup.instance = null;
							AssetsUtils.getInstance().unloadManagerUIEditor("res/rate_12.json");
						}
					})));
				}
			}

		});


		sureBt.addListener(new Button1Listener(rootGroup.findActor("sureTopBg")) {
			{
				setMessageActor(null, rootGroup.findActor("sure"), null, null);
			}

			@Override
			public void touchUpEffect() {
				MainGame.getDoodleHelper().goToRate();
				if(RatePopup.instance != null) {
					PopupUtils.closeRatePopup(rootGroup);
					rootGroup.addAction(Actions.after(Actions.run(new Runnable() {
						@Override
						public void run() {
							MainGame.getDoodleHelper().showBanner(true);
							if(RatePopup.instance != null && RatePopup.instance.logic != null)
								RatePopup.instance.logic.gameInit();
							else {
								MainGame.getGame().setScreen(new MenuScreen());
							}
							RatePopup.instance = null;
							AssetsUtils.getInstance().unloadManagerUIEditor("res/rate_12.json");
						}
					})));
				}
			}

		});

		rootGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());
	}
	/**
	 * Assigned in the constructor before the animation listener can use it.
	 */
	private MySpineActor spineActor;

	public static void open(Group parentGroup,Logic logic) {
		// An existing instance is reused and reattached, keeping the Logic it was built with
		// rather than the one passed now.
		if(instance == null){
			instance = new RatePopup(logic);
		}
		MainGame.setGameState(GameState.rateState);
		MainGame.getDoodleHelper().showBanner(false);
		parentGroup.addActor(instance.rootGroup);
		PopupUtils.openMoveModeForRate(instance.rootGroup);
	}

}
