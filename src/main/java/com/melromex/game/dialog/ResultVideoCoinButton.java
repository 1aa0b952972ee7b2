/*
 * Handles the result panel's video-coin button: every click logs the click and PTS value. Only
 * when s.d() is true does it also request a rewarded video, log an ad-view event, and call
 * showBannerAd with three tags.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.listener.ScalePressListener;

class ResultVideoCoinButton extends ScalePressListener {
	final GameOverPanel owner;
	
	ResultVideoCoinButton(GameOverPanel panel, Actor actor) {
		super(actor);
		owner = panel;
		setTargets(null, owner.innerPanel.findActor("getcoinpanel"), null, null);
	}
	
	@Override
	public void onClick() {
		// Analytics - Log video coin button click
		((GameBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Result", "videoCoin");
		((GameBridge) MainGame.getPlatform()).logEventValue("result", "video", GameStorage.getInstance().getPTS());
		// There is no else branch: when s.d() is false, the click is logged and nothing else
		// happens.
		if(com.doodlemobile.helper.s.d()){
			((GameBridge) MainGame.getPlatform()).showRewardedVideo();
			// Analytics - Log video coin ad view
			((GameBridge) MainGame.getPlatform()).logEvent("View", "Ads_show", "Result_Coin");
			
			((GameBridge) MainGame.getPlatform()).showBannerAd("show", "video", "resultVideo");
		}
	}
}
