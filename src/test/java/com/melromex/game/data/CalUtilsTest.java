/*
 * Checks CalUtils' forecast of a drop against the game's own drop. For each board it writes the
 * dropped card onto a copy, runs doSum from the landing cell, and expects the same cells as
 * DataModelTest.drop produces on a separate copy. The boards are the ones DataModelTest plays, so
 * both paths share one set of expected merges.
 */
package com.melromex.game.data;

import static com.melromex.game.data.DataModelTest.board;
import static com.melromex.game.data.DataModelTest.drop;
import static com.melromex.game.data.DataModelTest.model;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** CalUtils forecasts a drop on a copy of the board (NumberGenerateUtil counts the cards it leaves). */
public class CalUtilsTest {

    @Test
    public void forecastOfADropIsTheGamesResult() {
        int[][][] boards = {
                board(new int[] {0, 4, 0, 0, 0}),
                board(new int[] {0, 2, 0, 0, 0}, new int[] {0, 4, 0, 0, 0}),
                board(new int[] {8, 0, 8, 0, 0}, new int[] {4, 8, 2, 0, 0}),
                board(new int[] {2, 0, 0, 0, 0}),
                board(new int[] {4, 2, 8, 0, 128}),
                board(new int[] {8, 0, 0, 0, 0}, new int[] {4, 0, 0, 0, 0}, new int[] {2, 0, 0, 0, 0}),
                board(new int[] {0, 0, 0, 0, 0}, new int[] {8, 0, 8, 0, 0}, new int[] {4, 4, 2, 0, 0}),
                board(new int[] {0, 8, 0, 0, 0}, new int[] {0, 2, 0, 16, 0}, new int[] {0, 8, 0, 4, 0}, new int[] {4, 2, 0, 8, 0}),
        };
        // Each pair is column then card value, matched to boards by index; {1, 8} on board 2 is
        // the triple merge into 64.
        int[][] drops = {{3, 2}, {1, 2}, {1, 8}, {1, 2}, {1, 2}, {1, 2}, {1, 8}, {0, 8}};
        for (int k = 0; k < boards.length; k++) {
            int col = drops[k][0];
            int[][] forecast = copy(boards[k]);
            int row = 0;
            while (forecast[row][col] != 0) row++;
            forecast[row][col] = drops[k][1];
            CalUtils calUtils = new CalUtils();
            calUtils.setData(forecast);
            calUtils.doSum(row, col);
            // Each side gets its own copy, so the forecast and the played drop never share row
            // arrays and a difference shows up in the comparison.
            assertArrayEquals("board " + k, drop(model(copy(boards[k]), 0), col, drops[k][1]).getData(), forecast);
        }
    }

    /**
     * A deep copy of all six rows; a shallow clone of the outer array would let doSum alter
     * boards[k] for the later drop.
     */
    private static int[][] copy(int[][] data) {
        int[][] copy = new int[6][];
        for (int i = 0; i < 6; i++) copy[i] = data[i].clone();
        return copy;
    }
}
