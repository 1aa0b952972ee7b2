/*
 * Checks BlockGenerateTool's difficulty rules against the "dropNum" preferences the game stores.
 * Each test writes keys such as PTS, interveneWeight, currentScore, controlMaxScore and cell
 * values, commits them, then reads the tool's static results. setUp routes libGDX preferences to
 * Robolectric's store through NumberGenerateUtilTest.usePreferences, and tearDown calls
 * PreferencesUtil.dispose so no state carries into the next test.
 */
package com.melromex.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.melromex.game.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The difficulty control behind the next number, read from the game's stored history. */
@RunWith(RobolectricTestRunner.class)
public class BlockGenerateToolTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // This is the same store the proxy hands to the game, so every commit below is what
        // BlockGenerateTool reads.
        prefs = NumberGenerateUtilTest.usePreferences();
    }

    @After
    public void tearDown() {
        PreferencesUtil.dispose();
    }

    @Test
    public void levelAndIndexFollowTheStoredHistory() {
        // With PTS 3 and no stored interveneWeight, getX1 gives 2; the two cases after it show it
        // following PTS and the 'p'-separated weight fields, down to -2.
        prefs.edit().putInt("PTS", 3).commit();
        assertEquals("fresh weight", 2, BlockGenerateTool.getX1());
        prefs.edit().putInt("PTS", 8).putString("interveneWeight", "512p0p0p0p5").commit();
        assertEquals(0, BlockGenerateTool.getX1());
        prefs.edit().putInt("PTS", 10).putString("interveneWeight", "512p1p1p0p2").commit();
        assertEquals("at least -2", -2, BlockGenerateTool.getX1());

        // With no card-value keys stored, getIndex is 0 and getMaxCardVal takes the 512 at the
        // head of the stored weight.
        assertEquals(0, BlockGenerateTool.getIndex());
        assertEquals(512, BlockGenerateTool.getMaxCardVal());
        // Counts stored under the keys "1024", "2048" and "4096" move the index to 2 and rewrite
        // the weight around 4096, with its last field set to 10.
        prefs.edit().putInt("1024", 1).putInt("2048", 2).putInt("4096", 1).commit();
        assertEquals(2, BlockGenerateTool.getIndex());
        assertEquals("a new biggest card resets the weight", "4096p0p0p0p10", prefs.getString("interveneWeight", ""));
    }

    /** A finished game counts toward the weight of the biggest card on the board, wherever it lies. */
    @Test
    public void aFinishedGameCountsTowardTheWeight() {
        // Key "40" is row 4, column 0 of the stored board, holding an 8 that equals the weight's
        // card; score 100 equals the best and stays under the control score 900.
        prefs.edit().putInt("PTS", 5).putString("interveneWeight", "8p0p0p0p5").putInt("controlMaxScore", 900)
                .putInt("currentScore", 100).putInt("maxScore", 100).putInt("40", 8).commit();
        BlockGenerateTool.updateInterveneWeight();
        assertEquals("a low score that reaches the best", "8p1p0p1p5", prefs.getString("interveneWeight", ""));
        // Key "41" adds a 16 beside it; since 16 is above the weight's 8, the weight restarts at
        // 16 with its middle counts zeroed and its last field kept at 5.
        prefs.edit().putInt("41", 16).commit();
        BlockGenerateTool.updateInterveneWeight();
        assertEquals("a bigger card starts the count again", "16p0p0p0p5", prefs.getString("interveneWeight", ""));
    }

    @Test
    public void difficultyAndChancesFollowTheScoreAgainstTheControlScore() {
        prefs.edit().putInt("controlMaxScore", 900).commit();
        // With control score 900, the pairs 299 and 300 show a boundary between Easy1 and Easy2 at
        // 300; 600, 900 and 1100 give Hard, Random and ForceEnd.
        String[] levels = {"Easy1", "Easy2", "Hard", "Random", "ForceEnd"};
        int[] scores = {299, 300, 600, 900, 1100};
        for (int i = 0; i < scores.length; i++) {
            prefs.edit().putInt("currentScore", scores[i]).commit();
            assertEquals(levels[i], BlockGenerateTool.getDifficultyLevel());
        }

        SharedPreferences.Editor cards = prefs.edit().putInt("currentScore", 100);
        // Key i/5 + "" + i%5 is row then column, so i from 0 to 12 fills rows 0 and 1 and cells
        // "20", "21" and "22".
        for (int i = 0; i < 13; i++) cards.putInt(i / 5 + "" + i % 5, 2);
        cards.commit();
        assertTrue("13 stored cards reach x1 + 11", BlockGenerateTool.willIntervene(0));
        prefs.edit().putInt("currentScore", 901).commit();
        assertFalse("not above the control score", BlockGenerateTool.willIntervene(0));
        // Zeroing "22", the thirteenth card, leaves 12, one short of the threshold.
        prefs.edit().putInt("currentScore", 100).putInt("22", 0).commit();
        assertFalse(BlockGenerateTool.willIntervene(0));

        // The results are expected to stay within 0 to 1: 0.65 and 0.6 show a floor and a ceiling,
        // and the other cases land at 1, 0.2 and 0.
        prefs.edit().putInt("currentScore", 0).commit();
        assertEquals("low score, many cards", 1f, BlockGenerateTool.getChance2_4(512, 1, 0, 0, 24), 1e-6f);
        assertEquals(1f, BlockGenerateTool.getChance2_4(512, 3, 0, 1, 20), 1e-6f);
        assertEquals("simple chance at least 0.65", 0.65f, BlockGenerateTool.getChance2_4(512, 0, 0, 5, 20), 1e-6f);
        assertEquals("complex chance at most 0.6", 0.6f, BlockGenerateTool.getChance2_4(512, 0, 10, 1, 10), 1e-6f);
        assertEquals(0.2f, BlockGenerateTool.getChance2_4(512, 0, 1, 0, 10), 1e-6f);
        assertEquals(0f, BlockGenerateTool.getChance2_4(512, 0, 0, 3, 10), 1e-6f);
    }
}
