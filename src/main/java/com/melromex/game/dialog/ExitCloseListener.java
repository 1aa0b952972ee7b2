/*
 * Hides the ExitDialog when its close button is tapped; the "closeIma" actor shrinks and the top
 * overlay shows while it is pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.melromex.game.listener.ScalePressListener;

class ExitCloseListener extends ScalePressListener {
    final ExitDialog dialog;

    ExitCloseListener(ExitDialog dialog, Actor panel) {
        super(panel);
        this.dialog = dialog;
        Group group = dialog.root;
        setTargets(null, group.findActor("closeIma"), null, null);
    }

    @Override
    public void onClick() {
        ExitDialog.hide();
    }
}
