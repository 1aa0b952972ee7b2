/*
 * Switch in the HomeScreen popup. In mode 5, on press start, it slides the image knob, fades
 * "vibrateOpenBg" and calls setReportEnabled with the negation of MainGame's isStarted().
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.MainGame;
import com.melromex.game.listener.PressClickListener;

class VibrateToggle extends PressClickListener {
	final HomeScreen screen;
	final Image image;

	VibrateToggle(HomeScreen screen, Image image) {
		this.screen = screen;
		this.image = image;
	}

	@Override
	public void onPressStart() {
		if (MainGame.getGameMode() != (byte) 5) {
			return;
		}

		// When isStarted() is true, the knob goes to bg's left edge, bg fades out and
		// setReportEnabled(false) is called. Otherwise the knob goes to the right edge (bg.x +
		// bg.width - image.width), bg fades in and true is passed. The fade direction is the
		// reverse of SoundToggle's "soundCloseBg".
		if (MainGame.getInstance().isStarted()) {
			Actor bg = screen.popup.findActor("vibrateOpenBg");
			image.addAction(Actions.moveTo(bg.getX(), bg.getY(), 0.1f));
			bg.addAction(Actions.alpha(0, 0.08f));

			MainGame.setReportEnabled(false);
		} else {
			Actor bg = screen.popup.findActor("vibrateOpenBg");
			image.addAction(Actions.moveTo(bg.getX() + bg.getWidth() - image.getWidth(), bg.getY(), 0.1f));
			bg.addAction(Actions.alpha(1, 0.08f));

			MainGame.setReportEnabled(true);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Outside mode 5 the touch is refused, so onPressStart's own mode check is a second guard.
		if (MainGame.getGameMode() != (byte) 5) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
