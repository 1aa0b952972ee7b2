package com.melromex.game.dialog;

import util.text.format.NumberFormatter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.GameStorage;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;

public class RecordDialog {
    Group record1Panel;
    Group record2Panel;

    /**
     * Holds the game mode that was active before the record dialog switched it to 9, restored by
     * release.
     */
    private static byte savedState;
    private static RecordDialog instance;

    private RecordDialog() {

        record1Panel = ResourceManager.getInstance().loadUi("res/record1_14.json").createGroup();
        record2Panel = ResourceManager.getInstance().loadUi("res/record2_15.json").createGroup();


        record1Panel.setVisible(false);
        record2Panel.setVisible(false);

        //3. bind listeners
        //3.0 close
        Actor closeBtA = record1Panel.findActor("closeBt");
        Actor closeBtB = record2Panel.findActor("closeBt");

        Actor recordA = record2Panel.findActor("score");
        Actor recordB = record1Panel.findActor("collection");

        recordA.clear();
        recordB.clear();

        Actor touchRegionA = new Actor();
        Actor touchRegionB = new Actor();

        // Invisible touch regions match the label bounds and are scaled about their centre to
        // enlarge the tap area; the labels' own listeners are cleared beforehand.
        touchRegionA.setSize(recordA.getWidth(), recordA.getHeight());
        touchRegionA.setPosition(recordA.getX(), recordA.getY(), Align.bottomLeft);
        touchRegionA.setOrigin(Align.center);
        //1.6 x 2.6
        touchRegionA.setScale(1.6f, 2.6f);


        touchRegionB.setSize(recordB.getWidth(), recordB.getHeight());
        touchRegionB.setPosition(recordB.getX(), recordB.getY(), Align.bottomLeft);
        touchRegionB.setOrigin(Align.center);
        //1.3 x 2.6
        touchRegionB.setScale(1.3f, 2.6f);


        record2Panel.addActor(touchRegionA);
        record1Panel.addActor(touchRegionB);


        recordB.setTouchable(Touchable.enabled);
        recordA.setTouchable(Touchable.enabled);


        closeBtA.setTouchable(Touchable.enabled);
        closeBtB.setTouchable(Touchable.enabled);

        // Tapping the score region on the second panel swaps to the first, and tapping the
        // collection region on the first swaps to the second.
        touchRegionA.addListener(new SwapToFirstPanel(this, recordA));
        touchRegionB.addListener(new SwapToSecondPanel(this, recordB));
        closeBtA.addListener(new CloseIconButton(this, record1Panel.findActor("closeTopBg")));
        closeBtB.addListener(new CloseImageListener(this, record2Panel.findActor("closeTopBg")));


        // 窗口的背景图像调整
        Actor background = record1Panel.findActor("bg");
        background.setScale(MainGame.getPortraitViewport().getScale());

        Actor background2 = record2Panel.findActor("bg");
        background2.setScale(MainGame.getPortraitViewport().getScale());
    }

    public static void release() {
        // The saved mode is restored even when no instance exists.
        MainGame.setGameMode(savedState);

        if (instance != null) {
            PanelAnimations.hideCoinPanelInstant(instance.record2Panel);
            PanelAnimations.hideCoinPanelInstant(instance.record1Panel);
        }

        instance = null;
        ResourceManager.getInstance();
        ResourceManager.getInstance();
    }

    public static void show(Group parent) {
        // Mode 9 marks the dialog as open, so a second show while it is up does nothing and does
        // not overwrite the saved mode.
        if (MainGame.getGameMode() == 9)
            return;

        if (instance == null) {
            instance = new RecordDialog();
        }

        // The current mode is saved before being set to 9; release puts it back.
        savedState = (byte) MainGame.getGameMode();
        MainGame.setGameMode((byte) 9);

        parent.addActor(instance.record1Panel);
        PanelAnimations.showPanelFadeIn(instance.record1Panel);


        Label playTimesLabel = (Label) instance.record1Panel.findActor("playedNums");
        Label bestScoreLabel = (Label) instance.record1Panel.findActor("bestScore");
        playTimesLabel.setText("" + GameStorage.getInstance().getPTS());
        bestScoreLabel.setText(NumberFormatter.format(GameStorage.getInstance().getMaxScore()));
        // Fills one label per power of two from 1024 to 262144, which is 9 labels named like
        // "1024Num".
        for (int c = 1024; c <= 262144; c *= 2) {
            Label numLabel = (Label) instance.record2Panel.findActor(c + "Num");
            numLabel.setText("" + GameStorage.getInstance().getStoredCount(c));

        }

        ((PlatformBridge) MainGame.getPlatform()).logEvent("Setting", "CheckData", "dataShow");

    }

}
