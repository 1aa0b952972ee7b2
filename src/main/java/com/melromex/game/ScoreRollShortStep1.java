package com.melromex.game;

import base.util.text.NumberFormatter;

/**
 * First +1 tick on the shared running score.
 */
class ScoreRollShortStep1 implements Runnable {
    final ScoreRollShort roll;

    ScoreRollShortStep1(ScoreRollShort roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        ++shown[0];
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
    }
}
