/*
 * Opens UnlockDialog on touch down in mode 1, or in mode 5 when no Pause, Ready or Play dialog is
 * up. It first stops and detaches fingerAnim.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melromex.game.MainGame;
import com.melromex.game.dialog.PauseDialog;
import com.melromex.game.dialog.PlayDialog;
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.dialog.UnlockDialog;

class PopupClickListener extends ClickListener {
	final GameScreen screen;

	PopupClickListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (MainGame.getGameMode() == 1 || (MainGame.getGameMode() == 5 && !PauseDialog.isShowing() && !ReadyPanel.isShowing() && !PlayDialog.isShowing())) {
			
			if (screen.fingerAnim != null) {
				// clear() drops fingerAnim's actions before remove(). Detaching it unblocks the
				// back key and pause button, which test its parent.
				screen.fingerAnim.clear();
				screen.fingerAnim.remove();
			}

			UnlockDialog.show(screen.uiRoot);
		}
		// super runs in every case, so ClickListener keeps tracking the touch.
		return super.touchDown(event, x, y, pointer, button);
	}
}
