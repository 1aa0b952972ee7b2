/*
 * Sound toggle in the pause dialog. It acts on press start rather than on release, and only in
 * game mode 5; touchDown refuses the touch in other modes. It flips the SoundManager's enabled
 * flag, slides the knob image over 0.1 s, fades the "soundCloseBg" background over 0.08 s, and
 * logs the new state.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.listener.PressClickListener;
import com.melromex.game.sound.SoundManager;

class SoundToggleListener extends PressClickListener {
	final PauseDialog menu;
	final Image toggleImage;

	SoundToggleListener(PauseDialog pauseDialog, Image image) {
		this.menu = pauseDialog;
		this.toggleImage = image;
	}

	@Override
	public void onPressStart() {
		if (MainGame.getGameMode() != 5) {
			return;
		}
		// Turning sound off moves the knob to the background's left edge and fades the background
		// in.
		if (SoundManager.instance.getEnabled()) {
			Actor closeBg = this.menu.root.findActor("soundCloseBg");
			this.toggleImage.addAction(Actions.moveTo(closeBg.getX(), closeBg.getY(), 0.1F));
			closeBg.addAction(Actions.alpha(1.0F, 0.08F));
			SoundManager.instance.setEnabled(false);
			((PlatformBridge) MainGame.getPlatform()).logEvent("Setting", "Music", "musicOff");
		} else {
			Actor closeBg = this.menu.root.findActor("soundCloseBg");
			// Turning sound on puts the knob's right edge on the background's right edge: x +
			// width − knob width. For example, 100 + 120 − 50 = 170. The background then fades
			// out.
			closeBg.setOriginX(closeBg.getWidth());
			this.toggleImage.addAction(Actions.moveTo(closeBg.getX() + closeBg.getWidth() - this.toggleImage.getWidth(), closeBg.getY(), 0.1F));
			closeBg.addAction(Actions.alpha(0.0F, 0.08F));
			SoundManager.instance.setEnabled(true);
			((PlatformBridge) MainGame.getPlatform()).logEvent("Setting", "Music", "musicOn");
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (MainGame.getGameMode() != 5) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
