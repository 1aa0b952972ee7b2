/*
 * Handles the play dialog's coin unlock button. Clicking it tries to spend 200 coins through
 * CoinCounter. If that works, it follows the same path as PlayDialog.unlockByVideo: it hides the
 * dialog, plays the unlock animation on the screen's UI root, resumes the game logic and saves,
 * and when the animation completes it calls PlayDialog.startGame. If the coins can't be spent, it
 * opens CoinPanel instead.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.listener.ScalePressListener;

class CoinUnlockListener extends ScalePressListener {
    final PlayDialog owner;

    CoinUnlockListener(PlayDialog dialog, Actor bg) {
        super(bg);
        this.owner = dialog;
        // The usecoinpanel actor goes in the second of setLinkedActors' four slots, and the other
        // three stay null.
        setLinkedActors(null, dialog.root.findActor("usecoinpanel"), null, null);
    }

    @Override
    public void onClick() {
        Label coinNum = owner.root.findActor("coinNum");
        CoinCounter.getInstance().updateLabel(coinNum);
        // spendCoins returning true is the only way to reach the unlock branch. The reportAction
        // call below reads getCoin after the spend, so it reports the balance with the 200 already
        // taken off.
        if (CoinCounter.getInstance().spendCoins(200, null)) {
            owner.unlockState = "coinUnlock";
            ((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockPlayCount", "UnlockPlay_Coin");
            ((PlatformBridge)MainGame.getPlatform()).reportAction(
                    GameStorage.getInstance().getPTS() + 1,
                    "Coin", "Coin", 200, 0f, "buyKey", "buyKeyUnlock",
                    GameStorage.getInstance().getCoin(), "v2.5", 0, GameStorage.getInstance().getMaxScore(), 0, 0, 0);
            // Turning off touch on the dialog root stops a second tap from starting another unlock
            // while the animation plays.
            owner.root.setTouchable(Touchable.disabled);
            Group group = owner.screen.getUiRoot();
            Actor suo = group.findActor("suo");
            suo.setVisible(false);
            // The animation goes on the screen's UI root rather than on the dialog root, because
            // the dialog root is hidden on the next line.
            group.addActor(owner.unlockAnim);
            owner.root.setVisible(false);
            Screen sc = MainGame.getInstance().getScreen();
            if (sc instanceof GameScreen) {
                ((GameScreen)sc).getTouchArea().setVisible(false);
            }
            owner.unlockAnim.playAnimationOnTrack("1280", false , 0);
            GameStorage.getInstance().incrementUnlockNextNum();
            MainGame.setGameMode((byte) 5);
            PlayDialog.instance.screen.getLogic().resume();
            GameStorage.getInstance().save();

            // When the animation completes, the callback pops the next number, detaches unlockAnim
            // and sets it to null, and only then starts the game.
            owner.unlockAnim.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    ((PlatformBridge)MainGame.getPlatform()).logEvent("Items", "UnlockCount", "UnlockNum_Coin");
                    owner.screen.popNextNumber();
                    owner.unlockAnim.remove();
                    owner.unlockAnim = null;
                    PlayDialog.startGame();
                }
            });
            // Scales the hammer tip back to 1 over 0.2 seconds, undoing the scale of 0 that
            // PlayDialog.show set.
            owner.screen.getBoard().getHammerTip().addAction(Actions.scaleTo(1, 1, 0.2f));
        } else {
            // If there aren't enough coins, the coin panel opens on the dialog root's parent.
            CoinPanel.show(owner.root.getParent(), false);
        }
    }
}
