/*
 * Handles the release that ends the second tutorial step. It clears the overlay, fades out child
 * "5", slides the progress actor from grid cell [5][2] to [0][2] and stores its value in slot 2. A
 * delayed sequence on arrow2 then sets up step three: the overlay gets stepThreeListener and is
 * stretched, an extra hint actor is placed to its right, the finger loops a hint animation, and
 * the hammer controls are hidden. Pressing and releasing the hint actor shifts the progress and
 * background right by 120 units and calls TeachController.advance.
 */
package com.melromex.game.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.spine.AnimationState;

class StartClickListener extends ClickListener {
    final TeachController owner;
    final Group group;

    StartClickListener(TeachController controller, Group groupRef) {
        owner = controller;
        group = groupRef;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        // Clearing the overlay drops the step-two listener before stepThreeListener is added
        // later.
        owner.overlay.clear();

        group.findActor("5").addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                group.findActor("5").setVisible(false);
            }
        })));

        // The progress actor first jumps to cell [5][2] so that its 0.23 s move always starts from
        // there.
        owner.progress.setPosition(owner.scene.getCellPositions()[5][2].x, owner.scene.getCellPositions()[5][2].y);

        owner.background2.setVisible(false);
        owner.arrow2.setVisible(false);

        owner.finger.setVisible(false);

        owner.progress.addAction(Actions.moveTo(owner.scene.getCellPositions()[0][2].x, owner.scene.getCellPositions()[0][2].y, 0.23f));
        owner.scene.setSlot(2, owner.progress.getValue());

        // Progress is hidden at 0.81 s, and the step-three setup runs 0.23 s after that, 1.04 s
        // after the release.
        owner.arrow2.addAction(Actions.sequence(Actions.delay(0.81f, Actions.run(new Runnable() {
            @Override
            public void run() {
                owner.progress.setVisible(false);
            }
        })),Actions.delay(0.23f, Actions.run(new Runnable() {
            @Override
            public void run() {
                owner.progress.setY(731f);
                // The progress actor comes back at y 731 showing frame 32.
                owner.progress.setFrame(32);
                owner.progress.setVisible(true);

                owner.overlay.addListener(owner.stepThreeListener);
                // The overlay is doubled in width by scale only; getWidth still reports its
                // unscaled width, which the hint actor copies.
                owner.overlay.setScaleX(2f);
                owner.overlay.setPosition(owner.background2.getX(), owner.background2.getY());

                owner.background3.setVisible(true);
                owner.arrow3.setVisible(true);

                owner.hint = new Actor();
                // The hint actor sits 120 units (104 + 13 + 3) right of the overlay with the
                // overlay's unscaled size; it is added only when the overlay has a parent.
                owner.hint.setBounds(owner.overlay.getX() + (104 + 13f) + 3, owner.overlay.getY(), owner.overlay.getWidth(), owner.overlay.getHeight());
                Group parent = owner.overlay.getParent();
                if (parent != null) {
                    parent.addActor(owner.hint);
                }
                owner.hint.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // The press moves progress and background3 right by the same 120 units,
                        // then removes the finger and drops its actions and animation listeners,
                        // so the looping hint stops.
                        owner.progress.setX(owner.progress.getX() + (104 + 13f) + 3);
                        owner.background3.setX(owner.background3.getX() + (104 + 13f) + 3);

                        owner.finger.remove();
                        owner.finger.clear();
                        owner.finger.getAnimationState().clearListeners();

                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);

                        owner.arrow3.setVisible(false);
                        owner.background3.setVisible(false);

                        owner.finger.setVisible(false);
                        owner.finger.clear();

                        // Releasing the hint hides the step-three visuals and passes control to
                        // TeachController.advance.
                        TeachController.advance(owner, group);
                    }
                });

                // The loop plays animation3 once, hides the finger when it completes, waits 6 s
                // and shows it again; each complete handler clears the listeners, so listeners do
                // not pile up across rounds.
                owner.finger.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        owner.finger.getAnimationState().setAnimation(0, "animation3", false);
                        owner.finger.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                owner.finger.getAnimationState().clearListeners();
                                owner.finger.setVisible(false);
                            }
                        });
                    }
                }),Actions.delay(6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        owner.finger.setVisible(true);
                    }
                })))));
                // The finger starts 60 units left of arrow3 and 20 below it.
                owner.finger.setPosition(owner.arrow3.getX() - 10 * 6, owner.arrow3.getY() - 10 * 2);
                owner.finger.setVisible(true);

                owner.hammerButton.setVisible(false);
                owner.hammerImage.setVisible(false);

                // Child "6" fades in over 0.25 s as the label for step three.
                Actor p = group.findActor("6");
                p.getColor().a = 0;
                p.setVisible(true);
                p.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2In));
            }
        }))));
    }
}
