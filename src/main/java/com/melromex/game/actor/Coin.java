/*
 * Keeps the player's coin balance in step with stored preferences and on-screen labels through one
 * lazily created shared instance. setCoinNum registers the main balance label, which addCoins and
 * useCoins then write to, so it must be called before either of them. addCoins stores the new
 * total at once and schedules a stepped count-up on a given label. useCoins stores the reduced
 * total, plays a spine animation chosen by the amount spent, and updates labels after a short
 * delay.
 */
package com.melromex.game.actor;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.spine.MySpineGroup;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PreferencesUtil;

public class Coin {
    /**
     * Created on the first getInstance call.
     */
    private static Coin instance = null;

    /**
     * The main balance label, set by setCoinNum; addCoins and useCoins both write to it, and
     * useCoins places the coin animation from its position.
     */
    private Label coinLabel;

    /**
     * A single spine group reused by every useCoins call; it is added to a parent for each spend
     * and removed when its animation completes.
     */
    private MySpineGroup coinSpine = new MySpineGroup(MainGame.getSmr(), "spine/coin/money.json");

    private Coin() {
    }

    public static Coin getInstance() {
        if(instance == null)instance = new Coin();
        return instance;
    }

    /**
     * Credits amount coins; delayTime postpones only the count-up on label, while the stored
     * balance and coinLabel change at once.
     */
    public void addCoins(final Label label, final int amount, float delayTime) {
        if(label != null) {
            // Drops pending actions on label so an earlier count-up cannot keep writing old
            // numbers over this one.
            label.clear();
            // This is read before the new total is stored below, so the count-up starts from the
            // old balance; the array lets the runnables share and change one counter.
            final int[] shownCoins = {PreferencesUtil.getInstance().getCoin()};
            // Seven increments of one eighth each run, and then the last step shows the stored
            // total, which absorbs the remainder. For example, an old balance of 500 and an amount
            // of 100 give a step of 12, showing 512 through 584 and then 600. Amounts below 8 give
            // a step of 0, and no count-up is scheduled.
            final int step = amount / 8;
            if(step>0) {
                label.addAction(Actions.sequence(delay(delayTime),
                        delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })),delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })),delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })),  delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })),  delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })),  delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })),  delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shownCoins[0] += step;
                        label.setText(NumberShowUtil.NumberFormat(shownCoins[0]));
                    }
                })), delay(0.046f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after the balance was stored, so it reads the final total
                        // instead of adding another step.
                        int coins = PreferencesUtil.getInstance().getCoin();
                        label.setText(NumberShowUtil.NumberFormat(coins));
                    }
                }))));
            }
        }
        // Stored synchronously, before any scheduled step runs.
        int total = PreferencesUtil.getInstance().getCoin() + amount;
        PreferencesUtil.getInstance().addCoinReceivedDaily(amount);
        PreferencesUtil.getInstance().pubProperties("coin", total);
        PreferencesUtil.getInstance().flushGameData();
        coinLabel.setText(NumberShowUtil.NumberFormat(total));
    }


    /**
     * Returns false and changes nothing when the balance is too low; otherwise it stores the
     * reduced balance, plays the spend animation and returns true.
     */
    public boolean useCoins(int amount, final Label label) {
        final int remaining = PreferencesUtil.getInstance().getCoin() - amount;
        if (remaining < 0) return false;
        PreferencesUtil.getInstance().addCoinSpendDaily(amount);
        PreferencesUtil.getInstance().pubProperties("coin", remaining);
        PreferencesUtil.getInstance().flushGameData();

        coinSpine.setPosition(coinLabel.getX() + coinLabel.getWidth()/2f, coinLabel.getY());
        // The animation is looked up by the spent amount as text on track 0 without looping, so
        // each amount spent needs a matching animation in the spine data.
        coinSpine.setAnimation(""+amount,false,0);

        // A hidden label, together with its coinBg and coinAdd siblings, is shown only for this
        // spend and hidden again when the animation completes; otherwise coinLabel shows the
        // change.
        if (label != null && !label.isVisible()) {
            label.setVisible(true);
            final Actor coinBg = label.getParent().findActor("coinBg");
            if(coinBg != null){
                coinBg.setVisible(true);
            }
            final Actor coinAdd = label.getParent().findActor("coinAdd");
            if(coinAdd != null){
                coinAdd.setVisible(true);
            }
            label.getParent().addActor(coinSpine);
            // The 0.4 second delay lets the animation start before the number drops.
            coinSpine.addAction(delay(0.4f, run(new Runnable() {
                @Override
                public void run() {
                    if (label != null) label.setText(NumberShowUtil.NumberFormat(remaining));
                    if (coinLabel != null) updateShow(coinLabel);
                }
            })));
            coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    if(label != null ) label.setVisible(false);
                    if(coinBg != null ) coinBg.setVisible(false);
                    if(coinAdd != null ) coinAdd.setVisible(false);
                    // The listener removes itself so listeners do not pile up on the shared
                    // animation state across spends.
                    coinSpine.getAnimationState().removeListener(this);
                    coinSpine.remove();
                }
            });
        }else{
            // Null-safe; shows the already reduced stored balance on label at once.
            updateShow(label);

            coinLabel.getParent().addActor(coinSpine);
            coinSpine.addAction(delay(0.4f, run(new Runnable() {
                @Override
                public void run() {
                    if (coinLabel != null) coinLabel.setText(NumberShowUtil.NumberFormat(remaining));
                }
            })));
            coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    coinSpine.getAnimationState().removeListener(this);
                    coinSpine.remove();
                }
            });
        }
        // Keeps the animation drawn above its new siblings.
        coinSpine.toFront();

        return true;
    }


    /**
     * Registers the main balance label and shows the stored balance on it; passing null clears the
     * registration.
     */
    public void setCoinNum(Label label) {
        coinLabel = label;
        if (label != null)
            label.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getCoin()));
    }

    /**
     * Shows the stored balance on label; null is ignored.
     */
    public void updateShow(Label label){
        if (label != null)
            label.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getCoin()));
    }

}
