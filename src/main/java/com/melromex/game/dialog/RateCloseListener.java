/*
 * Handles the rating panel's close button. A click calls the static LevelStarter.dismiss, which
 * closes whichever panel is live, not necessarily the owner.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.listener.ScalePressListener;

class RateCloseListener extends ScalePressListener {

    final LevelStarter owner;

    RateCloseListener(LevelStarter owner, Actor button) {
        super(button);
        this.owner = owner;
        setTargets(null, owner.root.findActor("closeIma"), null, null);
    }

    @Override
    public void onClick() {
        LevelStarter.dismiss();
    }

}
