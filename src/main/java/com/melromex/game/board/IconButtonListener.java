/*
 * Handles the icon button that ends hammer use. Presses are accepted only in mode 6. A click calls
 * finishUse, holds mode 5 for 0.2 s, then sets mode 1. The board's selection is cleared on every
 * press and click, whatever the mode.
 */
package com.melromex.game.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.MainGame;
import com.melromex.game.listener.ScalePressListener;

class IconButtonListener extends ScalePressListener {
    final HammerItem screen;

    final Group icon;

    IconButtonListener(HammerItem hammerItem, Actor actor, Group group) {
        super(actor);
        this.screen = hammerItem;
        this.icon = group;
        // The group's child named icon is passed as the second target to ScalePressListener.
        this.setTargets(null, group.findActor("icon"), null, null);
    }

    @Override
    public void onClick() {
        this.screen.board.clearSelection();
        if (MainGame.getGameMode() == 6) {
            MainGame.setGameMode((byte)5);
            this.screen.finishUse();
            this.icon.addAction(Actions.delay(0.2F, Actions.run(new Runnable() {
                public void run() {
                    MainGame.setGameMode((byte)1);
                }
            })));
        }

    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        this.screen.board.clearSelection();
        return MainGame.getGameMode() != 6 ? false : super.touchDown(event, x, y, pointer, button);
    }
}
