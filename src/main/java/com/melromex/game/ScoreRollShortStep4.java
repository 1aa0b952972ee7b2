package com.melromex.game;

import base.util.text.NumberFormatter;
import com.melromex.game.animation.GameStorage;

/**
 * Last tick. The best score is saved and shown from the board score, since four +1 ticks may not
 * match the real gain.
 */
class ScoreRollShortStep4 implements Runnable {
    final ScoreRollShort roll;

    ScoreRollShortStep4(ScoreRollShort roll) {
        this.roll = roll;
    }

    public void run() {
        int[] shown = roll.shown;
        ++shown[0];
        roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
        if (roll.controller.board.getScore() > GameStorage.getInstance().getMaxScore()) {
            GameStorage.getInstance().putValue("maxScore", roll.controller.board.getScore());
            roll.maxLabel.setText(NumberFormatter.format(roll.controller.board.getScore()));
        }

    }
}
