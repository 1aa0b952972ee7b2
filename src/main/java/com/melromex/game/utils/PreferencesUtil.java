/*
 * Wraps one libGDX Preferences store named "dropNum" in a lazily created singleton that holds
 * settings, the saved board and score, and many running counters. Most methods read or write a
 * single key and use a default when the key is absent. Writes stay in the store's memory until
 * some method calls flush, and only some methods flush at once. saveGameData writes the 6x5 board,
 * top card, score, number generator and speed state together, and getData, initNumberGenerator and
 * SpeedControlUtil.readData read those keys back. Counters come in add/get/reset groups, and most
 * getFlurry methods read a counter, zero it and return it as a banded string.
 */
package com.melromex.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.melromex.game.GameState;
import com.melromex.game.MainGame;
import com.melromex.game.actor.TopCard;
import com.melromex.game.data.DataModel;
import com.melromex.game.data.NumberGenerateUtil;
import com.melromex.game.screen.GameScreen;

import java.util.HashMap;
import java.util.Map;

public class PreferencesUtil {

    private Preferences prefs;
    private String coinKey = "coin";
    private String maxScoreKey = "maxScore";
    /**
     * Raised in memory when a save or a maxScore write beats the best score; isMoreHighScore
     * consumes it, and only flushGameData writes it to the store.
     */
    public volatile boolean moreHighScore;

    /**
     * Loads the store and the persisted high-score flag. When the stored unlock marker is exactly
     * one ahead of the play count, the count is raised to match and flushed. For example, PTS 3
     * with unlockNextNum 4 makes PTS 4, after which getNextNumLockState reports false.
     */
    private PreferencesUtil() {
        prefs = Gdx.app.getPreferences("dropNum");
        moreHighScore = prefs.getBoolean("moreHighScore", false);

        if (prefs.getInteger("unlockNextNum", 0) - getPlayTimes() == 1) {
            putPlayTimes(getPlayTimes() + 1);
            prefs.flush();
        }
    }
    private static PreferencesUtil preferencesUtil;

    /**
     * Builds the instance on the first call. After dispose, the next call builds a fresh one,
     * which rereads the flag and reruns the unlock check.
     */
    public static PreferencesUtil getInstance() {
        if (preferencesUtil == null) {
            preferencesUtil = new PreferencesUtil();
        }
        return preferencesUtil;
    }

    /**
     * Flushes the in-memory high-score flag and any pending writes before the instance is dropped.
     */
    public static void dispose() {
        if (preferencesUtil != null) {
            preferencesUtil.flushGameData();
            preferencesUtil = null;
        }
    }

    /**
     * Returns true at most once per raised flag, because the flag is cleared in memory as it is
     * read.
     */
    public  boolean isMoreHighScore() {
        if (moreHighScore) {
            moreHighScore = false;
            return true;
        }
        return false;
    }

    /**
     * One-shot like isMoreHighScore, but this flag lives in the store. The cleared value is not
     * flushed here, so it lasts only until some later flush.
     */
    public boolean canMedalFlurry() {
        if (prefs.getBoolean("canMedalFlurry", false)) {
            prefs.putBoolean("canMedalFlurry", false);
            return true;
        } else return false;
    }

    /**
     * Writes only on a strictly higher score and also sets currentScore to that value; nothing is
     * flushed.
     */
    public void flushMaxScore(int s) {
        if (s > prefs.getInteger(maxScoreKey, 0)) {
            prefs.putInteger(maxScoreKey, s);
            prefs.putInteger("currentScore", s);
        }
    }

    //底牌干预机率
    public String getInterveneWeight() {
        // The default ends with the play count, so with PTS 2 and nothing stored the result is
        // "512p0p0p0p2".
        return prefs.getString("interveneWeight", "512p0p0p0p" + PreferencesUtil.getInstance().getPlayTimes());
    }

    public void updateInterveneWeight(String s) {
        prefs.putString("interveneWeight", s);
        prefs.flush();
    }

    public int getPlayerState() {
        return prefs.getInteger("PlayerState", 0);
    }
    public void putPlayerState(int state) {
        prefs.putInteger("PlayerState", state);
        prefs.flush();
    }

