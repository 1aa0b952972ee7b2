/*
 * Drives one turn of the falling-tile board and keeps the screen, saved storage and score display
 * in step with it. onDrop waits until the tile under the HUD reaches its cell, lands it, writes it
 * into the GameBoard and calls resolveMerges. resolveMerges alternates gravity and undo passes on
 * the board until the history is empty, and schedules each pass's move, merge, sound and score
 * animations about 0.23 s apart. A tile above topValue queues a ShowResultsRunnable after the last
 * step; the helper Runnables in this package read board, screen, hud and topValue when their
 * delayed actions fire. load runs from the constructor, while restart, exitToMenu and updateLabels
 * write state back to GameStorage.
 */
package com.melromex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.board.Board;
import com.melromex.game.board.FloatingScore;
import com.melromex.game.board2.GameBoard;
import com.melromex.game.board2.NextTileChooser;
import com.melromex.game.board2.Pair;
import com.melromex.game.board2.PointF;
import com.melromex.game.board2.TileMove;
import com.melromex.game.dialog.PlayDialog;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.sound.SoundManager;

import base.util.text.NumberFormatter;

import java.util.HashMap;
import java.util.Map;

public class GameController {

    /**
     * Number of steps already reported through recordProgress during the current resolveMerges;
     * set back to 0 at its end so every drop counts from step 0.
     */
    private int stepCount = 0;
    private AdCallbacks gameView;
    /**
     * Chooses tile values; updateScore consumes one choice per call and getCurrentValueText reads
     * the pending one.
     */
    private NextTileChooser scorer;
    /**
     * Threshold for the results flow: starts at 1000, is set to 1000 again on restart, and is
     * raised in resolveMerges by any tile above it that is not above 262144.
     */
    int topValue = 1000;
    GameScreen screen;
    GameBoard board;
    FloatingScore hud;


    /**
     * gameView must also be a Board, because the game board and HUD are taken from it by cast;
     * load comes last because it uses scorer, hud and screen.
     */
    public GameController(AdCallbacks gameView,GameScreen screen) {
        this.screen = screen;
        this.gameView = gameView;
        this.board = ((Board)gameView).getGameBoard();
        this.hud = ((Board)gameView).getHud();
        scorer = new NextTileChooser(board);
        load();
    }

    /**
     * With the hammer tip showing, it either slides the tip up by its own height over 0.18 s and
     * hides it when no hammers are left, or sets game mode 6 when hammers remain; either way the
     * top-value effect is posted for the next frame. With the tip hidden, RefreshRootTask is
     * posted instead.
     */
    static void showResults(final GameController gameController) {
        Group hammerTip = gameController.screen.getHammerTip();
        if (hammerTip.isVisible()) {
            if (GameStorage.getInstance().getHammerNum() <= 0) {
                hammerTip.addAction(Actions.moveBy(0, hammerTip.getHeight(), 0.18f, Interpolation.pow2In));
                hammerTip.addAction(Actions.after(Actions.run(new HideGroupRunnable(gameController, hammerTip))));
            } else {
                MainGame.setGameMode((byte) 6);
            }
            Gdx.app.postRunnable(new ShowBoardEffectRunnable(gameController));
        } else {
            Gdx.app.postRunnable(new RefreshRootTask(gameController));
        }
    }

    /**
     * Starts every animation for one step from moves, which maps each tile's start cell to its end
     * cell. Tiles ending in one cell collect in mergeTargets and are animated as one merge; a move
     * whose source value is 0 is a newly landed tile, animated one step later through dropTargets.
     */
    private void applyMerges(HashMap<TileMove, TileMove> moves, int step, boolean gravity) {
        HashMap<Pair, Integer> mergeTargets = new HashMap<>();
        HashMap<Pair, Integer> dropTargets = new HashMap<>();

        for (Map.Entry<TileMove, TileMove> e : moves.entrySet()) {
            Pair pair = new Pair(e.getValue().row, e.getValue().col);
            boolean falling = false;
            // Each later arrival doubles the stored value again: two moves of value 4 into one
            // cell store 8, then 16.
            if (mergeTargets.get(pair) != null) {
                int newValue = mergeTargets.get(pair) * 2;
                mergeTargets.put(pair, newValue);
            } else if (e.getKey().value == 0) {
                dropTargets.put(pair, e.getValue().value);
            } else {
                mergeTargets.put(pair, e.getValue().value * 2);
                // A source row smaller than the destination row marks the move as falling for
                // animateMove.
                if (e.getKey().row < e.getValue().row)
                    falling = true;
            }

            ((Board) gameView).animateMove(e.getKey(), e.getValue(), step, gravity, falling);
        }
        // merge animation
        for (Map.Entry<Pair, Integer> e : mergeTargets.entrySet()) {
            Pair pair = e.getKey();
            ((Board) gameView).animateMerge(pair.first, pair.second, e.getValue(), step, true);
        }
        // drop animation, one step later
        for (Map.Entry<Pair, Integer> e : dropTargets.entrySet()) {
            Pair pair = e.getKey();
            ((Board) gameView).animateMerge(pair.first, pair.second, e.getValue(), step + 1, false);
        }

        // Empties the map it was given, so a caller reusing it starts the next step from nothing.
        moves.clear();
    }

