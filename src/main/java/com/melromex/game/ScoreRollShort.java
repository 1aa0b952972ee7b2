/*
 * Plays the small score count-up used when an eighth of the score gap rounds to 0 or less. Four
 * steps, 0.023 s apart on the score label, each add 1 to the shared shown score and print it, so
 * from 100 the label shows 101 up to 104. The last step also stores and shows a new maximum when
 * the board score is above the saved one.
 */
package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import base.util.text.NumberFormatter;
import com.melromex.game.animation.GameStorage;

class ScoreRollShort implements Runnable {
     final  GameController controller;
    final Label scoreLabel;
    /**
     * One-element array shared with animateScore; all four steps add to element 0.
     */
    final int[] shown;
    final  Label maxLabel;


    ScoreRollShort(GameController controller, Label scoreLabel, int[] shown, Label maxLabel) {
        this.controller = controller;
        this.scoreLabel = scoreLabel;
        this.shown = shown;
        this.maxLabel = maxLabel;
    }


    /**
     * The first step runs at once and three more follow 0.023 s apart, about 0.07 s in all.
     */
    public void run() {
        scoreLabel.addAction(Actions.sequence(
                Actions.run(new ScoreRollShortStep1(this)),
                Actions.delay(0.023f, Actions.run(new ScoreRollShortStep2(this))),
                Actions.delay(0.023f, Actions.run(new ScoreRollShortStep3(this))),
                Actions.delay(0.023f, Actions.run(new ScoreRollShortStep4(this)))
        ));
    }

    /**
     * First of four steps that do the same thing: add 1 to the shared value and show it formatted.
     */
    static class ScoreRollShortStep1 implements Runnable {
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

    static class ScoreRollShortStep2 implements Runnable {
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

    static class ScoreRollShortStep3 implements Runnable {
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

    static class ScoreRollShortStep4 implements Runnable {
        final ScoreRollShort roll;

        ScoreRollShortStep4(ScoreRollShort roll) {
            this.roll = roll;
        }

        /**
         * Last step: the maximum check uses board.getScore(), so the stored maximum comes from the
         * board rather than from the label.
         */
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
}
