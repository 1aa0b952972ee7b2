/*
 * Shows a medal or new-record popup over the game screen, built from a UI-editor layout with Spine
 * animations for the title, light, medal and coin fly-out, plus a confetti particle. open()
 * creates or reuses a single static instance, sets up which buttons are shown, attaches the group
 * and starts the medal animation. The claim button pays 100 coins. The video button only starts an
 * ad; its 300-coin reward arrives later through gain(). Both coin paths call closeAndResume() when
 * the coin animation completes, as does continue; it plays the medal exit, then opens RevivePopup
 * or GameOverPopup, clears the instance and unloads the layout.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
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
import com.melromex.game.actor.MyParticleActor;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class MedalPopup {
    /**
     * The one shared popup. Every static method checks it for null, and null means "no popup is
     * live", which sends them down the direct revive or game-over path. The delayed close runnable
     * sets it back to null.
     */
    static volatile MedalPopup instance = null;
    /**
     * open() compares this with its argument and builds a new instance when the game screen has
     * changed.
     */
    GameScreen screen;
    Group popupGroup;
    MySpineGroup coinSpine;
    MySpineGroup titleSpine;
    private MyParticleActor confetti;
    private MySpineGroup lightSpine;

    MySpineGroup medalSpine;
    /**
     * The root passed at construction. The delayed close uses it as the parent for the revive or
     * game-over popup.
     */
    Group root;

    private MedalPopup(Group group, GameScreen screen) {
        this.screen = screen;
        this.root = group;
        // The layout starts hidden and is unloaded again in the close runnable, so any open()
        // after that builds a fresh group.
        popupGroup = AssetsUtils.getInstance().getManagerUIEditor("res/medal_13.json").createGroup();
        popupGroup.setVisible(false);
        // coinSpine must exist and have its design position before adjustForViewport(), because
        // that method rescales coinSpine's Y. Calling it earlier would fail on a null spine.
        coinSpine = new MySpineGroup(MainGame.getSmr(), "spine/coin/jibi.json");
        coinSpine.setPosition(367, 580);
        adjustForViewport();
        titleSpine = new MySpineGroup(MainGame.getSmr(), "spine/dice/ci.json");
        // The layout actor zu_606 only supplies a position: its vertical centre places the title
        // spine, and then the actor is removed.
        Actor actor = popupGroup.findActor("zu_606");
        titleSpine.setPosition(360, actor.getY() + actor.getHeight() / 2);
        actor.remove();
        titleSpine.setName("title");
        popupGroup.addActor(titleSpine);

        // After 0.25 s, "new record" plays once. Its completion listener removes itself before
        // looping "new record2", so the loop's own completions never restart it.
        titleSpine.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (titleSpine != null) {
                    titleSpine.getAnimationState().setAnimation(0, "new record", false);
                    titleSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            if (titleSpine != null) {
                                titleSpine.getAnimationState().clearListeners();
                                titleSpine.getAnimationState().setAnimation(0, "new record2", true);
                            }
                        }
                    });
                }
            }
        })));

        ParticleEffect confettiEffect = AssetsUtils.getManager().get("particle/caidai/cddl", ParticleEffect.class);
        confetti = new MyParticleActor(confettiEffect);
        // The confetti sits 10 units below the top of the 1280-high design, lowered further by the
        // change viewport's modY.
        confetti.setPosition(360, 1280 - MainGame.getChangeViewport().getModY() - 10);
        popupGroup.addActor(confetti);
        confetti.getParticleEffect().start();
        // The "light" actor was already moved by adjustForViewport(), so both spines anchored on
        // its centre follow that shift. The light spine sits 50 above the centre and goes just
        // before the actor in draw order.
        Actor lightActor = popupGroup.findActor("light");
        lightSpine = new MySpineGroup(MainGame.getSmr(), "spine/light/light2.json");
        lightSpine.setPosition(360, lightActor.getY() + lightActor.getHeight() / 2 + 50);
        lightSpine.getAnimationState().setAnimation(0, "trophy", true);
        lightSpine.setScale(1.25f);
        popupGroup.addActorBefore(lightActor, lightSpine);

        medalSpine = new MySpineGroup(MainGame.getSmr(), "spine/medal/skeleton.json");
        // The medal spine sits 82 below the light's centre. It is not added here: open() adds it
        // after a 0.25 s delay, and only then is the light actor removed, once both positions are
        // read.
        medalSpine.setPosition(360, lightActor.getY() + lightActor.getHeight() / 2 - 82);
        lightActor.remove();

        ((com.badlogic.gdx.scenes.scene2d.ui.Label) popupGroup.findActor("coinNum")).setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getCoin()));
        final Group continueBt = (Group) popupGroup.findActor("continueBt");
        final Group claimBt = (Group) popupGroup.findActor("claimBt");
        final Group claim3Bt = (Group) popupGroup.findActor("claim3Bt");

        // Which of claim3Bt and claim3Bt_0 is visible depends on whether an ad is ready. open()
        // then sets both visibilities to show3Btn, so only the toFront and touchable changes made
        // here remain.
        claimBt.setTouchable(Touchable.enabled);
        if (MainGame.getDoodleHelper().hasAdsReady()) {
            claim3Bt.toFront();
            claim3Bt.setTouchable(Touchable.enabled);
            popupGroup.findActor("claim3Bt_0").setVisible(false);
            popupGroup.findActor("claim3Bt").setVisible(true);
        } else {
            popupGroup.findActor("claim3Bt_0").setVisible(true);
            popupGroup.findActor("claim3Bt").setVisible(false);
        }

        // Claim path for 100 coins. It disables touch on the whole popup against a second claim,
        // reparents the coin spine to the popup's parent so it draws above the popup, and closes
        // once the spine's animation completes.
        claimBt.addListener(new Button1Listener(claimBt.findActor("claimTopBg")) {
            {
                setMessageActor(null, claimBt.findActor("claim"), null, null);
            }

            @Override
            public void touchUpEffect() {
                popupGroup.setTouchable(Touchable.disabled);
                popupGroup.getParent().addActor(coinSpine);
                coinSpine.toFront();
                coinSpine.getAnimationState().clearListeners();
                // The animation is chosen by the viewport offset: with modY 30 the "qianl_1520"
                // variant plays; with modY 10 or -10 the "qianl_1280" variant plays.
                if (Math.abs(MainGame.getViewport().getModY()) > 20) {
                    coinSpine.getAnimationState().setAnimation(0, "qianl_1520", false);
                } else {
                    coinSpine.getAnimationState().setAnimation(0, "qianl_1280", false);
                }
                GameScreen.setCoinCupVisible(false);

                popupGroup.findActor("coinBg").setVisible(true);
                popupGroup.findActor("coinNum").setVisible(true);
                popupGroup.findActor("coinAdd").setVisible(true);
                Coin.getInstance().addCoins((com.badlogic.gdx.scenes.scene2d.ui.Label) popupGroup.findActor("coinNum"), 100, 1.2f);

                coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        // closeAndResume() only schedules the real teardown 0.46 s later, so the
                        // instance and its widgets are still present for the hiding steps below.
                        closeAndResume();
                        popupGroup.findActor("coinBg").setVisible(false);
                        popupGroup.findActor("coinNum").setVisible(false);
                        popupGroup.findActor("coinAdd").setVisible(false);
                        coinSpine.getAnimationState().clearListeners();
                        coinSpine.remove();
                    }
                });

                popupGroup.addAction(Actions.delay(1, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.instance.playsound("sound/coin.ogg");
                    }
                })));

                reportCoinCollect("medalCoin", 100, "Normal");
            }
        });

        // This handler does not pay anything. It only starts the video ad when one is ready, and
        // the 300-coin reward comes through gain().
        claim3Bt.addListener(new Button1Listener(claim3Bt.findActor("claim3TopBg")) {
            {
                setMessageActor(null, null, claim3Bt.findActor("3panel"), null);
            }

            @Override
            public void touchUpEffect() {
                DoodleHelper doodleHelper = MainGame.getDoodleHelper();
                if (doodleHelper.hasAdsReady()) {
                    MainGame.getDoodleHelper().flurry("View", "Ads_show", "Triple_Score_Coin");
                    MainGame.getDoodleHelper().adShow("show", "video", "medalVideo");
                    doodleHelper.showVideoAds();
                }
            }
        });

        continueBt.addListener(new Button1Listener(continueBt.findActor("continueTopBg")) {
            {
                setMessageActor((com.badlogic.gdx.scenes.scene2d.ui.Label) continueBt.findActor("continueFnt"), null, null, null);
            }

            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                // The button disables itself first so that extra taps cannot schedule another
                // close.
                continueBt.setTouchable(Touchable.disabled);
                closeAndResume();
            }
        });
    }

    /**
     * Scales the background by modScale and moves the four coin widgets down by the viewport's
     * modY; for example, modY 120 moves a widget at Y 900 to 780. The full rescale below runs only
     * when |modY| is at least 1.
     */
    private void adjustForViewport() {
        popupGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());

        for (String name : new String[]{"coinBg", "coinNum", "coinAdd", "coinTopBg"}) {
            Actor actor = popupGroup.findActor(name);
            if (actor != null) {
                actor.setY(actor.getY() - MainGame.getViewport().getModY());
            }
        }

        if (Math.abs(MainGame.getViewport().getModY()) < 1)
            return;

        float scale = MainGame.getChangeViewport().getModScale();
        Actor[] children = popupGroup.getChildren().toArray();
        // Named children other than bg and the coin widgets get y' = scale·y + 2·cmY − vmY. With
        // scale 1.1, y 400 and both modY at 100, that gives 540. Unnamed children and spines added
        // after this call are left alone.
        for (Actor actor : children) {
            if (actor != null && actor.getName() != null
                    && !actor.getName().equals("bg")
                    && !actor.getName().startsWith("coin")) {
                actor.setY(scale * 1280 * (actor.getY() / 1280) + MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
            }
        }
        // The coin spine gets scale·y plus the gap between the two modY values plus 10. For
        // example, 580 at scale 1.1 with equal modY becomes 648.
        coinSpine.setY(scale * 1280 * (coinSpine.getY() / 1280) + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY() + 10));
    }

    /**
     * Rebuilds the popup only when there is none or the screen has changed. When show3Btn is true,
     * the claim buttons and their decorations are shown and continue is hidden and untouchable;
     * when false, only continue can be used.
     */
    public static void open(Group root, GameScreen screen, boolean show3Btn) {
        if (instance == null || screen != instance.screen) {
            instance = new MedalPopup(root, screen);
        }

        instance.popupGroup.findActor("claimBt").setVisible(show3Btn);
        instance.popupGroup.findActor("claim3Bt").setVisible(show3Btn);
        instance.popupGroup.findActor("claim3Bt_0").setVisible(show3Btn);
        instance.popupGroup.findActor("Image_5").setVisible(show3Btn);
        instance.popupGroup.findActor("Image_5_0").setVisible(show3Btn);
        instance.popupGroup.findActor("BitmapFontLabel_4").setVisible(show3Btn);
        instance.popupGroup.findActor("BitmapFontLabel_4_0").setVisible(show3Btn);
        instance.popupGroup.findActor("zu_33").setVisible(show3Btn);
        instance.popupGroup.findActor("zu_33_0").setVisible(show3Btn);

        instance.popupGroup.findActor("continueBt").setVisible(!show3Btn);
        if (!show3Btn) {
            instance.popupGroup.findActor("continueBt").setTouchable(Touchable.enabled);
        } else {
            instance.popupGroup.findActor("continueBt").setTouchable(Touchable.disabled);
        }

        ((com.badlogic.gdx.scenes.scene2d.ui.Label) instance.popupGroup.findActor("score")).setText(
                NumberShowUtil.NumberFormat(screen.getLogic().getCurrentScore()));
        root.addActor(instance.popupGroup);
        instance.popupGroup.toFront();
        PopupUtils.openMedalPopup(instance.popupGroup);

        // After 0.25 s the medal spine is added and plays "animation1" once, then loops
        // "animation2". The medal sound plays at once, without waiting for the delay.
        instance.popupGroup.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.popupGroup.addActor(instance.medalSpine);
                    instance.medalSpine.getAnimationState().setAnimation(0, "animation1", false);
                    instance.medalSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            if (instance != null) {
                                instance.medalSpine.getAnimationState().setAnimation(0, "animation2", true);
                            }
                        }
                    });
                }
            }
        })));
        SoundPlayer.instance.playsound("sound/medal.ogg");
    }

    /**
     * Ends the popup. Without an instance it closes ReadyPopup and, if the current screen is a
     * GameScreen, picks the next popup straight away: with resume times at 3 and the game not won,
     * the revive popup opens; at 4, or after a win, game over opens.
     */
    static void closeAndResume() {
        if (instance == null) {
            ReadyPopup.close();
            Screen screen = MainGame.getGame().getScreen();
            if (screen instanceof GameScreen) {
                GameScreen gameScreen = (GameScreen) screen;
                if (gameScreen.getResumeTimes() <= 3
                        && MainGame.getGameState()
                        != GameState.gameWin) {
                    RevivePopup.openFromMedal(gameScreen.getStage().getRoot(), gameScreen);
                } else {
                    //游戏结束
                    GameOverPopup.open(gameScreen.getStage().getRoot(), gameScreen.getLogic());
                }
            }
            return;
        }

        // With an instance, the ready popup opens on the popup's parent, and the medal popup is
        // brought back in front of it for its exit.
        ReadyPopup.open(instance.popupGroup.getParent());
        ReadyPopup.ready();

        instance.popupGroup.toFront();
        instance.confetti.setVisible(false);
        // The light shrinks and fades together, both starting after 0.1 s and lasting 0.23 s.
        instance.lightSpine.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0, 0, 0.23f)));
        instance.lightSpine.addAction(Actions.sequence(Actions.delay(0.1f), Actions.alpha(0, 0.23f)));
        // Clearing listeners first stops the "animation2" loop listener from replacing
        // "animation3" when it completes.
        instance.medalSpine.getAnimationState().clearListeners();
        instance.medalSpine.getAnimationState().setAnimation(0, "animation3", false);

        PopupUtils.closeMedalPopup(instance.popupGroup);
        ((GameScreen) MainGame.getGame().getScreen()).getGameScreenGroup().findActor("speed1").addAction(
                Actions.delay(0.46f,
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (instance != null) {
                                    if (instance.screen.getResumeTimes() <= 3
                                            && MainGame.getGameState()
                                            != GameState.gameWin) {
                                        RevivePopup.openFromMedal(instance.root, instance.screen);
                                    } else {
                                        //游戏结束
                                        GameOverPopup.open(instance.root, instance.screen.getLogic());
                                    }
                                    // The ready popup is closed, the instance cleared and the
                                    // layout unloaded only after the next popup has been chosen
                                    // and opened.
                                    ReadyPopup.close();
                                    instance = null;
                                    AssetsUtils.getInstance().unloadManagerUIEditor("res/medal_13.json");
                                } else {
                                    // This branch repeats the no-instance path from the top of the
                                    // method for when the instance is already null as the timer
                                    // fires.
                                    ReadyPopup.close();
                                    Screen screen = MainGame.getGame().getScreen();
                                    if (screen instanceof GameScreen) {
                                        GameScreen gameScreen = (GameScreen) screen;
                                        if (gameScreen.getResumeTimes() <= 3
                                                && MainGame.getGameState()
                                                != GameState.gameWin) {
                                            RevivePopup.openFromMedal(gameScreen.getStage()
                                                            .getRoot(),
                                                    gameScreen);
                                        } else {
                                            //游戏结束
                                            GameOverPopup.open(gameScreen.getStage().getRoot(),
                                                    gameScreen.getLogic());
                                        }
                                    }
                                }
                            }
                        })));
    }

    /**
     * True only while an instance exists and its group is attached to a parent. A group that is
     * built but detached counts as closed.
     */
    public static boolean isOpen() {
        if (instance == null)
            return false;
        return instance.popupGroup != null && instance.popupGroup.getParent() != null;
    }

    /**
     * Reward for the completed video, worth 300 coins. It mirrors the claim path but uses the
     * "qianr_" animations and clears track 0 first. Without an instance it adds the coins with no
     * label and goes directly to the closeAndResume fallback.
     */
    public static void gain() {
        if (instance != null) {
            instance.popupGroup.setTouchable(Touchable.disabled);
            instance.popupGroup.getParent().addActor(instance.coinSpine);
            instance.coinSpine.toFront();
            MainGame.getDoodleHelper().flurry("View", "Ads_show", "Triple_Score_Completed");
            instance.coinSpine.getAnimationState().clearTrack(0);
            // The same height rule as the claim path: |modY| above 20 picks the 1520 variant,
            // anything else the 1280 variant.
            if (Math.abs(MainGame.getViewport().getModY()) > 20) {
                instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1520", false);
            } else {
                instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1280", false);
            }
            instance.coinSpine.getAnimationState().clearListeners();

            // On completion, closeAndResume() only schedules its teardown, so the instance is
            // normally still set for the hiding steps that follow.
            instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    closeAndResume();
                    if (instance != null) {
                        instance.popupGroup.findActor("coinBg").setVisible(false);
                        instance.popupGroup.findActor("coinNum").setVisible(false);
                        instance.popupGroup.findActor("coinAdd").setVisible(false);
                        instance.coinSpine.getAnimationState().clearListeners();
                        instance.coinSpine.remove();
                    }
                }
            });

            if (instance != null) {
                Coin.getInstance().addCoins((com.badlogic.gdx.scenes.scene2d.ui.Label) instance.popupGroup.findActor("coinNum"), 300, 1.2f);
            } else {
                Coin.getInstance().addCoins(null, 300, 1.2f);
            }

            GameScreen.setCoinCupVisible(false);

            instance.popupGroup.findActor("coinBg").setVisible(true);
            instance.popupGroup.findActor("coinNum").setVisible(true);
            instance.popupGroup.findActor("coinAdd").setVisible(true);
            instance.popupGroup.addAction(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    SoundPlayer.instance.playsound("sound/coin.ogg");
                }
            })));

            reportCoinCollect("medalCoinx3", 300, "Video");
        } else {
            Coin.getInstance().addCoins(null, 300, 1.2f);
            closeAndResume();
        }
    }

    /**
     * Sends one coin-collect event with the given type, amount and channel, plus player stats read
     * from PreferencesUtil. The play total time is divided by 60 and rounded up, so 125 becomes 3.
     */
    static void reportCoinCollect(String type, int num, String channel) {
        MainGame.getDoodleHelper().itemCollect("Coin", type, num, channel, "medalBonus", PreferencesUtil.getInstance().getHammerNum(),
                PreferencesUtil.getInstance().getCoin(), "v2.5", true, PreferencesUtil.getInstance().getPlayTimes(), MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60.0f), PreferencesUtil.getInstance().getCurrentScore(), PreferencesUtil.getInstance().getMaxScore(), PreferencesUtil.getInstance().findMaxNum());
    }
}
