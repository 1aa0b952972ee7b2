/*
 * Renders and animates a 6-row by 5-column tile board as a scene2d Group, keeping a GameBoard
 * model in step with one TextureActor per cell. Moves are replayed from outside as timed actions
 * on a 0.23 s step, so animateMerge, animateCellUpdate, refreshCells, reportScoreDelayed,
 * showNewTile and showNextTile each turn a step index into a delay on that scale. Merges raise
 * chainCount, which the chain-reward methods turn into a guli Spine animation, while a medal Spine
 * actor plays a new-high-score animation that takes precedence over it. Completion listeners on
 * these animations set MainGame's game mode, and a plain front actor on top of the group takes
 * drag input.
 */
package com.melromex.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.AdCallbacks;
import com.melromex.game.GameController;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.animation.SpeedManager;
import com.melromex.game.board2.GameBoard;
import com.melromex.game.board2.PointF;
import com.melromex.game.board2.TileMove;
import com.melromex.game.dialog.AdFlow;
import com.melromex.game.dialog.PauseDialog;
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.spine.SpineActor;

import java.util.HashMap;

public class Board extends Group implements AdCallbacks {
    /**
     * Pooled sliding copies for merges and blinking overlays for fadeOutLowerRows; each user
     * removes the actor and frees it back here when its animation ends.
     */
    private FlushablePool<TextureActor> tilePool = new FlushablePool<TextureActor>() {
        @Override
        protected TextureActor newObject() {
            return new TextureActor();
        }
    };
    /**
     * Pooled boom1024 effects for merges producing 1024 or more; newObject builds each
     * ParticleEffect as a copy of the loaded asset, so several pooled actors can run at the same
     * time. Initial capacity is 2.
     */
    private FlushablePool<ParticleActor> effectPool = new FlushablePool<ParticleActor>(2) {
        @Override
        protected ParticleActor newObject() {
            ParticleEffect pe = new ParticleEffect(ResourceManager.getAssetManager().<ParticleEffect>get("particle/merge/boom1024", ParticleEffect.class));
            return new ParticleActor(pe);
        }
    };
    GameBoard gameBoard = new GameBoard();
    /**
     * Indexed [row][column]; y grows with the row index, so row 0 is the lowest on screen and row
     * 5 the top row.
     */
    TextureActor[][] cells;
    /**
     * Lower-left corner of each cell, computed once in the constructor and reused to place
     * overlays, fade tiles, effects and the twinkle highlight.
     */
    PointF[][] positions;
    FloatingScore floatingScore;
    /**
     * Draws nothing; sized 604x850 and kept topmost so drag input reaches its ColumnDragListener.
     * It is also the anchor for addActorAfter/addActorBefore ordering.
     */
    private Actor frontMarker;
    /**
     * Null while no high-score medal is pending; tryNewHighScore's completion drops it and
     * resetBoard creates a new one.
     */
    SpineActor medal;
    SpineActor guli;
    private Image twinkleBg;
    /**
     * Built lazily in fadeInRows and detached but kept by clearFadeTiles, so later calls reuse the
     * same actors.
     */
    private TextureActor[][] fadeTiles;
    private float spacingX = 3f;
    private float spacingY = 3f;
    /**
     * One preallocated effect per merge value below 1024, filled in the constructor.
     */
    private HashMap<Integer, ParticleActor> boomEffects;
    /**
     * Number of distinct steps with a non-corner merge since the last reset; maxChainStep is the
     * highest step counted so far, -1 meaning none.
     */
    int chainCount = 0;
    int maxChainStep = -1;
    public boolean busy;

