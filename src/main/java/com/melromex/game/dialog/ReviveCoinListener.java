/*
 * Handles the coin revive button on the result panel. It logs the click and the reward-ad call,
 * then revives with coins if the balance reaches the cost for the current revive count; otherwise
 * it opens the coin panel.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.config.GameConfig;
import com.melromex.game.listener.ScalePressListener;

class ReviveCoinListener extends ScalePressListener {
    final ResultPanel owner;

    ReviveCoinListener(ResultPanel owner, Actor overlay) {
        super(overlay);
        this.owner = owner;
        setTargets(null, owner.reviveButton, null, null);
    }

    @Override
    public void onClick() {
        ((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Revive", "coinRevive");
        GameBridge platform = MainGame.getPlatform();
        ((PlatformBridge) platform).showRewardAd("revive", "coin", GameStorage.getInstance().getPTS());
        // The cost is looked up by revive count, so a count of 1 compares coins with
        // scoreThresholds[1]. A count past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        if (GameStorage.getInstance().getCoin() >= GameConfig.scoreThresholds[this.owner.gameScreen.getReviveCount()]) {
            Image useCoinImg = (Image) this.owner.root.findActor("useCoin");
            // Clearing first keeps repeated revives from stacking listeners on useCoin. The new
            // listener shrinks btCoin and the revive button while pressed, and it also revives
            // with coins when clicked.
            useCoinImg.clearListeners();
            useCoinImg.addListener(new ScalePressListener(this.owner.root.findActor("useCoinTopBg")) {
                {
                    setTargets(null, ReviveCoinListener.this.owner.root.findActor("btCoin"), ReviveCoinListener.this.owner.reviveButton, null);
                }

                @Override
                public void onClick() {
                    ResultPanel.reviveWithCoin(ReviveCoinListener.this.owner);
                }
            });
            ResultPanel.reviveWithCoin(this.owner);
            return;
        }
        CoinPanel.show(this.owner.root, false);
    }
}
