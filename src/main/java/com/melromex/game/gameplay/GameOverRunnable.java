/*
 * Runs at game over and chooses the end dialog. A stored new-high-score flag leads to
 * MedalResultDialog and a max-score update; otherwise the over sound plays and ResultPanel or
 * GameOverPanel opens, depending on revive count and mode.
 */
package com.melromex.game.gameplay;

import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.dialog.GameOverPanel;
import com.melromex.game.dialog.MedalResultDialog;
import com.melromex.game.dialog.ResultPanel;
import com.melromex.game.sound.SoundManager;

class GameOverRunnable implements Runnable {
    final GameScreen screen;

    GameOverRunnable(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        GameStorage storage = GameStorage.getInstance();

        // The flag is read and then cleared, so it triggers the medal dialog for this game over
        // only.
        boolean newRecord = storage.moreHighScore;
        if (newRecord) {
            storage.moreHighScore = false;
        }

        if (newRecord) {
            // The boolean passed is true only when the player never revived.
            if (screen.reviveCount == 0) {
                MedalResultDialog.show(screen.stage.getRoot(), screen, true);
            } else {
                MedalResultDialog.show(screen.stage.getRoot(), screen, false);
            }

            if (screen.logic.getScore() > GameStorage.getInstance().getMaxScore()) {
                GameStorage.getInstance().updateMaxScore(screen.logic.getScore());
            }
        } else {
            SoundManager.instance.playSound("sound/over.ogg");
            // More than three revives, or mode 4, goes straight to GameOverPanel. For example,
            // reviveCount 2 in mode 3 gives ResultPanel, while reviveCount 4 gives GameOverPanel.
            if (screen.reviveCount > 3 || MainGame.getGameMode() == 4) {
                GameOverPanel.show(screen.stage.getRoot(), screen.logic);
            } else {
                ResultPanel.show(screen.stage.getRoot(), screen);
            }
        }
    }
}
