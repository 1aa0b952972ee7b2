/*
 * Handles the pause dialog's button that opens the record dialog over the pause root. Mode 5 is
 * required in touchDown to accept the press, and is checked again in onClick, since the mode may
 * change between press and release.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class RecordButtonListener extends ScalePressListener {

    final PauseDialog owner;

    RecordButtonListener(PauseDialog owner, Actor button) {
        super(button);
        this.owner = owner;
        setTargets(null, owner.root.findActor("recordIma"), null, null);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (MainGame.getGameMode() != 5) {
            return false;
        }
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void onClick() {
        if (MainGame.getGameMode() != 5) return;
        RecordDialog.show(owner.root);
    }
}
