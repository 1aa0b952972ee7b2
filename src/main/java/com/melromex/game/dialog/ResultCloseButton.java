/*
 * Handles the result panel's close button: it logs the click with the PTS value, disables touch on
 * the panel, slides the game UI out when on a GameScreen, and dismisses the panel. After the
 * panel's queued actions finish, it either starts LevelStarter with no level or switches to a
 * freshly prepared HomeScreen.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.GameBridge;
import com.melromex.game.MainGame;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.listener.ScalePressListener;

class ResultCloseButton extends ScalePressListener {
	final GameOverPanel owner;
	
	ResultCloseButton(GameOverPanel panel, Actor actor) {
		super(actor);
		owner = panel;
		setTargets(null, owner.innerPanel.findActor("closeIma"), null, null);
	}
	
	@Override
	public void onClick() {
		// Analytics - Log result close button click
		((GameBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Result", "resultClose");
		((GameBridge) MainGame.getPlatform()).logEventValue("result", "exit", GameStorage.getInstance().getPTS());
		// Disabling touch first stops a second tap during the dismiss animation from running
		// onClick again.
		owner.panel.setTouchable(Touchable.disabled);
		if(MainGame.getInstance().getScreen() instanceof GameScreen) {
			((GameScreen) MainGame.getInstance().getScreen()).slideUiOut();
		}
		GameOverPanel.dismiss();
		owner.panel.addAction(Actions.after(Actions.run(new Runnable() {
			@Override
			public void run () {
				// Example: if not yet rated, with score 2048 and a board max tile of 512 against a
				// stored max of 512, this goes to LevelStarter and sets rated, so later closes go
				// home.
				if(!GameStorage.getInstance().isRated() && owner.level.getScore() >= 1024 && owner.level.getBoard().getMaxTile() >= GameStorage.getInstance().getMaxScore()) {
					LevelStarter.start(owner.parentGroup, null);
					GameStorage.getInstance().setIsRated(true);
				} else {
					HomeScreen s = new HomeScreen();
					s.prepare();
					MainGame.getInstance().setScreen(s);
				}
			}
		})));
	}
}
