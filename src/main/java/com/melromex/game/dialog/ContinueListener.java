/*
 * Closes the medal result dialog and continues play when its continue label is tapped; the label's
 * font shrinks while pressed.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.listener.ScalePressListener;

class ContinueListener extends ScalePressListener {
    final Group group;

    ContinueListener(MedalResultDialog screen, Actor overlay, Group group) {
        super(overlay);
        this.group = group;
        Label contFnt = group.findActor("continueFnt");
        setTargets(contFnt, null, null, null);

    }

    @Override
    public void onClick() {
        // Disabling touch on the group stops a repeat tap from calling dismissAndContinue again.
        this.group.setTouchable(Touchable.disabled);
        MedalResultDialog.dismissAndContinue();
    }
}
