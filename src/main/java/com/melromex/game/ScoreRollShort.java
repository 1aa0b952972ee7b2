package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Used when the gain per tick would be 0. It makes four +1 ticks, 0.023 s apart, through the
 * shared one-element array.
 */
class ScoreRollShort implements Runnable {
     final  GameController controller;
    final Label scoreLabel;
    final int[] shown;
    final  Label maxLabel;


    ScoreRollShort(GameController controller, Label scoreLabel, int[] shown, Label maxLabel) {
        this.controller = controller;
        this.scoreLabel = scoreLabel;
        this.shown = shown;
        this.maxLabel = maxLabel;
    }


    public void run() {
        scoreLabel.addAction(Actions.sequence(
                Actions.run(new ScoreRollShortStep1(this)),
                Actions.delay(0.023f, Actions.run(new ScoreRollShortStep2(this))),
                Actions.delay(0.023f, Actions.run(new ScoreRollShortStep3(this))),
                Actions.delay(0.023f, Actions.run(new ScoreRollShortStep4(this)))
        ));
    }
}
