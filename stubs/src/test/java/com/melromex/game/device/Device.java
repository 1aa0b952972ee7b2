// Device stand-in (the phone's screen, GL thread and touch screen), not game code. It starts an
// activity with Robolectric from the manifest (the application first), plays the GL thread in
// real time on a 720x1280 surface, taps and presses Back, and says what the screen shows.
package com.melromex.game.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.popup.*;
import com.melromex.game.screen.base.BaseScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Device {
    public static final int WIDTH = 720, HEIGHT = 1280;
    public final AndroidApplication activity;
    /** Drives the activity's life (pause, stop, restart, resume, destroy) as the phone does. */
    public final ActivityController<? extends AndroidApplication> controller;
    private final AndroidGraphics graphics;
    /** The GL the GL thread hands to the renderer: it only tells its version. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
                    : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
    private long lastFrame = System.nanoTime();

    public Device(Class<? extends AndroidApplication> activityClass) {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi"); // 720x1280 pixels
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        waitFor(0.1f);
    }

    /** Plays frames in real time for the given seconds, running the main looper between them. */
    public void waitFor(float seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            graphics.onDrawFrame(gl);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
            lastFrame = now;
            try { Thread.sleep(16); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.nanoTime() < end);
    }

    /** Taps the centre of the topmost visible actor with this name on the current screen. */
    public void tap(String name) {
        Actor actor = actor(name);
        if (actor == null) throw new IllegalArgumentException("no actor named " + name + " on the screen");
        touch(stage(), actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    }

    /** The topmost visible actor with this name on the current screen, else any with it, else null. */
    public Actor actor(String name) {
        Stage stage = stage();
        Actor actor = stage == null ? null : find(stage.getRoot(), name);
        return actor == null && stage != null ? stage.getRoot().findActor(name) : actor;
    }

    /** The text of the label with this name on the current screen. */
    public String text(String name) {
        return ((Label) actor(name)).getText().toString();
    }

    /** Taps a point of the 720x1280 design space (y up, as in the layouts). */
    public void tap(float x, float y) {
        Stage stage = stage();
        touch(stage, stage == null ? new Vector2(x, y) : stage.getRoot().localToStageCoordinates(new Vector2(x, y)));
    }

    /** Drags from one point of the 720x1280 design space to another (y up): down, five moves, up. */
    public void drag(float x1, float y1, float x2, float y2) {
        Stage stage = stage();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            float f = Math.min(i, 5) / 5f;
            Vector2 p = stage.stageToScreenCoordinates(stage.getRoot().localToStageCoordinates(
                    new Vector2(x1 + (x2 - x1) * f, y1 + (y2 - y1) * f)));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
            graphics.getView().dispatchTouchEvent(event);
            event.recycle();
            waitFor(action == MotionEvent.ACTION_UP ? 0.5f : 0.05f);
        }
    }

    public void back() {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            waitFor(action == KeyEvent.ACTION_DOWN ? 0.1f : 0.5f);
        }
    }

    private void touch(Stage stage, Vector2 point) {
        Vector2 p = stage == null ? new Vector2(point.x, HEIGHT - point.y) : stage.stageToScreenCoordinates(point);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
            graphics.getView().dispatchTouchEvent(event);
            event.recycle();
            waitFor(action == MotionEvent.ACTION_DOWN ? 0.1f : 0.5f);
        }
    }

    private static Actor find(Group group, String name) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = group.getChildren().get(i);
            Actor found = !child.isVisible() ? null : name.equals(child.getName()) ? child
                    : child instanceof Group ? find((Group) child, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    public static Stage stage() {
        Screen screen = MainGame.getGame().getScreen();
        return screen instanceof BaseScreen ? ((BaseScreen) screen).getStage() : null;
    }

    /** The screen, the GameState, the popups open and the visible labels with their text. */
    public String describe() {
        Screen screen = MainGame.getGame().getScreen();
        List<String> popups = new ArrayList<>();
        if (ReadyPopup.isOpen()) popups.add("ReadyPopup");
        if (PausePopup.isOpen()) popups.add("PausePopup");
        if (FirstUnlockPopup.isOpen()) popups.add("FirstUnlockPopup");
        if (NextNumUnlockPopup.isOpen()) popups.add("NextNumUnlockPopup");
        if (GainHammerPopup.isOpen()) popups.add("GainHammerPopup");
        if (RewardBigNumPopup.isOpen()) popups.add("RewardBigNumPopup");
        if (RevivePopup.isOpen()) popups.add("RevivePopup");
        if (GameOverPopup.isOpen()) popups.add("GameOverPopup");
        if (MedalPopup.isOpen()) popups.add("MedalPopup");
        StringBuilder s = new StringBuilder("screen: " + (screen == null ? null : screen.getClass().getSimpleName())
                + "  state: " + stateName(MainGame.getGameState()) + "  popups: " + popups + "\n  labels:");
        Stage stage = stage();
        if (stage != null) for (Actor actor : stage.getActors()) labels(actor, s);
        return s.toString();
    }

    private static void labels(Actor actor, StringBuilder s) {
        if (!actor.isVisible()) return;
        if (actor instanceof Label) s.append(' ').append(actor.getName()).append("=\"").append(((Label) actor).getText()).append('"');
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) labels(child, s);
    }

    private static String stateName(int state) {
        for (Field field : GameState.class.getFields()) {
            try {
                if (field.getByte(null) == state) return field.getName();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return String.valueOf(state);
    }
}
