package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Eight ticks of the same increment, each 0.0184 s apart. The shared one-element array lets each
 * step see the total so far.
 */
class ScoreRollLong implements Runnable {
    final  GameController controller;
    final Label scoreLabel;
    final int[] shown;
    final int increment;
    final Label maxLabel;

    ScoreRollLong(GameController controller, Label scoreLabel, int[] shown, int increment, Label maxLabel) {
        this.controller = controller;
        this.scoreLabel = scoreLabel;
        this.shown = shown;
        this.increment = increment;
        this.maxLabel = maxLabel;
    }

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
}
