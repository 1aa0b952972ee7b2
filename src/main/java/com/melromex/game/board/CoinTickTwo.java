package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import common.util.text.NumberFormatter;

/**
 * Second count-up step. It adds step to the total shared with the other ticks and shows the
 * result.
 */
class CoinTickTwo implements Runnable {
    final int[] total;

    final int step;
    final Label label;

    CoinTickTwo(CoinCounter counter, int[] total, int step, Label label) {
        this.total = total;
        this.step = step;
        this.label = label;
    }

    public void run() {
        this.total[0] += this.step;
        this.label.setText(NumberFormatter.format(this.total[0]));
    }
}
