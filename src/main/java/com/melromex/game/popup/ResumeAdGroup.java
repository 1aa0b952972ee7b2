/*
 * Puts up a gray full-screen overlay with a spinning circle around an interstitial ad. The
 * constructor builds the overlay hidden. start shows it, blocks input and shows the ad after 0.6 s
 * of rotation. 0.3 s later it removes the overlay, restores the earlier input processor and
 * resumes the flow the current GameState calls for: closing the big-number reward popup, opening a
 * GameScreen from the menu, closing the pause popup, returning to the game-over popup, or
 * restarting. The group must be acting on a stage for the timed sequence to run.
 */
package com.melromex.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.screen.GameScreen;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.utils.AssetsUtils;
import com.qs.ui.plist.PlistAtlas;

public class ResumeAdGroup extends Group {
    private Image adCircle;

    public ResumeAdGroup() {
        setSize(720.0f, 1280.0f);
        setOrigin(1);
        setScale(MainGame.getViewport().getModScale() * 1.2f);
        // Align value 1 is center, so the group's center lands at (360, 640), half of its own
        // 720×1280 size.
        setPosition(getWidth() / 2.0f, getHeight() / 2.0f, 1);
        // The NinePatch keeps 1-pixel edges of the gray region and stretches the rest to fill the
        // 720×1280 background.
        NinePatch bgPatch = new NinePatch(AssetsUtils.getManager().get("res/commonPlist.plist", PlistAtlas.class).findRegion("commonIma/grayBg"), 1, 1, 1, 1);
        final Actor bg = new Image(bgPatch);
        bg.setSize(720.0f, 1280.0f);
        bg.setOrigin(1);
        bg.setScale(MainGame.getViewport().getModScale());
        this.adCircle = new Image(AssetsUtils.getManager().get("res/cardIma.plist", PlistAtlas.class).findRegion("record2/adcircle"));
        // Align 20 is bottom-right in libGDX, so the circle's bottom-right corner sits at the
        // group center and the circle also rotates about that corner.
        this.adCircle.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, 20);
        this.adCircle.setOrigin(20);
        // The circle spins one full clockwise turn every 0.5 s for as long as the actor acts.
        this.adCircle.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360.0f, 0.5f))));
        addActor(bg);
        addActor(this.adCircle);
        setVisible(false);
    }

    public void start() {
        // Kept in a local so the inner Runnable can reach the group, because this inside the
        // Runnable means the Runnable.
        final ResumeAdGroup self = this;
        setVisible(true);
        this.adCircle.setRotation(0.0f);
        // input is blocked while the overlay spins
        final InputProcessor previousProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(null);
        // After 0.6 s the ad is shown, and 0.3 s later the overlay is removed and the flow
        // continues by game state.
        this.adCircle.addAction(Actions.sequence(Actions.rotateBy(-120.0f, 0.6f), Actions.run(new Runnable() {
            @Override
            public void run() {
                MainGame.getDoodleHelper().adShow("show", "insert", "NULL");
                MainGame.getDoodleHelper().showInterstitial();
                MainGame.getDoodleHelper().flurry("View", "Ads_show", "Ads_normal");
            }
        }), Actions.rotateBy(-120.0f, 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                self.setVisible(false);
                self.remove();
                // The old processor is put back only while input is still blocked, so any
                // processor set in the meantime is kept.
                if (Gdx.input.getInputProcessor() == null) {
                    Gdx.input.setInputProcessor(previousProcessor);
                }
                // bigNumState or an open RewardBigNumPopup takes priority over the state-specific
                // branches below.
                if (MainGame.getGameState() == GameState.bigNumState || RewardBigNumPopup.isOpen()) {
                    RewardBigNumPopup.close();
                } else if (MainGame.getGameState() == GameState.menuState) {
                    Screen currentScreen = MainGame.getGame().getScreen();
                    if (currentScreen instanceof MenuScreen) {
                        // Swaps in the game background, then opens a new GameScreen.
                        ((MenuScreen) currentScreen).getStage().addAction(Actions.run(new Runnable() {

                            @Override // Runnable
                            public void run() {
                                // This runs later as a stage action rather than inside the ad
                                // callback.
                                AssetsUtils.getInstance().unLoadMenuBg();
                                MainGame.getGame().setScreen(new GameScreen());
                            }
                        }));
                    }
                } else if (MainGame.getGameState() == GameState.pauseState) {
                    PausePopup.close();
                } else if (MainGame.getGameState() == GameState.gameFail || MainGame.getGameState() == GameState.gameWin) {
                    GameOverPopup.afterTnterstitialAdClosed();
                } else if (MainGame.getGameState() == GameState.retryState) {
                    PausePopup.restartByInterstitialAdClosed();
                }
            }
        })));
    }
}
