/*
 * Home coin control. In mode 7 a click opens CoinPanel on uiRoot with false as the second
 * argument, while CoinAddButton on GameScreen passes true in mode 1.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.dialog.CoinPanel;
import com.melromex.game.listener.ScalePressListener;

class ShopCoinButton extends ScalePressListener {
	final HomeScreen screen;

	ShopCoinButton(HomeScreen screen, Actor target) {
		super(target);
		this.screen = screen;
		setTargets(null, screen.uiRoot.findActor("coinAdd"), null, null);
	}

	@Override
	public void onClick() {
		if (MainGame.getGameMode() == (byte) 7) {
			CoinPanel.show(screen.uiRoot, false);
		}
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Touches in any other mode are refused, so onClick's own check also guards against a mode
		// change between press and release.
		if (MainGame.getGameMode() != (byte) 7) {
			return false;
		}
		return super.touchDown(event, x, y, pointer, button);
	}
}
