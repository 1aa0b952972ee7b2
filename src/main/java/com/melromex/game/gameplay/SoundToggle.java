/*
 * Switch in the HomeScreen popup that flips SoundManager's enabled state when a press starts, not
 * on release. It slides the image knob and fades "soundCloseBg" to match.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.MainGame;
import com.melromex.game.listener.PressClickListener;
import com.melromex.game.sound.SoundManager;

class SoundToggle extends PressClickListener {
	final HomeScreen screen;
	final Image image;

	SoundToggle(HomeScreen screen, Image image) {
		this.screen = screen;
		this.image = image;
	}

	@Override
	public void onPressStart() {
		// Acts only in mode 5, the same mode touchDown requires, since the popup looked up below
		// is used there.
		if (MainGame.getGameMode() != (byte) 5) {
			return;
		}

		// Turning sound off moves the knob to bg's left edge and fades bg in; turning it on moves
		// the knob to the right edge and fades bg out.
		if (SoundManager.instance.getEnabled()) {
			Actor bg = screen.popup.findActor("soundCloseBg");
			image.addAction(Actions.moveTo(bg.getX(), bg.getY(), 0.1f));
			bg.addAction(Actions.alpha(1, 0.08f));

			SoundManager.instance.setEnabled(false);
		} else {
			Actor bg = screen.popup.findActor("soundCloseBg");
			bg.setOriginX(bg.getWidth());
			// The right-edge x is bg.x + bg.width - image.width; for example, bg at 100 with width
			// 120 and an image 50 wide gives 170.
			image.addAction(Actions.moveTo(bg.getX() + bg.getWidth() - image.getWidth(), bg.getY(), 0.1f));
			bg.addAction(Actions.alpha(0, 0.08f));

			SoundManager.instance.setEnabled(true);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (MainGame.getGameMode() != (byte) 5) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
