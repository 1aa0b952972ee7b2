/*
 * Chooses the next power-of-two tile for a 6-row by 5-column grid read from DataModel, where each
 * column fills from row 0 toward row 5. generateNum returns the value prepared on the previous
 * call and computes a new one. The new value depends on the A/B flag, the fill level tested by
 * BlockGenerateTool and the current score against a stored control score. It is a weighted random
 * power of two, a value that merges well beside a column's last filled cell (chooseBestColumn), or
 * a value matching no column's last filled cell (pickAndRemove, pickFromPool). Every path writes
 * the shared nextNum field, and init stores the control score that generateNum reads.
 */
package com.melromex.game.data;

import com.melromex.game.utils.PreferencesUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;

/**
 * 下一个数字生成规则
 */

public class NumberGenerateUtil {

    //候选数字列表
    private final LinkedList<Integer> candidates = new LinkedList<Integer>();
    /**
     * Preferences key for the score threshold that init stores and generateNum compares the
     * current score against.
     */
    private final String controlKey = "controlMaxScore";
    private final DataModel dataModel;
    private final Random random;
    //下一个生成的数字
    private int nextNum;
    private int beginControlDropCount = 0;
    private int baseAdd = 0;

    /**
     * Positive values count recent helpful picks and negative values count recent pickAndRemove
     * picks. Starting from 0 on the helpful side, the order is best, best, random, random, and
     * then best, random, random repeating: 2 gives random and becomes 3, and 3 resets to 0, gives
     * random and becomes 1. Switching sides resets it to 0 first.
     */
    private int streak = 0;

    //不可选择的数字
    private HashSet<Integer> rejectedNums = new HashSet<>();

    private CalUtils calUtils = new CalUtils();
    /**
     * Per-column scratch for chooseBestColumn, zeroed on each call. A score of 0 also marks a
     * column with no usable trial.
     */
    private int colScores[] = new int[5];
    private int colValues[] = new int[5];

    public NumberGenerateUtil(DataModel dataModel) {
        this.dataModel = dataModel;
        this.random = new Random();
    }

    public void init() {
        candidates.clear();
        // The control score is the larger of 8000 and the saved best score. A best of 12000 stores
        // 12000, and a best of 5000 stores 8000. streak and nextNum are not reset here.
        PreferencesUtil.getInstance().pubProperties(controlKey, Math.max(8000, PreferencesUtil.getInstance().getMaxScore()));
        beginControlDropCount = 0;
        baseAdd = 0;
    }

