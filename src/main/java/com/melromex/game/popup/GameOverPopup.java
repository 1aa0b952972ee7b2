/*
 * Shows the end-of-round result panel and reports the finished round. open() sends the round's
 * statistics to the analytics helper, resets the per-round counters, builds or reuses the single
 * popup instance whose UI comes from a layout file, and flashes the warning line before the panel
 * is shown. The instance's button listeners lead to a rate popup, the menu screen, an interstitial
 * ad group, or a fresh game. close() clears the stored current score, opens the ready popup and
 * drops the instance. gain() and afterTnterstitialAdClosed() do nothing unless an instance exists.
 */
package com.melromex.game.popup;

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
import com.melromex.game.DoodleHelper;
import com.melromex.game.Logic;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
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
import com.melromex.game.utils.SpeedControlUtil;

/**
 * Only one instance is held, in the static field; close() sets it to null, so the next open()
 * builds a fresh one and re-reads every preference.
 */
public class GameOverPopup {

    // 单例
    private static GameOverPopup instance;

    // 布局相关
    Group parentGroup;
    /**
     * innerGroup is the centred panel that holds the buttons and score labels; popupGroup also
     * holds the coin counter elements outside that panel.
     */
    Group popupGroup, innerGroup;
    private Label maxScoreLabel, currentScoreLabel, coinNumLabel;

    /**
     * Built in the constructor but only added to popupGroup while gain() plays its animation.
     */
    private MySpineGroup coinSpine;

    /**
     * May be null; the restart path and the data helpers check for that.
     */
    Logic logic;


