/*
 * Plays the larger score count-up: eight steps, 0.0184 s apart in one sequence on the score label,
 * each add the same increment to the shared shown score and print it. The array comes from
 * GameController.animateScore, so every step updates one value. Only the last step compares the
 * board score with the stored maximum.
 */
package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import base.util.text.NumberFormatter;
import com.melromex.game.animation.GameStorage;

class ScoreRollLong implements Runnable {
    final  GameController controller;
    final Label scoreLabel;
    /**
     * One-element array shared with animateScore and all eight steps; each step adds to element 0
     * in place.
     */
    final int[] shown;
    /**
     * One eighth of the score gap, rounded down: a gap of 83 gives 10, so the eight steps add 80
     * in all.
     */
    final int increment;
    final Label maxLabel;

    ScoreRollLong(GameController controller, Label scoreLabel, int[] shown, int increment, Label maxLabel) {
        this.controller = controller;
        this.scoreLabel = scoreLabel;
        this.shown = shown;
        this.increment = increment;
        this.maxLabel = maxLabel;
    }

    /**
     * The first step runs at once and each later one 0.0184 s after the one before, so the whole
     * roll takes about 0.13 s.
     */
    public void run() {
        scoreLabel.addAction(Actions.sequence(
                Actions.run(new ScoreRollLongStep1(this)),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep2(this))),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep3(this))),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep4(this))),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep5(this))),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep6(this))),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep7(this))),
                Actions.delay(0.0184f, Actions.run(new ScoreRollLongStep8(this)))
        ));
    }

    /**
     * First of eight steps that do the same thing: add increment to the shared value and show it
     * formatted.
     */
    static class ScoreRollLongStep1 implements Runnable {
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

    static class ScoreRollLongStep2 implements Runnable {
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

    static class ScoreRollLongStep3 implements Runnable {
        final ScoreRollLong roll;

        ScoreRollLongStep3(ScoreRollLong roll) {
            this.roll = roll;
        }

        public void run() {
            int[] shown = roll.shown;
            shown[0] += roll.increment;
            roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
        }
    }

    static class ScoreRollLongStep4 implements Runnable {
        final ScoreRollLong roll;

        ScoreRollLongStep4(ScoreRollLong roll) {
            this.roll = roll;
        }

        public void run() {
            int[] shown = roll.shown;
            shown[0] += roll.increment;
            roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
        }
    }

    static class ScoreRollLongStep5 implements Runnable {
        final ScoreRollLong roll;

        ScoreRollLongStep5(ScoreRollLong roll) {
            this.roll = roll;
        }

        public void run() {
            int[] shown = roll.shown;
            shown[0] += roll.increment;
            roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
        }
    }

    static class ScoreRollLongStep6 implements Runnable {
        final ScoreRollLong roll;

        ScoreRollLongStep6(ScoreRollLong roll) {
            this.roll = roll;
        }

        public void run() {
            int[] shown = roll.shown;
            shown[0] += roll.increment;
            roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
        }
    }

    static class ScoreRollLongStep7 implements Runnable {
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

    /**
     * Last step: after its increment it saves board.getScore() as the maximum and shows it when it
     * beats the stored maximum, so the maximum is checked once per roll.
     */
    static class ScoreRollLongStep8 implements Runnable {
        final ScoreRollLong roll;

        ScoreRollLongStep8(ScoreRollLong roll) {
            this.roll = roll;
        }

        public void run() {
            int[] shown = roll.shown;
            shown[0] += roll.increment;
            roll.scoreLabel.setText(NumberFormatter.format(roll.shown[0]));
            // The board score, not the shown value, is compared and stored, so the remainder left
            // by the integer division still counts toward the maximum.
            if (roll.controller.board.getScore() > GameStorage.getInstance().getMaxScore()) {
                GameStorage.getInstance().putValue("maxScore", roll.controller.board.getScore());
                roll.maxLabel.setText(NumberFormatter.format(roll.controller.board.getScore()));
            }

        }
    }
}
