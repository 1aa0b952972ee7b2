/*
 * Handles PlayDialog's play button. When storage holds fewer than 3 PTS, a click plays the unlock
 * animation over the screen's unlock group, increments the unlock counter, switches to game mode
 * 5, starts the logic and saves. When the animation completes, it pops the next number and
 * dismisses the dialog. Otherwise the click just starts the logic and dismisses the dialog at
 * once.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.listener.ScalePressListener;

class PlayUnlockListener extends ScalePressListener {

	final PlayDialog owner;
	
	PlayUnlockListener(PlayDialog dialog, Actor unlockBtn) {
		super(unlockBtn);
		this.owner = dialog;
		setTargets(null, dialog.root.findActor("play"), null, null);
	}

	@Override
	public void onClick() {
		GameStorage gs = GameStorage.getInstance();
		if (gs.getPTS() < 3) {
			// The dialog's touches are disabled before it is hidden, so a second click cannot run
			// this sequence again.
			owner.root.setTouchable(Touchable.disabled);
			Group unlockContainer = owner.screen.getUnlockGroup();
			unlockContainer.findActor("suo").setVisible(false);
			unlockContainer.addActor(owner.unlockAnimation);
			owner.root.setVisible(false);
			final Screen screen = MainGame.getInstance().getScreen();
			if (screen instanceof GameScreen) {
				((GameScreen) screen).getTouchArea().setVisible(false);
			}
			owner.unlockAnimation.playAnimation("1280", false, 0);
			GameStorage.getInstance().incrementUnlockNextNum();
			MainGame.setGameMode((byte) 5);
			PlayDialog.instance.screen.getLogic().start();
			GameStorage.getInstance().save();
			// Dismissal waits for the animation to complete; the listener also removes the
			// animation and nulls it on the owner.
			owner.unlockAnimation.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
				@Override
				public void complete(AnimationState.TrackEntry entry) {
					super.complete(entry);
					owner.screen.popNextNumber();
					owner.unlockAnimation.remove();
					owner.unlockAnimation = null;
					PlayDialog.dismiss();
				}
			});
			owner.screen.getHud().getPreview()
					.addAction(Actions.scaleTo(1, 1, 0.2f));
		} else {
			owner.root.setTouchable(Touchable.disabled);
			owner.screen.getLogic().start();
			// Both branches scale the HUD preview back to 1 over 0.2 seconds.
			owner.screen.getHud().getPreview()
					.addAction(Actions.scaleTo(1, 1, 0.2f));
			PlayDialog.dismiss();
		}
	}
	
}
