package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.animation.GameStorage;
import common.util.text.NumberFormatter;

/**
 * Last step. It shows the stored balance, which also covers the remainder that integer division
 * dropped from the steps.
 */
class CoinTickFinal implements Runnable {
    final Label label;

    CoinTickFinal(CoinCounter counter, Label label) {
        this.label = label;
    }

    public void run() {
        int coins = GameStorage.getInstance().getCoin();
        this.label.setText(NumberFormatter.format(coins));
    }
}