    public Board(Group rootGroup) {
        super();
        // The named actors are moved out of rootGroup into this Board so they draw in board
        // coordinates; each must exist there, or the remove call that follows fails on null.
        twinkleBg = (Image) rootGroup.findActor("twinkleBg");
        twinkleBg.remove();
        addActor(twinkleBg);
        Actor bg1 = rootGroup.findActor("bg1");
        Actor bg2 = rootGroup.findActor("bg2");
        Actor bg3 = rootGroup.findActor("bg3");
        bg1.remove();
        bg2.remove();
        bg3.remove();
        addActor(bg1);
        addActor(bg2);
        addActor(bg3);
        // Each cell sits one spacing from the edge plus one tile-and-spacing per index: with tile
        // width w, column 2 is at x = 3 + 2 * (w + 3).
        cells = new TextureActor[6][5];
        positions = new PointF[6][5];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                positions[i][j] = new PointF();
                cells[i][j] = new TextureActor();
                cells[i][j].setOrigin(Align.center);
                positions[i][j].x = spacingX + j * (cells[i][j].getWidth() * 1f + spacingX);
                positions[i][j].y = spacingY + i * (cells[i][j].getHeight() * 1f + spacingY);
                cells[i][j].setPosition(positions[i][j].x, positions[i][j].y);
                cells[i][j].setScale(1f, 1f);
                addActor(cells[i][j]);
            }
        }
        floatingScore = new FloatingScore();
        // The floating tile starts above the grid at y 731, left-aligned with column 0.
        floatingScore.setPosition(positions[0][0].x, 731f);
        floatingScore.setScale(1f, 1f);
        floatingScore.setValue(0);
        addActor(floatingScore);
        frontMarker = new Actor();
        frontMarker.setSize(604, 850);
        addActor(frontMarker);
        // restoreState writes into floatingScore, so it has to run after the floating tile is
        // created.
        restoreState();
        SpeedManager.loadSpeed(rootGroup);
        // Argument 0 applies the model's textures after one 0.23 s step, not immediately.
        refreshCells(0);
        // The medal is created unless the saved game state is 1 and a high score is already
        // reached (moreHighScore set, or the current score equals a nonzero max score), so a
        // restored game does not replay it.
        if (GameStorage.getInstance().getGameState()!=1 || (!GameStorage.getInstance().moreHighScore && !(GameStorage.getInstance().getCurrentScore() == GameStorage.getInstance().getMaxScore() && GameStorage.getInstance().getMaxScore() != 0))) {
            if (medal == null) {
                medal = new SpineActor(MainGame.getSkeletonRenderer(), "spine/medal/tanzi.json");
            }
        }
        guli = new SpineActor(MainGame.getSkeletonRenderer(), "spine/guli/guli.json");
        guli.setVisible(false);
        guli.setPosition(301, 446);
        // Placed just below frontMarker so it draws over the cells while frontMarker stays the
        // topmost actor.
        addActorBefore(frontMarker, guli);
        // boom effect particle
        boomEffects = new HashMap<>();
        // i doubles from 2 while below 1024, giving keys 2, 4, 8, 16, 32, 64, 128, 256 and 512;
        // larger values use effectPool.
        for (int i = 2; i < 1024; i *= 2) {
            ParticleActor particleActor = new ParticleActor(ResourceManager.getAssetManager().<ParticleEffect>get("particle/merge/boom" + i, ParticleEffect.class));
            boomEffects.put(i, particleActor);
        }
        // Brought to front after every constructor addActor call so touches hit it before the
        // cells and backgrounds.
        frontMarker.toFront();
        frontMarker.addListener(new ColumnDragListener(this));
    }

    public FloatingScore getFloatingScore() {
        return floatingScore;
    }

    public Image getTwinkleBg() {
        return twinkleBg;
    }

    /**
     * Commits the floating tile's value into the model at (targetRow, column), shows it in that
     * cell at once and hides the floating tile; whatever the slot held is overwritten. Mode 8 is
     * left unchanged, any other mode becomes 2.
     */
    public void placeDropped(int targetRow, int column) {
        floatingScore.pause();
        floatingScore.setY(731f);
        if (MainGame.getGameMode() != 8) {
            MainGame.setGameMode((byte) 2);
        }
        gameBoard.getTiles()[targetRow][column] = floatingScore.getValue();
        cells[targetRow][column].texture = ResourceManager.getInstance().getCardRegion(gameBoard.getTiles()[targetRow][column]);
        floatingScore.setVisible(false);
        GameStorage.getInstance().incrementBlockDroped();
    }

    /**
     * Only a saved game state of 1 loads the grid, score and floating tile; otherwise the model
     * and floating tile keep their current values.
     */
    public void restoreState() {
        if (GameStorage.getInstance().getGameState()==1) {
            gameBoard.setTiles(GameStorage.getInstance().getCellGrid());
            gameBoard.setScore(GameStorage.getInstance().getCurrentScore());
            floatingScore.setX(GameStorage.getInstance().getTopCardX());
            floatingScore.setValue(GameStorage.getInstance().getTopCardValue());
        }
    }

    /**
     * Returns false and clears the chain counters when a high-score medal is pending but not yet
     * shown, when the medal is on stage, or when fewer than 3 chain steps were counted; counts
     * above 7 play animation 7. Otherwise guli starts delay * 0.23 - 0.1 s later, e.g. 0.82 s for
     * delay 4, with the animation named by chainCount as read at that moment.
     */
    public boolean tryMedalReward(final int useAdNeeded, final HammerItem hammerItem, int delay) {
        if (GameStorage.getInstance().getPTS() > 1 && GameStorage.getInstance().moreHighScore) {
            if (medal != null && medal.getParent() == null) {
                chainCount = 0;
                maxChainStep = -1;
                return false;
            }
        }
        if (medal != null && medal.getParent() != null) {
            chainCount = 0;
            maxChainStep = -1;
            return false;
        }
        if (chainCount < 3) {
            chainCount = 0;
            maxChainStep = -1;
            return false;
        } else if (chainCount > 7) {
            chainCount = 7;
        }
        guli.addAction(Actions.delay(delay * 0.23f - 0.1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                guli.setVisible(true);
                guli.getAnimationState().setAnimation(0, chainCount + "", false);
                // In mode 2 with no ad flow active, the next mode is 6 while an ad is still
                // needed; otherwise the hammer finishes, the mode becomes 5 and the ready panel is
                // shown. Clearing every listener on guli's animation state afterwards makes this
                // one fire only once.
                guli.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        if (MainGame.getGameMode() == 2) {
                            if (!AdFlow.isActive()) {
                                if (useAdNeeded > 0) {
                                    MainGame.setGameMode((byte) 6);
                                } else {
                                    hammerItem.finishUse();
                                    MainGame.setGameMode((byte) 5);
                                    Group root = Board.this.getParent();
                                    if (root != null) {
                                        ReadyPanel.attach(root);
                                        ReadyPanel.resetTap();
                                        ReadyPanel.startTapAnimation();
                                    }
                                }
                            }
                        }
                        guli.setVisible(false);
                        guli.getAnimationState().clearListeners();
                    }
                });
                // Counters are cleared only when the delayed run fires, so merges counted before
                // then still raise chainCount.
                chainCount = 0;
                maxChainStep = -1;
            }
        })));
        return true;
    }

    /**
     * Overlays gray versions of every cell and reveals them from row 5 down to row 0, one row per
     * 0.1 s: row 5 starts at 0.2 s and row 0 at 0.7 s, each fading in over 0.3 s. Textures are
     * read from the model when each row fires, not at the call.
     */
    public void fadeInRows() {
        if (fadeTiles == null) {
            fadeTiles = new TextureActor[6][5];
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    fadeTiles[i][j] = new TextureActor();
                    fadeTiles[i][j].setOrigin(Align.center);
                    fadeTiles[i][j].setPosition(positions[i][j].x, positions[i][j].y);
                    fadeTiles[i][j].setScale(1f, 1f);
                    addActor(fadeTiles[i][j]);
                }
            }
        } else {
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    addActor(fadeTiles[i][j]);
                }
            }
        }
        addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int n = 0; n < 5; n++) {
                            fadeTiles[5][n].texture = ResourceManager.getInstance().getGrayCardRegion(gameBoard.getTiles()[5][n]);
                            fadeTiles[5][n].getColor().a = 0;
                            fadeTiles[5][n].addAction(Actions.alpha(1.0f, 0.3f));
                        }
                    }
                })), Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int n = 0; n < 5; n++) {
                            fadeTiles[4][n].texture = ResourceManager.getInstance().getGrayCardRegion(gameBoard.getTiles()[4][n]);
                            fadeTiles[4][n].getColor().a = 0;
                            fadeTiles[4][n].addAction(Actions.alpha(1.0f, 0.3f));
                        }
                    }
                })), Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int n = 0; n < 5; n++) {
                            fadeTiles[3][n].texture = ResourceManager.getInstance().getGrayCardRegion(gameBoard.getTiles()[3][n]);
                            fadeTiles[3][n].getColor().a = 0;
                            fadeTiles[3][n].addAction(Actions.alpha(1.0f, 0.3f));
                        }
                    }
                })), Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int n = 0; n < 5; n++) {
                            fadeTiles[2][n].texture = ResourceManager.getInstance().getGrayCardRegion(gameBoard.getTiles()[2][n]);
                            fadeTiles[2][n].getColor().a = 0;
                            fadeTiles[2][n].addAction(Actions.alpha(1.0f, 0.3f));
                        }
                    }
                })), Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int n = 0; n < 5; n++) {
                            fadeTiles[1][n].texture = ResourceManager.getInstance().getGrayCardRegion(gameBoard.getTiles()[1][n]);
                            fadeTiles[1][n].getColor().a = 0;
                            fadeTiles[1][n].addAction(Actions.alpha(1.0f, 0.3f));
                        }
                    }
                })), Actions.delay(0.1f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (int n = 0; n < 5; n++) {
                            fadeTiles[0][n].texture = ResourceManager.getInstance().getGrayCardRegion(gameBoard.getTiles()[0][n]);
                            fadeTiles[0][n].getColor().a = 0;
                            fadeTiles[0][n].addAction(Actions.alpha(1.0f, 0.3f));
                        }
                    }
                }))
        ));
    }

    /**
     * Shows the new-high-score medal above frontMarker when a high score is pending and the medal
     * is not yet on stage, and returns whether it started. On completion the mode change mirrors
     * tryMedalReward, then the medal is removed and set to null, which ends hasPendingMedal until
     * resetBoard makes a new one.
     */
    public boolean tryNewHighScore(final int useAdNeeded, final HammerItem hammerItem) {
        if (GameStorage.getInstance().getPTS() > 1 && GameStorage.getInstance().moreHighScore) {
            if (medal != null && medal.getParent() == null) {
                medal.setPosition(301, 386);
                medal.getAnimationState().setAnimation(0, "new high score", false);
                addActorAfter(frontMarker, medal);
                medal.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);
                        if (MainGame.getGameMode() == 2) {
                            if (!AdFlow.isActive()) {
                                if (useAdNeeded > 0) {
                                    MainGame.setGameMode((byte) 6);
                                } else {
                                    hammerItem.finishUse();
                                    MainGame.setGameMode((byte) 5);
                                    Group root = Board.this.getParent();
                                    if (root != null) {
                                        ReadyPanel.attach(root);
                                        ReadyPanel.resetTap();
                                        ReadyPanel.startTapAnimation();
                                    }
                                }
                            }
                        }
                        if (medal != null) {
                            medal.remove();
                            medal = null;
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Blanks and detaches the gray overlays but keeps the array so fadeInRows can re-add them.
     */
    public void clearFadeTiles() {
        if (fadeTiles != null) {
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    if (fadeTiles[i][j] != null) {
                        fadeTiles[i][j].texture = ResourceManager.getInstance().getGrayCardRegion(0);
                        fadeTiles[i][j].remove();
                    }
                }
            }
        }
    }

    /**
     * After delay * 0.23 s the cell shows finalCardType; with finalWin it also pops to 1.1 scale
     * over 0.1 s and back over 0.2 s. A later refreshCells clears these pending actions.
     */
    public void animateCellUpdate(final int row, final int column, final int finalCardType, float delay, boolean finalWin) {
        final boolean yah = finalWin;

        cells[row][column].addAction(Actions.delay(delay * 0.23f, Actions.run(new Runnable() {
            @Override
            public void run() {
                cells[row][column].texture = ResourceManager.getInstance().getCardRegion(finalCardType);
                if (yah) {
                    cells[row][column].addAction(Actions.sequence(
                            Actions.scaleTo(1.1f, 1.1f, 0.1f, Interpolation.pow2Out),
                            Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2In)));
                }
            }
        })));
    }

    /**
     * Places the highlight at row 0 of the column, 3 units up, tinted with the card colour. Alpha
     * is zeroed first, and Actions.alpha(1f) has no duration, so the highlight becomes fully
     * opaque on the next act.
     */
    public void showTwinkle(int targetColumn, int targetCardValue) {
        twinkleBg.setPosition(positions[0][targetColumn].x, positions[0][targetColumn].y + 3f);
        twinkleBg.setColor(ResourceManager.getInstance().getCardColor(targetCardValue));
        twinkleBg.getColor().a = 0f;
        twinkleBg.setVisible(true);
        twinkleBg.addAction(Actions.alpha(1.0f));
    }

    /**
     * Argument -1 redraws every cell from the model now; any other value waits (startDelay + 1) *
     * 0.23 s, e.g. 0.69 s for 2. Both paths clear pending cell actions first, so a pending
     * animateCellUpdate swap or pop is cancelled and the model's value is shown.
     */
    public void refreshCells(int startDelay) {
        if (startDelay == -1) {
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    cells[i][j].clearActions();
                    cells[i][j].texture = ResourceManager.getInstance().getCardRegion(gameBoard.getTiles()[i][j]);
                }
            }
        } else {
            addAction(Actions.delay((startDelay + 1) * 0.23f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 6; i++) {
                        for (int j = 0; j < 5; j++) {
                            cells[i][j].clearActions();
                            cells[i][j].texture = ResourceManager.getInstance().getCardRegion(gameBoard.getTiles()[i][j]);
                        }
                    }
                }
            })));
        }
    }

    /**
     * The score is reported 0.06 s before refreshCells with the same delay would redraw: delay 2
     * gives 0.63 s.
     */
    public void reportScoreDelayed(final long finalScoreViaFusion, int delay) {
        addAction(Actions.delay((delay + 1) * 0.23f - 0.06f, Actions.run(new Runnable() {
            @Override
            public void run() {
                MainGame.reportScore(finalScoreViaFusion);
            }
        })));
    }

    public boolean isGuliVisible() {
        return guli.isVisible();
    }

    /**
     * True whenever the high-score condition holds and a medal exists, whether or not it is
     * already on stage.
     */
    public boolean hasPendingMedal() {
        if (GameStorage.getInstance().getPTS() > 1 && GameStorage.getInstance().moreHighScore) {
            if (medal != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shifts y by 1 - spacing, divides by one scaled tile height plus spacing and clamps to 0..5.
     * With 100-unit tiles at scale 1 a row spans 103, so y = 210 gives (210 + 1 - 3) / 103 = 2.02,
     * row 2.
     */
    public int getRow(float y) {
        float spacing = spacingY;
        float tileH = cells[0][0].getHeight();
        float actualTileH = tileH * cells[0][0].getScaleY() + spacing;
        int row = (int) ((y + 1f - spacing) / actualTileH);
        if (row > 5) {
            row = 5;
        }

        if (row < 0) {
            row = 0;
        }

        return row;
    }

    /**
     * Animates one merge from one cell into another at step * 0.23 s. Corner merges skip chain
     * counting and the particle effect. Each step above maxChainStep adds one chain, so merges at
     * steps 0, 0, 1 and 3 give chainCount 3.
     */
    public void animateMerge(final TileMove from, final TileMove to, int step, final boolean finalInCorner, final boolean end) {
        if (!finalInCorner) {
            if (step > maxChainStep) {
                maxChainStep = step;
                chainCount++;
            }
        }

        cells[from.row][from.col].addAction(Actions.delay(step * 0.23f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // A pooled copy already showing the merged value slides from the source cell to
                // the target over 0.11 s while the source cell is blanked; the target cell's own
                // texture is not changed here.
                final TextureActor tileActor = tilePool.obtain();
                tileActor.setPosition(positions[from.row][from.col].x, positions[from.row][from.col].y);
                tileActor.texture = ResourceManager.getInstance().getCardRegion(to.value);
                tileActor.clearActions();
                addActorAfter(frontMarker, tileActor);
                cells[from.row][from.col].texture = ResourceManager.getInstance().getCardRegion(0);
                float targetX = positions[to.row][to.col].x;
                float targetY = positions[to.row][to.col].y;
                // A corner merge keeps its draw position and lingers 0.12 s on the target before
                // being freed. The other branches move the copy to the back of the draw order and
                // free it as soon as it arrives, so their trailing delay only lengthens the
                // sequence.
                if (finalInCorner) {
                    tileActor.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, 0.11000001f), Actions.delay(0.12f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            tileActor.remove();
                            tilePool.free(tileActor);
                        }
                    })));
                } else if (end) {
                    tileActor.toBack();
                    tileActor.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, 0.11000001f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            tileActor.remove();
                            tilePool.free(tileActor);
                        }
                    }), Actions.delay(0.12f)));
                } else {
                    tileActor.toBack();
                    tileActor.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, 0.11000001f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            tileActor.remove();
                            tilePool.free(tileActor);
                        }
                    }), Actions.delay(0.12f)));
                }

                if (!finalInCorner) {

                    // Values under 1024 reuse the single preallocated effect for that value, so
                    // the value has to be a key of boomEffects, and a second merge to the same
                    // value within a second restarts that effect at the new cell. Values of 1024
                    // and above take their own pooled effect.
                    if (to.value < 1024) {
                        final ParticleActor p = boomEffects.get(to.value);
                        p.effect.reset();
                        p.effect.allowCompletion();
                        p.setPosition(58.5f + positions[to.row][to.col].x, 58.5f + positions[to.row][to.col].y);
                        p.setVisible(true);
                        addActor(p);
                        p.effect.start();
                        // After 1 s the effect is detached, hidden and cleared of its actions.
                        p.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                p.remove();
                                p.setVisible(false);
                                p.clear();
                            }
                        })));
                    } else {
                        final ParticleActor particleActor = effectPool.obtain();
                        particleActor.effect.reset();
                        particleActor.effect.allowCompletion();
                        particleActor.setPosition(58.5f + positions[to.row][to.col].x, 58.5f + positions[to.row][to.col].y);
                        particleActor.setVisible(true);
                        addActor(particleActor);
                        particleActor.effect.start();
                        particleActor.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                particleActor.remove();
                                particleActor.setVisible(false);
                                particleActor.clear();
                                effectPool.free(particleActor);
                            }
                        })));
                    }
                }
            }
        })));
    }

    /**
     * Brings the floating tile back after a move's last step: it starts at scale 0, appears at
     * lastStep * 0.23 - 0.1 s (0.59 s for step 3), then grows to full size over 0.2 s.
     */
    public void showNewTile(int lastStep, final GameController controller) {
        floatingScore.setScale(0f);
        floatingScore.addAction(Actions.sequence(Actions.delay(lastStep * 0.23f - 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                floatingScore.setVisible(true);
                if (MainGame.getGameMode() != 8) {
                    // Posted to the application thread, so the score update runs after this
                    // action, later than the lock, label and medal calls below.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            floatingScore.setValue(controller.updateScore());

                        }
                    });
                    controller.updateLockState();
                    controller.updateLabels();
                    // The high-score medal goes first: once it is attached, playMedalOrClear sees
                    // it on stage and drops the chain reward so the two animations do not overlap.
                    playHighScoreMedal(Board.this);
                    playMedalOrClear(Board.this);
                }
                // Any occupied cell in the top row keeps the floating tile hidden.
                int[][] tiles = gameBoard.getTiles();
                for (int j = 0; j < 5; j++) {
                    if (tiles[5][j] != 0) {
                        floatingScore.setVisible(false);
                        break;
                    }
                }
            }
        }), Actions.scaleTo(1f, 1f, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Mode 1 is restored only when no medal or guli animation is still running, since
                // their completion listeners otherwise choose the next mode. speedScale is reset
                // in both cases.
                if ((medal == null || medal.getParent() == null) && !guli.isVisible()
                        && MainGame.getGameMode() == 2) {
                    MainGame.setGameMode((byte) 1);
                }
                SpeedManager.speedScale = 0;
            }
        })));
    }

    /**
     * Immediate form of tryMedalReward with the same gates and clamp; guli plays now, completion
     * goes to HideOnCompleteListener, and the chain counters are cleared on every path.
     */
    static void playMedalOrClear(final Board board) {
        if (GameStorage.getInstance().getPTS() > 1 && GameStorage.getInstance().moreHighScore) {
            if (board.medal != null && board.medal.getParent() == null) {
                board.chainCount = 0;
                board.maxChainStep = -1;
                return;
            }
        }
        if (board.medal != null && board.medal.getParent() != null) {
            board.chainCount = 0;
            board.maxChainStep = -1;
            return;
        } else if (board.chainCount < 3) {
            board.chainCount = 0;
            board.maxChainStep = -1;
            return;
        } else if (board.chainCount > 7) {
            board.chainCount = 7;
        }

        board.guli.setVisible(true);
        board.guli.getAnimationState().setAnimation(0, board.chainCount + "" , false);
        board.guli.getAnimationState().addListener(new HideOnCompleteListener(board));
        board.chainCount = 0;
        board.maxChainStep = -1;
    }

    /**
     * Immediate form of tryNewHighScore; completion goes to ClearPendingListener and nothing is
     * returned.
     */
    static void playHighScoreMedal(final Board board) {
        if (GameStorage.getInstance().getPTS() > 1 && GameStorage.getInstance().moreHighScore) {
            if (board.medal != null && board.medal.getParent() == null) {
                board.medal.setPosition(301, 386);
                board.medal.getAnimationState().setAnimation(0, "new high score", false);
                board.addActorAfter(board.frontMarker, board.medal);
                board.medal.getAnimationState().addListener(new ClearPendingListener(board));
            }
        }
    }

    public void pauseFloatingScore() {
        floatingScore.pause();
    }

    /**
     * Resets and restarts the floating tile with targetValue after (nextStep + 1.5) * 0.23 s, half
     * a step after refreshCells with the same index: nextStep 2 gives 0.805 s against 0.69 s.
     */
    public void showNextTile(final int targetValue, int nextStep) {
        addAction(Actions.delay((nextStep + 1.5f) * 0.23f, Actions.run(new Runnable() {
            @Override
            public void run() {
                floatingScore.setY(731f);
                floatingScore.setValue(targetValue);
                floatingScore.start();
            }
        })));
    }

    /**
     * Clears the model and cells, puts every cell back at its grid position and makes a new medal
     * when the previous one was consumed, so a later high score can play it again.
     */
    public void resetBoard() {
        gameBoard.reset();

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                cells[i][j].texture = ResourceManager.getInstance().getCardRegion(0);
                cells[i][j].setPosition(positions[i][j].x, positions[i][j].y);
            }
        }

        if (medal == null) {
            medal = new SpineActor(MainGame.getSkeletonRenderer(), "spine/medal/tanzi.json");
        }
        guli.setVisible(false);
        chainCount = 0;
        maxChainStep = -1;
        // Brought to front again so it stays the topmost actor after the addActor calls made since
        // the constructor.
        frontMarker.toFront();
        floatingScore.setVisible(true);
    }


    /**
     * Blinks out every occupied cell in rows 5, 4 and 3 using pooled overlays: 0.2 s wait, fade
     * out 0.35 s, in 0.28 s, out 0.35 s, so each overlay is freed at 1.18 s. The model and the
     * cells underneath are left unchanged.
     */
    public void fadeOutLowerRows() {
        int[][] tiles = gameBoard.getTiles();
        for (int row = 5; row >= 3; row--) {
            for (int column = 0; column < 5; column++) {
                if (tiles[row][column] != 0) {
                    final TextureActor tileActor = tilePool.obtain();
                    tileActor.setPosition(positions[row][column].x, positions[row][column].y);
                    tileActor.texture = ResourceManager.getInstance().getCardRegion(tiles[row][column]);
                    tileActor.clearActions();
                    addActor(tileActor);
                    tileActor.addAction(
                            Actions.sequence(
                                    Actions.delay(0.2f),
                                    Actions.fadeOut(0.35f),
                                    Actions.fadeIn(0.28f),
                                    Actions.fadeOut(0.35f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            tileActor.remove();
                                            // Alpha is restored before freeing because
                                            // animateMerge does not reset colour when it obtains
                                            // an actor, so a faded actor would otherwise come back
                                            // invisible.
                                            tileActor.getColor().a = 1f;
                                            tilePool.free(tileActor);
                                        }
                                    }))
                    );
                }
            }
        }
        // The floating tile pops back at 1.3 s, after every overlay is gone, and the mode becomes
        // 1 unless the pause dialog or the ready panel is showing.
        floatingScore.addAction(Actions.sequence(new Action[]{
                Actions.delay(1.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        floatingScore.setScale(0f);
                        floatingScore.setVisible(true);
                    }
                }),
                Actions.scaleTo(1f, 1f, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (!PauseDialog.isShowing() && !ReadyPanel.isShowing()) {
                            MainGame.setGameMode((byte) 1);
                        }
                    }
                })
        }));
    }

    public TextureActor[][] getCells() {
        return cells;
    }

    public GameBoard getGameBoard() {
        return gameBoard;
    }

    /**
     * Same mapping as getRow on the x axis with scaleX, clamped to columns 0..4.
     */
    public int columnAt(float touchX) {
        float spacing = spacingX;
        float tileW = cells[0][0].getWidth();
        float actualTileW = tileW * cells[0][0].getScaleX() + spacing;
        int column = (int) ((touchX + 1f - spacing) / actualTileW);
        if (column > 4) {
            column = 4;
        }
        if (column < 0) {
            column = 0;
        }
        return column;
    }

    public Actor getFrontMarker() {
        return frontMarker;
    }

    public PointF[][] getPositions() {
        return positions;
    }

    /**
     * Highest occupied row in the column under the floating tile, scanning down from row 5; -1
     * when that column is empty.
     */
    public int findTopRow() {
        int column = columnAt(floatingScore.getX());
        int[][] tiles = gameBoard.getTiles();
        int topRow = -1;
        for (int i = 5; i >= 0; i--) {
            if (tiles[i][column] != 0) {
                topRow = i;
                break;
            }
        }
        return topRow;
    }
}
