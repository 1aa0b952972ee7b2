/*
 * First step of the key icon animation, run after a delay. It plays "get a key" once on track 0
 * and adds a KeyAnimationListener, which switches to the looping follow-up when that play
 * completes.
 */
package com.melromex.game.dialog;

import com.melromex.game.atlas.CoinAnimation;

class KeyAnimationRunnable implements Runnable {
    final CoinAnimation animation;

    KeyAnimationRunnable(final PlayDialog playDialog, CoinAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        if (animation != null) {
            animation.getAnimationState().setAnimation(0, "get a key", false);
            animation.getAnimationState().addListener(new KeyAnimationListener(KeyAnimationRunnable.this));
        }
    }
}
