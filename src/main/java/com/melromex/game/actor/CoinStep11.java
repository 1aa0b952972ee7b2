/*
 * A runnable that shows the current stored coin balance on a label, ending a count-up with the
 * real total instead of another partial step.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PreferencesUtil;

final class CoinStep11 implements Runnable {
    private Coin owner;
    private Label label;

    CoinStep11(Coin coin, Label label) {
        owner = coin;
        this.label = label;
    }

    @Override
    public final void run() {
        // The balance is read when this runs, not when it is constructed.
        int coin = PreferencesUtil.getInstance().getCoin();
        label.setText(NumberShowUtil.NumberFormat(coin));
    }
}
