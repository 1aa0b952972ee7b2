/*
 * Handles the result panel's revive video button. Every click calls showRewardAd with the current
 * PTS and logs a revive click. Only when com.doodlemobile.helper.s.d() returns true does it log an
 * ad view, call showBannerAd with the reviveVideo tag and then start the rewarded video.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.listener.ScalePressListener;

class ReviveVideoListener extends ScalePressListener {
    final ResultPanel owner;

    ReviveVideoListener(ResultPanel dialog, Actor bg) {
        super(bg);
        this.owner = dialog;
        setLinkedActors(null, dialog.root.findActor("freepanel"), null, null);
    }

    @Override
    public void onClick() {
        ((PlatformBridge)MainGame.getPlatform()).showRewardAd("revive", "video", GameStorage.getInstance().getPTS());

        ((PlatformBridge)MainGame.getPlatform()).logEvent("ButtonClick", "Revive", "videoRevive");

        if (com.doodlemobile.helper.s.d()) {
            // In this listener showBannerAd comes before showRewardedVideo, the opposite order to
            // the free key listeners.
            PlatformBridge bridge = ((PlatformBridge)MainGame.getPlatform());
            bridge.logEvent("View", "Ads_show", "Revive");
            bridge.showBannerAd("show", "video", "reviveVideo");
            bridge.showRewardedVideo();
        }
    }
}
