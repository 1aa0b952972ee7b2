/*
 * Persists all of the game's saved data in the libGDX Preferences store named "dropNum", through
 * one lazily created shared instance. The data covers the 6x5 board, scores, coins, revive and
 * item counters, daily statistics, settings and unlock progress. Getters read a key and fall back
 * to a default chosen per key. Some writers flush at once, while others only put and depend on a
 * later flush from save() or another flushing call. The moreHighScore flag lives in memory and is
 * written back only by save(), which releaseInstance runs before dropping the instance.
 */
package com.melromex.game.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.melromex.game.MainGame;
import com.melromex.game.board.FloatingScore;
import com.melromex.game.board2.GameBoard;
import com.melromex.game.board2.NextTileChooser;
import com.melromex.game.gameplay.GameScreen;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;

public class GameStorage {
    /**
     * Built on the first getInstance call and cleared by releaseInstance, so the next getInstance
     * reloads the store and runs the constructor's PTS check again.
     */
    private static GameStorage instance = null;
    private Preferences preferences;
    /**
     * Loaded from "moreHighScore" at construction and set true by putValue("maxScore") or by a
     * record score in saveGameState; it reaches the store only through save().
     */
    public volatile boolean moreHighScore;

    private GameStorage() {
        Preferences prefs = Gdx.app.getPreferences("dropNum");
        this.preferences = prefs;
        this.moreHighScore = prefs.getBoolean("moreHighScore", false);
        // An unlock that was started but not applied moves PTS forward by one
        if (this.preferences.getInteger("unlockNextNum", 0) - getPTS() == 1) {
            // incrementUnlockNextNum stores PTS + 1, which is exactly the gap checked here; for
            // example unlockNextNum 5 with PTS 4 turns PTS into 5, so hasUnlockPending then
            // returns false.
            this.preferences.putInteger("PTS", getPTS() + 1);
            // Flushed here so the repaired PTS persists even if save() never runs.
            this.preferences.flush();
        }
    }

    public static GameStorage getInstance() {
        if (instance == null) {
            instance = new GameStorage();
        }
        return instance;
    }

    public static void releaseInstance() {
        GameStorage gameStorage = instance;
        if (gameStorage != null) {
            // Writes the in-memory moreHighScore before the instance is discarded; otherwise a
            // change to it would be lost.
            gameStorage.save();
            instance = null;
        }
    }

