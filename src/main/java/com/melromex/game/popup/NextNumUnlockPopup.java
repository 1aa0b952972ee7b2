/*
 * Shows a popup that lets the player unlock the next number, either by paying 200 coins or by
 * watching a video ad. Both unlock paths persist the unlock and play a spine effect. When that
 * effect completes, they call GameScreen.unlock and schedule close. One instance is kept in a
 * static field: open builds or reuses it, close animates it out and hands over to ReadyPopup, and
 * gain runs the unlock for the ad path. The group passed to open must have a parent, because the
 * popup is attached there and ReadyPopup opens on it.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.DoodleHelper;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.Coin;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class NextNumUnlockPopup {
    /**
     * The single live popup, or null before the first open and after close's final action or
     * closeNow has cleared it.
     */
    private static NextNumUnlockPopup currentPopup;
    /**
     * The group given to open; it holds the "suo" lock actor, receives the unlock effect, and its
     * parent hosts ReadyPopup.
     */
    Group parentGroup;

    /**
     * Built from the UI layout when the instance is created; close unloads this same resource once
     * the closing animation ends.
     */
    Group popupGroup = AssetsUtils.getInstance().getManagerUIEditor("res/nextNumUnlock_13.json").createGroup();
    /**
     * Spine effect attached to parentGroup on unlock, then removed and set to null when its
     * animation completes.
     */
    MySpineActor unlockEffect;

    private NextNumUnlockPopup(Group group) {
        // Starts invisible; open attaches the group and passes it to PopupUtils.openMoveMode.
        popupGroup.setVisible(false);
        this.parentGroup = group;

        unlockEffect = new MySpineActor(MainGame.getSmr(), "spine/unlock/jiesuo.json");
        unlockEffect.setPosition(360, 1210);
        Actor closeButton = popupGroup.findActor("closeBt");

        Actor useCoinButton = popupGroup.findActor("useCoinBt");
        Actor freeBt = popupGroup.findActor("freeBt");

        closeButton.setTouchable(Touchable.enabled);
        useCoinButton.setTouchable(Touchable.enabled);

        // Ad availability is read once, at construction. If an ad is ready, the free button, its
        // panel and its top background are brought forward and the "_0" alternatives are hidden.
        // Otherwise the free button and its panel are hidden.
        if (MainGame.getDoodleHelper().hasAdsReady()) {
            freeBt.toFront();
            freeBt.setTouchable(Touchable.enabled);
            popupGroup.findActor("freepanel").toFront();
            popupGroup.findActor("freeTopBg").toFront();
            popupGroup.findActor("freeBt_0").setVisible(false);
            popupGroup.findActor("freepanel_0").setVisible(false);
        } else {
            popupGroup.findActor("freeBt").setVisible(false);
            popupGroup.findActor("freepanel").setVisible(false);
        }

        // Each Button1Listener receives a top-background actor and a message actor for its press
        // effect, and acts in touchUpEffect.
        closeButton.addListener(new Button1Listener(popupGroup.findActor("closeTopBg")) {
            {
                setMessageActor(null,
                        popupGroup.findActor("closeIma"),
                        null, null);
            }

            @Override
            public final void touchUpEffect() {
                super.touchUpEffect();
                NextNumUnlockPopup.close();
            }
        });
        useCoinButton.addListener(new Button1Listener(popupGroup.findActor("useCoinTopBg")) {
            {
                setMessageActor(null,
                        popupGroup.findActor("100panel"),
                        null, null);
            }

            @Override
            public final void touchUpEffect() {


                // Takes the coin path only if useCoins(200, null) returns true; otherwise it opens
                // GainCoinPopup over this popup instead.
                if (Coin.getInstance().useCoins(200, null)) {
                    // The play-time argument is in whole minutes rounded up: 150 seconds gives
                    // 150/60 = 2.5, and ceil makes that 3.
                    MainGame.getDoodleHelper().itemUsed(
                            PreferencesUtil.getInstance().getPlayTimes(),
                            "Coin",
                            "Coin",
                            200,
                            MathUtils.ceil(PreferencesUtil.getInstance().getPlayTotalTime() / 60f),
                            "buyKey",
                            "buyKeyUnlock",
                            PreferencesUtil.getInstance().getCoin(),
                            "v2.5",
                            PreferencesUtil.getInstance().getCurrentScore(),
                            PreferencesUtil.getInstance().getMaxScore(),
                            PreferencesUtil.getInstance().findMaxNum(),
                            0,
                            0
                    );

                    // The lock is hidden and the effect is attached to the game group before the
                    // popup is hidden, so the animation plays over the board.
                    parentGroup.findActor("suo").setVisible(false);
                    parentGroup.addActor(unlockEffect);
                    popupGroup.setVisible(false);
                    final Screen screen = MainGame.getGame().getScreen();
                    if (screen instanceof GameScreen) {
                        ((GameScreen) screen).getKeytBt().setVisible(false);
                    }

                    // Plays on track 0 without looping, so the complete listener below fires when
                    // the single playthrough ends.
                    unlockEffect.setAnimation("1280", false, 0);

                    // The unlock is saved now, before the animation finishes, rather than in the
                    // completion callback.
                    PreferencesUtil.getInstance().unlockNextNum();

                    unlockEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

                        @Override
                        public final void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            if (screen instanceof GameScreen) {
                                ((GameScreen) screen).unlock();
                            }

                            MainGame.getDoodleHelper().flurry("Items", "UnlockCount", "UnlockNum_Coin");


                            // The effect is detached and dropped. The delayed close runs as an
                            // action on the already hidden popup group, 0.7 seconds after the
                            // animation ends.
                            unlockEffect.remove();
                            unlockEffect = null;
                            popupGroup.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    NextNumUnlockPopup.close();
                                }
                            })));
                        }
                    });
                } else GainCoinPopup.open(popupGroup, false);
            }
        });

        // This handler only logs and shows a video ad when one is ready; it does not hide the lock
        // or unlock anything itself.
        freeBt.addListener(new Button1Listener(popupGroup.findActor("freeTopBg")) {
            {
                setMessageActor(null,
                        popupGroup.findActor("freepanel"),
                        null, null);
            }

            @Override
            public final void touchUpEffect() {
                MainGame.getDoodleHelper().flurry("Items", "UnlockCount", "UnlockNum");

                final DoodleHelper doodleHelper = MainGame.getDoodleHelper();

                if (doodleHelper.hasAdsReady()) {
                    doodleHelper.showVideoAds();

                    doodleHelper.adShow("show", "video", "inGameKeyVideo");
                }
            }
        });

        // Scales the background by the viewport's scale factor; the effect's Y is then shifted by
        // the viewport's Y offset.
        popupGroup.findActor("bg").setScale(MainGame.getViewport().getModScale());

        if (unlockEffect != null) {
            unlockEffect.setY(unlockEffect.getY() - MainGame.getViewport().getModY());
        }
    }

    /**
     * Pauses the game first. If the group still contains an actor named "nextNumUnlock_13", that
     * actor is removed and a new popup is built; otherwise an existing instance is reused or a
     * first one is created.
     */
    public static void open(Group group) {
        MainGame.setGameState(GameState.pauseState);

        Actor layer = group.findActor("nextNumUnlock_13");
        if (layer != null) {
            layer.remove();
            currentPopup = new NextNumUnlockPopup(group);
        }

        if (currentPopup == null) {
            currentPopup = new NextNumUnlockPopup(group);
        }
        // Added to the group's parent, not to the group, and brought to the front so it covers the
        // game.
        group.getParent().addActor(currentPopup.popupGroup);
        currentPopup.popupGroup.toFront();

        PopupUtils.openMoveMode(currentPopup.popupGroup);


        MainGame.getDoodleHelper().flurry("Items", "UnlockCount", "EnterDialog");

    }

    /**
     * True only while an instance exists and its group is attached to a parent.
     */
    public static boolean isOpen() {
        if (currentPopup == null)
            return false;
        return currentPopup.popupGroup.getParent() != null;
    }

    /**
     * Opens ReadyPopup first, then brings this popup back to the front so it stays on top while it
     * scales and fades out. Actions.after waits for those closing actions before starting
     * ReadyPopup, clearing the instance and unloading the layout.
     */
    public static void close() {
        if (currentPopup != null) {
            ReadyPopup.open(currentPopup.parentGroup.getParent());
            ReadyPopup.ready();
            currentPopup.popupGroup.toFront();

            PopupUtils.closeScaleAlphaMode(currentPopup.popupGroup);
            currentPopup.popupGroup.addAction(Actions.after(Actions.run(new Runnable() {
                @Override
                public void run() {
                    ReadyPopup.start();
                    // Guards against the instance having already been cleared, for example by
                    // closeNow, before this action runs.
                    if (currentPopup != null) {
                        currentPopup = null;
                        AssetsUtils.getInstance().unloadManagerUIEditor("res/nextNumUnlock_13.json");
                    }
                }
            })));
        }
    }

    /**
     * Removes the popup at once. Unlike close, it skips the animation, does not call
     * ReadyPopup.ready or start, and does not unload the layout.
     */
    public static void closeNow() {
        if (currentPopup != null) {
            ReadyPopup.open(currentPopup.parentGroup.getParent());
            currentPopup.popupGroup.remove();
            currentPopup = null;
        }
    }

    /**
     * Runs the same unlock sequence as the coin button but charges nothing. With no popup open, it
     * only calls GameScreen.unlock.
     */
    public static void gain() {

        if (currentPopup != null) {
            currentPopup.parentGroup.findActor("suo").setVisible(false);
            currentPopup.parentGroup.addActor(currentPopup.unlockEffect);
            currentPopup.popupGroup.setVisible(false);

            currentPopup.unlockEffect.setAnimation("1280", false, 0);
            final Screen screen = MainGame.getGame().getScreen();

            if (screen instanceof GameScreen) {
                ((GameScreen) screen).getKeytBt().setVisible(false);
            }

            PreferencesUtil.getInstance().unlockNextNum();
            // Kept in a local because currentPopup may be null by the time the animation
            // completes.
            final MySpineActor effect = currentPopup.unlockEffect;

            currentPopup.unlockEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    MainGame.getDoodleHelper().flurry("Items", "UnlockCount", "UnlockNum_Completed");

                    // With the popup still present, this follows the coin path's cleanup and
                    // delayed close. Without it, close will not run, so the effect is removed
                    // through the local and the game state is set back to gameState here.
                    if (currentPopup != null) {
                        currentPopup.unlockEffect.remove();
                        currentPopup.unlockEffect = null;
                        currentPopup.popupGroup.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                NextNumUnlockPopup.close();
                            }
                        })));
                    } else {
                        effect.remove();
                        MainGame.setGameState(GameState.gameState);
                    }
                    // Runs after either branch, so the screen is unlocked whether or not the popup
                    // still exists.
                    if (screen instanceof GameScreen) {
                        ((GameScreen) screen).unlock();
                    }

                }
            });
        } else {
            Screen screen = MainGame.getGame().getScreen();
            if (screen instanceof GameScreen) {
                ((GameScreen) screen).unlock();
            }
        }
    }
}
