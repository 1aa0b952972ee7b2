/*
 * Pauses the HUD, then runs GameController.showResults after 1.45 s for a large merge, after 0.68
 * s for a medium one, or at once otherwise.
 */
package com.melromex.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.sound.SoundManager;

class ShowResultsRunnable implements Runnable {
    final GameController controller;

    ShowResultsRunnable(GameController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.hud.pause();
        if (controller.screen.getBoard().isLargeMerge()) {
            controller.screen.getBoard().addAction(Actions.delay(1.45f, Actions.run(new Runnable() {
                public void run() {
                    GameController.showResults(controller);
                }
            })));
        } else if (controller.screen.getBoard().isMediumMerge()) {
            controller.screen.getBoard().addAction(Actions.delay(0.68f, Actions.run(new Runnable() {
                public void run() {
                    GameController.showResults(controller);
                }
            })));
        } else {
            GameController.showResults(controller);
        }
        // The sound is not delayed with showResults, so it plays as soon as this Runnable runs.
        SoundManager.instance.playSound("sound/bigNum.ogg");
    }
}