    /**
     * Score labels and ad-button visibility are fixed here from values read at construction time,
     * because a reused instance is not refreshed by open().
     */
    private GameOverPopup(Group group, Logic logic) {
        this.logic = logic;
        this.parentGroup = group;
        // 加载资源
        popupGroup = AssetsUtils.getInstance().getManagerUIEditor("res/gameOver_12.json").createGroup();
        popupGroup.setVisible(false);

        innerGroup = (Group) popupGroup.findActor("innerGroup");
        innerGroup.setOrigin(Align.center);
        // The new-best badge stays hidden until open() decides, after its delay, whether to reveal
        // it.
        innerGroup.findActor("best").setVisible(false);

        maxScoreLabel = (Label) innerGroup.findActor("maxScore");
        currentScoreLabel = (Label) innerGroup.findActor("currentScore");
        coinNumLabel = (Label) popupGroup.findActor("coinNum");

        // 更新数值
        int bestScore = PreferencesUtil.getInstance().getMaxScore();
        // bestScore is also handed to adjustLayout below, where its digit count shifts this label.
        maxScoreLabel.setText("Best score: " + NumberShowUtil.NumberFormat(bestScore));
        currentScoreLabel.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getCurrentScore()));

        coinSpine = new MySpineGroup(MainGame.getSmr(), "spine/coin/jibi.json");
        coinSpine.setPosition(371, 640);
        coinSpine.setScaleY(0.9f);

        Image closeBt = (Image) innerGroup.findActor("closeBt");
        Image restartBt = (Image) innerGroup.findActor("restartBt");
        Image getCoinBt = (Image) innerGroup.findActor("getCoinBt");
        Image coinBg = (Image) popupGroup.findActor("coinBg");

        closeBt.setTouchable(Touchable.enabled);
        restartBt.setTouchable(Touchable.enabled);
        coinBg.setTouchable(Touchable.enabled);
        // Ad availability is checked once here to choose between the active video-coin button and
        // its placeholder copies ending in "_0".
        if (MainGame.getDoodleHelper().hasAdsReady()) {
            getCoinBt.toFront();
            getCoinBt.setTouchable(Touchable.enabled);
            innerGroup.findActor("getcoinpanel").toFront();
            innerGroup.findActor("adTopBg").toFront();
            innerGroup.findActor("getCoinBt_0").setVisible(false);
            innerGroup.findActor("getcoinpanel_0").setVisible(false);
        } else {
            innerGroup.findActor("getCoinBt").setVisible(false);
            innerGroup.findActor("getcoinpanel").setVisible(false);
        }

        getCoinBt.addListener(new Button1Listener(innerGroup.findActor("adTopBg")) {
            {
                setMessageActor(null, innerGroup.findActor("getcoinpanel"), null, null);
            }

            @Override
            public void touchUpEffect() {
                DoodleHelper dh = MainGame.getDoodleHelper();
                dh.flurry("ButtonClick", "Result", "videoCoin");
                dh.buttonPressed("result", "video", PreferencesUtil.getInstance().getPlayTimes());
                // Availability is checked again at tap time because it can change after the panel
                // was built.
                if (dh.hasAdsReady()) {
                    dh.showVideoAds();
                    dh.flurry("View", "Ads_show", "Result_Coin");
                    dh.adShow("show", "video", "resultVideo");
                }
            }
        });

        coinBg.addListener(new Button1Listener(popupGroup.findActor("coinTopBg")) {
            {
                setMessageActor(null, popupGroup.findActor("coinAdd"), null, null);
            }

            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                // Opens the coin popup on top of this popup's group.
                GainCoinPopup.open(popupGroup, false);
            }
        });

        closeBt.addListener(new Button1Listener(innerGroup.findActor("closeTopBg")) {
            {
                setMessageActor(null, innerGroup.findActor("closeIma"), null, null);
            }

            @Override
            public void touchUpEffect() {
                MainGame.getDoodleHelper().flurry("ButtonClick", "Result", "resultClose");
                MainGame.getDoodleHelper().buttonPressed("result", "exit", PreferencesUtil.getInstance().getPlayTimes());
                // Touch is disabled first so that taps during the close animation cannot start a
                // second close.
                popupGroup.setTouchable(Touchable.disabled);
                if (MainGame.getGame().getScreen() instanceof GameScreen) {
                    ((GameScreen) MainGame.getGame().getScreen()).addCLoseActions();
                }
                // close() nulls the instance, but popupGroup is still this listener's own field,
                // so the follow-up action can be attached to it. Actions.after runs only once the
                // group's other current actions have finished.
                GameOverPopup.close();
                popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The rate prompt needs all three conditions: not yet rated, getIsAddNum()
                        // of at least 1024, and a round score at least equal to the best. The
                        // score comes from the logic's data model because close() has already
                        // written 0 to the stored current score.
                        if (!PreferencesUtil.getInstance().isRated() && logic.getIsAddNum() >= 1024
                                && logic.getDataModel().getCurrentScore() >= PreferencesUtil.getInstance().getMaxScore()) {
                            RatePopup.open(parentGroup, null);
                            // The rated flag is set as soon as the prompt opens, so this branch
                            // cannot be taken again.
                            PreferencesUtil.getInstance().setRated(true);
                        } else {
                            Screen screen = new MenuScreen();
                            ((MenuScreen) screen).addOpenActions();
                            MainGame.getGame().setScreen(screen);
                        }
                    }
                })));
            }
        });

        restartBt.addListener(new Button1Listener(innerGroup.findActor("restartTopBg")) {
            {
                setMessageActor(null, innerGroup.findActor("restart"), null, null);
            }

            @Override
            public void touchUpEffect() {
                MainGame.getDoodleHelper().flurry("ButtonClick", "Result", "Restart");
                MainGame.getDoodleHelper().buttonPressed("result", "restart", PreferencesUtil.getInstance().getPlayTimes());
                popupGroup.setTouchable(Touchable.disabled);
                MainGame.getDoodleHelper().flurry("EnterGame", "LevelDetail", "levelRestart");
                // Same rate condition as the close button; if it holds, the rate popup opens with
                // the live logic instead of a new game starting.
                if (!PreferencesUtil.getInstance().isRated() && logic.getIsAddNum() >= 1024
                        && logic.getDataModel().getCurrentScore() >= PreferencesUtil.getInstance().getMaxScore()) {
                    GameOverPopup.close();
                    popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            RatePopup.open(parentGroup, logic);
                            PreferencesUtil.getInstance().setRated(true);
                        }
                    })));
                } else {
                    // With an interstitial ready, this popup is not closed here; a ResumeAdGroup
                    // is attached to the current screen's stage and started.
                    if (MainGame.getDoodleHelper().hasInterstitialAdsReady()) {
                        ResumeAdGroup resumeAdGroup = new ResumeAdGroup();
                        Screen screen = MainGame.getGame().getScreen();
                        // Any screen that is not a GameScreen is cast to MenuScreen, so any other
                        // screen type would throw ClassCastException here.
                        if (screen instanceof GameScreen) {
                            ((GameScreen) screen).getStage().getRoot().addActor(resumeAdGroup);
                        } else {
                            ((MenuScreen) screen).getStage().getRoot().addActor(resumeAdGroup);
                        }
                        resumeAdGroup.start();
                    } else {
                        GameOverPopup.close();
                        popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The game is reinitialised only when a logic was supplied to
                                // open().
                                if (logic != null) {
                                    logic.gameInit();
                                }
                            }
                        })));
                    }
                }
            }
        });

        adjustLayout(bestScore);

        // An A/B value of 1 reports under the v2.5 event name; any other value uses v2.4.
        if (PreferencesUtil.getInstance().getABTest() == 1) {
            reportDifficulty("Difficulty_v2.5");
        } else {
            reportDifficulty("Difficulty_v2.4");
        }
    }

    /**
     * Puts the stored current score into one of five bands measured against the "controlMaxScore"
     * property. With 900: under 300 Easy1, under about 600 Easy2, under 900 Hard, under about 1100
     * Random, otherwise ForceEnd. If the property is 0, every non-negative score lands in
     * ForceEnd.
     */
    private static void reportDifficulty(String event) {


        int maxScore = PreferencesUtil.getInstance().getProperties("controlMaxScore");
        // Read as a float so it can be compared with the fractional thresholds without integer
        // truncation.
        float currentScore = PreferencesUtil.getInstance().getCurrentScore();
        if (currentScore < 0.33333334f * maxScore) {
            MainGame.getDoodleHelper().flurry(event, "gameFinishPeriod", "Easy1");

        } else if (currentScore < 0.6666667f * maxScore) {
            MainGame.getDoodleHelper().flurry(event, "gameFinishPeriod", "Easy2");

        } else if (currentScore < maxScore) {
            MainGame.getDoodleHelper().flurry(event, "gameFinishPeriod", "Hard");

        } else if (currentScore < 1.2222222f * maxScore) {
            MainGame.getDoodleHelper().flurry(event, "gameFinishPeriod", "Random");

        } else {
            MainGame.getDoodleHelper().flurry(event, "gameFinishPeriod", "ForceEnd");

        }
    }


    // 弹窗内容布局适配
    private void adjustLayout(int bestScore) {

        // Only the background is scaled by the viewport factor; the other elements are shifted
        // instead.
        popupGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());

        // Counts the decimal digits of bestScore. For 0 the loop never runs, so the count is 0.
        int count = 0;
        while (bestScore != 0) {
            bestScore /= 10;
            count += 1;
        }
        // Four digits is the neutral width. 12345 gives 1 and moves the label 10 units left, 123
        // gives -1 and moves it 10 right, and 0 gives -4 and moves it 40 right.
        count = count - 4;
        maxScoreLabel.setX(maxScoreLabel.getX() - count * 10);
        Actor maxScoreIma = innerGroup.findActor("maxScoreIma");
        maxScoreIma.setX(maxScoreIma.getX() - count * 10);


        // The coin elements are always moved down by the viewport's Y offset; missing actors are
        // skipped.
        String[] pos = {"coinBg", "coinNum", "coinAdd", "coinTopBg"};
        for (String str : pos) {
            Actor obj = popupGroup.findActor(str);
            if (obj != null) {
                obj.setY(obj.getY() - MainGame.getViewport().getModY());
            }
        }
        // With an offset below 1 in magnitude, the panel children and the spine keep their layout
        // positions.
        if (Math.abs(MainGame.getViewport().getModY()) < 1) {
            return;
        }
        float offsetY = 30f;
        // Only named children are moved, except "bg" and any name beginning with "coin".
        for (Actor actor : innerGroup.getChildren().toArray()) {
            if (null != actor) {
                String name = actor.getName();
                if (null != name && !name.equals("bg") && !name.startsWith("coin")) {
                    // 设置坐标
                    actor.setY(actor.getY() - offsetY);
                    // Together with the line above, each child moves by -30 plus the difference
                    // between the two viewports' Y offsets.
                    actor.setY(actor.getY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY()));
                }
            }
        }

        if (coinSpine != null) {
            // The expression reduces to y - viewport.modY + 10: the change-viewport terms cancel.
            // An offset of 40 moves the spine down by 30.
            coinSpine.setY(coinSpine.getY() - MainGame.getChangeViewport().getModY() + (MainGame.getChangeViewport().getModY() - MainGame.getViewport().getModY() + 10));
        }
    }

    /**
     * Statistics are read from preferences before the reset calls below, so the report carries
     * this round's values. The current screen must be a GameScreen, or the cast below throws.
     */
    public static void open(final Group group, Logic logic) {
        // 打开弹窗，并上报本局数据


        if (PreferencesUtil.getInstance().getCurrentScore() != 0) {
            // The intervene weight is updated only for a round that scored something.
            BlockGenerateTool.updateInterveneWeight();
        }
        PreferencesUtil.getInstance().addTotalFinishCount();

        PreferencesUtil.getInstance().addScoreDaily(PreferencesUtil.getInstance().getCurrentScore());
        GameScreen gameScreen = (GameScreen) MainGame.getGame().getScreen();
        int totalTime = gameScreen.flurryPlayTotalTime();

        PreferencesUtil prefs = PreferencesUtil.getInstance();
        int targetScore = prefs.getMaxScore();
        int currentScore = prefs.getCurrentScore();
        // A round counts as completed only if it matched or beat the best score and scored above
        // zero.
        boolean levelCompleted = prefs.getCurrentScore() >= prefs.getMaxScore() && prefs.getCurrentScore() > 0;
        // A score of 300 against a best of 1200 gives 0.25; a best of 0 is reported as 1.0 to
        // avoid dividing by zero.
        float fillInRatio = targetScore != 0 ? (float) currentScore / targetScore : 1.0f;
        // getMaxBlockValue has no null fallback, so logic must be non-null on this path.
        MainGame.getDoodleHelper().levelCompleted(levelCompleted, !prefs.getNextNumLockState(),
                prefs.isAdsRevive(), prefs.getAdsReviveCount(), prefs.getCoinReviveCount(),
                "v2.5",
                prefs.getItemUsed(), totalTime, prefs.getCoin(), prefs.getHammerNum(),
                prefs.getCurrentScore(), prefs.getMaxScore(), fillInRatio,
                prefs.readSpeedData("speedLevel"), SpeedControlUtil.getSpeedLevel() + 50,
                getMaxBlockValue(logic), getDataString(logic), getNonZeroBlock(logic),
                prefs.getPlayTimes(),
                prefs.getTotalFinishCount(),
                prefs.getMergeOnce(), prefs.getMergeTwice(), prefs.getMergeThird(), prefs.getMergeForth(), prefs.getMergeFifthAndPlus(),
                BlockGenerateTool.getMaxCardVal(),
                BlockGenerateTool.getDifficultyLevel(),
                prefs.getBlockDropCount()
        );

        // The revive, item, merge and drop counters and the speed data are cleared only after
        // being reported, ready for the next round.
        PreferencesUtil.getInstance().resetDDNAReviveCount();
        PreferencesUtil.getInstance().resetItemUsed();
        prefs.resetMergeCounts();
        prefs.resetBlockDropCount();
        SpeedControlUtil.speedDataInit();//游戏结束，重置speed数据
        gameScreen.setResumeTimes(0);

        // The cached instance is reused only for the same logic object; otherwise a new one is
        // built from current preferences.
        if (instance == null || logic != instance.logic) {
            instance = new GameOverPopup(group, logic);
        }
        // The coin counter is refreshed on every open, even when the instance is reused.
        Coin.getInstance().updateShow(instance.coinNumLabel);
        group.addActor(instance.popupGroup);

        // warnLine闪烁
        final Actor warnLine = gameScreen.getWarnLine();
        gameScreen.getGameGroup().showGrayCard();
        // Five flashes take 0.9 s in total (five 0.1 s fade-ins and four 0.2 s fade-outs), and a
        // 0.2 s delay follows, so the panel appears about 1.1 s after open().
        warnLine.addAction(Actions.sequence(
                Actions.alpha(1, 0.1f),
                Actions.alpha(0, 0.2f),
                Actions.alpha(1, 0.1f),
                Actions.alpha(0, 0.2f),
                Actions.alpha(1, 0.1f),
                Actions.alpha(0, 0.2f),
                Actions.alpha(1, 0.1f),
                Actions.alpha(0, 0.2f),
                Actions.alpha(1, 0.1f),
                Actions.delay(0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // close() may have run during the flash and set instance to null, so the
                        // panel is shown only if the instance still exists.
                        if (instance != null && instance.popupGroup != null) {
                            GameScreen.setCoinCupVisible(false);
                            PopupUtils.openGameOverPage(instance.popupGroup);
                            // 中间panel缩放特效
                            final Actor bestActor = instance.innerGroup.findActor("best");
                            bestActor.setOrigin(Align.center);
                            // Same new-best rule as levelCompleted: the badge appears only when
                            // the score is positive and at least the best.
                            if (PreferencesUtil.getInstance().getCurrentScore() >= PreferencesUtil.getInstance().getMaxScore() && PreferencesUtil.getInstance().getCurrentScore() > 0) {
                                bestActor.setScale(0.5f);
                                // The badge waits 1.15 s, becomes visible, grows to 1.48 over 0.3
                                // s and settles back to 1 over 0.1 s, then the whole panel gives a
                                // short 0.98 pulse.
                                bestActor.addAction(Actions.sequence(
                                        Actions.delay(1.15f, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                bestActor.setVisible(true);
                                            }
                                        })),
                                        Actions.scaleTo(1.48f, 1.48f, 0.3f, Interpolation.pow2Out),
                                        Actions.scaleTo(1.00f, 1.00f, 0.1f, Interpolation.pow2In),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again because the instance may have been
                                                // closed during the badge animation.
                                                if (instance != null) {
                                                    instance.innerGroup.addAction(Actions.sequence(
                                                            Actions.scaleTo(0.98f, 0.98f, 0.07f, Interpolation.pow2Out),
                                                            Actions.scaleTo(1.00f, 1.00f, 0.15f, Interpolation.pow2In)
                                                    ));
                                                }
                                            }
                                        })
                                ));
                            } else {
                                bestActor.setVisible(false);
                            }
                        }
                    }
                })
        ));

        MainGame.getDoodleHelper().flurry("EnterGame", "LevelDetail", "LevelFinish");
    }

    /**
     * The stored current score is reset before the ready popup opens. popupGroup is brought to the
     * front so its closing animation draws above the ready popup. The layout resource is unloaded
     * after the instance reference is dropped.
     */
    public static void close() {
        if (instance != null) {
            // 关闭弹窗
            PreferencesUtil.getInstance().pubProperties("currentScore", 0);
            GameScreen.setCoinCupVisible(true);
            ReadyPopup.open(instance.parentGroup);
            ReadyPopup.ready();
            instance.popupGroup.toFront();
            PopupUtils.closeGameOverPopup(instance.popupGroup);
            instance = null;
            AssetsUtils.getInstance().unloadManagerUIEditor("res/gameOver_12.json");
        }
    }

    /**
     * An existing instance counts as open only while its group is attached to a parent.
     */
    public static boolean isOpen() {
        if (instance == null) {
            return false;
        }
        return instance.popupGroup.getParent() != null;
    }

    /**
     * Touch stays disabled from the start of the coin animation until its completion listener
     * runs.
     */
    public static void gain() {
        // 领取金币动画和音效
        if (instance == null) {
            return;
        }
        instance.popupGroup.setTouchable(Touchable.disabled);
        instance.popupGroup.addActor(instance.coinSpine);
        instance.coinSpine.toFront();
        // Viewport offsets larger than 20 use the 1520 animation; others use the 1280 one.
        if (Math.abs(MainGame.getViewport().getModY()) > 20) {
            instance.coinSpine.setAnimation("qianl_1520", false, 0);
        } else {
            instance.coinSpine.getAnimationState().setAnimation(0, "qianl_1280", false);
        }
        // Old listeners are cleared first, so a completion left over from an earlier gain cannot
        // re-enable touch or remove the spine early.
        instance.coinSpine.getAnimationState().clearListeners();
        instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // On completion, touch is restored and the spine is detached, so the next gain()
                // can add it again.
                super.complete(entry);
                if (instance != null) {
                    instance.popupGroup.setTouchable(Touchable.enabled);
                    instance.coinSpine.getAnimationState().clearListeners();
                    instance.coinSpine.remove();
                }
            }
        });

        // The coin sound is delayed 1 s to line up with the animation.
        instance.popupGroup.addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.instance.playsound("sound/coin.ogg");
            }
        })));

        // Adds 200 coins over 1.2 s, updating the counter label when it exists.
        if (instance != null && instance.coinNumLabel != null) {
            Coin.getInstance().addCoins(instance.coinNumLabel, 200, 1.2f);
        } else {
            Coin.getInstance().addCoins(null, 200, 1.2f);
        }

        MainGame.getDoodleHelper().flurry("View", "Ads_show", "Result_Coin_Completed");
        MainGame.getDoodleHelper().itemCollect("Coin", "shopCoin", 200, "Video", "videoBonus",
                PreferencesUtil.getInstance().getHammerNum(), PreferencesUtil.getInstance().getCoin(),
                "v2.5",
                false, 0, 0f, 0, 0, 0);
    }

    /**
     * The group is saved before close() nulls the instance, so the restart action can still be
     * chained to its closing animation.
     */
    public static void afterTnterstitialAdClosed() {
        if (instance != null) {
            Group g = instance.popupGroup;
            close();
            g.addAction(Actions.after(Actions.run(new Runnable() {
                @Override
                public void run() {

                    Screen screen = MainGame.getGame().getScreen();
                    // Only a GameScreen has its logic reinitialised; other screens are left as
                    // they are.
                    if (screen instanceof GameScreen) {
                        ((GameScreen) screen).getLogic().gameInit();
                    }
                }
            })));
        }
    }


    /**
     * logic must be non-null; unlike the two helpers below, this one does not fall back to the
     * saved board.
     */
    static int getMaxBlockValue(Logic logic) {
        int[][] data;
        data = logic.getDataModel().getData();
        // Starting at 2 means an empty board reports 2. Rows 0 to 5 and columns 0 to 4 are
        // scanned.
        int maxValue = 2;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                if (data[i][j] > maxValue) {
                    maxValue = data[i][j];
                }
            }
        }

        return maxValue;
    }

    /**
     * Uses the live board when logic is present, otherwise the saved board from preferences.
     */
    public static String getDataString(Logic logic) {
        com.badlogic.gdx.utils.StringBuilder buf = new com.badlogic.gdx.utils.StringBuilder();
        int[][] data;
        if (logic != null) {
            data = logic.getDataModel().getData();
        } else {
            data = PreferencesUtil.getInstance().getData();
        }

        // Rows go from 5 down to 0, each row's columns 0 to 4, giving 30 comma-separated values.
        // Only the last one, row 0 column 4, has no trailing comma, for example "0,2,...,4".
        for (int i = 5; i >= 0; i--) {
            for (int j = 0; j < 5; j++) {
                if (i == 0 && j == 4) {
                    buf.append(data[i][j]);
                } else {
                    buf.append(data[i][j] + ",");
                }
            }
        }

        return buf.toString();
    }

    /**
     * Counts non-zero cells in the same 6 by 5 region, with the same fallback to saved data when
     * logic is null.
     */
    public static int getNonZeroBlock(Logic logic) {
        int nonZeroNum = 0;
        int[][] data;
        if (logic != null) {
            data = logic.getDataModel().getData();
        } else {
            data = PreferencesUtil.getInstance().getData();
        }
        for (int i = 5; i >= 0; i--) {
            for (int j = 0; j < 5; j++) {
                if (data[i][j] != 0) {
                    nonZeroNum += 1;
                }
            }
        }
        return nonZeroNum;
    }
}
