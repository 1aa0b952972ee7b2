/*
 * Second step of the key icon animation. When a track entry completes, it clears the state's
 * listeners, itself included, so it runs only once, and then loops "get a key2" on track 0.
 */
package com.melromex.game.dialog;

import com.esotericsoftware.spine.AnimationState;

class KeyAnimationListener extends AnimationState.AnimationStateAdapter {
    final KeyAnimationRunnable runnable;

    KeyAnimationListener(KeyAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        if (runnable.animation != null) {
            runnable.animation.getAnimationState().clearListeners();
            runnable.animation.getAnimationState().setAnimation(0, "get a key2", true);
        }
    }
}
