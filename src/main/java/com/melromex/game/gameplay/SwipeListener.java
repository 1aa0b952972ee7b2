/*
 * Detects a rightward drag during the third tutorial step. The first drag of more than 40 units
 * shifts the progress actor and background3 right by 120 units and removes the finger. The release
 * then hides the step visuals and calls TeachController.advance.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SwipeListener extends ClickListener {
    final TeachController owner;
    final Group group;

    SwipeListener(TeachController controller, Group groupRef) {
        owner = controller;
        group = groupRef;
    }

    /**
     * The flag is set once and never reset, so a second drag on the same listener does nothing.
     */
    boolean swiped = false;
    float downX;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        downX = x;
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        float xDist = x - downX;
        // Only rightward movement counts: a press at x 10 dragged to x 55 gives 45 and triggers
        // the shift, while a leftward drag is negative and never does.
        if (xDist > 40 && !swiped) {
            swiped = true;

            owner.progress.setX(owner.progress.getX() + (104 + 13f) + 3);
            owner.background3.setX(owner.background3.getX() + (104 + 13f) + 3);

            owner.finger.remove();
            owner.finger.clear();
            owner.finger.getAnimationState().clearListeners();
        }
        super.touchDragged(event, x, y, pointer);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);

        // A release without a qualifying drag leaves the step waiting for another try.
        if (!swiped) {
            return;
        }

        owner.arrow3.setVisible(false);
        owner.background3.setVisible(false);

        owner.finger.setVisible(false);
        owner.finger.clear();

        TeachController.advance(owner, group);
    }
}
