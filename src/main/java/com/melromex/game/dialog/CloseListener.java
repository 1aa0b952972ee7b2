/*
 * Press listener that scales the coin panel's "closeIma" child on press and hides the coin panel
 * on click.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class CloseListener extends ScalePressListener {
	final CoinPanel panel8;

	CloseListener(CoinPanel coinPanel, Actor actor) {
		super(actor);
		this.panel8 = coinPanel;
		setTargets(null, coinPanel.root.findActor("closeIma"), null, null);
	}

	@Override
	public void onClick() {
		CoinPanel.hide();
	}
}
