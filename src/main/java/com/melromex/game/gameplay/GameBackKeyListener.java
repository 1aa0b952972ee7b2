/*
 * Back-key handler for GameScreen that picks one action from the current game mode and the dialogs
 * that are open, such as closing a panel, pausing, cancelling an ad flow or ending the game.
 * Branches are tried in a fixed order, so the UnlockDialog and AxeGainDialog checks win over every
 * mode except 8, 6, 10 and 9.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.melromex.game.MainGame;
import com.melromex.game.dialog.AdFlow;
import com.melromex.game.dialog.AxeGainDialog;
import com.melromex.game.dialog.CoinPanel;
import com.melromex.game.dialog.GameOverPanel;
import com.melromex.game.dialog.MedalResultDialog;
import com.melromex.game.dialog.PauseDialog;
import com.melromex.game.dialog.PlayDialog;
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.dialog.RecordDialog;
import com.melromex.game.dialog.ResultPanel;
import com.melromex.game.dialog.UnlockDialog;

class GameBackKeyListener extends InputListener {
	final GameScreen screen;

	GameBackKeyListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		// While fingerAnim is attached to a parent the key is ignored and super is never reached;
		// detaching it, as PopupClickListener does, lets the back key work again.
		if (screen.fingerAnim != null && screen.fingerAnim.getParent() != null) {
			return false;
		}

		// Keycode 4 is libGDX's Keys.BACK. Modes 6 and 2 fall through with no action.
		if (keycode == 4) {
			if (MainGame.getGameMode() == (byte) 8) {
				MainGame.getInstance().setScreen(new HomeScreen());
			} else if (MainGame.getGameMode() != (byte) 6) {
				if (MainGame.getGameMode() == 10) {
					CoinPanel.hide();
				} else if (MainGame.getGameMode() == 9) {
					RecordDialog.release();
					MainGame.setGameMode((byte) 5);
				} else if (UnlockDialog.isShowing()) {
					UnlockDialog.closeImmediately();
				} else if (AxeGainDialog.isShowing()) {
					AxeGainDialog.hide();
				} else if (MainGame.getGameMode() != (byte) 2) {
					if (MainGame.getGameMode() == (byte) 5) {
						// A live ReadyPanel is torn down and replaced by PauseDialog. Otherwise,
						// if PlayDialog is not up, a first back press shows PauseDialog and a
						// second one calls goHome.
						if (ReadyPanel.getInstance() != null && ReadyPanel.getInstance().getGroup() != null) {
							ReadyPanel.getInstance().getGroup().remove();
							ReadyPanel.dispose();
							PauseDialog.show(screen.stage.getRoot());
						} else if (!PlayDialog.isShowing()) {
							if (!PauseDialog.isShowing()) {
								PauseDialog.show(screen.stage.getRoot());
							} else {
								PauseDialog.goHome();
							}
						}

					} else if (MainGame.getGameMode() == (byte) 15) {
						AdFlow.getInstance().cancel();
					} else if (MainGame.getGameMode() == (byte) 1) {
						// The mode becomes 5 before the dialog shows, so the next back press takes
						// the mode-5 branch above.
						MainGame.setGameMode((byte) 5);
						PauseDialog.show(screen.stage.getRoot());
					} else if ((MainGame.getGameMode() == (byte) 3 || MainGame.getGameMode() == (byte) 4) && !MedalResultDialog.isShowing()) {
						// In modes 3 and 4, with no MedalResultDialog up, back steps from
						// ResultPanel to GameOverPanel and from GameOverPanel to finishGame.
						if (ResultPanel.isShowing()) {
							GameOverPanel.show(screen.stage.getRoot(), screen.getLogic());
							ResultPanel.hide();
						} else if (GameOverPanel.isShowing())
							GameScreen.finishGame(screen);
					}
				}

			}
		}
		return super.keyDown(event, keycode);
	}
}
