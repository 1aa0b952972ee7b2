package com.melromex.game;

import base.util.text.NumberFormatter;

/**
 * Third +1 tick on the shared value.
 */
class ScoreRollShortStep3 implements Runnable {
    final ScoreRollShort roll;

    ScoreRollShortStep3(ScoreRollShort roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        ++shown[0];
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
    }
}
