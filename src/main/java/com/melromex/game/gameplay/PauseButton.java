/*
 * Pause control on GameScreen. In mode 1 a click counts the pause in GameStorage, pauses the board
 * timer, opens PauseDialog and sets mode 5, which also stops this button from taking further
 * touches.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.dialog.PauseDialog;
import com.melromex.game.listener.ScalePressListener;

class PauseButton extends ScalePressListener {
	final GameScreen screen;

	PauseButton(GameScreen screen, Actor target) {
		super(target);
		this.screen = screen;
		setTargets(null, screen.uiRoot.findActor("pauseIma"), null, null);
	}

	@Override
	public void onClick() {
		if (MainGame.getGameMode() == (byte) 1) {
			GameStorage.getInstance().incrementClickPause();

			screen.board.getTimer().pause();
			PauseDialog.show(screen.stage.getRoot());
			MainGame.setGameMode((byte) 5);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Touches are refused outside mode 1 and while fingerAnim is attached to a parent; once
		// fingerAnim is detached it no longer blocks.
		if (MainGame.getGameMode() != (byte) 1 || (screen.fingerAnim != null && screen.fingerAnim.getParent() != null)) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
