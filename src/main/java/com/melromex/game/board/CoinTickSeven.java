package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import common.util.text.NumberFormatter;

/**
 * Seventh count-up step. It adds step to the array shared by all ticks, then displays the
 * formatted value.
 */
class CoinTickSeven implements Runnable {
    final int[] total;

    final int step;
    final Label label;

    CoinTickSeven(CoinCounter counter, int[] total, int step, Label label) {
        this.total = total;
        this.step = step;
        this.label = label;
    }

    public void run() {
        this.total[0] += this.step;
        this.label.setText(NumberFormatter.format(this.total[0]));
    }
}
