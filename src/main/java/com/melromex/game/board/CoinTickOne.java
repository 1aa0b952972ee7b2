package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import common.util.text.NumberFormatter;

/**
 * One of seven identical steps shared through the same array. It adds step to the running total
 * and shows it.
 */
class CoinTickOne implements Runnable {
    final int[] total;

    final int step;
    final Label label;

    CoinTickOne(CoinCounter counter, int[] total, int step, Label label) {
        this.total = total;
        this.step = step;
        this.label = label;
    }

    public void run() {
        this.total[0] += this.step;
        this.label.setText(NumberFormatter.format(this.total[0]));
    }
}
