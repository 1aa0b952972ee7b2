/*
 * Press listener for the pause dialog's continue button, active only while the game mode is 5. On
 * click it logs the event. It then either adds a new AdOverlay to the current screen's stage root
 * and shows it, when s.b() returns true, or dismisses the pause dialog with its animation.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.listener.ScalePressListener;

class PauseContinueListener extends ScalePressListener {
	final PauseDialog menu;

	PauseContinueListener(PauseDialog pauseDialog, Actor actor) {
		super(actor);
		this.menu = pauseDialog;
		setTargets((Label) this.menu.root.findActor("continueFnt"), null, null, null);
	}

	@Override
	public void onClick() {
		// Also checked here, since the mode may change between press and release.
		if (MainGame.getGameMode() != 5) {
			return;
		}
		((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Home", "continue");
        if(com.doodlemobile.helper.s.b()) {
            AdOverlay overlay = new AdOverlay();
            Screen screen = MainGame.getInstance().getScreen();
            // Any screen other than a GameScreen is cast to HomeScreen.
            if(screen instanceof GameScreen) {
                ((GameScreen)screen).getStage().getRoot().addActor(overlay);
            } else {
                ((HomeScreen)screen).getStage().getRoot().addActor(overlay);
            }
            overlay.show();
        } else {
            PauseDialog.dismissAnimated();
        }
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Rejecting the touch outside mode 5 means the press scaling never starts and no click
		// follows.
		if (MainGame.getGameMode() != 5) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
