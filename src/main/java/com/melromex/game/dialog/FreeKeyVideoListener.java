/*
 * Handles the free panel button for an UnlockDialog. Every click logs an UnlockNum event. Only
 * when com.doodlemobile.helper.s.d() returns true does it start a rewarded video and call
 * showBannerAd with the inGameKeyVideo tag, which tells it apart from FreeKeyListener.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.listener.ScalePressListener;

class FreeKeyVideoListener extends ScalePressListener {
    final UnlockDialog owner;

    FreeKeyVideoListener(UnlockDialog dialog, Actor bg) {
        super(bg);
        this.owner = dialog;
        setLinkedActors(null, dialog.root.findActor("freepanel"), null, null);
    }

    @Override
    public void onClick() {
        ((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockCount", "UnlockNum");
        if (com.doodlemobile.helper.s.d()) {
            ((PlatformBridge)MainGame.getPlatform()).showRewardedVideo();
            ((PlatformBridge)MainGame.getPlatform()).showBannerAd("show", "video", "inGameKeyVideo");
        }
    }
}
