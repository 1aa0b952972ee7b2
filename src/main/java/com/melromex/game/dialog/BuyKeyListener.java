/*
 * Buys an unlock for 200 coins from an UnlockDialog. When the spend succeeds, it reports the
 * purchase and the player's current stats to the platform bridge, applies the unlock in
 * GameStorage, and plays the owner's unlock animation in place of the dialog. When that animation
 * completes, it advances the game screen, logs the event, resets the dialog and dismisses it 0.7 s
 * later. When the spend fails, it opens the coin panel instead. The owner's root, container and
 * unlockAnimation belong to UnlockDialog and are changed here.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.listener.ScalePressListener;

class BuyKeyListener extends ScalePressListener {
    final UnlockDialog owner;

    BuyKeyListener(UnlockDialog owner, Actor overlay) {
        super(overlay);
        this.owner = owner;
        // The "100panel" actor goes in the button slot, so it shrinks to 95% while the button is
        // pressed.
        setTargets(null, owner.root.findActor("100panel"), null, null);
    }

    @Override
    public void onClick() {
        // A false result from spendCoins skips this whole block and falls through to the coin
        // panel below.
        if (CoinCounter.getInstance().spendCoins(200, null)) {
            GameBridge platform = MainGame.getPlatform();
            int pts = GameStorage.getInstance().getPTS();
            // Play time is in seconds and is rounded up to whole minutes: 61 s gives 61/60 ≈ 1.02,
            // which is reported as 2.
            float playMinutes = MathUtils.ceil(GameStorage.getInstance().getPlayTime() / 60.0f);
            int coin = GameStorage.getInstance().getCoin();
            int currentScore = GameStorage.getInstance().getCurrentScore();
            int maxScore = GameStorage.getInstance().getMaxScore();
            int maxCardValue = GameStorage.getInstance().getMaxCardValue();
            PlatformBridge platformBridge = (PlatformBridge) platform;
            platformBridge.reportAction(pts, "Coin", "Coin", 200, playMinutes, "buyKey", "buyKeyUnlock", coin, "v2.5", currentScore, maxScore, maxCardValue, 0, 0);
            // Captured as final so the completion listener below checks the screen that was
            // current at purchase time.
            final Screen currentScreen = MainGame.getInstance().getScreen();
            this.owner.container.findActor("suo").setVisible(false);
            this.owner.container.addActor(this.owner.unlockAnimation);
            this.owner.root.setVisible(false);
            if (currentScreen instanceof GameScreen) {
                ((GameScreen) currentScreen).getTouchArea().setVisible(false);
            }
            this.owner.unlockAnimation.playAnimation("1280", false, 0);
            // The unlock is applied before the animation finishes, so it does not depend on the
            // completion callback running.
            GameStorage.getInstance().applyUnlock();
            this.owner.unlockAnimation.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    if (currentScreen instanceof GameScreen) {
                        ((GameScreen) currentScreen).popNextNumber();
                    }
                    ((PlatformBridge) MainGame.getPlatform()).logEvent("Items", "UnlockCount", "UnlockNum_Coin");
                    owner.unlockAnimation.remove();
                    UnlockDialog.resetUnlock(owner, null);
                    // Dismissal is queued on the root's actions 0.7 s after the reset.
                    owner.root.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            UnlockDialog.dismiss();
                        }
                    })));
                }
            });
            return;
        }
        CoinPanel.show(this.owner.root, false);
    }
}
