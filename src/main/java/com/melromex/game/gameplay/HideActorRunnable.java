/*
 * Hides the child actor named "6" in the given group when run, so it can be scheduled as an action
 * step.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The controller argument is accepted but only the group reference is kept.
 */
class HideActorRunnable implements Runnable {
    final Group group;
    HideActorRunnable(TeachController owner, Group groupRef) {
        group = groupRef;
    }

    @Override
    public void run() {
        group.findActor("6").setVisible(false);
    }
}
