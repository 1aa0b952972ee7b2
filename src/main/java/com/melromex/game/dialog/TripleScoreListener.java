/*
 * Starts a rewarded video from the medal result dialog's triple-score button; the "3panel" actor
 * shrinks while the button is pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.doodlemobile.helper.s;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.listener.ScalePressListener;

class TripleScoreListener extends ScalePressListener {
    final Group group;

    TripleScoreListener(MedalResultDialog screen, Actor overlay, Group group) {
        super(overlay);
        this.group = group;
        Actor triple = group.findActor("3panel");
        setTargets(null, null, triple, null);
    }

    @Override
    public void onClick() {
        GameBridge platform = MainGame.getPlatform();
        // A tap does nothing unless s.d() returns true. In that case it logs the ad view, makes
        // the platform's banner call with video arguments and requests the rewarded video.
        if (s.d()) {
            ((PlatformBridge) MainGame.getPlatform()).logEvent("View", "Ads_show", "Triple_Score_Coin");
            ((PlatformBridge) MainGame.getPlatform()).showBannerAd("show", "video", "medalVideo");
            ((PlatformBridge) platform).showRewardedVideo();
        }
    }
}