    public int getMaxScore() {
       return prefs.getInteger(maxScoreKey, 0);
    }

    public boolean allowVibrate() {
        return prefs.getBoolean("allowVibrate", true);
    }

    public boolean allowSound() {
        return prefs.getBoolean("allowSound", true);
    }

    public void setVibrateState(boolean isAllow) {
        prefs.putBoolean("allowVibrate", isAllow);
    }

    public void setSoundState(boolean isAllow) {
        prefs.putBoolean("allowSound", isAllow);
    }

    public int getCardNumbers(int cardValue) {
        return prefs.getInteger(cardValue + "", 0);
    }

    /**
     * Every key is written, but only coin, controlMaxScore, currentScore and maxScore are flushed
     * at once. Any maxScore write also raises both high-score flags, whatever the value.
     */
    public void pubProperties(String key, int num) {
        prefs.putInteger(key, num);
        if (key != null && key.equals("coin"))
            prefs.flush();
        if (key != null && key.equals("controlMaxScore"))
            prefs.flush();
        if (key != null && key.equals("currentScore"))
            prefs.flush();
        if (key != null && key.equals("maxScore")) {
            moreHighScore = true;
            prefs.putBoolean("canMedalFlurry", true);
            prefs.flush();
        }
    }

    public int getProperties(String key) {
        return prefs.getInteger(key, 0);
    }

    public void putIsAddNum(int lastNum) {
        prefs.putInteger("isAddNum", lastNum);
    }

    public int getIsAddNum() {
        return prefs.getInteger("isAddNum", 1000);
    }

    public int getPlayTimes() {
        return prefs.getInteger("PTS", 0);
    }
    public void putPlayTimes(int playTimes) {
        prefs.putInteger("PTS", playTimes);
    }

    /**
     * Reads 1000 coins when nothing has been stored.
     */
    public int getCoin() {
        return prefs.getInteger(coinKey, 1000);
    }

    /**
     * Only a gameState equal to GameState.gameState saves the full round; any other value stores
     * just the state. In both cases the daily maximum card is then updated, and the flush inside
     * setMaxCardDaily persists everything written here.
     */
    public void saveGameData(int gameState, DataModel model, TopCard topCard, NumberGenerateUtil numberGenerateUtil, int resumeTimes) {
        if (gameState == GameState.gameState) {
            prefs.putInteger("GameState", gameState);
            int[][] data = model.getData();
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    // Game control is latched on as soon as the play count reaches 3 or any cell
                    // exceeds 512. The check runs for each cell, but the flag is never cleared
                    // here.
                    if (!gameControlIsBegin() && (getPlayTimes() >= 3 || data[i][j] > 512)) {
                        beginGameControl();
                    }
                    // Each cell's key is its row digit followed by its column digit, so row 2
                    // column 3 is "23". Rows 0-5 and columns 0-4 keep the 30 keys distinct.
                    prefs.putInteger(i + "" + j, data[i][j]);
                }
            }
            prefs.putInteger("topCardValue", topCard.getValue())
                    .putFloat("topCardX", topCard.getX());

            // A new best score sets maxScore and both one-shot flags that isMoreHighScore and
            // canMedalFlurry read.
            if (model.getCurrentScore() > getMaxScore()) {
                prefs.putInteger(maxScoreKey, model.getCurrentScore());
                prefs.putInteger("currentScore", model.getCurrentScore());
                moreHighScore = true;
                prefs.putBoolean("canMedalFlurry", true);
            }
            prefs.putInteger("currentScore", model.getCurrentScore());

