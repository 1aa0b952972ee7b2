/*
 * Static helpers that play enter and exit animations for popup Groups on a scene2d stage by
 * queuing action sequences on the popups and their named children. Most openers lift the child
 * named bg out of the popup into the popup's parent, directly beneath it, so the backdrop stays
 * full screen and fades in place while the panel scales or slides, then put it back as the popup's
 * bottom child once the motion ends. Every opener returns early on an already visible group, and
 * many block touches, or all input, until the last step of their sequence. Most closers shrink and
 * fade the group to nothing and then detach it; the medal closer slides its pieces away instead.
 * Many children are looked up by fixed names and used without a null check, so each popup layout
 * must supply those names.
 */
package com.melromex.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.MainGame;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.screen.MenuScreen;

/**
 * Has no fields; all state is carried by the passed groups, the actions queued on them and the
 * values captured by the runnables.
 */
public class PopupUtils {
    /**
     * Grows the popup from scale 0 to 1 in 0.30s around (360, 640), the middle of the 720 by 1280
     * area the closers size popups to, while bg fades from clear to opaque in 0.25s. Touches stay
     * off until the grow ends. A popup that is already visible is left alone, so a second call
     * during the animation changes nothing.
     */
    public static void openScaleMode(Group group) {
        if (group.isVisible()) return;

        group.setOrigin(360, 640);
        group.setVisible(true);
        // bg is used without a null check here, so the group must have a descendant named bg.
        Actor bg = group.findActor("bg");
        // Reparenting bg to the popup's parent keeps it at full size while the group is scaled.
        // Adding it last and then setting its z-index to the group's index slots it in just under
        // the group, which shifts one place up.
        bg.remove();
        group.getParent().addActor(bg);
        bg.setZIndex(group.getZIndex());
        // bg takes the group's RGB but starts at alpha 0, so the 0.25s fade runs from fully clear
        // to opaque and finishes 0.05s before the 0.30s scale.
        bg.setColor(group.getColor().r, group.getColor().g, group.getColor().b, 0);
        bg.addAction(Actions.alpha(1, 0.25f));

        group.setScale(0);
        // Touches are off while the scale runs, so a half-grown popup cannot be tapped; the final
        // runnable turns them back on.
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.30f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Back inside the group at index 0, bg is drawn beneath every other child
                        // and from now on moves, scales and is removed with the popup.
                        bg.remove();
                        group.addActor(bg);
                        bg.setZIndex(0);

                        group.setTouchable(Touchable.enabled);
                    }
                })
        ));
    }

    /**
     * Hides bg at once, then fades the group to alpha 0 in 0.2s while shrinking it to scale 0 in
     * 0.25s. The two actions run side by side, so the group is already transparent for the last
     * 0.05s, and it is detached from its parent when the shrink ends. A null group is ignored.
     */
    public static void closeScaleMode(Group group) {
        if (group == null) return;
        Actor bg = group.findActor("bg");
        if (bg != null) {
            bg.setVisible(false);
        }
        // Setting a 720 by 1280 size before Align.center puts the origin at (360, 640), the point
        // the group shrinks toward.
        group.setSize(720, 1280);
        group.setOrigin(Align.center);
        group.addAction(Actions.alpha(0, 0.2f));
        group.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0.25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        group.remove();
                    }
                })
        ));
    }

    /**
     * Slides the popup down into place. y is set to 880, then moveTo drives it to -120 in 0.20s,
     * overshooting by 120, and back up to 0 in 0.12s: a drop of 1000 then a rise of 120. moveTo
     * also pins x to 0. With the group at (0, 0), its local coordinates match its parent's, so bg
     * lands where it was drawn when it is moved back inside.
     */
    public static void openMoveMode(Group group) {
        if (group.isVisible()) return;

        // 保存原来的事件监听，禁用掉
        final InputProcessor inputProcessor = Gdx.input.getInputProcessor();
        // With no input processor set, no touch or key event reaches the stage until the runnable
        // restores the saved one, so the popup and the screen behind it ignore input for the whole
        // 0.32s slide.
        Gdx.input.setInputProcessor(null);

        group.setVisible(true);
        final Actor bg = group.findActor("bg");
        // Unlike the other slide openers, a missing bg is tolerated here: the popup still slides
        // in, just with no backdrop fade.
        if (bg != null) {
            bg.remove();
            group.getParent().addActor(bg);
            bg.setZIndex(group.getZIndex());
            // Alpha is zeroed directly on the color so the pow2Out fade always starts from clear,
            // whatever alpha bg kept from an earlier show.
            bg.getColor().a = 0;
            bg.addAction(Actions.alpha(1, 0.25f, Interpolation.pow2Out));
        }
        group.setY(880);

        // Group touch is off for the slide and comes back on in the same runnable that restores
        // the input processor.
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.20f, Interpolation.pow2),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (bg != null) {
                            bg.remove();
                            group.addActor(bg);
                            bg.setZIndex(0);
                        }

                        if (group != null) {
                            // 恢复事件监听
                            Gdx.input.setInputProcessor(inputProcessor);

                            group.setTouchable(Touchable.enabled);
                        }
                    }
                })
        ));
    }

    /**
     * Same slide and input lock as openMoveMode, but starting from y 930, so the drop to -120
     * covers 1050 in 0.20s before the 0.12s rise to 0. The bg fade is linear, and bg must exist
     * because it is used without a null check.
     */
    public static void openMoveModeForRecord(final Group group) {
        if (group.isVisible()) return;

        // 保存原来的事件监听，禁用掉
        final InputProcessor inputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(null);


        group.setVisible(true);
        final Actor bg = group.findActor("bg");
        bg.remove();
        group.getParent().addActor(bg);
        bg.setZIndex(group.getZIndex());
        bg.getColor().a = 0;
        bg.addAction(Actions.alpha(1, 0.25f));

        group.setY(930);
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.20f, Interpolation.pow2),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bg.remove();
                        group.addActor(bg);
                        bg.setZIndex(0);
                        // 恢复事件监听
                        Gdx.input.setInputProcessor(inputProcessor);

                        group.setTouchable(Touchable.enabled);
                    }
                })
        ));

    }

    /**
     * Starts the slide at y 700 and takes 0.23s for the 820 drop to -120, then 0.12s to settle at
     * 0. bg is moved under the popup but neither zeroed nor faded, so it shows at whatever alpha
     * it already has for the whole slide.
     */
    public static void openMoveModeForRate(final Group group) {
        if (group.isVisible()) return;

        // 保存原来的事件监听，禁用掉
        final InputProcessor inputProcessor = Gdx.input.getInputProcessor();
        // Input stays off for the 0.35s of both legs; the runnable restores the processor captured
        // just above.
        Gdx.input.setInputProcessor(null);

        group.setVisible(true);
        final Actor bg = group.findActor("bg");
        bg.remove();
        group.getParent().addActor(bg);
        bg.setZIndex(group.getZIndex());

        group.setY(700);
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.23f, Interpolation.pow2),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bg.remove();
                        group.addActor(bg);
                        bg.setZIndex(0);
                        // 恢复事件监听
                        Gdx.input.setInputProcessor(inputProcessor);

                        group.setTouchable(Touchable.enabled);
                    }
                })
        ));
    }

    /**
     * Same slide and input lock as openMoveModeForRecord, from y 930 over 0.20s then 0.12s, plus
     * three named children, axe, axeNum and x, that are lifted above the panel and faded in over
     * 0.25s so they stay still while the panel slides. The three are moved only when all are
     * found; if any is missing, none of them move or fade.
     */
    public static void openMoveModeForHammer(final Group group) {
        if (group.isVisible()) return;

        // 保存原来的事件监听，禁用掉
        final InputProcessor inputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(null);


        group.setVisible(true);
        final Actor axe = group.findActor("axe");
        final Actor axeNum = group.findActor("axeNum");
        final Actor x = group.findActor("x");
        final Actor bg = group.findActor("bg");
        // 斧头在前面
        bg.remove();
        group.getParent().addActor(bg);
        bg.setZIndex(group.getZIndex());

        if (axe != null && axeNum != null && x != null) {
            // Each addActorAfter(group, ...) inserts directly after the group, so later inserts
            // land nearer to it: the parent's order ends up bg, group, x, axeNum, axe, with all
            // three drawn above the panel.
            axe.remove();
            axeNum.remove();
            x.remove();
            group.getParent().addActorAfter(group, axe);
            group.getParent().addActorAfter(group, axeNum);
            group.getParent().addActorAfter(group, x);

            // Zeroing each alpha first makes every fade run from clear to opaque regardless of
            // prior state.
            x.getColor().a = 0;
            x.addAction(Actions.alpha(1, 0.25f));

            axe.getColor().a = 0;
            axe.addAction(Actions.alpha(1, 0.25f));

            axeNum.getColor().a = 0;
            axeNum.addAction(Actions.alpha(1, 0.25f));
        }

        // bg fades over the same 0.25s as the three icons, finishing before the 0.32s slide ends.
        bg.getColor().a = 0;
        bg.addAction(Actions.alpha(1, 0.25f));

        group.setY(930);
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.20f, Interpolation.pow2),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bg.remove();
                        group.addActor(bg);
                        bg.setZIndex(0);
                        // 恢复事件监听
                        Gdx.input.setInputProcessor(inputProcessor);

                        group.setTouchable(Touchable.enabled);

                        // Re-adding the three appends them after bg and the other children,
                        // keeping them on top inside the group. Since the group now sits at (0,
                        // 0), their coordinates mean the same place in either parent.
                        if (axe != null && axeNum != null && x != null) {
                            axe.remove();
                            axeNum.remove();
                            x.remove();
                            group.addActor(axe);
                            group.addActor(axeNum);
                            group.addActor(x);
                        }
                    }
                })
        ));

    }

    /**
     * Fades bg in over 0.23s under the popup while the group drops from y 800 to -120 in 0.23s and
     * settles at 0 in 0.12s with pow2Out easing. The coin display and the score appear only after
     * the settle, both driven from the final runnable; the score starts at scale 0.2 and alpha 0.
     */
    public static void openRevivePage(final Group group) {
        if (group.isVisible()) return;

        // bg and currentScore are required children. currentScore is assigned to a Label, so a
        // child of another type fails with a ClassCastException.
        final Actor bg = group.findActor("bg");
        bg.remove();
        group.getParent().addActor(bg);
        bg.setZIndex(group.getZIndex());
        bg.getColor().a = 0;
        bg.addAction(Actions.alpha(1, 0.23f));

        final Label scoreLabel = group.findActor("currentScore");
        // Centering the origin before scaling down to 0.2 makes the label grow outward from its
        // middle rather than from its lower-left corner.
        scoreLabel.setOrigin(Align.center);
        scoreLabel.setScale(0.2f);
        scoreLabel.getColor().a = 0;

        group.setVisible(true);
        // From y 800 the first pow2Out leg covers 920 in 0.23s; the second rises 120 in 0.12s.
        group.setY(800);
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.23f, Interpolation.pow2Out),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bg.remove();
                        group.addActor(bg);
                        bg.setZIndex(0);

                        group.setTouchable(Touchable.enabled);

                        // Coin actors are optional: each name that is found is shown, zeroed and
                        // faded in over 0.15s, and missing names are skipped.
                        String[] names = {"coinBg", "coinNum", "coinAdd"};
                        for (String name : names) {
                            Actor coinActor = group.findActor(name);
                            if (coinActor != null) {
                                coinActor.setVisible(true);
                                coinActor.getColor().a = 0;
                                coinActor.addAction(Actions.alpha(1, 0.15f));
                            }
                        }
                        // The fade and the pop are two separate actions on the label, so they run
                        // at the same time. Both wait 0.2s; the fade then ends at 0.4s, while the
                        // scale goes from 0.2 to 1.17 by 0.5s and back to 1.0 by 0.57s after the
                        // slide settles.
                        scoreLabel.addAction(Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.alpha(1, 0.2f)
                        ));
                        scoreLabel.addAction(Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.scaleTo(1.17f, 1.17f, 0.3f, Interpolation.pow2Out),
                                Actions.scaleTo(1.0f, 1.0f, 0.07f, Interpolation.pow2In)
                        ));
                    }
                })
        ));
    }

    /**
     * Animates a two-level popup: the outer group stays put with bg inside it, and only innerGroup
     * slides from y 800 to -120 and back to 0. Because the backdrop never moves, bg is faded in
     * place without being reparented. Touch is disabled on the outer group, which covers
     * everything inside it, until the slide settles.
     */
    public static void openGameOverPage(final Group group) {
        if (group.isVisible()) return;

        final Actor bg = group.findActor("bg");
        bg.getColor().a = 0;
        bg.addAction(Actions.alpha(1, 0.23f));

        // innerGroup must be a Group and must contain currentScore. findActor searches descendants
        // recursively, so the coin names below are found from the outer group even if they live
        // inside innerGroup.
        final Group innerGroup = group.findActor("innerGroup");
        final Label scoreLabel = innerGroup.findActor("currentScore");
        scoreLabel.setOrigin(Align.center);
        scoreLabel.setScale(0.2f);
        scoreLabel.getColor().a = 0;

        group.setVisible(true);
        innerGroup.setY(800);
        group.setTouchable(Touchable.disabled);
        innerGroup.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.23f, Interpolation.pow2Out),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        group.setTouchable(Touchable.enabled);

                        String[] names = {"coinBg", "coinNum", "coinAdd"};
                        for (String name : names) {
                            Actor coinActor = group.findActor(name);
                            if (coinActor != null) {
                                coinActor.setVisible(true);
                                coinActor.getColor().a = 0;
                                coinActor.addAction(Actions.alpha(1, 0.15f));
                            }
                        }
                        scoreLabel.addAction(Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.alpha(1, 0.2f)
                        ));
                        scoreLabel.addAction(Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.scaleTo(1.17f, 1.17f, 0.3f, Interpolation.pow2Out),
                                Actions.scaleTo(1.0f, 1.0f, 0.07f, Interpolation.pow2In)
                        ));
                    }
                })
        ));
    }


    /**
     * Waits 0.25s by way of an action on the still-hidden group, then calls ReadyPopup.close(),
     * shows the group and flies its parts into place. The top parts come from above, the lower
     * panels come from below, two labels fade in, and the play button pops in after 0.5s. Only
     * playBt is made untouchable. It comes back, and bg is returned into the group, once its fade
     * ends 0.8s after the reveal, which is 1.05s after the call.
     */
    public static void openDicePopup(final Group group) {
        if (group == null || group.isVisible())  return;
        // scene2d acts on children whether or not they are visible, so the delay counts down even
        // though nothing of the group is drawn yet.
        group.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                ReadyPopup.close();

                group.setVisible(true);
                final Actor bg = group.findActor("bg");
                bg.remove();
                group.getParent().addActor(bg);
                bg.setZIndex(group.getZIndex());

                // Every lookup here is used without a null check, so the dice layout must contain
                // all thirteen names, plus bg.
                final Actor icon = group.findActor("Icon");
                final Actor dice = group.findActor("dice");
                final Actor tipNum = group.findActor("BitmapFontLabel_1");
                final Actor keepgoing = group.findActor("BitmapFontLabel_2");
                final Actor useCoinBt = group.findActor("useCoinBt");
                final Actor usecoinpanel = group.findActor("usecoinpanel");
                final Actor freeBt = group.findActor("freeBt");
                final Actor freeBt0 = group.findActor("freeBt_0");
                final Actor freepanel = group.findActor("freepanel");
                final Actor freepanel0 = group.findActor("freepanel_0");
                final Actor freeUnlockTips = group.findActor("freeUnlockTips");
                final Actor playBt = group.findActor("playBt");
                final Actor play = group.findActor("play");

                // Worked offsets: icon starts 600 higher and moves -625, ending 25 below its
                // layout y, then +25 back onto it. The lower elements mirror this from 600 below.
                icon.setY(icon.getY() + 600);
                dice.setY(dice.getY() + 600);
                tipNum.getColor().a = 0;
                keepgoing.getColor().a = 0;
                // Seven lower parts start 600 below their layout y. Each later moves +625 then
                // -25, passing 25 above its spot and settling back on it.
                useCoinBt.setY(useCoinBt.getY() - 600);
                usecoinpanel.setY(usecoinpanel.getY() - 600);
                freeBt.setY(freeBt.getY() - 600);
                freeBt0.setY(freeBt0.getY() - 600);
                freepanel.setY(freepanel.getY() - 600);
                freepanel0.setY(freepanel0.getY() - 600);
                freeUnlockTips.setY(freeUnlockTips.getY() - 600);
                // play and playBt are not moved; they start at 80% size and fully clear, then only
                // grow and fade.
                play.setScale(0.8f);
                playBt.setScale(0.8f);
                play.getColor().a = 0;
                playBt.getColor().a = 0;

                // The two labels fade over 0.5s with pow2In, so they stay faint early and brighten
                // near the end.
                tipNum.addAction(
                        Actions.alpha(1,0.5f, Interpolation.pow2In));
                keepgoing.addAction(
                        Actions.alpha(1, 0.5f, Interpolation.pow2In));
                icon.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, -600 - 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, 25, 0.1f, Interpolation.pow2Out))
                );
                dice.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, -600 - 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, 25, 0.1f, Interpolation.pow2Out))
                );
                useCoinBt.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                freepanel0.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                freeUnlockTips.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                usecoinpanel.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                freeBt.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                freepanel.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                freeBt0.addAction(
                        Actions.sequence(
                                Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                );
                // The two play actors get separate scale and fade actions with the same 0.5s
                // delay, and these run together. Each grows to 1.05 by 0.8s and eases back to 1.0
                // by 0.95s, while its fade completes at 0.8s.
                play.addAction(
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.scaleTo(1.05f, 1.05f, 0.3f, Interpolation.pow2Out),
                                Actions.scaleTo(1.0f, 1.0f, 0.15f, Interpolation.pow2Out))
                );
                playBt.addAction(
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.scaleTo(1.05f, 1.05f, 0.3f, Interpolation.pow2Out),
                                Actions.scaleTo(1.0f, 1.0f, 0.15f, Interpolation.pow2Out))
                );
                // Only playBt is locked here, and only until the runnable at the end of its fade.
                playBt.setTouchable(Touchable.disabled);

                play.addAction(
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.alpha(1, 0.3f, Interpolation.pow2Out)
                        )
                );
                playBt.addAction(
                        Actions.sequence(
                                Actions.delay(0.5f),
                                Actions.alpha(1, 0.3f, Interpolation.pow2Out),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        bg.remove();
                                        group.addActor(bg);
                                        bg.setZIndex(0);

                                        playBt.setTouchable(Touchable.enabled);
                                    }
                                })
                        )
                );
            }
        })));

    }

    /**
     * Shrinks and fades the popup to nothing in 0.2s and then detaches it, with touches off from
     * the first frame. Coin actors vanish instantly. bg either hides along with the popup when
     * ReadyPopup reports open, or is moved under the popup to fade out on its own.
     */
    public static void closeScaleAlphaMode(final Group group) {
        if (group == null) return;
        group.setTouchable(Touchable.disabled);

        String[] names = {"coinBg", "coinAdd", "coinNum"};
        for (String name : names) {
            Actor coinActor = group.findActor(name);
            if (coinActor != null) {
                // Alpha is set directly, not animated, so the coin display disappears on the
                // calling frame.
                coinActor.getColor().a = 0;
            }
        }

        // 背景
        final Actor bg = group.findActor("bg");
        if (bg != null) {
            // When ReadyPopup.isOpen() is true, bg is only hidden and stays a child, so it leaves
            // together with the group.
            if (ReadyPopup.isOpen()) {
                bg.setVisible(false);
            } else {
                // Otherwise bg is moved out so that the shrinking group does not shrink it.
                // addActorBefore puts it directly beneath the popup, and after a 0.15s fade it
                // removes itself. With no parent, bg is merely detached and is not drawn again.
                bg.remove();
                Group parent = group.getParent();
                if (parent != null) {
                    parent.addActorBefore(group, bg);
                    bg.addAction(Actions.sequence(
                            Actions.alpha(0, 0.15f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if (bg != null) bg.remove();
                                }
                            })
                    ));
                }
            }
        }

        // Sizing to 720 by 1280 before Align.center puts the origin at (360, 640), so the pow2In
        // shrink, slow at first and fast at the end, collapses toward the middle.
        group.setSize(720, 1280);
        group.setOrigin(Align.center);
        // The alpha fade and the shrink are separate actions of equal 0.2s length running side by
        // side; the group is removed after the shrink.
        group.addAction(Actions.alpha(0, 0.2f));
        group.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0.2f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        group.remove();
                    }
                })
        ));
    }

    /**
     * After a 0.25s delay, shows the popup, lifts bg under it and flies the title down from 700
     * above, while nine lower parts rise from 600 below and the score fades in. Neither touch nor
     * input is disabled here. bg returns inside when claim3Bt0's sequence ends, 0.32s after the
     * reveal.
     */
    public static void openMedalPopup(final Group group) {
        // A null or already visible group falls through, and nothing is scheduled.
        if (group != null && !group.isVisible()) {
            group.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    group.setVisible(true);
                    final Actor bg = group.findActor("bg");
                    bg.remove();
                    group.getParent().addActor(bg);
                    bg.setZIndex(group.getZIndex());

                    final Actor title = group.findActor("title");
                    final Actor score = group.findActor("score");
                    final Actor claimBt = group.findActor("claimBt");
                    final Actor zu33 = group.findActor("zu_33");
                    final Actor Image_5 = group.findActor("Image_5");
                    final Actor tipNum = group.findActor("BitmapFontLabel_4");
                    final Actor claim3Bt = group.findActor("claim3Bt");
                    final Actor zu33_0 = group.findActor("zu_33_0");
                    final Actor Image_5_0 = group.findActor("Image_5_0");
                    final Actor tipNum0 = group.findActor("BitmapFontLabel_4_0");
                    final Actor claim3Bt0 = group.findActor("claim3Bt_0");

                    // The title offset works out as +700 now, then -725 and +25 below: a net -700
                    // that lands it back on its layout y after a 25 overshoot.
                    title.setY(title.getY() + 700);
                    score.getColor().a = 0;
                    claimBt.setY(claimBt.getY() - 600);
                    zu33.setY(zu33.getY() - 600);
                    Image_5.setY(Image_5.getY() - 600);
                    tipNum.setY(tipNum.getY() - 600);
                    claim3Bt.setY(claim3Bt.getY() - 600);
                    zu33_0.setY(zu33_0.getY() - 600);
                    Image_5_0.setY(Image_5_0.getY() - 600);
                    tipNum0.setY(tipNum0.getY() - 600);
                    claim3Bt0.setY(claim3Bt0.getY() - 600);


                    // The score fades in with pow2In over 0.5s, outlasting the 0.32s moves.
                    score.addAction(
                            Actions.alpha(1,0.5f, Interpolation.pow2In));
                    title.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, -725, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, 25, 0.1f, Interpolation.pow2Out))
                    );
                    claimBt.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    zu33_0.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    zu33.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    Image_5.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    claim3Bt.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    tipNum.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    Image_5_0.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    tipNum0.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    // claim3Bt0 carries the runnable because all nine lower parts move with equal
                    // timing, so it fires when every move has finished.
                    claim3Bt0.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 600 + 25, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bg != null) {
                                                bg.remove();
                                                group.addActor(bg);
                                                bg.setZIndex(0);
                                            }
                                        }
                                    })
                            )
                    );
                }
            })));
        }
    }

    /**
     * Locks touches on the group at once, waits 0.25s, then shows it. bigNum pops from scale 0.3
     * to 1.1 in 0.25s and back to 1.0 in 0.12s, the title drops from 400 above, nine lower parts
     * rise from 400 below, and two labels fade in.
     */
    public static void openRewardBigNumPopup(final Group group) {
        if (group != null && !group.isVisible()) {
            // Touch is disabled before the delay, so the group takes no taps during the 0.25s gap
            // either. It comes back at the end of claim3_0's moves, 0.57s after the call.
            group.setTouchable(Touchable.disabled);
            group.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    group.setVisible(true);
                    final Actor bg = group.findActor("bg");
                    bg.remove();
                    group.getParent().addActor(bg);
                    bg.setZIndex(group.getZIndex());

                    final Actor bigNum = group.findActor("bigNum");
                    // The origin only affects how scale is applied at draw time, so setting
                    // Align.center after the scale still makes the pop grow from the middle.
                    bigNum.setScale(0.3f);
                    bigNum.setOrigin(Align.center);
                    bigNum.addAction(
                            Actions.sequence(
                                    Actions.scaleTo(1.1f, 1.1f, 0.25f, Interpolation.pow2Out),
                                    Actions.scaleTo(1.0f, 1.0f, 0.12f, Interpolation.pow2Out)
                            )
                    );

                    final Actor title = group.findActor("title");
                    final Actor tipNum = group.findActor("tipNum");
                    final Actor keepgoing = group.findActor("keepgoing");
                    final Actor claim3 = group.findActor("claim3");
                    final Actor claim1 = group.findActor("claim1");
                    final Actor zu_33 = group.findActor("zu_33");
                    final Actor zu_33_1 = group.findActor("zu_33_1");
                    final Actor cN1 = group.findActor("cN1");
                    final Actor cN2 = group.findActor("cN2");
                    final Actor x = group.findActor("x");
                    final Actor x_0 = group.findActor("x_0");
                    final Actor claim3_0 = group.findActor("claim3_0");

                    // Worked offsets: the title goes +400, then -425 and +25; the lower parts go
                    // -400, then +425 and -25. Each ends back on its layout y after a 25
                    // overshoot.
                    title.setY(title.getY() + 400);
                    tipNum.getColor().a = 0;
                    keepgoing.getColor().a = 0;
                    claim3.setY(claim3.getY() - 400);
                    claim1.setY(claim1.getY() - 400);
                    zu_33.setY(zu_33.getY() - 400);
                    zu_33_1.setY(zu_33_1.getY() - 400);
                    cN1.setY(cN1.getY() - 400);
                    cN2.setY(cN2.getY() - 400);
                    x.setY(x.getY() - 400);
                    x_0.setY(x_0.getY() - 400);
                    claim3_0.setY(claim3_0.getY() - 400);

                    tipNum.addAction(
                            Actions.alpha(1,0.5f, Interpolation.pow2In));
                    keepgoing.addAction(
                            Actions.alpha(1, 0.5f, Interpolation.pow2In));
                    title.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, -425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, 25, 0.1f, Interpolation.pow2Out))
                    );
                    claim3.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    cN1.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    claim1.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    zu_33_1.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    zu_33.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    cN2.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    x.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    x_0.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out))
                    );
                    // claim3_0 moves with the same 0.32s timing as the other parts, so its
                    // runnable marks the end of all the moves and re-enables touch.
                    claim3_0.addAction(
                            Actions.sequence(
                                    Actions.moveBy(0, 425, 0.22f, Interpolation.pow2Out),
                                    Actions.moveBy(0, -25, 0.1f, Interpolation.pow2Out),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            group.setTouchable(Touchable.enabled);
                                            if (bg != null) {
                                                bg.remove();
                                                group.addActor(bg);
                                                bg.setZIndex(0);
                                            }
                                        }
                                    })
                            )
                    );
                }
            })));
        }
    }

    /**
     * Hides the coin actors and bg at once, then shrinks the group to scale 0 and fades it to
     * alpha 0, both over 0.2s, before calling ReadyPopup.close() and detaching it. bg is used
     * without a null check, so the group must contain one.
     */
    public static void closeGameOverPopup(final Group group) {
        if (group == null) return;
        String[] names = {"coinBg", "coinAdd", "coinNum"};
        for (String name : names) {
            Actor coinActor = group.findActor(name);
            if (coinActor != null) {
                coinActor.getColor().a = 0;
            }
        }

        // 背景
        final Actor bg = group.findActor("bg");
        // bg stays a child and is only hidden, so nothing of the backdrop lingers behind the
        // shrinking group.
        bg.setVisible(false);

        group.setSize(720, 1280);
        group.setOrigin(Align.center);
        // ReadyPopup.close() is deferred to the end of the shrink, so it runs only once this popup
        // has fully shrunk.
        group.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0.2f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ReadyPopup.close();
                        group.remove();
                    }
                })
        ));
        // This fade is added after the sequence but starts on the same frame, so the fade and the
        // shrink still run in parallel.
        group.addAction(Actions.alpha(0, 0.2f));
    }

    /**
     * Shrinks and fades the popup over 0.2s while bg, moved out to sit directly beneath it, stays
     * full size at its current alpha. The closing runnable removes bg and the group on the same
     * frame, with no fade for bg.
     */
    public static void closeRatePopup(final Group group) {
        if (group == null) return;
        String[] names = {"coinBg", "coinAdd", "coinNum"};
        for (String name : names) {
            Actor coinActor = group.findActor(name);
            if (coinActor != null) {
                coinActor.getColor().a = 0;
            }
        }

        // 背景
        final Actor bg = group.findActor("bg");
        if (bg != null) {
            bg.remove();
            Group parent = group.getParent();
            if (parent != null) {
                // With no parent, bg ends up detached, and the later remove call changes nothing.
                parent.addActorBefore(group, bg);
            }
        }

        group.setSize(720, 1280);
        group.setOrigin(Align.center);
        group.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0.2f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (bg != null) bg.remove();
                        group.remove();
                    }
                })
        ));
        group.addAction(Actions.alpha(0, 0.2f));
    }

    /**
     * Reverses the medal opening: bg goes at once, the score fades out after 0.1s, the title
     * bounces down 25 then flies up 725, and the ten lower parts, continueBt included, bounce up
     * 25 then fall 625. Every move lasts 0.13 plus 0.3, or 0.43s, so the 0.45s delayed remove
     * detaches the group just after they finish.
     */
    public static void closeMedalPopup(final Group group) {
        if (group == null) return;

        final Actor bg = group.findActor("bg");
        if (bg != null) {
            // bg is removed outright, so the pieces fly apart over whatever lies behind the popup,
            // with no backdrop.
            bg.remove();
        }

        final Actor title = group.findActor("title");
        final Actor score = group.findActor("score");
        final Actor claimBt = group.findActor("claimBt");
        final Actor zu33 = group.findActor("zu_33");
        final Actor Image_5 = group.findActor("Image_5");
        final Actor tipNum = group.findActor("BitmapFontLabel_4");
        final Actor claim3Bt = group.findActor("claim3Bt");
        final Actor zu33_0 = group.findActor("zu_33_0");
        final Actor Image_5_0 = group.findActor("Image_5_0");
        final Actor tipNum0 = group.findActor("BitmapFontLabel_4_0");
        final Actor claim3Bt0 = group.findActor("claim3Bt_0");
        // All twelve lookups are used without null checks. continueBt is not offset by
        // openMedalPopup, so it is animated from wherever it sits.
        final Actor continueBt = group.findActor("continueBt");

        score.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.alpha(0,0.15f, Interpolation.pow2In)));

        // The title's net movement is +700, matching the 700 it was lifted before opening; the
        // lower parts net -600.
        title.addAction(
                Actions.sequence(
                        Actions.moveBy(0, -25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, 725, 0.3f, Interpolation.pow2In))
        );
        claimBt.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        zu33_0.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        zu33.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        Image_5.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        claim3Bt.addAction(
                Actions.sequence(
                        Actions.moveBy(0,25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        tipNum.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        Image_5_0.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        tipNum0.addAction(
                Actions.sequence(
                        Actions.moveBy(0, 25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        claim3Bt0.addAction(
                Actions.sequence(
                        Actions.moveBy(0,25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );
        continueBt.addAction(
                Actions.sequence(
                        Actions.moveBy(0,25, 0.13f, Interpolation.pow2Out),
                        Actions.moveBy(0, -625, 0.3f, Interpolation.pow2In))
        );

        // The removal is timed by a fixed 0.45s delay rather than hooked to any child's sequence,
        // and it falls 0.02s after the 0.43s moves.
        group.addAction(Actions.delay(0.45f,Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        group.remove();
                    }
                })));
    }

    /**
     * Matches openRevivePage step for step, except that bg is neither zeroed nor faded, so it
     * appears at whatever alpha it already has while the group drops from y 800 and the score pops
     * in after the settle.
     */
    public static void openRevivePageFromMedal(final Group group) {
        if (group.isVisible()) return;

        final Actor bg = group.findActor("bg");
        bg.remove();
        group.getParent().addActor(bg);
        bg.setZIndex(group.getZIndex());

        final Label scoreLabel = group.findActor("currentScore");
        scoreLabel.setOrigin(Align.center);
        scoreLabel.setScale(0.2f);
        scoreLabel.getColor().a = 0;

        group.setVisible(true);
        group.setY(800);
        group.setTouchable(Touchable.disabled);
        group.addAction(Actions.sequence(
                Actions.moveTo(0, -120, 0.23f, Interpolation.pow2Out),
                Actions.moveTo(0, 0, 0.12f, Interpolation.pow2Out),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        bg.remove();
                        group.addActor(bg);
                        bg.setZIndex(0);

                        group.setTouchable(Touchable.enabled);

                        String[] names = {"coinBg", "coinNum", "coinAdd"};
                        for (String name : names) {
                            Actor coinActor = group.findActor(name);
                            if (coinActor != null) {
                                coinActor.setVisible(true);
                                coinActor.getColor().a = 0;
                                coinActor.addAction(Actions.alpha(1, 0.15f));
                            }
                        }
                        scoreLabel.addAction(Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.alpha(1, 0.2f)
                        ));
                        scoreLabel.addAction(Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.scaleTo(1.17f, 1.17f, 0.3f, Interpolation.pow2Out),
                                Actions.scaleTo(1.0f, 1.0f, 0.07f, Interpolation.pow2In)
                        ));
                    }
                })
        ));
    }

    /**
     * Closes a coin popup the same way as closeScaleAlphaMode, but first pulls coinBg2 and coinNum
     * out of it. On a MenuScreen they are appended to the popup's parent, above the popup, and
     * fade out over 0.2s on their own; on any other screen they are simply removed and disappear
     * at once.
     */
    public static void closeGainCoinPopup(final Group group) {
        if (group == null) return;
        group.setTouchable(Touchable.disabled);

        // The current screen is read once from MainGame, before the loop, and decides how the coin
        // actors leave.
        Screen screen = MainGame.getGame().getScreen();

        String[] names = {"coinBg2", "coinNum"};
        for (String name : names) {
            final Actor coinActor = group.findActor(name);
            if (coinActor != null) {
                coinActor.remove();
                // on the menu screen the coin display fades out outside the popup
                if (screen instanceof MenuScreen) {
                    // Appended last, the coin actors draw above both the shrinking popup and bg.
                    // They keep their local x and y, which are now read in the parent's space.
                    group.getParent().addActor(coinActor);
                    coinActor.addAction(Actions.sequence(
                            Actions.alpha(0, 0.2f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if (coinActor != null) coinActor.remove();
                                }
                            })
                    ));
                }
            }
        }

        // 背景
        final Actor bg = group.findActor("bg");
        // bg is handled as in closeScaleAlphaMode: hidden when ReadyPopup.isOpen() is true,
        // otherwise moved beneath the popup and faded out over 0.15s before removing itself.
        if (bg != null) {
            if (ReadyPopup.isOpen()) {
                bg.setVisible(false);
            } else {
                bg.remove();
                Group parent = group.getParent();
                if (parent != null) {
                    parent.addActorBefore(group, bg);
                    bg.addAction(Actions.sequence(
                            Actions.alpha(0, 0.15f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    if (bg != null) bg.remove();
                                }
                            })
                    ));
                }
            }
        }

        // A 720 by 1280 size with a centered origin gives a shrink toward (360, 640), running in
        // parallel with a 0.2s fade; the group is detached when the shrink ends.
        group.setSize(720, 1280);
        group.setOrigin(Align.center);
        group.addAction(Actions.alpha(0, 0.2f));
        group.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, 0.2f, Interpolation.pow2In),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        group.remove();
                    }
                })
        ));
    }
}
