/*
 * Builds and runs a single result dialog for a medal or new record, then hands off to the
 * game-over or result panel. The constructor loads the layout, shifts widgets for the viewport
 * offsets and replaces static images with Spine animations and confetti. show attaches the dialog
 * and picks claim or continue buttons, showTripleScore credits 300 coins with a coin animation and
 * then dismisses, and dismissAndContinue animates it out. All state lives in the static instance,
 * which show creates and the delayed step of dismissAndContinue clears.
 */
package com.melromex.game.dialog;

import util.text.format.NumberFormatter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.doodlemobile.helper.s;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.board.ParticleActor;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.sound.SoundManager;
import com.melromex.game.spine.CoinAnimation;

public class MedalResultDialog {
    /**
     * Replaced by show when the screen differs; nulled only 0.46 s after dismissAndContinue
     * begins, so callbacks in that window still see it.
     */
    private static volatile MedalResultDialog instance;
    private GameScreen gameScreen;

    Group root;
    CoinAnimation coinSpine;

    private Group parentGroup;
    private CoinAnimation trophySpine;
    private CoinAnimation titleSpine;
    private CoinAnimation medalSpine;
    private ParticleActor confettiEffect;

    /**
     * Play time is sent in whole minutes rounded up; 125 gives ceil(2.083) = 3.
     */
    private static void reportCoinEvent(String direction, int coinValue, String trigger) {
        ((PlatformBridge) MainGame.getPlatform()).reportRoundStats(
                "Coin", direction, coinValue,
                trigger, "medalBonus",
                GameStorage.getInstance().getPlayCount(),
                GameStorage.getInstance().getCoin(), "v2.5",
                true,
                GameStorage.getInstance().getPTS(),
                (float) MathUtils.ceil(GameStorage.getInstance().getPlayTime() / 60f),
                GameStorage.getInstance().getCurrentScore(),
                GameStorage.getInstance().getMaxScore(),
                GameStorage.getInstance().getMaxCardValue()
        );
    }

