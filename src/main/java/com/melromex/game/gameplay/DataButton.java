/*
 * Home-screen control that opens RecordDialog on the stage root. It reacts only in game mode 7,
 * checking once at touch down and again at click time.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.dialog.RecordDialog;
import com.melromex.game.listener.ScalePressListener;

class DataButton extends ScalePressListener {
	final HomeScreen screen;
	/**
	 * Group the "dataIcon" actor is looked up in for setTargets; the constructor searches here
	 * rather than in uiRoot.
	 */
	final Group group;

	DataButton(HomeScreen screen, Actor target, Group group) {
		super(target);

		this.screen = screen;
		this.group = group;
		setTargets(null, group.findActor("dataIcon"), null, null);
	}

	@Override
	public void onClick() {
		if (MainGame.getGameMode() == (byte) 7) {
			RecordDialog.show(screen.stage.getRoot());
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// A false return refuses the touch, so no click reaches onClick in other modes.
		if (MainGame.getGameMode() != (byte) 7) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
