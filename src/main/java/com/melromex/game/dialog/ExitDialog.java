/*
 * Shows and hides a single exit confirmation panel built from a UI layout file and kept in a
 * static instance. show builds the panel on first use, or when a different parent is given, then
 * attaches it and plays its show animation. hide plays the hide animation and clears the instance
 * once the root's other actions finish. The close and no buttons call hide, and the yes button
 * exits the app. Both show and hide set the game mode.
 */
package com.melromex.game.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melromex.game.MainGame;
import com.melromex.game.animation.PanelAnimations;
import com.melromex.game.animation.ResourceManager;

public class ExitDialog {
    private static ExitDialog instance;
    private Group parent;

    Group root;

    private ExitDialog(Group parent) {
        this.parent = parent;
        this.root = ResourceManager.getInstance().loadUi("res/exit_11.json").createGroup();
        this.root.setVisible(false);
        Actor closeBt = this.root.findActor("closeBt");
        Actor noBt = this.root.findActor("noBt");
        Actor yesBt = this.root.findActor("yesBt");
        closeBt.setTouchable(Touchable.enabled);
        noBt.setTouchable(Touchable.enabled);
        yesBt.setTouchable(Touchable.enabled);
        closeBt.addListener(new ExitCloseListener(this, this.root.findActor("closeTopBg")));
        noBt.addListener(new ExitNoListener(this, this.root.findActor("noTopBg")));
        yesBt.addListener(new ExitYesListener(this, this.root.findActor("yesTopBg")));
        // Only the background is scaled by the portrait viewport's scale.
        this.root.findActor("bg").setScale(MainGame.getPortraitViewport().getScale());
    }

    public static void hide() {
        // The mode is set even when no dialog exists.
        MainGame.setGameMode((byte) 7);
        if (instance != null) {
            PanelAnimations.hideCoinPanelInstant(instance.root);
            instance.root.addAction(Actions.after(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (ExitDialog.instance != null) {
                        ExitDialog.instance = null;
                        ResourceManager.getInstance();
                    }
                }
            })));
        }
    }

    public static void show(Group parent) {
        if (instance == null || parent != instance.parent) {
            instance = new ExitDialog(parent);
        }
        parent.addActor(instance.root);
        PanelAnimations.showPanelWithInputLock(instance.root);
        MainGame.setGameMode((byte) 11);
    }
}
