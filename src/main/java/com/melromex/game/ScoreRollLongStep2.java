package com.melromex.game;

import base.util.text.NumberFormatter;

/**
 * Second tick, 0.0184 s after the first.
 */
class ScoreRollLongStep2 implements Runnable {
    final ScoreRollLong roll;

    ScoreRollLongStep2(ScoreRollLong roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        shown[0] += roll.increment;
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
    }
}