    /**
     * Schedules this step's sound on the actor named gSbg, delayed 0.06 s plus 0.23 s per step to
     * match that step's animations; step 2 sounds after 0.52 s. Gravity steps use the drop sound,
     * others the merge sound.
     */
    private void playGlowAnimation(final int step, final boolean gravity) {
        Group rootGroup = screen.getRoot();
        Actor glow = rootGroup.findActor("gSbg");

                if (gravity) {
                    glow.addAction(Actions.delay(0.06f + step * 0.23f,
                            Actions.run(new PlayDropSoundTask(GameController.this))));
                } else {
                    glow.addAction(Actions.delay(0.06f + step * 0.23f,
                            Actions.run(new PlayMergeSoundTask(GameController.this))));
                }

    }

    /**
     * Rolls the score label from the stored current score toward board.getScore() when this step's
     * animations begin. The gap is split into 8 increments: from 100 to 180 each tick adds 10. If
     * an eighth of the gap rounds to 0 or less, ScoreRollShort adds 1 four times instead. Game
     * mode 8 skips all of it.
     */
    private void animateScore(final int step) {
        if(MainGame.getGameMode() == 8)
            return;
        // A one-element array so every delayed step keeps adding to the same shown value.
        final int[] scoreValue = new int[]{GameStorage.getInstance().getCurrentScore()};
        final int scoreDelta = (board.getScore() - scoreValue[0]) / 8;
        final Label scoreLabel = screen.getCurrentScoreLabel();
        final Label maxScoreLabel = screen.getMaxScoreLabel();
        // The pause button only carries the delayed action and is not changed.
        final Actor stateLabel = screen.getPauseButton();
        if (scoreDelta > 0) {
            stateLabel.addAction(Actions.delay(0.23f * step, Actions.run(new ScoreRollLong(this, scoreLabel, scoreValue, scoreDelta, maxScoreLabel))));
        } else {
            stateLabel.addAction(Actions.delay(0.23f * step,
                    Actions.run(new ScoreRollShort(this, scoreLabel, scoreValue, maxScoreLabel))));
        }
        // Stored before the roll runs, so the next step's gap starts from this step's final score.
        GameStorage.getInstance().putValue("currentScore", board.getScore());
    }

    /**
     * Reports a step to the Board at most once per step index: an index below stepCount is
     * ignored. A step with any move whose source row is smaller than its destination row still
     * advances stepCount but is not reported.
     */
    private void recordProgress(HashMap<TileMove, TileMove> rawMoves, int step) {
        if (step >= stepCount) {
            ++stepCount;
            for (Map.Entry<TileMove, TileMove> v : rawMoves.entrySet()) {
                if (v.getKey().row < v.getValue().row){
                    return;
                }
            }
            ((Board) gameView).onStepReached(17L,step);
        }
    }

