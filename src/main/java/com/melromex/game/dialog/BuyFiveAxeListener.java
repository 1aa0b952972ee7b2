/*
 * Handles presses on the axe dialog's five-axe purchase. A click tries to spend 800 coins, which
 * is 160 per axe. On success it adds five axes, logs the item change and the analytics event,
 * refreshes the dialog's axe count label and hides the dialog root.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.listener.ScalePressListener;

class BuyFiveAxeListener extends ScalePressListener {

    final AxeGainDialog owner;

    BuyFiveAxeListener(AxeGainDialog owner, Actor region) {
        super(region);
        this.owner = owner;
        setTargets(null, owner.root.findActor("buy5panel"), null, null);
    }

    @Override
    public void onClick() {
        // spendCoins reports success as a boolean. When the balance is short, the coin shop opens
        // over the axe dialog, which stays visible, and the axe count label is refreshed
        // unchanged.
        if (CoinCounter.getInstance().spendCoins(800, null)) {
            owner.inventory.addAxes(5);
            owner.inventory.logItemChange(5, "bomb", "Buy", 800);
            owner.axeLabel.setText(owner.inventory.getAxeCount() + "");
            MainGame.getPlatform().logEvent("Items", "GetAxe", "Buy_5Axe");
            owner.root.setVisible(false);
        }
        else {
            CoinPanel.show(owner.root, false);
            owner.axeLabel.setText(owner.inventory.getAxeCount() + "");
        }
    }

}
