/*
 * Handles the close press on a PauseDialog. Presses are accepted only in game mode 5. A click
 * either mounts an AdOverlay on the current screen's stage or plays the dialog's animated
 * dismissal, depending on s.b().
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.doodlemobile.helper.s;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.gameplay.HomeScreen;
import com.melromex.game.listener.ScalePressListener;

class HomeCloseListener extends ScalePressListener {

    final PauseDialog dialog;

    HomeCloseListener(PauseDialog dlg, Actor actor) {
        super(actor);
        dialog = dlg;
        // "closeIma" is looked up in the dialog's root group, so the dialog must be fully built
        // before this listener is created.
        setTargets(null, dialog.root.findActor("closeIma"), null, null);
    }

    @Override
    public void onClick() {
        ((PlatformBridge) MainGame.getPlatform()).logEvent("ButtonClick", "Home", "close");
        if (s.b()) {
            AdOverlay overlay = new AdOverlay();
            Screen screen = MainGame.getInstance().getScreen();
            // Any screen that is not a GameScreen is cast to HomeScreen, so a third screen type
            // here would throw ClassCastException.
            if (screen instanceof GameScreen) {
                ((GameScreen) screen).getStage().getRoot().addActor(overlay);
            } else {
                ((HomeScreen) screen).getStage().getRoot().addActor(overlay);
            }
            overlay.show();
        } else {
            PauseDialog.dismissAnimated();
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning false rejects the press, so libGDX sends no touchUp for it and onClick cannot
        // fire outside mode 5.
        if (MainGame.getGameMode() != 5) return false;
        return super.touchDown(event, x, y, pointer, button);
    }
}
