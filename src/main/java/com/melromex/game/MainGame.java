/*
 * Runs the libGDX game. create builds two viewports, a CPU polygon batch and a Spine skeleton
 * renderer, then queues the loading screen onto the render thread. Other code reaches these shared
 * objects, the game state byte, the vibrate flag and the platform helper through static getters
 * that look up the running application listener. setScreen disposes the outgoing screen and starts
 * the menu logo animation. render clears to black, draws the current screen and shows the banner
 * ad once.
 */
package com.melromex.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.CpuPolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.melromex.game.music.SoundPlayer;
import com.melromex.game.popup.PausePopup;
import com.melromex.game.popup.ReadyPopup;
import com.melromex.game.screen.LoadingScreen;
import com.melromex.game.screen.MenuScreen;
import com.melromex.game.spine.MySpineActor;
import com.melromex.game.stage.ShipeiExtendViewport;
import com.melromex.game.utils.AssetsUtils;
import com.melromex.game.utils.PreferencesUtil;

public class MainGame extends Game {
	private ShipeiExtendViewport mainViewport;
	private ShipeiExtendViewport changeViewport;//当mainViewport的modY偏移较大时替代mainViewport使用
	
	private PolygonSpriteBatch spriteBatch;
	private SkeletonRenderer skeletonRenderer;

	private boolean ready;
	/**
	 * Written by setGameState and read by render's loading check; volatile, so a write from any
	 * thread is seen by the next read.
	 */
	private volatile byte gameState;
	private boolean allowVibrate;
	private boolean bannerShown;
	private DoodleHelper doodleHelper;
	

	public MainGame(DoodleHelper doodleHelper) {
		this.doodleHelper = doodleHelper;
	}

	@Override
	public void create() {
		// Releases what an earlier create left behind: batch, screen, popups, assets and
		// preferences. On a first run spriteBatch and screen are still null, so their steps are
		// skipped.
		dispose();

		mainViewport = new ShipeiExtendViewport(720f, 1280f);
		changeViewport = new ShipeiExtendViewport(720f, 1280f);
		// Lays this viewport out for a 720 by 1520 screen with the camera centred, giving the
		// taller layout that getChangeViewport returns when mainViewport's modY passes 20 in
		// either direction.
		changeViewport.update(720, 1520, true);
		
		spriteBatch = new CpuPolygonSpriteBatch();
		skeletonRenderer = new SkeletonRenderer();
		
		ready=false;
		final MainGame game=this;
		// Runs after create returns, on the render thread, so the sound player and vibrate flag
		// below are set before the loading screen exists.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				AssetsUtils.getInstance().loadLoading();
				LoadingScreen screen = new LoadingScreen();
				game.setScreen(screen);
			}
		});

		SoundPlayer.init(false, PreferencesUtil.getInstance().allowSound());
		// 捕获返回键
		Gdx.input.setCatchBackKey(true);

		allowVibrate = PreferencesUtil.getInstance().allowVibrate();
	}

	public static ShipeiExtendViewport getViewport() {
		return getGame().mainViewport;
	}

	public static ShipeiExtendViewport getChangeViewport() {
		if(Math.abs(getGame().mainViewport.getModY())>20f){
			return getGame().changeViewport;
		}
		return getGame().mainViewport;
	}

	public static PolygonSpriteBatch getBatch() {
		return getGame().spriteBatch;
	}

	public static SkeletonRenderer getSmr() {
		return getGame().skeletonRenderer;
	}

	@Override
	public void setScreen(Screen screen) {
		final Screen old = getScreen();
		if (old != null) {
			// Applies only when a previous screen exists, so a MenuScreen set as the very first
			// screen keeps its logo animation untouched.
			if(screen instanceof MenuScreen){
				final MySpineActor logoSpine = ((MenuScreen) screen).getLogoSpine();
				// Clears earlier listeners first so repeated returns to the menu do not stack
				// callbacks.
				logoSpine.getAnimationState().clearListeners();
				logoSpine.getAnimationState().setAnimation(0, "logo1", false);
				logoSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
					@Override
					public void complete(AnimationState.TrackEntry entry) {
						super.complete(entry);
						// Removing the listener inside complete makes it fire once: logo1 plays a
						// single time, then logo2 loops with no further callback.
						logoSpine.getAnimationState().clearListeners();
						logoSpine.getAnimationState().setAnimation(0, "logo2", true);
					}
				});
			}
			// The old screen is disposed before super.setScreen, which then calls hide on it and
			// show and resize on the new one.
			old.dispose();
		}
		super.setScreen(screen);
	}

	public static void setGameState(byte gameState) {
		getGame().gameState = gameState;
	}

	public static int getGameState() {
		return getGame().gameState;
	}

	@Override
	public synchronized void render() {
		Gdx.gl.glClearColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, Color.BLACK.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		super.render();

		// The banner appears at most once per game instance, on the first frame where play times
		// is non-zero and the state is not loadingState; bannerShown is not reset in create.
		if (PreferencesUtil.getInstance().getPlayTimes()!=0&&!bannerShown&&getGameState()!=GameState.loadingState){
			doodleHelper.showBanner(true);
            bannerShown=true;
			getDoodleHelper().adShow("show","banner","NULL");
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		PreferencesUtil.dispose();
		if (screen != null) {
			screen.dispose();
		}
		PausePopup.closeNow();
		ReadyPopup.close();
		AssetsUtils.getInstance().dispose();
		if (spriteBatch != null) {
			spriteBatch.dispose();
		}
	}

	public static void setVibrateState(boolean allowVibrate) {
		getGame().allowVibrate = allowVibrate;
		PreferencesUtil.getInstance().setVibrateState(allowVibrate);
	}
	
	public boolean isAllowVibrate() {
		return allowVibrate;
	}
	
	public static void vibrate(long t) {
		if (getGame().allowVibrate) {
			getDoodleHelper().vibrate(t);
		}
	}

	public static DoodleHelper getDoodleHelper() {
		return getGame().doodleHelper;
	}

	/**
	 * Valid only while the application listener is a MainGame; every static getter here depends on
	 * this cast.
	 */
	public static MainGame getGame() {
		return (MainGame) Gdx.app.getApplicationListener();
	}

}
