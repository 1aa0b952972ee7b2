/*
 * Hides the hammer tip group as the last action after showResults slides it away.
 */
package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.Group;

class HideGroupRunnable implements Runnable {
    final Group hammerTip;

    HideGroupRunnable(GameController controller, Group hammerTip) {
        this.hammerTip = hammerTip;
    }

    public void run() {
        hammerTip.setVisible(false);
    }
}
