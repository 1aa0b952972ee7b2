package com.melromex.game;

import base.util.text.NumberFormatter;

/**
 * Second +1 tick, 0.023 s later.
 */
class ScoreRollShortStep2 implements Runnable {
    final ScoreRollShort roll;

    ScoreRollShortStep2(ScoreRollShort roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        ++shown[0];
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
    }
}
