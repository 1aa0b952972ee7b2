/*
 * Holds a 6-row, 5-column grid of numbers and resolves a merge started at a chosen cell, then
 * keeps moving values toward row 0 and merging equal neighbours until a round changes nothing.
 * doSum merges the chosen cell with equal cells at row-1 and beside it, then gives the affected
 * cells to reMove, which works through a queue and recurses on the cells it changed. mergedFlags
 * is a per-call snapshot of the grid whose entries are zeroed as cells are emptied; an empty cell
 * whose flag is still set is not filled in that round. Callers set and read the grid with setData
 * and getData, which share the array itself.
 */
package com.melromex.game.data;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class CalUtils {
    /**
     * Indexed [row][column]; the loops hard-code 6 rows and 5 columns, so an array passed to
     * setData must be at least that large.
     */
    private int[][] board;
    /**
     * Copied from board at each doSum, then entries are zeroed when their cell is emptied by a
     * move or downward merge; a nonzero entry on an empty cell makes reMove hold off filling it
     * for one round.
     */
    private int[][] mergedFlags;// 用于标记哪些位置已经参与了合并

    public CalUtils() {
        board = new int[6][5];
        mergedFlags = new int[6][5];
    }

    /**
     * Column of the last in-range doSum; reMove uses it to decide which cell of a horizontal pair
     * keeps the merged value.
     */
    private int lastColumn;

    /**
    * @Description:            左右合并
    * @param sel_row           选择的行
    * @param sel_col           选择的列
    */
    public void doSum(int sel_row, int sel_col) {
        // Out-of-range selections return before anything changes, lastColumn included.
        if (sel_row >= 6 || sel_row < 0) return;
        if (sel_col < 0 || sel_col >= 5) return;
        this.lastColumn = sel_col;

        for(int i = 0; i < 6; i++) {
            for(int j = 0; j < 5; j++) {
                mergedFlags[i][j] = board[i][j];
            }
        }
        int target = board[sel_row][sel_col];
        boolean left_change = false;
        boolean right_change = false;
        Queue<Point> queue = new ArrayDeque<>();


        int index = 0;
        Map<Data, Data> map = new HashMap<>();
        // Row+1 is not tested here and is left to reMove. Only this row-1 cell has its flag
        // cleared; the side cells emptied below keep theirs, so reMove will not refill them in its
        // first round.
        if (sel_row - 1 >= 0 && board[sel_row - 1][sel_col] == target) {
            index++;
            board[sel_row - 1][sel_col] = 0;
            map.put(new Data(sel_row - 1, sel_col, 1), new Data(sel_row, sel_col, target));

            mergedFlags[sel_row - 1][sel_col] = 0;
        }
        if (sel_col - 1 >= 0 && board[sel_row][sel_col - 1] == target) {
            index++;
            left_change = true;
            board[sel_row][sel_col - 1] = 0;
            map.put(new Data(sel_row, sel_col - 1, 1), new Data(sel_row, sel_col, target));
        }
        if (sel_col + 1 < 5 && board[sel_row][sel_col + 1] == target) {
            index++;
                right_change = true;
            board[sel_row][sel_col + 1] = 0;
            map.put(new Data(sel_row, sel_col + 1, 1), new Data(sel_row, sel_col, target));
        }

        // Example: target 4 equal to the cells above and on the left gives index 2 and 4*4 = 16. A
        // zero target matches empty neighbours, so the cell stays 0.
        int merged = target * (int) Math.pow(2, index);
        board[sel_row][sel_col] = merged;

        // No match leaves the grid as it was and queues nothing.
        if (index == 0) return;
        // Queues the merged cell and each emptied side cell so their columns are pulled from row+1
        // and checked again.
        queue.offer(new Point(sel_row, sel_col));
        if(left_change) queue.offer(new Point(sel_row, sel_col - 1));
        if(right_change) queue.offer(new Point(sel_row, sel_col + 1));

        reMove(queue, 1);
    }

    /**
    * @Description:    合并后的连锁下落与合并
    * @param queue     待处理的队列
    * @param depth     递归层数
    *
    */
    public void reMove(Queue<Point> queue, int depth) {
        // Cells touched in this call; they become the queue of the next recursion level.
        Queue<Point> changed = new ArrayDeque<>();
        outer:
        while(true) {
            // These flags belong to the point being handled; only the continue outer after a merge
            // resets them between points.
            boolean left = false;
            boolean top = false;
            boolean right = false;
            while(queue.size() > 0){
                Point point = queue.poll(); // 取出队列头部的节点
                int x = point.x;
                int y = point.y;
                int index = 0;

                // An empty cell takes the value from row x+1 and x+1 is queued so the column keeps
                // shifting toward row 0; an equal value at x+1 is instead absorbed and counted.
                if(x + 1 < 6 && board[x + 1][y] != 0){
                    if(board[x][y] == 0){
                        board[x][y] = board[x + 1][y];
                        board[x + 1][y] = 0;

                        mergedFlags[x + 1][y] = 0;

                        queue.offer(new Point(x + 1, y));
                        changed.offer(new Point(x, y));
                        continue;
                    }
                    else if(board[x][y] == board[x + 1][y]) {
                        index++;
                        board[x + 1][y] = 0;

                        mergedFlags[x + 1][y] = 0;

                        queue.offer(new Point(x + 1, y));
                    }
                }

                if(x - 1 >= 0) {
                    if(board[x - 1][y] == 0) {
                        // Applies any merge counted from row x+1 before the value moves toward row
                        // 0.
                        board[x][y] *= (int) Math.pow(2, index);
                        if(board[x][y] != 0) {
                            // A cleared flag lets the value move down; a set flag is cleared
                            // instead and the cell retried next round.
                            if(mergedFlags[x - 1][y] == 0){
                                board[x - 1][y] = board[x][y];
                                board[x][y] = 0;


                                if(x + 1 < 6) {
                                    queue.offer(new Point(x + 1, y));
                                }
                                changed.offer(new Point(x - 1, y));
                                continue;
                            }
                            else{

                                mergedFlags[x - 1][y] = 0;

                                changed.offer(new Point(x, y));
                            }
                        }
                        // Whether the value moved or was held, a cell with an empty x-1 skips the
                        // horizontal checks.
                        continue;
                    }else if(board[x - 1][y] != 0 && board[x - 1][y] == board[x][y]) {
                        // 判断是否和左右相邻的元素不同
                        if((y - 1 < 0
                                || board[x - 1][y] != board[x - 1][y - 1])
                                && (y + 1 >= 5
                                || board[x - 1][y] != board[x - 1][y + 1])){
                            index++;
                            top = true;
                            board[x - 1][y] = 0;
                            mergedFlags[x - 1][y] = 0;
                        }
                        else {
                            Queue<Point> reordered = new ArrayDeque<>();
                            reordered.offer(new Point(x - 1, y));
                            while (queue.size() > 0)
                                reordered.offer(queue.poll());
                            queue = reordered;
                            continue;
                        }
                    }
                }
                if(y - 1 >= 0 && board[x][y - 1] != 0 && board[x][y - 1] == board[x][y]){
                    // With equal values at y-1 and y-2 and none at y+1, this cell leaves the left
                    // pair to merge and only records y-1 for the next round.
                    if(y - 2 >= 0 && board[x][y - 2] == board[x][y] && !(y + 1 < 5 && board[x][y + 1] == board[x][y])) {
                        board[x][y] *= (int) Math.pow(2, index);
                        top = false;
                        changed.offer(new Point(x, y - 1));
                        continue;
                    }
                    index++;
                    left = true;
                }
                if(y + 1 < 5 && board[x][y + 1] != 0 && board[x][y + 1] == board[x][y]){
                    if(y + 2 < 5 && board[x][y + 2] == board[x][y] && !(y - 1 >= 0 && board[x][y - 1] == board[x][y])) {
                        board[x][y] *= (int) Math.pow(2, index);
                        top = false;
                        changed.offer(new Point(x, y + 1));
                        continue;
                    }
                    index++;
                    right = true;
                }
                // Example: 8 equal to both sides gives index 2, 32 at (x,y) and both sides
                // cleared. With a single side and no downward merge, the result lands on the
                // partner cell when its column is lastColumn, otherwise on y.
                if(index != 0) {
                    int merged = board[x][y] * (int) Math.pow(2, index);
                    if(!top && left != right) {
                        if(left) {
                            if(lastColumn != y - 1) {
                                board[x][y] = merged;
                                board[x][y - 1] = 0;
                            }
                            else {
                                board[x][y - 1] = merged;
                                board[x][y] = 0;
                            }
                            changed.offer(new Point(x, y));
                            changed.offer(new Point(x, y - 1));
                        }
                        else if(right) {
                            if(lastColumn != y + 1) {
                                board[x][y] = merged;
                                board[x][y + 1] = 0;
                            }
                            else {
                                board[x][y + 1] = merged;
                                board[x][y] = 0;
                            }
                            changed.offer(new Point(x, y));
                            changed.offer(new Point(x, y + 1));
                        }
                    }
                    else{
                        changed.offer(new Point(x, y));
                        if(left) {
                            board[x][y - 1] = 0;
                            changed.offer(new Point(x, y - 1));
                        }
                        if(right) {
                            board[x][y + 1] = 0;
                            changed.offer(new Point(x, y + 1));
                        }
                        board[x][y] = merged;
                    }
                    // Restarts the outer loop, resetting the three flags, and carries on with the
                    // rest of the queue.
                    continue outer;
                }
            }

            // Changed cells are handled by a fresh call; depth is only passed on, one higher.
            if(changed.size() > 0) {
                reMove(changed, depth + 1);
            }
            break;
        }
    }


    /**
     * Returns the grid array itself, so changes made by the caller are seen by later doSum calls.
     */
    public int[][] getData() {
        return board;
    }
    public void setData(int[][] data) {
        this.board = data;
    }

}
