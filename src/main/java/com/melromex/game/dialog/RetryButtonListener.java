/*
 * Handles the pause dialog's retry button, which is active only in mode 5. When the platform has
 * an ad ready, a click adds an AdOverlay to the current screen's stage, shows it and switches to
 * mode 16. Otherwise the owner restarts the level directly.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;

class RetryButtonListener extends ScalePressListener {

    final PauseDialog owner;

    RetryButtonListener(PauseDialog owner, Actor button) {
        super(button);
        this.owner = owner;
        setTargets(null, owner.root.findActor("retryIma"), null, null);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (MainGame.getGameMode() != 5) {
            return false;
        }
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void onClick() {
        if (MainGame.getGameMode() != 5) return;
        if (MainGame.getPlatform().isAdReady()) {
            AdOverlay overlay = new AdOverlay();
            Screen screen = MainGame.getInstance().getScreen();
            // The overlay goes on the stage of the current screen, using GameScreen when that
            // matches and HomeScreen otherwise.
            if (screen instanceof GameScreen) {
                ((GameScreen)screen).getStage().getRoot().addActor(overlay);
            }
            else {
                ((HomeScreen)screen).getStage().getRoot().addActor(overlay);
            }
            overlay.show();
            // Once the mode is 16, the touchDown checks on the pause dialog's buttons decline
            // further presses.
            MainGame.setGameMode((byte) 16);
        }
        else {
            owner.restartLevel();
        }
    }

}