            // Without a generator, the previously stored nextNum, baseAdd and control-drop count
            // stay as they were.
            if (numberGenerateUtil != null) {
                prefs.putInteger("nextNum", numberGenerateUtil.getNextNum());
                prefs.putInteger("beginControlDropCount", numberGenerateUtil.getBeginControlDropCount());
                prefs.putInteger("baseAdd", numberGenerateUtil.getBaseAdd());
            }
            // Stores the speed level and change count in this same store.
            SpeedControlUtil.saveData();
            prefs.putInteger("resumeTimes", resumeTimes);
        } else {
            prefs.putInteger("GameState", gameState);
        }
        // findMaxNum reads the store rather than the model, so in the non-saving branch it uses
        // the last saved board.
        setMaxCardDaily(findMaxNum());
    }

    public int getNativeGameState() {
        // With no saved state, the state reads as GameState.gameFail.
        return prefs.getInteger("GameState", GameState.gameFail);
    }

    /**
     * Rebuilds the board from the cell keys that saveGameData writes; cells never saved read as 0.
     */
    public int[][] getData() {
        int[][] data = new int[6][5];
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                data[i][j] = prefs.getInteger(i + "" + j, 0);
            }
        }
        return data;
    }

    public int findMaxNum() {
        int max = 2;
        int[][] data =getData();

        // All six rows are scanned, and the result is never below 2, so an empty board gives 2.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                if (data[i][j] > max) {
                    max = data[i][j];
                }
            }
        }
        return max;
    }

    /**
     * Counts the non-zero cells of the stored board, giving 0 to 30.
     */
    public int getAllBlocksNum() {
        int[][] data = getData();
        int count = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 5; j++) {
                if (data[i][j] != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getTopCardValue() {
        // No default is given here or for topCardX, so libGDX returns 0 when the key is absent.
        return prefs.getInteger("topCardValue");
    }

    public float getTopCardX() {
        return prefs.getFloat("topCardX");
    }

    public void saveSpeedData(int level, int changeCount) {
        prefs.putInteger("speedLevel", level)
        .putInteger("speedChangeCount", changeCount);
    }

    public int readSpeedData(String key) {
        // Missing speed keys read as 1, the same starting values that SpeedControlUtil uses.
        return prefs.getInteger(key, 1);
    }

    /**
     * Restores the generator keys written by saveGameData. With nothing stored, nextNum is 16 and
     * the other two are 0.
     */
    public void initNumberGenerator(NumberGenerateUtil generator) {
        generator.setNextNum(prefs.getInteger("nextNum", 16));
        generator.setBaseAdd(prefs.getInteger("baseAdd", 0));
        generator.setBeginControlDropCount(prefs.getInteger("beginControlDropCount", 0));
    }

    public int getCurrentScore() {
        return prefs.getInteger("currentScore", 0);
    }

    /**
     * Each of the three values is a string that defaults to "0"; putTimeMessage writes the same
     * three keys back.
     */
    public Map<String, String> getTimeMessage() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("oh", prefs.getString("oh", "0"));
        map.put("om", prefs.getString("om", "0"));
        map.put("tt", prefs.getString("tt", "0"));
        return map;
    }

    public void putTimeMessage(Map<String, String> map) {
        prefs.putString("oh", map.get("oh"));
        prefs.putString("om", map.get("om"));
        prefs.putString("tt", map.get("tt"));
    }

    public int getResumeTimes() {
        return prefs.getInteger("resumeTimes", 0);
    }

    public void putResumesTimes(int resumeTimes) {
        prefs.putInteger("resumeTimes", resumeTimes);
    }

    public void putHammerNum(int num) {
        prefs.putInteger("hammerNum", num);
    }

    public int getHammerNum(){
        return prefs.getInteger("hammerNum", 3);
    }

    /**
     * Sets the unlock marker equal to the play count, which makes getNextNumLockState return
     * false. It then saves the round through the game screen's logic when that screen is current.
     */
    public void unlockNextNum() {
        prefs.putInteger("unlockNextNum", getPlayTimes());
        Screen currentScreen = MainGame.getGame().getScreen();
        if (currentScreen instanceof GameScreen) {
            ((GameScreen) currentScreen).getLogic().saveGameData();
        }
    }

    /**
     * Places the marker one ahead of the play count, so the lock state reads true until the
     * constructor's startup check raises the play count to match.
     */
    public void unlockNextNumfromGameStart() {
        prefs.putInteger("unlockNextNum", getPlayTimes() + 1);
    }

    public boolean getNextNumLockState() {
        // True whenever the marker and the play count differ, including a marker of 0 with a
        // non-zero play count.
        return prefs.getInteger("unlockNextNum", 0) == getPlayTimes() ? false : true;
    }

    public boolean isRated() {
        return prefs.getBoolean("isRated", false);
    }

    public void setRated(boolean isRated) {
        prefs.putBoolean("isRated", isRated);
    }

    /**
     * The flag is set here and by saveGameData, and nothing in this class clears it.
     */
    public void beginGameControl() {
        prefs.putBoolean("helloPlayer", true);
    }

    public boolean gameControlIsBegin() {
        return prefs.getBoolean("helloPlayer", false);
    }

    public float getPlayTotalTime() {
        return prefs.getFloat("playTime", 0);
    }

    public void putPlayTotalTime(float time) {
        prefs.putFloat("playTime", time);
    }

    /**
     * The only place moreHighScore is written to the store; the null check guards against a store
     * that was never loaded.
     */
    public void flushGameData() {
        if (prefs != null) {
            prefs.putBoolean("moreHighScore", moreHighScore);
            prefs.flush();
        }
    }

    public int getEndTeach() {
        return  prefs.getInteger("endTeach", 0 );
    }

    //Flurry特有
    public String getFlurryAxeCount() {
        // Read-and-reset: the count is zeroed without a flush and returned as digits up to 10,
        // otherwise "10+", so 11 gives "10+".
        int result = prefs.getInteger("AxeCount", 0);
        prefs.putInteger("AxeCount", 0);
        if (result > 10) return "10+";
        else return  result + "";
    }
    public void addAxeCount() {
        prefs.putInteger("AxeCount", prefs.getInteger("AxeCount", 0) + 1);
    }
    /**
     * Each increment also bumps loseStreakTotal, and that method's flush saves both values.
     */
    public void addGapBetweenLastRecord() {
        prefs.putInteger("GapBetweenLastRecord", prefs.getInteger("GapBetweenLastRecord", 0) + 1);
        addLoseStreakTotal();
    }
    public int getGapBetweenLastRecord() {
        return prefs.getInteger("GapBetweenLastRecord", 0);
    }
    /**
     * Unlike most getFlurry methods, this one does not reset the counter. Values 0-5 come back as
     * digits, 6-10 as "6-10" and anything above as "10+".
     */
    public String getFlurryGapBetweenLastRecord() {
        int result = prefs.getInteger("GapBetweenLastRecord", 0);
        if (result < 6) return result + "";
        else if (result <= 10) return "6-10";
        else return "10+";
    }
    public void resetGapBetweenLastRecord() {
        prefs.putInteger("GapBetweenLastRecord", 0);
        prefs.flush();
    }
    /**
     * Also increments winStreakTotal, whose flush saves this streak too.
     */
    public void addWinStreak() {
        prefs.putInteger("winStreak", prefs.getInteger("winStreak", 0) + 1);
        addWinStreakTotal();
    }
    public int getWinStreak() {
        return prefs.getInteger("winStreak", 0);
    }
    public void resetWinStreak() {
        prefs.putInteger("winStreak", 0);
    }
    public void addClickPauseBt() {
        prefs.putInteger("ClickPause", prefs.getInteger("ClickPause", 0) + 1);
        prefs.flush();
    }
    /**
     * Uses the same read, zero and band scheme as getFlurryAxeCount, as do the hammer and shop
     * counters below.
     */
    public String getFlurryClickPause() {
        int result = prefs.getInteger("ClickPause", 0);
        prefs.putInteger("ClickPause", 0);
        if (result > 10) return "10+";
        else return result + "";
    }
    public void addClickHammerBt() {
        prefs.putInteger("ClickHammer", prefs.getInteger("ClickHammer", 0) + 1);
        prefs.flush();
    }
    public String getFlurryClickHammer() {
        int result = prefs.getInteger("ClickHammer", 0);
        prefs.putInteger("ClickHammer", 0);
        if (result > 10) return  "10+";
        else return result + "";
    }
    public void addCoinShopShow() {
        prefs.putInteger("coinShopShow", prefs.getInteger("coinShopShow", 0) + 1);
        prefs.flush();
    }
    public String getFlurryCoinShopShow() {
        int result = prefs.getInteger("coinShopShow", 0);
        prefs.putInteger("coinShopShow", 0);
        if (result > 10) return "10+";
        else return result+ "";
    }
    public void addHammerShopShow() {
        prefs.putInteger("hammerShopShow", prefs.getInteger("hammerShopShow", 0) + 1);
        prefs.flush();
    }
    public String getFlurryHammerShopShow() {
        int result = prefs.getInteger("hammerShopShow", 0);
        prefs.putInteger("hammerShopShow", 0);
        if (result > 10) return "10+";
        else return result+ "";
    }
    public void addDailyPlayCounts() {
        prefs.putInteger("DailyPlayCounts", prefs.getInteger("DailyPlayCounts", 0) + 1);
        prefs.flush();
    }
    public int  getDailyPlayCount() {
        return prefs.getInteger("DailyPlayCounts", 0);
    }
    /**
     * Reads and zeroes the daily play count, leaving out a round saved in progress. For example, 6
     * stored with GameState.gameState saved gives 5, reported as "4-5". Values up to 3 come back
     * as digits, then the bands are 4-5, 6-10, 11-15, 16-20 and 20+.
     */
    public String getFlurryDailyPlayCounts() {
        int result = prefs.getInteger("DailyPlayCounts", 0);
        prefs.putInteger("DailyPlayCounts", 0);
        if (prefs.getInteger("GameState") == GameState.gameState) result --;
        if (result > 20) return  "20+";
        else if (result > 15) return "16-20";
        else if (result > 10) return "11-15";
        else if (result > 5) return "6-10";
        else if (result > 3) return "4-5";
        else return  result + "";
    }
    public void updateTodayNight() {
        prefs.putLong("TodayNight", MyTimeUtil.todayNight());
        prefs.flush();
    }
    public long getTodayNight() {
        // With nothing stored, this returns the current MyTimeUtil.todayNight() value instead of a
        // fixed default.
        return prefs.getLong("TodayNight", MyTimeUtil.todayNight());
    }
    public boolean needTeachUnlock() {
        return prefs.getBoolean("needTeachUnlock", true);
    }
    public void markUnlockTaught() {
        prefs.putBoolean("needTeachUnlock", false);
        prefs.flush();
    }
    /**
     * Returns the stored count and advances it with a flush, so calls yield 1, 2, up to 7. Once
     * the stored value passes 7, it returns 8 and stops writing.
     */
    public int getLoadingTimes() {
        int times = prefs.getInteger("loadingTimes", 1);
        if (times > 7) return 8;
        else {
            prefs.putInteger("loadingTimes", times + 1);
            prefs.flush();
            return times;
        }
    }
    public void addAdsReviveCount() {
        // The key has no default, so libGDX starts it at 0. The lifetime total is incremented and
        // flushed along with it.
        prefs.putInteger("adsReviveCount", prefs.getInteger("adsReviveCount") + 1);
        addAdsReviveTotal();
    }
    public void addCoinReviveCount() {
        prefs.putInteger("coinReviveCount", prefs.getInteger("coinReviveCount") + 1);
        addCoinReviveTotal();
    }
    public int getAdsReviveCount() {
        return prefs.getInteger("adsReviveCount", 0);
    }
    public int getCoinReviveCount() {
        return prefs.getInteger("coinReviveCount", 0);
    }
    public boolean isAdsRevive() {
        return getAdsReviveCount() > 0 ? true:false;
    }
    /**
     * Clears only the per-round revive counts; adsReviveTotal and coinReviveTotal keep counting.
     */
    public void resetDDNAReviveCount() {
        prefs.putInteger("adsReviveCount", 0);
        prefs.putInteger("coinReviveCount", 0);
    }
    /**
     * Also bumps itemUsedDaily, whose flush saves both counts.
     */
    public void addItemUsed() {
        prefs.putInteger("itemUsed", prefs.getInteger("itemUsed", 0) + 1);
        addItemUsedDaily();
    }
    public int getItemUsed() {
        return prefs.getInteger("itemUsed", 0);
    }
    public void resetItemUsed() {
        prefs.putInteger("itemUsed", 0);
    }
    /**
     * Also increments dailyFinishCount through addPropertiesDaily, which flushes.
     */
    public void addTotalFinishCount() {
        prefs.putInteger("totalFinishCount", prefs.getInteger("totalFinishCount", 0) + 1);
        getInstance().addPropertiesDaily("dailyFinishCount");
    }
    public int getTotalFinishCount() {
        return prefs.getInteger("totalFinishCount", 0);
    }
    public void ddnaMergeCounts(int mergeSteps ) {
        // Steps 1-4 each have their own key, and anything above 4 goes to merge5p, so 7 increments
        // merge5p. Zero or negative steps are ignored, and nothing is flushed.
        if (mergeSteps > 4)
            prefs.putInteger("merge5p", getMergeFifthAndPlus() + 1);
        else if (mergeSteps > 0)
            prefs.putInteger("merge" + mergeSteps, prefs.getInteger("merge" + mergeSteps, 0) + 1 );
    }
    public int getMergeOnce() {
        return prefs.getInteger("merge1", 0);
    }

    public int getMergeTwice() {
        return prefs.getInteger("merge2", 0);
    }

    public int getMergeThird() {
        return prefs.getInteger("merge3", 0);
    }

    public int getMergeForth() {
        return prefs.getInteger("merge4", 0);
    }

    public int getMergeFifthAndPlus() {
        return prefs.getInteger("merge5p", 0);
    }
    public void resetMergeCounts() {
        String[] merges = {"merge1", "merge2", "merge3", "merge4", "merge5p"};
        for (String s : merges) {
            prefs.putInteger(s, 0);
        }
    }
    public void addBlockDropCount() {
        prefs.putInteger("blockDroped", getBlockDropCount() + 1);
        prefs.flush();
    }
    public int getBlockDropCount() {
        return prefs.getInteger("blockDroped", 0);
    }
    public void resetBlockDropCount() {
        prefs.putInteger("blockDroped", 0);
        prefs.flush();
    }
    public void addDaysPlayed() {
        prefs.putInteger("daysPlayed", getDaysPlayed() + 1);
    }
    public int getDaysPlayed() {
        return prefs.getInteger("daysPlayed", 1);
    }
    public  int getDaysSinceIntstall() {
        long install = prefs.getLong("installDay", MyTimeUtil.todayZero());
        // Counts whole days since the install day plus one, truncated by integer division, so 2.5
        // elapsed days gives 3. With no install day stored, the base is MyTimeUtil.todayZero().
        return ( (int) ((MyTimeUtil.todayNow() - install) / 86400000) + 1);
    }
    public void setInstallDay() {
        // Only the first call records a value, because a stored non-zero day blocks later writes;
        // nothing is flushed here.
        if (prefs.getLong("installDay", 0) == 0) {
            prefs.putLong("installDay", MyTimeUtil.todayZero());
        }
    }
    /**
     * The lifetime and daily totals below share one pattern: add increments and flushes, get
     * defaults to 0, and reset zeroes. Only the UnlockCount, CoinReceived and timePlayedDaily
     * resets also flush.
     */
    public void addWinStreakTotal() {
            prefs.putInteger("winStreakTotal", prefs.getInteger("winStreakTotal", 0) + 1);
            prefs.flush();
    }
    public int getWinStreakTotal() {
            return prefs.getInteger("winStreakTotal", 0);
    }
    public void resetWinStreakTotal() {
        prefs.putInteger("winStreakTotal", 0);
    }
    public void addLoseStreakTotal() {
        prefs.putInteger("loseStreakTotal", prefs.getInteger("loseStreakTotal", 0) + 1);
        prefs.flush();
    }
    public int getLoseStreakTotal() {
        return prefs.getInteger("loseStreakTotal", 0);
    }
    public void resetLoseStreakTotal() {
        prefs.putInteger("loseStreakTotal", 0);
    }
    public void addUnlockCountDaily() {
        prefs.putInteger("UnlockCount", getUnlockCountDaily() + 1);
        prefs.flush();
    }
    public int getUnlockCountDaily() {
        return prefs.getInteger("UnlockCount", 0);
    }
    public void resetUnlockCountDaily() {
        prefs.putInteger("UnlockCount", 0);
        prefs.flush();
    }
    public void addAdsReviveTotal() {
        prefs.putInteger("adsReviveTotal", getAdsReviveTotal() + 1);
        prefs.flush();
    }
    public int getAdsReviveTotal() {
        return prefs.getInteger("adsReviveTotal", 0);
    }
    public void resetAdsReviveTotal() {
        prefs.putInteger("adsReviveTotal", 0);
    }
    public void addCoinReviveTotal() {
        prefs.putInteger("coinReviveTotal", getCoinReviveTotal() + 1);
        prefs.flush();
    }
    public int getCoinReviveTotal() {
        return prefs.getInteger("coinReviveTotal", 0);
    }
    public void resetCoinReviveTotal() {
        prefs.putInteger("coinReviveTotal", 0);
    }
    public void addItemUsedDaily() {
        prefs.putInteger("itemUsedDaily", prefs.getInteger("itemUsedDaily", 0) + 1);
        prefs.flush();
    }
    public int getItemUsedDaily() {
        return prefs.getInteger("itemUsedDaily", 0);
    }
    public void resetItemUsedDaily() {
        prefs.putInteger("itemUsedDaily", 0);
    }
    public void addCoinSpendDaily(int n ) {
        prefs.putInteger("CoinSpendDaily", prefs.getInteger("CoinSpendDaily", 0) + n);
        prefs.flush();
    }
    public int getCoinSpendDaily() {
        return prefs.getInteger("CoinSpendDaily", 0);
    }
    public void resetCoinSpendDaily() {
        prefs.putInteger("CoinSpendDaily", 0);
    }
    public void addCoinReceivedDaily(int n ){
        prefs.putInteger("CoinReceived", prefs.getInteger("CoinReceived", 0) + n);
        prefs.flush();
    }
    public int getCoinReceivedDaily() {
        return prefs.getInteger("CoinReceived", 0);
    }
    public void resetCoinReceivedDaily() {
        prefs.putInteger("CoinReceived", 0);
        prefs.flush();
    }
    public void addTimePlayedDaily(float time) {
        prefs.putFloat("timePlayedDaily", getTimePlayedDaily() + time);
        prefs.flush();
    }
    public float getTimePlayedDaily() {
        return prefs.getFloat("timePlayedDaily", 0);
    }
    public void resetTimePlayedDaily() {
        prefs.putFloat("timePlayedDaily", 0);
        prefs.flush();
    }
    /**
     * A generic daily counter for any key. Each increment is flushed, but resetPropertiesDaily is
     * not.
     */
    public void addPropertiesDaily(String key) {
        prefs.putInteger(key, prefs.getInteger(key, 0) + 1 );
        prefs.flush();
    }
    public int getPropertiesDaily(String key) {
        return prefs.getInteger(key, 0);
    }
    public void resetPropertiesDaily(String key) {
        prefs.putInteger(key, 0);
    }
    public void setMaxCardDaily(int n) {
        // Keeps the daily maximum rising until resetMaxCardDaily. The flush runs even when nothing
        // changed, which also persists saveGameData's writes.
        if (n > getMaxCardDaily()) {
            prefs.putInteger("maxCardDaily", n);
        }
        prefs.flush();
    }
    public int getMaxCardDaily() {
        return prefs.getInteger("maxCardDaily", 0);
    }
    public void resetMaxCardDaily() {
        prefs.putInteger("maxCardDaily", 0);
    }
    public void addScoreDaily(int n) {
        prefs.putInteger("ScoreDaily", getScoreDaily() + n);
        prefs.flush();
    }
    public int getScoreDaily() {
        return prefs.getInteger("ScoreDaily", 0);
    }
    public void resetScoreDaily() {
        prefs.putInteger("ScoreDaily", 0);
    }
    public void saveLastExitGameTime() {
        prefs.putLong("LastExitGameScreen", System.currentTimeMillis());
    }
    public long getLastExitGameTime() {
        // Reads the current time when no exit has been saved, so a missing record reads as now.
        return prefs.getLong("LastExitGameScreen", System.currentTimeMillis());
    }
    public int getABTest() {
        // Reads -1 until a value is assigned; setABTest flushes immediately.
        return prefs.getInteger("abt", -1);
    }
    public void setABTest(int n ) {
        prefs.putInteger("abt", n);
        prefs.flush();
    }
    public void setVersionCode(int n ) {
        prefs.putInteger("verCo", n );
        prefs.flush();
    }
    public int getVersionCode() {
        // Reads 7 when no version code has been stored.
        return prefs.getInteger("verCo", 7);
    }
}
