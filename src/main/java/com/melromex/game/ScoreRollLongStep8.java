package com.melromex.game;

import base.util.text.NumberFormatter;
import com.melromex.game.animation.GameStorage;

/**
 * Last tick. The best score is compared with the board score, not the shown one, because integer
 * division can leave the rolled total short.
 */
class ScoreRollLongStep8 implements Runnable {
    final ScoreRollLong roll;

    ScoreRollLongStep8(ScoreRollLong roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        shown[0] += roll.increment;
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
        if (roll.controller.board.getScore() > GameStorage.getInstance().getMaxScore()) {
            GameStorage.getInstance().putValue("maxScore", roll.controller.board.getScore());
            roll.maxLabel.setText(NumberFormatter.format(roll.controller.board.getScore()));
        }

    }
}
