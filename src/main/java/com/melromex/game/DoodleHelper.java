package com.melromex.game;

import java.util.HashMap;

/**
 * Services the shared game code asks of the platform: Flurry logging, vibration, store rating,
 * banner, interstitial and video ads, a device capability check, and DNA analytics events.
 * DoodleHelperAndroid implements it on Android, and every DNA event there is dropped unless its
 * tracking gate passes.
 */
public interface DoodleHelper {
    /**
     * Logs one Flurry event with a single parameter pair. The Android version wraps the pair in a
     * one-entry map and swallows any exception, so logging cannot break gameplay.
     */
    public void flurry(String analyticsKey, String paramKey, String paramValue);

    /**
     * Logs a Flurry event with the caller's map passed as is. Exceptions are printed and
     * swallowed, never rethrown.
     */
    public void flurry(String analyticsKey, HashMap<String, String> params);

    /**
     * The Android version casts its activity to AndroidLauncher without a check, so the game must
     * be running in that activity.
     */
    public void vibrate(long time);

    /**
     * Opens the store page for this app's package. On API level 10 or lower, or if starting the
     * activity throws, the Android version shows a "Market not work!" message instead. An
     * OutOfMemoryError is rethrown.
     */
    public void goToRate();

    /**
     * The Android version answers with video-ad readiness, the same as isVideoAdsReady, not
     * interstitial readiness.
     */
    public boolean hasAdsReady();

    /**
     * Forwarded to DoodleAds. The helper keeps no banner state of its own.
     */
    public boolean isBannerShowing();

    public void showBanner(int alignment, boolean atTop);

    public void showBanner(boolean isShow);

    public void showAdmobInterstitial(int alignment);

    /**
     * Interstitial readiness. This is separate from hasAdsReady, which checks video ads.
     */
    public boolean hasInterstitialAdsReady();

    /**
     * Besides showing the ad, the Android version logs Flurry event "View" with Ads_show =
     * Ads_normal. It logs on every call, including calls where no interstitial was ready.
     */
    public void showInterstitial();

    /**
     * Unlike the no-argument form, this method and the OnLoaded variants log nothing to Flurry.
     */
    public void showInterstitial(long maxDelay);

    public void showInterstitialOnLoaded(long maxDelay);

    /**
     * maxDelay and interval go to DoodleAds unchanged. No range or sign check happens here.
     */
    public void showInterstitialOnLoaded(long maxDelay, long interval);

    /**
     * Counterpart to showInterstitialOnLoaded, forwarded to DoodleAds.
     */
    public void cancelInterstitialOnLoaded();

    /**
     * The Android version logs Flurry "View" with Ads_show = Ads_movie after the show call,
     * whether or not a video was ready.
     */
    public void showVideoAds();

    public boolean isVideoAdsReady();

    /**
     * Forwarded to DoodleAds with no readiness check first.
     */
    public void reloadAllVideoAds();

    /**
     * True only when all of these hold: the screen is wider than 400 px and taller than 240 px,
     * the total area exceeds 153,600 px, GL ES 2.0 is available, the reported version is 9 or
     * above, and at least 500 MB is currently free. For example, 480x320 fails the area test
     * because it is exactly 153,600 px.
     */
    public boolean checkPhone();

    // ============= DNA API =======================
    /**
     * Method to track game session started
     * 
     * @param coinAmount
     *            total coin number of current player
     * @param winStreak
     *            the number of win streak
     * @param loseStreak
     *            the number of lose streak
     * @param difficultyVersion
     * @param highestScore
     *            highest score of current player
     * @param itemAmount
     *            the number of item
     * @param unlockNext
     *            whether the next number is unlocked
     * @param unlockType
     *            what type does current player choose to unlock next number
     * @param difficulty
     *            the difficulty range
     * @param winRatio
     *            the difficulty rate
     * @param levelID
     *            the id of current level
     */
    public void levelStarted(int coinAmount, int winStreak, int loseStreak,
			String difficultyVersion, int highestScore, int itemAmount,
			boolean unlockNext, String unlockType, int difficulty,
			float winRatio, int levelID);

    /**
     * Method to record event level continue
     * 
     * @param gapBetweenLastGame
     * @param levelID
     *            current level
     */
    public void levelContinue(int gapBetweenLastGame, int levelID);

