package com.melromex.game.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the hammer's board (row 0 at the bottom, cards fall toward it). */
@RunWith(RobolectricTestRunner.class)
public class HammerCalUtilTest {
    /** A 6x5 board from its lowest rows, bottom first; the rows not given are empty. */
    private static HammerCalUtil board(int[]... rows) {
        int[][] data = new int[6][5];
        for (int i = 0; i < rows.length; i++) data[i] = rows[i].clone();
        HammerCalUtil util = new HammerCalUtil();
        util.setDataUtilData(data);
        return util;
    }

    private static void assertBoard(HammerCalUtil util, int[]... rows) {
        int[][] expected = new int[6][5];
        for (int i = 0; i < rows.length; i++) expected[i] = rows[i];
        for (int i = 0; i < 6; i++) assertArrayEquals("row " + i, expected[i], util.getMyData()[i]);
    }

    /** The card above the smashed one falls onto its equal, they merge, and the merge goes on down the chain. */
    @Test
    public void smashingACardLetsTheCardsAboveFallAndMerge() {
        HammerCalUtil util = board(
                new int[] {8, 4, 0, 0, 0},
                new int[] {2, 0, 0, 0, 0},
                new int[] {8, 0, 0, 0, 0});
        assertEquals(2, util.bombOne(1, 0));
        assertBoard(util, new int[] {16, 4, 0, 0, 0});
        assertEquals(16, util.getCurrentScore());

        // 4 falls on 4 (8), which then meets the 8 beside it (16): a chain of two merges.
        util = board(
                new int[] {4, 8, 0, 0, 0},
                new int[] {2, 0, 0, 0, 0},
                new int[] {4, 0, 0, 0, 0});
        assertEquals(1, util.bombOne(1, 0));
        assertBoard(util, new int[] {16, 0, 0, 0, 0});
        assertEquals(8 + 16, util.getCurrentScore());

        // A side pair made by the fall merges into the smashed card's column.
        util = board(
                new int[] {16, 32, 0, 0, 0},
                new int[] {8, 2, 0, 0, 0},
                new int[] {0, 8, 0, 0, 0});
        assertEquals(3, util.bombOne(1, 1));
        assertBoard(util,
                new int[] {16, 32, 0, 0, 0},
                new int[] {0, 16, 0, 0, 0});
    }

    /** Outside the board or on an empty cell the hammer changes nothing and tells the cards left. */
    @Test
    public void smashingNothingChangesNothing() {
        int[] bottom = {2, 4, 0, 0, 0};
        HammerCalUtil util = board(bottom);
        assertEquals(2, util.bombOne(0, 2));
        assertEquals(2, util.bombOne(6, 0));
        assertEquals(2, util.bombOne(0, -1));
        assertBoard(util, bottom);
        assertEquals(0, util.getCurrentScore());
    }

    /** A placed card takes in its equals below and beside it, doubling for each, then falls. */
    @Test
    public void aPlacedCardMergesWithItsEqualsAndFalls() {
        HammerCalUtil util = board(
                new int[] {0, 2, 0, 0, 0},
                new int[] {2, 2, 2, 0, 0});
        assertEquals(1, util.startInto(1, 1));
        assertBoard(util, new int[] {0, 16, 0, 0, 0});
        assertEquals(16, util.getCurrentScore());

        assertEquals(-1, util.startInto(6, 0));
        assertEquals(-1, util.startInto(0, 5));
    }
}
