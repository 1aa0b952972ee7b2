/*
 * Handles presses on the axe dialog's ad option. Each click logs an analytics event, and only when
 * the platform reports a rewarded video ready does it show the video and request an interstitial.
 * Nothing is added to the inventory here.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class AdAxeListener extends ScalePressListener {

    final AxeGainDialog owner;

    AdAxeListener(AxeGainDialog owner, Actor region) {
        super(region);
        this.owner = owner;
        setTargets(null, owner.root.findActor("adpanel"), null, null);
    }

    @Override
    public void onClick() {
        MainGame.getPlatform().logEvent("Items", "GetAxe", "AD_Axe");
        if (MainGame.getPlatform().isVideoReady()) {
            MainGame.getPlatform().showRewardedVideo();
            MainGame.getPlatform().loadInterstitalAd("show", "video", "bombVideo");
        }
    }

}
