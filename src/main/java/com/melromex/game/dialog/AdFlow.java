/*
 * Shows a reward panel for a large card value and pays out coins through one of two claim paths.
 * show() builds the shared instance on first use, sets the card, text and coin amounts through
 * setReward, attaches the panel to the given group, plays the entrance animation and reports level
 * stats. claimCoins pays count*20 coins and onTripleCoin pays count*60; each plays a coin Spine
 * animation whose completion leads to finish() or an overlay. finish() picks the next game mode,
 * fades the panel out and clears the static instance after a short delay. Both claim paths disable
 * touch on the panel and set closing, and claimCoins returns early once closing is set.
 */
package com.melromex.game.dialog;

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
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.atlas.CoinAnimation;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.board.ParticleActor;
import com.melromex.game.board.TextureActor;
import com.melromex.game.board2.Difficulty;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.sound.SoundManager;
import common.util.text.NumberFormatter;

public class AdFlow {

	/**
	 * The single shared panel. show() sets it, and finish() clears it in its delayed step, or at
	 * once when the screen is not a GameScreen. Null therefore means no panel is open or one has
	 * just closed.
	 */
	private static AdFlow instance = null;
	private Group root;
	/**
	 * Card image that takes the place of the layout's "bigNum" image; the light and the particles
	 * are centred on it.
	 */
	private TextureActor bigNum;
	private CoinAnimation titleSpine;
	private CoinAnimation lightSpine;
	private ParticleActor particles;
	private Label firstLabel, secondLabel, tipLabel;

	private CoinAnimation coinSpine;

	/**
	 * Set by either claim path; once true, claimCoins ignores further calls.
	 */
	boolean closing = false;

	/**
	 * Reward steps computed by setReward; the normal claim pays count*20 coins and the triple
	 * claim count*60.
	 */
	private int count = 0;

