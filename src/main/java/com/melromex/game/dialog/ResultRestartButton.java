/*
 * Handles the result panel's restart button: it logs the click and a restart event, then disables
 * touch on the panel. It then takes one of three paths: LevelStarter with the current level when
 * the rating condition holds, an AdOverlay when s.b() is true, or otherwise dismissing the panel
 * and restarting the level once the dismiss animation ends.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.listener.ScalePressListener;

class ResultRestartButton extends ScalePressListener {
	final GameOverPanel owner;
	
	ResultRestartButton(GameOverPanel panel, Actor actor) {
		super(actor);
		owner = panel;
		setTargets(null, owner.innerPanel.findActor("restart"), null, null);
	}
	
	@Override
	public void onClick() {
		// Analytics - Log restart button click
		((GameBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Result", "Restart");
		((GameBridge) MainGame.getPlatform()).logEventValue("result", "restart", GameStorage.getInstance().getPTS());
		owner.panel.setTouchable(Touchable.disabled);
		// Analytics - Log level restart event
		((GameBridge) MainGame.getPlatform()).logEvent("EnterGame", "LevelDetail", "levelRestart");
		// This is the same rating test as the close button, but it passes owner.level to
		// LevelStarter so the current level is kept instead of null.
		if(!GameStorage.getInstance().isRated() && owner.level.getScore() >= 1024 && owner.level.getBoard().getMaxTile() >= GameStorage.getInstance().getMaxScore()) {
			GameOverPanel.dismiss();
			owner.panel.addAction(Actions.after(Actions.run(new Runnable() {
				@Override
				public void run () {
					LevelStarter.start(owner.parentGroup, owner.level);
					GameStorage.getInstance().setIsRated(true);
				}
			})));
		} else {
			// On this path the overlay goes on the current screen's stage root. The code assumes
			// that screen is either a GameScreen or a HomeScreen, since any other screen fails the
			// cast.
			if(com.doodlemobile.helper.s.b()) {
				AdOverlay overLay = new AdOverlay();
				Screen sc = MainGame.getInstance().getScreen();
					if(sc instanceof GameScreen)
						((GameScreen)sc).getStage().getRoot().addActor(overLay);
					else
						((HomeScreen)sc).getStage().getRoot().addActor(overLay);
				overLay.show();
			}
			else {
				// The restart is queued after the dismiss actions and is skipped when the panel
				// has no level.
				GameOverPanel.dismiss();
				owner.panel.addAction(Actions.after(Actions.run(new Runnable() {
					@Override
					public void run () {
						if(owner.level != null)
							owner.level.restart();
					}
				})));
			}
		}
	}
}
