package com.melromex.game.dialog;

import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;

// Switches the game mode, refreshes the board labels and saves progress
class ReviveContinueTask implements Runnable {
    @Override
    public void run() {
        // HomeCloseListener accepts touches only in mode 5.
        MainGame.setGameMode((byte) 5);
        PlayDialog.instance.screen.getLogic().updateLabels();
        GameStorage.getInstance().save();
    }
}
