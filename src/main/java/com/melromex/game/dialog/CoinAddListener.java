/*
 * Opens the coin panel over the root of a ResultPanel when its "coinAdd" actor is tapped; that
 * actor shrinks while pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class CoinAddListener extends ScalePressListener {
    final ResultPanel owner;

    CoinAddListener(ResultPanel owner, Actor overlay) {
        super(overlay);
        this.owner = owner;
        setTargets(null, owner.root.findActor("coinAdd"), null, null);
    }

    @Override
    public void onClick() {
        CoinPanel.show(owner.root, false);
    }
}
