/*
 * Shows a revive offer when a run ends, letting the player resume by spending coins or by watching
 * a video, or close it and go to the game-over popup. A single static instance holds the group
 * built from a UI layout file. open and openFromMedal reuse that instance unless a different
 * GameScreen is passed, pick the coin button's listener to match the current balance, and hide the
 * video option once three revives have been used. A successful coin spend, or gain() after a
 * video, resumes the logic, raises the revive count, saves and calls close. close animates the
 * popup out, then clears the instance and unloads the layout, so the next open builds a fresh
 * popup.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.DoodleHelper;
import com.melromex.game.Logic;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
import com.melromex.game.data.BlockGenerateTool;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.res.Config;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;
import com.melromex.game.utils.SpeedControlUtil;

public class RevivePopup {
	/**
	 * The one live popup; it is null until the first open and becomes null again when close's
	 * deferred runnable runs.
	 */
	static RevivePopup instance;
	/**
	 * Every widget is looked up by name under this group, and isOpen tests whether it has a
	 * parent.
	 */
	Group root;
	private Label maxScoreLabel;
	private Label currentScoreLabel;
	/**
	 * The screen this popup was built for; open rebuilds the popup when it is handed a different
	 * screen.
	 */
	GameScreen gameScreen;
	Group parentGroup;

	/**
	 * Shows the coin balance and is passed to useCoins and updateShow so they can refresh it.
	 */
	Label coinNumLabel;
	/**
	 * Holds one child per revive price, named by that price's decimal digits; open makes the
	 * current price's child visible.
	 */
	Group costPanel;

	/**
	 * Each findActor name used here must exist in the layout, because the results are used without
	 * null checks.
	 */
	private RevivePopup(final Group parentGroup, final GameScreen gameScreen) {
		root = AssetsUtils.getInstance().getManagerUIEditor("res/revive_11.json").createGroup();
		root.setVisible(false);
		this.gameScreen = gameScreen;
		this.parentGroup = parentGroup;
		maxScoreLabel = (Label) root.findActor("maxScore");
		currentScoreLabel = (Label) root.findActor("currentScore");
		coinNumLabel = (Label) root.findActor("coinNum");
		costPanel = (Group) root.findActor("100panel");

		// The best score feeds both the label text and the digit count that adjustLayout uses to
		// shift the label.
		int max = PreferencesUtil.getInstance().getMaxScore();
		maxScoreLabel.setText("Best score: " + NumberShowUtil.NumberFormat(max));
		currentScoreLabel.setText(NumberShowUtil.NumberFormat(gameScreen.getLogic().getCurrentScore()));

		adjustLayout(max);

		Image closeCp = (Image) root.findActor("closeBt");
		Image useCoinCp = (Image) root.findActor("useCoin");

		Image freeCp = (Image) root.findActor("freeBt");
		Image coinCp = (Image) root.findActor("coinBg");

		closeCp.setTouchable(Touchable.enabled);
		useCoinCp.setTouchable(Touchable.enabled);
		coinCp.setTouchable(Touchable.enabled);

		// Ad readiness is checked only at construction; when ready, the "freeBt"/"freepanel" pair
		// is raised and the "_0" pair hidden, otherwise the active pair is hidden and the "_0"
		// pair stays.
		if (MainGame.getDoodleHelper().hasAdsReady()) {
			freeCp.toFront();
			freeCp.setTouchable(Touchable.enabled);
			root.findActor("freepanel").toFront();
			root.findActor("freeTopBg").toFront();
			root.findActor("freeBt_0").setVisible(false);
			root.findActor("freepanel_0").setVisible(false);
		} else {
			root.findActor("freeBt").setVisible(false);
			root.findActor("freepanel").setVisible(false);
		}

		// Stored for open to attach when the balance is below the price. A tap re-checks the
		// balance, so coins gained in the meantime let the revive go ahead.
		useCoinListener = new Button1Listener(root.findActor("useCoinTopBg")) {
			{
				setMessageActor(null, costPanel, null, null);
			}

			@Override
			public void touchUpEffect() {
				MainGame.getDoodleHelper().flurry("ButtonClick", "Revive", "coinRevive");
				MainGame.getDoodleHelper().buttonPressed("revive", "coin",
						PreferencesUtil.getInstance().getPlayTimes());
				// resumeTimes indexes the price table, so it must stay a valid index into
				// Config.resumeCoinBase.
				if (PreferencesUtil.getInstance().getCoin() >= Config.resumeCoinBase[gameScreen.getResumeTimes()]) {

					// Swaps in a spending listener so that later taps on this button skip the
					// balance check.
					Image useCoinCp = (Image) root.findActor("useCoin");
					useCoinCp.clearListeners();
					useCoinCp.addListener(new Button1Listener(root.findActor("useCoinTopBg")) {
						{
							setMessageActor(null, root.findActor("btCoin"), costPanel, null);
						}

						public void touchUpEffect() {
							Coin coin = Coin.getInstance();
							Logic logic = gameScreen.getLogic();
							// The revive runs only when useCoins returns true; price is read
							// before setResumeTimes, so it is the price just paid.
							if (coin.useCoins(Config.resumeCoinBase[gameScreen.getResumeTimes()], coinNumLabel)) {
								int price = Config.resumeCoinBase[gameScreen.getResumeTimes()];
								MainGame.getDoodleHelper().itemUsed(PreferencesUtil.getInstance().getPlayTimes(),
										"Coin", "Coin", price,
										MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f),
										"buyRevive", "buyRevive" + price, PreferencesUtil.getInstance().getCoin(),
										"v2.5", PreferencesUtil.getInstance().getCurrentScore(),
										PreferencesUtil.getInstance().getMaxScore(),
										PreferencesUtil.getInstance().findMaxNum(), 0, 0);
								logic.gameResume();
								gameScreen.setOver(false);
								gameScreen.warn(false);
								// The increment moves the next revive to the next entry of the
								// price table.
								gameScreen.setResumeTimes(gameScreen.getResumeTimes() + 1);
								PreferencesUtil.getInstance().addCoinReviveCount();
								logic.saveGameData();
								PreferencesUtil.getInstance().flushGameData();
								RevivePopup.close();
							}
						}
					});

					Coin coin = Coin.getInstance();
					Logic logic = gameScreen.getLogic();
					// Spends on this same tap as well, so the player doesn't need to tap a second
					// time after the listener swap.
					if (coin.useCoins(Config.resumeCoinBase[gameScreen.getResumeTimes()], coinNumLabel)) {
						int price = Config.resumeCoinBase[gameScreen.getResumeTimes()];
						MainGame.getDoodleHelper().itemUsed(PreferencesUtil.getInstance().getPlayTimes(), "Coin",
								"Coin", price,
								MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), "buyRevive",
								"buyRevive" + price, PreferencesUtil.getInstance().getCoin(), "v2.5",
								PreferencesUtil.getInstance().getCurrentScore(),
								PreferencesUtil.getInstance().getMaxScore(),
								PreferencesUtil.getInstance().findMaxNum(), 0, 0);
						logic.gameResume();
						gameScreen.setOver(false);
						gameScreen.warn(false);
						gameScreen.setResumeTimes(gameScreen.getResumeTimes() + 1);
						PreferencesUtil.getInstance().addCoinReviveCount();
						logic.saveGameData();
						PreferencesUtil.getInstance().flushGameData();
						RevivePopup.close();
					}
				} else {
					// Not enough coins: the coin-gain popup opens over this popup's root, which
					// stays open.
					GainCoinPopup.open(root, false);
				}
			}
		};

		// The balance widget opens the coin-gain popup whatever the balance is.
		coinCp.addListener(new Button1Listener(root.findActor("coinTopBg")) {
			{
				setMessageActor(null, root.findActor("coinAdd"), null, null);

			}

			public void touchUpEffect() {
				super.touchUpEffect();
				GainCoinPopup.open(root, false);

			}

		});

		// Closes this popup first, then opens the game-over popup on the original parent with the
		// screen's logic.
		closeCp.addListener(new Button1Listener(root.findActor("closeTopBg")) {
			{
				setMessageActor(null, root.findActor("closeIma"), null, null);
			}

			@Override
			public void touchUpEffect() {
				MainGame.getDoodleHelper().flurry("ButtonClick", "Revive", "reviveClose");
				MainGame.getDoodleHelper().buttonPressed("revive", "exit",
						PreferencesUtil.getInstance().getPlayTimes());
				RevivePopup.close();
				GameOverPopup.open(parentGroup, gameScreen.getLogic());
			}
		});

		// Ad readiness is checked again at tap time. The revive itself happens later in gain(),
		// not in this listener.
		freeCp.addListener(new Button1Listener(root.findActor("freeTopBg")) {
			{
				setMessageActor(null, root.findActor("freepanel"), null, null);
			}

			@Override
			public void touchUpEffect() {
				MainGame.getDoodleHelper().buttonPressed("revive", "video",
						PreferencesUtil.getInstance().getPlayTimes());
				MainGame.getDoodleHelper().flurry("ButtonClick", "Revive", "videoRevive");
				DoodleHelper helper = MainGame.getDoodleHelper();
				if (helper.hasAdsReady()) {
					helper.flurry("View", "Ads_show", "Revive");
					helper.adShow("show", "video", "reviveVideo");
					helper.showVideoAds();
				}
			}
		});

		useCoinCp.addListener(new Button1Listener(root.findActor("useCoinTopBg")) {
			{
				setMessageActor(null, costPanel, null, null);
			}

			@Override
			public void touchUpEffect() {
				MainGame.getDoodleHelper().flurry("ButtonClick", "Revive", "coinRevive");
				MainGame.getDoodleHelper().buttonPressed("revive", "coin",
						PreferencesUtil.getInstance().getPlayTimes());
				Coin coin = Coin.getInstance();
				Logic logic = gameScreen.getLogic();
				// Same spend-and-revive order as the listener above: resume, clear over and warn,
				// raise resumeTimes, record, save, flush, close.
				if (coin.useCoins(Config.resumeCoinBase[gameScreen.getResumeTimes()], coinNumLabel)) {
					int price = Config.resumeCoinBase[gameScreen.getResumeTimes()];
					MainGame.getDoodleHelper().itemUsed(PreferencesUtil.getInstance().getPlayTimes(), "Coin", "Coin",
							price, MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), "buyRevive",
							"buyRevive" + price, PreferencesUtil.getInstance().getCoin(), "v2.5",
							PreferencesUtil.getInstance().getCurrentScore(),
							PreferencesUtil.getInstance().getMaxScore(),
							PreferencesUtil.getInstance().findMaxNum(), 0, 0);
					logic.gameResume();
					gameScreen.setOver(false);
					gameScreen.warn(false);
					gameScreen.setResumeTimes(gameScreen.getResumeTimes() + 1);
					PreferencesUtil.getInstance().addCoinReviveCount();
					logic.saveGameData();
					PreferencesUtil.getInstance().flushGameData();
					RevivePopup.close();
				}
			}
		});

		// An AB-test value of 1 logs under one event name, and any other value under the other.
		if (PreferencesUtil.getInstance().getABTest() == 1) {
			logDifficulty("Difficulty_v2.5");
		} else {
			logDifficulty("Difficulty_v2.4");
		}
	}

	/**
	 * Bands the current score against the controlMaxScore property at 1/3, 2/3, 1 and 11/9 of it.
	 * With 900 the bounds are 300, 600, 900 and 1100, so 250 gives Easy1, 650 gives Hard, 1000
	 * gives Random and 1100 gives ForceEnd. A property of 0 makes every bound 0, so a score of 0
	 * gives ForceEnd.
	 */
	private static void logDifficulty(String event) {
		int controlMaxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");
		float bandFactor = 0.33333334f;
		float score = PreferencesUtil.getInstance().getCurrentScore();
		if (score < bandFactor * controlMaxScore) {
			MainGame.getDoodleHelper().flurry(event, "gameEndPeriod", "Easy1");
		} else {
			bandFactor = 0.6666667f;
			if (score < bandFactor * controlMaxScore) {
				MainGame.getDoodleHelper().flurry(event, "gameEndPeriod", "Easy2");
			} else {
				bandFactor = 1.0f;
				if (score < bandFactor * controlMaxScore) {
					MainGame.getDoodleHelper().flurry(event, "gameEndPeriod", "Hard");
				} else {
					bandFactor = 1.2222222f;
					if (score < bandFactor * controlMaxScore) {
						MainGame.getDoodleHelper().flurry(event, "gameEndPeriod", "Random");
					} else {
						MainGame.getDoodleHelper().flurry(event, "gameEndPeriod", "ForceEnd");
					}
				}
			}
		}
	}

	private void adjustLayout(int max) {
		// The background is scaled by the viewport's scale factor and excluded from the vertical
		// shifts below.
		root.findActor("bg").setScale(MainGame.getViewport().getModScale());
		String coinCpName[] = { "coinBg", "coinNum", "coinAdd", "coinTopBg" };

		// Counts decimal digits by repeated division by ten; a best score of 0 gives 0 digits.
		int digit = 0;
		int rest = max;
		while (rest != 0) {
			rest = rest / 10;
			digit++;
		}

		// shift the best score left by 10 px for each digit beyond four
		int offset = digit - 4;

		// Fewer than four digits make the offset negative and move the label right instead: 987
		// moves it 10 px right, 0 moves it 40 px right, and 123456 moves it 20 px left.
		maxScoreLabel.setX(maxScoreLabel.getX() - offset * 10);
		Actor cp = root.findActor("maxScoreIma");
		cp.setX(cp.getX() - offset * 10);

		// The coin widgets are always moved down by the viewport's modY; a name missing from the
		// layout is skipped.
		for (String name : coinCpName) {
			cp = root.findActor(name);
			if (cp != null) {
				cp.setY(cp.getY() - MainGame.getViewport().getModY());
			}
		}

		// Below one pixel of vertical offset, the remaining children keep their layout positions.
		if (Math.abs(MainGame.getViewport().getModY()) < 1.0f) {
			return;
		}

		// Each named child except the background and the "coin" widgets is shifted by the
		// difference between the two viewports' modY values; unnamed children are left alone.
		for (Actor child : root.getChildren().toArray()) {
			if (child != null && child.getName() != null && !child.getName().equals("bg")) {
				if (child.getName().startsWith("coin")) {
					continue;
				}

				child.setY(child.getY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
			}
		}

	}

	/**
	 * Assigned in the constructor and attached by the open methods when the balance is short.
	 */
	private Button1Listener useCoinListener;

	/**
	 * Works like open, except that it shows the popup through PopupUtils.openRevivePageFromMedal.
	 */
	public static void openFromMedal(Group parent, GameScreen gameScreen) {
		// A second call while the root is attached does nothing.
		if (isOpen()) {
			return;
		}
		// The popup is rebuilt only when none exists or the screen differs; otherwise earlier
		// widget changes carry over.
		if (instance == null || gameScreen != instance.gameScreen) {
			instance = new RevivePopup(parent, gameScreen);
		}

		// Looks up the cost child whose name is the current price written as digits and shows it;
		// the other price children are left as they are.
		instance.costPanel.findActor("" + Config.resumeCoinBase[gameScreen.getResumeTimes()]).setVisible(true);
		Coin.getInstance().updateShow(instance.coinNumLabel);

		// clearListeners runs in both branches, so exactly one coin listener reacts to taps.
		if (PreferencesUtil.getInstance().getCoin() < Config.resumeCoinBase[gameScreen.getResumeTimes()]) {
			Image useCoinCp = (Image) instance.root.findActor("useCoin");
			useCoinCp.clearListeners();
			useCoinCp.addListener(instance.useCoinListener);
		} else {
			Image useCoinCp = (Image) instance.root.findActor("useCoin");
			useCoinCp.clearListeners();
			useCoinCp.addListener(new Button1Listener(instance.root.findActor("useCoinTopBg")) {
				{
					setMessageActor(null, instance.costPanel, null, null);
				}

				@Override
				public void touchUpEffect() {
					MainGame.getDoodleHelper().flurry("ButtonClick", "Revive", "coinRevive");
					MainGame.getDoodleHelper().buttonPressed("revive", "coin",
							PreferencesUtil.getInstance().getPlayTimes());
					// The instance may already have been cleared by close's deferred runnable, so
					// everything below goes through instance rather than captured values.
					if (instance == null) {
						return;
					}
					Coin coin = Coin.getInstance();
					Logic logic = instance.gameScreen.getLogic();
					if (coin.useCoins(Config.resumeCoinBase[instance.gameScreen.getResumeTimes()],
							instance.coinNumLabel)) {
						int price = Config.resumeCoinBase[instance.gameScreen.getResumeTimes()];
						MainGame.getDoodleHelper().itemUsed(PreferencesUtil.getInstance().getPlayTimes(), "Coin",
								"Coin", price,
								MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), "buyRevive",
								"buyRevive" + price, PreferencesUtil.getInstance().getCoin(), "v2.5",
								PreferencesUtil.getInstance().getCurrentScore(),
								PreferencesUtil.getInstance().getMaxScore(),
								PreferencesUtil.getInstance().findMaxNum(), 0, 0);
						logic.gameResume();
						instance.gameScreen.setOver(false);
						instance.gameScreen.warn(false);
						instance.gameScreen.setResumeTimes(instance.gameScreen.getResumeTimes() + 1);
						PreferencesUtil.getInstance().addCoinReviveCount();
						logic.saveGameData();
						PreferencesUtil.getInstance().flushGameData();
						RevivePopup.close();
					}
				}
			});
		}
		Image freeCp = (Image) instance.root.findActor("freeBt");
		// After three revives, every video-revive widget is hidden and the coin button is widened
		// and centred.
		if (gameScreen.getResumeTimes() == 3) {
			instance.root.findActor("freepanel").setVisible(false);
			instance.root.findActor("freepanel_0").setVisible(false);
			instance.root.findActor("freeBt_0").setVisible(false);

			freeCp.setVisible(false);

			Image useCoinCp = (Image) instance.root.findActor("useCoin");
			// off is half the gap between the coin and video buttons plus 10; for example x 400
			// and 100 give 160. Only costPanel keeps this shift, because the button and its top
			// background are then centred at x 361.
			float off = (useCoinCp.getX() - freeCp.getX()) / 2 + 10;
			useCoinCp.setX(useCoinCp.getX() - off);
			instance.costPanel.setX(instance.costPanel.getX() - off);
			Actor bg = instance.root.findActor("useCoinTopBg");
			bg.setX(bg.getX() - off);

			useCoinCp.setSize(422, 101);
			bg.setSize(410, 90);
			useCoinCp.setX(361, Align.center);
			bg.setX(361, Align.center);
		} else {
			// The video button follows freepanel, which the constructor hid when no ad was ready.
			freeCp.setVisible(instance.root.findActor("freepanel").isVisible());
		}

		// Attaching the root is what makes isOpen return true.
		parent.addActor(instance.root);
		PopupUtils.openRevivePageFromMedal(instance.root);
		// These score events are sent only when no revive has been used yet; the first-play event
		// is sent only on the first play.
		if (gameScreen.getResumeTimes() == 0) {// 第一次复活
			if (PreferencesUtil.getInstance().getPlayTimes() == 1) {
				MainGame.getDoodleHelper().flurry("FirstGamePlay", "FirstPlay_Score", gameScreen.getNumString());
			}
			MainGame.getDoodleHelper().flurry("TotalGamePlay", "HighestScore_NoDie", gameScreen.getNumString());
		}
		// The coin cup stays hidden while the popup is up; close shows it again.
		GameScreen.setCoinCupVisible(false);
		logEnterRevive(gameScreen);
	}

	/**
	 * Shows the popup through PopupUtils.openRevivePage and otherwise follows the same steps as
	 * openFromMedal.
	 */
	public static void open(Group parent, final GameScreen gameScreen) {
		if (isOpen()) {
			return;
		}
		if (instance == null || gameScreen != instance.gameScreen) {
			instance = new RevivePopup(parent, gameScreen);
		}

		instance.costPanel.findActor("" + Config.resumeCoinBase[gameScreen.getResumeTimes()]).setVisible(true);
		Coin.getInstance().updateShow(instance.coinNumLabel);

		if (PreferencesUtil.getInstance().getCoin() < Config.resumeCoinBase[gameScreen.getResumeTimes()]) {
			Image useCoinCp = (Image) instance.root.findActor("useCoin");
			useCoinCp.clearListeners();
			useCoinCp.addListener(instance.useCoinListener);
		} else {
			Image useCoinCp = (Image) instance.root.findActor("useCoin");
			useCoinCp.clearListeners();
			useCoinCp.addListener(new Button1Listener(instance.root.findActor("useCoinTopBg")) {
				{
					setMessageActor(null, instance.costPanel, null, null);
				}

				@Override
				public void touchUpEffect() {
					MainGame.getDoodleHelper().flurry("ButtonClick", "Revive", "coinRevive");
					MainGame.getDoodleHelper().buttonPressed("revive", "coin",
							PreferencesUtil.getInstance().getPlayTimes());
					if (instance == null) {
						return;
					}
					Coin coin = Coin.getInstance();
					Logic logic = instance.gameScreen.getLogic();
					if (coin.useCoins(Config.resumeCoinBase[instance.gameScreen.getResumeTimes()],
							instance.coinNumLabel)) {
						int price = Config.resumeCoinBase[instance.gameScreen.getResumeTimes()];
						MainGame.getDoodleHelper().itemUsed(PreferencesUtil.getInstance().getPlayTimes(), "Coin",
								"Coin", price,
								MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), "buyRevive",
								"buyRevive" + price, PreferencesUtil.getInstance().getCoin(), "v2.5",
								PreferencesUtil.getInstance().getCurrentScore(),
								PreferencesUtil.getInstance().getMaxScore(),
								PreferencesUtil.getInstance().findMaxNum(), 0, 0);
						logic.gameResume();
						instance.gameScreen.setOver(false);
						instance.gameScreen.warn(false);
						instance.gameScreen.setResumeTimes(instance.gameScreen.getResumeTimes() + 1);
						PreferencesUtil.getInstance().addCoinReviveCount();
						logic.saveGameData();
						PreferencesUtil.getInstance().flushGameData();
						RevivePopup.close();
					}
				}
			});
		}
		Image freeCp = (Image) instance.root.findActor("freeBt");
		if (gameScreen.getResumeTimes() == 3) {
			instance.root.findActor("freepanel").setVisible(false);
			instance.root.findActor("freepanel_0").setVisible(false);
			instance.root.findActor("freeBt_0").setVisible(false);

			freeCp.setVisible(false);

			Image useCoinCp = (Image) instance.root.findActor("useCoin");
			float off = (useCoinCp.getX() - freeCp.getX()) / 2 + 10;
			useCoinCp.setX(useCoinCp.getX() - off);
			instance.costPanel.setX(instance.costPanel.getX() - off);
			Actor bg = instance.root.findActor("useCoinTopBg");
			bg.setX(bg.getX() - off);

			useCoinCp.setSize(422, 101);
			bg.setSize(410, 90);
			useCoinCp.setX(361, Align.center);
			bg.setX(361, Align.center);
		} else {
			freeCp.setVisible(instance.root.findActor("freepanel").isVisible());
		}

		parent.addActor(instance.root);
		PopupUtils.openRevivePage(instance.root);
		if (gameScreen.getResumeTimes() == 0) {// 第一次复活
			if (PreferencesUtil.getInstance().getPlayTimes() == 1) {
				MainGame.getDoodleHelper().flurry("FirstGamePlay", "FirstPlay_Score", gameScreen.getNumString());
			}
			MainGame.getDoodleHelper().flurry("TotalGamePlay", "HighestScore_NoDie", gameScreen.getNumString());
		}
		GameScreen.setCoinCupVisible(false);
		logEnterRevive(gameScreen);
	}

	/**
	 * Returns false when there is no instance, and true only while the root is attached to a
	 * parent.
	 */
	public static boolean isOpen() {
		if (instance == null) {
			return false;
		}
		return instance.root.getParent() != null;
	}

	/**
	 * Applies a revive after a video. It raises resumeTimes, so the next price entry and the
	 * three-revive limit apply, then saves and closes. Does nothing when no popup instance exists.
	 */
	public static void gain() {
		if (instance != null) {
			PreferencesUtil.getInstance().addAdsReviveCount();
			instance.gameScreen.getLogic().gameResume();
			instance.gameScreen.setOver(false);
			instance.gameScreen.setResumeTimes(instance.gameScreen.getResumeTimes() + 1);
			instance.gameScreen.getLogic().saveGameData();
			MainGame.getDoodleHelper().flurry("View", "Ads_show", "Revive_Completed");
			RevivePopup.close();
		}
	}

	/**
	 * Starts the closing animation and then queues a runnable after the root's current actions, so
	 * the instance is cleared and the layout unloaded only once the animation has finished. The
	 * coin cup is shown at once, not after the animation.
	 */
	public static void close() {
		if (instance != null) {
			PopupUtils.closeScaleAlphaMode(instance.root);
			instance.root.addAction(Actions.after(Actions.run(new Runnable() {
				@Override
				public void run() {
					if (instance != null) {
						instance = null;
						AssetsUtils.getInstance().unloadManagerUIEditor("res/revive_11.json");
					}
				}
			})));
			GameScreen.setCoinCupVisible(true);
		}
	}

	/**
	 * proportion is score divided by best score, or 1 when the best is 0; for example 300 and 1200
	 * give 0.25. It counts as a high score only when the score is positive and at least the best,
	 * so 0 and 0 is not one. Play time is sent in whole minutes rounded up, so 61 seconds gives 2.
	 */
	private static void logEnterRevive(GameScreen gameScreen) {
		PreferencesUtil pu = PreferencesUtil.getInstance();
		int max = pu.getMaxScore();
		int score = pu.getCurrentScore();
		float proportion = 1;
		if (max != 0) {
			proportion = score / (float) max;
		}
		boolean isHighScore = score >= max && score > 0;
		Logic logic = gameScreen.getLogic();
		MainGame.getDoodleHelper().enterRevive(isHighScore, !pu.getNextNumLockState(), pu.isAdsRevive(),
				pu.getAdsReviveCount(), pu.getCoinReviveCount(), "v2.5", pu.getItemUsed(),
				MathUtils.ceil(gameScreen.getPlayTotalTime() / 60f), pu.getCoin(), pu.getHammerNum(), score, max,
				proportion, pu.readSpeedData("speedLevel"), SpeedControlUtil.getSpeedLevel() + 50,
				GameOverPopup.getMaxBlockValue(logic), GameOverPopup.getDataString(logic),
				GameOverPopup.getNonZeroBlock(logic), BlockGenerateTool.getMaxCardVal(),
				BlockGenerateTool.getSimpleChangedV(), BlockGenerateTool.getDifficultyLevel(), pu.getPlayTimes());
	}
}
