/*
 * Declines a revive on the result panel. It logs the click and makes the platform's reward-ad call
 * with the "exit" choice and the player's PTS value.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.listener.ScalePressListener;

class ReviveCloseListener extends ScalePressListener {
    final ResultPanel owner;

    ReviveCloseListener(ResultPanel owner, Actor overlay) {
        super(overlay);
        this.owner = owner;
        Group group = owner.root;
        setTargets(null, group.findActor("closeIma"), null, null);
    }

    @Override
    public void onClick() {
        ((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Revive", "reviveClose");
        GameBridge platform = MainGame.getPlatform();
        ((PlatformBridge) platform).showRewardAd("revive", "exit", GameStorage.getInstance().getPTS());
        // The revive panel is hidden before GameOverPanel opens on the owner's parent group with
        // the game screen's logic.
        ResultPanel.hideRevive();
        GameOverPanel.show(this.owner.parentGroup, this.owner.gameScreen.getLogic());
    }
}
