package com.melromex.game;

import base.util.text.NumberFormatter;

/**
 * First tick: adds the increment and shows the running score.
 */
class ScoreRollLongStep1 implements Runnable {
    final ScoreRollLong roll;

    ScoreRollLongStep1(ScoreRollLong roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        shown[0] += roll.increment;
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
    }
}
