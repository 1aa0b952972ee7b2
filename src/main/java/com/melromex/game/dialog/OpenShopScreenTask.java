package com.melromex.game.dialog;

import com.melromex.game.MainGame;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.gameplay.GameScreen;

/**
 * Swaps in the game background, then opens a new GameScreen; the overlay argument is unused.
 */
class OpenShopScreenTask implements Runnable {

    OpenShopScreenTask(AdOverlay overlay) {
    }

    @Override // Runnable
    public void run() {
        ResourceManager.getInstance().swapToGameBg();
        MainGame.getInstance().setScreen(new GameScreen());
    }
}
