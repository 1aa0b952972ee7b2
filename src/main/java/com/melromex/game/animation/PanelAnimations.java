/*
 * Drives the entry and exit animations of libGDX scene2d dialog panels, finding each panel's parts
 * by actor name and chaining Actions for slides, bounces, fades and scale pops. Most entry methods
 * share one pattern: the panel's "bg" child is lifted into the panel's parent, just behind the
 * panel, so it stays still while the panel slides in. A Runnable at the end of the sequence then
 * puts it back as the panel's bottom child. The first four entry methods also take a counted input
 * lock kept in static state, and each matching closing Runnable releases it, so overlapping
 * entries restore the original processor only when the last one lands. Exit methods shrink, fade
 * or slide the panel away and detach it from its parent when the action ends.
 */
package com.melromex.game.animation;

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
import com.melromex.game.dialog.ReadyPanel;
import com.melromex.game.gameplay.HomeScreen;

/**
 * Every member is static, so the lock count and the saved processor are shared by every panel
 * animated here. There is no synchronization, so calls are expected from the single thread that
 * acts the stage.
 */
public class PanelAnimations {
    // Processor held while any entry animation keeps input locked, and the number of such locks.
    private static InputProcessor lockedProcessor;
    /**
     * Never negative: unlockInput only decrements while the count is above zero, so an unlock
     * without a matching lock is ignored.
     */
    private static int inputLockCount;

