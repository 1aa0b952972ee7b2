/*
 * Handles the release that ends the first tutorial step. It clears the overlay's listeners and
 * actions, hides the step-one visuals, sends the progress actor to grid cell [1][1] and stores its
 * value in slot 1. A delayed sequence on arrow2 then builds step two and zeroes the stored scores.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.melromex.game.animation.GameStorage;

class ReturnClickListener extends ClickListener {
    final TeachController owner;
    final Group group;
    ReturnClickListener(TeachController controller, Group groupRef) {
        owner = controller;
        group = groupRef;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);

        // Actor.clear removes the overlay's actions and listeners, so the step-one listener cannot
        // fire again.
        owner.overlay.clear();

        owner.background1.setVisible(false);
        owner.arrow1.setVisible(false);
        owner.finger.setVisible(false);

        // Child "1" fades out over 0.2 s and is then hidden.
        group.findActor("1").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                group.findActor("1").setVisible(false);
            }
        })));

        owner.progress.addAction(Actions.moveTo(owner.scene.getCellPositions()[1][1].x, owner.scene.getCellPositions()[1][1].y, 0.23f));
        owner.scene.setSlot(1, owner.progress.getValue());

        // arrow2 serves as the timer: progress is hidden at 0.23 s, when its move ends, and step
        // two is set up 0.43 s later, 0.66 s after the release.
        owner.arrow2.addAction(Actions.sequence(Actions.delay(0.23f, Actions.run(new Runnable() {
            @Override
            public void run() {
                owner.progress.setVisible(false);
            }
        })),Actions.delay(0.43f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // The progress actor comes back at y 731 showing frame 4.
                owner.progress.setY(731f);
                owner.progress.setFrame(4);
                owner.progress.setVisible(true);

                Actor p = group.findActor("5");
                p.getColor().a = 0;
                p.setVisible(true);
                p.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));

                // The overlay moves onto background2 and gets stepTwoListener, so the next tap is
                // handled by step two.
                owner.overlay.setPosition(owner.background2.getX(), owner.background2.getY());
                owner.overlay.addListener(owner.stepTwoListener);

                owner.background2.setVisible(true);
                owner.arrow2.setVisible(true);

                owner.finger.setVisible(true);
                // The finger is placed 60 units right of arrow2 and fades in over 0.5 s.
                owner.finger.setPosition(owner.arrow2.getX() + 6 * 10, owner.arrow2.getY());
                owner.finger.addAction(Actions.alpha(1, 0.5f, Interpolation.pow2In));

                GameStorage.getInstance().putValue("maxScore", 0);
                GameStorage.getInstance().putValue("currentScore", 0);
            }
        }))));
    }
}