    /**
     * Method to record event level complete
     * 
     * @param hasNewRecord
     * @param nextNumUnlock
     * @param adsRevive
     * @param adsReviveCount
     * @param coinReviveCount
     * @param difficultyVersion
     * @param itemUsed
     * @param timePlayed
     * @param coinAmount
     * @param itemAmount
     * @param sessionScore
     * @param highestScore
     * @param scoreRatio
     * @param speed
     * @param difficulty
     * @param highestBlock
     * @param numberCount
     * @param blockCount
     * @param levelID
     * @param totalFinishCount
     * @param mergeOnce
     * @param mergeTwice
     * @param mergeThird
     * @param mergeForth
     * @param mergeFifthAndPlus
     * @param difficultyRange
     * @param difficultyLevel
     * @param blockDroped
     */
    public void levelCompleted(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int levelID, int totalFinishCount, int mergeOnce, 
			int mergeTwice, int mergeThird, int mergeForth, 
			int mergeFifthAndPlus, int difficultyRange,
			String difficultyLevel, int blockDroped);

    /**
     * Method to record event level abort
     * 
     * @param hasNewRecord
     * @param nextNumUnlock
     * @param adsRevive
     * @param adsReviveCount
     * @param coinReviveCount
     * @param difficultyVersion
     * @param itemUsed
     * @param timePlayed
     * @param coinAmount
     * @param itemAmount
     * @param sessionScore
     * @param highestScore
     * @param scoreRatio
     * @param speed
     * @param difficulty
     * @param highestBlock
     * @param numberCount
     * @param blockCount
     * @param levelID
     * @param totalFinishCount
     * @param mergeOnce
     * @param mergeTwice
     * @param mergeThird
     * @param mergeForth
     * @param mergeFifthAndPlus
     * @param difficultyRange
     * @param difficultyLevel
     * @param blockDroped
     */
    public void levelAbort(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int levelID, int totalFinishCount, int mergeOnce, 
			int mergeTwice, int mergeThird, int mergeForth, 
			int mergeFifthAndPlus, int difficultyRange,
			String difficultyLevel, int blockDroped);

    /**
     * Method to record event level restart
     * 
     * @param hasNewRecord
     * @param nextNumUnlock
     * @param adsRevive
     * @param adsReviveCount
     * @param coinReviveCount
     * @param difficultyVersion
     * @param itemUsed
     * @param timePlayed
     * @param coinAmount
     * @param itemAmount
     * @param sessionScore
     * @param highestScore
     * @param scoreRatio
     * @param speed
     * @param difficulty
     * @param highestBlock
     * @param numberCount
     * @param blockCount
     * @param levelID
     * @param totalFinishCount
     * @param mergeOnce
     * @param mergeTwice
     * @param mergeThird
     * @param mergeForth
     * @param mergeFifthAndPlus
     * @param difficultyRange
     * @param difficultyRate
     * @param difficultyLevel
     * @param blockDroped
     */
    public void levelRestart(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int levelID, int totalFinishCount, int mergeOnce, 
			int mergeTwice, int mergeThird, int mergeForth, 
			int mergeFifthAndPlus, int difficultyRange,
			float difficultyRate, String difficultyLevel, int blockDroped);

    /**
     * Method to record event enter revive screen
     * 
     * @param hasNewRecord
     * @param nextNumUnlock
     * @param adsRevive
     * @param adsReviveCount
     * @param coinReviveCount
     * @param difficultyVersion
     * @param itemUsed
     * @param timePlayed
     * @param coinAmount
     * @param itemAmount
     * @param sessionScore
     * @param highestScore
     * @param scoreRatio
     * @param speed
     * @param difficulty
     * @param highestBlock
     * @param numberCount
     * @param blockCount
     * @param difficultyRange
     * @param difficultyRate
     * @param difficultyLevel
     * @param levelID
     */
    public void enterRevive(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int difficultyRange, float difficultyRate,
			String difficultyLevel, int levelID);

    /**
     * Method to show item has collect
     * 
     * @param itemType
     *            item type
     * @param itemName
     *            item name
     * @param itemCollectAmount
     *            the number of the item
     * @param sourceType
     *            type of the source
     * @param sourceName
     *            name of the source
     * @param itemAmount
     *            number of items owned by the player
     * @param coinAmount
     *            number of coins owned by the player
     * @param difficultyVersion
     * @param isInGame 
     * @param levelID 
     * @param timePlayed 
     * @param sessionScore 
     * @param highestScore 
     * @param highestBlock 
     */
    public void itemCollect(String itemType, String itemName, int itemCollectAmount, 
			String sourceType, String sourceName, int itemAmount, int coinAmount, 
			String difficultyVersion, boolean isInGame, int levelID, float timePlayed, 
			int sessionScore, int highestScore, int highestBlock);

