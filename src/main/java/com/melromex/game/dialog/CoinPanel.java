/*
 * Manages one lazily built coin-shop panel, which is attached to whatever group show receives.
 * show saves the current game mode, switches to mode 10 and refuses to open a second panel while
 * one exists. hide restores the saved mode and fixes up the host's widgets. playCoinAnimation runs
 * the reward: it disables both buttons, plays a spine clip chosen by layout, credits 200 coins and
 * calls hide when the clip completes. The static instance is cleared only in hide's post-animation
 * callback, so show stays refused until then.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.MainGame;
import com.melromex.game.atlas.CoinAnimation;
import com.melromex.game.board.CoinCounter;
import com.melromex.game.gameplay.GameScreen;
import com.melromex.game.sound.SoundManager;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;

public class CoinPanel {

    /**
     * Holds the mode that show captured and hide restores. When gameplayHelp is set, show forces
     * this to 5, which is what lets hide reattach the dialog transitions.
     */
    private static byte previousState;

    /**
     * Set from show until hide's dismiss animation finishes. Both show and the static helpers
     * check it.
     */
    private static CoinPanel instance;

    Group root;

    private Actor closeButton;
    private Actor watchButton;
    private CoinAnimation coinSpine;

    /**
     * Loading the layout here also assigns root. Field initializers run before the constructor
     * body, so root is already set when the constructor reads it.
     */
    private Label coinLabel = (Label)(root = ResourceManager.getInstance().loadUi("res/gainCoin_12.json").createGroup()).findActor("coinNum");

    /**
     * Builds the panel hidden. Whether a rewarded video is ready is checked only here: if it is,
     * the watch button and its ad panel come to the front and their alternates are hidden; if not,
     * both are hidden. The result holds for the whole life of this panel.
     */
    private CoinPanel() {
        root.setVisible(false);
        closeButton = root.findActor("closeBt");
        watchButton = root.findActor("watchBt");
        closeButton.setTouchable(Touchable.enabled);
        if (MainGame.getPlatform().isVideoReady()) {
            watchButton.toFront();
            watchButton.setTouchable(Touchable.enabled);
            root.findActor("adpanel").toFront();
            root.findActor("watchTopBg").toFront();
            root.findActor("watchBt_0").setVisible(false);
            root.findActor("adpanel_0").setVisible(false);
        }
        else {
            root.findActor("watchBt").setVisible(false);
            root.findActor("adpanel").setVisible(false);
        }
        watchButton.addListener(new AdPanelListener(this, root.findActor("watchTopBg")));
        closeButton.addListener(new CloseListener(this, root.findActor("closeTopBg")));
        root.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
        // Only the coin badge and number move here, each by minus the portrait viewport's Y
        // offset. Actors that are missing are skipped.
        for (String s : new String[]{"coinBg2", "coinNum"}) {
            Actor a = root.findActor(s);
            if (a != null) {
                a.setY(a.getY() - MainGame.getPortraitViewport().getOffsetY());
            }
        }
        // Shift everything except the background and coin widgets by the viewport offset
        if (!(Math.abs(MainGame.getPortraitViewport().getOffsetY()) < 1f)) {
            Actor[] children = root.getChildren().toArray();
            for (Actor a : children) {
                // Unnamed children are skipped, and so are bg and anything starting with coin.
                // That means coinBg2 and coinNum keep only the shift applied above.
                if (a == null || a.getName() == null || a.getName().equals("bg") || a.getName().startsWith("coin")) continue;
                float y = a.getY();
                // Each remaining child moves by the main offset minus the portrait offset. For
                // example, with a main offset of 0 and a portrait offset of 40, y=500 becomes 460.
                a.setY(MainGame.getViewport().getOffsetY() - MainGame.getPortraitViewport().getOffsetY() + y);
            }
        }
        // The badge and number start fully transparent. show fades them in once the open animation
        // ends.
        root.findActor("coinBg2").getColor().a = 0f;
        root.findActor("coinNum").getColor().a = 0f;
        Actor anchor = root.findActor("label_coin");

        coinSpine = new CoinAnimation(MainGame.getSkeletonRenderer(), "spine/coin/jibi.json");
        // The spine is centred horizontally on label_coin. Its y is the anchor's y minus its
        // height plus 55, so y=600 with height 40 gives 615.
        coinSpine.setPosition(anchor.getX() + anchor.getWidth() / 2, (anchor.getY() - anchor.getHeight() + 55f));
        root.addActor(coinSpine);
        coinSpine.toFront();

        // The anchor is used only for placing the spine, so it is removed from the layout once
        // that is done.
        anchor.remove();

    }

    /**
     * Needs the panel to be attached to a parent, because the parent is dereferenced. It
     * re-enables a closeBt found under that parent and refreshes a coinNum label there with the
     * current coin total.
     */
    public static void hide() {
        if (instance == null) return;
        MainGame.setGameMode(previousState);
        Actor a;
        Group parent = instance.root.getParent();
        a = parent.findActor("closeBt");
        if (a != null) {
            a.setTouchable(Touchable.enabled);
        }
        a = parent.findActor("coinNum");
        if (a != null) {
            CoinCounter.getInstance().updateLabel((Label)a);
        }
        // Transitions are reattached only when the saved mode is 5 and neither the prompt dialog
        // nor the axe dialog is open.
        if (previousState == 5 && !PromptDialog.isShowing() && !AxeGainDialog.isShowing()) {
            DialogTransitions.attach(parent);
            DialogTransitions.show();
        }
        // The game screen's coin widgets reappear only when none of the four listed dialogs is
        // showing.
        if (!AxeGainDialog.isShowing() && !EndGameDialog.isShowing() && !NoticeDialog.isShowing() && !PromptDialog.isShowing()) {
            GameScreen.setCoinWidgetsVisible(true);
        }
        instance.root.toFront();
        PanelAnimations.dismissCoinPanel(instance.root);
        // Actions.after waits for the dismiss animation queued just above. Only then are the
        // transitions restored, using the alternate variant in mode 7, and the instance cleared.
        // Until that point a new show is still refused.
        instance.root.addAction(Actions.after(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (MainGame.getGameMode() == 7) {
                    DialogTransitions.restoreAlternate();
                } else {
                    DialogTransitions.restore();
                }
                if (instance != null) {
                    instance = null;
                    ResourceManager.getInstance().getClass();
                }
            }
        })));
    }

    /**
     * Does nothing when no panel is live. The coin sound is scheduled 2.2 seconds later on the
     * watch button. Both buttons are disabled so the reward cannot be triggered again while the
     * clip plays.
     */
    public static void playCoinAnimation() {
        if (instance == null) return;
        instance.watchButton.addAction(Actions.delay(2.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                SoundManager.instance.playSound("sound/coin.ogg");
            }
        })));
        instance.closeButton.setTouchable(Touchable.disabled);
        instance.watchButton.setTouchable(Touchable.disabled);
        instance.coinSpine.getAnimationState().clearListeners();
        // An offset beyond 20 in either direction selects qian1520. For example, -30 plays
        // qian1520, while 10 plays qian1280.
        if (Math.abs(MainGame.getPortraitViewport().getOffsetY()) > 20f) {
            instance.coinSpine.getAnimationState().setAnimation(0, "qian1520", false);
        }
        else {
            instance.coinSpine.getAnimationState().setAnimation(0, "qian1280", false);
        }
        // Adds 200 coins over 2.6 seconds, animating the panel's coin label when it exists.
        if (instance != null && instance.coinLabel != null)
            CoinCounter.getInstance().addCoins(instance.coinLabel, 200, 2.6f);
        else CoinCounter.getInstance().addCoins(null, 200, 2.6f);
        // When the clip completes, the listener removes itself and the spine, then calls hide. The
        // instance check covers a panel that has already been cleared.
        instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (instance != null) {
                    MainGame.getPlatform().logEvent("Items", "GetCoin", "ReceivedCoin");
                    instance.coinSpine.getAnimationState().clearListeners();
                    instance.coinSpine.remove();
                    hide();
                }
            }
        });
        // endgame is true unless the saved mode is 7, 3 or 4; when it is false, the score fields
        // are sent as 0. Play time is divided by 60 and rounded up, so 125 becomes 3.
        boolean endgame = previousState != 7 && previousState != 3 && previousState != 4;
        MainGame.getPlatform().logCoinEvent("Coin", "shopCoin", 200, "Video", "coinShop", GameStorage.getInstance().getHammerNum(), GameStorage.getInstance().getCoin(), "v2.5", endgame, endgame ? GameStorage.getInstance().getPTS() : 0, endgame ? (float)MathUtils.ceil(GameStorage.getInstance().getPlayTime()/60f) : 0, endgame ? GameStorage.getInstance().getCurrentScore() : 0, endgame ? GameStorage.getInstance().getMaxScore() : 0, endgame ? GameStorage.getInstance().getMaxCardValue() : 0);
    }

    /**
     * Returns without doing anything in mode 10 or while a panel exists. Otherwise it disables a
     * closeBt under stage, counts the shop impression, saves the mode and switches to 10 before
     * attaching the panel on top.
     */
    public static void show(Group stage, boolean gameplayHelp) {
        if (MainGame.getGameMode() == 10) return;
        if (instance != null) return;
        GameStorage.getInstance().incrementCoinShopShow();
        Actor a = stage.findActor("closeBt");
        if (a != null) {
            a.setTouchable(Touchable.disabled);
        }
        if (instance == null) {
            instance = new CoinPanel();
        }
        MainGame.getPlatform().logEvent("Items", "GetCoin", "ClickCoin");
        previousState = (byte)MainGame.getGameMode();
        MainGame.setGameMode((byte) 10);
        stage.addActor(instance.root);
        instance.root.toFront();
        CoinCounter.getInstance().updateLabel(instance.coinLabel);
        PanelAnimations.showPanelWithInputLock(instance.root);
        // With gameplayHelp, the saved mode is overwritten with 5, so hide always returns to mode
        // 5. The game screen's coin widgets are also hidden.
        if (gameplayHelp) {
            previousState = 5;
            instance.root.toFront();
            GameScreen.setCoinWidgetsVisible(false);
        }
        // 0.2 seconds after opening, the intro clip plays once. Its completion handler switches to
        // the looping qian2 clip. The instance checks cover a hide that arrives in between.
        instance.root.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.coinSpine.getAnimationState().clearListeners();
                    instance.coinSpine.getAnimationState().setAnimation(0, "qian", false);
                    instance.coinSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry entry) {
                            super.complete(entry);
                            if (instance != null) {
                                instance.coinSpine.getAnimationState().clearListeners();
                                instance.coinSpine.getAnimationState().setAnimation(0, "qian2", true);
                            }
                        }
                    });
                }
            }
        })));
        // After the open animation, the badge and number fade from the transparent state set in
        // the constructor to opaque over 0.15 seconds.
        instance.root.addAction(Actions.after(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (instance != null) {
                    instance.root.findActor("coinBg2").addAction(Actions.alpha(1f, 0.15f));
                    instance.root.findActor("coinNum").addAction(Actions.alpha(1f, 0.15f));
                }
            }
        })));
    }
}
