/*
 * Handles the pause dialog's menu button. Touches are declined unless the game is in mode 5, and a
 * completed click asks the owning dialog to return home.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class MenuButtonListener extends ScalePressListener {

    final PauseDialog owner;

    MenuButtonListener(PauseDialog owner, Actor button) {
        super(button);
        this.owner = owner;
        setTargets(null, owner.root.findActor("menuIma"), null, null);
    }

    /**
     * Returning false declines the touch, so this listener receives no further events for that
     * press and no click happens outside mode 5.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (MainGame.getGameMode() != 5) {
            return false;
        }
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void onClick() {
        owner.returnHome();
    }
}
