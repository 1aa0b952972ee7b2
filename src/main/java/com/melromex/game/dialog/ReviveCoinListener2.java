/*
 * Coin revive button for ResultPanel. Each click logs an event, asks the platform for a
 * "revive"/"coin" reward ad carrying the current PTS, then calls ResultPanel.reviveWithCoin on the
 * owning panel.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.listener.ScalePressListener;

class ReviveCoinListener2 extends ScalePressListener {
	final ResultPanel owner;

	ReviveCoinListener2(final ResultPanel resultPanel, Actor coinBtn2) {
		super(coinBtn2);
		this.owner = resultPanel;
		setTargets(null, resultPanel.coinTarget,  null, null);
	}

	@Override
	public void onClick() {
		PlatformBridge p = (PlatformBridge) MainGame.getPlatform();
		p.logEvent("ButtonClick", "Revive", "coinRevive");
		int earnVc =GameStorage.getInstance().getPTS();
		p.showRewardAd("revive", "coin", earnVc);
		ResultPanel.reviveWithCoin(owner);
	}
}
