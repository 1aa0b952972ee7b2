/*
 * Checks how NumberGenerateUtil picks the next card from a DataModel and the "dropNum"
 * preferences. A generator hands out the number it last showed as next and then draws a new one.
 * Draws are expected to be powers of two whose range widens with the biggest card on the board.
 * Under control above the control score, the draw avoids the values on the column tops.
 * usePreferences lets PreferencesUtil work without the game running and is shared with
 * BlockGenerateToolTest.
 */
package com.melromex.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.melromex.game.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.TreeSet;

/** How the next number is drawn; its rules read the game's stored preferences (PreferencesUtil). */
@RunWith(RobolectricTestRunner.class)
public class NumberGenerateUtilTest {

    /** The stored preferences the game reads, through libGDX's Android preferences, without starting the game. */
    static SharedPreferences usePreferences() {
        // The proxy answers only getPreferences, wrapping the Robolectric SharedPreferences of the
        // requested name in AndroidPreferences; every other Application method returns null.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences((String) args[0], Context.MODE_PRIVATE))
                        : null);
        // PreferencesUtil is disposed here and after each test, so nothing it held from an earlier
        // test is read through the new proxy.
        PreferencesUtil.dispose();
        // This is the same name the game opens, so edits to this object are what the game sees.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dropNum", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = usePreferences();
    }

    @After
    public void tearDown() {
        PreferencesUtil.dispose();
    }

    @Test
    public void handsOutTheShownNextAndDrawsPowersOfTwoByTheBiggestCard() {
        DataModel model = new DataModel();
        NumberGenerateUtil generator = new NumberGenerateUtil(model);
        // A number set as next is the one the following generateNum returns, whatever the draw
        // would be.
        generator.setNextNum(16);
        assertEquals("the number shown as next is the one that falls", 16, generator.generateNum());
        assertEquals(Set.of(2, 4, 8, 16, 32), draws(generator, 300));

        // A 2048 at the bottom left widens the draws from the 2–32 seen on the empty board to
        // 2–128.
        model.getData()[0][0] = 2048;
        Set<Integer> draws = draws(generator, 400);
        assertEquals(Set.of(2, 4, 8, 16, 32, 64, 128), draws);
    }

    @Test
    public void whileControlledAndAboveTheControlScoreAvoidsTheColumnTops() {
        // helloPlayer plus a current score far above a best of 0 puts the generator under control;
        // init then stores a control score of 8000.
        prefs.edit().putBoolean("helloPlayer", true).putInt("currentScore", 10000).putInt("maxScore", 0).commit();
        DataModel model = new DataModel();
        model.setData(DataModelTest.board(
                new int[] {0, 0, 0, 0, 64},
                new int[] {2, 4, 8, 16, 32},
                new int[] {128, 256, 128, 256, 128},
                new int[] {512, 64, 512, 64, 512}));
        NumberGenerateUtil generator = new NumberGenerateUtil(model);
        generator.init();
        assertEquals("control score at least 8000", 8000, prefs.getInt("controlMaxScore", 0));
        for (int i = 0; i < 20; i++) {
            generator.setNextNum(2);
            assertEquals(2, generator.generateNum());
            // The column tops are 2, 4, 8, 16 and 64, and every one of the 20 draws is 32, the
            // only power of two offered that is not on a top.
            assertEquals("2, 4, 8, 16 and 64 top the columns", 32, generator.getNextNum());
        }
    }

    /**
     * Each round checks that generateNum returns the number shown before it, then records the new
     * next; the TreeSet keeps the distinct values sorted for the failure message.
     */
    private static Set<Integer> draws(NumberGenerateUtil generator, int n) {
        Set<Integer> values = new TreeSet<>();
        for (int i = 0; i < n; i++) {
            int next = generator.getNextNum();
            assertEquals(next, generator.generateNum());
            values.add(generator.getNextNum());
        }
        // Every draw must be a single set bit (a power of two) no larger than 128.
        assertTrue(values.toString(), values.stream().allMatch(v -> v <= 128 && Integer.bitCount(v) == 1));
        return values;
    }
}