    /**
     * Method to show item has used
     * 
     * @param levelID 
     * @param itemType
     * @param itemName
     * @param itemUsedAmount
     * @param timePlayed 
     * @param useCoinType
     * @param useCoinName
     * @param coinAmount
     * @param difficultyVersion 
     * @param sessionScore 
     * @param highestScore 
     * @param highestBlock 
     * @param blockEliminated 
     * @param scoreIncreased 
     */
    public void itemUsed(int levelID, String itemType, String itemName, 
			int itemUsedAmount, float timePlayed, String useCoinType, 
			String useCoinName, int coinAmount, String difficultyVersion, 
			int sessionScore, int highestScore, int highestBlock, 
			int blockEliminated, int scoreIncreased);

    /**
     * Method to show the time tutorial started
     * 
     * @param timePlayed
     *            time played when enter this event
     */
    public void tutorialEnter(float timePlayed);

    /**
     * Method to show the time tutorial ended
     * 
     * @param timePlayed
     *            time played when enter this event
     */
    public void tutorialEnd(float timePlayed);

    /**
     * Method to show the latest highest score of number
     * 
     * @param levelID 
     * @param timePlayed 
     * @param blockName
     *            the name of number
     * @param blockDroped
     *            the number of dropped
     * @param difficultyRange 
     * @param difficultyRate 
     * @param difficultyLevel 
     * @param difficultyVersion 
     * @param sessionScore 
     */
    public void highBlockScore(int levelID, float timePlayed, 
			int blockName, int blockDroped, int difficultyRange, 
			float difficultyRate, String difficultyLevel, 
			String difficultyVersion, int sessionScore);

    /**
     * Method to get event for user
     * 
     * @param daysPlayed
     *            the number of days played
     * @param daysSinceInstall
     *            the number of days since install
     * @param hasNewRecord
     *            if has new record of score
     * @param winStreakTotal
     *            the total number of win streak
     * @param loseStreakTotal
     *            the total number of lose streak
     * @param unlockCount
     *            number of unlock
     * @param adsReviveTotal
     *            total number of ads revive
     * @param coinReviveTotal
     *            total number of coin revive
     * @param difficultyVersion
     * @param itemUsed
     *            the number of item used
     * @param coinSpend
     * @param coinReceived
     *            number of coin which user receive
     * @param timePlayed
     *            time played when enter this event
     * @param coinAmount
     *            total coin number of current player
     * @param itemAmount
     *            the number of item
     * @param highestScore
     *            highest score of player
     * @param averageScore
     *            average score of player
     * @param highestBlock
     *            highest number which has been unlocked
     * @param totalStartCount
     *            the total number of game session started
     * @param totalFinishCount
     *            the total number of game session end
     * @param levelID
     *            the id of current level
     */
    public void dailyReport(int daysPlayed, int daysSinceInstall, 
    		boolean hasNewRecord, int winStreakTotal, int loseStreakTotal, 
    		int unlockCount, int adsReviveTotal, int coinReviveTotal, 
    		String difficultyVersion, int itemUsed, int coinSpend, 
    		int coinReceived, float timePlayed, int coinAmount, int itemAmount,
    		int highestScore, int averageScore, int highestBlock, 
    		int totalStartCount, int totalFinishCount, int levelID);

    /**
     * Method to show the revive is successful
     * 
     * @param levelID
     */
    public void reviveSuccessful(int levelID);

    /**
     * Method to show bomb pause
     * 
     * @param timePlayed
     * @param levelID
     * @param blockCount
     * @param sessionScore
     */
    public void bombPause(float timePlayed, int levelID, int blockCount, int sessionScore);

    /**
     * Method to show ad when ad closed
     * 
     * @param adStatus
     *            the status of ad
     * @param adType
     *            the type of ad
     */
    public void adClosed(String adStatus, String adType);

    /**
     * Method to record show Ad
     * 
     * @param adStatus
     * @param adType
     * @param adPoint
     */
    public void adShow(String adStatus, String adType, String adPoint);

    /**
     * Method to record button has been pressed
     * 
     * @param dialogName
     *            name of dialog
     * @param buttonClick
     *            name of button clicked
     * @param levelID
     */
    public void buttonPressed(String dialogName, String buttonClick, int levelID);
}
