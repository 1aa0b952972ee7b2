/*
 * Builds the in-game screen from a loaded UI group, shifts its pieces to fit the viewport's
 * offsets, and wires the board, controller, hammer panel and input listeners. Then, depending on
 * the stored game state, it either settles the previous session's analytics or reports the time
 * away. Each frame, render asks the controller for an end state, and that value decides whether
 * play time accumulates, whether the board animator pauses or resumes, and when the end flash and
 * game-over step run. pause and resume pass the game through mode 5 and the pause dialog, while
 * the guide animations keep board input off until the arrow animation completes.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameController;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.board.Board;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.board.HammerItem;
import com.melromex.game.board.TextureActor;
import com.melromex.game.board2.Difficulty;
import com.melromex.game.config.GameConfig;
import com.melromex.game.dialog.AdFlow;
import com.melromex.game.dialog.AxeGainDialog;
import com.melromex.game.dialog.GameOverPanel;
import com.melromex.game.dialog.MilestoneDialog;
import com.melromex.game.dialog.PauseDialog;
import com.melromex.game.dialog.PlayDialog;
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.dialog.ResultPanel;
import com.melromex.game.dialog.UnlockDialog;
import com.melromex.game.gameplay.base.ScreenBase;
import com.melromex.game.spine.SpineActor;
import com.melromex.game.view.LoadingViewport;
import util.text.format.NumberFormatter;

public class GameScreen extends ScreenBase {
    Group uiRoot;
    Board board;

    private Label maxScoreLabel;
    private Label currentScoreLabel;

    private Image pauseButton;
    private Group hammerTip;
    /**
     * Seeded from storage in the constructor so time carries across screen instances;
     * reportSession and end state 12 reset it to zero and persist that.
     */
    private float playTime;       // accumulated play time in seconds
    /**
     * Written through setReviveCount, which also mirrors the value into storage as resume times;
     * analytics report it as "R" plus the count.
     */
    int reviveCount;

    GameController logic;
    private TextureActor nextNumber;
    SpineActor fingerAnim;
    private SpineActor arrowAnim;
    private SpineActor unlockFrame;
    private Actor warnRed;
    private Actor warnLine;
    /**
     * Keeps the end-of-game flash from restarting while checkEndState keeps returning 3 or 4 on
     * later frames; other code can clear it through setWarnFlashed.
     */
    private boolean warnFlashed;
    private Actor touchArea;
    /**
     * Makes the bottom-bar raise in render happen once per screen instead of adding 16 every
     * frame.
     */
    private boolean hammerHintShown;

    public GameScreen() {
        super(new LoadingViewport(MainGame.getPortraitViewport(), MainGame.getSpriteBatch()));
        hammerHintShown = false;
        warnFlashed = false;

        // --- Touch area ---
        touchArea = new Actor();
        // A 70 by 70 hit area near the top; further down it is shifted by the top offset like the
        // other top elements.
        touchArea.setSize(70, 70);
        touchArea.setPosition(326, 1190);

        // --- Finger guide animation ---
        fingerAnim = new SpineActor(MainGame.getSkeletonRenderer(), "spine/finger/skeleton.json");
        fingerAnim.setPosition(360, 1200);

        // --- Copy the second entry over the first ---
        GameConfig.bubbleSizes[0] = GameConfig.bubbleSizes[1];

        // --- Load main UI skeleton ---
        uiRoot = ResourceManager.getInstance().loadUi("res/gameScreen_11.json").createGroup();

        // Hide the key button
        uiRoot.findActor("keyBt").setVisible(false);

        // Hide the extra speed entries
        for (int i = 2; i < GameConfig.bubbleSizes.length; i++) {
            // Hides speed entries from index 2 up to the array length, so a length of 4 hides
            // speed2 and speed3; each name must exist in the group, because findActor returns null
            // otherwise.
            uiRoot.findActor("speed" + i).setVisible(false);
        }

        stage.addActor(uiRoot);

        // --- Background scaling & top offset ---
        LoadingViewport vp = (LoadingViewport) stage;
        // The background takes the viewport scale; it is applied again before the entry animation,
        // and slideUiOut resets it to the portrait viewport's scale.
        uiRoot.findActor("gSbg").setScale(vp.getScale());

        // Shift top elements down by the viewport's top offset
        String[] top = new String[]{
            "teachTitle", "maxScore", "currentScore", "zu_32", "suo",
            "nextFnt", "zu_600", "coinBg", "coinNum", "coinAdd",
            "coinTopBg", "cup"
        };
        // Each top element moves down by the viewport's top offset to keep its distance from the
        // screen top; any name missing from the group would throw here.
        for (String name : top) {
            Actor a = uiRoot.findActor(name);
            a.setY(a.getY() - vp.getTopOffset());
        }

        // Top decoration
        Actor cup = uiRoot.findActor("shangfangzhuangshi_kaobei");
        // Same shift as the top elements, but kept 4 units higher.
        cup.setY(cup.getY() - vp.getTopOffset() + 4);

        // Hammer tip panel
        hammerTip = (Group) uiRoot.findActor("hammerTip");
        hammerTip.setY(hammerTip.getY() - vp.getTopOffset());

        // Narrows the decoration and the hammer panel background when the viewport has side bars.
        // With an offset of 20, x grows by 15 and width shrinks by 34, so the left edge moves in
        // 15 and the right edge moves in 19.
        if (vp.getSideOffset() != 0) {
            float ox = cup.getX();
            cup.setX(ox + vp.getSideOffset() - 5);
            cup.setWidth(cup.getWidth() - vp.getSideOffset() * 2 + 6);
            Actor hBg = hammerTip.findActor("bg");
            if (hBg != null) {
                ox = hBg.getX();
                hBg.setX(ox + vp.getSideOffset() - 5);
                hBg.setWidth(hBg.getWidth() - vp.getSideOffset() * 2 + 6);
            }
        }
        // Hidden until the hammer item shows it; pause and resume both skip their dialog handling
        // while it is visible.
        hammerTip.setVisible(false);

        // The finger guide and touch area share the top offset so they stay aligned with the
        // shifted top UI.
        fingerAnim.setY(fingerAnim.getY() - vp.getTopOffset());
        touchArea.setY(touchArea.getY() - vp.getTopOffset());

        // Slide bottom group (hammer + pause) down on tall screens
        if (Gdx.graphics.getHeight() > 1300) {
            String[] bot = new String[]{
                "hammerBt", "hammerIma", "hammerTopBg", "x",
                "hammerNum", "pauseTopBg", "pauseIma", "pauseBt"
            };
            for (String name : bot) {
                Actor a = uiRoot.findActor(name);
                a.setY(a.getY() - 10);
            }
        }

        // --- Next-number preview card ---
        nextNumber = new TextureActor();
        nextNumber.setOrigin(1);
        nextNumber.setName("nextNum");
        // Placed relative to "suo" after that actor was shifted, so it already includes the top
        // offset and is not in the shift list above. Its 0.547 scale is the base scale that
        // popNextNumber animates around.
        nextNumber.setPosition(uiRoot.findActor("suo").getX() - 43,
                uiRoot.findActor("suo").getY() - 25);
        nextNumber.setScale(0.5470086f, 0.5470086f);
        nextNumber.setVisible(false);
        uiRoot.addActor(nextNumber);
        nextNumber.toFront();

        // --- Game board ---
        board = new Board(uiRoot);
        board.setPosition(59, 254);
        board.toFront();
        uiRoot.addActor(board);

        // --- Game controller ---
        logic = new GameController(board, this);
        // The controller must exist first, because the preview texture comes from its current
        // value text.
        nextNumber.setTexture(ResourceManager.getInstance().getCardRegion(logic.getCurrentValueText()));

        // --- Warning indicators ---
        warnRed = uiRoot.findActor("warnRed");
        warnLine = uiRoot.findActor("warnLine");
        // Starts the warning overlays in step with the grid's state on entry.
        if (board.getGrid().isWarning()) setWarnActive(true);
        else setWarnActive(false);

        pauseButton = (Image) uiRoot.findActor("pauseBt");
        pauseButton.setTouchable(Touchable.enabled);
        // Puts the preview card at the hammer panel's drawing order within the group.
        nextNumber.setZIndex(hammerTip.getZIndex());
        new HammerItem(hammerTip, uiRoot, board, logic);
        uiRoot.addActor(touchArea);
        touchArea.addListener(new PopupClickListener(this));
        uiRoot.findActor("coinBg").setTouchable(Touchable.enabled);
        uiRoot.findActor("coinBg").addListener(new CoinAddButton(this, uiRoot.findActor("coinTopBg")));
        pauseButton.addListener(new PauseButton(this, uiRoot.findActor("pauseTopBg")));

        stage.addListener(new GameBackKeyListener(this));

        // Attached before session setup, which may call LevelInfo.getInstance().show() below.
        LevelInfo.attach(uiRoot, board);

        // --- Session setup ---
        playTime = GameStorage.getInstance().getPlayTime();

        // Any stored state other than 1 starts fresh play in mode 12; state 1 goes to the else
        // branch, which sets mode 5 and reports the time since the last exit.
        if (GameStorage.getInstance().getGameState() != 1) {
            if (GameStorage.getInstance().getGameState() == 3
                    || GameStorage.getInstance().getGameState() == 4) {
                // States 3 and 4 have an unreported session, so it is logged first; this also
                // zeroes playTime and the revive count.
                reportSession();
            }
            MainGame.setGameMode((byte) 12);
            if (GameStorage.getInstance().getPTS() == 0
                    && GameStorage.getInstance().getEndTeach() == 0) {
                LevelInfo.getInstance().show();
                // The tutorial event is logged once: moving the player state from 3 to 4 stops it
                // from firing again.
                if (GameStorage.getInstance().getPlayerState() == 3) {
                    ((PlatformBridge) MainGame.getPlatform()).logEvent("EnterGame", "Player", "Tutorial_Enter");

                    GameStorage.getInstance().setPlayerState(4);
                }
            } else {
                // The stats report below only runs once more than four blocks were dropped, so
                // very short runs are not reported.
                board.getAnimator().setScale(0);
                // Report gameplay session stats to platform analytics
                if (GameStorage.getInstance().getBlockDroped() > 4) {
                    GameStorage s = GameStorage.getInstance();
                    float maxScore = s.getMaxScore();
                    float score = s.getCurrentScore();
                    // Ratio of current to best score, e.g. 600 / 1200 = 0.5; a best score of 0
                    // gives 1.0 instead of dividing by zero.
                    float progress = (maxScore != 0 ? score / maxScore : 1.0f);
                    // Needs a positive score, so a 0-versus-0 start doesn't count as a high score.
                    boolean isHighScore = s.getCurrentScore() >= s.getMaxScore() && s.getCurrentScore() > 0;
                    ((PlatformBridge) MainGame.getPlatform()).reportSession(
                            isHighScore,
                            !s.hasUnlockPending(),
                            s.hasAdsRevive(), s.getAdsReviveCount(), s.getCoinReviveCount(),
                            "v2.5", s.getItemUsed(),
                            MathUtils.ceil(playTime / 60f),
                            s.getCoin(), s.getHammerNum(),
                            s.getCurrentScore(), s.getMaxScore(), progress,
                            s.getIntValueOrOne("speedLevel"),
                            SpeedManager.getSpeedLevel() + 50,
                            s.getMaxCardValue(),
                            GameOverPanel.boardToString(logic),
                            GameOverPanel.countFilledCells(logic),
                            s.getPTS(),
                            s.getTotalFinishCount(),
                            s.getMerge1(), s.getMerge2(), s.getMerge3(), s.getMerge4(), s.getMerge5p(),
                            Difficulty.getCurrentLevel(), Difficulty.getStage(),
                            s.getBlockDroped());
                    // The counters are cleared after reporting so the next report only covers new
                    // play.
                    s.resetReviveCounts();
                    s.resetItemUsed();
                    s.resetMergeCounts();
                    s.resetBlockDroped();
                }
            }
            // The difficulty round advances only when a score is left over from the last game;
            // then the stored score is zeroed.
            if (GameStorage.getInstance().getCurrentScore() != 0) Difficulty.advanceRound();

            GameStorage.getInstance().putValue("currentScore", 0);
        } else {
            MainGame.setGameMode((byte) 5);
            // Runs on the render thread at the start of a later frame rather than inside the
            // constructor.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    long lastExit = GameStorage.getInstance().getLastExitGameScreen();
                    long now = System.currentTimeMillis();
                    // Integer minutes since the recorded exit plus one, e.g. 90 seconds gives 1 +
                    // 1 = 2; under a minute still reports 1.
                    long minutes = (now - lastExit) / 1000 / 60 + 1;
                    ((PlatformBridge) MainGame.getPlatform()).reportTimer(MathUtils.ceil(minutes), GameStorage.getInstance().getPTS());
                }
            });
        }

        // --- Score / coin labels ---
        maxScoreLabel = (Label) uiRoot.findActor("maxScore");
        currentScoreLabel = (Label) uiRoot.findActor("currentScore");
        // Read after the session setup, so in the fresh-start branch the current score label shows
        // the zeroed value.
        maxScoreLabel.setText(NumberFormatter.format(GameStorage.getInstance().getMaxScore()));
        currentScoreLabel.setText(NumberFormatter.format(GameStorage.getInstance().getCurrentScore()));

        Label coinLabel = (Label) uiRoot.findActor("coinNum");
        // The coin counter singleton updates this screen's label from now on.
        CoinCounter.getInstance().setLabel(coinLabel);

        unlockFrame = new SpineActor(MainGame.getSkeletonRenderer(), "spine/unlock/kuang.json");
        // Placed relative to "zu_600" after the top shift: 46 right and 48 up (−92 + 140).
        unlockFrame.setPosition(uiRoot.findActor("zu_600").getX() + 46,
                uiRoot.findActor("zu_600").getY() - 92 + 140);
        uiRoot.addActor(unlockFrame);

        // --- Entry animation: fade in + slide down ---
        Group ui = uiRoot;
        // The whole UI starts transparent and fades to 0.05 alpha over 0.2 s before the runnable
        // runs.
        ui.getColor().a = 0f;
        ui.addAction(Actions.sequence(
                Actions.alpha(0.05f, 0.2f),
                Actions.run(new ColorResetRunnable(this))
        ));

        LoadingViewport vp2 = (LoadingViewport) stage;
        uiRoot.findActor("gSbg").setScale(vp2.getScale());
        // Unlike the first shift list, this one includes "nextNum", because the preview card now
        // exists in the group under that name.
        String[] names = new String[]{
            "teachTitle", "maxScore", "currentScore", "zu_32", "suo",
            "nextFnt", "zu_600", "coinBg", "coinNum", "coinAdd",
            "coinTopBg", "nextNum", "cup"
        };
        for (String name : names) {
            Actor a = ui.findActor(name);
            float y = a.getY();
            a.setY(y + 140);
            // Each element starts 140 units above its place and eases back to its stored y over
            // 0.3 s, fading in over 0.15 s; slideUiOut plays the reverse move.
            a.addAction(Actions.moveTo(a.getX(), y, 0.3f, Interpolation.pow2Out));
            a.getColor().a = 0f;
            a.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
        }
        cup = ui.findActor("shangfangzhuangshi_kaobei");
        float y = cup.getY();
        cup.setY(y + 140);
        cup.addAction(Actions.moveTo(cup.getX(), y, 0.3f, Interpolation.pow2Out));
        cup.getColor().a = 0f;
        cup.addAction(Actions.alpha(1, 0.15f, Interpolation.pow2Out));
    }

    /**
     * Does nothing when the active screen is not a GameScreen, so it can be called from anywhere.
     */
    public static void setCoinWidgetsVisible(boolean visible) {
        Screen current = MainGame.getInstance().getScreen();
        if (current instanceof GameScreen) {
            GameScreen gs = (GameScreen) current;
            for (String name : new String[]{"coinAdd", "coinNum", "coinBg", "maxScore", "cup"}) {
                gs.uiRoot.findActor(name).setVisible(visible);
            }
        }
    }

    /**
     * Always slides the UI out and clears the game-over panel. It shows the milestone dialog only
     * once, when the max value reaches 1024 and the score is at least the stored best; in that
     * case the screen is not switched here.
     */
    static void exitToMenu(GameScreen screen) {
        screen.slideUiOut();
        GameOverPanel.clear();
        if (!GameStorage.getInstance().isMilestoneShown() && screen.logic.getMaxValue() >= 1024
                && screen.logic.getScoreBoard().getScore() >= GameStorage.getInstance().getMaxScore()) {
            MilestoneDialog.show(screen.stage.getRoot(), null);
            GameStorage.getInstance().setMilestoneShown(true);
        } else {
            MainGame.getInstance().setScreen(new MenuScreen());
        }
    }

    public Group getHammerTip() {
        return hammerTip;
    }

    public Actor getTouchArea() {
        return touchArea;
    }

    public GameController getLogic() {
        return logic;
    }

    public Label getMaxScoreLabel() {
        return maxScoreLabel;
    }

    public TextureActor getNextNumber() {
        return nextNumber;
    }

    /** Maps the highest piece value on the board to a rank tag (e.g. "512", "1024"). */
    public String getHighestScoreTag() {
        // Scans a fixed 6 by 5 area of the grid, so the cells array must be at least that large.
        int[][] b = board.getGrid().getCells();
        int max = 0;
        for (int r = 0; r < 6; r++)
            for (int c = 0; c < 5; c++)
                if (b[r][c] > max) max = b[r][c];
        // Picks the bucket whose next power of two exceeds the max, e.g. 700 gives "512"; an empty
        // board (max 0) gives "newBee".
        if (max < 256) return "newBee";
        if (max < 512) return "256";
        if (max < 1024) return "512";
        if (max < 2048) return "1024";
        if (max < 4096) return "2048";
        if (max < 8192) return "4096";
        if (max < 16384) return "8192";
        if (max < 32768) return "16384";
        if (max < 65536) return "32768";
        if (max < 131072) return "65536";
        if (max < 262144) return "131072";
        return "262144";
    }

    public Image getPauseButton() {
        return pauseButton;
    }

    public float getPlayTime() {
        return playTime;
    }

    public int getReviveCount() {
        return reviveCount;
    }

    public SpineActor getArrowAnim() {
        // Created lazily; showArrowGuide and showArrowOnly share this same instance.
        if (arrowAnim == null)
            arrowAnim = new SpineActor(MainGame.getSkeletonRenderer(), "spine/arrow/arrow.json");
        return arrowAnim;
    }

    public Actor getWarnLine() {
        return warnLine;
    }

    public void setWarnFlashed(boolean flag) {
        warnFlashed = flag;
    }

    public void setReviveCount(int count) {
        reviveCount = count;
        // Keeps storage in step with the field so a restored game keeps its revive count.
        GameStorage.getInstance().setResumeTimes(count);
    }

    /**
     * Plays the finger and arrow guide animations, resuming play when they finish.
     */
    public void showArrowGuide() {
        // Inserted right after the touch area in child order, so it draws above it.
        uiRoot.addActorAfter(touchArea, fingerAnim);
        fingerAnim.getAnimationState().setAnimation(0,
                "animation", false);
        // The sequence waits for the length of the first track's animation. If a pause, ready or
        // unlock dialog is up when it ends, the finger stays attached and play is not resumed.
        float duration = fingerAnim.getAnimationState().getTracks().first()
                .getAnimation().getDuration();
        fingerAnim.addAction(Actions.sequence(
                Actions.delay(duration),
                Actions.run(new Runnable() {
                    public void run() {
                        if (!PauseDialog.isShowing()
                                && !ReadyPanel.isShowing()
                                && !UnlockDialog.isShowing()) {
                            MainGame.setGameMode((byte) 1);
                            board.getAnimator().resume();
                            if (fingerAnim != null) {
                                fingerAnim.remove();
                                fingerAnim = null;
                            }
                        }
                    }
                })
        ));

        if (arrowAnim == null) {
            arrowAnim = new SpineActor(MainGame.getSkeletonRenderer(), "spine/arrow/arrow.json");
        }
        arrowAnim.setPosition(360, 1035);
        uiRoot.addActorBefore(board, arrowAnim);
        // Listeners are cleared first so repeated guide calls don't stack completion handlers on
        // the shared arrow.
        arrowAnim.getAnimationState().clearListeners();
        arrowAnim.getAnimationState().setAnimation(0,
                "animation1", false);
        // Board input stays off until the arrow animation completes.
        board.getInputLayer().setTouchable(Touchable.disabled);
        arrowAnim.getAnimationState().addListener(
                new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        // While the finger is still attached, resuming is left to its delayed
                        // runnable; input is re-enabled and the arrow removed either way.
                        if (fingerAnim == null || fingerAnim.getParent() == null) {
                            if (!PauseDialog.isShowing()
                                    && !ReadyPanel.isShowing()
                                    && !UnlockDialog.isShowing()) {
                                MainGame.setGameMode((byte) 1);
                                board.getAnimator().resume();
                            }
                        }
                        board.getInputLayer().setTouchable(Touchable.enabled);
                        arrowAnim.remove();
                    }
                });
    }

    public void popNextNumber() {
        Actor nf = uiRoot.findActor("nextFnt");
        nf.setVisible(false);
        uiRoot.findActor("suo").setVisible(false);
        // The current scale is the resting size. With 0.547 the card starts at about 0.109,
        // overshoots to 0.602 in 0.2 s, then settles back in 0.13 s.
        float sx = nextNumber.getScaleX();
        float sy = nextNumber.getScaleY();
        nextNumber.setScale(sx * 0.2f, sy * 0.2f);
        nextNumber.setVisible(true);
        nextNumber.addAction(Actions.sequence(
                Actions.scaleTo(sx * 1.1f, sy * 1.1f, 0.2f, Interpolation.pow2Out),
                Actions.scaleTo(sx, sy, 0.13f, Interpolation.pow2In)
        ));
        // Each reveal also plays the unlock frame once and adds one to the stored unlock count.
        unlockFrame.playAnimation("k", false, 0);
        GameStorage.getInstance().incrementUnlockCount();
    }

    /** Toggle the blinking warning overlays. */
    public void setWarnActive(boolean active) {
        if (active) {
            // The line's visibility serves as the on flag, so repeated activations don't add more
            // forever actions; each blink cycle lasts 2.2 s.
            if (warnLine.isVisible()) return;
            warnRed.setVisible(true);
            warnLine.setVisible(true);
            warnRed.addAction(Actions.forever(Actions.sequence(
                    Actions.alpha(0, 1.2f),
                    Actions.alpha(1, 0.8f),
                    Actions.delay(0.2f)
            )));
            warnLine.addAction(Actions.forever(Actions.sequence(
                    Actions.alpha(0, 1.2f),
                    Actions.alpha(1, 0.8f),
                    Actions.delay(0.2f)
            )));
        } else {
            if (!warnLine.isVisible()) return;
            warnLine.clearActions();
            warnRed.clearActions();
            warnLine.setVisible(false);
            warnRed.setVisible(false);
            // Alpha goes back to 1 because clearing actions can leave the overlays mid-fade, and
            // the next activation should start opaque.
            warnRed.getColor().a = 1;
            warnLine.getColor().a = 1;
        }
    }

    @Override
    public void dispose() {
        // Storage is saved before the base class disposes the screen.
        GameStorage.getInstance().save();
        super.dispose();
    }

    @Override
    public void pause() {
        super.pause();
        // Only modes 1 and 2 move to mode 5 with the animator paused, and only when no play
        // dialog, ad flow or hammer panel is active; the exit time and save happen in every case.
        if ((MainGame.getGameMode() == 1
                || MainGame.getGameMode() == 2)
                && !PlayDialog.isShowing()
                && !AdFlow.isActive()
                && !hammerTip.isVisible()) {
            MainGame.setGameMode((byte) 5);
            board.getAnimator().pause();
        }
        GameStorage.getInstance().recordExitTime();
        GameStorage.getInstance().save();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Asked every frame after the stage renders; the returned value selects one of the
        // branches below.
        int state = logic.checkEndState();

        if (state == 1) {
            playTime += delta;
            GameStorage.getInstance().addTimePlayedDaily(delta);
            if (!board.getAnimator().isPaused()) {
                // Speed scale grows only while the animator is running, so paused time doesn't
                // speed up drops.
                SpeedManager.speedScale += delta;
            }
            // An active ad flow holds the animator paused; once it ends, the next frame resumes
            // it.
            if (AdFlow.isActive()) {
                board.getAnimator().pause();
            } else {
                if (board.getAnimator().isPaused() == true) {
                    board.getAnimator().resume();
                }
            }
            logic.onDrop();

        } else if (state == 3
                || state == 4) {
            // Saved on every frame while the state stays 3 or 4, not just once.
            GameStorage.getInstance().saveGameState(MainGame.getGameMode(), null, null, null, reviveCount);
            GameStorage.getInstance().save();
            if (warnFlashed == false) {
                warnFlashed = true;
                board.playEndAnimation();
                // Four flashes of the warning line over 1.1 s (four 0.1 s fade-ins, three 0.2 s
                // fade-outs, 0.1 s delay), then the game-over runnable runs.
                warnLine.addAction(Actions.sequence(
                        Actions.alpha(1, 0.1f),
                        Actions.alpha(0, 0.2f),
                        Actions.alpha(1, 0.1f),
                        Actions.alpha(0, 0.2f),
                        Actions.alpha(1, 0.1f),
                        Actions.alpha(0, 0.2f),
                        Actions.alpha(1, 0.1f),
                        Actions.delay(0.1f),
                        Actions.run(new GameOverRunnable(this))
                ));
            }

        } else if (state == 5
                || state == 2
                || state == 6
                || state == 10
                || state == 12
                || state == 15) {
            // In these waiting states, play time counts only in mode 2; state 12 also resets and
            // persists play time.
            if (MainGame.getGameMode() == 2) {
                playTime += delta;
                GameStorage.getInstance().addTimePlayedDaily(delta);
            }
            if (state == 12) {
                playTime = 0;
                GameStorage.getInstance().setPlayTime(playTime);
            }
            if (board.getAnimator().isPaused() == false) {
                board.getAnimator().pause();
            }

        } else if (state == 8) {
            // State 8 adds daily time but not play time, and still lets the controller process a
            // drop while the animator is paused.
            GameStorage.getInstance().addTimePlayedDaily(delta);
            if (board.getAnimator().isPaused() == false) {
                board.getAnimator().pause();
            }
            logic.onDrop();
        }

        // On short screens with side offsets, raise the bottom bar once when the helper check passes
        LoadingViewport vp = (LoadingViewport) stage;
        // Checked every frame, but the 16-unit raise of the bottom bar happens once, and only with
        // side bars on screens under 600 pixels tall.
        if (vp.getSideOffset() != 0 && Gdx.graphics.getHeight() < 600) {
            if (com.doodlemobile.helper.s.c() && !hammerHintShown) {
                hammerHintShown = true;
                for (String name : new String[]{
                    "hammerBt", "hammerIma", "hammerTopBg", "x",
                    "hammerNum", "pauseTopBg", "pauseIma", "pauseBt"
                }) {
                    Actor a = uiRoot.findActor(name);
                    a.setY(a.getY() + 16);
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Mode 5 is set by pause and by the resumed-game branch of the constructor, so returning
        // to the app shows the pause dialog unless another panel is already up.
        if (MainGame.getGameMode() == 5
                && !PlayDialog.isShowing()
                && !UnlockDialog.isShowing()
                && !ResultPanel.isShowing()
                && !AxeGainDialog.isShowing()
                && !AdFlow.isActive()
                && !hammerTip.isVisible()) {
            PauseDialog.show(stage.getRoot());
        }
    }

    public void slideUiOut() {
        // Mirrors the entry animation: the same elements rise 140 units over 0.2 s with an
        // ease-in.
        uiRoot.findActor("gSbg").setScale(MainGame.getPortraitViewport().getScale());
        String[] names = new String[]{
            "teachTitle", "maxScore", "currentScore", "zu_32", "suo",
            "nextFnt", "zu_600", "coinBg", "coinNum", "coinAdd",
            "coinTopBg", "nextNum", "cup"
        };
        for (String name : names) {
            Actor a = uiRoot.findActor(name);
            a.addAction(Actions.moveTo(a.getX(), a.getY() + 140, 0.2f, Interpolation.pow2In));
        }
        Actor cup = uiRoot.findActor("shangfangzhuangshi_kaobei");
        cup.addAction(Actions.moveTo(cup.getX(), cup.getY() + 140, 0.2f, Interpolation.pow2In));
    }

    /**
     * Reports play-time analytics once at least two seconds were played and
     * returns the play time in whole minutes, rounded up.
     */
    public int reportSession() {
        // Under two seconds nothing is logged or reset; any positive time below that still rounds
        // up to 1 minute, and 0 gives 0.
        if (playTime < 2.0f) return MathUtils.ceil(playTime / 60.0f);

        // Taken before playTime is zeroed below, so the return value still reflects the session.
        float minutes = playTime / 60.0f;

        // First-session analytics
        if (GameStorage.getInstance().getPTS() == 1) {
            ((PlatformBridge) MainGame.getPlatform()).logEvent("FirstGamePlay", "FirstPlay_Time",
                    formatPlayTime(playTime));
            ((PlatformBridge) MainGame.getPlatform()).logEvent("FirstGamePlay", "FirstTime_Revive", "R" + reviveCount);
        }

        String gamePlayTime = formatPlayTime(playTime);
        ((PlatformBridge) MainGame.getPlatform()).logEvent("TotalGamePlay", "Play_Time", gamePlayTime);
        // Zeroed and persisted, so the next screen restores zero instead of re-counting this time.
        playTime = 0;
        GameStorage.getInstance().setPlayTime(playTime);

        ((PlatformBridge) MainGame.getPlatform()).logEvent("TotalGamePlay", "HighestScore", getHighestScoreTag());
        ((PlatformBridge) MainGame.getPlatform()).logEvent("TotalGamePlay", "ReviveCount", "R" + reviveCount);
        // Also clears the resume times mirrored in storage.
        setReviveCount(0);
        GameStorage.getInstance().save();
        // Rounds up, e.g. 150 s is 2.5 minutes and returns 3.
        int mins = MathUtils.ceil(minutes);
        return mins;
    }

    /**
     * Shows just the arrow (no finger).
     */
    public void showArrowOnly() {
        if (arrowAnim == null) {
            arrowAnim = new SpineActor(MainGame.getSkeletonRenderer(), "spine/arrow/arrow.json");
        }
        arrowAnim.setPosition(360, 1035);
        uiRoot.addActorBefore(board, arrowAnim);
        arrowAnim.getAnimationState().clearListeners();
        arrowAnim.getAnimationState().setAnimation(0,
                "animation1", false);
        board.getInputLayer().setTouchable(Touchable.disabled);
        arrowAnim.getAnimationState().addListener(
                new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        // Unlike showArrowGuide, completion resumes play without waiting for the
                        // finger, as long as no pause, ready or unlock dialog is showing.
                        if (!PauseDialog.isShowing()
                                && !ReadyPanel.isShowing()
                                && !UnlockDialog.isShowing()) {
                            MainGame.setGameMode((byte) 1);
                            board.getAnimator().resume();
                        }
                        board.getInputLayer().setTouchable(Touchable.enabled);
                        arrowAnim.remove();
                    }
                });
    }

    public Label getCurrentScoreLabel() {
        return currentScoreLabel;
    }

    public Board getBoard() {
        return board;
    }

    public Group getUiRoot() {
        return uiRoot;
    }

    /** Buckets a play time in seconds into a minute range label. */
    private String formatPlayTime(float seconds) {
        // Each boundary falls into the higher bucket: exactly 300 s gives 5.0 minutes and returns
        // "5-10min", while 330 s gives 5.5 and the same label.
        float m = seconds / 60.0f;
        if (m < 1.0f) return "0-1min";
        if (m < 5.0f) return "1-5min";
        if (m < 10.0f) return "5-10min";
        if (m < 15.0f) return "10-15min";
        if (m < 20.0f) return "15-20min";
        if (m < 30.0f) return "20-30min";
        return "30+min";
    }

}
