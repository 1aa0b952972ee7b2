package com.melromex.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.doodlemobile.helper.s;
import com.melromex.game.MainGame;
import com.melromex.game.PlatformBridge;
import com.melromex.game.animation.ResourceManager;
import com.melromex.game.gameplay.HomeScreen;
import com.qs.ui.plist.PlistAtlas;

public class AdOverlay extends Group {
    private Image adCircle;

    public AdOverlay() {
        // Laid out in a 720x1280 design space, scaled to the viewport plus 20%.
        setSize(720.0f, 1280.0f);
        setOrigin(1);
        setScale(MainGame.getPortraitViewport().getScale() * 1.2f);
        setPosition(getWidth() / 2.0f, getHeight() / 2.0f, 1);
        NinePatch bgPatch = new NinePatch(((PlistAtlas) ResourceManager.getAssetManager().get("res/commonPlist.plist", PlistAtlas.class)).findRegion("commonIma/grayBg"), 1, 1, 1, 1);
        final Actor bg = new Image(bgPatch);
        bg.setSize(720.0f, 1280.0f);
        bg.setOrigin(1);
        bg.setScale(MainGame.getPortraitViewport().getScale());
        this.adCircle = new Image(((PlistAtlas) ResourceManager.getAssetManager().get("res/cardIma.plist", PlistAtlas.class)).findRegion("record2/adcircle"));
        this.adCircle.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, 20);
        this.adCircle.setOrigin(20);
        this.adCircle.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360.0f, 0.5f))));
        addActor(bg);
        addActor(this.adCircle);
        setVisible(false);
    }

    public void show() {
        final AdOverlay self = this;
        setVisible(true);
        this.adCircle.setRotation(0.0f);
        // input is blocked while the overlay spins
        final InputProcessor previousProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(null);
        // After 0.6 s the ad is shown, and 0.3 s later the overlay is removed and the flow
        // continues by game mode.
        this.adCircle.addAction(Actions.sequence(Actions.rotateBy(-120.0f, 0.6f), Actions.run(new Runnable() {
            @Override
            public void run() {
                ((PlatformBridge) MainGame.getPlatform()).showBannerAd("show", "insert", "NULL");
                s.r();
                ((PlatformBridge) MainGame.getPlatform()).logEvent("View", "Ads_show", "Ads_normal");
            }
        }), Actions.rotateBy(-120.0f, 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                self.setVisible(false);
                self.remove();
                if (Gdx.input.getInputProcessor() == null) {
                    Gdx.input.setInputProcessor(previousProcessor);
                }
                // Mode 15 or an active AdFlow takes priority over the mode-specific branches
                // below.
                if (MainGame.getGameMode() == 15 || AdFlow.isActive()) {
                    AdFlow.proceed();
                } else if (MainGame.getGameMode() == (byte) 7) {
                    Screen currentScreen = MainGame.getInstance().getScreen();
                    if (currentScreen instanceof HomeScreen) {
                        ((HomeScreen) currentScreen).getStage().addAction(Actions.run(new OpenShopScreenTask(self)));
                    }
                } else if (MainGame.getGameMode() == (byte) 5) {
                    PauseDialog.dismissAnimated();
                } else if (MainGame.getGameMode() == (byte) 3 || MainGame.getGameMode() == (byte) 4) {
                    GameOverPanel.resumeGame();
                } else if (MainGame.getGameMode() == (byte) 16) {
                    PauseDialog.restart();
                }
            }
        })));
    }
}
