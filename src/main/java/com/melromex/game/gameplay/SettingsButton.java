/*
 * Home control that calls HomeScreen.openSettings. It accepts touches only in mode 7 and checks
 * the mode again at click time.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class SettingsButton extends ScalePressListener {
	final HomeScreen screen;
	/**
	 * Group the "setIcon" actor is looked up in for setTargets, rather than uiRoot.
	 */
	final Group group;

	SettingsButton(HomeScreen screen, Actor target, Group group) {
		super(target);

		this.screen = screen;
		this.group = group;
		setTargets(null, group.findActor("setIcon"), null, null);
	}

	@Override
	public void onClick() {
		if (MainGame.getGameMode() == (byte) 7) {
			HomeScreen.openSettings(screen);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// A false return turns the touch down, so no click reaches onClick.
		if (MainGame.getGameMode() != (byte) 7) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