    private AdFlow()
	{
        ResourceManager rm = ResourceManager.getInstance();
        
        root = rm.loadUi("res/rewardBigNum_16.json").createGroup();
        root.setVisible(false);
        
        // The placeholder is only read for its position and then removed, so bigNum sits where the
        // layout put the image.
        final Image bigImg = root.findActor("bigNum");
        bigNum = new TextureActor();
        bigNum.setPosition(bigImg.getX(), bigImg.getY());
        bigImg.remove();
        bigNum.setName("bigNum");
        root.addActor(bigNum);

        final Actor congrat = root.findActor("congratula");
        titleSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/dice/ci.json");
        titleSpine.setPosition(366 , congrat.getY() + congrat.getHeight() / 2);
        titleSpine.setName("title");
        congrat.remove();
        root.addActor(titleSpine);
        // The one-shot title animation starts after 0.25 s. Its completion listener clears all
        // listeners and then switches to the looping animation, so the switch happens only once.
        // The null checks guard these delayed callbacks.
        titleSpine.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
			@Override
            public void run() {
				if(titleSpine != null) {
					titleSpine.getAnimationState().setAnimation(0, "congratulations", false);
					titleSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
						@Override
						public void complete(AnimationState.TrackEntry entry) {
							if(titleSpine != null) {
								titleSpine.getAnimationState().clearListeners();
								titleSpine.getAnimationState().setAnimation(0, "congratulations2", true);
							}
						}
					});
				}
            }
        })));

        final Image l = root.findActor("light");
        lightSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/light/light2.json");
        lightSpine.setPosition(bigNum.getX() + bigNum.getWidth() / 2, bigNum.getY() + bigNum.getHeight() / 2);
        lightSpine.getAnimationState().setAnimation(0, "1024", true);
        // Inserting before the placeholder keeps the light at the placeholder's place in draw
        // order, behind the card.
        root.addActorBefore(l, lightSpine);
        l.remove();
        // The light starts at 0.4 scale and grows to 0.8 over 1.5 s.
        lightSpine.setScale(0.4f);
        lightSpine.addAction(Actions.scaleTo(0.8f, 0.8f, 1.5f));

        ParticleEffect pe = ResourceManager.getAssetManager().get("particle/yanhua/yanhua", ParticleEffect.class);
        particles = new ParticleActor(pe);
        particles.setPosition(bigNum.getX() + bigNum.getWidth() / 2, bigNum.getY() + bigNum.getHeight() / 2);
        
        // Added directly after the card so the particles draw just above it.
        root.addActorAfter(bigNum, particles);

        firstLabel = root.findActor("cN1");
        secondLabel = root.findActor("cN2");
        tipLabel = root.findActor("tipNum");
        // The coin animation is not added to root here. The claim paths add it to root's parent so
        // that it draws above the whole panel.
        coinSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/coin/jibi.json");
        coinSpine.setPosition(368, 580);
        ((Label)root.findActor("coinNum")).setText(NumberFormatter.format(
            GameStorage.getInstance().getCoin()));

        Group orig = root.findActor("claim1");
        Group claimBtn = root.findActor("claim3");
        orig.setTouchable(Touchable.enabled);
        // When s.d() returns true, the triple button is brought to the front, made touchable and
        // its "claim3_0" child is hidden; otherwise the triple button is hidden.
        if(com.doodlemobile.helper.s.d()) {
            claimBtn.toFront();
            claimBtn.setTouchable(Touchable.enabled);
            Actor noVideo = root.findActor("claim3_0");
            noVideo.setVisible(false);
        } else {
            claimBtn = root.findActor("claim3");
            claimBtn.setVisible(false);
        }
        Actor topBg = orig.findActor("claimTopBg");
        orig.addListener(new ClaimClickListener(this, topBg, orig));
        topBg = claimBtn.findActor("claim3TopBg");
        claimBtn.addListener(new TripleCoinListener(this, topBg, claimBtn));

        Actor bg = root.findActor("bg");
        bg.setScale(MainGame.getPortraitViewport().getScale());

        // These coin widgets are shifted by the portrait viewport's vertical offset; names missing
        // from the layout are skipped.
        String[] items = new String[]{"coinBg", "coinNum", "coinAdd", "coinTopBg"};
		for(String item : items) {
			Actor act = root.findActor(item);
			if(act != null) {
				act.setY(act.getY() - MainGame.getPortraitViewport().getOffsetY());
			}
		}

        // Runs only when the portrait offset is at least 1 in magnitude. y/1280*(scale*1280)
        // reduces to y*scale. For example, with y=400, scale 0.9, main offset 20 and portrait
        // offset 60, the new y is 20-60+20+360=340.
        if(!(Math.abs(MainGame.getPortraitViewport().getOffsetY()) < 1)) {
            float scale = MainGame.getViewport().getScale();
            Actor[] actors = root.getChildren().toArray();

            // Unnamed children, "bg" and names starting with "coin" are skipped, because bg was
            // scaled and the coin widgets were shifted above.
            for(Actor a : actors) {
                if(a != null && a.getName() != null &&
                        !a.getName().equals("bg") &&
                        !a.getName().startsWith("coin")) {
                    a.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + (MainGame.getViewport().getOffsetY() + a.getY() / 1280 * (scale * 1280)));
                }
            }
            // The light and the particles have no name, so the loop skips them, and coinSpine is
            // not a child of root; all three are moved here by the same rule.
            coinSpine.setY(coinSpine.getY() / 1280 * (scale * 1280) + MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + 10);
            lightSpine.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + (MainGame.getViewport().getOffsetY() + lightSpine.getY() / 1280 * (scale * 1280)));
            particles.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + 10 + (MainGame.getViewport().getOffsetY() + particles.getY() / 1280 * (scale * 1280)));
        }
	}

	/**
	 * In mode 6 with at least one hammer, finish() heads for bomb mode and keeps mode 6; otherwise
	 * it sets mode 5 and heads for play mode. With an open panel, it attaches the transition to
	 * the panel's parent, fades the panel out, and 0.28 s later runs the final transition and
	 * clears instance. With no panel, it removes any leftover "rewardBigNum_16" actor from the
	 * game stage. Coin widgets are shown again in every case.
	 */
	public static void finish() {
		if(MainGame.getGameMode() == 6 && GameStorage.getInstance().getHammerNum() > 0)
		{
			if(instance !=null) {					
				DialogTransitions.attachTo(instance.root.getParent());
				DialogTransitions.start();
				instance.root.toFront();
				PanelAnimations.fadeOutPanel(instance.root);
				((GameScreen)MainGame.getInstance().getScreen()).getUiRoot().findActor("speed1").addAction(Actions.delay(0.28f, Actions.run(new Runnable() {
					@Override
					public void run() {
						DialogTransitions.finishToBombMode();
						instance = null;
					}
				})));


			}else {
				Screen screen = MainGame.getInstance().getScreen();
				if(screen instanceof GameScreen) {
					Actor rewardBigNum = ((GameScreen)screen).getStage().getRoot().findActor("rewardBigNum_16");
					if(rewardBigNum != null) {
						rewardBigNum.remove();
					}
				}
			}
			// Mode 6 is set again after the delayed step has been scheduled.
			MainGame.setGameMode((byte) 6);
			
		}else {
			MainGame.setGameMode((byte) 5);
			if(instance !=null) {					
				DialogTransitions.attachTo(instance.root.getParent());
				DialogTransitions.start();
				instance.root.toFront();
				PanelAnimations.fadeOutPanel(instance.root);
				// If the screen is not a GameScreen, no delayed step is scheduled and instance
				// is cleared right away.
				Screen screen = MainGame.getInstance().getScreen();
				// If the screen is not a GameScreen, the panel still fades out but no final
				// play-mode transition is run.
				if(screen instanceof GameScreen) {
					((GameScreen)screen).getUiRoot().findActor("speed1").addAction(Actions.delay(0.28f, Actions.run(new Runnable() {
						@Override
						public void run() {
							DialogTransitions.finishToPlayMode();
							instance = null;
						}
					})));
				} else {
					instance = null;
				}
				
			}else {
				Screen screen = MainGame.getInstance().getScreen();
				if(screen instanceof GameScreen) {
					Actor rewardBigNum = ((GameScreen)screen).getStage().getRoot().findActor("rewardBigNum_16");
					if(rewardBigNum != null) {
						rewardBigNum.remove();
					}
				}
			}
		}

		GameScreen.setCoinWidgetsVisible(true);
	}
	
	/**
	 * Reads the stored hammer, coin, points and score values and converts play time to minutes
	 * rounded up. For example, 125 s gives 125/60 ≈ 2.08, which becomes 3. These values are sent
	 * with the reward type, amount and source to the platform bridge.
	 */
	private static void reportCoin(String revType, int revAmount, String watch) {
		PlatformBridge bridge = (PlatformBridge) MainGame.getPlatform();
		int currentHammer = GameStorage.getInstance().getHammerNum();
		int currentCoin = GameStorage.getInstance().getCoin();
		int currentPTS = GameStorage.getInstance().getPTS();
		float currentRound = MathUtils.ceil(GameStorage.getInstance().getPlayTime()/60.0f);
		int currentScore = GameStorage.getInstance().getCurrentScore();
		int maxScore = GameStorage.getInstance().getMaxScore();
        int maxCardValue = GameStorage.getInstance().getMaxCardValue();
		bridge.reportRoundStats("Coin", revType, revAmount, watch, "blockBonus", currentHammer, currentCoin, "v2.5", true, currentPTS, currentRound, currentScore, maxScore, maxCardValue);
	}

	/**
	 * With an open panel, this blocks input, moves the coin animation above the panel and counts
	 * count*60 coins up on the panel label over 1.2 s. It plays the coin sound after 1 s, reports
	 * the reward, and on animation completion calls finish() and removes the coin animation.
	 * Without a panel, it builds a detached AdFlow from the stored max card value, adds its
	 * count*60 coins with no label and calls finish().
	 */
	public static void onTripleCoin() {
		if(instance != null) {
			instance.root.setTouchable(Touchable.disabled);
			instance.closing = true;
			instance.root.getParent().addActor(instance.coinSpine);
			instance.coinSpine.toFront();
			PlatformBridge bridge = (PlatformBridge) MainGame.getPlatform();
			bridge.logEvent("View", "Ads_show", "Triple_Coin_Completed");
			instance.coinSpine.getAnimationState().clearListeners();
			// A portrait offset above 20 in magnitude selects the "qianr_1520" variant; otherwise
			// the "qianr_1280" variant plays.
			if(Math.abs(MainGame.getPortraitViewport().getOffsetY()) > 20) {
				instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1520", false);
			} else {
				instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1280", false);
			}

			GameScreen.setCoinWidgetsVisible(false);

			instance.root.findActor("coinBg").setVisible(true);
			instance.root.findActor("coinNum").setVisible(true);
			instance.root.findActor("coinAdd").setVisible(true);
			CoinCounter.getInstance().addCoins((Label)instance.root.findActor("coinNum"),
					instance.count * 60, 1.2f);
			instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					super.complete(entry);
					finish();
					// finish() clears instance at once when the screen is not a GameScreen, so it
					// may already be null here.
					if(instance != null) {
						instance.coinSpine.getAnimationState().clearListeners();
						instance.coinSpine.remove();
					}
					}
			});

			instance.root.addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					SoundManager.instance.playSound("sound/coin.ogg");
				}
			})));
			reportCoin("blockCoinx3", instance.count * 60, "Video");
		} else {
			// This object is never attached or stored in instance; only its count is used. For
			// example, a max card of 2048 gives count 2, so 120 coins are added.
			AdFlow adFlow = new AdFlow();
			adFlow.setReward(GameStorage.getInstance().getMaxCardValue());
			CoinCounter.getInstance().addCoins(null, adFlow.count * 60, 0f);
			finish();
		}
	}

	public static AdFlow getInstance()
	{
		return instance;
	}

	/**
	 * True only when a panel exists and its root is attached to a parent.
	 */
	public static boolean isShowing()
	{
		if(instance == null)
			return false;

		if(instance.root == null || instance.root.getParent() == null)
			return false;

		return true;
	}

	public static void show(Group root,int rewardNum)
	{
		// The instance is reused across shows; setReward resets count on each call.
		if(instance == null)
			instance = new AdFlow();

		instance.setReward(rewardNum);
        root.addActor(instance.root);
        instance.root.toFront();
        
        PanelAnimations.showBigNumberPanel(instance.root);

		// Mode becomes 15 unless the game is in mode 6 with hammers left, which is the same test
		// finish() uses to choose bomb mode.
		if(MainGame.getGameMode() != 6 || GameStorage.getInstance().getHammerNum() <= 0)
			MainGame.setGameMode((byte) 15);
        // Actions.after waits for the actions already queued on root, including the entrance
        // animation, before starting the particles.
        instance.root.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run() {
			if(instance != null && instance.particles != null) instance.particles.effect.start();
			}
		})));
		
		PlatformBridge bridge = (PlatformBridge) MainGame.getPlatform();
		int totalCoin = GameStorage.getInstance().getPTS();
		float currentRound = MathUtils.ceil(GameStorage.getInstance().getPlayTime()/60.0f);
		int bonusBlock = GameStorage.getInstance().getBlockDroped();
		int difficultyLevel = Difficulty.getCurrentLevel();
		float blockRatio = Difficulty.getSpawnRate();
		String blockStage = Difficulty.getStage();
		int maxScore = GameStorage.getInstance().getCurrentScore();
		
		bridge.reportLevelStats(totalCoin, currentRound, rewardNum, bonusBlock, difficultyLevel, blockRatio, blockStage, "v2.5", maxScore);
	}

	/**
	 * Counts reward steps from reward/1024, adding one per halving. For example, 4096 gives i=4: i
	 * becomes 2 (count 1), then 1 (count 2), then 0 (count 3). Rewards below 1024 give count 0.
	 * With count 3, the labels read 60 and 180.
	 */
	private void setReward(int rewardNumber)
	{
		count = 0;

		bigNum.setTexture(ResourceManager.getInstance().getCardRegion(rewardNumber));
		String rewardString = "You just got a " + rewardNumber + "!";
		tipLabel.setText(rewardString);

		// one step for each doubling from 1024 upward
		int i = rewardNumber / 1024;
		while(i != 0)
		{
            count++;

			if(i == 1)
                i--;
			else
                i /= 2;
		}

        firstLabel.setText("" + count * 20);
        secondLabel.setText("" + count * 60);

		// Shifts the tip label right by 5 for counts 5–7 and by 10 for 8 or more. For example,
		// 131072/1024=128, which halves down to 1 over 8 steps, so count is 8.
		if(count >= 8)
            tipLabel.setX(tipLabel.getX() + 10);
		else if(count >= 5)
            tipLabel.setX(tipLabel.getX() + 5);
	}

	/**
	 * The normal claim follows the same flow as the triple claim, but plays the "qianl" variant
	 * and pays count*20 coins. When the animation completes, it shows a new AdOverlay if s.b()
	 * returns true, or otherwise calls finish(); it then hides the coin widgets again and removes
	 * the coin animation.
	 */
	public void claimCoins()
	{
		if(closing) return;
		closing = true;
		root.setTouchable(Touchable.disabled);
		root.getParent().addActor(coinSpine);
		coinSpine.toFront();
		coinSpine.getAnimationState().clearListeners();

		if(Math.abs(MainGame.getPortraitViewport().getOffsetY()) > 20) {
			coinSpine.getAnimationState().setAnimation(0, "qianl_1520", false);
		} else {
			coinSpine.getAnimationState().setAnimation(0, "qianl_1280", false);
		}
		GameScreen.setCoinWidgetsVisible(false);

		root.findActor("coinBg").setVisible(true);
		root.findActor("coinNum").setVisible(true);
		root.findActor("coinAdd").setVisible(true);
		CoinCounter.getInstance().addCoins((Label)root.findActor("coinNum"),
				count * 20, 1.2f);

		coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				if(com.doodlemobile.helper.s.b()) {
					AdOverlay overlay = new AdOverlay();
					Screen screen = MainGame.getInstance().getScreen();
					// Any screen other than a GameScreen is cast to HomeScreen, and the overlay is
					// added to that stage's root.
					if(screen instanceof GameScreen) {
						((GameScreen)screen).getStage().getRoot().addActor(overlay);
					} else {
						((HomeScreen)screen).getStage().getRoot().addActor(overlay);
					}
					overlay.show();
				} else {
					finish();
				}

				root.findActor("coinBg").setVisible(false);
				root.findActor("coinNum").setVisible(false);
				root.findActor("coinAdd").setVisible(false);

				coinSpine.getAnimationState().clearListeners();
				coinSpine.remove();
			}
		});

		// The coin sound plays 1 s in, partway through the 1.2 s count-up.
		root.addAction(Actions.delay(1, Actions.run(new Runnable() {
			@Override
			public void run() {
				SoundManager.instance.playSound("sound/coin.ogg");
			}
		})));

		reportCoin("blockCoin", AdFlow.instance.count * 20, "Normal");
	}
}
