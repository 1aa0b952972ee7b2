/*
 * Makes GameScreen's uiRoot fully opaque again, then picks a dialog by game mode: ReadyPanel in
 * mode 5 when PauseDialog is not up, PlayDialog in mode 12, and nothing more in any other case.
 */
package com.melromex.game.gameplay;

import com.melromex.game.MainGame;
import com.melromex.game.dialog.PauseDialog;
import com.melromex.game.dialog.PlayDialog;
import com.melromex.game.dialog.ReadyPanel;

class ColorResetRunnable implements Runnable {
    final GameScreen screen;

    ColorResetRunnable(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.uiRoot.getColor().a = 1.0F;
        if (MainGame.getGameMode() == 5 && !PauseDialog.isShowing()) {
            ReadyPanel.show(screen.stage.getRoot());
        } else if (MainGame.getGameMode() == 12) {
            PlayDialog.show(screen.stage.getRoot(), screen);
        }
    }
}