    private MedalResultDialog(Group parent, GameScreen screen) {
        gameScreen = screen;
        parentGroup = parent;

        //0.创建结算面板
        root = ResourceManager.getInstance().loadUi("res/medal_13.json").createGroup();
        // The dialog starts hidden.
        root.setVisible(false);

        coinSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/coin/jibi.json");
        coinSpine.setPosition(367, 1242 - 662);

        //1.准备背景
        Actor bg = root.findActor("bg");
        bg.setScale(MainGame.getPortraitViewport().getScale());

        // The coin widgets move down by the portrait offset; with offset 120, y 500 becomes 380.
        String[] toAdjust = {"coinBg", "coinNum", "coinAdd", "coinTopBg"};
        for (String xxName : toAdjust) {
            Actor bgA = root.findActor(xxName);
            if (bgA != null)
                bgA.setY(bgA.getY() - MainGame.getPortraitViewport().getOffset());
        }
        // The other actors are repositioned only when the portrait offset is at least 1 in
        // magnitude.
        if (!(Math.abs(MainGame.getPortraitViewport().getOffset()) < 1f)) {


            //2.逐个缩放位置(不改变宽高)
            float scale = MainGame.getViewport().getScale();

            Actor[] children = root.getChildren().toArray();
            for (Actor actor : children) {

                // The background and coin-named actors were handled above; unnamed actors are
                // skipped too.
                if (actor == null || actor.getName() == null || actor.getName().equals("bg") || actor.getName().startsWith("coin"))
                    continue;
                float y = actor.getY();

                // Example: y 640, scale 1.1, viewport offset 20, portrait offset 30 gives 704,
                // then 724, then a final y of 20 - 30 + 724 = 714.
                y = y / 1280f * (1280 * scale);

                y = y + MainGame.getViewport().getOffset();

                actor.setY(MainGame.getViewport().getOffset() - MainGame.getPortraitViewport().getOffset() + y);
            }


            // The coin animation gets the same scaling, but the viewport offset is added once,
            // plus 10.
            Actor mController = coinSpine;
            float y = mController.getY();
            y = y / 1280f * (1280 * scale);
            mController.setY(y + MainGame.getViewport().getOffset() - MainGame.getPortraitViewport().getOffset() + 10);
        }

        // The title animation takes the place of the zu_606 image, centred at x 360 on the image's
        // vertical middle.
        titleSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/dice/ci.json");
        Actor titleImage = root.findActor("zu_606");
        float titleTopY = titleImage.getY();
        titleSpine.setPosition(360, titleTopY + titleImage.getHeight() / 2);
        titleImage.remove();

        titleSpine.setName("title");
        root.addActor(titleSpine);

        titleSpine.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (titleSpine != null) {
                    titleSpine.getAnimationState().setAnimation(0, "new record", false);

                    // Listeners are cleared before switching to the looping "new record2"; a
                    // looping track fires complete on each loop.
                    titleSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            //title spine progress
                            if (titleSpine != null) {
                                titleSpine.getAnimationState().clearListeners();
                                titleSpine.getAnimationState().setAnimation(0, "new record2", true);
                            }
                        }
                    });

                }
            }
        })));


        // AssetManager.get throws if this effect was not loaded beforehand.
        ParticleEffect particleEffect = ResourceManager.getAssetManager().get("particle/caidai/cddl", ParticleEffect.class);
        confettiEffect = new ParticleActor(particleEffect);
        confettiEffect.setPosition(360, 1280 - (MainGame.getViewport().getOffset()) - 10);

        root.addActor(confettiEffect);
        confettiEffect.effect.start();


        // The light image only anchors the trophy and medal; its position is read before it is
        // removed below.
        Actor lightImg = root.findActor("light");

        // trophy
        trophySpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/light/light2.json");
        float lightY = lightImg.getY();
        trophySpine.setPosition(360, lightY + lightImg.getHeight() / 2 + 50);
        trophySpine.getAnimationState().setAnimation(0, "trophy", true);
        trophySpine.setScale(1.25f);

        // Inserting before the light image puts the trophy at the light's place in the draw order
        // once the light is removed.
        root.addActorBefore(lightImg, trophySpine);

        // medal
        medalSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/medal/skeleton.json");
        lightY = lightImg.getY();
        // The medal is positioned here but joins root only in show's delayed step.
        medalSpine.setPosition(360, lightY + lightImg.getHeight() / 2 - 82);


        lightImg.remove();

        Label text = (Label) root.findActor("coinNum");
        text.setText(NumberFormatter.format(GameStorage.getInstance().getCoin()));


        //3.绑定监听器
        Group continueBtGroup = (Group) root.findActor("continueBt");
        Group claimBtGroup = (Group) root.findActor("claimBt");
        Group claim3BtGroup = (Group) root.findActor("claim3Bt");

        claimBtGroup.setTouchable(Touchable.enabled);

        // s.d() picks the triple-claim variant: when it returns true, claim3Bt is shown, touchable
        // and in front with claim3Bt_0 hidden; otherwise the reverse.
        if (s.d()) {
            claim3BtGroup.toFront();
            claim3BtGroup.setTouchable(Touchable.enabled);
            root.findActor("claim3Bt_0").setVisible(false);
            root.findActor("claim3Bt").setVisible(true);
        } else {
            root.findActor("claim3Bt_0").setVisible(true);
            root.findActor("claim3Bt").setVisible(false);
        }

        claimBtGroup.addListener(new ClaimRewardListener(this, claimBtGroup.findActor("claimTopBg"), claimBtGroup));
        claim3BtGroup.addListener(new TripleScoreListener(this, claim3BtGroup.findActor("claim3TopBg"), claim3BtGroup));
        continueBtGroup.addListener(new ContinueListener(this, continueBtGroup.findActor("continueTopBg"), continueBtGroup));
    }

    /**
     * Slides the dialog out, then after 0.46 s shows the next panel; with no dialog, the panel is
     * shown at once.
     */
    static void dismissAndContinue() {

        if (instance != null) {
            ReadyPanel.attach(instance.root.getParent());
            ReadyPanel.resetTap();
            // The dialog stays above the ReadyPanel just attached to the same parent while it
            // slides out.
            instance.root.toFront();

            instance.confettiEffect.setVisible(false);

            // The trophy shrinks and fades together from 0.1 s to 0.33 s, before the 0.46 s
            // handoff.
            instance.trophySpine.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0, 0, 0.23f)));
            instance.trophySpine.addAction(Actions.sequence(Actions.delay(0.1f), Actions.alpha(0, 0.23f)));
            // Clearing listeners stops the complete handler from show from restarting "animation2"
            // after "animation3".
            instance.medalSpine.getAnimationState().clearListeners();
            instance.medalSpine.getAnimationState().setAnimation(0, "animation3", false);
            PanelAnimations.slideOutResultPanel(instance.root);

            GameScreen gs = (GameScreen) MainGame.getInstance().getScreen();
            // The delay runs on the screen's speed1 actor, which must exist under getUiRoot.
            gs.getUiRoot().findActor("speed1").addAction(Actions.delay(0.46f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    if (instance != null) {
                        // A revive count above 3 (for example 4) or game mode 4 leads to the
                        // game-over panel; otherwise the result panel is shown.
                        if (instance.gameScreen.getReviveCount() > 3 || MainGame.getGameMode() == 4) {
                            GameOverPanel.show(instance.parentGroup, instance.gameScreen.getLogic());
                        } else {
                            ResultPanel.show(instance.parentGroup, instance.gameScreen);
                        }

                        ReadyPanel.dispose();
                        // Clearing the instance makes the next show build a fresh dialog.
                        instance = null;
                        ResourceManager.getInstance();
                    } else {
                        // Reached when the instance was cleared before this delay ran; the panel
                        // goes on the current GameScreen's stage root, and nothing is shown for
                        // another screen type.
                        ReadyPanel.dispose();

                        Screen screen = MainGame.getInstance().getScreen();
                        if (screen instanceof GameScreen) {
                            GameScreen gs = (GameScreen) screen;
                            if (gs.getReviveCount() > 3 || MainGame.getGameMode() == 4) {
                                GameOverPanel.show(gs.getStage().getRoot(), gs.getLogic());
                            } else {
                                ResultPanel.show(gs.getStage().getRoot(), gs);
                            }
                        }
                    }
                }
            })));
        } else {
            // No dialog: the next panel is shown at once, without a slide-out.
            ReadyPanel.dispose();

            Screen oriScreen = MainGame.getInstance().getScreen();
            if (oriScreen instanceof GameScreen) {
                GameScreen gs = (GameScreen) oriScreen;
                if (gs.getReviveCount() > 3 || MainGame.getGameMode() == 4) {
                    GameOverPanel.show(gs.getStage().getRoot(), gs.getLogic());
                } else {
                    ResultPanel.show(gs.getStage().getRoot(), gs);
                }

            }
        }
    }


    /**
     * Credits 300 coins, plays the coin animation above the dialog, and dismisses once it
     * completes.
     */
    public static void showTripleScore() {
        if (instance != null) {
            // Taps on the dialog are blocked while the coins animate.
            instance.root.setTouchable(Touchable.disabled);
            // Moving the coin animation to root's parent draws it above the dialog.
            instance.root.getParent().addActor(instance.coinSpine);
            instance.coinSpine.toFront();
            //加入event
            ((PlatformBridge) MainGame.getPlatform()).logEvent("View", "Ads_show", "Triple_Score_Completed");
            instance.coinSpine.getAnimationState().clearTrack(0);
            // The animation variant depends on whether the portrait offset exceeds 20 in
            // magnitude.
            if (Math.abs(MainGame.getPortraitViewport().getOffset()) > 20)
                instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1520", false);
            else
                instance.coinSpine.getAnimationState().setAnimation(0, "qianr_1280", false);

            // Clearing first leaves exactly one completion handler.
            instance.coinSpine.getAnimationState().clearListeners();
            instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    dismissAndContinue();

                    // instance is still set here, because dismissAndContinue clears it only after
                    // its 0.46 s delay.
                    if (instance != null) {
                        instance.root.findActor("coinBg").setVisible(false);
                        instance.root.findActor("coinNum").setVisible(false);
                        instance.root.findActor("coinAdd").setVisible(false);

                        instance.coinSpine.getAnimationState().clearListeners();
                        instance.coinSpine.remove();
                    }
                }
            });

            if (instance != null) {
                // Adds 300 coins over 1.2 s, counting up on the dialog's coinNum label.
                CoinCounter.getInstance().addCoins((Label) instance.root.findActor("coinNum"), 300, 1.2f);
            } else
                CoinCounter.getInstance().addCoins(null, 300, 1.2f);

            // The screen's coin widgets are hidden while the dialog's own coin widgets are shown.
            GameScreen.setCoinWidgetsVisible(false);

            instance.root.findActor("coinBg").setVisible(true);
            instance.root.findActor("coinNum").setVisible(true);
            instance.root.findActor("coinAdd").setVisible(true);


            instance.root.addAction(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    SoundManager.instance.playSound("sound/coin.ogg");
                }
            })));

            reportCoinEvent("medalCoinx3", 300, "Video");

        } else {
            // Without a dialog the coins are still credited before continuing.
            CoinCounter.getInstance().addCoins(null, 300, 1.2f);

            dismissAndContinue();
        }


    }


    /**
     * True only while the dialog root is attached to a parent.
     */
    public static boolean isShowing() {
        if (instance == null) return false;

        return instance.root != null && instance.root.getParent() != null;
    }
    /**
     * Reuses the dialog for the same screen. When visibility is true the claim buttons and their
     * decorations show and continue is hidden and untouchable; when false, only continue shows and
     * takes taps.
     */
    public static void show(Group parent, GameScreen screen, boolean visibility) {
        if (instance == null || screen != instance.gameScreen) {
            instance = new MedalResultDialog(parent, screen);
        }


        instance.root.findActor("claimBt").setVisible(visibility);
        instance.root.findActor("claim3Bt").setVisible(visibility);
        instance.root.findActor("claim3Bt_0").setVisible(visibility);
        instance.root.findActor("Image_5").setVisible(visibility);
        instance.root.findActor("Image_5_0").setVisible(visibility);
        instance.root.findActor("BitmapFontLabel_4").setVisible(visibility);
        instance.root.findActor("BitmapFontLabel_4_0").setVisible(visibility);
        instance.root.findActor("zu_33").setVisible(visibility);
        instance.root.findActor("zu_33_0").setVisible(visibility);

        instance.root.findActor("continueBt").setVisible(!visibility);
        if(!visibility) {
            instance.root.findActor("continueBt").setTouchable(Touchable.enabled);
        }
        else {
            instance.root.findActor("continueBt").setTouchable(Touchable.disabled);
        }

        ((Label) instance.root.findActor("score")).setText(NumberFormatter.format(screen.getLogic().getScore()));

        parent.addActor(instance.root);
        instance.root.toFront();

        PanelAnimations.showClaimPanel(instance.root);

        // After 0.25 s the medal is added and plays "animation1" once, then loops "animation2";
        // dismissAndContinue clears this listener.
        instance.root.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.root.addActor(instance.medalSpine);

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

        SoundManager.instance.playSound("sound/medal.ogg");


    }
}
