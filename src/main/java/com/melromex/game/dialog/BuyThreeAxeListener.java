/*
 * Handles presses on the axe dialog's three-axe purchase. A click tries to spend 500 coins. On
 * success it adds three axes, logs the item change and the analytics event, refreshes the axe
 * count label and hides the dialog root.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.listener.ScalePressListener;

class BuyThreeAxeListener extends ScalePressListener {

    final AxeGainDialog owner;

    BuyThreeAxeListener(AxeGainDialog owner, Actor region) {
        super(region);
        this.owner = owner;
        setTargets(null, owner.root.findActor("buy3panel"), null, null);
    }

    @Override
    public void onClick() {
        // The 500-coin price works out to about 167 per axe. When spendCoins returns false,
        // nothing is added and the coin shop is shown over the dialog instead.
        if (CoinCounter.getInstance().spendCoins(500, null)) {
            owner.inventory.addAxes(3);
            owner.inventory.logItemChange(3, "bomb", "Buy", 500);
            owner.axeLabel.setText(owner.inventory.getAxeCount() + "");
            MainGame.getPlatform().logEvent("Items", "GetAxe", "Buy_3Axe");
            owner.root.setVisible(false);
        }
        else {
            CoinPanel.show(owner.root, false);
            owner.axeLabel.setText(owner.inventory.getAxeCount() + "");
        }
    }

}
