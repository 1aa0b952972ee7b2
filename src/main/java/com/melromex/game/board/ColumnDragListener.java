/*
 * Moves the dragged piece between columns and drops it. Touches and drags slide the board's
 * dragger to the column under the pointer. The slide is refused when any filled cell in the
 * columns crossed reaches above the dragger. On release the dragger's value is dropped into that
 * column and the dragger is animated down to the landing cell. The board's busy flag and the game
 * mode gate new presses while a drop runs.
 */
package com.melromex.game.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.MainGame;
import com.melromex.game.sound.SoundManager;

class ColumnDragListener extends ClickListener {
    final Board owner;

    ColumnDragListener(Board board) {
        this.owner = board;
    }

    // Moves the dragger to the column under x unless a tile in between sticks out above it
    private boolean slideToColumn(float x) {
        // Columns are compared by index. A slide from 1 to 3 checks columns 1, 2 and 3, each from
        // row 5 down to 0.
        int targetColumn = owner.columnAt(x);
        int currentColumn = owner.columnAt(owner.dragger.getX());
        if (currentColumn == targetColumn) {
            return true;
        }

        if (currentColumn < targetColumn) {
            for (int col = currentColumn; col <= targetColumn; col++) {
                for (int row = 5; row >= 0; row--) {
                    // A zero tile is empty and can't block.
                    if (owner.gameBoard.getTiles()[row][col] == 0) continue;
                    TextureActor cellActor = owner.cellActors[row][col];
                    // A nonzero cell whose top is above the dragger's y blocks the slide, and the
                    // dragger stays put.
                    if (cellActor.getTop() > owner.dragger.getY()) return false;
                }
            }
        } else {
            for (int col = currentColumn; col >= targetColumn; col--) {
                for (int row = 5; row >= 0; row--) {
                    if (owner.gameBoard.getTiles()[row][col] == 0) continue;
                    TextureActor cellActor = owner.cellActors[row][col];
                    if (cellActor.getTop() > owner.dragger.getY()) return false;
                }
            }
        }

        // Only x changes: the dragger takes the x of the target column's row-0 cell.
        owner.dragger.setPosition(owner.cellActors[0][targetColumn].getX(), owner.dragger.getY());
        return true;
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning false while dragging, busy or in mode 12 means ClickListener sends no drag or
        // up events for this press.
        if (!this.owner.dragger.isDragging() && !this.owner.busy && MainGame.getGameMode() != 12) {
            this.slideToColumn(x);
            return super.touchDown(event, x, y, pointer, button);
        } else {
            return false;
        }
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        super.touchDragged(event, x, y, pointer);
        // The result is ignored here, so a blocked slide simply leaves the dragger in place.
        this.slideToColumn(x);
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (!this.owner.dragger.isDragging() && !this.owner.busy && this.slideToColumn(x)) {
            int row = this.owner.getFilledRows() + 1;
            // The landing row must be under 6 to index cellPoints.
            if (row < 6) {
                this.owner.busy = true;
                this.owner.dragger.pause();
                // The current mode is saved, mode 2 holds during the fall, and the saved mode is
                // restored afterwards.
                byte previousMode = (byte)MainGame.getGameMode();
                MainGame.setGameMode((byte)2);
                int column = this.owner.columnAt(this.owner.dragger.getX());
                this.owner.dropAt(column, this.owner.dragger.getValue());
                // Fall duration scales with the distance to the landing cell
                float dropTime = (this.owner.dragger.getY() - this.owner.cellPoints[row][column].y) / 3666.0F;
                // With the dragger at y 900 and the cell at 167, dropTime is 733 / 3666, about 0.2
                // s. The drop sound plays once that time has passed.
                this.owner.dragger.addAction(Actions.delay(dropTime, Actions.run(new Runnable() {
                    public void run() {
                        SoundManager.instance.playSound("sound/drop.ogg");
                    }
                })));
                // The fall overshoots 5.85 px below the cell with accelerating easing, then rises
                // onto the cell in 0.07 s.
                this.owner.dragger.addAction(Actions.sequence(
                        Actions.moveTo(this.owner.cellPoints[row][column].x, this.owner.cellPoints[row][column].y - 5.85F, dropTime, Interpolation.pow2In),
                        Actions.moveTo(this.owner.cellPoints[row][column].x, this.owner.cellPoints[row][column].y, 0.06999999F)));
                // Actions.after waits for the dragger's actions already added, including the fall,
                // before restoring the mode.
                this.owner.dragger.addAction(Actions.after(Actions.run(new Runnable() {
                    public void run() {
                        MainGame.setGameMode(previousMode);
                    }
                })));
            }
        }

    }

}
