/*
 * Press listener for the close control of HomeScreen's popup. It accepts a touch only in game mode
 * 5, and a click hands the screen to HomeScreen.closePopup.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class CloseButton extends ScalePressListener {
	final HomeScreen screen;

	CloseButton(HomeScreen screen, Actor target){
		super(target);
		
		this.screen = screen;
		setTargets(null, screen.popup.findActor("closeIma"), null, null);
	}

	@Override
	public void onClick() {
		HomeScreen.closePopup(screen);
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning false before super turns the touch down, so scene2d sends this listener no
		// later events for it and no click follows outside mode 5.
		if (MainGame.getGameMode() != (byte) 5) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
