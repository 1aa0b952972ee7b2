package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.MainGame;

/**
 * The ReadyPanel argument is ignored; the listener uses ReadyPanel's static state.
 */
class ReadyTapListener extends ClickListener {
	
	ReadyTapListener(ReadyPanel readyPanel) {
	}
	
	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		super.touchUp(event, x, y, pointer, button);
		// Dropping the singleton first means the next attach or show creates a fresh panel; mode 1
		// then starts play.
		ReadyPanel.dispose();
		MainGame.setGamemode((byte) 1);
	}
}
