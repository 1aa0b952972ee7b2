/*
 * Runs the tutorial shown over the game board, with one instance per root group and board, built
 * by getOrCreate. The constructor collects the tutorial actors, places the three backgrounds on
 * board cells, detaches them and the arrows, and prebuilds the end-screen group. start saves the
 * current game mode, switches to mode 8, shows the tutorial HUD, seeds a fixed board and arms the
 * first click listener on an overlay. advance chains timed actions that end in TeachEndTask, and
 * finish restores the HUD and stored scores and, for some saved modes, the game state. savedState
 * links start and finish.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.atlas.CoinAnimation;
import com.melromex.game.atlas.SpineActor;
import com.melromex.game.board.Board;
import com.melromex.game.board.FloatingScore;
import com.melromex.game.board.TextureActor;
import com.melromex.game.board2.GameBoard;
import com.melromex.game.board2.PointF;
import com.melromex.game.config.GameConfig;
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.viewport.LoadingViewport;

public class TeachController {
    /**
     * Single shared instance, replaced by getOrCreate whenever the root or board passed differs by
     * identity; null until the first such call.
     */
    private static TeachController instance;

    final Group  group;                 // 舞台
    final Board  scene;
    private final GameBoard board;
    /** 教学阶段的输入拦截层。 */
    private final Actor touchLayer;         // 触摸拦截

    private ClickListener stepOneListener;
    ClickListener stepTwoListener;
    ClickListener stepThreeListener;

    /**
     * Wall-clock millis set by start and by the go button click in TeachEndTask; their difference,
     * in whole seconds, is reported there.
     */
    long startTime;
    long endTime;
    /**
     * Floating number used by the tutorial: value 2 from start, moved to cell [0][3] by advance,
     * then hidden and set to 32 on the end screen.
     */
    final FloatingScore progress;
    SpineActor finger;           // 手指动画

    // 背景 & 箭头
    final Actor background1;
    final Actor background2;
    final Actor background3;
    final Actor arrow1;
    final Actor arrow2;
    final Actor arrow3;
    // 状态
    private byte savedState;

    final Actor hammerButton;
    final CoinAnimation hammerImage;
    // 教学用锤子提示
    private final Group  hammerTip;
    Actor hint;
    /**
     * A plain Actor draws nothing; sized to background1 here and placed over it in start, it only
     * serves to catch the first-step click.
     */
    final Actor overlay;
    /**
     * End-screen group loaded once per instance; TeachEndTask animates it and adds it to the root,
     * and the go button removes it.
     */
    final Group teachGroup;

    /* ----------------------------------------------------------------------- */
    /*  构造函数 */
    /* ----------------------------------------------------------------------- */
    private TeachController(Group root, Board board) {
        this.group  = root;
        this.scene  = board;
        this.board = board.getGameBoard();
        this.touchLayer = board.getInputBlocker();

        this.progress = board.getFloatingScore();
        // -1 marks that no game mode is saved; start records the mode only while this holds, so
        // repeated starts keep the first saved mode.
        this.savedState = (byte)-1;

        // 背景
        background1 = board.findActor("bg1");
        background2 = board.findActor("bg2");
        background3 = board.findActor("bg3");
        // 箭头
        arrow1 = root.findActor("arrow1");
        arrow2 = root.findActor("arrow2");
        arrow3 = root.findActor("arrow3");
        hammerButton = root.findActor("hammerBt");
        hammerImage = (CoinAnimation) root.findActor("hammerIma");
        hammerTip = (Group) root.findActor("hammerTip");
        hammerTip.getY();

        // 背景定位
        PointF[][] centers = board.getCellCenters();
        // Each background is anchored by its bottom-left corner 3 left of and 2 below a row-0 cell
        // centre; these positions are computed once here and not again in start.
        background1.setPosition(centers[0][1].x - 3, board.getCellCenters()[0][1].y - 2f, Align.bottom+Align.left);
        background2.setPosition(board.getCellCenters()[0][2].x - 3, board.getCellCenters()[0][2].y - 2f, Align.bottom+Align.left);
        background3.setPosition(board.getCellCenters()[0][2].x - 3, board.getCellCenters()[0][3].y - 2f, Align.bottom+Align.left);

        // Backgrounds and arrows stay detached until start re-adds them, so building the
        // controller leaves the board looking unchanged.
        background1.remove();
        background2.remove();
        background3.remove();
        arrow1.remove();
        arrow2.remove();
        arrow3.remove();

        // 覆盖层
        overlay = new Actor();
        // The overlay copies background1's size, so only a click inside that area reaches the
        // first-step listener.
        overlay.setSize(background1.getWidth(), background1.getHeight());

        // 教学结束界面
        teachGroup = ResourceManager.getInstance().loadUi("res/teachEnd_13.json").createGroup();

        Actor bigActor = teachGroup.findActor("bigNum");
        TextureActor bigNum = new TextureActor();
        // The "bigNum" placeholder is swapped for a TextureActor showing card region 128 at the
        // same x and y, renamed "bigNum" so TeachEndTask can find it.
        bigNum.setTexture(ResourceManager.getInstance().getCardRegion(128));
        bigNum.setPosition(bigActor.getX(), bigActor.getY());
        Actor lightActor = teachGroup.findActor("light");
        // A looping spine light is centred on the number and inserted just before the "light"
        // placeholder to keep its draw order; it grows from scale 0.4 to 0.8 over one second once
        // the group is acting on stage.
        CoinAnimation light = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/light/light2.json");
        light.setPosition(bigNum.getX() + bigNum.getWidth() / 2, bigNum.getY() + bigNum.getHeight() / 2);
        light.getAnimationState().setAnimation(0, "1024", true);
        light.setScale(0.4f);
        light.addAction(Actions.scaleTo(0.8f, 0.8f, 1));
        teachGroup.addActorBefore(lightActor, light);
        lightActor.remove();

        teachGroup.removeActor(bigActor);
        teachGroup.addActor(bigNum);
        bigNum.setName("bigNum");
        // 背景资源适配
        Screen screen = MainGame.getInstance().getScreen();
        // The end-screen background takes the current stage's LoadingViewport scale; on any other
        // screen type it keeps its layout scale.
        if (screen instanceof GameScreen) {
            LoadingViewport viewport = (LoadingViewport) ((GameScreen) screen).getStage();
            teachGroup.findActor("bg").setScale(viewport.getScale());
        } else if (screen instanceof HomeScreen) {
            LoadingViewport viewport = (LoadingViewport) ((HomeScreen) screen).getStage();
            teachGroup.findActor("bg").setScale(viewport.getScale());
        }

        // 移动finish的位置
        // 屏幕不是9:16特殊处理
        if (!(Math.abs(MainGame.getPortraitViewport().getOffsetX()) < 1f)) {
            float totalHeight = MainGame.getViewport().getScale() * 1280;
            Actor[] children = teachGroup.getChildren().toArray();
            for (Actor cho : children) {
                // Unnamed children are skipped along with the background and coins.
                if (cho == null || cho.getName() == null || cho.getName().equals("bg") || cho.getName().startsWith("coin"))
                    continue;
                float heightRate = cho.getY() / 1280f;
                float forceTop = totalHeight * heightRate;
                float forceBottom = MainGame.getViewport().getOffsetX() + forceTop;
                cho.setY(MainGame.getViewport().getOffsetX() - MainGame.getPortraitViewport().getOffsetX() + forceBottom);
            }
            // 手动调整go_的位置
            if (Math.abs(MainGame.getPortraitViewport().getOffsetX()) > 20f) {
                Actor go = teachGroup.findActor("go_");
                if (go != null)
                    go.setY(go.getY() - 4f);
            }
        }


        // On a 9:16 screen nothing more is moved; otherwise the light gets the same remap as the
        // children above.
        if (Math.abs(MainGame.getPortraitViewport().getOffsetX()) < 1f)
            return;



        float totalHeight = MainGame.getViewport().getScale() * 1280;
        float heightRate =  light.getY() / 1280f;
        float forceTop = totalHeight * heightRate;
        float forceBottom = MainGame.getViewport().getOffsetX() + forceTop;
        light.setY(MainGame.getViewport().getOffsetX() - MainGame.getPortraitViewport().getOffsetX() + forceBottom);
    }

    /**
     * Starts the tutorial from the beginning.
     */
    public void start() {
        // Switches to game mode 8 and keeps the previous mode in savedState so that finish can act
        // on it.
        if (savedState == (byte) -1) {
            savedState = (byte) MainGame.getGameMode();
            MainGame.setGameMode((byte) 8);
        }
        Group tips = (Group) group.findActor("teachTips");
        Actor tip1 = tips.findActor("1");
        tip1.setVisible(true);
        // Three step listeners are created on each start, but only stepOneListener is attached
        // here, to the overlay.
        stepOneListener = new ReturnClickListener(this, tips);
        stepTwoListener = new StartClickListener(this, tips);
        stepThreeListener = new SwipeListener(this, tips);

        // Tutorial duration is measured from this point.
        startTime = System.currentTimeMillis();

        group.addActor(arrow1);
        group.addActor(arrow2);
        group.addActor(arrow3);

        // 把三块背景放到第一个格子之后
        scene.addActorAfter(scene.getCells()[0][0], background1);
        scene.addActorAfter(scene.getCells()[0][0], background2);
        scene.addActorAfter(scene.getCells()[0][0], background3);
        progress.pause();

        background1.setVisible(true);
        arrow1.setVisible(true);
        // Shows the tutorial title, hides the game HUD and disables the input-blocker layer.
        setHudVisible(group, true);

        overlay.addListener(stepOneListener);

        // Added last, the overlay sits above every other scene child and so is hit first by a
        // touch.
        scene.addActor(overlay);
        overlay.setPosition(background1.getX(), background1.getY());
        if ((MainGame.getInstance().getScreen()) instanceof GameScreen) {
            ((GameScreen) MainGame.getInstance().getScreen()).setTeachMode(false);
        }
        progress.setVisible(true);
        // The board is reset and then seeded with a fixed layout: cells [0][1], [0][3] and [0][4]
        // get 2, 8 and 32, and cell [1][3] gets 16.
        this.board.reset();
        int[][] tiles = this.board.getTiles();
        tiles[0][1] = 2;
        tiles[0][3] = 8;
        tiles[0][4] = 32;

        tiles[1][3] = 16;


        // The moving number starts as 2, placed at the x of cell [5][1] and a fixed y of 731.
        progress.setValue(2);
        progress.setPosition(scene.getCellCenters()[5][1].x, 731f);
        scene.setLockedColumn(-1);

        // A new finger animation is created on each start and removed in finish, so finish needs
        // start to have run first.
        finger =new SpineActor(MainGame.getSkeletonRenderer(), "spine/finger/skeleton.json");
        group.addActor(finger);
        finger.setPosition(arrow1.getX() + 60f, arrow1.getY());
        finger.getAnimationState().setAnimation(0, "animation2", true);
    }

    /**
     * Handles the transition after the first step: it drops the overlay and any hint, fades the
     * "6" tip, slides the number to cell [0][3] and schedules ArrowStepTask and TeachEndTask.
     */
    static void advance(TeachController teach, final Group group) {
        // clear() removes the overlay's actions and listeners, including stepOneListener, so the
        // next start attaches a fresh one.
        teach.overlay.clear();
        teach.overlay.remove();


        if (teach.hint != null) {
            teach.hint.clear();
            teach.hint.remove();
        }
        final Actor hand = group.findActor("6");
        hand.addAction(Actions.sequence(Actions.alpha(0f, 0.2f, Interpolation.pow2In), Actions.run(new TipFadeEndTask(teach, group))));
        teach.scene.setNextNumber(3, teach.progress.getValue());

        teach.progress.addAction(Actions.moveTo(teach.scene.getCellCenters()[0][3].x, teach.scene.getCellCenters()[0][3].y, 0.23f));
        // arrow2 only hosts the timers: ArrowStepTask runs 0.23 s after this call, matching the
        // 0.23 s slide above, and TeachEndTask runs 0.23 s after that, at 0.46 s. The chain
        // advances only while arrow2 is on stage and its actions are not cleared.
        teach.arrow2.addAction(Actions.sequence(Actions.delay(0.23f, Actions.run(new ArrowStepTask(teach))),
                Actions.delay(0.23f, Actions.run(new TeachEndTask(teach)))));
    }

    /**
     * 教程完全结束。
     */
    static void finish(TeachController teach) {
        // Restores the game HUD and detaches the tutorial backgrounds and arrows so a later start
        // can re-add them.
        teach.setHudVisible(teach.group, false);
        teach.background1.remove();
        teach.background2.remove();
        teach.background3.remove();
        teach.arrow1.remove();
        teach.arrow2.remove();
        teach.arrow3.remove();

        // Stored scores are zeroed and "endTeach" is set to 9 before the saved mode decides the
        // rest.
        GameStorage.getInstance().putValue("maxScore", 0);
        GameStorage.getInstance().putValue("currentScore", 0);
        GameStorage.getInstance().putValue("endTeach", 9);

        // The cast requires the current screen to be a GameScreen when finish runs.
        GameScreen screen = (GameScreen) MainGame.getInstance().getScreen();
        screen.getLogic().resetInteraction();


        // Only saved mode 12 is written back with setGameMode, after the floating number is hidden
        // by scale 0. Saved mode 5 instead resumes input, clears the highlight, turns teach mode
        // on when row three holds tiles and attaches the ready panel. For any other value, neither
        // branch runs.
        if (teach.savedState == (byte)12) {
            teach.progress.setScale(0);
            screen.getLogic().resetInteraction();
            teach.scene.setLockedColumn(-1);
            MainGame.setGameMode(teach.savedState);
        }
        else if (teach.savedState == (byte)5) {
            screen.getLogic().resumeInput();
            screen.getBoard().clearHighlight();
            teach.scene.setLockedColumn(-1);
            if (teach.scene.getGameBoard().hasTilesInRowThree())
                screen.setTeachMode(true);
            ReadyPanel.attach(screen.getStage().getRoot());
        }

        // Visibility is set on every path, even after the mode 12 branch has scaled the number to
        // 0.
        teach.progress.setVisible(true);
        screen.getCurrentScoreLabel().setText("0");
        GameStorage.getInstance().moreHighScore=false;
        GameStorage.getInstance().save();
        // Resetting savedState lets the next start record the mode afresh.
        teach.savedState = (byte)(-1);
        teach.finger.remove();
    }
    /**
     * true shows the tutorial title, hides the game HUD and disables the touch layer; false
     * reverses this, enables the layer, forces "suo" and "nextFnt" on and forces "nextNum" off.
     */
    private void setHudVisible(Group g, boolean visible) {
        g.findActor("teachTitle").setVisible( visible);
        g.findActor("nextNum").setVisible( !visible);
        g.findActor("suo").setVisible( !visible);
        g.findActor("nextFnt").setVisible( !visible);
        g.findActor("currentScore").setVisible( !visible);
        g.findActor("cup").setVisible( !visible);
        g.findActor("maxScore").setVisible( !visible);
        g.findActor("zu_32").setVisible( !visible);
        g.findActor("zu_600").setVisible( !visible);
        g.findActor("coinBg").setVisible( !visible);
        g.findActor("coinAdd").setVisible( !visible);
        g.findActor("coinNum").setVisible( !visible);
        g.findActor("pauseBt").setVisible( !visible);
        g.findActor("hammerBt").setVisible( !visible);
        g.findActor("pauseIma").setVisible( !visible);
        g.findActor("hammerIma").setVisible( !visible);
        g.findActor("hammerNum").setVisible( !visible);
        g.findActor("x").setVisible( !visible);
        g.findActor("speedBg").setVisible( !visible);
        Actor speed;
        if (visible) {
            // Speed markers run from "speed1" to "speed" + (bubbleSizes.length − 1), and all of
            // them are hidden during the tutorial.
            for (int i = 1; i < GameConfig.bubbleSizes.length; ++i) {
                speed = g.findActor("speed" + i);
                speed.setVisible(false);
            }
            touchLayer.setTouchable(Touchable.disabled);
        } else {
            touchLayer.setTouchable(Touchable.enabled);
            g.findActor("suo").setVisible( true);
            g.findActor("nextFnt").setVisible( true);
            g.findActor("nextNum").setVisible( false);
            // After the tutorial, marker i shows when speedLevel ≥ i: with 5 bubble sizes and
            // level 2, speed1 and speed2 show while speed3 and speed4 stay hidden.
            int speedLevel = SpeedManager.getSpeedLevel();
            for (int i = 1; i < GameConfig.bubbleSizes.length; ++i) {
                speed = g.findActor("speed" + i);
                speed.setVisible(speedLevel >= i);
            }
        }
    }
    /**
     * Returns null before the first getOrCreate.
     */
    public static TeachController getInstance() {
        return instance;
    }

    /**
     * 获得单例，若场景或根节点变化则重新创建
     */
    public static TeachController getOrCreate(Group root, Board board) {
        // References are compared by identity; a rebuilt instance starts with savedState -1.
        if (instance == null || instance.scene != board || instance.group != root) {
            instance = new TeachController(root, board);
        }
        return instance;
    }
}
