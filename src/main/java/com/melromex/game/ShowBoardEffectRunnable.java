/*
 * Shows the top-value display on the stage root with the controller's topValue as read when it
 * runs.
 */
package com.melromex.game;

import com.melromex.game.dialog.AdFlow;

class ShowBoardEffectRunnable implements Runnable {
    final GameController controller;

    ShowBoardEffectRunnable(GameController controller) {
        this.controller = controller;
    }

    public void run() {
        AdFlow.showTopValue(controller.screen.getStage().getRoot(), controller.topValue);
    }
}
