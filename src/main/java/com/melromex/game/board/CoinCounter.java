/*
 * Keeps the coin balance and its labels in step through one lazily created shared instance.
 * addCoins writes the new total to GameStorage and saves it at once, while the given label counts
 * up in timed ticks. spendCoins deducts coins, plays a coin spine at the label set by setLabel and
 * updates the labels after 0.4 s. The CoinTick runnables share a one-element int array, so each
 * tick adds to the value the previous tick left. spendCoins places the effect against the setLabel
 * label, so that label must be set first.
 */
package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.spine.CoinAnimation;
import common.util.text.NumberFormatter;

public class CoinCounter {

    private static CoinCounter instance;
    /**
     * One spine effect is reused by every spendCoins call. It is reattached to a label's parent
     * each time and removed when its animation completes.
     */
    private CoinAnimation coinEffect;
    private Label label;

    private CoinCounter() {
        coinEffect = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/coin/money.json");
    }

    /**
     * Created on the first call and reused afterwards. The constructor loads the coin spine.
     */
    public static CoinCounter getInstance() {
        if (instance == null)
            instance = new CoinCounter();
        return instance;
    }

    /**
     * total is stored immediately, and delay only postpones the label animation. With 500 stored
     * and a total of 100, step is 12, seven ticks show 512 to 584, and the final tick shows the
     * stored 600.
     */
    public void addCoins(Label label, int total, float delay) {
        if (label != null) {
            // Removes the label's pending actions and listeners, so an earlier count-up can't
            // interleave with this one.
            label.clear();
            // Counts the label up in eight steps, then shows the stored value
            final int[] current = {GameStorage.getInstance().getCoin()};
            final int step = total / 8;
            // A total under 8 gives a step of 0, and no count-up is scheduled.
            if (step > 0) {
                label.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.delay(0.046f, Actions.run(new CoinTickOne(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickTwo(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickThree(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickFour(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickFive(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickSix(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickSeven(this, current, step, label))),
                        Actions.delay(0.046f, Actions.run(new CoinTickFinal(this, label)))));
            }
        }

        // Coins are stored and saved whether or not a label was given.
        int finalTotal = GameStorage.getInstance().getCoin() + total;
        GameStorage.getInstance().addCoinReceived(total);
        GameStorage.getInstance().putValue("coin", finalTotal);
        GameStorage.getInstance().save();
        // The field label is set at once, except when it is the label being counted up, which the
        // ticks finish instead.
        if (this.label != null && (this.label != label || total / 8 <= 0))
            this.label.setText(NumberFormatter.format(finalTotal));
    }

    public void setLabel(Label coinLabel) {
        label = coinLabel;
        if (label != null)
            label.setText(NumberFormatter.format(GameStorage.getInstance().getCoin()));
    }

    public void updateLabel(Label coinLabel) {
        if (coinLabel != null)
            coinLabel.setText(NumberFormatter.format(GameStorage.getInstance().getCoin()));
    }

    /**
     * Returns false with nothing changed when the balance would drop below zero. Spending exactly
     * the balance is allowed and leaves 0.
     */
    public boolean spendCoins(int debit, Label coinLabel) {
        int remaining = GameStorage.getInstance().getCoin() - debit;
        if (remaining < 0) return false;

        GameStorage.getInstance().addCoinSpendDaily(debit);
        GameStorage.getInstance().putValue("coin", remaining);

        // The effect is centred on the bottom edge of the setLabel label, not on coinLabel.
        coinEffect.setPosition(label.getX() + label.getWidth() / 2.0F, label.getY());
        // The animation name is the debit as text, so spending 50 plays animation "50".
        coinEffect.playAnimation(debit + "", false, 0);

        // A hidden coinLabel is shown, together with its siblings named coinBg and coinAdd, for as
        // long as the effect plays. All three are hidden again when it completes.
        if (coinLabel != null && !coinLabel.isVisible()) {
            coinLabel.setVisible(true);
            Actor bg = coinLabel.getParent().findActor("coinBg");
            if (bg != null) bg.setVisible(true);
            Actor plus = coinLabel.getParent().findActor("coinAdd");
            if (plus != null) plus.setVisible(true);

            coinLabel.getParent().addActor(coinEffect);
            // 0.4 s after the effect starts, the texts switch to the new balance.
            coinEffect.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
                public void run() {
                    if (coinLabel != null)
                        coinLabel.setText(NumberFormatter.format(remaining));
                    if (label != null)
                        updateLabel(label);
                }
            })));

            coinEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    if (coinLabel != null)
                        coinLabel.setVisible(false);
                    if (bg != null)
                        bg.setVisible(false);
                    if (plus != null)
                        plus.setVisible(false);
                    // The listener removes itself because coinEffect is shared and would otherwise
                    // collect one listener per call.
                    coinEffect.getAnimationState().removeListener(this);
                    coinEffect.remove();
                }
            });
        } else {
            // A visible or null coinLabel is refreshed at once. The setLabel label changes only
            // after 0.4 s.
            updateLabel(coinLabel);
            label.getParent().addActor(coinEffect);
            coinEffect.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
                public void run() {
                    if (label != null)
                        label.setText(NumberFormatter.format(remaining));
                }
            })));

            coinEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    coinEffect.getAnimationState().removeListener(this);
                    coinEffect.remove();
                }
            });
        }

        // toFront keeps the effect drawn above the label's siblings.
        coinEffect.toFront();
        return true;
    }

    /**
     * Ticks hold only the array reference, so the value one tick writes is the value the next tick
     * reads.
     */
    static class CoinTickOne implements Runnable {
        final int[] total;

        final int step;
        final Label label;

        CoinTickOne(CoinCounter counter, int[] total, int step, Label label) {
            this.total = total;
            this.step = step;
            this.label = label;
        }

        /**
         * Adds one step to the shared running value and shows it.
         */
        public void run() {
            this.total[0] += this.step;
            this.label.setText(NumberFormatter.format(this.total[0]));
        }
    }

    /**
     * Same step as CoinTickOne, run 0.046 s after it in the sequence built by addCoins.
     */
    static class CoinTickTwo implements Runnable {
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

    static class CoinTickThree implements Runnable {
        final int[] total;

        final int step;
        final Label label;

        CoinTickThree(CoinCounter counter, int[] total, int step, Label label) {
            this.total = total;
            this.step = step;
            this.label = label;
        }

        public void run() {
            this.total[0] += this.step;
            this.label.setText(NumberFormatter.format(this.total[0]));
        }
    }

    static class CoinTickFour implements Runnable {
        final int[] total;

        final int step;
        final Label label;

        CoinTickFour(CoinCounter counter, int[] total, int step, Label label) {
            this.total = total;
            this.step = step;
            this.label = label;
        }

        public void run() {
            this.total[0] += this.step;
            this.label.setText(NumberFormatter.format(this.total[0]));
        }
    }

    static class CoinTickFive implements Runnable {
        final int[] total;

        final int step;
        final Label label;

        CoinTickFive(CoinCounter counter, int[] total, int step, Label label) {
            this.total = total;
            this.step = step;
            this.label = label;
        }

        public void run() {
            this.total[0] += this.step;
            this.label.setText(NumberFormatter.format(this.total[0]));
        }
    }

    static class CoinTickSix implements Runnable {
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

    /**
     * Last of the seven adding ticks. After it the running value is the starting balance plus 7 *
     * step.
     */
    static class CoinTickSeven implements Runnable {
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

    static class CoinTickFinal implements Runnable {
        final Label label;

        CoinTickFinal(CoinCounter counter, Label label) {
            this.label = label;
        }

        /**
         * Ends on the stored balance rather than the running value, which makes up what total / 8
         * rounded away. With a total of 100, the ticks reach +84 and this shows +100.
         */
        public void run() {
            int coins = GameStorage.getInstance().getCoin();
            this.label.setText(NumberFormatter.format(coins));
        }
    }
}
