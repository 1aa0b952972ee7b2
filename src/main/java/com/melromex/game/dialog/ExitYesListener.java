/*
 * Quits the application through Gdx.app.exit() when the exit dialog's yes button is tapped; the
 * "yes" actor shrinks while pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.listener.ScalePressListener;

class ExitYesListener extends ScalePressListener {
    final ExitDialog dialog;

    ExitYesListener(ExitDialog dialog, Actor overlay) {
        super(overlay);
        this.dialog = dialog;
        Group group = dialog.root;
        setTargets(null, group.findActor("yes"), null, null);
    }

    @Override
    public void onClick() {
        Gdx.app.exit();
    }
}
