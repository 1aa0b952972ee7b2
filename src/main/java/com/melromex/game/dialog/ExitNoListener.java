/*
 * Hides the ExitDialog when its no button is tapped; the "no" actor shrinks and the given overlay
 * shows while it is pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.listener.ScalePressListener;

class ExitNoListener extends ScalePressListener {
    final ExitDialog dialog;

    ExitNoListener(ExitDialog dialog, Actor overlay) {
        super(overlay);
        this.dialog = dialog;
        Group group = dialog.root;
        setTargets(null, group.findActor("no"), null, null);
    }

    @Override
    public void onClick() {
        ExitDialog.hide();
    }
}