    /**
     * 生成新的下一个
     *
     * @return 生成前的下一个数字
     */
    public int generateNum() {
        // The caller receives the value shown as "next" until now. The first call returns 0 unless
        // setNextNum ran before it.
        int previousNext = nextNum;
        // Only flag value 1 runs the rules inline. Any other value goes to generateBeginControl,
        // which first checks gameControlIsBegin and uses intervenePositiveVal2_4 instead of
        // intervenePositiveVal2_5.
        switch (PreferencesUtil.getInstance().getABTest()) {
            default:
                generateBeginControl();
                break;
            case 1:
                int maxControlScore = PreferencesUtil.getInstance().getProperties(controlKey);
                int currentScore = PreferencesUtil.getInstance().getCurrentScore();
                if (BlockGenerateTool.willIntervene(getEmptyBlock())) {
                    if (BlockGenerateTool.intervenePositiveVal2_5(dataModel.getAllBlocksNum())) {
                        // With a control score of 9000 this branch needs a score below 3000, plus
                        // more than X1+21 blocks, and then it always helps without counting
                        // streak.
                        if (dataModel.getAllBlocksNum() > BlockGenerateTool.getX1() + 21 && (float) currentScore < 0.33333334f * maxControlScore) {
                            chooseBestColumn();
                        } else if (dataModel.getAllBlocksNum() > BlockGenerateTool.getX1() + 21 && (float) currentScore < (float) maxControlScore) {
                            if (streak >= 2) {
                                if (streak > 2) {
                                    streak = 0;
                                }
                                randomByScore(getMaxNum());
                            } else {
                                if (streak < 0) {
                                    streak = 0;
                                }
                                chooseBestColumn();
                            }
                            streak++;
                        } else {
                            if (streak >= 2) {
                                if (streak > 2) {
                                    streak = 0;
                                }
                                randomByScore(getMaxNum());
                            } else {
                                if (streak < 0) {
                                    streak = 0;
                                }
                                // Used when there are few blocks or the score has reached the
                                // control score. It offers a value equal to some column's last
                                // filled cell, which is at most 128.
                                int maxNum = getMaxNum();
                                candidates.clear();
                                for (int col = 4; col >= 0; col--) {
                                    for (int row = 5; row >= 0; row--) {
                                        if (dataModel.getData()[row][col] != 0) {
                                            if (dataModel.getData()[row][col] <= 128) {
                                                candidates.add(dataModel.getData()[row][col]);
                                                //尽量不掉落大的钻石
                                                if (maxNum < 1024) {
                                                    candidates.remove(new Integer(128));
                                                    candidates.remove(new Integer(64));
                                                } else if (maxNum < 2048) {
                                                    candidates.remove(new Integer(128));
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                // 随机选择列表中的一个数字作为下一个数字
                                if (candidates.size() > 0) {
                                    nextNum = candidates.get(random.nextInt(candidates.size()));
                                } else {
                                    randomByScore(maxNum);
                                }
                            }
                            streak++;
                        }
                    } else {
                        // When no positive intervention applies, up to two pickAndRemove picks run
                        // before random ones, following the same pattern as the positive side.
                        if (streak <= -2) {
                            if (streak < -2) {
                                streak = 0;
                            }
                            randomByScore(getMaxNum());
                        } else {
                            if (streak > 0) {
                                streak = 0;
                            }
                            pickAndRemove();
                        }
                        streak--;
                    }
                } else {
                    // Only scores well above the control score get unhelpful picks. With 8000, the
                    // score must exceed 9777.6.
                    if ((float) currentScore > 1.2222F * maxControlScore) {
                        int allBlocksNum = dataModel.getAllBlocksNum();
                        // Block counts X1+14 and X1+15, or X1+19 and X1+20, get pickAndRemove.
                        // Counts above X1+16 outside those windows use the pool and filter. A
                        // count of exactly X1+16, or X1+13 and below, falls through to random.
                        if (allBlocksNum > BlockGenerateTool.getX1() + 16 - 3 && allBlocksNum < BlockGenerateTool.getX1() + 16) {
                            pickAndRemove();
                        } else if (allBlocksNum > BlockGenerateTool.getX1() + 21 - 3 && allBlocksNum < BlockGenerateTool.getX1() + 21) {
                            pickAndRemove();
                        } else if (allBlocksNum > BlockGenerateTool.getX1() + 16) {
                            pickFromPool(10);
                            excludeBadNums(BlockGenerateTool.getX1() + 16);
                        } else {
                            randomByScore(getMaxNum());
                        }
                    } else {
                        randomByScore(getMaxNum());
                    }
                }
                // Caps the value at 128. randomByScore itself never yields more than 128, so one
                // redraw ends the loop.
                while (nextNum > 128) {
                    randomByScore(getMaxNum());
                }
                break;
        }
        return previousNext;
    }

    /**
     * Same decision tree as flag value 1 without the middle score band. When the control flag is
     * off, it always draws at random.
     */
    private void generateBeginControl() {
        if (PreferencesUtil.getInstance().gameControlIsBegin()) {
            int maxControlScore = PreferencesUtil.getInstance().getProperties(controlKey);
            int currentScore = PreferencesUtil.getInstance().getCurrentScore();
            if (BlockGenerateTool.willIntervene(getEmptyBlock())) {
                if (BlockGenerateTool.intervenePositiveVal2_4(dataModel.getAllBlocksNum())) {
                    if (dataModel.getAllBlocksNum() > BlockGenerateTool.getX1() + 21 && (float) currentScore < 0.33333334f * maxControlScore) {
                        chooseBestColumn();
                    } else {
                        if (streak >= 2) {
                            if (streak > 2) {
                                streak = 0;
                            }
                            randomByScore(getMaxNum());
                        } else {
                            if (streak < 0) {
                                streak = 0;
                            }
                            chooseBestColumn();
                        }
                        streak++;
                    }
                } else {
                    if (streak <= -2) {
                        if (streak < -2) {
                            streak = 0;
                        }
                        randomByScore(getMaxNum());
                    } else {
                        if (streak > 0) {
                            streak = 0;
                        }
                        pickAndRemove();
                    }
                    streak--;
                }
            } else {
                if ((float) currentScore > 1.2222F * maxControlScore) {
                    int allBlocksNum = dataModel.getAllBlocksNum();
                    if (allBlocksNum > BlockGenerateTool.getX1() + 16 - 3 && allBlocksNum < BlockGenerateTool.getX1() + 16) {
                        pickAndRemove();
                    } else if (allBlocksNum > BlockGenerateTool.getX1() + 21 - 3 && allBlocksNum < BlockGenerateTool.getX1() + 21) {
                        pickAndRemove();
                    } else if (allBlocksNum > BlockGenerateTool.getX1() + 16) {
                        pickFromPool(10);
                        excludeBadNums(BlockGenerateTool.getX1() + 16);
                    } else {
                        randomByScore(getMaxNum());
                    }
                } else {
                    randomByScore(getMaxNum());
                }
            }
        } else {
            randomByScore(getMaxNum());
        }
        while (nextNum > 128) {
            randomByScore(getMaxNum());
        }
    }

    private void excludeBadNums(int maxBlock) {
        // Repeats full passes over all columns with the current nextNum until one pass rejects
        // nothing. Each rejection redraws and restarts from column 0. Rejected values collect in
        // rejectedNums, which is cleared on every exit.
        for (; ; ) {
            HammerCalUtil calUtil = new HammerCalUtil();
            boolean allUsed = true;
            // 找到不合适的数字后重新从第一列开始检查
            for (int col = 0; col < 5 && allUsed; col++) {
                for (int row = 0; row < 6; row++) {
                    // Only the empty cell just above the run of non-zero cells from row 0 is tried
                    // in each column. A column with no such cell is skipped.
                    if (row - 1 >= 0 && dataModel.getData()[row - 1][col] != 0 && dataModel.getData()[row][col] == 0) {
                        calUtil.setDataUtilData(dataModel.getData());
                        calUtil.getMyData()[row][col] = nextNum;
                        // A result below maxBlock (X1+16 from both callers) rejects the current
                        // value. The pass stops at once, because allUsed now ends the column loop.
                        if (calUtil.startInto(row - 1, col) < maxBlock) {
                            allUsed = false;
                            rejectedNums.add(nextNum);
                            int maxNum = getMaxNum();
                            if (maxNum < 1024) {
                                // Below 1024, randomByScore yields only the five values 2 to 32.
                                // So after five rejections, a final unchecked random value is kept
                                // instead of searching further.
                                if (rejectedNums.size() >= 5) {
                                    randomByScore(maxNum);
                                    rejectedNums.clear();
                                    return;
                                }
                            } else {
                                if (rejectedNums.size() >= 6) {
                                    randomByScore(maxNum);
                                    rejectedNums.clear();
                                    return;
                                }
                            }
                            // Redraws until the value has not been rejected yet, then the outer
                            // loop rechecks every column with it.
                            do {
                                randomByScore(maxNum);
                            } while (rejectedNums.contains(nextNum));
                        }
                        break;
                    }
                }
            }
            if (allUsed) {
                rejectedNums.clear();
                break;
            }
        }
    }

    public int getEmptyBlock() {
        return dataModel.getEmptyBlock();
    }

    private void pickFromPool(int maxBlock) {
        int maxNum = getMaxNum();
        // With a 60% chance, picks a value that no column ends with. Otherwise the list is
        // emptied, which forces a weighted random value.
        if (random.nextInt(100) < 60) {
            fillCandidates(maxNum);
        } else {
            candidates.clear();
        }
        if (candidates.size() > 0) {
            nextNum = candidates.get(random.nextInt(candidates.size()));
        } else {
            randomByScore(maxNum);
        }
    }

    private void pickAndRemove() {
        // 随机选择列表中的一个数字作为下一个数字
        int maxNum = getMaxNum();
        fillCandidates(maxNum);
        // Removes the value that generateNum is about to return, so consecutive tiles differ when
        // any other candidate remains.
        candidates.remove(new Integer(nextNum));

        if (candidates.size() > 0) {
            nextNum = candidates.get(random.nextInt(candidates.size()));
        } else {
            randomByScore(maxNum);
        }
    }

    /**
     * Starts at 1000 and scans all six rows, so the result is at least 1000. The "< 1024"
     * tests elsewhere therefore mean no cell holds 1024 or more.
     */
    private int getMaxNum() {
        int maxNum = 1000;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 5; col++) {
                if (dataModel.getData()[row][col] > maxNum) {
                    maxNum = dataModel.getData()[row][col];
                }
            }
        }
        return maxNum;
    }

    /**
     * For each column, tries dropping a copy of a nearby small value into the cell after its last
     * filled one. It scores the trial with calMoveBlocks and keeps the lowest score and its value
     * per column. Only scores below 0 count as helpful.
     */
    private void chooseBestColumn() {
        Arrays.fill(colScores, 0);
        Arrays.fill(colValues, 0);
        int maxNum = getMaxNum();
        int limit;
        // Values above the limit are never offered. The limit is 32 while all cells are under
        // 1024, 64 under 2048, and 128 after that.
        if (maxNum < 1024) {
            limit = 32;
        } else if (maxNum < 2048) {
            limit = 64;
        } else {
            limit = 128;
        }
        for (int col = 4; col >= 0; col--) {  // 遍历列
            for (int row = 5; row >= 0; row--) {
                if (dataModel.getData()[row][col] == 0) {
                    // Reached only when the whole column is empty. It then tries the row-0 values
                    // of the neighbouring columns.
                    if (row == 0) {
                        if (col - 1 >= 0 && dataModel.getData()[0][col - 1] != 0 && dataModel.getData()[0][col - 1] <= limit) {
                            int[][] copyData = copyData();
                            copyData[0][col] = dataModel.getData()[0][col - 1];
                            colScores[col] = calMoveBlocks(copyData, 0, col);
                            colValues[col] = dataModel.getData()[0][col - 1];
                        }
                        if (col + 1 <= 4 && dataModel.getData()[0][col + 1] != 0 && dataModel.getData()[0][col + 1] <= limit) {
                            int[][] copyData = copyData();
                            copyData[0][col] = dataModel.getData()[0][col + 1];
                            int min = calMoveBlocks(copyData, 0, col);
                            // The right neighbour replaces the left one only with a strictly lower
                            // score. Because colScores starts at 0, a lone right neighbour needs a
                            // negative score to count.
                            if (colScores[col] > min) {
                                colScores[col] = min;
                                colValues[col] = dataModel.getData()[0][col + 1];
                            }
                        }
                    }
                } else {
                    int downScore = 0;
                    int downValue = 0;
                    // Trial 1 repeats this column's own last value in the next cell. It is skipped
                    // when the column is full, because row + 1 would pass 5.
                    if (dataModel.getData()[row][col] <= limit) {
                        if (row + 1 <= 5) {
                            int[][] copyData = copyData();
                            copyData[row + 1][col] = dataModel.getData()[row][col];
                            downValue = copyData[row + 1][col];
                            downScore = calMoveBlocks(copyData, row + 1, col);
                        }
                    }
                    int leftDownScore = 0;
                    int leftDownValue = 0;
                    if (col - 1 >= 0) {
                        if (row + 1 <= 5) {
                            // Trials 2 and 3 copy the side neighbour at the same height as the
                            // target cell.
                            if (dataModel.getData()[row + 1][col - 1] != 0 && dataModel.getData()[row + 1][col - 1] <= limit) {
                                int[][] copyData = copyData();
                                copyData[row + 1][col] = dataModel.getData()[row + 1][col - 1];
                                leftDownValue = copyData[row + 1][col];
                                leftDownScore = calMoveBlocks(copyData, row + 1, col);
                            }
                        }
                    }
                    int rightDownScore = 0;
                    int rightDownValue = 0;
                    if (col + 1 <= 4) {
                        if (row + 1 <= 5) {
                            if (dataModel.getData()[row + 1][col + 1] != 0 && dataModel.getData()[row + 1][col + 1] <= limit) {
                                int[][] copyData = copyData();
                                copyData[row + 1][col] = dataModel.getData()[row + 1][col + 1];
                                rightDownValue = copyData[row + 1][col];
                                rightDownScore = calMoveBlocks(copyData, row + 1, col);
                            }
                        }
                    }
                    // Skipped trials keep score 0. Ties prefer the same-column value, then the
                    // left one.
                    if (downScore <= leftDownScore && downScore <= rightDownScore) {
                        colScores[col] = downScore;
                        colValues[col] = downValue;
                    } else if (leftDownScore <= rightDownScore) {
                        colScores[col] = leftDownScore;
                        colValues[col] = leftDownValue;
                    } else {
                        colScores[col] = rightDownScore;
                        colValues[col] = rightDownValue;
                    }
                    break;
                }
            }
        }
        // Takes the lowest negative score, and on equal scores the lowest column index.
        int bestColumn = -1;
        for (int i = 0; i < colScores.length; i++) {
            if (colScores[i] < 0) {
                if (bestColumn == -1 || colScores[i] < colScores[bestColumn]) {
                    bestColumn = i;
                }
            }
        }
        if (bestColumn != -1) {
            setNextFromColumn(colScores, bestColumn, maxNum, limit);
        } else {
            // 没有分数小于 0 的列时随机生成
            randomByScore(maxNum);
        }
        // Covers a chosen column whose stored value was 0.
        if (nextNum == 0) {
            randomByScore(maxNum);
        }
    }

    private void setNextFromColumn(int[] colScores, int bestColumn, int maxNum, int limit) {
        // 选择一个列中的数字作为下一个数字
        if (colValues[bestColumn] <= limit && colValues[bestColumn] != 0) {
            nextNum = colValues[bestColumn];
        } else {
            randomByScore(maxNum);
        }
        // A later column with the same score and a larger value overrides nextNum, so the
        // largest of the tied values wins.
        int bestTie = colValues[bestColumn];
        for (int i = bestColumn; i < colScores.length; i++) {
            if (colScores[i] == colScores[bestColumn]) {
                if (colValues[i] > bestTie) {
                    nextNum = colValues[i];
                    bestTie = colValues[i];
                }
            }
        }
    }

    /**
     * 计算在指定位置合并后方块数的变化量加一
     */
    private int calMoveBlocks(int[][] data, int row, int col) {
        // Counts the non-zero cells, runs doSum on the same array and counts again. The count can
        // only change if doSum edits that array. For example, 10 cells before and 8 after give -1,
        // while an unchanged count gives 1.
        int fromBlocks = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                if (data[i][j] != 0) {
                    fromBlocks++;
                }
            }
        }
        calUtils.setData(data);
        calUtils.doSum(row, col);
        int toBlocks = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                if (data[i][j] != 0) {
                    toBlocks++;
                }
            }
        }
        return toBlocks - fromBlocks + 1;
    }

    /**
     * Returns a fresh 6x5 array, so trial placements and doSum never touch the model's grid.
     */
    private int[][] copyData() {
        int[][] originData = dataModel.getData();
        int[][] data = new int[6][5];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                data[i][j] = originData[i][j];
            }
        }
        return data;
    }

    private void fillCandidates(int maxNum) {
        candidates.clear();
        // The base pool is 2 to 32, with 64 added when some cell exceeds 1000.
        candidates.add(16);
        candidates.add(4);
        candidates.add(32);
        candidates.add(2);
        candidates.add(8);
        // maxNum is at least 1000, so 64 is added only when a cell exceeds 1000.
        if (maxNum > 1000) {
            candidates.add(64);
        }
        // 遍历每一列
        for (int col = 0; col < 5; col++) {
            // 从下往上遍历该列的每一行
            for (int row = 5; row >= 0; row--) {
                if (dataModel.getData()[row][col] != 0) {
                    // Removes one matching entry per column, using that column's highest-index
                    // non-zero cell. Two columns ending in 8 remove only the single 8.
                    candidates.remove(new Integer(dataModel.getData()[row][col]));
                    break;
                }
            }
        }
    }


    private void randomByScore(int maxNum) {
        if (maxNum < 1024) {
            // The exponent is 1 plus nextInt(n) / 4. For n = 20, this gives 2, 4, 8, 16 or 32,
            // each with probability 1/5. For n = 24, it adds 64 at 1/6 each. For n = 26 and n =
            // 27, 128 has a lower weight (2/26 and 3/27). For n = 28, all seven values from 2 to
            // 128 are equally likely.
            nextNum = (int) Math.pow(2, 1 + random.nextInt(20) / 4);
        } else if (maxNum < 2048) {
            nextNum = (int) Math.pow(2, 1 + random.nextInt(24) / 4);
        } else if (maxNum < 4096) {
            nextNum = (int) Math.pow(2, 1 + random.nextInt(26) / 4);
        } else if (maxNum < 8192) {
            nextNum = (int) Math.pow(2, 1 + random.nextInt(27) / 4);
        } else {
            nextNum = (int) Math.pow(2, 1 + random.nextInt(28) / 4);
        }
    }

    public int getBeginControlDropCount() {
        return beginControlDropCount;
    }

    public void setBeginControlDropCount(int beginControlDropCount) {
        this.beginControlDropCount = beginControlDropCount;
    }

    public void gameResume() {
    }

    public int getBaseAdd() {
        return baseAdd;
    }

    public void setBaseAdd(int baseAdd) {
        this.baseAdd = baseAdd;
    }

    public int getNextNum() {
        return nextNum;
    }

    public void setNextNum(int nextNum) {
        this.nextNum = nextNum;
    }
}
