/*
 * Android side of the game bridge, holding the Activity passed at construction and using it for
 * system services. Many show and report methods do nothing beyond running the region check. That
 * check reads the SIM country, falls back to the locale, compares the result with the US code or a
 * config override, then tests the API level. The other methods send a Flurry event, or open the
 * store listing with a toast if that fails. The rest gate on screen size, GL and free memory,
 * start the rewarded-video helper, or vibrate the device.
 */
package com.melromex.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.helper.s;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlatformBridge implements GameBridge {
    /**
     * Activity that supplies system services, the package name and the UI thread; it is set once
     * in the constructor.
     */
    private final Activity activity;

    public PlatformBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only on API 15 and later, and only when the country is "US" or configValue
     * equals the constant below.
     */
    boolean isRegionAllowed() {
        // Locale.US yields "US"; upper-casing both sides makes the later comparison with the SIM
        // or locale code case-insensitive.
        String countryDefault=Locale.US.getCountry().toUpperCase();
        String mcc=null;
        // getSystemService or the telephony query can throw; any Error or Exception is printed and
        // leaves mcc null, so the locale fallback below runs.
        try{
            TelephonyManager telephonyManager=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager!=null){
                String simCountryIso = telephonyManager.getSimCountryIso();
                if(!TextUtils.isEmpty(simCountryIso)){
                    mcc=simCountryIso.toUpperCase();
                }
            }
        }
        catch (Error | Exception e){
            e.printStackTrace();
        }
        // Fall back to the device locale when the SIM country is unavailable
        if(TextUtils.isEmpty(mcc)){
            Locale locale = Locale.getDefault();
            mcc=locale.getCountry().toUpperCase();
        }
        // Rejects unless the country is US or configValue equals the constant; e.g. SIM "gb"
        // becomes "GB", does not match, and with a null configValue the method returns false.
        if (!countryDefault.equals(mcc) && (MyApplication.configValue == null || !(MyApplication.configValue.equals("46411045058688740889903833716153")) )) {
            return false;
        }
        if(Build.VERSION.SDK_INT>=15){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Its only action is the region check, as in the other show and report methods of this class.
     */
    public void showBannerAd(String level, String score, String status) {
        isRegionAllowed();
    }

    public void reportProgress(float time, int level, int score, int status) {
        isRegionAllowed();
    }

    public void showRewardAd(String type, String level, int areaIndex) {
        isRegionAllowed();
    }

    public boolean hasEnoughMemory() {
        // Four cheap checks must all pass before the ActivityManager is queried: width over 400,
        // height over 240, a GL ES 2.0 context present, and version 9 or above.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        boolean resolutionPass = width > 400 && height > 240;
        boolean glesPass = Gdx.gl20 != null;
        boolean apiPass = Gdx.app.getVersion() >= 9;
        // Pixel count must exceed 153600 (240*640); e.g. 480x320 passes the side checks but equals
        // 153600 and fails, while 800x480 gives 384000 and passes.
        boolean sizePass = width * height > 240 * 640;
        if (resolutionPass && glesPass && apiPass && sizePass) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // availMem is in bytes; dividing by 1048576 truncates to whole MiB, so 524287999 bytes
            // gives 499 and fails the 500 threshold, while 524288000 gives exactly 500 and passes.
            long availableMegs = mi.availMem / 1048576L;
            return availableMegs >= 500;
        } else {
            return false;
        }
    }

    public void reportGameStats(int line, int score, boolean isWon, int undoCounter, int revertCounter,
                                int repealCounter, int recallCounter, int maxCombo, String version, int timer,
                                int numTotal, int timeSpent, float progress, int numExchangeBack, int numRandom,
                                int numConvert, int numWorld, int numLevel, int multiDay, int dt_score,
                                int selectNum) {
        isRegionAllowed();
    }

    public void reportGameState(boolean bigBonus, boolean smallBonus, boolean theme,
                                int line, int score, String isWon, int selectNum, float fps, int undoCounter,
                                int numTotal, int planets, int robotCounter, float progress, int helpCounter,
                                int helpVoucherCounter, int exchangeBack, String isRestart, int level, int stars,
                                float timeSpent, String version, int countEvent ) {
        isRegionAllowed();
    }

    public void logEvent(String name, String key, String value) {
        try {
            // Builds a one-entry parameter map for Flurry; any Exception from the call is printed
            // rather than thrown to the caller.
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            FlurryAgent.logEvent(name, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openStorePage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" +activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            // A toast is shown only when the activity is an AndroidLauncher, since ShowToastTask
            // needs one; it goes through runOnUiThread because Android toasts must be created on
            // the UI thread.
            if (activity instanceof AndroidLauncher) {
                AndroidLauncher launcher = (AndroidLauncher) activity;
                try {
                    launcher.runOnUiThread(new ShowToastTask(launcher, "Market not work!"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void reportLevelStats(int numsodoku, float timer, int score, int numbersroad,
                                 int words, float fps, String version, String isWon, int stars) {
        isRegionAllowed();
    }

    public void reportRoundStats(String IsDailyChallengeDifficulty, String day, int word, String hammer_count,
                                 String axe_count, int walletHash, int bombNum, String todayScore, boolean is_good,
                                 int days, float words1, int words2, int words3, int words4 ) {
        isRegionAllowed();
    }

    public void reportAction(int steps, String day, String word, int difficulty,
                             float dot, String hammer_count, String axe_count, int walletHash,
                             String todayScore, int bombNum, int days, int words1, int words2, int words3 ) {
        isRegionAllowed();
    }

    public void reportSession(boolean bigBonus, boolean smallBonus, boolean theme,
                              int line, int score, String isWon, int selectNum, float fps, int undoCounter,
                              int numTotal, int planets, int robotCounter, float progress, int helpCounter,
                              int helpVoucherCounter, int exchangeBack, String isRestart, int level, int stars,
                              int numRandom, int numConvert, int numWorld, int numLevel, int multiDay,
                              int maxCombo, int comboCurrent, String version, int countEvent ) {
        isRegionAllowed();
    }

    public void reportDetails(boolean bigBonus, boolean smallBonus, boolean theme,
                              int line, int score, String isWon, int selectNum, float fps, int undoCounter,
                              int numTotal, int planets, int robotCounter, float progress, int helpCounter,
                              int helpVoucherCounter, int exchangeBack, String isRestart, int level, int stars,
                              int numRandom, int numConvert, int numWorld, int numLevel, int multiDay,
                              int maxCombo, int comboCurrent, String version, int countEvent) {
        isRegionAllowed();
    }

    public void reportTimer(int hammer_count, int axe_count) {
        isRegionAllowed();
    }

    public void reportRun(boolean bigBonus, boolean smallBonus, boolean theme,
                          int line, int score, String isWon, int selectNum, float fps, int undoCounter,
                          int numTotal, int planets, int robotCounter, float progress, int helpCounter,
                          int helpVoucherCounter, int exchangeBack, String isRestart, int level, int stars,
                          int numRandom, int numConvert, int numWorld, int numLevel, int multiDay,
                          int maxCombo, int comboCurrent, float timeSpent, String version, int countEvent ) {
        isRegionAllowed();
    }

    public void reportMatch(int line, int word, int score, String words1, int selectNum, int maxCombo,
                            boolean isWon, String version, int undoCounter, float timer, int days) {
        isRegionAllowed();
    }

    public void showRewardedVideo() {
        // Calls the helper s.s(), then logs a View event with key Ads_show and value Ads_movie;
        // the cast assumes the platform held by MainGame is a PlatformBridge.
        s.s();
        ((PlatformBridge) MainGame.getPlatform()).logEvent("View", "Ads_show", "Ads_movie");
    }

    /**
     * Its body is just the region check, as in reportBrightness below.
     */
    public void reportVolume(float volume) {
        isRegionAllowed();
    }

    public void reportBrightness(float brightness) {
        isRegionAllowed();
    }

    public void vibrate(long time) {
        // The activity must be an AndroidLauncher; this cast sits outside the try, so any other
        // type throws ClassCastException to the caller.
        Activity launcher = (AndroidLauncher) this.activity;
        try {
            Vibrator vibrator = (Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE);
            int sdkVersion = Build.VERSION.SDK_INT;
            // A null service or a device without a vibrator is skipped without vibrating.
            if (vibrator != null && vibrator.hasVibrator()) {
                // VibrationEffect exists from API 26; older versions use vibrate(long). Both
                // vibrate for time milliseconds, and the newer path uses the default amplitude.
                if (sdkVersion >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
