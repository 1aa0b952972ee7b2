/*
 * Shows the unlock popup that opens before a round and offers three ways to unlock the next-number
 * preview. The player can pay 200 coins, watch a video ad (the reward arrives through gain()), or
 * press play, which unlocks for free during the first three games and otherwise just starts the
 * round. One static instance in current holds the popup group, the spine actors and the chosen
 * unlockState. open() builds that instance, and each unlock path plays the unlock spine on the
 * game screen, saves progress and then calls startLevel(). startLevel() reports statistics, counts
 * the game, syncs the lock UI and fades the popup out, then starts either the finger tutorial or a
 * new game, clears current and unloads the layout.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.DoodleHelper;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
import com.melromex.game.data.BlockGenerateTool;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

import java.util.HashMap;

public class FirstUnlockPopup {
	/** 单例 */
	static FirstUnlockPopup current;
	/** 父节点 */
	Group popupGroup;
	private MySpineGroup diceSpine;
	MySpineActor unlockSpine;
	GameScreen gameScreen;
	/**
	 * Starts as "freeUnlock" or "locked" from updateUnlockState(), becomes "coinUnlock" or
	 * "videoUnlock" when the player pays, and is reported to levelStarted() as the unlock method.
	 */
	String unlockState = "";

	/**
	 * Needs the layout to contain every actor it looks up by name, such as Icon, playBt,
	 * useCoinBt, freeBt and the panels; a missing one makes findActor return null and the next
	 * call throws.
	 */
	private FirstUnlockPopup(final GameScreen gameScreen) {
		this.gameScreen = gameScreen;

		// The group stays hidden while the constructor builds it; open() attaches it and passes it
		// to PopupUtils.openDicePopup.
		popupGroup = AssetsUtils.getInstance().getManagerUIEditor("res/dice_11.json").createGroup();
		popupGroup.setVisible(false);

		diceSpine = new MySpineGroup(MainGame.getSmr(), "spine/dice/skeleton.json");
		diceSpine.setPosition(360, 815);
		diceSpine.setName("dice");
		popupGroup.addActor(diceSpine);
		final MySpineGroup group = new MySpineGroup(MainGame.getSmr(), "spine/dice/ci.json");
		// 设置钥匙spine的指向位置
		Actor actor = popupGroup.findActor("Icon");
		group.setPosition(360, actor.getY() + actor.getHeight() / 2 + 15);
		actor.remove();
		popupGroup.addActor(group);
		group.setName("Icon");
		// After 0.25 s the key plays "get a key" once; on completion the listeners are cleared
		// before "get a key2" starts looping, so the loop's own completions do not trigger this
		// handler again.
		group.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
			@Override
			public void run() {
				if (group != null) {
					group.getAnimationState().setAnimation(0, "get a key", false);
					group.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							if (group != null) {
								group.getAnimationState().clearListeners();
								group.getAnimationState().setAnimation(0, "get a key2", true);
							}
						}
					});
				}
			}
		})));

		unlockSpine = new MySpineActor(MainGame.getSmr(), "spine/unlock/jiesuo.json");
		unlockSpine.setPosition(360, 1210);

		// The game screen starts in the locked look (lock and nextFnt shown, next number hidden,
		// key button shown); startLevel() later resets this from the stored lock state.
		gameScreen.getGameScreenGroup().findActor("suo").setVisible(true);
		gameScreen.getGameScreenGroup().findActor("nextFnt").setVisible(true);
		gameScreen.getNextNum().setVisible(false);
		gameScreen.getKeytBt().setVisible(true);

		final Actor playButton = popupGroup.findActor("playBt");
		final Actor useCoinButton = popupGroup.findActor("useCoinBt");
		final Actor freeButton = popupGroup.findActor("freeBt");
		playButton.setTouchable(Touchable.enabled);
		useCoinButton.setTouchable(Touchable.enabled);

		// When an ad is ready, the free button and its panels are brought to the front and the _0
		// fallbacks are hidden; otherwise the free button and panel are hidden. For the first
		// three games updateUnlockState() then hides all of these again.
		if (MainGame.getDoodleHelper().hasAdsReady()) {
			freeButton.toFront();
			freeButton.setTouchable(Touchable.enabled);
			popupGroup.findActor("freepanel").toFront();
			popupGroup.findActor("freeTopBg").toFront();
			popupGroup.findActor("freeBt_0").setVisible(false);
			popupGroup.findActor("freepanel_0").setVisible(false);
		} else {
			popupGroup.findActor("freeBt").setVisible(false);
			popupGroup.findActor("freepanel").setVisible(false);
		}

		useCoinButton.addListener(new Button1Listener(popupGroup.findActor("50TopBg")) {
			{
				setMessageActor(null, popupGroup.findActor("usecoinpanel"), null, null);
			}

			@Override
			public void touchUpEffect() {
				// Refreshes the coin label before spending, then tries to take 200 coins; if
				// useCoins fails, GainCoinPopup opens on the popup's parent instead.
				Label coinNum = (Label) popupGroup.findActor("coinNum");
				Coin.getInstance().updateShow(coinNum);
				int needCoin = 200;
				if (Coin.getInstance().useCoins(needCoin, null)) {
					unlockState = "coinUnlock";
					MainGame.getDoodleHelper().flurry("Items", "UnlockPlayCount", "UnlockPlay_Coin");
					MainGame.getDoodleHelper().itemUsed(PreferencesUtil.getInstance().getPlayTimes() + 1, "Coin", "Coin", needCoin,
							0.0f, "buyKey", "buyKeyUnlock", PreferencesUtil.getInstance().getCoin(),
							"v2.5", 0, PreferencesUtil.getInstance().getMaxScore(), 0, 0, 0);
					// 特效
					popupGroup.setTouchable(Touchable.disabled);
					// Moves the unlock spine onto the game screen, hides the lock and the popup,
					// and blocks touches so the popup cannot be tapped twice during the effect.
					Group activeGroup = gameScreen.getGameScreenGroup();
					activeGroup.findActor("suo").setVisible(false);
					activeGroup.addActor(unlockSpine);
					popupGroup.setVisible(false);
					// 隐藏钥匙
					Screen screen = MainGame.getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).getKeytBt().setVisible(false);
					}

					unlockSpine.setAnimation("1280", false, 0);
					// The unlock is stored, the game paused and the data saved and flushed before
					// the animation ends, so the unlock is persisted even if the completion
					// callback never runs.
					PreferencesUtil.getInstance().unlockNextNumfromGameStart();
					MainGame.setGameState(GameState.pauseState);
					current.gameScreen.getLogic().saveGameData();
					PreferencesUtil.getInstance().flushGameData();
					// When "1280" finishes, the screen unlocks, the spine is removed and the field
					// is nulled, and only then does startLevel() begin the round.
					unlockSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							// 日志
							super.complete(entry);
							MainGame.getDoodleHelper().flurry("Items", "UnlockCount", "UnlockNum_Coin");
							gameScreen.unlock();
							unlockSpine.remove();
							unlockSpine = null;
							startLevel();
						}
					});
					// open() set the top card's scale to 0; this grows it back to full size over
					// 0.2 s.
					gameScreen.getGameGroup().getTopCard().addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
				} else {
					GainCoinPopup.open(popupGroup.getParent(), false);
				}
			}

		});

		// This button only starts the video ad; the unlock itself is done by gain(), not here.
		freeButton.addListener(new Button1Listener(popupGroup.findActor("freeTopBg")) {
			{
				setMessageActor(null, popupGroup.findActor("freepanel"), null, null);
			}

			@Override
			public void touchUpEffect() {
				DoodleHelper doodleHelper = MainGame.getDoodleHelper();
				doodleHelper.flurry("Items", "UnlockPlayCount", "UnlockPlay");
				// Ad readiness is checked again at tap time because it may have changed since the
				// popup was built.
				if (doodleHelper.hasAdsReady()) {
					doodleHelper.showVideoAds();
					// 玩家观看广告
					doodleHelper.adShow("show", "video", "keyVideo");
				}
			}
		});

		playButton.addListener(new Button1Listener(popupGroup.findActor("playTopBg")) {
			{
				setMessageActor(null, popupGroup.findActor("play"), null, null);
			}

			@Override
			public void touchUpEffect() {
				// 第1、2、3次
				if (PreferencesUtil.getInstance().getPlayTimes() < 3) {
					popupGroup.setTouchable(Touchable.disabled);
					Group activeGroup = gameScreen.getGameScreenGroup();
					activeGroup.findActor("suo").setVisible(false);
					activeGroup.addActor(unlockSpine);
					popupGroup.setVisible(false);
					// 隐藏钥匙
					Screen screen = MainGame.getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).getKeytBt().setVisible(false);
					}

					unlockSpine.setAnimation("1280", false, 0);
					PreferencesUtil.getInstance().unlockNextNumfromGameStart();
					MainGame.setGameState(GameState.pauseState);
					current.gameScreen.getLogic().saveGameData();
					PreferencesUtil.getInstance().flushGameData();
					unlockSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							super.complete(entry);
							gameScreen.unlock();
							unlockSpine.remove();
							unlockSpine = null;
							startLevel();
						}
					});
					gameScreen.getGameGroup().getTopCard().addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
				} else {
					// 直接开始游戏
					popupGroup.setTouchable(Touchable.disabled);
					gameScreen.getLogic().saveGameData();
					gameScreen.getGameGroup().getTopCard().addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
					startLevel();
				}
			}
		});

		// adjustLayout() shifts unlockSpine's Y by the viewport offset here, while the spine is
		// still detached; it is added to the game screen later.
		adjustLayout();
		updateUnlockState();

	}

	/**
	 * 前三局隐藏金币/视频解锁按钮, 显示免费解锁提示(玩x局解锁)
	 */
	private void updateUnlockState() {
		if (PreferencesUtil.getInstance().getPlayTimes() < 3) {

			String[] arr = new String[] { "useCoinBt", "freeBt", "freepanel", "usecoinpanel", "freeBt_0",
					"freepanel_0" };
			for (String name : arr) {
				// 可能会出现没有freeBt_0和freepanel_0的情况
				Actor find = popupGroup.findActor(name);
				if (null != find) {
					find.setVisible(false);
				}
			}

			unlockState = "freeUnlock";

			Group group = (Group) popupGroup.findActor("freeUnlockTips");
			group.setVisible(true);

			Actor find = group.findActor(3 - PreferencesUtil.getInstance().getPlayTimes() + "");
			find.setVisible(true);
		} else {
			unlockState = "locked";
		}

	}

	/**
	 * Scales the background and moves the coin row down by the viewport's vertical offset. If that
	 * offset is under 1 in magnitude it stops there; otherwise it remaps every other named child
	 * to the changed viewport.
	 */
	private void adjustLayout() {
		Actor actor = null;
		// 背景
		actor = popupGroup.findActor("bg");
		actor.setScale(MainGame.getViewport().getModScale());
		// 重定位相关内容

		String[] arr = new String[] { "coinBg", "coinNum", "coinAdd" };
		for (String name : arr) {
			actor = popupGroup.findActor(name);
			if (null != actor) {
				actor.setY(actor.getY() - MainGame.getViewport().getModY());
			}
		}

		if (unlockSpine != null) {
			unlockSpine.setY(unlockSpine.getY() - MainGame.getViewport().getModY());
		}
		// 偏移很小时不再重定位
		if (Math.abs(MainGame.getViewport().getModY()) < 1) {
			return;
		}
		float changeScale = MainGame.getChangeViewport().getModScale();
		// 重定位
		for (Actor find : popupGroup.getChildren().toArray()) {
			if (null == find || null == find.getName() || find.getName().equals("bg")
					|| find.getName().startsWith("coin")) {
				continue;
			}
			find.setY(MainGame.getChangeViewport().getModY() + 1280 * changeScale * (find.getY() / 1280f)
					+ (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
		}

		// Only for offsets larger than 20 in magnitude, the named panels drop 5 more units; any
		// name the layout does not have is skipped.
		if (Math.abs(MainGame.getViewport().getModY()) > 20) {
			// 按钮
			String[] array = new String[] { "freepanel", "freepanel_0", "usecoinpanel", "play", };
			for (String name : array) {
				actor = popupGroup.findActor(name);
				if (null == actor)
					continue;
				// 这些按钮都向下偏移一点点
				actor.setY(actor.getY() - 5);
			}
		}
	}

	/**
	 * Reopening for the same GameScreen while current is set does nothing; a different screen gets
	 * a new instance that replaces current.
	 */
	public static void open(Group parent, GameScreen gameScreen) {
		// 如果是不同的GameScreen，就重新创建
		if (FirstUnlockPopup.current != null && FirstUnlockPopup.current.gameScreen == gameScreen) {
			return;
		}
		current = new FirstUnlockPopup(gameScreen);

		ReadyPopup.open(parent);
		ReadyPopup.ready();

		parent.addActor(current.popupGroup);
		// The top card is hidden at scale 0 here, and every path into startLevel() scales it back
		// to 1.
		gameScreen.getStartArrowSpine().getAnimationState().clearListeners();
		gameScreen.getGameGroup().getTopCard().clearActions();
		gameScreen.getGameGroup().getTopCard().setScale(0);

		PopupUtils.openDicePopup(current.popupGroup);
		// Actions.after waits for the actions already queued on the group when this is added, so
		// the dice starts looping only after them; the null check covers a popup closed in the
		// meantime.
		current.popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (FirstUnlockPopup.current != null) {
					FirstUnlockPopup.current.diceSpine.getAnimationState().setAnimation(0, "animation", true);
				}
			}
		})));
		// gameInit() runs after the popup is attached, so the round is set up behind the popup.
		gameScreen.getLogic().gameInit();
	}

	/**
	 * 是否打开
	 */
	public static boolean isOpen() {
		if (current == null) {
			return false;
		}
		return current.popupGroup != null && current.popupGroup.getParent() != null;
	}

	/**
	 * 获得视频奖励
	 */
	public static void gain() {
		if (current == null) {
			// 弹窗可能已经关闭
			return;
		}
		current.unlockState = "videoUnlock";
		MainGame.getDoodleHelper().flurry("Items", "UnlockPlayCount", "UnlockPlay_Completed");

		// 特效
		current.popupGroup.setTouchable(Touchable.disabled);
		Group activeGroup = current.gameScreen.getGameScreenGroup();
		activeGroup.findActor("suo").setVisible(false);
		activeGroup.addActor(current.unlockSpine);
		current.popupGroup.setVisible(false);

		// 隐藏钥匙
		Screen screen = MainGame.getGame().getScreen();
		if (screen instanceof GameScreen) {
			((GameScreen) screen).getKeytBt().setVisible(false);
		}
		current.unlockSpine.setAnimation("1280", false, 0);
		PreferencesUtil.getInstance().unlockNextNumfromGameStart();
		MainGame.setGameState(GameState.pauseState);
		current.gameScreen.getLogic().saveGameData();
		PreferencesUtil.getInstance().flushGameData();
		current.unlockSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				// 日志
				MainGame.getDoodleHelper().flurry("Items", "UnlockCount", "UnlockNum_Coin");
				// current may already be cleared when the animation completes, so the unlock and
				// cleanup are skipped then, and startLevel() returns at its own guard.
				if (current != null) {
					current.gameScreen.unlock();
					current.unlockSpine.remove();
					current.unlockSpine = null;
				}
				startLevel();
			}
		});
		current.gameScreen.getGameGroup().getTopCard().addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f));
	}

	/**
	 * 解锁流程结束后打点统计, 保存数据并开始新的一局
	 */
	static void startLevel() {
		if (current == null) {
			return;
		}
		// A play count of 0 means this is the player's first game.
		if (PreferencesUtil.getInstance().getPlayTimes() == 0) {
			MainGame.getDoodleHelper().flurry("EnterGame", "Player", "StartFirstGame");
			PreferencesUtil.getInstance().putPlayerState(6);
		}
		// 多分支事件 总游戏局数
		MainGame.getDoodleHelper().flurry("TotalGamePlay", "AxeCount",
				PreferencesUtil.getInstance().getFlurryAxeCount());
		// 多分支事件 玩家点击暂停、锤子
		HashMap<String, String> clickMap = new HashMap<>();
		clickMap.put("Pause", PreferencesUtil.getInstance().getFlurryClickPause());
		clickMap.put("Item", PreferencesUtil.getInstance().getFlurryClickHammer());
		MainGame.getDoodleHelper().flurry("ButtonClick", clickMap);
		// 多分支事件 弹窗显示
		HashMap<String, String> dialogMap = new HashMap<>();
		dialogMap.put("coinShopShow", PreferencesUtil.getInstance().getFlurryCoinShopShow());
		dialogMap.put("itemShopShow", PreferencesUtil.getInstance().getFlurryHammerShopShow());
		MainGame.getDoodleHelper().flurry("DialogShow", dialogMap);

		// The local copies follow the stored values so that levelStarted() receives the updated
		// numbers. Example: a streak of 2 becomes 3 on a new record and 0 otherwise, and the gap
		// is reset to 0 or grows by 1.
		int winStreak = PreferencesUtil.getInstance().getWinStreak();
		int gapBetweenLastRecord = PreferencesUtil.getInstance().getGapBetweenLastRecord();
		if (PreferencesUtil.getInstance().canMedalFlurry()) {
			// 新纪录前间隔的局数
			MainGame.getDoodleHelper().flurry("NewRecord", "GapBetweenLastRecord",
					PreferencesUtil.getInstance().getFlurryGapBetweenLastRecord());
			winStreak++;
			// 内部统计：当前连续新纪录局数
			PreferencesUtil.getInstance().addWinStreak();
			gapBetweenLastRecord = 0;
			// 重置间隔
			PreferencesUtil.getInstance().resetGapBetweenLastRecord();

			// 最高分段
			int maxScore = PreferencesUtil.getInstance().getMaxScore();
			// The record event is named by the best-score tier (under 50000, 250000, 1000000,
			// 10000000, or above), and each carries the finer getScoreRange() label.
			if (maxScore < 50000) {
				MainGame.getDoodleHelper().flurry("NewRecord", "HighestScoreNewBee", getScoreRange());
			} else if (maxScore < 250000) {
				MainGame.getDoodleHelper().flurry("NewRecord", "HighestScoreNormal", getScoreRange());
			} else if (maxScore < 1000000) {
				MainGame.getDoodleHelper().flurry("NewRecord", "HighestScoreMaster", getScoreRange());
			} else if (maxScore < 10000000) {
				MainGame.getDoodleHelper().flurry("NewRecord", "HighestScoreExpert", getScoreRange());
			} else {
				MainGame.getDoodleHelper().flurry("NewRecord", "HighestScoreRobot", getScoreRange());
			}
		} else {
			// 非新纪录的情况
			winStreak = 0;
			// 重置
			PreferencesUtil.getInstance().resetWinStreak();
			gapBetweenLastRecord++;
			PreferencesUtil.getInstance().addGapBetweenLastRecord();
		}
		PreferencesUtil.getInstance().addDailyPlayCounts();

		// The unlocked flag is the inverse of the stored lock state, and the game number is the
		// play count plus one because the count is raised only on the next line.
		MainGame.getDoodleHelper().levelStarted(PreferencesUtil.getInstance().getCoin(), winStreak,
				gapBetweenLastRecord, "v2.5", PreferencesUtil.getInstance().getMaxScore(),
				PreferencesUtil.getInstance().getHammerNum(),
				!PreferencesUtil.getInstance().getNextNumLockState(), current.unlockState,
				BlockGenerateTool.getMaxCardVal(), BlockGenerateTool.getSimpleChangedV(),
				PreferencesUtil.getInstance().getPlayTimes() + 1);
		MainGame.getDoodleHelper().flurry("EnterGame", "LevelDetail", "LevelStart");
		// Raising the count after reporting means the next popup's play-count checks see this game
		// as played.
		PreferencesUtil.getInstance().putPlayTimes(PreferencesUtil.getInstance().getPlayTimes() + 1);
		// 把部分数据存一下
		current.gameScreen.getLogic().saveGameData();
		// 释放缓存数据
		PreferencesUtil.getInstance().flushGameData();

		// Syncs the lock, the next number and the key button to the stored lock state, which may
		// have been changed by an unlock path.
		if (!PreferencesUtil.getInstance().getNextNumLockState()) {
			current.gameScreen.getGameScreenGroup().findActor("suo").setVisible(false);
			current.gameScreen.getGameScreenGroup().findActor("nextFnt").setVisible(false);
			current.gameScreen.getNextNum().setVisible(true);
			current.gameScreen.getKeytBt().setVisible(false);
		} else {
			current.gameScreen.getGameScreenGroup().findActor("suo").setVisible(true);
			current.gameScreen.getGameScreenGroup().findActor("nextFnt").setVisible(true);
			current.gameScreen.getNextNum().setVisible(false);
			current.gameScreen.getKeytBt().setVisible(true);
		}

		// 动画+重新开始
		current.popupGroup.addAction(Actions.after(Actions.sequence(Actions.run(new Runnable() {
			@Override
			public void run() {
				MainGame.setGameState(GameState.pauseState);
				current.gameScreen.getLogic().saveGameData();
				PreferencesUtil.getInstance().flushGameData();
			}
		}), Actions.alpha(0, 0.25f, Interpolation.pow2In), Actions.run(new Runnable() {
			@Override
			public void run() {
				if (current == null) {
					return;
				}
				// The play count here is already raised. The finger tutorial runs from the fourth
				// counted game while the preview is still locked, and markUnlockTaught() keeps it
				// from running twice when needTeachUnlock() honours that mark.
				if (PreferencesUtil.getInstance().getPlayTimes() >= 4
						&& PreferencesUtil.getInstance().getNextNumLockState()
						&& PreferencesUtil.getInstance().needTeachUnlock()) {
					PreferencesUtil.getInstance().markUnlockTaught();
					current.gameScreen.startFingerSpine();
				} else {
					current.gameScreen.gameNewStart();
				}
				// Clearing current lets the next open() build a fresh popup; the layout is then
				// unloaded and rebuilt next time.
				current.popupGroup.remove();
				current = null;
				AssetsUtils.getInstance().unloadManagerUIEditor("res/dice_11.json");
			}
		}))));
		// 日常每天弹出随机事件计数
		PreferencesUtil.getInstance().addPropertiesDaily("dailyStartCount");
	}

	/***
	 * 最高分所在的分段
	 *
	 * @return 分段名称
	 */
	static String getScoreRange() {
		String scoreRange = null;

		int score = PreferencesUtil.getInstance().getMaxScore();

		if (score < 3500) {
			scoreRange = "0-3500";
		} else if (score < 7500) {
			scoreRange = "3500-7500";
		} else if (score < 10000) {
			scoreRange = "7500-1w";
		} else if (score < 20000) {
			scoreRange = "1w-2w";
		} else if (score < 30000) {
			scoreRange = "2w-3w";
		} else if (score < 40000) {
			scoreRange = "3w-4w";
		} else if (score < 50000) {
			scoreRange = "4w-5w";
		} else if (score < 60000) {
			scoreRange = "5w-6w";
		} else if (score < 70000) {
			scoreRange = "6w-7w";
		} else if (score < 80000) {
			scoreRange = "7w-8w";
		} else if (score < 100000) {
			scoreRange = "8w-10w";
		} else if (score < 150000) {
			scoreRange = "10w-15w";
		} else if (score < 200000) {
			scoreRange = "15w-20w";
		} else if (score < 250000) {
			scoreRange = "20w-25w";
		} else if (score < 300000) {
			scoreRange = "25w-30w";
		} else if (score < 350000) {
			scoreRange = "30w-35w";
		} else if (score < 450000) {
			scoreRange = "35w-45w";
		} else if (score < 550000) {
			scoreRange = "45w-55w";
		} else if (score < 650000) {
			scoreRange = "55w-65w";
		} else if (score < 850000) {
			scoreRange = "65w-85w";
		} else if (score < 1000000) {
			scoreRange = "85w-100w";
		} else if (score < 1500000) {
			scoreRange = "100w-150w";
		} else if (score < 2000000) {
			scoreRange = "150w-200w";
		} else if (score < 2500000) {
			scoreRange = "200w-250w";
		} else if (score < 3000000) {
			scoreRange = "250w-300w";
		} else if (score < 5000000) {
			scoreRange = "300w-500w";
		} else if (score < 7000000) {
			scoreRange = "500w-700w";
		} else if (score < 10000000) {
			scoreRange = "700w-1000w";
		} else if (score < 15000000) {
			scoreRange = "1000w-1500w";
		} else if (score < 20000000) {
			scoreRange = "1500w-2000w";
		} else if (score < 50000000) {
			scoreRange = "2000w-5000w";
		} else if (score < 100000000) {
			scoreRange = "5000w-10000w";
		} else if (score < 200000000) {
			scoreRange = "10000w-20000w";
		} else {
			scoreRange = "20000w+";
		}
		return scoreRange;
	}

}
