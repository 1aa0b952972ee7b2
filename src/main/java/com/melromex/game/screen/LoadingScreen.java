/*
 * Shows a loading screen while the game's assets load, then switches to the menu. The constructor
 * builds the UI from an editor layout, swaps the static bar image for a LoadingActor that draws
 * the same texture region, and chains logo Spine animations. show() starts loading, and each
 * render() shows the smaller of real asset progress and elapsed time over minDuration, so the bar
 * cannot reach full before 4.5 seconds. Once loading is done and that time has passed, the UI
 * fades out and MenuScreen is set on a later frame, then the loading-screen assets are unloaded.
 */
package com.melromex.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.esotericsoftware.spine.AnimationState;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.LoadingActor;
import com.melromex.game.screen.base.BaseScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.stage.ShipeiStage;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.FontUtils;
import com.melromex.game.utils.PreferencesUtil;

import java.util.Random;

public class LoadingScreen extends BaseScreen {

    private Image progressBar;
    private MySpineActor logoSpine;
    private float elapsedTime;//在render中累加时间
    private boolean loadFinished;//防止多次加载完成
    private Label progressLabel;
    private LoadingActor loadingActor;
    private float minDuration;//加载界面最短显示时间(秒)
    Group uiGroup;
    private Label loadingLabel;

    public LoadingScreen() {
        super(new ShipeiStage(MainGame.getViewport(), MainGame.getBatch()));
        MainGame.setGameState(GameState.loadingState);
        uiGroup = AssetsUtils.getInstance().getManagerUIEditor("res/loadingScreen_11.json").createGroup();
        stage.addActor(uiGroup);
        progressBar = (Image) uiGroup.findActor("bar");
        logoSpine = new MySpineActor(MainGame.getSmr(), "spine/ad/logo_gai.json");
        uiGroup.addActor(logoSpine);
        logoSpine.setY(logoSpine.getY() - MainGame.getViewport().getModY());
        logoSpine.setPosition(360, 820);
        logoSpine.getAnimationState().setAnimation(0, "loading1", false);
        // Runs only once: when the one-shot intro finishes, it removes every listener on the state
        // and loops loading2.
        logoSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                logoSpine.getAnimationState().clearListeners();
                logoSpine.getAnimationState().setAnimation(0, "loading2", true);
            }
        });
        // Assumes the bar's drawable is a TextureRegionDrawable; the region is passed to
        // LoadingActor.
        TextureRegion region = ((TextureRegionDrawable) progressBar.getDrawable()).getRegion();
        loadingActor = new LoadingActor(region);
        uiGroup.addActor(loadingActor);
        // LoadingActor takes the bar's bounds, and the original image is then removed so only the
        // actor draws it.
        loadingActor.setSize(progressBar.getWidth(), progressBar.getHeight());
        loadingActor.setPosition(progressBar.getX(), progressBar.getY());
        progressBar.remove();
        progressLabel = (Label) uiGroup.findActor("numP");
        progressLabel.toFront();//防止进度条遮挡百分比文字
        loadingLabel = (Label) uiGroup.findActor("loadingFont");
        FontUtils.wordSpacingChange(loadingLabel, 0);
        minDuration = 4.5f;
        uiGroup.findActor("tuceng_28").setScale(((ShipeiStage) stage).getModScale());
        // Moves the logo up by the absolute viewport offset, after the fixed position above.
        logoSpine.setY(logoSpine.getY() + Math.abs(MainGame.getViewport().getModY()));
        Group tipsGroup = (Group) uiGroup.findActor("tips");
        if (tipsGroup != null) {
            tipsGroup.setY(tipsGroup.getY() - Math.abs(MainGame.getViewport().getModY()));
            // Counts 1 to 7 show the tip whose actor name is that number, e.g. 3 shows "3"; higher
            // counts pick one of "1" to "7" at random, since nextInt(7)+1 is in 1..7.
            int loadingTimes = PreferencesUtil.getInstance().getLoadingTimes();
            if (loadingTimes <= 7) {
                tipsGroup.findActor(loadingTimes + "").setVisible(true);
            } else {
                tipsGroup.findActor((new Random().nextInt(7) + 1) + "").setVisible(true);
            }
        }
        // State 0 is logged once, then set to 1 so later launches skip the event.
        if (PreferencesUtil.getInstance().getPlayerState() == 0) {
            MainGame.getDoodleHelper().flurry("EnterGame", "Player", "LoadingCount");
            PreferencesUtil.getInstance().putPlayerState(1);
        }
    }

    @Override
    public void show() {
        AssetsUtils.getInstance().loadAllResources();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        elapsedTime += delta;
        float progress = AssetsUtils.getManager().getProgress();//资源加载进度0~1
        // Example: 1.5 s elapsed gives 1.5/4.5 = 0.33; if assets are at 0.9, the bar shows 0.33
        // and the label "33%".
        float timeProgress = elapsedTime / minDuration;
        if (timeProgress < progress) {
            progress = timeProgress;
        }
        loadingActor.setTextureRegionLength(progress);
        // The int cast truncates, so 0.999 shows "99%".
        progressLabel.setText((int) (progress * 100) + "%");
        stage.draw();
        // update() advances asset loading each frame and returns true when done; it runs before
        // the time check, so loading continues during the minimum duration. loadFinished stops
        // this block from running twice.
        if (!loadFinished && AssetsUtils.getManager().update() && elapsedTime > minDuration) {
            loadFinished = true;
            String[] actors = {"zu_32", "loadingFont", "numP", "bar"};
            for (String actorName : actors) {
                Actor actor = uiGroup.findActor(actorName);
                // The null check skips names not in the group, such as "bar", which was removed in
                // the constructor.
                if (actor != null) {
                    actor.addAction(Actions.delay(0.3f, Actions.alpha(0, 0.1f)));
                }
            }
            loadingActor.addAction(Actions.delay(0.3f, Actions.alpha(0, 0.1f)));
            logoSpine.getAnimationState().setAnimation(0, "loading3", false);
            // 0.2 s after loading3 starts, the whole group fades over 0.3 s.
            logoSpine.addAction(Actions.delay(0.2f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    uiGroup.addAction(Actions.alpha(0f, 0.3f, Interpolation.pow2Out));
                    // after() waits for the group's current actions, including the fade, before
                    // changing screen.
                    uiGroup.addAction(Actions.after(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Posting defers the screen change until after the current frame's
                            // stage update.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MenuScreen screen = new MenuScreen();
                                    screen.addOpenActions();
                                    game.setScreen(screen);
                                    Gdx.app.log(LoadingScreen.class.getSimpleName(), "资源加载结束");
                                    // Unloading happens only after the menu screen is set.
                                    AssetsUtils.getInstance().unLoadLoadingResources();//加载完后卸载加载界面所需的资源
                                }
                            });
                        }
                    })));
                }
            })));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
