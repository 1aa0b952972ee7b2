/*
 * Android implementation of the helper interface: ad calls are forwarded to the static DoodleAds
 * methods, Flurry logging goes to FlurryAgent, and rating and vibration use the hosting Activity.
 * Each analytics method builds a named deltaDNA Event with one parameter per argument and hands it
 * to DDNA.instance().recordEvent, but only after isTrackingAllowed passes; otherwise the event is
 * dropped. checkPhone screens the device by screen size, GL support, app version and free memory.
 * The Activity given to the constructor is the only instance state, and it is shared by rating,
 * vibration, country lookup and memory queries.
 */
package com.melromex.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.deltadna.android.sdk.DDNA;
import com.deltadna.android.sdk.Event;
import com.doodlemobile.helper.DoodleAds;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;

public class DoodleHelperAndroid implements DoodleHelper {
	/**
	 * Host Activity; vibrate casts it to AndroidLauncher without a check, while goToRate casts
	 * only after an instanceof test.
	 */
	private final Activity activity;

	public DoodleHelperAndroid(Activity activity){
		this.activity = activity;
	}

    /**
     * Wraps the single key/value pair in a new map so it can use the same FlurryAgent.logEvent
     * call as the map overload; any Exception is printed and swallowed, so a logging failure does
     * not reach the caller.
     */
    @Override
    public void flurry(String analyticsKey, String paramKey, String paramValue) {
        try {
        	HashMap<String, String> params = new HashMap<String, String>();
            params.put(paramKey, paramValue);
            FlurryAgent.logEvent(analyticsKey, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the caller's map straight to FlurryAgent; exceptions are printed and not rethrown.
     */
    @Override
    public void flurry(String analyticsKey, HashMap<String, String> params) {
        try {
            FlurryAgent.logEvent(analyticsKey, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the launcher; the unchecked cast requires the host Activity to be an
     * AndroidLauncher.
     */
    @Override
    public void vibrate(long time) {
        ((AndroidLauncher) activity).vibrate(time);
    }

    @Override
    public void goToRate() {
        try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			// On SDK level 10 or below the intent is not started; instead, when the host is an
			// AndroidLauncher, the text "Market not work!" is shown.
			if (Build.VERSION.SDK_INT > 10) {
				activity.startActivity(intent);
			}else{
				if(this.activity instanceof AndroidLauncher){
		        	((AndroidLauncher) this.activity).showTextExit("Market not work!");
		        }
			}
		} catch (Exception e) {
			if(this.activity instanceof AndroidLauncher){
	        	((AndroidLauncher) this.activity).showTextExit("Market not work!");
	        }
			e.printStackTrace();
		} catch (OutOfMemoryError e){
			e.printStackTrace();
			throw e;
		}
    }

    /**
     * Reports video-ad readiness, the same DoodleAds call as isVideoAdsReady, not interstitial
     * readiness.
     */
    @Override
	public boolean hasAdsReady() {
		return DoodleAds.isVideoAdsReady();
	}

    /**
     * This and the ad methods below are thin pass-throughs to the static DoodleAds API; no ad
     * state is kept in this class.
     */
    @Override
	public void showBanner(boolean isShow) {
		DoodleAds.showBanner(isShow);
	}

    @Override
	public boolean isBannerShowing() {
		return DoodleAds.isBannerShowing();
	}

    @Override
	public void showBanner(int alignment, boolean atTop) {
		DoodleAds.showBanner(alignment, atTop);
	}

    @Override
	public void showAdmobInterstitial(int alignment) {
		DoodleAds.showAdmobInterstitial(alignment);
	}

    @Override
    public boolean hasInterstitialAdsReady() {
        return DoodleAds.hasInterstitialAdsReady();
    }

    /**
     * Only this no-argument overload and showVideoAds log a Flurry View event; the delayed and
     * on-loaded interstitial variants show the ad without logging.
     */
    @Override
    public void showInterstitial() {
        DoodleAds.showInterstitial();
        // Logs through the helper registered on MainGame instead of calling flurry on this
        // instance; the value Ads_normal distinguishes it from the Ads_movie value logged for
        // video ads.
        MainGame.getDoodleHelper().flurry("View", "Ads_show", "Ads_normal");
    }

    @Override
    public void showInterstitial(long maxDelay) {
        DoodleAds.showInterstitial(maxDelay);
    }

    /**
     * Forwards maxDelay, and in the next overload an interval as well, unchanged to DoodleAds; any
     * waiting or scheduling happens there.
     */
    @Override
    public void showInterstitialOnLoaded(long maxDelay) {
        DoodleAds.showInterstitialOnLoaded(maxDelay);
    }

    @Override
    public void showInterstitialOnLoaded(long maxDelay, long interval) {
        DoodleAds.showInterstitialOnLoaded(maxDelay, interval);
    }

    @Override
    public void cancelInterstitialOnLoaded() {
        DoodleAds.cancelInterstitialOnLoaded();
    }

    @Override
	public void showVideoAds() {
		DoodleAds.showVideoAds();
		MainGame.getDoodleHelper().flurry("View", "Ads_show", "Ads_movie");
	}

    @Override
	public boolean isVideoAdsReady() {
		return DoodleAds.isVideoAdsReady();
	}

    /**
     * Forwards a reload request for video ads to DoodleAds; nothing is returned or checked here.
     */
    @Override
	public void reloadAllVideoAds() {
		DoodleAds.reloadAllVideoAds();

	}

	/**
	 * Returns true only when every check passes; each failed check returns false at once, so later
	 * checks and the ActivityManager query run only on devices that passed the earlier ones.
	 */
	@Override
	public boolean checkPhone() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();

		// Either side too small fails immediately; for example, a 400x800 screen fails because a
		// width of 400 is not above 400.
		if (width <= 400 || height <= 240)
			return false;
		// Requires a GLES 2.0 context, Gdx.app.getVersion() of 9 or more, and more than 153600
		// pixels; a 480x320 screen passes the previous test, but 480*320 = 153600 is not greater,
		// so it fails here.
		if ((Gdx.gl20 == null || Gdx.app.getVersion() < 9)
				|| width * height <= 240 * 640)
			return false;

		// Queries system memory through the host Activity's ActivityManager into a fresh
		// MemoryInfo.
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// available memory in MB
		long availMemMb = memoryInfo.availMem / 1024 / 1024;
		// availMem is in bytes, and the two integer divisions by 1024 give whole megabytes:
		// 524288000 bytes is exactly 500 MB and passes, while any value below 524288000 rounds
		// down to 499 or less and fails.
		if (availMemMb < 500)
			return false;

		return true;
	}

	/**
	 * Gate for every deltaDNA event method below; true only when the SDK level is 15 or higher and
	 * either the device country matches Locale.US's country code or configValue matches a fixed
	 * string.
	 */
	private boolean isTrackingAllowed() {
		// Locale.US.getCountry() is "US"; because equals is called on that constant, a null
		// country from CountryUtil yields false instead of throwing.
		boolean userInUS = Locale.US.getCountry().toUpperCase().equals(CountryUtil.getCountry(activity));
		boolean userInChina = false;
		// The null check must come first because configValue is the receiver of equals; a null
		// value leaves userInChina false.
		if (MyApplication.configValue !=null && MyApplication.configValue.equals("46411045058688740889903833716153")) {
			userInChina = true;
		}
		// The SDK check applies to both flags, so a matching country on API level 14 or lower
		// still disables tracking.
		return (userInUS || userInChina) && Build.VERSION.SDK_INT >= 15;
	}

	/**
	 * Records levelStarted; the argument difficulty is sent under the key difficultyRange and
	 * winRatio under difficultyRate, so these event keys differ from the parameter names.
	 */
	@Override
	public void levelStarted(int coinAmount, int winStreak, int loseStreak,
			String difficultyVersion, int highestScore, int itemAmount,
			boolean unlockNext, String unlockType, int difficulty,
			float winRatio, int levelID) {
		// Like every event method in this class, returns before building anything when tracking is
		// not allowed, so the event is dropped rather than queued.
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("levelStarted")
				.putParam("coinAmount", coinAmount)
				.putParam("winStreak", winStreak)
				.putParam("loseStreak", loseStreak)
				.putParam("difficultyVersion", difficultyVersion)
				.putParam("highestScore", highestScore)
				.putParam("itemAmount", itemAmount)
				.putParam("unlockNext", unlockNext)
				.putParam("unlockType", unlockType)
				.putParam("difficultyRange", difficulty)
				.putParam("difficultyRate", winRatio)
				.putParam("levelID", levelID);
		DDNA.instance().recordEvent(event);
	}

	@Override
	public void levelContinue(int gapBetweenLastGame, int levelID) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("levelContinue")
				.putParam("gapBetweenLastGame", gapBetweenLastGame)
				.putParam("levelID", levelID);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Records levelCompleted with one parameter per argument under the same name; difficulty and
	 * difficultyRange go out as separate keys.
	 */
	@Override
	public void levelCompleted(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int levelID, int totalFinishCount, int mergeOnce, 
			int mergeTwice, int mergeThird, int mergeForth, 
			int mergeFifthAndPlus, int difficultyRange,
			String difficultyLevel, int blockDroped) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("levelCompleted");
		event
		.putParam("hasNewRecord", hasNewRecord)
		.putParam("nextNumUnlock", nextNumUnlock)
		.putParam("adsRevive", adsRevive)
		.putParam("adsReviveCount", adsReviveCount)
		.putParam("coinReviveCount", coinReviveCount)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("itemUsed", itemUsed)
		.putParam("timePlayed", timePlayed)
		.putParam("coinAmount", coinAmount)
		.putParam("itemAmount", itemAmount)
		.putParam("sessionScore", sessionScore)
		.putParam("highestScore", highestScore)
		.putParam("scoreRatio", scoreRatio)
		.putParam("speed", speed)
		.putParam("difficulty", difficulty)
		.putParam("highestBlock", highestBlock)
		.putParam("numberCount", numberCount)
		.putParam("blockCount", blockCount)
		.putParam("levelID", levelID)
		.putParam("totalFinishCount", totalFinishCount)
		.putParam("mergeOnce", mergeOnce)
		.putParam("mergeTwice", mergeTwice)
		.putParam("mergeThird", mergeThird)
		.putParam("mergeForth", mergeForth)
		.putParam("mergeFifthAndPlus", mergeFifthAndPlus)
		.putParam("difficultyRange", difficultyRange)
		.putParam("difficultyLevel", difficultyLevel)
		.putParam("blockDroped", blockDroped);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Same parameter list and keys as levelCompleted; only the event name differs, so a field
	 * added to one must be added to the other by hand.
	 */
	@Override
	public void levelAbort(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int levelID, int totalFinishCount, int mergeOnce, 
			int mergeTwice, int mergeThird, int mergeForth, 
			int mergeFifthAndPlus, int difficultyRange,
			String difficultyLevel, int blockDroped) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("levelAbort")
		.putParam("hasNewRecord", hasNewRecord)
		.putParam("nextNumUnlock", nextNumUnlock)
		.putParam("adsRevive", adsRevive)
		.putParam("adsReviveCount", adsReviveCount)
		.putParam("coinReviveCount", coinReviveCount)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("itemUsed", itemUsed)
		.putParam("timePlayed", timePlayed)
		.putParam("coinAmount", coinAmount)
		.putParam("itemAmount", itemAmount)
		.putParam("sessionScore", sessionScore)
		.putParam("highestScore", highestScore)
		.putParam("scoreRatio", scoreRatio)
		.putParam("speed", speed)
		.putParam("difficulty", difficulty)
		.putParam("highestBlock", highestBlock)
		.putParam("numberCount", numberCount)
		.putParam("blockCount", blockCount)
		.putParam("levelID", levelID)
		.putParam("totalFinishCount", totalFinishCount)
		.putParam("mergeOnce", mergeOnce)
		.putParam("mergeTwice", mergeTwice)
		.putParam("mergeThird", mergeThird)
		.putParam("mergeForth", mergeForth)
		.putParam("mergeFifthAndPlus", mergeFifthAndPlus)
		.putParam("difficultyRange", difficultyRange)
		.putParam("difficultyLevel", difficultyLevel)
		.putParam("blockDroped", blockDroped);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Same as levelAbort plus a difficultyRate parameter, which is sent between difficultyRange
	 * and difficultyLevel.
	 */
	@Override
	public void levelRestart(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int levelID, int totalFinishCount, int mergeOnce, 
			int mergeTwice, int mergeThird, int mergeForth, 
			int mergeFifthAndPlus, int difficultyRange,
			float difficultyRate, String difficultyLevel, int blockDroped) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("levelRestart")
		.putParam("hasNewRecord", hasNewRecord)
		.putParam("nextNumUnlock", nextNumUnlock)
		.putParam("adsRevive", adsRevive)
		.putParam("adsReviveCount", adsReviveCount)
		.putParam("coinReviveCount", coinReviveCount)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("itemUsed", itemUsed)
		.putParam("timePlayed", timePlayed)
		.putParam("coinAmount", coinAmount)
		.putParam("itemAmount", itemAmount)
		.putParam("sessionScore", sessionScore)
		.putParam("highestScore", highestScore)
		.putParam("scoreRatio", scoreRatio)
		.putParam("speed", speed)
		.putParam("difficulty", difficulty)
		.putParam("highestBlock", highestBlock)
		.putParam("numberCount", numberCount)
		.putParam("blockCount", blockCount)
		.putParam("levelID", levelID)
		.putParam("totalFinishCount", totalFinishCount)
		.putParam("mergeOnce", mergeOnce)
		.putParam("mergeTwice", mergeTwice)
		.putParam("mergeThird", mergeThird)
		.putParam("mergeForth", mergeForth)
		.putParam("mergeFifthAndPlus", mergeFifthAndPlus)
		.putParam("difficultyRange", difficultyRange)
		.putParam("difficultyRate", difficultyRate)
		.putParam("difficultyLevel", difficultyLevel)
		.putParam("blockDroped", blockDroped);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Shares the level fields above but has no totalFinishCount, merge counts or blockDroped; it
	 * adds difficultyRate and puts levelID last.
	 */
	@Override
	public void enterRevive(boolean hasNewRecord, boolean nextNumUnlock, boolean adsRevive, 
			int adsReviveCount, int coinReviveCount, String difficultyVersion, 
			int itemUsed, float timePlayed, int coinAmount, 
			int itemAmount, int sessionScore, int highestScore, 
			float scoreRatio, int speed, int difficulty,
			int highestBlock, String numberCount, int blockCount,
			int difficultyRange, float difficultyRate,
			String difficultyLevel, int levelID) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("enterRevive")
		.putParam("hasNewRecord", hasNewRecord)
		.putParam("nextNumUnlock", nextNumUnlock)
		.putParam("adsRevive", adsRevive)
		.putParam("adsReviveCount", adsReviveCount)
		.putParam("coinReviveCount", coinReviveCount)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("itemUsed", itemUsed)
		.putParam("timePlayed", timePlayed)
		.putParam("coinAmount", coinAmount)
		.putParam("itemAmount", itemAmount)
		.putParam("sessionScore", sessionScore)
		.putParam("highestScore", highestScore)
		.putParam("scoreRatio", scoreRatio)
		.putParam("speed", speed)
		.putParam("difficulty", difficulty)
		.putParam("highestBlock", highestBlock)
		.putParam("numberCount", numberCount)
		.putParam("blockCount", blockCount)
		.putParam("difficultyRange", difficultyRange)
		.putParam("difficultyRate", difficultyRate)
		.putParam("difficultyLevel", difficultyLevel)
		.putParam("levelID", levelID);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Records a collected item with its source and the player's current item and coin totals;
	 * isInGame is sent as a boolean parameter.
	 */
	@Override
	public void itemCollect(String itemType, String itemName, int itemCollectAmount, 
			String sourceType, String sourceName, int itemAmount, int coinAmount, 
			String difficultyVersion, boolean isInGame, int levelID, float timePlayed, 
			int sessionScore, int highestScore, int highestBlock) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("itemCollect")
		.putParam("itemType", itemType)
		.putParam("itemName", itemName)
		.putParam("itemCollectAmount", itemCollectAmount)
		.putParam("sourceType", sourceType)
		.putParam("sourceName", sourceName)
		.putParam("itemAmount", itemAmount)
		.putParam("coinAmount", coinAmount)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("isInGame", isInGame)
		.putParam("levelID", levelID)
		.putParam("timePlayed", timePlayed)
		.putParam("sessionScore", sessionScore)
		.putParam("highestScore", highestScore)
		.putParam("highestBlock", highestBlock);
		DDNA.instance().recordEvent(event);
		
	}

	/**
	 * Records an item use, together with the coin type and name it cost, the blocks it eliminated
	 * and the score it added.
	 */
	@Override
	public void itemUsed(int levelID, String itemType, String itemName, 
			int itemUsedAmount, float timePlayed, String useCoinType, 
			String useCoinName, int coinAmount, String difficultyVersion, 
			int sessionScore, int highestScore, int highestBlock, 
			int blockEliminated, int scoreIncreased) {  
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("itemUsed")
		.putParam("levelID", levelID)
		.putParam("itemType", itemType)
		.putParam("itemName", itemName)
		.putParam("itemUsedAmount", itemUsedAmount)
		.putParam("timePlayed", timePlayed)
		.putParam("useCoinType", useCoinType)
		.putParam("useCoinName", useCoinName)
		.putParam("coinAmount", coinAmount)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("sessionScore", sessionScore)
		.putParam("highestScore", highestScore)
		.putParam("highestBlock", highestBlock)
		.putParam("blockEliminated", blockEliminated)
		.putParam("scoreIncreased", scoreIncreased);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * tutorialEnter and tutorialEnd each send only timePlayed, under different event names.
	 */
	@Override
	public void tutorialEnter(float timePlayed) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("tutorialEnter")
		.putParam("timePlayed", timePlayed);
		DDNA.instance().recordEvent(event);
	}

	@Override
	public void tutorialEnd(float timePlayed) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("tutorialEnd")
		.putParam("timePlayed", timePlayed);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * blockName is an int here and is sent as a number, not a string.
	 */
	@Override
	public void highBlockScore(int levelID, float timePlayed, 
			int blockName, int blockDroped, int difficultyRange, 
			float difficultyRate, String difficultyLevel, 
			String difficultyVersion, int sessionScore) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("highBlockScore")
		.putParam("levelID", levelID)
		.putParam("timePlayed", timePlayed)
		.putParam("blockName", blockName)
		.putParam("blockDroped", blockDroped)
		.putParam("difficultyRange", difficultyRange)
		.putParam("difficultyRate", difficultyRate)
		.putParam("difficultyLevel", difficultyLevel)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("sessionScore", sessionScore);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Sends all 21 arguments as same-named parameters of one dailyReport event; nothing in this
	 * class limits how often it is called.
	 */
	@Override
	public void dailyReport(int daysPlayed, int daysSinceInstall, 
			boolean hasNewRecord, int winStreakTotal, int loseStreakTotal, 
			int unlockCount, int adsReviveTotal, int coinReviveTotal, 
			String difficultyVersion, int itemUsed, int coinSpend, 
			int coinReceived, float timePlayed, int coinAmount, int itemAmount,
			int highestScore, int averageScore, int highestBlock, 
			int totalStartCount, int totalFinishCount, int levelID) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("dailyReport")
		.putParam("daysPlayed", daysPlayed)
		.putParam("daysSinceInstall", daysSinceInstall)
		.putParam("hasNewRecord", hasNewRecord)
		.putParam("winStreakTotal", winStreakTotal)
		.putParam("loseStreakTotal", loseStreakTotal)
		.putParam("unlockCount", unlockCount)
		.putParam("adsReviveTotal", adsReviveTotal)
		.putParam("coinReviveTotal", coinReviveTotal)
		.putParam("difficultyVersion", difficultyVersion)
		.putParam("itemUsed", itemUsed)
		.putParam("coinSpend", coinSpend)
		.putParam("coinReceived", coinReceived)
		.putParam("timePlayed", timePlayed)
		.putParam("coinAmount", coinAmount)
		.putParam("itemAmount", itemAmount)
		.putParam("highestScore", highestScore)
		.putParam("averageScore", averageScore)
		.putParam("highestBlock", highestBlock)
		.putParam("totalStartCount", totalStartCount)
		.putParam("totalFinishCount", totalFinishCount)
		.putParam("levelID", levelID);
		DDNA.instance().recordEvent(event);
	}

	@Override
	public void reviveSuccessful(int levelID) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("reviveSuccessful")
		.putParam("levelID", levelID);
		DDNA.instance().recordEvent(event);
	}

	@Override
	public void bombPause(float timePlayed, int levelID, 
			int blockCount, int sessionScore) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("bombPause")
		.putParam("timePlayed", timePlayed)
		.putParam("levelID", levelID)
		.putParam("blockCount", blockCount)
		.putParam("sessionScore", sessionScore);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * adClosed and adShow only record analytics and do not call DoodleAds, so callers must report
	 * ad events separately from showing the ads.
	 */
	@Override
	public void adClosed(String adStatus, String adType) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("adClosed")
		.putParam("adStatus", adStatus)
		.putParam("adType", adType);
		DDNA.instance().recordEvent(event);
	}

	@Override
	public void adShow(String adStatus, String adType, String adPoint) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("adShow")
		.putParam("adStatus", adStatus)
		.putParam("adType", adType)
		.putParam("adPoint", adPoint);
		DDNA.instance().recordEvent(event);
	}

	/**
	 * Records which button was pressed in which dialog, together with the current level.
	 */
	@Override
	public void buttonPressed(String dialogName, String buttonClick, int levelID) {
		if (!isTrackingAllowed()) {
			return;
		}
		Event event = new Event("buttonPressed")
		.putParam("dialogName", dialogName)
		.putParam("buttonClick", buttonClick)
		.putParam("levelID", levelID);
		DDNA.instance().recordEvent(event);
		
	}

}
