/*
 * When an animation completes, returns mode 2 to mode 1 and hides the board's effect actor.
 */
package com.melromex.game.board;

import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;

class HideOnCompleteListener extends AnimationState.AnimationStateAdapter {
    final Board owner;

    HideOnCompleteListener(Board board) {
        this.owner = board;
    }

    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        if (MainGame.getGameMode() == 2) {
            MainGame.setGameMode((byte)1);
        }

        this.owner.effect.setVisible(false);
        // Clearing removes this listener too, so a later play of the effect needs a listener added
        // again.
        this.owner.effect.getAnimationState().clearListeners();
    }
}
