/*
 * Opens CoinPanel over the result panel when clicked, with the panel's coinAdd actor as the press
 * target.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class ResultCoinAddButton extends ScalePressListener {
	final GameOverPanel owner;
	
	ResultCoinAddButton(GameOverPanel panel, Actor actor) {
		super(actor);
		owner = panel;
		setTargets(null, owner.panel.findActor("coinAdd"), null, null);
	}
	
	@Override
	public void onClick() {
		CoinPanel.show(owner.panel, false);
	}
}
