package com.melromex.game;

import base.util.text.NumberFormatter;

/**
 * Seventh tick, adding the same increment.
 */
class ScoreRollLongStep7 implements Runnable {
    final ScoreRollLong roll;

    ScoreRollLongStep7(ScoreRollLong roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        shown[0] += roll.increment;
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
    }
}
