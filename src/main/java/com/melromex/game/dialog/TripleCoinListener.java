/*
 * Press listener for the triple-coin button: it scales the group's "3panel" child on press. On
 * click, when s.d() returns true, it logs the ad event, requests a banner tagged "blockVideo" and
 * shows a rewarded video; otherwise the click does nothing.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.listener.ScalePressListener;

class TripleCoinListener extends ScalePressListener {
    final Group group;

    TripleCoinListener(AdFlow adFlow, Actor actor, Group group) {
        super(actor);
        this.group = group;
        setTargets(null, group.findActor("3panel"), null, null);
    }

    @Override
    public void onClick() {
        PlatformBridge bridge = (PlatformBridge) MainGame.getPlatform();
        if (com.doodlemobile.helper.s.d()) {
        	bridge.logEvent("View", "Ads_show", "Triple_Coin");
        	bridge.showBannerAd("show", "video", "blockVideo");
        	bridge.showRewardedVideo();
        } 

    }
}
