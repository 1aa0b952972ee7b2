/*
 * Checks DataModel's drop rules on 6-row, 5-column boards where row 0 is the bottom. The helpers
 * build a board from rows listed top first, wrap it in a model with a starting score, and play a
 * drop by landing the card and alternating checkDrop and checkMerge until the model's stack
 * empties. CalUtilsTest and NumberGenerateUtilTest reuse board, drop and model.
 */
package com.melromex.game.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board's rules (6 rows, row 0 at the bottom, 5 columns), played as Logic plays a drop. */
public class DataModelTest {

    /** Board from rows given top first, as the screen shows them. */
    static int[][] board(int[]... rowsTopFirst) {
        int[][] data = new int[6][5];
        // The last row given becomes row 0: with three rows, rowsTopFirst[0] goes to data[2], and
        // rows above those given stay all zero.
        for (int i = 0; i < rowsTopFirst.length; i++) data[rowsTopFirst.length - 1 - i] = rowsTopFirst[i].clone();
        return data;
    }

    /** Drops a card into a column as the game does: it lands on the column's top, then merges and falls until settled. */
    static DataModel drop(DataModel model, int col, int value) {
        int row = 0;
        while (model.getData()[row][col] != 0) row++;
        model.getData()[row][col] = value;
        // startInto seeds the merge work at the landed cell, and the loop runs drop and merge
        // phases until getStack is empty; move steps are cleared after each phase because only
        // getData and the score are checked.
        model.startInto(row, col);
        model.getMoveStep().clear();
        while (model.getStack().size() > 0) {
            model.checkDrop();
            model.getMoveStep().clear();
            model.checkMerge();
            model.getMoveStep().clear();
        }
        return model;
    }

    static DataModel model(int[][] data, int score) {
        DataModel model = new DataModel();
        model.setData(data);
        model.setCurrentScore(score);
        return model;
    }

    @Test
    public void cardLandsOnItsColumnAndMergesWithEqualNeighbours() {
        DataModel m = drop(model(board(new int[] {0, 4, 0, 0, 0}), 0), 3, 2);
        assertArrayEquals("no neighbour: it stays", new int[] {0, 4, 0, 2, 0}, m.getData()[0]);
        assertEquals(0, m.getCurrentScore());

        // Column 1 holds 8 at row 0 and 2 at row 1; the new 2 lands on row 2 and merges down into
        // one 4 at row 1, adding 4 points.
        m = drop(model(board(new int[] {0, 2, 0, 0, 0}, new int[] {0, 8, 0, 0, 0}), 10), 1, 2);
        assertArrayEquals("on an equal card: one doubled card", board(new int[] {0, 4, 0, 0, 0}, new int[] {0, 8, 0, 0, 0}), m.getData());
        assertEquals(10 + 4, m.getCurrentScore());

        // The 8 lands at row 1 of column 1 with an 8 to its left, right and below; three merges
        // double it three times, 8 to 64, and the cleared cells leave only row 0.
        m = drop(model(board(new int[] {8, 0, 8, 0, 0}, new int[] {4, 8, 2, 0, 0}), 0), 1, 8);
        assertArrayEquals("left, right and below: eight times, the column closes up",
                board(new int[] {4, 64, 2, 0, 0}), m.getData());
        assertEquals(64, m.getCurrentScore());

        m = drop(model(board(new int[] {2, 0, 0, 0, 0}), 0), 1, 2);
        assertArrayEquals("two cards side by side merge into the column played", new int[] {0, 4, 0, 0, 0}, m.getData()[0]);
    }

    @Test
    public void mergesChainAndCardsAboveFallIntoTheGap() {
        // The 2 lands on the 2 at row 1 of column 1 and makes a 4, which takes the 4 to its left
        // into an 8, which takes the 8 to its right into a 16: 4 + 8 + 16 = 28 points.
        DataModel m = drop(model(board(new int[] {4, 2, 8, 0, 128}), 100), 1, 2);
        assertArrayEquals("2+2, then 4+4, then 8+8", new int[] {0, 16, 0, 0, 128}, m.getData()[0]);
        assertEquals(0, m.getData()[1][1]);
        assertEquals(100 + 4 + 8 + 16, m.getCurrentScore());

        // Column 0's 2 is taken into column 1, so the 4 and 8 above it fall one row at a time,
        // each meeting the equal value now in column 1.
        m = drop(model(board(new int[] {8, 0, 0, 0, 0}, new int[] {4, 0, 0, 0, 0}, new int[] {2, 0, 0, 0, 0}), 0), 1, 2);
        assertArrayEquals("2+2 in column 2; the 4 and 8 above fall and merge in turn",
                board(new int[] {0, 16, 0, 0, 0}), m.getData());
        assertEquals(4 + 8 + 16, m.getCurrentScore());

        // After 2 + 2, column 0 falls and row 0 reads 4, 4, 4; the three merge into the middle as
        // one 16, scoring 16 rather than 8 plus 16.
        m = drop(model(board(new int[] {16, 0, 0, 0, 0}, new int[] {8, 0, 0, 0, 0},
                new int[] {4, 0, 0, 0, 0}, new int[] {2, 0, 4, 0, 0}), 0), 1, 2);
        assertArrayEquals("a fall making three in a row merges them into the middle",
                board(new int[] {16, 0, 0, 0, 0}, new int[] {8, 16, 0, 0, 0}), m.getData());
        assertEquals(4 + 16, m.getCurrentScore());
    }

    @Test
    public void warningOnceRowFourIsReached() {
        // A column three cards high does not trigger the warning; one four cards high, rows 0 to
        // 3, does.
        assertFalse(model(board(new int[] {2, 0, 0, 0, 0}, new int[] {4, 0, 0, 0, 0}, new int[] {8, 0, 0, 0, 0}), 0).dataMoreHalf());
        assertTrue(model(board(new int[] {0, 0, 0, 0, 2}, new int[] {0, 0, 0, 0, 4},
                new int[] {0, 0, 0, 0, 8}, new int[] {0, 0, 0, 0, 16}), 0).dataMoreHalf());
    }
}
