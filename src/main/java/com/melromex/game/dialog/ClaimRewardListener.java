/*
 * Claims a medal reward of 100 coins. It flies coins with a Spine animation, counts them up on the
 * dialog's own coin label, plays a coin sound one second in and reports the event. Once the
 * animation completes, it closes the dialog and continues play. The dialog's coinSpine is borrowed
 * for the animation and removed again on completion.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.listener.ScalePressListener;
import com.melromex.game.sound.SoundManager;

class ClaimRewardListener extends ScalePressListener {
    final MedalResultDialog screen;
    final Group group;

    ClaimRewardListener(MedalResultDialog screen, Actor overlay, Group group) {
        super(overlay);
        this.screen = screen;
        this.group = group;
        Actor claim = group.findActor("claim");
        setTargets(null, claim, null, null);
    }

    @Override
    public void onClick() {
        // Touch is disabled first so a second tap cannot grant the coins twice.
        this.screen.root.setTouchable(Touchable.disabled);
        // The spine is added to the parent of the dialog root and brought to the front, so it
        // draws above the dialog.
        this.screen.root.getParent().addActor(this.screen.coinSpine);
        this.screen.coinSpine.toFront();
        // Clearing old listeners stops a completion callback from an earlier claim from firing
        // again.
        this.screen.coinSpine.getAnimationState().clearListeners();
        // taller screens use the 1520 variant of the coin animation
        if (Math.abs(MainGame.getPortraitViewport().getOffsetY()) > 20.0f) {
            this.screen.coinSpine.getAnimationState().setAnimation(0, "qianl_1520", false);
        } else {
            this.screen.coinSpine.getAnimationState().setAnimation(0, "qianl_1280", false);
        }
        // The game screen's coin widgets are hidden while the dialog's own coinBg, coinNum and
        // coinAdd show the count.
        GameScreen.setCoinWidgetsVisible(false);
        this.screen.root.findActor("coinBg").setVisible(true);
        this.screen.root.findActor("coinNum").setVisible(true);
        this.screen.root.findActor("coinAdd").setVisible(true);
        CoinCounter.getInstance().addCoins((Label) this.screen.root.findActor("coinNum"), 100, 1.2f);
        this.screen.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                MedalResultDialog.dismissAndContinue();
                screen.root.findActor("coinBg").setVisible(false);
                screen.root.findActor("coinNum").setVisible(false);
                screen.root.findActor("coinAdd").setVisible(false);
                screen.coinSpine.getAnimationState().clearListeners();
                screen.coinSpine.remove();
            }
        });
        this.screen.root.addAction(Actions.delay(1.0f, Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.instance.playSound("sound/coin.ogg");
            }
        })));
        MedalResultDialog.reportCoinEvent("medalCoin", 100, "Normal");
    }
}
