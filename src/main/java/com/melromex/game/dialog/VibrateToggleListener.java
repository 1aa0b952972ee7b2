/*
 * Second toggle in the pause dialog, with the same press-start, mode-5-only pattern as the sound
 * toggle. It reads its current state from MainGame.isStarted() and writes the new state through
 * MainGame.setReportEnabled, then logs it. Unlike the sound toggle, its background "vibrateOpenBg"
 * fades out when the toggle turns off and fades in when it turns on.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.listener.PressClickListener;

class VibrateToggleListener extends PressClickListener {
	final PauseDialog menu;
	final Image toggleImage;

	VibrateToggleListener(PauseDialog pauseDialog, Image image) {
		this.menu = pauseDialog;
		this.toggleImage = image;
	}

	@Override
	public void onPressStart() {
		if (MainGame.getGameMode() != 5) {
			return;
		}
		if (MainGame.getInstance().isStarted()) {
			Actor openBg = this.menu.root.findActor("vibrateOpenBg");
			// Off moves the knob to the background's left edge over 0.1 s.
			this.toggleImage.addAction(Actions.moveTo(openBg.getX(), openBg.getY(), 0.1F));
			openBg.addAction(Actions.alpha(0.0F, 0.08F));
			MainGame.setReportEnabled(false);
			((PlatformBridge) MainGame.getPlatform()).logEvent("Setting", "Vibr", "VibrOff");
		} else {
			Actor openBg = this.menu.root.findActor("vibrateOpenBg");
			// On aligns the knob's right edge with the background's right edge, using the same x +
			// width − knob width rule as the sound toggle.
			this.toggleImage.addAction(Actions.moveTo(openBg.getX() + openBg.getWidth() - this.toggleImage.getWidth(), openBg.getY(), 0.1F));
			openBg.addAction(Actions.alpha(1.0F, 0.08F));
			MainGame.setReportEnabled(true);
			((PlatformBridge) MainGame.getPlatform()).logEvent("Setting", "Vibr", "VibrOn");
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Refusing the touch outside mode 5 stops the press from starting, so onPressStart is not
		// reached.
		if (MainGame.getGameMode() != 5) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
