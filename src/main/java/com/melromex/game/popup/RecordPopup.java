package com.melromex.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.eventlistener.Button1Listener;
import com.melromex.game.eventlistener.ButtonListener;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.NumberShowUtil;
import com.melromex.game.utils.PopupUtils;
import com.melromex.game.utils.PreferencesUtil;

public class RecordPopup {
    Group record1Panel;
    Group record2Panel;

    /**
     * Holds the game state that was active before the record popup switched it to showDataState,
     * restored by close.
     */
    private static byte savedState;
    private static RecordPopup instance;

    private RecordPopup() {

        record1Panel = AssetsUtils.getInstance().getManagerUIEditor("res/record1_14.json").createGroup();
        record2Panel = AssetsUtils.getInstance().getManagerUIEditor("res/record2_15.json").createGroup();


        record1Panel.setVisible(false);
        record2Panel.setVisible(false);

        //bind listeners
        //close
        Actor closeBtA = record1Panel.findActor("closeBt");
        Actor closeBtB = record2Panel.findActor("closeBt");

        Actor scoreTab = record2Panel.findActor("score");
        Actor collectionTab = record1Panel.findActor("collection");

        scoreTab.clear();
        collectionTab.clear();

        Actor scoreTouchRegion = new Actor();
        Actor collectionTouchRegion = new Actor();

        // Invisible touch regions match the label bounds and are scaled about their centre to
        // enlarge the tap area; the labels' own listeners are cleared beforehand.
        scoreTouchRegion.setSize(scoreTab.getWidth(), scoreTab.getHeight());
        scoreTouchRegion.setPosition(scoreTab.getX(), scoreTab.getY(), Align.bottomLeft);
        scoreTouchRegion.setOrigin(Align.center);
        //1.6 x 2.6
        scoreTouchRegion.setScale(1.6f, 2.6f);


        collectionTouchRegion.setSize(collectionTab.getWidth(), collectionTab.getHeight());
        collectionTouchRegion.setPosition(collectionTab.getX(), collectionTab.getY(), Align.bottomLeft);
        collectionTouchRegion.setOrigin(Align.center);
        //1.3 x 2.6
        collectionTouchRegion.setScale(1.3f, 2.6f);


        record2Panel.addActor(scoreTouchRegion);
        record1Panel.addActor(collectionTouchRegion);


        collectionTab.setTouchable(Touchable.enabled);
        scoreTab.setTouchable(Touchable.enabled);


        closeBtA.setTouchable(Touchable.enabled);
        closeBtB.setTouchable(Touchable.enabled);

        // Tapping the score region on the second panel swaps to the first, and tapping the
        // collection region on the first swaps to the second.
        // Switches the record popup to its first page by swapping which page group is attached.
        scoreTouchRegion.addListener(new ButtonListener() {
            final RecordPopup switcher = RecordPopup.this;
            final Actor target = scoreTab;
            {
                setMessageActor(null, target, null, null);
            }

            @Override
            public void touchUpEffect() {
                switcher.record1Panel.setVisible(true);
                switcher.record2Panel.setVisible(false);
                // The parent is read before remove(), since remove() detaches the page and its parent is
                // then lost.
                Group root = switcher.record2Panel.getParent();
                switcher.record2Panel.remove();
                root.addActor(switcher.record1Panel);

            }
        });
        // Switches the record popup to its second page; the parent of the first page must be read before
        // it is removed.
        collectionTouchRegion.addListener(new ButtonListener() {
            final RecordPopup switcher = RecordPopup.this;
            final Actor target = collectionTab;
            {
                setMessageActor(null, target, null, null);
            }

            @Override
            public void touchUpEffect() {
                switcher.record2Panel.setVisible(true);
                switcher.record1Panel.setVisible(false);
                Group root = switcher.record1Panel.getParent();
                switcher.record1Panel.remove();
                root.addActor(switcher.record2Panel);
            }
        });
        closeBtA.addListener(new Button1Listener(record1Panel.findActor("closeTopBg")) {
            final RecordPopup switcher = RecordPopup.this;
            {
                // Press scaling targets "closeIma" inside the first record page, not the actor passed in.
                setMessageActor(null, switcher.record1Panel.findActor("closeIma"), null, null);
            }

            @Override
            public void touchUpEffect() {
                RecordPopup.close();
            }
        });
        closeBtB.addListener(new Button1Listener(record2Panel.findActor("closeTopBg")) {
            final RecordPopup owner = RecordPopup.this;
            {
                // The press effect targets the owner's "closeIma" actor, so the owner's record2Panel must
                // already contain it.
                setMessageActor(null, owner.record2Panel.findActor("closeIma"), null, null);
            }

            @Override
            public void touchUpEffect () {
                // Closing goes through the static close() rather than through the owner field.
                RecordPopup.close();
            }
        });


        // 窗口的背景图像调整
        Actor background = record1Panel.findActor("bg");
        background.setScale(MainGame.getViewport().getModScale());

        Actor background2 = record2Panel.findActor("bg");
        background2.setScale(MainGame.getViewport().getModScale());
    }

    public static void close() {
        // The saved state is restored even when no instance exists.
        MainGame.setGameState(savedState);

        if (instance != null) {
            PopupUtils.closeScaleAlphaMode(instance.record2Panel);
            PopupUtils.closeScaleAlphaMode(instance.record1Panel);
        }

        instance = null;
        AssetsUtils.getInstance().unloadManagerUIEditor("res/record1_14.json");
        AssetsUtils.getInstance().unloadManagerUIEditor("res/record2_15.json");
    }

    public static void open(Group parent) {
        // showDataState marks the popup as open, so a second open while it is up does nothing and does
        // not overwrite the saved state.
        if (MainGame.getGameState() == GameState.showDataState)
            return;

        if (instance == null) {
            instance = new RecordPopup();
        }

        // The current state is saved before being set to showDataState; close puts it back.
        savedState = (byte) MainGame.getGameState();
        MainGame.setGameState(GameState.showDataState);

        parent.addActor(instance.record1Panel);
        PopupUtils.openMoveModeForRecord(instance.record1Panel);


        Label playTimesLabel = (Label) instance.record1Panel.findActor("playedNums");
        Label bestScoreLabel = (Label) instance.record1Panel.findActor("bestScore");
        playTimesLabel.setText("" + PreferencesUtil.getInstance().getPlayTimes());
        bestScoreLabel.setText(NumberShowUtil.NumberFormat(PreferencesUtil.getInstance().getMaxScore()));
        // Fills one label per power of two from 1024 to 262144, which is 9 labels named like
        // "1024Num".
        for (int c = 1024; c <= 262144; c *= 2) {
            Label numLabel = (Label) instance.record2Panel.findActor(c + "Num");
            numLabel.setText("" + PreferencesUtil.getInstance().getCardNumbers(c));

        }

        MainGame.getDoodleHelper().flurry("Setting", "CheckData", "dataShow");

    }

}
