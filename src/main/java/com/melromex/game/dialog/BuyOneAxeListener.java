/*
 * Handles presses on the axe dialog's single-axe purchase. A click tries to spend 200 coins. On
 * success it adds one axe, logs the item change and the analytics event, updates the axe count
 * label and hides the dialog root.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.listener.ScalePressListener;

class BuyOneAxeListener extends ScalePressListener {

    final AxeGainDialog owner;

    BuyOneAxeListener(AxeGainDialog owner, Actor region) {
        super(region);
        this.owner = owner;
        setTargets(null, owner.root.findActor("buyonepanel"), null, null);
    }

    @Override
    public void onClick() {
        // Of the three purchase options this has the highest price per axe: 200, against 160 for
        // five and about 167 for three. On failure the coin shop opens on top of the still-visible
        // dialog.
        if (CoinCounter.getInstance().spendCoins(200, null)) {
            owner.inventory.addAxes(1);
            owner.inventory.logItemChange(1, "bomb", "Buy", 200);
            owner.axeLabel.setText(owner.inventory.getAxeCount() + "");
            MainGame.getPlatform().logEvent("Items", "GetAxe", "Buy_Axe");
            owner.root.setVisible(false);
        }
        else {
            CoinPanel.show(owner.root, false);
            owner.axeLabel.setText(owner.inventory.getAxeCount() + "");
        }
    }

}
