/*
 * Sets the owning controller's progress actor alpha to zero when run as an action.
 */
package com.melromex.game.gameplay;

class ResetAlphaRunnable implements Runnable {
    final TeachController owner;
    ResetAlphaRunnable(TeachController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        owner.progress.getColor().a = 0;
    }
}
