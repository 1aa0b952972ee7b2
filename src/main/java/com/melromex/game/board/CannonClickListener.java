/*
 * Starts a cannon shot on a tapped cell. While the game is in mode 6 with hammers left and no ad
 * showing, a tap on a row and column that the board's pickTile accepts switches to mode 2, pauses
 * the dragger and plays a cannon spine over that cell. A CannonFireListener attached to the cannon
 * finishes the shot when its animation completes, and a HammerSoundTask plays the hammer sound
 * partway through.
 */
package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.MainGame;
import com.melromex.game.board2.GameBoard;
import com.melromex.game.board2.PointF;
import com.melromex.game.dialog.AdFlow;
import com.melromex.game.spine.SpineActor;

class CannonClickListener extends ClickListener {
    final HammerItem screen;

    final Board board;
    final Group leftPanel;
    final Group rightPanel;

    CannonClickListener(HammerItem hammerItem, Board board, Group leftPanel, Group rightPanel) {
        this.screen = hammerItem;
        this.board = board;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }

    /**
     * Outside mode 6 the press is refused, so ClickListener tracks nothing. In mode 6
     * super.touchDown is returned even when no tile was picked.
     */
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (MainGame.getGameMode() == 6) {
            int row = this.board.getRow(y);
            int column = this.board.columnAt(x);
            if (MainGame.getGameMode() == 6 && this.screen.hammerCount > 0 && !AdFlow.isAdShowing()) {
                GameBoard gameBoard = this.board.getGameBoard();
                PointF[][] points = this.board.getPointGrid();
                TextureActor[][] textures = this.board.getTextureGrid();
                if (this.leftPanel.isVisible() && gameBoard.pickTile(row, column)) {
                    // Leaving mode 6 here makes later taps fail the check above until
                    // CannonFireListener sets the mode again.
                    MainGame.setGameMode((byte)2);
                    this.board.getDragger().pause();
                    this.screen.tipsSpine.remove();
                    SpineActor cannon = new SpineActor(MainGame.getSkeletonRenderer(), "spine/hammer/cannon.json");
                    this.board.addActor(cannon);
                    // The cannon sits 62 px right of and 60 px above the cell's grid point.
                    cannon.setPosition(points[row][column].x + 4.0F + 58.0F, points[row][column].y + 2.0F + 58.0F);
                    cannon.getAnimationState().setAnimation(0, "animation4", false);
                    // The sound waits 0.2 s into the one-shot animation4.
                    cannon.addAction(Actions.delay(0.2F, Actions.run(new HammerSoundTask(this))));
                    cannon.getAnimationState().addListener(new CannonFireListener(this, textures, row, column, cannon));
                }
            }

            return super.touchDown(event, x, y, pointer, button);
        } else {
            return false;
        }
    }

}
