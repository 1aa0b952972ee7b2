/*
 * Shows a coin reward popup when the player reaches a large tile value and then hands play back
 * through a ready popup. A single lazily built instance holds a scene2d group loaded from a UI
 * editor layout. The constructor swaps that layout's placeholder actors for a Card, Spine
 * animations and a firework particle, then adjustLayout fits everything to the viewport. open()
 * recomputes the coin multiplier from the tile value, attaches the group and sets the game state.
 * The one-times button calls reward() and the three-times button only starts a video, while gain()
 * pays triple; after the coin animation, close() drops the instance following a short delay, so
 * the next open() builds a fresh popup.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Card;
import com.melromex.game.actor.Coin;
import com.melromex.game.actor.MyParticleActor;
import com.melromex.game.data.BlockGenerateTool;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class RewardBigNumPopup {
	/**
	 * Shared popup, created on the first open() and set back to null by the delayed step in
	 * close(); getInstance() and isOpen() therefore see null between a close and the next open.
	 */
	private static RewardBigNumPopup instance = null;
	private Card card;
	MySpineGroup titleSpine;

	private Group root;
	private Label tipLabel;
	private Label claim1CoinLabel;
	private Label claim3CoinLabel;
	/**
	 * Set by the first payout so that reward() pays at most once per instance, even if a button is
	 * tapped again during the coin animation.
	 */
	private boolean rewarded = false;
	private MySpineGroup lightSpine;
	private MyParticleActor particleActor;
	/**
	 * Filled in by refreshReward; the one-times payout is multiplier * 20 coins and the
	 * three-times payout is multiplier * 60.
	 */
	private int multiplier = 0;

	/**
	 * Not added to root here; each payout attaches it to root's parent and removes it when its
	 * animation completes.
	 */
	private MySpineGroup coinSpine;

	private RewardBigNumPopup() {
		// The loaded group starts hidden and unattached; open() attaches it to a parent.
		root = AssetsUtils.getInstance().getManagerUIEditor("res/rewardBigNum_16.json").createGroup();
		root.setVisible(false);
		Image bigNum = (Image) root.findActor("bigNum");
		card = new Card();
		// The Card takes the placeholder image's position and name, so adjustLayout still
		// repositions it under the name "bigNum".
		card.setPosition(bigNum.getX(), bigNum.getY());
		bigNum.remove();
		card.setName("bigNum");
		root.addActor(card);

		Actor congrat = root.findActor("congratula");
		titleSpine = new MySpineGroup(MainGame.getSmr(), "spine/dice/ci.json");
		// Centred vertically on the removed placeholder; x is fixed at 366.
		titleSpine.setPosition(366, congrat.getY() + congrat.getHeight() / 2);
		titleSpine.setName("title");
		congrat.remove();
		root.addActor(titleSpine);

		// After 0.25 s the title plays "congratulations" once, then switches to the looping
		// "congratulations2". The listener is cleared on its first completion, so the switch
		// happens only once. The null checks keep the delayed code from touching a missing spine.
		titleSpine.addAction(Actions.delay(0.25F, Actions.run(new Runnable() {
			@Override
			public void run() {
				if (titleSpine != null) {
					titleSpine.getAnimationState().setAnimation(0, "congratulations", false);
					titleSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							if (titleSpine != null) {
								titleSpine.getAnimationState().clearListeners();
								titleSpine.getAnimationState().setAnimation(0, "congratulations2", true);
							}

						}
					});
				}
			}
		})));

		Image light = (Image) root.findActor("light");
		lightSpine = new MySpineGroup(MainGame.getSmr(), "spine/light/light2.json");
		lightSpine.setPosition(card.getX() + card.getWidth() / 2, card.getY() + card.getHeight() / 2);
		lightSpine.getAnimationState().setAnimation(0, "1024", true);
		// Inserting the spine before the placeholder and then removing it keeps the light at the
		// image's drawing depth, behind the card.
		root.addActorBefore(light, lightSpine);
		light.remove();
		lightSpine.setScale(0.4F);
		// The light grows from scale 0.4 to 0.8 over 1.5 s.
		lightSpine.addAction(Actions.scaleTo(0.8F, 0.8F, 1.5F));
		ParticleEffect particleEffect = AssetsUtils.getManager().get("particle/yanhua/yanhua", ParticleEffect.class);
		particleActor = new MyParticleActor(particleEffect);
		// Centred on the card and added after it, so the fireworks draw on top of the card; open()
		// starts the effect.
		particleActor.setPosition(card.getX() + card.getWidth() / 2, card.getY() + card.getHeight() / 2);
		root.addActorAfter(card, particleActor);

		claim1CoinLabel = (Label) root.findActor("cN1");
		claim3CoinLabel = (Label) root.findActor("cN2");
		tipLabel = (Label) root.findActor("tipNum");
		{
			coinSpine = new MySpineGroup(MainGame.getSmr(), "spine/coin/jibi.json");
			// Fixed position in layout units; adjustLayout shifts it separately because it is not
			// yet a child of root.
			coinSpine.setPosition(368, 580);
		}
		{
			Label coinNum = (Label) root.findActor("coinNum");
			// The balance shown here is the one before this popup's reward; the payouts animate
			// the increase into this label.
			coinNum.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getCoin()));
		}
		Group claim1Group = (Group) root.findActor("claim1");
		Group claim3Group = (Group) root.findActor("claim3");
		{
			claim1Group.setTouchable(Touchable.enabled);
			// When a video ad is ready, the triple button is brought forward and made touchable.
			// Otherwise the whole claim3 group is hidden, leaving only the one-times claim.
			if (MainGame.getDoodleHelper().hasAdsReady()) {
				claim3Group.toFront();
				claim3Group.setTouchable(Touchable.enabled);
				root.findActor("claim3_0").setVisible(false);
			} else {
				root.findActor("claim3").setVisible(false);
			}

		}

		claim1Group.addListener(new Button1Listener(claim1Group.findActor("claimTopBg")) {
			{
				setMessageActor(null, claim1Group.findActor("Claim_1"), null, null);

			}

			@Override
			public void touchUpEffect() {
				reward();

			}
		});
		claim3Group.addListener(new Button1Listener(claim3Group.findActor("claim3TopBg")) {
			{
				setMessageActor(null, claim3Group.findActor("3panel"), null, null);
			}

			@Override
			public void touchUpEffect() {
				// Pays nothing itself; the ad readiness is checked again at tap time, and the
				// tripled coins are granted in gain().
				if (MainGame.getDoodleHelper().hasAdsReady()) {
					MainGame.getDoodleHelper().flurry("View", "Ads_show", "Triple_Coin");
					MainGame.getDoodleHelper().adShow("show", "video", "blockVideo");
					MainGame.getDoodleHelper().showVideoAds();
				}
			}
		});
		adjustLayout();
	}

	/**
	 * The background is scaled, and the coin header actors move down by the viewport's vertical
	 * offset. Other actors move only when that offset is at least 1 in size.
	 */
	private void adjustLayout() {
		Actor bg = root.findActor("bg");
		bg.setScale(MainGame.getViewport().getModScale());

		for (String name : new String[] { "coinBg", "coinNum", "coinAdd", "coinTopBg" }) {
			Actor actor = root.findActor(name);
			if (actor != null) {
				actor.setY(actor.getY() - MainGame.getViewport().getModY());
			}

		}
		if (Math.abs(MainGame.getViewport().getModY()) < 1) {
			return;
		}
		float viewportModScale = MainGame.getChangeViewport().getModScale();
		for (Actor actor : root.getChildren().toArray()) {
			if (actor != null && actor.getName() != null) {
				// Every named child except the background and the coin header actors gets y *
				// scale + changeModY + (changeModY - modY). For example, y = 600, scale = 0.9,
				// changeModY = 100 and modY = 120 give 540 + 100 - 20 = 620.
				if (!actor.getName().equals("bg") && !actor.getName().startsWith("coin")) {
					actor.setY(1280 * viewportModScale * (actor.getY() / 1280) + MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
				}
			}
		}
		// The spines and the particle need their own lines because lightSpine and particleActor
		// get no name here, and coinSpine is not a child of root. Both the coin spine and the
		// particle get an extra 10 units, and the coin spine leaves out the plain changeModY term.
		coinSpine.setY(1280 * viewportModScale * (coinSpine.getY() / 1280) + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()) + 10);
		lightSpine.setY(1280 * viewportModScale * (lightSpine.getY() / 1280) + MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
		particleActor.setY(1280 * viewportModScale * (particleActor.getY() / 1280) + MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY() + 10));
	}

	public void reward() {
		if (rewarded) {
			return;
		}
		rewarded = true;
		// Disabling touch on the whole popup blocks the other claim button while the payout plays.
		root.setTouchable(Touchable.disabled);
		root.getParent().addActor(coinSpine);
		coinSpine.toFront();
		// Clearing listeners first drops any earlier completion handler, so only the one added
		// below runs.
		coinSpine.getAnimationState().clearListeners();
		// The animation variant is chosen by whether the vertical viewport offset exceeds 20 in
		// either direction.
		if (Math.abs(MainGame.getViewport().getModY()) > 20) {
			coinSpine.getAnimationState().setAnimation(0, "qianl_1520", false);
		} else {
			coinSpine.getAnimationState().setAnimation(0, "qianl_1280", false);
		}
		GameScreen.setCoinCupVisible(false);
		root.findActor("coinBg").setVisible(true);
		root.findActor("coinNum").setVisible(true);
		root.findActor("coinAdd").setVisible(true);
		// Adds multiplier * 20 coins, animated into the header label over 1.2 s; a 4096 tile gives
		// multiplier 3 and 60 coins.
		Coin.getInstance().addCoins((Label) root.findActor("coinNum"), multiplier * 20, 1.2F);
		coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				// When an interstitial is ready, closing is left to a ResumeAdGroup on the current
				// screen's stage; otherwise the popup closes right away. In both cases the coin
				// header is hidden again and the coin spine is detached.
				if (MainGame.getDoodleHelper().hasInterstitialAdsReady()) {
					ResumeAdGroup resumeAdGroup = new ResumeAdGroup();
					Screen screen = MainGame.getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).getStage().getRoot().addActor(resumeAdGroup);
					} else {
						((MenuScreen) screen).getStage().getRoot().addActor(resumeAdGroup);
					}
					resumeAdGroup.start();
				} else {
					close();

				}
				root.findActor("coinBg").setVisible(false);
				root.findActor("coinNum").setVisible(false);
				root.findActor("coinAdd").setVisible(false);
				coinSpine.getAnimationState().clearListeners();
				coinSpine.remove();
			}
		});
		// The coin sound is delayed 1 s to land partway through the coin animation rather than at
		// the tap.
		root.addAction(Actions.delay(1.0F, Actions.run(new Runnable() {
			@Override
			public void run() {
				SoundPlayer.instance.playsound("sound/coin.ogg");

			}
		})));
		reportCoinCollect("blockCoin", instance.multiplier * 20, "Normal");
	}

	/**
	 * Resets the multiplier on each call, because the loop below counts it up from zero.
	 */
	private void refreshReward(int maxNum) {
		multiplier = 0;
		card.setBgImage(AssetsUtils.getInstance().getCardsTexture(maxNum));
		tipLabel.setText("You just got a " + maxNum + "!");
		// one step for each power of two from 1024 up to maxNum
		int n = maxNum / 1024;
		// When n is 1, the loop stops after one more step; otherwise n is halved. For 4096, n goes
		// 4, 2, 1, 0, giving multiplier 3. Any value below 1024 gives n = 0, multiplier 0 and zero
		// coins.
		while (n != 0) {
			multiplier++;
			if (n == 1) {
				n--;
			} else {
				n = n / 2;
			}
		}
		claim1CoinLabel.setText("" + multiplier * 20);
		claim3CoinLabel.setText("" + multiplier * 60);
		// From multiplier 5 (16384) the tip text is nudged 5 units right, and from 8 (131072) it
		// is nudged 10.
		if (multiplier >= 8) {
			tipLabel.setX(tipLabel.getX() + 10);
		} else if (multiplier >= 5) {
			tipLabel.setX(tipLabel.getX() + 5);
		}
	}

	public static void open(Group parent, int maxNum) {
		if (instance == null) {
			instance = new RewardBigNumPopup();
		}
		instance.refreshReward(maxNum);
		parent.addActor(instance.root);
		instance.root.toFront();
		PopupUtils.openRewardBigNumPopup(instance.root);

		// While a tip is showing and the player owns hammers, the game state is left unchanged;
		// otherwise it becomes bigNumState.
		if (MainGame.getGameState() == GameState.showTipState && PreferencesUtil.getInstance().getHammerNum() > 0) {

		} else {
			MainGame.setGameState(GameState.bigNumState);
		}
		// Actions.after waits for the actions already queued on root, such as any opening
		// animation, before starting the fireworks.
		instance.root.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run() {
				if (instance != null && instance.particleActor != null) {
					instance.particleActor.getParticleEffect().start();
				}
			}
		})));
		MainGame.getDoodleHelper().highBlockScore(PreferencesUtil.getInstance().getPlayTimes(), MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f),
				maxNum, PreferencesUtil.getInstance().getBlockDropCount(), BlockGenerateTool.getMaxCardVal(), BlockGenerateTool.getSimpleChangedV(),
				BlockGenerateTool.getDifficultyLevel(), "v2.5", PreferencesUtil.getInstance().getCurrentScore());
	}

	public static boolean isOpen() {
		if (instance == null) {
			return false;
		}
		// Counts as open only while the group is attached to a parent, not merely while the
		// instance exists.
		if (instance.root != null && instance.root.getParent() != null) {
			return true;
		}
		return false;
	}

	public static void close() {
		// The same condition as in open() decides whether play returns to the tip state or to
		// pause and then a ready countdown.
		if (MainGame.getGameState() == GameState.showTipState && PreferencesUtil.getInstance().getHammerNum() > 0) {
			if (instance != null) {
				ReadyPopup.open(instance.root.getParent());

				ReadyPopup.ready();
				// Root is raised above the just-opened ready popup so its closing scale animation
				// stays visible.
				instance.root.toFront();
				PopupUtils.closeScaleMode(instance.root);
				((GameScreen) MainGame.getGame().getScreen()).getGameScreenGroup().findActor("speed1").addAction(Actions.delay(0.28F, Actions.run(new Runnable() {
					@Override
					public void run() {
						ReadyPopup.close();
						instance = null;
						AssetsUtils.getInstance().unloadManagerUIEditor("res/rewardBigNum_16.json");
					}
				})));
				MainGame.setGameState(GameState.showTipState);
			} else {
				// With no instance, any leftover group named "rewardBigNum_16" is removed from the
				// game screen's stage directly.
				Screen screen = MainGame.getGame().getScreen();
				if (screen instanceof GameScreen) {
					Actor actor = ((GameScreen) screen).getStage().getRoot().findActor("rewardBigNum_16");
					if (actor != null) {
						actor.remove();
					}
				}
				MainGame.setGameState(GameState.showTipState);
			}

		} else {
			MainGame.setGameState(GameState.pauseState);
			if (instance != null) {
				ReadyPopup.open(instance.root.getParent());

				ReadyPopup.ready();
				instance.root.toFront();
				PopupUtils.closeScaleMode(instance.root);
				((GameScreen) MainGame.getGame().getScreen()).getGameScreenGroup().findActor("speed1").addAction(Actions.delay(0.28F, Actions.run(new Runnable() {
					@Override
					public void run() {
						ReadyPopup.start();
						instance = null;
						AssetsUtils.getInstance().unloadManagerUIEditor("res/rewardBigNum_16.json");
					}
				})));

			} else {
				Screen screen = MainGame.getGame().getScreen();
				if (screen instanceof GameScreen) {
					Actor actor = ((GameScreen) screen).getStage().getRoot().findActor("rewardBigNum_16");
					if (actor != null) {
						actor.remove();
					}
				}
			}

		}
		GameScreen.setCoinCupVisible(true);
	}

	public static void gain()
	{
		if(instance != null)
		{
			instance.root.setTouchable(Touchable.disabled);
			// Setting rewarded also stops the one-times button from paying after the tripled
			// reward.
			instance.rewarded = true;
			instance.root.getParent().addActor(instance.coinSpine);
			instance.coinSpine.toFront();
			MainGame.getDoodleHelper().flurry("View", "Ads_show", "Triple_Coin_Completed");
			instance.coinSpine.getAnimationState().clearListeners();
			if(Math.abs(MainGame.getViewport().getModY()) >20)
			{
				instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1520",false);
			}else{
				instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1280", false);
			}
			GameScreen.setCoinCupVisible(false);
			instance.root.findActor("coinBg").setVisible(true);
			instance.root.findActor("coinNum").setVisible(true);
			instance.root.findActor("coinAdd").setVisible(true);
			// Pays three times the one-times amount: 180 coins for a 4096 tile.
			Coin.getInstance().addCoins((Label)instance.root.findActor("coinNum"),instance.multiplier*60, 1.2F);
			instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					super.complete(entry);
					// close() clears the instance only after its 0.28 s delay, so the instance is
					// normally still present for the cleanup below.
					close();
					if(instance != null)
					{
						instance.coinSpine.getAnimationState().clearListeners();
						instance.coinSpine.remove();
					}
				}
			});

			instance.root.addAction(Actions.delay(1.0F, Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundPlayer.instance.playsound("sound/coin.ogg");

				}
			})));
			reportCoinCollect("blockCoinx3", instance.multiplier * 60, "Video");
		}else{
			// With no popup open, a throwaway popup is built only to compute the multiplier from
			// the stored maximum tile. The coins are added with no label and zero duration before
			// closing.
			RewardBigNumPopup tempPopup = new RewardBigNumPopup();
			tempPopup.refreshReward(PreferencesUtil.getInstance().findMaxNum());
			Coin.getInstance().addCoins(null,tempPopup.multiplier*60,0);
			close();
		}
	}


	public static RewardBigNumPopup getInstance() {
		return instance;
	}

	// reports the collected coins through the doodle helper
	private static void reportCoinCollect(String source, int num, String level) {
		// Besides the source, amount and level, it sends the current hammer count, coin balance,
		// play count, total play time rounded up to minutes, current and best score, and the
		// largest tile.
		MainGame.getDoodleHelper().itemCollect("Coin", source, num, level, "blockBonus"
				, PreferencesUtil.getInstance().getHammerNum(), PreferencesUtil.getInstance().getCoin(),
				"v2.5", true, PreferencesUtil.getInstance().getPlayTimes(), MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f), PreferencesUtil.getInstance().getCurrentScore(),
				PreferencesUtil.getInstance().getMaxScore(), PreferencesUtil.getInstance().findMaxNum());
	}
}