    /**
     * Resolves everything a drop set off and returns the number of steps. The first pass uses the
     * moves already on the board; then, while history remains, applyGravity and undo alternate,
     * and each pass that yields moves becomes one step. step counts every pass, while maxStep
     * counts only the first and the undo passes and goes to recordMerge.
     */
    public int resolveMerges() {
        MainGame.reportScore(17L);
        HashMap<TileMove, TileMove> moves;
        int step = 0;

        moves = board.getMoves();
        int maxStep = 0;
        if (moves.size() > 0) {
            recordProgress(moves, 0);
            applyMerges(moves, step, false);
            playGlowAnimation(step, false);
            animateScore(step);
            ++step;
            ++maxStep;
        }
        // Each iteration adds up to two steps, one for gravity and one for undo; the loop ends
        // only when undo has emptied the history.
        while (board.getHistory().size() > 0) {
            board.applyGravity();
            if (board.getMoves().size() > 0) {
                recordProgress(moves, step);
                applyMerges(board.getMoves(), step, true);
                playGlowAnimation(step, true);
                ++step;
            }

            board.undo();
            if (board.getMoves().size() > 0) {
                recordProgress(moves, step);
                applyMerges(board.getMoves(), step, false);
                animateScore(step);
                playGlowAnimation(step, false);
                ++step;
                ++maxStep;
            }
        }
        ((Board) gameView).setStepCount(step);

        // Scans the 6 by 5 grid, raising topValue as it goes, so the largest qualifying tile wins:
        // with topValue 1000, tiles 2048 and 4096 leave it at 4096 in either order.
        boolean check = false;
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 5; c++) {
                if (board.getTiles()[r][c] > topValue && board.getTiles()[r][c] <= 262144) {
                    topValue = board.getTiles()[r][c];
                    check = true;
                }
            }
        }
        if (check) {
            //add dialog
            GameStorage.getInstance().setIsAddNum(topValue);
            // Delayed until all scheduled steps have played: 0.01 s plus 0.23 s per step, so 3
            // steps wait 0.70 s.
            screen.getRoot().addAction(Actions.delay(0.01f + step * 0.23f, Actions.run(new ShowResultsRunnable(this))));
        }
        stepCount = 0;
        GameStorage.getInstance().recordMerge(maxStep);
        return step;
    }

    /**
     * The column comes from the HUD's x position and the row is the one after getTopRow(). Nothing
     * happens until the HUD's y is less than 0.0001 above that cell's y; then the tile is landed,
     * shown as a column hint, added to the GameBoard and resolved.
     */
    public void onDrop() {
        int c = ((Board) gameView).columnAt(((Board) gameView).getHud().getX());
        int r = ((Board) gameView).getTopRow() + 1;
        final PointF dropPoint = ((Board) gameView).getCellPositions()[r][c];
        if (((Board) gameView).getHud().getY() - dropPoint.y < 0.0001f) {
            final int gColumn = c;
            final int gRow = r;
            // skipDropSound mutes the drop sound for one landing only and is cleared here.
            if (((Board) gameView).skipDropSound) {
                ((Board) gameView).skipDropSound = false;
            } else {
                SoundManager.instance.playSound("sound/drop.ogg");
            }
            ((Board) gameView).landTile(r, c);
            final int value = board.getTiles()[r][c];

            final Image banner = screen.getBoard().getDropHint();

            // A hint left from an earlier drop fades out over 0.15 s and is hidden. Otherwise it
            // is placed 3 units above row 0 of this column, tinted for the value, shown at once,
            // held 0.2 s, faded over 0.15 s, then hidden.
            if (banner.isVisible()) {
                banner.addAction(Actions.sequence(Actions.alpha(0f, 0.15f), Actions.run(new HideImageTask(GameController.this, banner))));
            } else {
                final PointF bannerPoint = screen.getBoard().getCellPositions()[0][c];
                banner.setPosition(bannerPoint.x, bannerPoint.y + 3);
                banner.setColor(ResourceManager.getInstance().getCardColor(value));
                banner.getColor().a = 0f;
                banner.setVisible(true);
                banner.addAction(Actions.sequence(Actions.alpha(1f), Actions.delay(0.2f),
                        Actions.alpha(0f, 0.15f),
                        Actions.run(new HideBannerTask(GameController.this, banner))));
            }
            //添加这个numberCard 到 Rows[r][c];
            board.dropTile(gRow, gColumn);
            // The step count is handed to onMergeResult together with this controller.
            int steps = resolveMerges();
            ((Board) gameView).onMergeResult(steps, this);
            if (MainGame.getGameMode() != 8) {
                SpeedManager.advanceSpeed(screen.getRoot());
            }
        }
    }


    /**
     * Clears the board view and tile chooser, resets speed, topValue and the warning flash, sets
     * game mode 12, opens PlayDialog and saves through updateLabels. updateScore runs twice, so
     * the chooser advances twice; only the second result goes to updateNextNumber.
     */
    public void restart() {
        screen.getBoard().clearBoardView();
        ((Board) gameView).prepareRestart();
        scorer.reset();
        final Group root = screen.getRoot();
        SpeedManager.resetSpeed();
        SpeedManager.updateSpeedVisibility(root);
        topValue = 1000;
        // Keeps the stored threshold equal to the reset field, since load reads it back.
        GameStorage.getInstance().setIsAddNum(topValue);
        screen.setWarnFlashed(false);
        updateScore();
        updateLockState();
        // Shows suo and nextFnt and hides the next-number image, matching load when an unlock is
        // pending.
        screen.getRoot().findActor("suo").setVisible(true);
        screen.getRoot().findActor("nextFnt").setVisible(true);
        screen.getNextNumber().setVisible(false);
        screen.getTouchArea().setVisible(true);
        ((Board) gameView).updateNextNumber(updateScore(), -1);
        MainGame.setGameMode((byte) 12);
        PlayDialog.show(screen.getStage().getRoot(),screen);
        updateLabels();
    }

    /**
     * Proceeds only when checkEndState, which may itself change the game mode, does not return 4;
     * it then sets mode 5, clears the lower rows, sets the Board's step count to -1 and toggles
     * the speed.
     */
    public void exitToMenu() {
        if (checkEndState() != 4) {
            MainGame.setGameMode((byte) 5);
            //exit game
            ((Board) gameView).prepareExit();
            board.clearLowerRows();
            ((Board) gameView).setStepCount(-1);
            SpeedManager.toggleSpeed(screen.getRoot());
            GameBridge platform = MainGame.getPlatform();
            GameStorage.getInstance().getPTS();
            ((PlatformBridge) platform).isRegionAllowed();
        }
    }

    /**
     * Advances the chooser and returns chooseTile's result; the next-tile image then shows
     * getNextTile(). Each call consumes one choice.
     */
    public int updateScore() {
        int curScore = scorer.chooseTile();
        if (screen.getNextNumber() != null)
            screen.getNextNumber().setTexture(ResourceManager.getInstance().getCardRegion(scorer.getNextTile()));
        return curScore;
    }


    public int getScore() {
        return board.getScore();
    }

    public GameBoard getBoard() {
        return board;
    }


    /**
     * Decides only while the game mode is 1; any other mode is returned as it is. A non-zero tile
     * in row 5 gives 3, and a tile above 262144 in rows 0 to 2 gives 4; each plays the end effect
     * with mode 5 set, then stores the result as the mode. Otherwise the mode stays 1.
     */
    public int checkEndState() {
        int[][] boardDate = board.getTiles();
        if (MainGame.getGameMode() != 1)
            return MainGame.getGameMode();
        for (int c = 0; c < 5; ++c) {
            if (boardDate[5][c] != 0) {
                MainGame.setGameMode((byte) 5);
                ((Board) gameView).playEndEffect();
                MainGame.setGameMode((byte) 3);
                return 3;
            }
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 5; c++) {
                if (boardDate[r][c] > 262144) {
                    MainGame.setGameMode((byte) 5);
                    ((Board) gameView).playEndEffect();
                    MainGame.setGameMode((byte) 4);
                    return 4;
                }
            }
        }
        MainGame.setGameMode((byte) 1);
        return 1;
    }

    public int getTopValue() {
        return topValue;
    }


    public String getCurrentValueText() {

        return scorer.getNextTile() + "";
    }

    /**
     * With a stored game state of 1, restores chooser progress, revive count and topValue, and
     * shows the suo and nextFnt actors only while an unlock is pending. Otherwise it starts fresh:
     * the chooser advances twice, the HUD gets the second result, and topValue is stored.
     */
    public void load() {
        if (GameStorage.getInstance().getGameState() == 1) {
            GameStorage.getInstance().restoreGameProgress(scorer);
            screen.setReviveCount(GameStorage.getInstance().getResumeTimes());
            topValue = GameStorage.getInstance().getIsAddNumOrDefault();
            if (!GameStorage.getInstance().hasUnlockPending()) {
                screen.getRoot().findActor("suo").setVisible(false);
                screen.getRoot().findActor("nextFnt").setVisible(false);
                screen.getNextNumber().setVisible(true);
                screen.getTouchArea().setVisible(false);
            } else {
                screen.getRoot().findActor("suo").setVisible(true);
                screen.getRoot().findActor("nextFnt").setVisible(true);
                screen.getNextNumber().setVisible(false);
            }

        } else {
            updateScore();
            hud.setValue(updateScore());

            GameStorage.getInstance().setIsAddNum(topValue);
        }

    }

    /**
     * Saves the game and refreshes both score labels, except in game mode 8. Modes 1, 2, 5, 6, 9
     * and 15 are saved as state 1, the state load restores from; any other mode is saved as
     * itself.
     */
    public void updateLabels() {
        if (MainGame.getGameMode() == 8)
            return;
        //save data to pre
        if (MainGame.getGameMode() == 5 ||
                MainGame.getGameMode() == 2 || MainGame.getGameMode() == 1 ||
                MainGame.getGameMode() == 6 || MainGame.getGameMode() == 9
                || MainGame.getGameMode() == 15) {
            GameStorage.getInstance().saveGameState(1, board, hud, scorer, screen.getReviveCount());
        } else {
            GameStorage.getInstance().saveGameState(MainGame.getGameMode(), board, hud, scorer, screen.getReviveCount());
        }
        GameStorage.getInstance().setPlayTime(screen.getPlayTime());
        Label currentScoreLabel = screen.getCurrentScoreLabel();
        currentScoreLabel.setText(NumberFormatter.format(board.getScore()));

        Label maxScoreLabel = screen.getMaxScoreLabel();
        maxScoreLabel.setText(NumberFormatter.format(GameStorage.getInstance().getMaxScore()));
    }

    public void updateLockState() {
        if (board.hasTilesInRowThree())
            screen.setLockVisible(true);
        else
            screen.setLockVisible(false);
    }
}
