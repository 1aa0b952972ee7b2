/*
 * Runs the end-of-round result panel as one shared instance, driven through static methods. show
 * reports the round's statistics and clears the per-round counters. It then builds the panel on
 * first use or for a different GameController, and blinks the warning line before the panel and
 * the best-score badge animate in. The constructor loads the layout, wires four button listeners
 * and shifts actors to fit the viewport offsets. dismiss and resumeGame take the panel down and
 * clear the instance; resumeGame also restarts the game logic once the panel's running actions
 * end.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import base.common.text.NumberFormatter;
import com.melromex.game.GameController;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.board2.Difficulty;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.sound.SoundManager;
import com.melromex.game.spine.CoinAnimation;

public class LevelInfo {

	/**
	 * Shared by every static method; null means no panel has been built since the last dismiss.
	 */
	private static LevelInfo instance;
	Group panel;
	/**
	 * Compared by reference in show to decide whether the existing panel can be reused or must be
	 * rebuilt.
	 */
	GameController level;
	Group parentGroup;
	Group innerPanel;

	private Label maxScoreLabel;
	private Label currentScoreLabel;
	private Label coinNumLabel;
	private CoinAnimation coinAnimation;

	public static void resumeGame () {
		if (instance != null) {
			// The panel is captured first because dismiss sets instance to null.
			Actor panel = instance.panel;
			dismiss();
			// Actions.after waits until the actions already on the panel, such as the collapse
			// started by dismiss, have finished, so the restart runs only after the panel has
			// animated away.
			panel.addAction(Actions.after(Actions.run(new Runnable() {

				@Override
				public void run () {
					Screen screen = MainGame.getInstance().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen)screen).getLogic().restart();
					}
				}
			})));

		}
	}

	public static void dismiss () {
		if (instance != null) {
			// Clears the stored current score so the next round starts from 0.
			GameStorage.getInstance().putValue("currentScore", 0);
			GameScreen.setCoinWidgetsVisible(true);
			DialogTransitions.detach(instance.parentGroup);
			DialogTransitions.reset();
			instance.panel.toFront();
			PanelAnimations.collapseCoinPanel(instance.panel);
			// After this isShowing returns false, and pending callbacks that check instance for
			// null do nothing.
			instance = null;
			ResourceManager.getInstance().getClass();
		}
	}

	private LevelInfo (Group parentGroup, GameController level) {
		this.level = level;
		this.parentGroup = parentGroup;
		ResourceManager resourceManager = ResourceManager.getInstance();
		panel = resourceManager.loadUi("res/gameOver_12.json").createGroup();

		// Kept hidden at build time; show adds it to the group and starts the panel animation
		// later.
		panel.setVisible(false);

		innerPanel = (Group)panel.findActor("innerGroup");
		innerPanel.setOrigin(Align.center);
		innerPanel.findActor("best").setVisible(false);

		maxScoreLabel = (Label)(innerPanel.findActor("maxScore"));
		currentScoreLabel = (Label)(innerPanel.findActor("currentScore"));
		coinNumLabel = (Label)(panel.findActor("coinNum"));
		int maxScore = GameStorage.getInstance().getMaxScore();
		maxScoreLabel.setText("Best score: " + NumberFormatter.format(maxScore));
		currentScoreLabel.setText(NumberFormatter.format(GameStorage.getInstance().getCurrentScore()));

		coinAnimation = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/coin/jibi.json");
		coinAnimation.setPosition(371, 640);
		coinAnimation.setScaleY(0.9f);

		Image closeButton = (Image)innerPanel.findActor("closeBt");
		Image watchAdsButton = (Image)innerPanel.findActor("restartBt");
		Image currentAdsButton = (Image)innerPanel.findActor("getCoinBt");
		Image coinImage = (Image)panel.findActor("coinBg");
		closeButton.setTouchable(Touchable.enabled);
		watchAdsButton.setTouchable(Touchable.enabled);

		coinImage.setTouchable(Touchable.enabled);
		// When this static check returns true, the video coin button and its panels are raised and
		// made touchable, and the "_0" variants are hidden. Otherwise the video button and its
		// panel are hidden, though the listener below is still attached.
		if (com.doodlemobile.helper.s.d()) {
			// open watchads
			currentAdsButton.toFront();
			currentAdsButton.setTouchable(Touchable.enabled);
			innerPanel.findActor("getcoinpanel").toFront();
			innerPanel.findActor("adTopBg").toFront();
			innerPanel.findActor("getCoinBt_0").setVisible(false);
			innerPanel.findActor("getcoinpanel_0").setVisible(false);
		} else {
			Actor noAdActor = innerPanel.findActor("getCoinBt");
			noAdActor.setVisible(false);

			innerPanel.findActor("getcoinpanel").setVisible(false);

		}

		currentAdsButton.addListener(new ResultVideoCoinButton(this, innerPanel.findActor("adTopBg")));
		coinImage.addListener(new ResultCoinAddButton(this, panel.findActor("coinTopBg")));
		closeButton.addListener(new ResultCloseButton(this, innerPanel.findActor("closeTopBg")));
		watchAdsButton.addListener(new ResultRestartButton(this, innerPanel.findActor("restartTopBg")));
		panel.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
		// Counts the decimal digits of the best score and subtracts 4. For example, 123456 has 6
		// digits, giving 2, so the label and icon move 20 px left. A best score of 0 skips the
		// loop and gives -4, which moves them 40 px right.
		int maxNumLength = 0;
		int copyMaxScore = maxScore;
		while (copyMaxScore != 0) {
			copyMaxScore /= 10;
			maxNumLength++;
		}
		maxNumLength -= 4;

		// maxScoreLabel adjust
		maxScoreLabel.setX(maxScoreLabel.getX() - maxNumLength * 10);
		Actor maxScoreImage = innerPanel.findActor("maxScoreIma");
		maxScoreImage.setX(maxScoreImage.getX() - maxNumLength * 10);

		// Coin widgets are lowered by the portrait viewport's vertical offset; a name the layout
		// lacks is skipped by the null check.
		String[] coinActors = {"coinBg", "coinNum", "coinAdd", "coinTopBg"};
		for (String name : coinActors) {
			Actor actor = panel.findActor(name);
			if (actor != null)
				actor.setY(actor.getY() - MainGame.getPortraitViewport().getOffsetY());
		}

		// Runs only when the portrait offset is at least 1 in size. Named children other than "bg"
		// and the "coin" ones move down 30 px, then by the main viewport offset minus the portrait
		// offset.
		if (!(Math.abs(MainGame.getPortraitViewport().getOffsetY()) < 1)) {
			Actor[] children = innerPanel.getChildren().toArray();
			for (Actor actor : children) {
				if (actor != null) {
					if (actor.getName() == null)
						continue;
					if (actor.getName().equals("bg"))
						continue;
					if (actor.getName().startsWith("coin"))
						continue;
					actor.setY(actor.getY() - 30);
					actor.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + actor.getY());
				}
			}

			if (coinAnimation != null) {
				float y = coinAnimation.getY();

				y -= MainGame.getViewport().getOffsetY();

				// The animation is re-based on the offset difference plus 10, after its main
				// viewport offset has been subtracted.
				coinAnimation.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + 10 + y);
			}
		}
		// Difficulty statistics
		if (GameStorage.getInstance().getAbt() == 1) {
			reportDifficulty("Difficulty_v2.5");
		} else {
			reportDifficulty("Difficulty_v2.4");
		}
	}

	/**
	 * This reads the same 6 by 5 area as boardToString. The result is never below 2, so an empty board
	 * reports 2.
	 */
	static int maxTileValue(GameController level) {
		int[][] grid = level.getBoard().getGrid();
		int max = 2;
		for (int col = 0; col < 6; col++)
			for (int row = 0; row < 5; row++)
				if (grid[col][row] > max)
					max = grid[col][row];
		return max;
	}

	/**
	 * Buckets the current score against controlMaxScore. With 900 the bounds are 300, 600, 900 and
	 * 1100, so a score of 650 logs "Hard". With controlMaxScore of 0, a score of 0 passes no bound
	 * and logs "ForceEnd".
	 */
	private void reportDifficulty(String version){
		int controlMaxScore = GameStorage.getInstance().getIntByKey("controlMaxScore");
		float p = GameStorage.getInstance().getCurrentScore();
		if (p < 1 /3f * controlMaxScore) {
			MainGame.getPlatform().logEvent(version, "gameFinishPeriod", "Easy1");
		} else if (p < 2 /3f * controlMaxScore){
			MainGame.getPlatform().logEvent(version, "gameFinishPeriod", "Easy2");
		} else if (p < 1 * controlMaxScore) {
			MainGame.getPlatform().logEvent(version, "gameFinishPeriod", "Hard");
		} else if (p < 1.2222222f * controlMaxScore){
			MainGame.getPlatform().logEvent(version, "gameFinishPeriod", "Random");
		} else {
			MainGame.getPlatform().logEvent(version, "gameFinishPeriod", "ForceEnd");
		}
	}

	public static void playCoinReward () {
		if (instance == null) return;

		// Touch is disabled until the animation's complete callback enables it again, which keeps
		// the buttons from firing mid-reward.
		instance.panel.setTouchable(Touchable.disabled);
		instance.panel.addActor(instance.coinAnimation);
		instance.coinAnimation.toFront();
		// Large portrait offsets pick the taller animation variant; smaller ones set the other
		// variant straight on track 0.
		if (Math.abs(MainGame.getPortraitViewport().getOffsetY()) > 20) {
			instance.coinAnimation.playAnimation("qianl_1520", false, 0);
		} else {
			instance.coinAnimation.getAnimationState().setAnimation(0, "qianl_1280", false);
		}

		// Listeners are cleared before one is added, so a repeated reward leaves only one
		// completion handler.
		instance.coinAnimation.getAnimationState().clearListeners();

		instance.coinAnimation.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete (AnimationState.TrackEntry entry) {
				super.complete(entry);
				if (instance != null) {
					instance.panel.setTouchable(Touchable.enabled);
					instance.coinAnimation.getAnimationState().clearListeners();
					instance.coinAnimation.remove();
				}
			}
		});
		// The coin sound is delayed 1 second to line up with the animation.
		instance.panel.addAction(Actions.delay(1.0f, Actions.run(new Runnable() {

			@Override
			public void run () {
				SoundManager.instance.playSound("sound/coin.ogg");
			}
		})));

		if (instance != null && instance.coinNumLabel != null) {
			// Passes 200 coins and 1.2 to the counter, with the panel's coin label when one was
			// found.
			CoinCounter.getInstance().addCoins(instance.coinNumLabel, 200, 1.2f);
		} else {
			CoinCounter.getInstance().addCoins(null, 200, 1.2f);
		}
		MainGame.getPlatform().logEvent("View", "Ads_show", "Result_Coin_Completed");
		int hammerNum = GameStorage.getInstance().getHammerNum();
		int coin = GameStorage.getInstance().getCoin();
		MainGame.getPlatform().reportRoundStats("Coin", "shopCoin", 200, 
				"Video", "videoBonus", hammerNum, coin, "v2.5", false, 0, 0f, 0, 0, 0);
	}

	/**
	 * Writes columns 5 down to 0, with rows 0 to 4 in each, as 30 comma-separated values with no
	 * trailing comma. When level is null, the stored cell grid is used instead of the live board.
	 */
	public static String boardToString (GameController level) {
		com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
		int[][] grid;
		if (level != null)
			grid = level.getBoard().getGrid();
		else
			grid = GameStorage.getInstance().getCellGrid();
		for (int col = 5; col >= 0; col--) {
			for (int row = 0; row < 5; row++) {
				// Column 0, row 4 is the last cell visited, so it alone gets no comma.
				if (col == 0 && row == 4) { // last item
					sb.append(grid[col][row]);
				} else
					sb.append(grid[col][row] + ",");
			}
		}
		return sb.toString();
	}

	/** Count how many cells are filled on the grid */
	public static int countFilledCells (GameController level) {
		int[][] grid = (level != null) ? level.getBoard().getGrid() : GameStorage.getInstance().getCellGrid();
		int count = 0;
		for (int col = 5; col >= 0; col--) {
			for (int row = 0; row < 5; row++) {
				// Any non-zero cell counts, so the result runs from 0 to 30.
				if (grid[col][row] != 0) count++;
			}
		}
		return count;
	}

	public static boolean isShowing () {
		if (instance == null) return false;
		// An instance can exist after its panel has been removed from its parent, so the parent is
		// checked as well.
		return instance.panel.getParent() != null;
	}

	public static void show (Group group, final GameController level) {
		// A round with score 0 does not advance the difficulty round.
		if (GameStorage.getInstance().getCurrentScore() != 0)
			Difficulty.advanceRound();
		GameStorage.getInstance().recordFinish();
		GameStorage.getInstance().addScoreDaily(GameStorage.getInstance().getCurrentScore());
		GameScreen gameScreen = (GameScreen)MainGame.getInstance().getScreen();
		
		int sessionTime = gameScreen.reportSession();
		GameStorage gs = GameStorage.getInstance();
		int curScore = gs.getCurrentScore();
		int maxScore = gs.getMaxScore();
		// Current score over best score, for example 150 of 300 gives 0.5. A best score of 0
		// reports 1.
		float round = maxScore != 0 ? (float) curScore / maxScore : 1;

		// Ties with the best score count as a new record, as long as the score is above 0.
		boolean isnewrecord = gs.getCurrentScore() >= gs.getMaxScore() && gs.getCurrentScore() > 0;
		MainGame.getPlatform()
			.reportDetails(isnewrecord, !gs.hasUnlockPending(), gs.hasAdsRevive(),
						gs.getAdsReviveCount(), gs.getCoinReviveCount(), "v2.5", gs.getItemUsed(), sessionTime,
						gs.getCoin(), gs.getHammerNum(), gs.getCurrentScore(), gs.getMaxScore(), round,
						gs.getIntValueOrOne("speedLevel"), SpeedManager.getSpeedLevel() + 50,
						maxTileValue(level), boardToString(level), countFilledCells(level),
						gs.getPTS(), gs.getTotalFinishCount(), gs.getMerge1(), gs.getMerge2(),
						gs.getMerge3(), gs.getMerge4(), gs.getMerge5p(),
						Difficulty.getRoundIndex(), Difficulty.getRoundLabel(), gs.getBlockDroped());
		// These resets come after the report so that the report carries this round's counts.
		gs.resetReviveCounts();
		gs.resetItemUsed();
		gs.resetMergeCounts();
		gs.resetBlockDroped();
		SpeedManager.resetSpeed();

		gameScreen.setReviveCount(0);
		// The existing panel and its labels are reused only for the same GameController; otherwise
		// a new panel replaces the instance.
		if (instance == null
			|| level != instance.level) {
			instance = new LevelInfo(group, level);
		}
		CoinCounter.getInstance().updateLabel(instance.coinNumLabel);
		group.addActor(instance.panel);

		Actor warnLine = gameScreen.getWarnLine();
		gameScreen.getBoard().freeze();
		// Five blinks of 0.1 s on and four of 0.2 s off, plus a 0.2 s pause, delay the panel by
		// 1.5 s.
		warnLine.addAction(Actions.sequence(
			Actions.alpha(1f, 0.1f), Actions.alpha(0f, 0.2f),
			Actions.alpha(1f, 0.1f), Actions.alpha(0f, 0.2f),
			Actions.alpha(1f, 0.1f), Actions.alpha(0f, 0.2f),
			Actions.alpha(1f, 0.1f), Actions.alpha(0f, 0.2f),
			Actions.alpha(1f, 0.1f), Actions.delay(0.2f),
			Actions.run(new Runnable() {

				@Override
				public void run () {
					// dismiss may have run during the blink, so the callback does nothing when the
					// instance is gone.
					if (instance == null || instance.panel == null) return;
					GameScreen.setCoinWidgetsVisible(false);
					PanelAnimations.showScorePanel(instance.panel);
					final Actor best = instance.innerPanel.findActor("best");
					best.setOrigin(Align.center);
					if (GameStorage.getInstance().getCurrentScore() >= GameStorage.getInstance().getMaxScore()
						&& GameStorage.getInstance().getCurrentScore() > 0) {
						// The badge starts at half size, appears after 1.15 s, pops to 1.48 and
						// settles at 1.0. The inner panel then gives a short squash to 0.98.
						best.setScale(0.5f);
						best.addAction(Actions.sequence(
							Actions.delay(1.15f, Actions.run(new Runnable(){
								public void run () {
									best.setVisible(true);
								}
							})),
							Actions.scaleTo(1.48f, 1.48f, 0.3f, Interpolation.pow2Out),
							Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.pow2In),
							Actions.run(new Runnable() {
								public void run () {
									if (instance == null) return;
									instance.innerPanel.addAction(Actions.sequence(
										Actions.scaleTo(0.98f, 0.98f, 0.07f, Interpolation.pow2Out),
										Actions.scaleTo(1.0f, 1.0f, 0.15f, Interpolation.pow2In)));
								}
							})));
					} else {
						best.setVisible(false);
					}
				}
			})));

		MainGame.getPlatform().logEvent("EnterGame", "LevelDetail", "LevelFinish");
	}
}
