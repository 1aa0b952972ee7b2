/*
 * Coin-add control on the GameScreen UI. It takes touches only while the game mode is 1, and a
 * click then opens CoinPanel on uiRoot with true as the second argument.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.dialog.CoinPanel;
import com.melromex.game.listener.ScalePressListener;

class CoinAddButton extends ScalePressListener {
	final GameScreen screen;

	CoinAddButton(GameScreen screen, Actor target) {
		super(target);
		this.screen = screen;
		setTargets(null, screen.uiRoot.findActor("coinAdd"), null, null);
	}

	@Override
	public void onClick() {
		// The mode is checked again at click time because it can change between press and release;
		// a click after the mode has left 1 does nothing.
		if (MainGame.getGameMode() == (byte) 1) {
			CoinPanel.show(screen.uiRoot, true);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (MainGame.getGameMode() != (byte) 1) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
