/*
 * Runs the pre-game unlock dialog as one static instance. show builds it for a GameScreen, pauses
 * the game logic and animates the panel in. The coin, free and play buttons have listeners. The
 * coin path, like unlockByVideo, hides the dialog, plays the unlock animation on the screen's UI
 * root and calls startGame when it finishes. startGame does the per-game bookkeeping in
 * GameStorage: win and lose streaks, daily counts and the PTS game counter. It also reports
 * analytics, resumes the logic, saves and fades the dialog out. unlockState records how the game
 * was unlocked and goes into the match report.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.flurry.android.FlurryAgent;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.atlas.CoinAnimation;
import com.melromex.game.atlas.SpineActor;
import com.melromex.game.board2.Difficulty;
import com.melromex.game.gameplay.GameScreen;

import java.util.HashMap;

public class PlayDialog {
    /**
     * Starts its looping "animation" only after the show transition's actions have finished.
     */
    private CoinAnimation diceAnim;
    GameScreen screen;
    Group root;
    /**
     * Holds the single live dialog. show replaces it when called for a different screen. startGame
     * and unlockByVideo return early while it is null.
     */
    static PlayDialog instance;
    /**
     * Created in the constructor and attached to the screen's UI root only when an unlock happens.
     * The completion callback sets it to null.
     */
    SpineActor unlockAnim;
    /**
     * The constructor sets it to "freeUnlock" or "locked", and an unlock changes it to
     * "coinUnlock" or "videoUnlock". reportMatch sends its value.
     */
    String unlockState = "";

    private PlayDialog(final GameScreen screen) {
        super();
        this.screen = screen;
        // The layout starts hidden. show hands it to PanelAnimations.showFreeUnlockPanel.
        root = ResourceManager.getInstance().loadUi("res/dice_11.json").createGroup();
        root.setVisible(false);

        diceAnim = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/dice/skeleton.json");
        diceAnim.setPosition(360, 815);
        diceAnim.setName("dice");
        root.addActor(diceAnim);

        CoinAnimation ciActor = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/dice/ci.json");
        // replace the placeholder icon with the spine animation, keeping its position
        Actor ciFixedActor = root.findActor("Icon");
        float ciFixedY = ciFixedActor.getY();
        ciActor.setPosition(360, ciFixedActor.getHeight() / 2 + ciFixedY + 15);
        ciFixedActor.remove();
        root.addActor(ciActor);
        ciActor.setName("Icon");
        // After 0.25 seconds, KeyAnimationRunnable plays "get a key" and then hands off to the
        // looping "get a key2".
        ciActor.addAction(Actions.delay(0.25f, Actions.run(new KeyAnimationRunnable(this, ciActor))));

        unlockAnim = new SpineActor(MainGame.getSkeletonRenderer(), "spine/unlock/jiesuo.json");
        unlockAnim.setPosition(360f, 1210);
        // Puts the screen into its locked look: suo and nextFnt shown, the next number hidden and
        // the touch area shown. startGame later sets these according to hasUnlockPending.
        Actor suo = screen.getUiRoot().findActor("suo");
        suo.setVisible(true);
        screen.getUiRoot().findActor("nextFnt").setVisible(true);
        screen.getNextNumber().setVisible(false);
        screen.getTouchArea().setVisible(true);
        Actor playBt = root.findActor("playBt");
        Actor useCoinBt = root.findActor("useCoinBt");
        Actor freeBt = root.findActor("freeBt");
        playBt.setTouchable(Touchable.enabled);
        useCoinBt.setTouchable(Touchable.enabled);

        // When the check passes, the free button and its panels are raised and enabled and the _0
        // variants are hidden. Otherwise the free button and panel themselves are hidden.
        if (com.doodlemobile.helper.s.d()) {
            freeBt.toFront();
            freeBt.setTouchable(Touchable.enabled);
            root.findActor("freepanel").toFront();
            root.findActor("freeTopBg").toFront();

            Actor play = root.findActor("freeBt_0");
            Actor actor = root.findActor("freepanel_0");
            play.setVisible(false);
            actor.setVisible(false);
        } else {
            Actor play = root.findActor("freeBt");
            Actor actor = root.findActor("freepanel");
            play.setVisible(false);
            actor.setVisible(false);
        }

        // Each button's listener gets the TopBg actor that sits behind that button.
        useCoinBt.addListener(new CoinUnlockListener(this, root.findActor("50TopBg")));
        freeBt.addListener(new FreeKeyListener(this, root.findActor("freeTopBg")));
        playBt.addListener(new PlayUnlockListener(this, root.findActor("playTopBg")));

        root.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
        String[] list = {"coinBg", "coinNum", "coinAdd"};

        // The coin row moves by subtracting the portrait viewport's Y offset, and so does
        // unlockAnim below. Because their names start with "coin", the rescale loop further down
        // skips them.
        for (int i =0; i< list.length ; i++){
            Actor find = root.findActor(list[i]);
            if (find != null) {
                find.setY(find.getY() - MainGame.getPortraitViewport().getOffsetY());
            }
        }

        if (unlockAnim != null) {
            unlockAnim.setY(unlockAnim.getY() - MainGame.getPortraitViewport().getOffsetY());
        }


        // Runs only when the portrait offset is at least 1 in size. Every named child except bg
        // and the coin actors gets its Y scaled by vScale, then has the viewport offset added and
        // the difference of the two offsets added. For example, with Y 640, vScale 0.9, viewport
        // offset 10 and portrait offset 30: 640 becomes 576, then 586, and is set to 10 - 30 + 586
        // = 566.
        if (!(Math.abs(MainGame.getPortraitViewport().getOffsetY()) < 1)) {
            float vScale = MainGame.getViewport().getScale();
            Actor[] actors = root.getChildren().toArray();
            for (Actor a : actors) {
                if (a != null && a.getName() != null && !a.getName().equals("bg") && !a.getName().startsWith("coin")) {
                    float y1 = a.getY();
                    y1 = y1 / 1280 * (vScale * 1280);
                    y1 = MainGame.getViewport().getOffsetY() + y1;
                    a.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + y1);
                }
            }
            // When the offset is larger than 20, the listed panels move down another 5 units.
            if (Math.abs(MainGame.getPortraitViewport().getOffsetY()) > 20) {
                String[] list2 = {"freepanel", "freepanel_0","usecoinpanel", "play"};

                for (int i =0; i< list2.length ; i++){
                    Actor find = root.findActor(list2[i]);
                    if (find != null) {
                        find.setY(find.getY() - 5);
                    }
                }
            }
        }

        // For the first three games (PTS 0 to 2), the coin and free options are hidden and the
        // tips group shows how many free games are left.
        if (GameStorage.getInstance().getPTS() < 3) {
            String[] needHideList = new String[]{"useCoinBt", "freeBt", "freepanel", "usecoinpanel", "freeBt_0", "freepanel_0"};

            for (String s : needHideList) {
                Actor bt = root.findActor(s);
                if (bt != null) {
                    bt.setVisible(false);
                }
            }

            unlockState = "freeUnlock";
            Group tips = (Group) root.findActor("freeUnlockTips");
            tips.setVisible(true);

            // The child whose name is the remaining count must exist. For example, PTS 1 gives "2"
            // and PTS 0 gives "3".
            tips.findActor("" + (3 - GameStorage.getInstance().getPTS())).setVisible(true);
        } else {
            unlockState = "locked";
        }
    }

    /**
     * Returns true only while the current instance's root is attached to a parent.
     */
    public static boolean isShowing() {
        if(instance == null) {
            return false;
        }
        return instance.root != null && instance.root.getParent() != null;
    }

    /**
     * Called from the unlock animations' completion callbacks. It does nothing when there is no
     * instance.
     */
    static void startGame() {
        if (instance != null) {
            // The first game sets player state 6. show changes it to 7 once PTS is at least 1.
            if (GameStorage.getInstance().getPTS() == 0) {
                ((PlatformBridge)MainGame.getPlatform()).logEvent("EnterGame", "Player", "StartFirstGame");
                GameStorage.getInstance().setPlayerState(6);
            }
            ((PlatformBridge)MainGame.getPlatform()).logEvent("TotalGamePlay", "AxeCount", GameStorage.getInstance().consumeAxeCount());

            {
                HashMap<String, String> mapVal = new HashMap<String, String>();
                mapVal.put("Pause", GameStorage.getInstance().consumeClickPause());
                mapVal.put("Item", GameStorage.getInstance().consumeClickHammer());
                try {
                    FlurryAgent.logEvent("ButtonClick", mapVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            {
                HashMap<String, String> mapVal1 = new HashMap<String, String>();
                mapVal1.put("coinShopShow", GameStorage.getInstance().consumeCoinShopShow());
                mapVal1.put("itemShopShow", GameStorage.getInstance().consumeHammerShopShow());
                try {
                    FlurryAgent.logEvent("DialogShow", mapVal1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int lastWinStreak = GameStorage.getInstance().getWinStreak();
            // The gap is read before recordWin or recordLoseStreak changes the stored values. A
            // lose streak is therefore reported as the earlier gap plus 1.
            int winStreak, loseStreak, gapBetweenLastRecord = GameStorage.getInstance().getGapBetweenLastRecord();
            // When consumeMedalFlag returns true, the new game counts as a win for the streak
            // (last streak + 1, lose streak 0), records the win, resets the gap and logs the max
            // score under a tier.
            if (GameStorage.getInstance().consumeMedalFlag()) {
                winStreak = lastWinStreak + 1;
                ((PlatformBridge)MainGame.getPlatform()).logEvent("NewRecord", "GapBetweenLastRecord",  GameStorage.getInstance().getGapLabel());
                GameStorage.getInstance().recordWin();
                GameStorage.getInstance().resetGapBetweenLastRecord();

                int maxScore = GameStorage.getInstance().getMaxScore();
                // The tier bounds are 50000, 250000, 1000000 and 10000000, and each tier logs the
                // same scoreRange bucket.
                if (maxScore < 50000) {
                    ((PlatformBridge)MainGame.getPlatform()).logEvent("NewRecord", "HighestScoreNewBee",  scoreRange());
                } else if (maxScore < 250000){
                    ((PlatformBridge)MainGame.getPlatform()).logEvent("NewRecord", "HighestScoreNormal",  scoreRange());
                } else if (maxScore < 1000000){
                    ((PlatformBridge)MainGame.getPlatform()).logEvent("NewRecord", "HighestScoreMaster",  scoreRange());
                } else if (maxScore < 10000000){
                    ((PlatformBridge)MainGame.getPlatform()).logEvent("NewRecord", "HighestScoreExpert",  scoreRange());
                } else {
                    ((PlatformBridge)MainGame.getPlatform()).logEvent("NewRecord", "HighestScoreRobot",  scoreRange());
                }
                loseStreak = 0;
            } else {
                // When the flag is false, the win streak is reset and a lose streak is recorded.
                GameStorage.getInstance().resetWinStreak();
                GameStorage.getInstance().recordLoseStreak();
                loseStreak = gapBetweenLastRecord + 1;
                winStreak = 0;
            }

            GameStorage.getInstance().incrementDailyPlayCounts();

            ((PlatformBridge)MainGame.getPlatform()).reportMatch(GameStorage.getInstance().getCoin(), winStreak, loseStreak, "v2.5",
                    GameStorage.getInstance().getMaxScore(),
                    GameStorage.getInstance().getHammerNum(),
                    !GameStorage.getInstance().hasUnlockPending(), instance.unlockState, Difficulty.getCurrentLevel(), Difficulty.getSpawnRate(), GameStorage.getInstance().getPTS() + 1);
            ((PlatformBridge)MainGame.getPlatform()).logEvent("EnterGame", "LevelDetail", "LevelStart");
            // The report above used PTS + 1, and this stores that same number, so the report and
            // the counter agree.
            GameStorage.getInstance().setPTS(GameStorage.getInstance().getPTS() + 1);
            instance.screen.getLogic().resume();
            GameStorage.getInstance().save();
            // A pending unlock keeps the screen locked for the next game. Otherwise the next
            // number is shown and the lock actors are hidden.
            if (!GameStorage.getInstance().hasUnlockPending()) {
                instance.screen.getUiRoot().findActor("suo").setVisible(false);
                instance.screen.getUiRoot().findActor("nextFnt").setVisible(false);
                instance.screen.getNextNumber().setVisible(true);
                instance.screen.getTouchArea().setVisible(false);
            } else {
                instance.screen.getUiRoot().findActor("suo").setVisible(true);
                instance.screen.getUiRoot().findActor("nextFnt").setVisible(true);
                instance.screen.getNextNumber().setVisible(false);
                instance.screen.getTouchArea().setVisible(true);
            }

            // Actions.after waits for the root's current actions. The sequence then runs
            // ReviveContinueTask, fades the root to alpha 0 over 0.25 seconds, and runs ClaimTask.
            instance.root.addAction(Actions.after(Actions.sequence(
                    Actions.run(new ReviveContinueTask()),
                    Actions.alpha(0, 0.25f, Interpolation.pow2In),
                    Actions.run(new ClaimTask()))));
            GameStorage.getInstance().incrementKey("dailyStartCount");
        }
    }

    /**
     * Sorts the stored max score into a label, where "w" stands for 10000 as the bounds show. For
     * example, 12000 is under 20000 but not under 10000, so it returns "1w-2w". Scores of
     * 200000000 or more return "20000w+".
     */
    private static String scoreRange() {
        int gapBetweenLastRecord = GameStorage.getInstance().getMaxScore();
        if (gapBetweenLastRecord < 3500) {
            return "0-3500";
        } else if (gapBetweenLastRecord < 7500) {
            return "3500-7500";
        } else if (gapBetweenLastRecord < 10000) {
            return "7500-1w";
        } else if (gapBetweenLastRecord < 20000) {
            return "1w-2w";
        } else if (gapBetweenLastRecord < 30000) {
            return "2w-3w";
        } else if (gapBetweenLastRecord < 40000) {
            return "3w-4w";
        } else if (gapBetweenLastRecord < 50000) {
            return "4w-5w";
        } else if (gapBetweenLastRecord < 60000) {
            return "5w-6w";
        } else if (gapBetweenLastRecord < 70000) {
            return "6w-7w";
        } else if (gapBetweenLastRecord < 80000) {
            return "7w-8w";
        } else if (gapBetweenLastRecord < 100000) {
            return "8w-10w";
        } else if (gapBetweenLastRecord < 150000) {
            return "10w-15w";
        } else if (gapBetweenLastRecord < 200000) {
            return "15w-20w";
        } else if (gapBetweenLastRecord < 250000) {
            return "20w-25w";
        } else if (gapBetweenLastRecord < 300000) {
            return "25w-30w";
        } else if (gapBetweenLastRecord < 350000) {
            return "30w-35w";
        } else if (gapBetweenLastRecord < 450000) {
            return "35w-45w";
        } else if (gapBetweenLastRecord < 550000) {
            return "45w-55w";
        } else if (gapBetweenLastRecord < 650000) {
            return "55w-65w";
        } else if (gapBetweenLastRecord < 850000) {
            return "65w-85w";
        } else if (gapBetweenLastRecord < 1000000) {
            return "85w-100w";
        } else if (gapBetweenLastRecord < 1500000) {
            return "100w-150w";
        } else if (gapBetweenLastRecord < 2000000) {
            return "150w-200w";
        } else if (gapBetweenLastRecord < 2500000) {
            return "200w-250w";
        } else if (gapBetweenLastRecord < 3000000) {
            return "250w-300w";
        } else if (gapBetweenLastRecord < 5000000) {
            return "300w-500w";
        } else if (gapBetweenLastRecord < 7000000) {
            return "500w-700w";
        } else if (gapBetweenLastRecord < 10000000) {
            return "700w-1000w";
        } else if (gapBetweenLastRecord < 15000000) {
            return "1000w-1500w";
        } else if (gapBetweenLastRecord < 20000000) {
            return "1500w-2000w";
        } else if (gapBetweenLastRecord < 50000000) {
            return "2000w-5000w";
        } else if (gapBetweenLastRecord < 100000000) {
            return "5000w-10000w";
        } else if (gapBetweenLastRecord < 200000000) {
            return "10000w-20000w";
        } else {
            return "20000w+";
        }
    }

    /**
     * The video unlock path, which matches the coin listener's success branch except that it sets
     * unlockState to "videoUnlock". It does nothing when there is no instance.
     */
    public static void unlockByVideo() {
        if (instance == null) {
            return;
        }
        instance.unlockState = "videoUnlock";
        ((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockPlayCount", "UnlockPlay_Completed");
        // Turning off touch stops the dialog's buttons from starting a second unlock while the
        // animation plays.
        instance.root.setTouchable(Touchable.disabled);
        Group group = instance.screen.getUiRoot();
        Actor suo = group.findActor("suo");
        suo.setVisible(false);
        // The animation goes on the screen's UI root, because the dialog root is hidden just
        // after.
        group.addActor(instance.unlockAnim);
        instance.root.setVisible(false);
        Screen sc = MainGame.getInstance().getScreen();
        if (sc instanceof GameScreen) {
            ((GameScreen)sc).getTouchArea().setVisible(false);
        }
        instance.unlockAnim.playAnimationOnTrack("1280", false , 0);
        GameStorage.getInstance().incrementUnlockNextNum();
        MainGame.setGameMode((byte) 5);
        instance.screen.getLogic().resume();
        GameStorage.getInstance().save();

        // On completion, the callback checks the instance again, because it may have been
        // replaced. It then pops the next number, detaches the animation and sets it to null
        // before startGame runs.
        instance.unlockAnim.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                ((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockCount", "UnlockNum_Coin");
                if (instance != null) {
                    instance.screen.popNextNumber();
                    instance.unlockAnim.remove();
                    instance.unlockAnim = null;
                }
                PlayDialog.startGame();
            }
        });
        // Restores the hammer tip to full scale, undoing the scale of 0 that show set.
        instance.screen.getBoard().getHammerTip().addAction(Actions.scaleTo(1, 1, 0.2f));
    }

    /**
     * Builds a new dialog only when none exists or it belongs to another screen. Calling it again
     * for the same screen changes nothing.
     */
    public static void show(Group root, final GameScreen screen) {
        if (instance == null || instance.screen != screen) {
            instance = new PlayDialog(screen);
            // Gives DialogTransitions this root and closes the current transition before the new
            // dialog root is added.
            DialogTransitions.setRoot(root);
            DialogTransitions.closeCurrent();
            root.addActor(instance.root);
            // Clears the arrow animation's listeners, stops the hammer tip's actions and hides the
            // tip by scaling it to 0. The unlock paths scale it back to 1.
            screen.getArrowAnim().getAnimationState().clearListeners();
            screen.getBoard().getHammerTip().clearActions();
            screen.getBoard().getHammerTip().setScale(0);
            PanelAnimations.showFreeUnlockPanel(instance.root);
            // The dice loop starts only after the panel's entrance actions have finished. It
            // checks the instance again in case it was replaced in the meantime.
            instance.root.addAction(Actions.after(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        instance.diceAnim.getAnimationState().setAnimation(0, "animation", true);
                    }
                }
            })));
            // The logic stays paused until an unlock path or startGame calls resume.
            screen.getLogic().pause();


            // A player still in state 6 who has played at least one game is logged as having
            // finished the first game and moves to state 7.
            if (GameStorage.getInstance().getPTS() >= 1 && GameStorage.getInstance().getPlayerState() == 6) {
                ((PlatformBridge)MainGame.getPlatform()).logEvent("EnterGame", "Player", "FinishFirstGame");
                GameStorage.getInstance().setPlayerState(7);
            }
        }
    }
}
