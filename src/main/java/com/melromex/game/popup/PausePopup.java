/*
 * Shows a singleton pause dialog built from the res/pause_11.json layout, with sound and vibration
 * toggles and close, continue, menu, retry and record buttons. The static open creates the one
 * instance and attaches its group to a caller's group. close and closeNow detach it, clear the
 * instance and unload the layout, so a later open builds a fresh one. Every button listener
 * refuses touches unless MainGame's state is pauseState. Close, continue and retry show a
 * ResumeAdGroup when an interstitial ad is ready; otherwise they close or restart directly.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.data.BlockGenerateTool;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.eventlistener.LClickListener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;
import com.melromex.game.utils.SpeedControlUtil;

public class PausePopup {
	/**
	 * Root of the dialog's actor tree; every button and background is looked up in it by name.
	 */
	private Group rootGroup;
	/**
	 * The single live popup; null when none is open, or once a closing runnable or closeNow has
	 * cleared it.
	 */
	private static PausePopup instance;
	private PausePopup(){
		rootGroup = AssetsUtils.getInstance().getManagerUIEditor("res/pause_11.json").createGroup();
		// Pivot point for scaling and rotating the whole dialog.
		rootGroup.setOrigin(360, 640);
		rootGroup.setVisible(false);

		final Image closeBt = (Image) rootGroup.findActor("closeBt");
		final Image soundOpenBg = (Image) rootGroup.findActor("soundOpenBg");
		final Image soundBt = (Image) rootGroup.findActor("soundBt");
		final Image vibrateCloseBg = (Image) rootGroup.findActor("vibrateCloseBg");
		final Image vibrateBt = (Image) rootGroup.findActor("vibrateBt");
		final Image continueBt = (Image) rootGroup.findActor("continueBt");
		final Image menuBt = (Image) rootGroup.findActor("menuBt");
		final Image retryBt = (Image) rootGroup.findActor("retryBt");
		final Image recordBt = (Image) rootGroup.findActor("recordBt");

		// The toggle listeners sit on the backgrounds, not on the knobs soundBt and vibrateBt, so
		// only the backgrounds are made touchable here.
		closeBt.setTouchable(Touchable.enabled);
		soundOpenBg.setTouchable(Touchable.enabled);
		vibrateCloseBg.setTouchable(Touchable.enabled);
		continueBt.setTouchable(Touchable.enabled);
		menuBt.setTouchable(Touchable.enabled);
		retryBt.setTouchable(Touchable.enabled);
		recordBt.setTouchable(Touchable.enabled);

		final Actor soundCloseBg = rootGroup.findActor("soundCloseBg");

		// Places the sound knob to match the saved setting. When sound is on, the knob goes to the
		// right end of soundCloseBg and that background is transparent. When sound is off, the
		// knob goes to its left edge and the background is opaque. Example: a background at x 100
		// with width 80 and a 40-wide knob gives knob x 100+80-40 = 140.
		if(SoundPlayer.instance.isSound()){
			soundCloseBg.getColor().a = 0;
			soundBt.setPosition(soundCloseBg.getX()+soundCloseBg.getWidth()-soundBt.getWidth(),soundCloseBg.getY());
		}else{
			soundCloseBg.getColor().a = 1;
			soundBt.setPosition(soundCloseBg.getX(),soundCloseBg.getY());
		}


		// Same layout for vibration, but here the background that shows is vibrateOpenBg. It is
		// opaque with the knob on the right when vibration is allowed, and transparent with the
		// knob on the left when not.
		if(MainGame.getGame().isAllowVibrate()){
			final Actor vibrateOpenBg = rootGroup.findActor("vibrateOpenBg");
			vibrateOpenBg.getColor().a = 1;
			vibrateBt.setPosition(vibrateOpenBg.getX()+vibrateOpenBg.getWidth()-vibrateBt.getWidth(),vibrateOpenBg.getY());
		}else{
			final Actor vibrateOpenBg = rootGroup.findActor("vibrateOpenBg");
			vibrateOpenBg.getColor().a = 0;
			vibrateBt.setPosition(vibrateOpenBg.getX(),vibrateOpenBg.getY());
		}

		closeBt.addListener(new Button1Listener(rootGroup.findActor("closeTopBg")) {
			{
				setMessageActor(null, rootGroup.findActor("closeIma"), null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning false declines the touch, so the button does nothing once the state
				// has left pauseState, for example after retry has switched it to retryState.
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				MainGame.getDoodleHelper().flurry("ButtonClick", "Home", "close");
				// With an interstitial ready, a ResumeAdGroup is added to the current screen's
				// stage and started instead of closing here. Any screen that is not a GameScreen
				// is cast to MenuScreen.
				if (MainGame.getDoodleHelper().hasInterstitialAdsReady()) {
					ResumeAdGroup group = new ResumeAdGroup();
					Screen screen = MainGame.getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).getStage().getRoot().addActor(group);
					} else {
						((MenuScreen) screen).getStage().getRoot().addActor(group);
					}
					group.start();
				}else{
					close();
				}
			}

		});

		soundOpenBg.addListener(new LClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDownEffect() {
				if(MainGame.getGameState() != GameState.pauseState)
					return;
				// Sound on to off: slides the knob left over 0.1 s, fades the off background in
				// over 0.08 s and saves the new setting through changesound. The else branch
				// reverses all three.
				if(SoundPlayer.instance.isSound()){
					Actor soundCloseBg = rootGroup.findActor("soundCloseBg");
					soundBt.addAction(Actions.moveTo(soundCloseBg.getX(), soundCloseBg.getY(), 0.1f));
					soundCloseBg.addAction(Actions.alpha(1, 0.08f));	
					SoundPlayer.instance.changesound(false);
					MainGame.getDoodleHelper().flurry("Setting", "Music", "musicOff");
				}else{
					Actor soundCloseBg = rootGroup.findActor("soundCloseBg");
					soundCloseBg.setOriginX(soundCloseBg.getWidth());
					soundBt.addAction(Actions.moveTo(soundCloseBg.getX()+soundCloseBg.getWidth()-soundBt.getWidth(), soundCloseBg.getY(), 0.1f));
					soundCloseBg.addAction(Actions.alpha(0, 0.08f));
					SoundPlayer.instance.changesound(true);
					MainGame.getDoodleHelper().flurry("Setting", "Music", "musicOn");
				}
			}

		});


		vibrateCloseBg.addListener(new LClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDownEffect() {
				if(MainGame.getGameState() != GameState.pauseState)
					return;
				// Mirrors the sound toggle, except that the background that fades is
				// vibrateOpenBg. Switching off fades it out and switching on fades it in.
				// MainGame.setVibrateState stores the result.
				if(MainGame.getGame().isAllowVibrate()){//开-->关
					Actor vibrateOpenBg=rootGroup.findActor("vibrateOpenBg");
					vibrateBt.addAction(Actions.moveTo(vibrateOpenBg.getX(), vibrateOpenBg.getY(), 0.1f));
					vibrateOpenBg.addAction(Actions.alpha(0, 0.08f));
					MainGame.setVibrateState(false);
					MainGame.getDoodleHelper().flurry("Setting", "Vibr", "VibrOff");
				}else{//关-->开
					Actor vibrateOpenBg=rootGroup.findActor("vibrateOpenBg");
					vibrateBt.addAction(Actions.moveTo(vibrateOpenBg.getX()+vibrateOpenBg.getWidth()-vibrateBt.getWidth(), vibrateOpenBg.getY(), 0.1f));
					vibrateOpenBg.addAction(Actions.alpha(1, 0.08f));
					MainGame.setVibrateState(true);
					MainGame.getDoodleHelper().flurry("Setting", "Vibr", "VibrOn");
				}
			}

		});

		continueBt.addListener(new Button1Listener(rootGroup.findActor("continueTopBg")) {
			{
				setMessageActor((Label) rootGroup.findActor("continueFnt"), null, null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				if(MainGame.getGameState() != GameState.pauseState)
					return;
				MainGame.getDoodleHelper().flurry("ButtonClick", "Home", "continue");
				// Same ad-or-close branch as the close button.
				if (MainGame.getDoodleHelper().hasInterstitialAdsReady()) {
					ResumeAdGroup group = new ResumeAdGroup();
					Screen screen = MainGame.getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).getStage().getRoot().addActor(group);
					} else {
						((MenuScreen) screen).getStage().getRoot().addActor(group);
					}
					group.start();
				}else{
					close();
				}	
			}

		});


		menuBt.addListener(new Button1Listener(rootGroup.findActor("menuTopBg")) {
			{
				setMessageActor(null, rootGroup.findActor("menuIma"), null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				// returnMenu applies its own pauseState and null checks.
				returnMenu();
			}

		});

		retryBt.addListener(new Button1Listener(rootGroup.findActor("teachTopBg")) {
			{
				setMessageActor(null, rootGroup.findActor("retryIma"), null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				if(MainGame.getGameState() != GameState.pauseState)
					return;
				// With an ad ready, the restart is not done here. The state moves to retryState,
				// which also makes every button in this dialog refuse touches.
				// restartByInterstitialAdClosed is the entry that calls restart on the live
				// instance.
				if(MainGame.getDoodleHelper().hasInterstitialAdsReady()){
					ResumeAdGroup group = new ResumeAdGroup();
					Screen screen = MainGame.getGame().getScreen();
					if(screen instanceof GameScreen){
						((GameScreen) screen).getStage().getRoot().addActor(group);
					}else{
						((MenuScreen) screen).getStage().getRoot().addActor(group);
					}
					group.start();
					MainGame.setGameState(GameState.retryState);
				}else{
					restart();
				}
			}

		});

		recordBt.addListener(new Button1Listener(rootGroup.findActor("recordTopBg")) {
			{
				setMessageActor(null, rootGroup.findActor("recordIma"), null, null);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if(MainGame.getGameState() != GameState.pauseState)
					return false;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUpEffect() {
				if(MainGame.getGameState() != GameState.pauseState)
					return;
				// Opens the record view inside this dialog's group rather than replacing the
				// dialog.
				RecordPopup.open(rootGroup);
			}

		});

		// Only the background is scaled by the viewport factor; the buttons keep their layout
		// size.
		rootGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());

	}


	/**
	 * Leaves for the menu. It shows ReadyPopup in the same parent, keeps this dialog in front of
	 * it and runs the closing animation. Once that ends, it closes ReadyPopup, switches to a new
	 * MenuScreen and clears the singleton. On a GameScreen, that screen's close actions are queued
	 * first.
	 */
	public void returnMenu() { if (MainGame.getGameState() != GameState.pauseState) return;
	if (rootGroup == null) return; MainGame.getDoodleHelper().flurry("ButtonClick", "Home", "home"); 
	Screen actScreen = MainGame.getGame().getScreen(); if(actScreen instanceof GameScreen){ ((GameScreen)actScreen).addCLoseActions(); }
	ReadyPopup.open(rootGroup.getParent()); ReadyPopup.ready(); rootGroup.toFront();
	// Actions.after waits for the actions already on the group, so the screen switch happens only
	// after closeScaleAlphaMode's actions finish.
	PopupUtils.closeScaleAlphaMode(rootGroup); rootGroup.addAction(Actions.after(Actions.run(new Runnable() {
		@Override public void run() {
			ReadyPopup.close();
			MainGame.getGame().setScreen(new MenuScreen()); if (PausePopup.instance != null) {
				PausePopup.instance = null;
			}
		} })));
	} 

	public static void returnMenuByKeyBack() { 
		// Clearing the input processor stops further input during the transition. returnMenu still
		// returns early if the state is not pauseState.
		if(instance != null) { Gdx.input.setInputProcessor(null); instance.returnMenu();
		} 
	}

	/**
	 * Reports the abandoned run through levelRestart, resets the per-run counters and closes the
	 * dialog. After the closing actions, it reinitialises the current GameScreen's logic and saves
	 * the game data.
	 */
	public void restart(){
        if(PreferencesUtil.getInstance().getCurrentScore()!=0) //刚开局不算
		    BlockGenerateTool.updateInterveneWeight();

        PreferencesUtil pre = PreferencesUtil.getInstance();
        int maxs = pre.getMaxScore();
        int curs = pre.getCurrentScore();
        // Ratio of current to best score for the report, for example 300 / 1200 = 0.25. It stays 1
        // when the best score is 0, which also avoids dividing by zero.
        float mostRatio = 1f;
        if ( maxs != 0 )
            mostRatio = (float)curs / maxs;

		// All values are read before the resets below, so the report describes the run being
		// abandoned.
		MainGame.getDoodleHelper().levelRestart(pre.getCurrentScore() >= pre.getMaxScore()&&pre.getCurrentScore()>0,
				(!pre.getNextNumLockState()),pre.isAdsRevive(),pre.getAdsReviveCount(),pre.getCoinReviveCount(),"v2.5",
				pre.getItemUsed(),MathUtils.ceil(pre.getPlayTotalTime()/60f),pre.getCoin(),pre.getHammerNum(),
				pre.getCurrentScore(), pre.getMaxScore(), mostRatio, pre.readSpeedData("speedLevel"),
                SpeedControlUtil.getSpeedLevel() + 50,
				pre.findMaxNum(),
				GameOverPopup.getDataString(null), GameOverPopup.getNonZeroBlock(null),
                pre.getPlayTimes(), // 游戏场数
                pre.getTotalFinishCount(), // 完成的场数
                pre.getMergeOnce(),pre.getMergeTwice(),pre.getMergeThird(),pre.getMergeForth(),pre.getMergeFifthAndPlus(), //合成
                BlockGenerateTool.getMaxCardVal(),
				BlockGenerateTool.getSimpleChangedV(),
				BlockGenerateTool.getDifficultyLevel(),
                pre.getBlockDropCount() );
		pre.resetDDNAReviveCount();
		pre.resetItemUsed();
		pre.resetMergeCounts();
		pre.resetBlockDropCount();
		// close queues its own after-action, which starts ReadyPopup and clears instance. The
		// after-action added below is queued behind it, so it waits for that one and runs later.
		close();

		if(rootGroup == null) return;
		rootGroup.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run() {
				ReadyPopup.close();
				// Expects the current screen to be a GameScreen. The resume count and speed data
				// are reset before gameInit runs, and flushGameData saves the fresh state last.
				GameScreen gameScreen = (GameScreen) MainGame.getGame().getScreen();
				gameScreen.setResumeTimes(0);
				PreferencesUtil.getInstance().isMoreHighScore();
				SpeedControlUtil.speedDataInit();
				gameScreen.getLogic().gameInit();
				PreferencesUtil.getInstance().flushGameData();
			}
		})));
		MainGame.getDoodleHelper().flurry("EnterGame", "LevelDetail", "LevelRestartInGame");
	}


	/**
	 * Does nothing if the popup has already been cleared.
	 */
	public static void restartByInterstitialAdClosed() {
		if (instance != null) {
			instance.restart();
		}
	}

	/**
	 * Ignored while an instance exists, so a second call never stacks another dialog.
	 */
	public static void open(Group group){
		if(instance != null){
			return;
		}
		instance = new PausePopup();
		instance.rootGroup.toFront();
		group.addActor(instance.rootGroup);
		PopupUtils.openMoveMode(instance.rootGroup);
	}	

	/**
	 * True only while the singleton exists and its group is attached to a parent.
	 */
	public static boolean isOpen() {
		if(instance == null) return false;
		return instance.rootGroup.getParent() != null;
	}

	/**
	 * Animated close: ReadyPopup is shown under the dialog and closeScaleAlphaMode runs. After
	 * that, ReadyPopup is started, the singleton cleared and the layout unloaded. The null check
	 * in the runnable limits the unload to the first run that still finds an instance.
	 */
	public static void close(){
		if(instance != null){
			ReadyPopup.open(instance.rootGroup.getParent());
			ReadyPopup.ready();
			instance.rootGroup.toFront();
			PopupUtils.closeScaleAlphaMode(instance.rootGroup);
			instance.rootGroup.addAction(Actions.after(Actions.run(new Runnable() {

				@Override
				public void run() {
					ReadyPopup.start();
					if (instance != null) {
						instance = null;
						AssetsUtils.getInstance().unloadManagerUIEditor("res/pause_11.json");
					}
				}
			})));
		}
	}

	/**
	 * Immediate close with no animation and no ReadyPopup; the group is hidden and removed at
	 * once.
	 */
	public static void closeNow() {
		if(instance != null){
			instance.rootGroup.setVisible(false);
			instance.rootGroup.remove();
			instance = null;
			AssetsUtils.getInstance().unloadManagerUIEditor("res/pause_11.json");
		}
	}

}
