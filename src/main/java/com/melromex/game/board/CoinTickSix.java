package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import common.util.text.NumberFormatter;

/**
 * Sixth count-up step. It adds step to the total shared with the other ticks and shows the result.
 */
class CoinTickSix implements Runnable {
    final int[] total;

    final int step;
    final Label label;

    CoinTickSix(CoinCounter counter, int[] total, int step, Label label) {
        this.total = total;
        this.step = step;
        this.label = label;
    }

    public void run() {
        this.total[0] += this.step;
        this.label.setText(NumberFormatter.format(this.total[0]));
    }
}
