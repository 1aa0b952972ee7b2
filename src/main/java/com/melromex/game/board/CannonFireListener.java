/*
 * Finishes a cannon shot once the cannon's animation4 completes. It swaps the hit cell's texture,
 * settles the board and runs the board's cannon logic. After a delay scaled by the settle count,
 * it spends a hammer and picks the next game mode. The cannon then plays animation5 and removes
 * itself when that ends.
 */
package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.dialog.AdFlow;
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.spine.SpineActor;

class CannonFireListener extends AnimationState.AnimationStateAdapter {
    final CannonClickListener owner;
    final TextureActor[][] cells;

    final int row;
    final int column;

    final SpineActor cannon;

    CannonFireListener(CannonClickListener listener, TextureActor[][] cells, int row, int column, SpineActor cannon) {
        this.owner = listener;
        this.cells = cells;
        this.row = row;
        this.column = column;
        this.cannon = cannon;
    }

    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        this.cells[this.row][this.column].texture = ResourceManager.getInstance().getCardRegion(0);
        // settleCount is read before settle() runs. The delay below is (settleCount + 1) * 0.23 s,
        // so a count of 3 gives 0.92 s.
        int settleCount = this.owner.screen.board.getSettleCount();
        this.owner.screen.board.settle();
        // hammerCount - 1 is passed because useOne only runs after the delay.
        this.owner.board.fireCannon(this.owner.screen.hammerCount - 1, this.owner.screen, settleCount);
        this.owner.board.addAction(Actions.delay((float)(settleCount + 1) * 0.23F, Actions.run(new Runnable() {
            public void run() {
                owner.screen.useOne();
                owner.screen.board.settle();
                // The mode changes only when nothing remains, the board is not animating and no ad
                // shows. It becomes 6 with hammers left, or else 5 with the ready panel attached
                // to the right panel.
                if (!owner.board.hasRemaining(owner.screen.hammerCount, owner.screen) && !owner.board.isAnimating() && !AdFlow.isAdShowing()) {
                    if (owner.screen.hammerCount > 0) {
                        MainGame.setGameMode((byte)6);
                    } else {
                        MainGame.setGameMode((byte)5);
                        ReadyPanel.attach(owner.rightPanel);
                        ReadyPanel.resetTap();
                        ReadyPanel.startTapAnimation();
                    }
                }

                // finishUse runs whenever the count is zero or less, even if the mode was left
                // unchanged above.
                if (owner.screen.hammerCount <= 0) {
                    owner.screen.finishUse();
                }

            }
        })));
        this.cannon.getAnimationState().setAnimation(0, "animation5", false);
        // Clearing drops this listener, so completing animation5 doesn't rerun the shot and only
        // the removal listener stays.
        this.cannon.getAnimationState().clearListeners();
        this.cannon.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry cannonEntry) {
                super.complete(cannonEntry);
                cannon.remove();
            }
        });
    }
}
