/*
 * Builds and runs one pause panel from a UI layout. A static instance is created by show only when
 * none exists, and dismissAnimated, hideImmediately and returnHome clear it. The constructor wires
 * sound and vibration switches, whose knob position and background alpha follow the SoundManager
 * flag and MainGame's started flag, plus continue, close, menu, restart and leaderboard buttons.
 * restartLevel reports the run's statistics to the platform bridge, resets the per-run counters
 * and closes the panel. When the root's queued actions finish, it restarts the game logic and
 * saves storage. The animated closing paths wrap their work in DialogTransitions prepare and
 * begin, then call end or finish inside an Actions.after callback.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.board2.Difficulty;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.listener.ScalePressListener;
import com.melromex.game.PlatformBridge;
import com.melromex.game.sound.SoundManager;

public class PauseDialog {
	/**
	 * The live dialog. Null means none exists, and show returns early while it is set, so repeated
	 * calls never stack a second panel.
	 */
	private static PauseDialog instance;
	Group root;

	private PauseDialog() {
		root = ResourceManager.getInstance()
				.loadUi("res/pause_11.json").createGroup();
		// Scale and rotate actions on the panel pivot around (360, 640) instead of the group's
		// corner.
		root.setOrigin(360, 640);
		// Starts hidden; show adds it to the container and passes it to
		// PanelAnimations.showPanelWithInputLock.
		root.setVisible(false);
		Image closeBt = (Image) root.findActor("closeBt");
		Image soundOpenBg = (Image) root.findActor("soundOpenBg");
		Image soundCloseBt = (Image) root.findActor("soundBt");
		Image vibrateCloseBt = (Image) root.findActor("vibrateCloseBg");
		Image vibrateOpenBt = (Image) root.findActor("vibrateBt");
		Image continueBt = (Image) root.findActor("continueBt");
		Image menuBt = (Image) root.findActor("menuBt");
		// The actor named "retryBt" is the restart button; its click calls restartLevel.
		Image teachBt = (Image) root.findActor("retryBt");
		Image recordBt = (Image) root.findActor("recordBt");
		// soundBt and vibrateBt are not made touchable; they are handed to the background
		// listeners below and moved by those clicks.
		closeBt.setTouchable(Touchable.enabled);
		soundOpenBg.setTouchable(Touchable.enabled);
		vibrateCloseBt.setTouchable(Touchable.enabled);
		continueBt.setTouchable(Touchable.enabled);
		menuBt.setTouchable(Touchable.enabled);
		teachBt.setTouchable(Touchable.enabled);
		recordBt.setTouchable(Touchable.enabled);
		Actor closeBg = root.findActor("soundCloseBg");
		// When sound is on, the off background is transparent and the knob sits flush with that
		// background's right edge. Example: background x 100 and width 120 with a knob width of 50
		// puts the knob at x 170. When sound is off, the background is opaque and the knob sits at
		// its left edge.
		if(SoundManager.instance.getEnabled()) {
			closeBg.getColor().a = 0;
			soundCloseBt.setPosition(closeBg.getX()+closeBg.getWidth()-soundCloseBt.getWidth(), closeBg.getY());
		}else {
			closeBg.getColor().a = 1;
			soundCloseBt.setPosition(closeBg.getX(), closeBg.getY());
		}
		// The vibration switch reads MainGame's started flag, and its alpha runs the other way
		// from the sound switch: true shows the open background with the knob at the right, and
		// false hides it with the knob at the left.
		if(MainGame.getInstance().isStarted()) {
			closeBg = root.findActor("vibrateOpenBg");
			closeBg.getColor().a = 1;
			vibrateOpenBt.setPosition(closeBg.getX()+closeBg.getWidth()-vibrateOpenBt.getWidth(), closeBg.getY());
		}else {
			closeBg = root.findActor("vibrateOpenBg");
			closeBg.getColor().a = 0;
			vibrateOpenBt.setPosition(closeBg.getX(), closeBg.getY());
		}
		Actor taBg = root.findActor("closeTopBg");
		closeBt.addListener(new ScalePressListener(taBg) {
			@Override
			public void onClick() {
				dismissAnimated();
			}
		});
		
		soundOpenBg.addListener(new ScalePressListener(soundCloseBt) {
			@Override
			public void onClick() {
				// Flips the flag first, then redraws the switch from the new value with the same
				// layout the constructor uses.
				SoundManager.instance.setEnabled(!SoundManager.instance.getEnabled());
				if(SoundManager.instance.getEnabled()) {
					Actor closeBg = root.findActor("soundCloseBg");
					closeBg.getColor().a = 0;
					soundCloseBt.setPosition(closeBg.getX()+closeBg.getWidth()-soundCloseBt.getWidth(), closeBg.getY());
				}else {
					Actor closeBg = root.findActor("soundCloseBg");
					closeBg.getColor().a = 1;
					soundCloseBt.setPosition(closeBg.getX(), closeBg.getY());
				}
			}
		});
		
		vibrateCloseBt.addListener(new ScalePressListener(vibrateOpenBt) {
			@Override
			public void onClick() {
				
				// The flag is toggled before setVibrate is called, so the platform receives the
				// new value; save then persists it.
				if(MainGame.getInstance().isStarted() == false) {
					MainGame.getInstance().setStarted(true);
					Actor closeBg = root.findActor("vibrateOpenBg");
					closeBg.getColor().a = 1;
					vibrateOpenBt.setPosition(closeBg.getX()+closeBg.getWidth()-vibrateOpenBt.getWidth(), closeBg.getY());
				}else {
					MainGame.getInstance().setStarted(false);
					Actor closeBg = root.findActor("vibrateOpenBg");
					closeBg.getColor().a = 0;
					vibrateOpenBt.setPosition(closeBg.getX(), closeBg.getY());
				}
				((PlatformBridge)MainGame.getPlatform()).setVibrate(MainGame.getInstance().isStarted());
				GameStorage.getInstance().save();
			}
		});
		
		continueBt.addListener(new ScalePressListener(root.findActor("continueTopBg")) {
			@Override
			public void onClick() {
				dismissAnimated();
			}
		});
		
		// Casts the current screen to GameScreen, so this click is only valid while a GameScreen
		// is active.
		menuBt.addListener(new ScalePressListener(root.findActor("menuTopBg")) {
			@Override
			public void onClick() {
				((GameScreen) MainGame.getInstance().getScreen()).showHomeAction();
			}
		});		
		
		teachBt.addListener(new ScalePressListener(root.findActor("teachTopBg")) {
			@Override
			public void onClick() {
				 restartLevel();
			}
		});

		recordBt.addListener(new ScalePressListener(root.findActor("recordTopBg")) {
			@Override
			public void onClick() {
				PlatformBridge p = (PlatformBridge)MainGame.getPlatform();
				p.logEvent("ButtonClick", "Leaderboard", "leaderboard");
				// The leaderboard event is logged on every click, but the sound plays only in game
				// mode 5.
				if(MainGame.getGameMode() == 5) {
					PlaySoundUtil.playSound_Page1();
				}
			}
		});
		
		Actor taBgs = root.findActor("bg");
		taBgs.setScale(MainGame.getPortraitViewport().getScale());
	}
	
	/**
	 * Does nothing when no dialog exists. The Actions.after callback waits for the actions already
	 * on root at this point, so instance stays set, and show keeps returning early, until that
	 * callback runs.
	 */
	public static void dismissAnimated() {
		if (instance != null) {
			DialogTransitions.prepare(instance.root.getParent());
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
	 * Detaches the panel synchronously, with no animation and no DialogTransitions calls.
	 */
	public static void hideImmediately() {
		if (instance != null) {
			instance.root.setVisible(false);
			instance.root.remove();
			instance = null;
			ResourceManager.getInstance().getClass();
		}
	}
	
	/**
	 * Reports false both when no dialog exists and when its root has been detached from any
	 * parent.
	 */
	public static boolean isShowing() {
		if(instance == null) {
			return false;
		}
		return instance.root.getParent() != null;
	}
	
	public static void show(Group container) {
		if(instance != null) {
			return;
		}
		instance = new PauseDialog();

		instance.root.toFront();
		container.addActor(instance.root);
		PanelAnimations.showPanelWithInputLock(instance.root);
	}
	public static void restart() {
		if(instance!=null) {
			instance.restartLevel();
		}
	}
	public static void goHome() {
		if (instance != null) {
			// The input processor is cleared before handing off to returnHome, so no further input
			// reaches the stage.
			Gdx.input.setInputProcessor(null);
			instance.returnHome();
		}
	}
	
	public void restartLevel() {
		// 重试前上报本局数据
		if(GameStorage.getInstance().getCurrentScore() != 0) {
			// The difficulty round advances only when this run has a non-zero score.
			Difficulty.advanceRound();
			}
		// isWin requires a positive score at least equal to the maximum. Example: 300 of 300 gives
		// isWin true and runRatio 1.0, and 150 of 300 gives false and 0.5. A maximum of 0 forces
		// the ratio to 1.0 instead of dividing by zero.
		GameStorage gs = GameStorage.getInstance();
		
		// 1. 胜负判定：达到历史最高分且分数大于 0 时为 true
		boolean isWin = (gs.getCurrentScore() >= gs.getMaxScore() && gs.getCurrentScore() > 0);

		// 2. 计算 RunRatio
		// 公式：当前分 / 最高分。如果最高分还是 0，设为 1 防止除以0。
		float runRatio = (gs.getMaxScore() != 0) ? (float)gs.getCurrentScore() / gs.getMaxScore() : 1.0f;

		// The report sends play time as getPlayTime divided by 60 and rounded up (61 becomes 2, 0
		// stays 0) and maxSpeed as the current speed plus 50.
		boolean noUnlockEnabled = !gs.hasUnlocked();

		((PlatformBridge) MainGame.getPlatform()).reportRun(
				// --- 1. 基本运行结果 ---
				isWin,                      // boolean winRate: 是否达到最高分
				noUnlockEnabled,                   // boolean noUnlockEnabled: 有无解锁
				// --- 2. 付费与渠道 ---
				gs.hasAdsRevive(),          // boolean adsRevive: 是否看过广告
				gs.getAdsReviveCount(),     // int adsReviveCount: 广告复活次数
				gs.getCoinReviveCount(),    // int coinReviveCount: 金币复活次数
				"v2.5", // String distribution: 渠道号
				// --- 3. 时间、资源与道具 ---
				gs.getItemUsed(),           // int itemUsed: 道具使用次数
				MathUtils.ceil(gs.getPlayTime() / 60.0f), // float timePlayed: 游玩时间(min)
				gs.getCoin(),               // int coinCount: 持有VC
				gs.getHammerNum(),              // int bombCount: 持有Bomb

				// --- 4. 基础得分数据 ---
				gs.getCurrentScore(),       // int scoreReached: 本局达到分数
				gs.getMaxScore(),           // int maxScore: 最大分
				runRatio,                   // float runRatio: 当前分与最高分之比
				gs.getIntValueOrOne("speedLevel"),    // int speedValue: 本局达到的速率值
				SpeedManager.getSpeed() + 50,  // int maxSpeed: 最大的速率值

				// --- 5. 盘面与方块点数 ---
				gs.getMaxCardValue(),       // int maxBlock: 最大方块点数
				LevelInfo.boardToString(null), // String board: 盘面数据

				// --- 6. 残局与货币 ---
				LevelInfo.countFilledCells(null), // int restBlockCount: 盘面剩余方块数
				gs.getPTS(),                            // int revivePoint: 玩家当前复活点
				gs.getTotalFinishCount(),               // int finish: 累计完成游戏次数

				// --- 7. 统计与难度 ---
				gs.getMerge1(),             // int merge1: 2+2=4次数
				gs.getMerge2(),             // int merge2: 4+4=8次数
				gs.getMerge3(),             // int merge3: 8+8=16次数
				gs.getMerge4(),             // int merge4: 16+16=32次数
				gs.getMerge5p(),            // int merge5plus: 32+32及以上次数
				Difficulty.getCurrentLevel(), // int densityLevel: 方块密度当前难度
				Difficulty.getSpawnRate(),          // float nextBlockDensity: 当前下一个方块密度概率
				Difficulty.getStage(),          //String mapStage（最大方块点数在哪一个区域 ）
				gs.getBlockDroped()                  //invalidTransactionCount

		);
		// 重置计数器
		gs.resetReviveCounts();
		// These resets run only after reportRun has read the counters, so the report carries this
		// run's values and the next run starts from zero.
		gs.resetItemUsed();
		gs.resetMergeCounts();
		gs.resetBlockDroped();

		// dismissAnimated queues its own after-callback first. The one added below waits for it
		// too, so the restart runs after instance has been cleared.
		dismissAnimated();
		if (root == null){
			return;
		}
		root.addAction(Actions.after(Actions.run(new Runnable() {

			@Override
			public void run() {
				// Clears the revive count and the high-score flag, resets speed, restarts the
				// logic and saves, in that order. It uses finish rather than end.
				DialogTransitions.finish();
				GameScreen playScreen = (GameScreen) MainGame.getInstance().getScreen();
				playScreen.setReviveCount(0);
				GameStorage storage = GameStorage.getInstance();
				if(storage.moreHighScore) {
					storage.moreHighScore = false;
				}
				SpeedManager.resetSpeed();
				playScreen.getLogic().restart();
				GameStorage.getInstance().save();
			}

		})));
		((PlatformBridge)MainGame.getPlatform()).logEvent("EnterGame", "LevelDetail", "LevelRestartInGame");
	}
	
	/**
	 * Works only in game mode 5. It logs the click, slides the game UI out when a GameScreen is
	 * active, and runs the closing transition. After the root's queued actions finish, it switches
	 * to a new HomeScreen and clears instance.
	 */
	public  void returnHome() {
		if(MainGame.getGameMode() != 5)
			return;
		if (root == null)
			return;
		((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Home", "home");
		if(MainGame.getInstance().getScreen() instanceof GameScreen) {
			((GameScreen) MainGame.getInstance().getScreen()).slideUiOut();
		}
		DialogTransitions.prepare(root.getParent());
		DialogTransitions.begin();
		root.toFront();
		PanelAnimations.hideCoinPanelInstant(root);
		root.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run() {
				DialogTransitions.finish();
				HomeScreen petScreen = new HomeScreen();
				MainGame.getInstance().setScreen(petScreen);
				if (instance != null) {
					instance = null;
				}
			}
		})));
	}
	
}
