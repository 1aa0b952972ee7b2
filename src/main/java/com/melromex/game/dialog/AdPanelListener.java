/*
 * Press listener for a coin panel's ad button: it scales the panel's "adpanel" child on press. On
 * click, when s.d() returns true, it asks the platform to show a rewarded video and then a banner
 * tagged "coinVideo".
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.listener.ScalePressListener;

class AdPanelListener extends ScalePressListener {
	final CoinPanel panel7;

	AdPanelListener(CoinPanel coinPanel, Actor actor) {
		super(actor);
		this.panel7 = coinPanel;
		setTargets(null, coinPanel.root.findActor("adpanel"), null, null);
	}

	@Override
	public void onClick() {
        if (com.doodlemobile.helper.s.d())
        {
        	((PlatformBridge) MainGame.getPlatform()).showRewardedVideo();
        	((PlatformBridge) MainGame.getPlatform()).showBannerAd("show", "video", "coinVideo");
        }
	}
}
