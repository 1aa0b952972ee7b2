/*
 * When an animation completes, returns mode 2 to mode 1 and detaches the board's pending actor.
 */
package com.melromex.game.board;

import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;

class ClearPendingListener extends AnimationState.AnimationStateAdapter {
    final Board owner;

    ClearPendingListener(Board board) {
        this.owner = board;
    }

    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        if (MainGame.getGameMode() == 2) {
            MainGame.setGameMode((byte)1);
        }

        if (this.owner.pending != null) {
            this.owner.pending.remove();
            // Nulling the field means a later completion finds nothing to remove.
            this.owner.pending = null;
        }

    }
}
