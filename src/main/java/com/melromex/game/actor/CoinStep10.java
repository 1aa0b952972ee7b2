/*
 * A runnable step for a coin count-up, which advances a shared counter by step and displays the
 * formatted value on a label.
 */
package com.melromex.game.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.utils.NumberShowUtil;

final class CoinStep10 implements Runnable {
    private Coin owner;
    private int[] counts;
    private int step;
    private Label label;

    CoinStep10(Coin coin, int[] counts, int step, Label label) {
        owner = coin;
        this.counts = counts;
        this.step = step;
        this.label = label;
    }

    @Override
    public final void run() {
        // The one-element array is shared, so the increments add up across successive steps.
        counts[0] += step;
        label.setText(NumberShowUtil.NumberFormat(counts[0]));
    }
}
