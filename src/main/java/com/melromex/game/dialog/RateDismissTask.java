/*
 * Runs once the rating panel's close animation ends. It shows the banner again, then restarts
 * through the stored callback if there is one or otherwise opens a new HomeScreen, and finally
 * clears the panel instance.
 */
package com.melromex.game.dialog;

import com.melromex.game.MainGame;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.animation.ResourceManager;

class RateDismissTask implements Runnable {
    @Override
    public void run() {
        MainGame.getPlatform().setBannerVisible(true);
        if (LevelStarter.instance != null && LevelStarter.instance.callback != null) {
            LevelStarter.instance.callback.restart();
        }
        else {
            MainGame.getInstance().setScreen(new HomeScreen());
        }
        LevelStarter.instance = null;
        ResourceManager.getInstance().getClass();
    }
}
