/*
 * Closes the UnlockDialog when its close button is tapped; the "closeIma" actor shrinks and the
 * overlay shows while it is pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class CloseGroupListener extends ScalePressListener {
    final UnlockDialog owner;

    CloseGroupListener(UnlockDialog dialog, Actor overlay) {
        super(overlay);
        this.owner = dialog;
        setTargets(null, dialog.root.findActor("closeIma"), null, null);
    }

    @Override
    public void onClick() {
        UnlockDialog.dismiss();
    }
}
