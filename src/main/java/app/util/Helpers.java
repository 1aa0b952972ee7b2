/*
 * Collects small static helpers for string building, arithmetic, preference counters, actor
 * movement and reading a binder from a parcel. Each is a one-step shortcut whose result follows
 * directly from its arguments, and the class keeps no fields, so no call depends on another.
 */
package app.util;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.doodlemobile.helper.StatsReporter;
import com.google.android.gms.dynamic.IObjectWrapper;

public class Helpers {


    /**
     * Appends value then suffix, then reports the builder's whole content, including anything it
     * held before, as the third argument.
     */
    public static void appendAndReport(StringBuilder builder, int value, String suffix, String reportedMessage, String message) {
        builder.append(value);
        builder.append(suffix);
        StatsReporter.i(reportedMessage, message, builder.toString());
    }

    /**
     * Example: value 5, offset 2, scale 3, base 1 gives (5 - 2) * 3 + 1 = 10.
     */
    public static float mapRange(float value, float offset, float scale, float base) {
        return ((value - offset) * scale) + base;
    }



    /**
     * Both b and b2 are added: x 2, m 3, b 1, b2 4 gives 2 * 3 + 1 + 4 = 11.
     */
    public static float linearEquation(float x, float m, float b, float b2) {
        return (x * m) + b + b2;
    }

    /**
     * Queues moveAction followed by a move of (fromX, fromY) over time on target, but only builds
     * the second move and returns it; the caller must add that one to an actor for it to run.
     */
    public static MoveByAction addMoveSequence(float fromX, float fromY, float time, Interpolation.PowOut pow, MoveByAction moveAction, Actor target,
                                                float nextFromX, float nextFromY, float nextDuration, Interpolation.PowOut powNext) {
        target.addAction(Actions.sequence(moveAction, Actions.moveBy(fromX, fromY, time, pow)));
        return Actions.moveBy(nextFromX, nextFromY, nextDuration, powNext);
    }



    public static StringBuilder startBuilder(String start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder startBuilderWithInt(String start, int mid, String end) {
        return new StringBuilder().append(start).append(mid).append(end);
    }

    public static StringBuilder startBuilderThree(String start, String mid, String end) {
        return new StringBuilder().append(start).append(mid).append(end);
    }

    /**
     * Uses the libGDX StringBuilder, not java.lang.StringBuilder, with the given initial capacity.
     */
    public static com.badlogic.gdx.utils.StringBuilder createCharBuilder(int capacity, char first) {
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder(capacity);
        sb.append(first);
        return sb;
    }

    public static String appendIntAndText(StringBuilder sb, int value, String text) {
        sb.append(value);
        sb.append(text);
        return sb.toString();
    }

    public static String appendTwoTexts(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /**
     * Reads from key but writes to prefName, so the count can move to another entry; libGDX
     * preferences persist only after the caller flushes them.
     */
    public static void incrementPreference(Preferences prefs, String key, int defaultValue, int increment, String prefName) {
        prefs.putInteger(prefName, prefs.getInteger(key, defaultValue) + increment);
    }


    /**
     * Recycles the parcel after reading the binder, so the caller must not touch it afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatWithInt(String a, int b, String c) {
        return a + b + c;
    }

    /**
     * The fragment becomes text through its toString, or the word null if it is null.
     */
    public static String concatFragment(String a, Fragment b, String c) {
        return a + b + c;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Ints are appended as text, not summed: "a", 1, "b", 2 gives "a1b2".
     */
    public static String concatWithInts(String a, int b, String c, int d) {
        return a + b + c + d;
    }

    public static String concatIntSuffix(String base, int value) {
        return base + value;
    }
}
