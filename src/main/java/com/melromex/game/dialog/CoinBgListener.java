/*
 * Handles presses on the coin area of the axe dialog. It opens the coin shop over the dialog root,
 * but only while the game is in mode 5; in any other mode the click is ignored.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class CoinBgListener extends ScalePressListener {

    final AxeGainDialog owner;

    CoinBgListener(AxeGainDialog owner, Actor region) {
        super(region);
        this.owner = owner;
        setTargets(null, owner.root.findActor("coinAdd"), null, null);
    }

    @Override
    public void onClick() {
        if (MainGame.getGameMode() != 5) return;
        CoinPanel.show(owner.root, false);
    }

}