    /**
     * Scans all 6 stored rows; the result is never below 2, even when the grid is empty.
     */
    public int getMaxCardValue() {
        int maxValue = 2;
        // Reads the stored grid, not a live board, so the result reflects the last snapshot
        // written by saveGameState.
        int[][] grid = getCellGrid();
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 5; col++) {
                if (grid[row][col] > maxValue) {
                    maxValue = grid[row][col];
                }
            }
        }
        return maxValue;
    }

    public int getScoreDaily() {
        return this.preferences.getInteger("ScoreDaily", 0);
    }

    public void setInterveneWeight(String interveneWeight) {
        this.preferences.putString("interveneWeight", interveneWeight);
        this.preferences.flush();
    }

    public void save() {
        if (this.preferences != null) {
            this.preferences.putBoolean("moreHighScore", this.moreHighScore);
            this.preferences.flush();
        }
    }

    public float getTimePlayedDaily() {
        return this.preferences.getFloat("timePlayedDaily", 0.0f);
    }

    public void updateTodayNight() {
        // Marks 24 hours (86400000 ms) after the current time, not a calendar midnight.
        this.preferences.putLong("TodayNight", TimeHelper.currentMillis() + 86400000L);
        this.preferences.flush();
    }

    public void updateMaxScore(int score) {
        // Puts the values without flushing and, unlike putValue("maxScore"), leaves moreHighScore
        // and canMedalFlurry untouched; currentScore changes only when the score is a new record.
        if (score > this.preferences.getInteger("maxScore", 0)) {
            this.preferences.putInteger("maxScore", score);
            this.preferences.putInteger("currentScore", score);
        }
    }

    public long getTodayNight() {
        // When the key is absent, the default is recomputed on every call, so it always reads as
        // one day ahead of now.
        return this.preferences.getLong("TodayNight", TimeHelper.currentMillis() + 86400000L);
    }

    public boolean isHelloPlayer() {
        return this.preferences.getBoolean("helloPlayer", false);
    }

    public int getTopCardValue() {
        // The libGDX overload without a default yields 0 for a missing key; the same holds for
        // getTopCardX.
        return this.preferences.getInteger("topCardValue");
    }

    public int getAbt() {
        return this.preferences.getInteger("abt", -1);
    }

    public float getTopCardX() {
        return this.preferences.getFloat("topCardX");
    }

    public int getAdsReviveCount() {
        return this.preferences.getInteger("adsReviveCount", 0);
    }

    public int getTotalFinishCount() {
        return this.preferences.getInteger("totalFinishCount", 0);
    }

    public int getAdsReviveTotal() {
        return this.preferences.getInteger("adsReviveTotal", 0);
    }

    public int getUnlockCount() {
        return this.preferences.getInteger("UnlockCount", 0);
    }

    public int getBlockDroped() {
        return this.preferences.getInteger("blockDroped", 0);
    }

    public int getVerCo() {
        return this.preferences.getInteger("verCo", 7);
    }

    public int getStoredCount(int i) {
        // The key is i written in decimal, so for board cells 23 reads row 2, column 3; row 0
        // cells are stored as "03" and similar, which this method cannot reach because 3 becomes
        // "3".
        return this.preferences.getInteger("" + i, 0);
    }

    public int getWinStreak() {
        return this.preferences.getInteger("winStreak", 0);
    }

    public int getCoin() {
        // A fresh store reports 1000 coins until "coin" is written.
        return this.preferences.getInteger("coin", 1000);
    }

    public int getWinStreakTotal() {
        return this.preferences.getInteger("winStreakTotal", 0);
    }

    public int getCoinReceived() {
        return this.preferences.getInteger("CoinReceived", 0);
    }

    public void restoreGameProgress(NextTileChooser nextTileChooser) {
        // Reads back the three values that saveGameState writes when it gets a NextTileChooser;
        // with no saved value the next tile defaults to 16 and both counters default to 0.
        nextTileChooser.setNextTile(this.preferences.getInteger("nextNum", 16));
        nextTileChooser.setMoveCount(this.preferences.getInteger("baseAdd", 0));
        nextTileChooser.setTileCount(this.preferences.getInteger("beginControlDropCount", 0));
    }

    public int getCoinReviveCount() {
        return this.preferences.getInteger("coinReviveCount", 0);
    }

    public boolean hasAdsRevive() {
        // True once recordAdsRevive has run since the last resetReviveCounts.
        return getAdsReviveCount() > 0;
    }

    public int getCoinReviveTotal() {
        return this.preferences.getInteger("coinReviveTotal", 0);
    }

    public boolean isRated() {
        return this.preferences.getBoolean("isRated", false);
    }

    public int getCoinSpendDaily() {
        return this.preferences.getInteger("CoinSpendDaily", 0);
    }

    public void clearNeedTeachUnlock() {
        this.preferences.putBoolean("needTeachUnlock", false);
        this.preferences.flush();
    }

    public int getCurrentScore() {
        return this.preferences.getInteger("currentScore", 0);
    }

    public boolean needTeachUnlock() {
        // Defaults to true, so a new store asks for the unlock lesson until clearNeedTeachUnlock
        // stores false.
        return this.preferences.getBoolean("needTeachUnlock", true);
    }

    public int getDailyPlayCounts() {
        return this.preferences.getInteger("DailyPlayCounts", 0);
    }

    /**
     * Every name is written, but only "coin", "controlMaxScore", "currentScore" and "maxScore" are
     * flushed here. "maxScore" also raises moreHighScore and the one-shot canMedalFlurry flag read
     * by consumeMedalFlag. The null checks guard only the string comparisons.
     */
    public void putValue(String name, int value) {
        this.preferences.putInteger(name, value);
        if (name != null && name.equals("coin")) {
            this.preferences.flush();
        }
        if (name != null && name.equals("controlMaxScore")) {
            this.preferences.flush();
        }
        if (name != null && name.equals("currentScore")) {
            this.preferences.flush();
        }
        if (name != null && name.equals("maxScore")) {
            this.moreHighScore = true;
            this.preferences.putBoolean("canMedalFlurry", true);
            this.preferences.flush();
        }
    }

    public int[][] getCellGrid() {
        // Same shape as new int[6][5]: 6 rows of 5 columns.
        int[][] numArr = (int[][]) Array.newInstance(int.class, 6, 5);
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                // The key is the row digit followed by the column digit, e.g. row 4, column 0
                // gives "40"; this holds only while both indices stay single digits, and cells
                // never saved read as 0.
                numArr[i][j] = this.preferences.getInteger("" + i + j, 0);
            }
        }
        return numArr;
    }

    public void setHammerNum(int hammerNum) {
        this.preferences.putInteger("hammerNum", hammerNum);
    }

    public int getDaysSinceInstall() {
        // Shares its default of 1 with incrementDaysPlayed, so the first increment stores 2.
        return this.preferences.getInteger("daysPlayed", 1);
    }

    public void setIsAddNum(int value) {
        this.preferences.putInteger("isAddNum", value);
    }

    public int getDaysSinceInstallDays() {
        long value1 = this.preferences.getLong("installDay", TimeHelper.currentMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Counts whole elapsed days plus one; for example an install 36 hours ago gives 129600000
        // / 86400000 = 1, plus 1 = 2. A missing installDay defaults to now and gives 1.
        return (int) ((cal.getTime().getTime() - value1) / 86400000L) + 1;
    }

    public void setPTS(int pTS) {
        this.preferences.putInteger("PTS", pTS);
    }

    public int getEndTeach() {
        return this.preferences.getInteger("endTeach", 0);
    }

    public void setPlayTime(float playTime) {
        this.preferences.putFloat("playTime", playTime);
    }

    public String consumeAxeCount() {
        // Reads the counter, zeroes it without flushing and returns a label capped at "10+", so 10
        // gives "10" and 11 gives "10+"; the other consume...String methods below follow the same
        // pattern.
        int count = this.preferences.getInteger("AxeCount", 0);
        this.preferences.putInteger("AxeCount", 0);
        if (count > 10) {
            return "10+";
        }
        return "" + count;
    }

    public void setPlayerState(int playerType) {
        this.preferences.putInteger("PlayerState", playerType);
        this.preferences.flush();
    }

    public String consumeClickHammer() {
        int count = this.preferences.getInteger("ClickHammer", 0);
        this.preferences.putInteger("ClickHammer", 0);
        if (count > 10) {
            return "10+";
        }
        return "" + count;
    }

    public void setResumeTimes(int times) {
        this.preferences.putInteger("resumeTimes", times);
    }

    public String consumeClickPause() {
        int count = this.preferences.getInteger("ClickPause", 0);
        this.preferences.putInteger("ClickPause", 0);
        if (count > 10) {
            return "10+";
        }
        return "" + count;
    }

    public int getIntValueOrOne(String key) {
        return this.preferences.getInteger(key, 1);
    }

    public String consumeCoinShopShow() {
        int count = this.preferences.getInteger("coinShopShow", 0);
        this.preferences.putInteger("coinShopShow", 0);
        if (count > 10) {
            return "10+";
        }
        return "" + count;
    }

    public void resetAdsReviveTotal() {
        this.preferences.putInteger("adsReviveTotal", 0);
    }

    public String consumeDailyPlayCountsLabel() {
        int count = this.preferences.getInteger("DailyPlayCounts", 0);
        this.preferences.putInteger("DailyPlayCounts", 0);
        // The overload without a default yields 0 here, while getGameState defaults to 3. An
        // in-progress saved game (state 1) takes one off the count.
        if (this.preferences.getInteger("GameState") == 1) {
            count--;
        }
        // Buckets the count, e.g. 7 with GameState 1 becomes 6 and returns "6-10"; values 3 and
        // below are returned as plain numbers, so 0 with GameState 1 gives "-1".
        if (count > 20) {
            return "20+";
        }
        if (count > 15) {
            return "16-20";
        }
        if (count > 10) {
            return "11-15";
        }
        if (count > 5) {
            return "6-10";
        }
        if (count > 3) {
            return "4-5";
        }
        return "" + count;
    }

    public void resetBlockDroped() {
        this.preferences.putInteger("blockDroped", 0);
        this.preferences.flush();
    }

    public String getGapLabel() {
        // Unlike the consume methods this does not reset; 0 to 5 are returned exactly, 6 to 10 as
        // "6-10" and anything larger as "10+".
        int gap = this.preferences.getInteger("GapBetweenLastRecord", 0);
        if (gap < 6) {
            return "" + gap;
        }
        if (gap <= 10) {
            return "6-10";
        }
        return "10+";
    }

    public void resetCoinReceived() {
        this.preferences.putInteger("CoinReceived", 0);
        this.preferences.flush();
    }

    public void recordAdsRevive() {
        // Bumps the per-game count and the running total together; resetReviveCounts clears only
        // the count, and resetAdsReviveTotal clears only the total.
        this.preferences.putInteger("adsReviveCount", this.preferences.getInteger("adsReviveCount") + 1);
        Preferences preferences = this.preferences;
        preferences.putInteger("adsReviveTotal", preferences.getInteger("adsReviveTotal", 0) + 1);
        this.preferences.flush();
    }

    public String consumeHammerShopShow() {
        int count = this.preferences.getInteger("hammerShopShow", 0);
        this.preferences.putInteger("hammerShopShow", 0);
        if (count > 10) {
            return "10+";
        }
        return "" + count;
    }

    public void resetCoinReviveTotal() {
        this.preferences.putInteger("coinReviveTotal", 0);
    }

    public void incrementAxeCount() {
        Preferences preferences = this.preferences;
        preferences.putInteger("AxeCount", preferences.getInteger("AxeCount",0)+ 1);
    }

    public int getGapBetweenLastRecord() {
        return this.preferences.getInteger("GapBetweenLastRecord", 0);
    }

    public void resetCoinSpendDaily() {
        this.preferences.putInteger("CoinSpendDaily", 0);
    }

    public void incrementBlockDroped() {
        this.preferences.putInteger("blockDroped", getBlockDroped() + 1);
        this.preferences.flush();
    }

    public int getHammerNum() {
        return this.preferences.getInteger("hammerNum", 3);
    }

    public void resetReviveCounts() {
        this.preferences.putInteger("adsReviveCount", 0);
        this.preferences.putInteger("coinReviveCount", 0);
    }

    public void incrementClickHammer() {
        Preferences preferences = this.preferences;
        preferences.putInteger("ClickHammer", preferences.getInteger("ClickHammer",0)+ 1);
        this.preferences.flush();
    }

    public void resetGapBetweenLastRecord() {
        this.preferences.putInteger("GapBetweenLastRecord", 0);
        this.preferences.flush();
    }

    public void incrementClickPause() {
        Preferences preferences = this.preferences;
        preferences.putInteger("ClickPause", preferences.getInteger("ClickPause",0)+ 1);
        this.preferences.flush();
    }

    public String getInterveneWeight() {
        // When nothing is stored, the default is a fixed prefix followed by the current PTS, so it
        // changes as PTS advances.
        return this.preferences.getString("interveneWeight", "512p0p0p0p" + getInstance().getPTS());
    }

    public void resetItemUsed() {
        this.preferences.putInteger("itemUsed", 0);
    }

    public void addCoinReceived(int i) {
        Preferences preferences = this.preferences;
        preferences.putInteger("CoinReceived", preferences.getInteger("CoinReceived",0)+ i);
        this.preferences.flush();
    }

    public int getIsAddNumOrDefault() {
        return this.preferences.getInteger("isAddNum", 1000);
    }

    public void resetItemUsedDaily() {
        this.preferences.putInteger("itemUsedDaily", 0);
    }

    public void recordCoinRevive() {
        this.preferences.putInteger("coinReviveCount", this.preferences.getInteger("coinReviveCount") + 1);
        Preferences preferences = this.preferences;
        preferences.putInteger("coinReviveTotal", preferences.getInteger("coinReviveTotal", 0) + 1);
        this.preferences.flush();
    }

    public int getItemUsed() {
        return this.preferences.getInteger("itemUsed", 0);
    }

    public void resetLoseStreakTotal() {
        this.preferences.putInteger("loseStreakTotal", 0);
    }

    public void incrementCoinShopShow() {
        Preferences preferences = this.preferences;
        preferences.putInteger("coinShopShow", preferences.getInteger("coinShopShow",0)+ 1);
        this.preferences.flush();
    }

    public int getItemUsedDaily() {
        return this.preferences.getInteger("itemUsedDaily", 0);
    }

    public void resetMaxCardDaily() {
        this.preferences.putInteger("maxCardDaily", 0);
    }

    public void addCoinSpendDaily(int i) {
        Preferences preferences = this.preferences;
        preferences.putInteger("CoinSpendDaily", preferences.getInteger("CoinSpendDaily",0)+ i);
        this.preferences.flush();
    }

    public long getLastExitGameScreen() {
        // A missing value defaults to the current time, so the elapsed time since exit reads as
        // zero.
        return this.preferences.getLong("LastExitGameScreen", System.currentTimeMillis());
    }

    public void resetMergeCounts() {
        // These are the five counters that recordMerge updates.
        for (String key : new String[]{"merge1", "merge2", "merge3", "merge4", "merge5p"}) {
            this.preferences.putInteger(key, 0);
        }
    }

    public void incrementDailyPlayCounts() {
        Preferences preferences = this.preferences;
        preferences.putInteger("DailyPlayCounts", preferences.getInteger("DailyPlayCounts",0)+ 1);
        this.preferences.flush();
    }

    public int nextLoadingTimes() {
        // Returns 1 through 7 on successive calls, storing the next value each time; once the
        // stored value reaches 8, it returns 8 forever without writing again.
        int loadingTime = this.preferences.getInteger("loadingTimes", 1);
        if (loadingTime > 7) {
            return 8;
        }
        this.preferences.putInteger("loadingTimes", loadingTime + 1);
        this.preferences.flush();
        return loadingTime;
    }

    public void resetKey(String key) {
        this.preferences.putInteger(key, 0);
    }

    public void incrementDaysPlayed() {
        Preferences preferences = this.preferences;
        preferences.putInteger("daysPlayed", preferences.getInteger("daysPlayed", 1) + 1);
    }

    public int getLoseStreakTotal() {
        return this.preferences.getInteger("loseStreakTotal", 0);
    }

    public void resetScoreDaily() {
        this.preferences.putInteger("ScoreDaily", 0);
    }

    public void recordLoseStreak() {
        Preferences preferences = this.preferences;
        // Each recorded loss raises both the gap counter shown by getGapLabel and the loss total;
        // resetGapBetweenLastRecord clears only the gap.
        preferences.putInteger("GapBetweenLastRecord", preferences.getInteger("GapBetweenLastRecord",0)+ 1);
        Preferences preferences2 = this.preferences;
        preferences2.putInteger("loseStreakTotal", preferences2.getInteger("loseStreakTotal",0)+ 1);
        this.preferences.flush();
    }

    public int getMaxCardDaily() {
        return this.preferences.getInteger("maxCardDaily", 0);
    }

    public void resetTimePlayedDaily() {
        this.preferences.putFloat("timePlayedDaily", 0.0f);
        this.preferences.flush();
    }

    public void incrementHammerShopShow() {
        Preferences preferences = this.preferences;
        preferences.putInteger("hammerShopShow", preferences.getInteger("hammerShopShow",0)+ 1);
        this.preferences.flush();
    }

    public int getMaxScore() {
        return this.preferences.getInteger("maxScore", 0);
    }

    public void resetUnlockCount() {
        this.preferences.putInteger("UnlockCount", 0);
        this.preferences.flush();
    }

    public void incrementItemUsed() {
        Preferences preferences = this.preferences;
        preferences.putInteger("itemUsed", preferences.getInteger("itemUsed",0)+ 1);
        Preferences preferences2 = this.preferences;
        preferences2.putInteger("itemUsedDaily", preferences2.getInteger("itemUsedDaily",0)+ 1);
        this.preferences.flush();
    }

    public int getMerge5p() {
        return this.preferences.getInteger("merge5p", 0);
    }

    public void resetWinStreak() {
        this.preferences.putInteger("winStreak", 0);
    }

    public void incrementKey(String key) {
        Preferences preferences = this.preferences;
        preferences.putInteger(key, preferences.getInteger(key,0)+ 1);
        this.preferences.flush();
    }

    public int getMerge4() {
        return this.preferences.getInteger("merge4", 0);
    }

    public void resetWinStreakTotal() {
        this.preferences.putInteger("winStreakTotal", 0);
    }

    public void addScoreDaily(int score) {
        this.preferences.putInteger("ScoreDaily", this.preferences.getInteger("ScoreDaily", 0) + score);
        this.preferences.flush();
    }

    public int getMerge1() {
        return this.preferences.getInteger("merge1", 0);
    }

    /**
     * Only state 1 writes a full snapshot and needs non-null cellGrid and score, while
     * nextTileChooser may be null. Any other state writes only GameState, and getGameState
     * defaults to 3 when nothing has been saved.
     */
    public void saveGameState(int gameState, GameBoard cellGrid, FloatingScore score, NextTileChooser nextTileChooser, int resumeTimes) {
        if (gameState == 1) {
            this.preferences.putInteger("GameState", gameState);
            int[][] cells = cellGrid.getTiles();
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    // helloPlayer is set at most once. While PTS is below 3 it needs a cell above
                    // 512; from PTS 3 upward it is set on the first cell visited.
                    if (!this.preferences.getBoolean("helloPlayer", false)) {
                        if (getPTS() < 3) {
                            if (cells[i][j] > 512) {
                                setHelloPlayer();
                            }
                        } else {
                            setHelloPlayer();
                        }
                    }
                    this.preferences.putInteger("" + i + j, cells[i][j]);
                }
            }
            this.preferences.putInteger("topCardValue", score.getValue());
            this.preferences.putFloat("topCardX", score.getX());
            // A new record also raises moreHighScore and the one-shot medal flag read by
            // consumeMedalFlag.
            if (cellGrid.getScore() > getMaxScore()) {
                this.preferences.putInteger("maxScore", cellGrid.getScore());
                this.preferences.putInteger("currentScore", cellGrid.getScore());
                this.moreHighScore = true;
                this.preferences.putBoolean("canMedalFlurry", true);
            }
            // currentScore always ends up equal to the board's score, whether or not it was a
            // record.
            this.preferences.putInteger("currentScore", cellGrid.getScore());
            if (nextTileChooser != null) {
                this.preferences.putInteger("nextNum", nextTileChooser.getNextTile());
                this.preferences.putInteger("beginControlDropCount", nextTileChooser.getTileCount());
                this.preferences.putInteger("baseAdd", nextTileChooser.getMoveCount());
            }
            // SpeedManager writes the speed level and counter through saveSpeed, which does not
            // flush; the flush at the end of this method persists them.
            SpeedManager.saveSpeedState();
            this.preferences.putInteger("resumeTimes", resumeTimes);
        } else {
            this.preferences.putInteger("GameState", gameState);
        }
        // Uses getMaxCardValue, which reads the stored grid.
        int maxCardValue = getMaxCardValue();
        // In states other than 1 the grid is not rewritten, so this compares the previously stored
        // grid.
        if (maxCardValue > this.preferences.getInteger("maxCardDaily", 0)) {
            this.preferences.putInteger("maxCardDaily", maxCardValue);
        }
        this.preferences.flush();
    }

    public void addTimePlayedDaily(float timePlayedDaily) {
        Preferences preferences = this.preferences;
        preferences.putFloat("timePlayedDaily", preferences.getFloat("timePlayedDaily", 0.0f) + timePlayedDaily);
        this.preferences.flush();
    }

    public int getMerge3() {
        return this.preferences.getInteger("merge3", 0);
    }

    public void recordExitTime() {
        this.preferences.putLong("LastExitGameScreen", System.currentTimeMillis());
    }

    public void recordFinish() {
        // The daily counter is bumped on the shared instance, which is this object whenever the
        // call goes through getInstance(); one flush persists both counters.
        this.preferences.putInteger("totalFinishCount", this.preferences.getInteger("totalFinishCount", 0) + 1);
        GameStorage instance2 = getInstance();
        Preferences preferences = instance2.preferences;
        preferences.putInteger("dailyFinishCount", preferences.getInteger("dailyFinishCount",0)+ 1);
        instance2.preferences.flush();
    }

    public int getMerge2() {
        return this.preferences.getInteger("merge2", 0);
    }

    public void saveSpeed(int speedLevel, int speedChangeCount) {
        // Not flushed; saveGameState, its only caller shown here, flushes afterward.
        this.preferences.putInteger("speedLevel", speedLevel);
        this.preferences.putInteger("speedChangeCount", speedChangeCount);
    }

    public void incrementUnlockCount() {
        Preferences preferences = this.preferences;
        preferences.putInteger("UnlockCount", preferences.getInteger("UnlockCount", 0) + 1);
        this.preferences.flush();
    }

    public int getGameState() {
        return this.preferences.getInteger("GameState", 3);
    }

    public void setAbt(int abt) {
        this.preferences.putInteger("abt", abt);
        this.preferences.flush();
    }

    public void recordWin() {
        Preferences preferences = this.preferences;
        preferences.putInteger("winStreak", preferences.getInteger("winStreak",0)+ 1);
        Preferences preferences2 = this.preferences;
        preferences2.putInteger("winStreakTotal", preferences2.getInteger("winStreakTotal",0)+ 1);
        this.preferences.flush();
    }

    public boolean hasUnlockPending() {
        // True while unlockNextNum differs from PTS, e.g. after incrementUnlockNextNum;
        // applyUnlock makes them equal again.
        return this.preferences.getInteger("unlockNextNum", 0) != getPTS();
    }

    public void initInstallDay() {
        // Written only while the key is absent (read as 0), so the first install time is kept;
        // nothing is flushed here.
        if (this.preferences.getLong("installDay", 0L) == 0L) {
            this.preferences.putLong("installDay", TimeHelper.currentMillis());
        }
    }

    public boolean isAllowSound() {
        return this.preferences.getBoolean("allowSound", true);
    }

    public int getPTS() {
        return this.preferences.getInteger("PTS", 0);
    }

    public void setIsRated(boolean isRated) {
        this.preferences.putBoolean("isRated", isRated);
    }

    public boolean isAllowVibrate() {
        return this.preferences.getBoolean("allowVibrate", true);
    }

    public float getPlayTime() {
        return this.preferences.getFloat("playTime", 0.0f);
    }

    public void setAllowSound(boolean allowSound) {
        this.preferences.putBoolean("allowSound", allowSound);
    }

    public void setHelloPlayer() {
        this.preferences.putBoolean("helloPlayer", true);
    }

    public int getPlayerState() {
        return this.preferences.getInteger("PlayerState", 0);
    }

    public void setVerCo(int verCo) {
        this.preferences.putInteger("verCo", verCo);
        this.preferences.flush();
    }

    public boolean consumeMedalFlag() {
        // One-shot: returns true once after a record sets canMedalFlurry, then clears the flag
        // without flushing.
        if (!this.preferences.getBoolean("canMedalFlurry", false)) {
            return false;
        }
        this.preferences.putBoolean("canMedalFlurry", false);
        return true;
    }

    public int getIntByKey(String key) {
        return this.preferences.getInteger(key, 0);
    }

    public void setAllowVibrate(boolean allowVibrate) {
        this.preferences.putBoolean("allowVibrate", allowVibrate);
    }

    public void recordMerge(int tileValue) {
        // Values above 4 share "merge5p", 1 to 4 use their own key (3 goes to "merge3"), and 0 or
        // negative values are ignored; nothing is flushed.
        if (tileValue > 4) {
            this.preferences.putInteger("merge5p", getMerge5p() + 1);
        } else if (tileValue > 0) {
            Preferences preferences = this.preferences;
            StringBuilder sb = new StringBuilder();
            sb.append("merge");
            sb.append(tileValue);
            preferences.putInteger(sb.toString(), this.preferences.getInteger("merge" + tileValue, 0) + 1);
        }
    }

    public int getIntByName(String key) {
        return this.preferences.getInteger(key, 0);
    }

    public void applyUnlock() {
        // Clears the pending unlock by making unlockNextNum equal to PTS, then tells a game
        // screen, if one is showing, to refresh its unlock state; the write is not flushed here.
        this.preferences.putInteger("unlockNextNum", getPTS());
        MainGame game = MainGame.getInstance();
        Screen screen = game.getScreen();
        if (screen instanceof GameScreen) {
            ((GameScreen) screen).getLogic().refreshUnlock();
        }
    }

    public int getResumeTimes() {
        return this.preferences.getInteger("resumeTimes", 0);
    }

    public void incrementUnlockNextNum() {
        // Opens a pending unlock; if PTS has not been advanced by the next construction, the
        // constructor advances it.
        this.preferences.putInteger("unlockNextNum", getPTS() + 1);
    }
}
