/*
 * Handles the rating panel's confirm button. A click opens the store page through the platform,
 * then dismisses the panel the same way the close button does.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class RateSureListener extends ScalePressListener {

    final LevelStarter owner;

    RateSureListener(LevelStarter owner, Actor button) {
        super(button);
        this.owner = owner;
        setTargets(null, owner.root.findActor("sure"), null, null);
    }

    @Override
    public void onClick() {
        MainGame.getPlatform().openStorePage();
        LevelStarter.dismiss();
    }

}
