/*
 * Shows one rating panel, built from the rate layout with a spine that plays its first clip once
 * and then loops a second clip. show builds the panel on first use, sets mode 13, hides the banner
 * and slides the panel in. dismiss plays the close animation and then runs RateDismissTask, which
 * clears instance. Only the callback given to the first show is kept, because later calls reuse
 * the existing panel.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.atlas.SpineActor;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;

public class LevelStarter {

    static LevelStarter instance;

    com.melromex.game.GameController callback;

    private SpineActor rateSpine;

    Group root;

    private LevelStarter(com.melromex.game.GameController callback) {
        root = ResourceManager.getInstance().loadUi("res/rate_12.json").createGroup();
        root.setVisible(false);
        this.callback = callback;
        rateSpine = new SpineActor(MainGame.getSkeletonRenderer(), "spine/rate/rate.json");
        rateSpine.setPosition(360f, 757f);
        rateSpine.playAnimationOnTrack("animation", false, 0);
        // The listener clears itself on completion, so the completions of the looping clip do not
        // restart it.
        rateSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                rateSpine.getAnimationState().clearListeners();
                rateSpine.playAnimationOnTrack("animation2", true, 0);
            }
        });
        root.addActor(rateSpine);

        // Hides these layer actors from the layout; any that are absent are skipped.
        for (String s : new String[]{"tuceng_17", "tuceng_17_kaobei", "tuceng_17_kaobei_2", "tuceng_17_kaobei_3", "tuceng_17_kaobei_4"}) {
            Actor a = root.findActor(s);
            if (a != null) {
                a.setVisible(false);
            }
        }

        Actor closeButton = root.findActor("closeBt");
        Actor sureButton = root.findActor("sureBt");
        closeButton.setTouchable(Touchable.enabled);
        sureButton.setTouchable(Touchable.enabled);
        closeButton.addListener(new RateCloseListener(this, root.findActor("closeTopBg")));
        sureButton.addListener(new RateSureListener(this, root.findActor("sureTopBg")));
        root.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
    }

    /**
     * Does nothing when no panel exists. RateDismissTask is queued with Actions.after, so it runs
     * only once the close animation has finished.
     */
    static void dismiss() {
        if (instance == null) return;
        PanelAnimations.closeCoinDialog(instance.root);
        instance.root.addAction(Actions.after(Actions.run(new RateDismissTask())));
    }

    public static void show(Group stage, com.melromex.game.GameController callback) {
        if (instance == null) {
            instance = new LevelStarter(callback);
        }
        MainGame.setGameMode((byte) 13);
        MainGame.getPlatform().setBannerVisible(false);
        stage.addActor(instance.root);
        PanelAnimations.showPanelFromBelow(instance.root);
    }

}
