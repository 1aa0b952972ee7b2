/*
 * Handles the axe dialog's close button. A click calls the static AxeGainDialog.hide, so it acts
 * on the shared dialog rather than through the stored owner.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class CloseButtonListener extends ScalePressListener {

    final AxeGainDialog owner;

    CloseButtonListener(AxeGainDialog owner, Actor region) {
        super(region);
        this.owner = owner;
        setTargets(null, owner.root.findActor("closeIma"), null, null);
    }

    @Override
    public void onClick() {
        AxeGainDialog.hide();
    }

}