    /**
     * The post-increment compares the old count, so only the outermost lock (0 to 1) saves the
     * live processor. Nested locks would otherwise save the null installed below. Example: two
     * locks leave the count at 2 with the original processor still saved.
     */
    private static void lockInput() {
        if (inputLockCount++ == 0) lockedProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Restores the saved processor only when the count falls from 1 to 0. With two locks taken,
     * the first unlock leaves input off and the second brings it back.
     */
    private static void unlockInput() {
        if (inputLockCount > 0 && --inputLockCount == 0) {
            Gdx.input.setInputProcessor(lockedProcessor);
            lockedProcessor = null;
        }
    }

    /**
     * Drops the panel from y=880 past its rest position to -120 in 0.2s, then raises it to 0 in
     * 0.12s, while the background fades in where it stands. Both moveTo steps also pin x to 0.
     * Returns at once if the panel is already visible, so repeated calls don't stack extra locks.
     */
    public static void showPanelWithInputLock(final Group panel) {
        if (panel.isVisible()) return;

        // All input is dropped until the last pending closing Runnable restores the processor
        // saved by the first lock.
        lockInput();
        panel.setVisible(true);

        // The background is optional here; without a "bg" child only the panel slides.
        final Actor bg = panel.findActor("bg");
        if (bg != null) {
            bg.remove();
            // addActor appends bg on top of the parent. setZIndex with the panel's index then
            // moves bg into the panel's slot and pushes the panel one step up, so bg draws
            // directly behind the panel but no longer inherits its movement. The panel must have a
            // parent.
            panel.getParent().addActor(bg);
            bg.setZIndex(panel.getZIndex());
            // The 0.25s fade from alpha 0 ends before the 0.32s slide does.
            bg.getColor().a = 0;
            bg.addAction(Actions.alpha(1f, 0.25f, Interpolation.pow2Out));
        }
        panel.setY(880);
        // Hit detection on the panel stays off until the closing Runnable, which is the same step
        // that releases the global lock.
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.2f, Interpolation.pow2), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Back inside the panel at z-index 0, bg sits beneath the panel's other children
                // and moves and hides with the panel again.
                if (bg != null) {
                    bg.remove();
                    panel.addActor(bg);
                    bg.setZIndex(0);
                }
                if (panel != null) {
                    // Releases this call's share of the lock; input comes back only if no other
                    // entry animation still holds one.
                    unlockInput();
                    panel.setTouchable(Touchable.enabled);
                }
            }
        })));
    }

    /**
     * Same drop as showPanelWithInputLock but starting from y=930. It also lifts the "axe",
     * "axeNum" and "x" children out of the panel, so they fade in over 0.25s where they stand,
     * above the panel, instead of falling with it. A "bg" child is required, since it is used
     * without a null check.
     */
    public static void showAxePanel(final Group panel) {
        if (panel.isVisible()) return;

        lockInput();
        panel.setVisible(true);

        final Actor axe = panel.findActor("axe");
        final Actor axeNum = panel.findActor("axeNum");
        final Actor x = panel.findActor("x");
        final Actor bg = panel.findActor("bg");
        bg.remove();
        panel.getParent().addActor(bg);
        bg.setZIndex(panel.getZIndex());

        // The three children are handled only as a set: if any one is missing, none is moved or
        // faded.
        if (axe != null && axeNum != null && x != null) {
            axe.remove();
            axeNum.remove();
            x.remove();
            // Each addActorAfter inserts at the slot right after the panel, so the last call lands
            // nearest it. The draw order becomes bg, panel, x, axeNum, axe.
            panel.getParent().addActorAfter(panel, axe);
            panel.getParent().addActorAfter(panel, axeNum);
            panel.getParent().addActorAfter(panel, x);

            x.getColor().a = 0f;
            x.addAction(Actions.alpha(1f, 0.25f));

            axe.getColor().a = 0f;
            axe.addAction(Actions.alpha(1f, 0.25f));

            axeNum.getColor().a = 0f;
            axeNum.addAction(Actions.alpha(1f, 0.25f));
        }

        // Unlike the three children, bg always fades in here, whether or not they exist.
        bg.getColor().a = 0f;
        bg.addAction(Actions.alpha(1f, 0.25f));
        panel.setY(930);
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.2f, Interpolation.pow2), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The panel has landed, so bg returns as its bottom child, and input and touch are
                // released before the three children are folded back in.
                bg.remove();
                panel.addActor(bg);
                bg.setZIndex(0);
                unlockInput();
                panel.setTouchable(Touchable.enabled);
                // Appending at the end keeps the three drawn over the panel's other children. x is
                // added last, so it draws on top of the other two.
                if (axe != null && axeNum != null && x != null) {
                    axe.remove();
                    axeNum.remove();
                    x.remove();
                    panel.addActor(axe);
                    panel.addActor(axeNum);
                    panel.addActor(x);
                }
            }
        })));
    }

    /**
     * Entry from a lower start, y=700, with a 0.23s first leg. bg keeps whatever alpha it already
     * has instead of fading in.
     */
    public static void showPanelFromBelow(final Group panel) {
        if (panel.isVisible()) return;

        lockInput();
        panel.setVisible(true);

        // The block after this lookup is a plain scope, not a condition, so a panel without "bg"
        // fails here.
        final Actor bg = panel.findActor("bg");{
            bg.remove();
            panel.getParent().addActor(bg);
            bg.setZIndex(panel.getZIndex());
        }
        // Net travel is 700 down to -120, then up to 0, with x pinned to 0.
        panel.setY(700);
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.23f, Interpolation.pow2), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2), Actions.run(new Runnable() {
            @Override
            public void run() {
                bg.remove();
                panel.addActor(bg);
                bg.setZIndex(0);
                unlockInput();
                panel.setTouchable(Touchable.enabled);
            }
        })));
    }
    /**
     * Same timing as showAxePanel without the axe parts: it starts at y=930, and bg fades in over
     * 0.25s while the panel drops for 0.2s and settles for 0.12s.
     */
    public static void showPanelFadeIn(final Group panel) {
        if (panel.isVisible()) return;

        lockInput();
        panel.setVisible(true);


        final Actor bg = panel.findActor("bg");
        {
            bg.remove();
            panel.getParent().addActor(bg);
            bg.setZIndex(panel.getZIndex());

            bg.getColor().a = 0;
            bg.addAction(Actions.alpha(1f, 0.25f));

        }
        panel.setY(930);
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.2f, Interpolation.pow2), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2), Actions.run(new Runnable() {
            @Override
            public void run() {
                bg.remove();
                panel.addActor(bg);
                bg.setZIndex(0);
                unlockInput();
                panel.setTouchable(Touchable.enabled);
            }
        })));
    }




    /**
     * Result-panel entry without any input lock. bg fades in over 0.23s while the panel slides
     * from y=800 with pow2Out easing, and the score label pops in once the panel lands. The panel
     * needs a "bg" child and a Label named "currentScore"; another actor type fails the cast.
     */
    public static void showFinalScore(final Group panel) {
        if (panel.isVisible()) return;

        final Actor bg = panel.findActor("bg");
        {
            bg.remove();
            panel.getParent().addActor(bg);
            bg.setZIndex(panel.getZIndex());

            bg.getColor().a = 0;
            bg.addAction(Actions.alpha(1f, 0.23f));

        }
        // A centre origin makes the pop grow from the middle of the label. Scale 0.2 and alpha 0
        // keep it hidden until the slide ends.
        final Label currentScore = (Label) panel.findActor("currentScore");
        currentScore.setOrigin(Align.center);
        currentScore.setScale(0.2f);
        currentScore.getColor().a = 0;




        panel.setVisible(true);
        panel.setY(800);
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.23f, Interpolation.pow2Out), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                bg.remove();
                panel.addActor(bg);
                bg.setZIndex(0);
                // Touch comes back as soon as the slide lands, 0.35s after the call, while the
                // score pop is still running.
                panel.setTouchable(Touchable.enabled);


                // The coin parts are optional. Each one found is forced visible, set to alpha 0
                // and faded in over 0.15s.
                for(String cName : new String[]{"coinBg", "coinNum", "coinAdd"}) {
                    Actor actor = panel.findActor(cName);
                    if(actor != null) {
                        actor.setVisible(true);
                        actor.getColor().a = 0;
                        actor.addAction(Actions.alpha(1, 0.15f));
                    }
                }

                // This action and the next run in parallel on the label. After a 0.2s wait, alpha
                // rises to 1 over 0.2s while the scale grows to 1.17 over 0.3s and drops to 1 in
                // 0.07s. The pop therefore ends 0.57s after the panel lands.
                currentScore.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(1f, 0.2f)));

                currentScore.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.17f, 1.17f, 0.30f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.07f, Interpolation.pow2In)));

            }
        })));
    }

    /**
     * Identical to showFinalScore except that bg's alpha is not reset, so bg appears at its
     * existing opacity instead of fading in.
     */
    public static void showFinalScoreAlt(final Group panel) {
        if (panel.isVisible()) return;

        final Actor bg = panel.findActor("bg");
        {
            bg.remove();
            panel.getParent().addActor(bg);
            bg.setZIndex(panel.getZIndex());

        }
        final Label currentScore = (Label) panel.findActor("currentScore");
        currentScore.setOrigin(Align.center);
        currentScore.setScale(0.2f);
        currentScore.getColor().a = 0;




        panel.setVisible(true);
        panel.setY(800);
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.23f, Interpolation.pow2Out), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                bg.remove();
                panel.addActor(bg);
                bg.setZIndex(0);
                panel.setTouchable(Touchable.enabled);


                for(String cName : new String[]{"coinBg", "coinNum", "coinAdd"}) {
                    Actor actor = panel.findActor(cName);
                    if(actor != null) {
                        actor.setVisible(true);
                        actor.getColor().a = 0;
                        actor.addAction(Actions.alpha(1, 0.15f));
                    }
                }

                currentScore.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(1f, 0.2f)));

                currentScore.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.17f, 1.17f, 0.30f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.07f, Interpolation.pow2In)));

            }
        })));
    }
    /**
     * Here bg stays inside the panel and only "innerGroup" slides, so no reparenting or restore
     * step is needed; bg just fades in over 0.23s. The panel must hold a Group named "innerGroup"
     * that contains a Label named "currentScore".
     */
    public static void showScorePanel(final Group panel) {
        if (panel.isVisible()) return;

        final Actor bg = panel.findActor("bg");
        {
            bg.getColor().a = 0;
            bg.addAction(Actions.alpha(1f, 0.23f));

        }
        final Group innerGroup = (Group)panel.findActor("innerGroup");

        // findActor searches descendants, so this lookup is limited to innerGroup, while the coin
        // lookups on the panel below still reach into innerGroup.
        final Label currentScore = (Label) innerGroup.findActor("currentScore");
        currentScore.setOrigin(Align.center);
        currentScore.setScale(0.2f);
        currentScore.getColor().a = 0;




        panel.setVisible(true);
        // Only innerGroup is offset. The moveTo steps take it to -120 and then 0 in the panel's
        // coordinates, also pinning its x to 0.
        innerGroup.setY(800);
        panel.setTouchable(Touchable.disabled);
        innerGroup.addAction(Actions.sequence(Actions.moveTo(0, -120, 0.23f, Interpolation.pow2Out), Actions.moveTo(0, 0, 0.12f, Interpolation.pow2Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The panel was made untouchable at once, and only after innerGroup lands does it
                // accept touches again.
                panel.setTouchable(Touchable.enabled);


                for(String cName : new String[]{"coinBg", "coinNum", "coinAdd"}) {
                    Actor actor = panel.findActor(cName);
                    if(actor != null) {
                        actor.setVisible(true);
                        actor.getColor().a = 0;
                        actor.addAction(Actions.alpha(1, 0.15f));
                    }
                }

                currentScore.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(1f, 0.2f)));

                currentScore.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(1.17f, 1.17f, 0.30f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.07f, Interpolation.pow2In)));

            }
        })));
    }

    /**
     * Shrinks a coin panel to nothing about its centre over 0.2s while fading it, then calls
     * ReadyPanel.dispose() and detaches the panel. A null panel is ignored, but the panel must
     * have a "bg" child for the hide below.
     */
    public static void collapseCoinPanel(final Group coinPanel) {
        if(coinPanel == null) {
            return;
        }
        // The coin parts turn invisible at once rather than fading with the panel; absent ones are
        // skipped.
        for (String childName : new String[]{"coinBg", "coinAdd", "coinNum"}) {
            Actor child = coinPanel.findActor(childName);
            if(child != null) {
                child.getColor().a = 0f;
            }
        }
        // bg stays inside the panel, so hiding it removes the backdrop immediately instead of
        // letting it shrink.
        coinPanel.findActor("bg").setVisible(false);

        // Setting the size to 720x1280 before centring the origin makes the shrink converge on
        // (360, 640) in the panel's local space, whatever size the panel had before.
        coinPanel.setSize(720, 1280);
        coinPanel.setOrigin(Align.center);

        coinPanel.addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.20f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                ReadyPanel.dispose();
                coinPanel.remove();
            }
        })));
        // Added after the scale sequence but running alongside it, this fade also lasts 0.2s, so
        // the panel is fully transparent when the Runnable removes it.
        coinPanel.addAction(Actions.alpha(0f, 0.20f));
    }

    /**
     * Closes a coin panel like hideCoinPanelInstant, but "coinBg2" and "coinNum" are detached from
     * the panel first so they don't shrink with it. Touch is disabled immediately so the closing
     * panel cannot be hit again.
     */
    public static void dismissCoinPanel(final Group coinPanel) {
        if(coinPanel == null) {
            return;
        }
        coinPanel.setTouchable(Touchable.disabled);

        // The detached parts are kept only on HomeScreen. There they are placed on top of the
        // parent and fade out over 0.2s before removing themselves; on any other screen they
        // vanish at once.
        Screen currentScreen = MainGame.getInstance().getScreen();
        for (String childName : new String[]{"coinBg2", "coinNum"}) {
            final Actor child = coinPanel.findActor(childName);
            if(child != null) {
                child.remove();
                if(currentScreen instanceof HomeScreen) {
                    // On HomeScreen the panel must still be attached to a parent for this
                    // reparenting.
                    coinPanel.getParent().addActor(child);
                    child.addAction(Actions.sequence(Actions.alpha(0f, 0.2f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(child != null) {
                                child.remove();
                            }
                        }
                    })));
                }
            }
        }

        // An absent bg is skipped.
        final Actor bg = coinPanel.findActor("bg");
        if(bg != null) {
            // While ReadyPanel is showing, bg is only hidden and leaves with the panel. Otherwise
            // it moves behind the panel in the parent, so it stays full size and fades out on its
            // own over 0.15s.
            if(ReadyPanel.isShowing()) {
                bg.setVisible(false);
            } else {
                bg.remove();
                Group parentGroup = coinPanel.getParent();
                if(parentGroup != null) {
                    // addActorBefore keeps bg drawn directly beneath the panel. If the panel has
                    // no parent, bg is left detached and disappears at once.
                    parentGroup.addActorBefore(coinPanel, bg);
                    bg.addAction(Actions.sequence(Actions.alpha(0f, 0.15f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(bg != null) {
                                bg.remove();
                            }
                        }
                    })));
                }
            }
        }

        coinPanel.setSize(720, 1280);
        coinPanel.setOrigin(Align.center);

        // Alpha and scale both last 0.2s; the scale sequence's Runnable detaches the panel when it
        // ends.
        coinPanel.addAction(Actions.alpha(0f, 0.20f));
        coinPanel.addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.20f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                coinPanel.remove();
            }
        })));
    }

    /**
     * Plays a result-panel exit, then detaches the panel after 0.45s. bg is detached at once, so
     * the backdrop vanishes at the start. All twelve named parts must exist; only bg is optional.
     */
    public static void slideOutResultPanel(final Group panel) {
        if(panel == null) {
            return;
        }

        final Actor bg = panel.findActor("bg");
        if(bg != null) {
            bg.remove();
        }

        Actor cN1 = panel.findActor("title");
        Actor cN2 = panel.findActor("score");
        Actor claim1 = panel.findActor("claimBt");
        Actor adB1 = panel.findActor("zu_33");
        Actor adF1 = panel.findActor("Image_5");
        Actor adL1 = panel.findActor("BitmapFontLabel_4");
        Actor claim2 = panel.findActor("claim3Bt");
        Actor adB2 = panel.findActor("zu_33_0");
        Actor adF2 = panel.findActor("Image_5_0");
        Actor adL2 = panel.findActor("BitmapFontLabel_4_0");
        Actor claim3 = panel.findActor("claim3Bt_0");
        Actor retry = panel.findActor("continueBt");

        // height is the bounce size and fallTime the exit leg, so each part moves for 0.13 + 0.3 =
        // 0.43s.
        float height = 25f;

        float fallTime = 0.3f;

        // The score waits 0.1s, then fades over 0.15s, and is gone 0.25s in.
        cN2.addAction(Actions.sequence(Actions.delay(0.10f), Actions.alpha(0f, 0.15f, Interpolation.pow2In)));

        // The title bounces down a little, then flies off the top; everything else bounces up, then drops off the bottom
        cN1.addAction(Actions.sequence(Actions.moveBy(0, -height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, 725, fallTime, Interpolation.pow2In)));

        // The moves are relative: up 25, then down 625, for a net of 600 below the part's current
        // position.
        claim1.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));

        adB1.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));
        adF1.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));
        adL1.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));

        claim2.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));

        adB2.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));
        adF2.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));
        adL2.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));

        claim3.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));
        retry.addAction(Actions.sequence(Actions.moveBy(0, height, 0.13f, Interpolation.pow2Out), Actions.moveBy(0, -625, fallTime, Interpolation.pow2In)));

        // The 0.45s delay outlasts the 0.43s motions, so every part has finished moving before the
        // panel is detached.
        panel.addAction(Actions.delay(0.45f, Actions.run(new Runnable() {
            @Override
            public void run() {
                panel.remove();
            }
        })));
    }

    /**
     * The 0.25s delay is an action on the panel itself, so it only counts down while the panel is
     * being acted. When it ends, ReadyPanel is disposed, the panel is revealed and bg is lifted
     * behind it. A "bg" child and every named part must exist.
     */
    public static void showFreeUnlockPanel(final Group panel) {
        if (panel == null || panel.isVisible()) return;
        panel.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                ReadyPanel.dispose();
                panel.setVisible(true);

                final Actor bg = panel.findActor("bg");
                bg.remove();
                panel.getParent().addActor(bg);
                bg.setZIndex(panel.getZIndex());

                final Actor finalbg = bg;

                //FreeUnlock
                Actor Icon = panel.findActor("Icon");
                Actor dice = panel.findActor("dice");
                Actor Score = panel.findActor("BitmapFontLabel_1");
                Actor BitmapFontLabe2 = panel.findActor("BitmapFontLabel_2");

                Actor BtUseCoin = panel.findActor("useCoinBt");
                Actor textUseCoin = panel.findActor("usecoinpanel");

                Actor BtWatchAd = panel.findActor("freeBt");
                Actor textWatchAd = panel.findActor("freeBt_0");
                Actor textWatchAd2 = panel.findActor("freepanel");
                Actor textWatchAd3 = panel.findActor("freepanel_0");
                Actor textFreeUnlockTips = panel.findActor("freeUnlockTips");

                final Actor BtPlay = panel.findActor("playBt");
                Actor textBtPlay = panel.findActor("play");


                float height = 25f;

                float duration = 0.3f;

                float timeMove = 0.1f;
                float timeSmall = 0.15f;

                float freeAdHeight = 600;
                float freeAdTime = 0.22f;


                // Each part is offset from its laid-out position and then animated back by the
                // same net amount. Icon and dice start 600 higher and travel -625, then +25. The
                // button rows start 600 lower and travel +625, then -25.
                Icon.setY(Icon.getY() + 600);

                dice.setY(dice.getY() + 600);
                Score.getColor().a = 0;
                BitmapFontLabe2.getColor().a =0;




                BtUseCoin.setY(BtUseCoin.getY() - freeAdHeight);
                textUseCoin.setY(textUseCoin.getY() - freeAdHeight);

                BtWatchAd.setY(BtWatchAd.getY() - freeAdHeight);
                textWatchAd.setY(textWatchAd.getY() - freeAdHeight);
                textWatchAd2.setY(textWatchAd2.getY() - freeAdHeight);
                textWatchAd3.setY(textWatchAd3.getY() - freeAdHeight);
                textFreeUnlockTips.setY(textFreeUnlockTips.getY() - freeAdHeight);

                // The play button and its label start shrunk to 0.8 and transparent; scaling
                // pivots on whatever origin they already have.
                textBtPlay.setScale(0.8f);
                BtPlay.setScale(0.8f);

                textBtPlay.getColor().a = 0;
                BtPlay.getColor().a = 0;

                Score.addAction(Actions.alpha(1f, 0.5f, Interpolation.pow2In));
                BitmapFontLabe2.addAction(Actions.alpha(1f, 0.5f, Interpolation.pow2In));

                // Slide past the resting position, then settle back by a small bounce
                Icon.addAction(Actions.sequence(Actions.moveBy(0, -height - freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, height, timeMove, Interpolation.pow2Out)));
                dice.addAction(Actions.sequence(Actions.moveBy(0, -height - freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, height, timeMove, Interpolation.pow2Out)));

                BtUseCoin.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                textUseCoin.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                BtWatchAd.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                textWatchAd.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                textWatchAd2.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                textWatchAd3.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                textFreeUnlockTips.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                // After 0.5s the play parts grow to 1.05 over 0.3s, then settle to 1 in 0.15s,
                // ending 0.95s after the reveal.
                textBtPlay.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1.05f, 1.05f, duration, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, timeSmall, Interpolation.pow2Out)));
                BtPlay.addAction(Actions.sequence(Actions.delay(0.5f), Actions.scaleTo(1.05f, 1.05f, duration, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, timeSmall, Interpolation.pow2Out)));
                // Only the play button is blocked; the other buttons are not disabled while they
                // slide.
                BtPlay.setTouchable(Touchable.disabled);

                textBtPlay.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(1f, 0.30f, Interpolation.pow2Out)));
                // This alpha sequence finishes at 0.8s. Its Runnable returns bg into the panel as
                // the bottom child and re-enables the play button, 0.15s before the scale settle
                // ends.
                BtPlay.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(1f, 0.30f, Interpolation.pow2Out), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        finalbg.remove();
                        panel.addActor(finalbg);
                        finalbg.setZIndex(0);
                        BtPlay.setTouchable(Touchable.enabled);
                    }
                })));


            }
        })));
    }

    /**
     * Like showFreeUnlockPanel: after a 0.25s delay on the panel, it reveals the panel and lifts
     * bg behind it. The title then slides down from 700 above while the claim rows rise from 600
     * below. There is no input or touch locking and no ReadyPanel disposal. bg and every named
     * part must exist.
     */
    public static void showClaimPanel(final Group panel) {
        if (panel == null || panel.isVisible()) return;
        panel.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                panel.setVisible(true);

                final Actor bg = panel.findActor("bg");
                bg.remove();
                panel.getParent().addActor(bg);
                bg.setZIndex(panel.getZIndex());


                Actor title = panel.findActor("title");
                Actor score = panel.findActor("score");
                Actor claimbt = panel.findActor("claimBt");

                Actor zu33 = panel.findActor("zu_33");
                Actor image5 = panel.findActor("Image_5");
                Actor bitmapfont4 = panel.findActor("BitmapFontLabel_4");

                Actor claimbt3 = panel.findActor("claim3Bt");

                Actor zu33_0 = panel.findActor("zu_33_0");
                Actor image5_0 = panel.findActor("Image_5_0");
                Actor bitmapfont4_0 = panel.findActor("BitmapFontLabel_4_0");

                Actor claimbt3_0 = panel.findActor("claim3Bt_0");


                float height = 25f;

                float timeMove = 0.1f;

                float freeAdHeight = 600;
                float freeAdTime = 0.22f;

                // The title's net travel is -725 + 25 = -700, which cancels this offset; each
                // row's +625 - 25 = +600 cancels its 600 drop.
                title.setY(title.getY() + 700);
                score.getColor().a = 0;

                claimbt.setY(claimbt.getY() - freeAdHeight);

                zu33.setY(zu33.getY() - freeAdHeight);
                image5.setY(image5.getY() - freeAdHeight);
                bitmapfont4.setY(bitmapfont4.getY() - freeAdHeight);

                claimbt3.setY(claimbt3.getY() - freeAdHeight);

                zu33_0.setY(zu33_0.getY() - freeAdHeight);
                image5_0.setY(image5_0.getY() - freeAdHeight);
                bitmapfont4_0.setY(bitmapfont4_0.getY() - freeAdHeight);

                claimbt3_0.setY(claimbt3_0.getY() - freeAdHeight);

                // The score fades in over 0.5s with pow2In, so it starts slowly.
                score.addAction(Actions.alpha(1f, 0.5f, Interpolation.pow2In));

                // Slide past the resting position, then settle back by a small bounce
                title.addAction(Actions.sequence(Actions.moveBy(0, -725, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, height, timeMove, Interpolation.pow2Out)));

                claimbt.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                zu33.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                image5.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                bitmapfont4.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                claimbt3.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                zu33_0.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                image5_0.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                bitmapfont4_0.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                // Only the last row's sequence carries the Runnable. Every row has the same 0.32s
                // timing, so bg goes back into the panel as all the slides end.
                claimbt3_0.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bg != null) {
                                            bg.remove();
                                            panel.addActor(bg);
                                            bg.setZIndex(0);
                                        }
                                    }
                                })
                        )
                );


            }
        })));
    }

    /**
     * Touch is disabled at once, before the 0.25s delay, and stays off until the closing Runnable.
     * The parts travel 400 here instead of 600. bg and every named part must exist.
     */
    public static void showBigNumberPanel(final Group panel) {
        if (panel == null || panel.isVisible()) return;
        panel.setTouchable(Touchable.disabled);
        panel.addAction(Actions.delay(0.25f, Actions.run(new Runnable() {
            @Override
            public void run() {
                panel.setVisible(true);

                final Actor bg = panel.findActor("bg");
                bg.remove();
                panel.getParent().addActor(bg);
                bg.setZIndex(panel.getZIndex());


                {
                    // bigNum pops about its centre from 0.3 to 1.10 over 0.25s, then settles to 1
                    // over 0.12s.
                    Actor bigNum = panel.findActor("bigNum");
                    bigNum.setScale(0.3f);
                    bigNum.setOrigin(Align.center);
                    bigNum.addAction(Actions.sequence(Actions.scaleTo(1.10f, 1.10f, 0.25f, Interpolation.pow2Out), Actions.scaleTo(1f, 1f, 0.12f, Interpolation.pow2Out)));
                }

                Actor title = panel.findActor("title");
                Actor tipnum = panel.findActor("tipNum");
                Actor bitmapfont1 = panel.findActor("keepgoing");

                Actor BtNoThanks = panel.findActor("claim3");
                Actor BtContinue = panel.findActor("claim1");

                Actor zu33 = panel.findActor("zu_33");
                Actor zu33_0 = panel.findActor("zu_33_1");

                Actor cN1 = panel.findActor("cN1");
                Actor cN2 = panel.findActor("cN2");

                Actor x = panel.findActor("x");
                Actor x0 = panel.findActor("x_0");


                Actor claimbt3= panel.findActor("claim3_0");

                float height = 25f;

                float timeMove = 0.1f;

                float freeAdHeight = 400;
                float freeAdTime = 0.22f;

                // The title's net travel is -425 + 25 = -400, which cancels this offset; the other
                // parts move +425 - 25 = +400.
                title.setY(title.getY() + freeAdHeight);
                tipnum.getColor().a = 0;
                bitmapfont1.getColor().a = 0;

                claimbt3.setY(claimbt3.getY() - freeAdHeight);

                cN1.setY(cN1.getY() - freeAdHeight);
                cN2.setY(cN2.getY() - freeAdHeight);

                x.setY(x.getY() - freeAdHeight);
                x0.setY(x0.getY() - freeAdHeight);

                zu33.setY(zu33.getY() - freeAdHeight);
                zu33_0.setY(zu33_0.getY() - freeAdHeight);
                BtNoThanks.setY(BtNoThanks.getY() - freeAdHeight);
                BtContinue.setY(BtContinue.getY() - freeAdHeight);

                tipnum.addAction(Actions.alpha(1f, 0.5f, Interpolation.pow2In));
                bitmapfont1.addAction(Actions.alpha(1f, 0.5f, Interpolation.pow2In));

                // Slide past the resting position, then settle back by a small bounce
                title.addAction(Actions.sequence(Actions.moveBy(0, -freeAdHeight - height, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, height, timeMove, Interpolation.pow2Out)));

                BtNoThanks.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                BtContinue.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                zu33.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                zu33_0.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                cN1.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                cN2.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                x.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));
                x0.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out)));

                // claim3_0's sequence ends 0.32s after the reveal, 0.57s after the call. Its
                // Runnable re-enables touch and returns bg into the panel.
                claimbt3.addAction(Actions.sequence(Actions.moveBy(0, height + freeAdHeight, freeAdTime, Interpolation.pow2Out), Actions.moveBy(0, -height, timeMove, Interpolation.pow2Out), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        panel.setTouchable(Touchable.enabled);
                        if (bg != null) {
                            bg.remove();
                            panel.addActor(bg);
                            bg.setZIndex(0);
                        }
                    }
                })
                ));


            }
        })));
    }

    /**
     * A generic close. It hides bg at once, fades alpha over 0.2s while shrinking to 0 over 0.25s
     * with linear easing, then detaches the panel when the scale finishes. bg is optional; a null
     * panel is ignored.
     */
    public static void fadeOutPanel(final Group panel) {
        if (panel == null) return;
        final Actor bg = panel.findActor("bg");
        if (bg != null) {
            bg.setVisible(false);
        }

        // The fixed size with a centre origin makes the shrink converge on (360, 640) in the
        // panel's local space.
        panel.setSize(720, 1280);
        panel.setOrigin(Align.center);
        panel.addAction(Actions.alpha(0f, 0.20f));
        panel.addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                panel.remove();
            }
        })));

    }

    /**
     * Closes a coin dialog without touching input or touchability. The coin parts vanish at once,
     * and bg moves behind the panel in the parent, so it stays full size and opaque while the
     * panel shrinks over 0.2s. Both are removed together when the shrink ends.
     */
    public static void closeCoinDialog(final Group panel) {
        if (panel == null) return;

        for (String childName : new String[]{"coinBg", "coinAdd", "coinNum"}) {
            Actor coin = panel.findActor(childName);
            if(coin  != null) {
                coin.getColor().a = 0;
            }
        }
        final Actor bg = panel.findActor("bg");
        if(bg != null) {
            bg.remove();
            Group parentGroup = panel.getParent();
            if(parentGroup != null) {
                // With no parent, bg stays detached and disappears immediately.
                parentGroup.addActorBefore(panel, bg);
            }
        }

        panel.setSize(720, 1280);
        panel.setOrigin(Align.center);

        panel.addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.20f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (bg != null) {
                    // bg now lives outside the panel, so it needs its own removal or it would stay
                    // on screen.
                    bg.remove();
                }
                panel.remove();
            }
        })));
        panel.addAction(Actions.alpha(0f, 0.20f));
    }

    /**
     * Same close as dismissCoinPanel, except the coin parts are made transparent in place instead
     * of detached. The panel still takes 0.2s to fade and shrink before it is removed.
     */
    public static void hideCoinPanelInstant(final Group coinPanel) {
        if(coinPanel == null) {
            return;
        }
        coinPanel.setTouchable(Touchable.disabled);

        for (String childName : new String[]{"coinBg", "coinAdd", "coinNum"}) {
            Actor child = coinPanel.findActor(childName);
            if(child != null) {
                child.getColor().a = 0f;
            }
        }
        final Actor bg = coinPanel.findActor("bg");
        if(bg != null){
            // While ReadyPanel is showing, bg is only hidden. Otherwise it moves behind the panel
            // and fades out over 0.15s on its own.
            if(ReadyPanel.isShowing()) {
                bg.setVisible(false);
            } else {
                bg.remove();
                Group parentGroup = coinPanel.getParent();
                if(parentGroup != null) {
                    parentGroup.addActorBefore(coinPanel, bg);
                    bg.addAction(Actions.sequence(Actions.alpha(0f, 0.15f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(bg != null) {
                                bg.remove();
                            }
                        }
                    })));
                }
            }
        }

        coinPanel.setSize(720, 1280);
        coinPanel.setOrigin(Align.center);

        // Alpha and scale both run 0.2s, so the panel is invisible when the Runnable detaches it.
        coinPanel.addAction(Actions.alpha(0f, 0.20f));
        coinPanel.addAction(Actions.sequence(Actions.scaleTo(0f, 0f, 0.20f, Interpolation.pow2In), Actions.run(new Runnable() {
            @Override
            public void run() {
                coinPanel.remove();
            }
        })));
    }
}
