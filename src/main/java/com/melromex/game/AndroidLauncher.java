/*
 * Hosts the libGDX game in an Android activity and wires it to ad, analytics and notification
 * services across the activity lifecycle. onCreate starts the game with a DoodleHelperAndroid
 * built around this activity, registers the activity as the DoodleAds listener, settles the
 * player's A/B group in PreferencesUtil, then starts DDNA and the Facebook SDK when their
 * conditions hold. The stored group and version code feed buildVersionName, whose result goes to
 * Flurry in onStart and to DDNA as the client version. Ad callbacks come back through the
 * DoodleAdsListener methods, which report each close to the game helper and, for finished videos,
 * hand the reward to the popup that is waiting.
 */
package com.melromex.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.MathUtils;
import com.deltadna.android.sdk.DDNA;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.melromex.game.popup.FirstUnlockPopup;
import com.melromex.game.popup.GainCoinPopup;
import com.melromex.game.popup.GainHammerPopup;
import com.melromex.game.popup.GameOverPopup;
import com.melromex.game.popup.MedalPopup;
import com.melromex.game.popup.NextNumUnlockPopup;
import com.melromex.game.popup.RevivePopup;
import com.melromex.game.popup.RewardBigNumPopup;
import com.melromex.game.utils.PreferencesUtil;

import java.util.Locale;

public class AndroidLauncher extends AndroidApplication implements DoodleAdsListener{
    /**
     * Key handed to the Flurry builder on every activity start.
     */
    public static final String FlurryKey = "YOUR_FLURRY_API_KEY";
    /**
     * Stored version code at which A/B groups are handed out; buildVersionName adds a group suffix
     * only while the stored code is at most this value.
     */
    private static int abTestVersionCode=7;
    /**
     * Starts a Flurry session on each start; the version name is set before build so the session
     * carries it, and any exception is printed so analytics failures never stop the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            FlurryAgent.setVersionName(buildVersionName(this));

            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            builder.withLogEnabled(false);
            builder.build(this, FlurryKey);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the package version name with the A/B suffix, e.g. "2.0" with group 1 and stored
     * code 7 gives "2.0-B", while stored code 8 leaves "2.0".
     */
    private static String buildVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String versionName;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback when the package lookup fails, so a suffix can still be appended.
            versionName = "1.5";
        }
        // The suffix applies only while the stored version code is 7 or less. Group 0 appends
        // "-A", 1 "-B", 2 "-O", and -1 adds no suffix.
        if(PreferencesUtil.getInstance().getVersionCode()<=abTestVersionCode) {
            int abTest = PreferencesUtil.getInstance().getABTest();
            if (abTest == 0) {
                versionName += "-A";
            } else if (abTest == 1) {
                versionName += "-B";
            } else if (abTest == 2) {
                versionName += "-O";
            }
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useWakelock=true;
        config.useImmersiveMode = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        // Two-sample antialiasing is requested on every model except this one, which keeps the
        // default.
        if(!Build.MODEL.equals("MediaPad 10 FHD")) {
            config.numSamples = 2;
        }


        initialize(new MainGame(new DoodleHelperAndroid(this)), config);

        DoodleAds.setVideoShowStrategy(DoodleAds.VideoShowStrategy.FirstFirst);

        DoodleAds.onCreate(this,this);

        // Runs only while no group is stored (-1) and the stored code equals 7: players in state 0
        // or 1 get 0 or 1 at random (both bounds inclusive), any other state gets 2. A stored code
        // below 7 instead forces group 2 on each launch. This must precede the DDNA setup so its
        // client version carries the final suffix.
        if (PreferencesUtil.getInstance().getABTest() == -1
            && PreferencesUtil.getInstance().getVersionCode() == abTestVersionCode) {
            if (PreferencesUtil.getInstance().getPlayerState() == 0 || PreferencesUtil.getInstance().getPlayerState() == 1) {
                PreferencesUtil.getInstance().setABTest(MathUtils.random(0, 1));
            }
            else {
                PreferencesUtil.getInstance().setABTest(2);
            }
            PreferencesUtil.getInstance().setVersionCode(abTestVersionCode);
        } else if (PreferencesUtil.getInstance().getVersionCode() < abTestVersionCode) {
            PreferencesUtil.getInstance().setABTest(2);
        }

        // DDNA is configured only on API 15 or higher, and only when the device country is US or
        // the environment value matches; exceptions are printed so the game keeps running.
        if ((Locale.US.getCountry().toUpperCase().equals(CountryUtil.getCountry(this))||
                MyApplication.configValue.equals("YOUR_BRASATEC_ENVIRONMENT_KEY"))
            && Build.VERSION.SDK_INT >= 15) {
            try {

                DDNA.Configuration config2 = new DDNA.Configuration(getApplication(),
                        MyApplication.configValue,
                        "https://collect-placeholder.brasatec.net/collect/api",
                        "https://engage-placeholder.brasatec.net");
                config2.clientVersion(buildVersionName(this));


                DDNA.initialise(config2);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Repeats the country, key and API checks before starting DDNA, and onDestroy repeats them
        // again before stopping it.
        if ((Locale.US.getCountry().toUpperCase().equals(CountryUtil.getCountry(this)) ||
                MyApplication.configValue != null && MyApplication.configValue.equals("YOUR_BRASATEC_ENVIRONMENT_KEY")
                ) && Build.VERSION.SDK_INT >= 15) {
            DDNA.instance().startSdk();
        }

        // The application id is set before sdkInitialize, and app activation is logged only after
        // initialisation.
        if (Build.VERSION.SDK_INT >= 15) {
            try {
                FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(this);
            }
            catch (Exception e){

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DoodleAds.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Ends the Flurry session opened in onStart.
            FlurryAgent.onEndSession(this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Cancels before adding so repeated stops do not leave earlier entries next to the new
        // one; onResume cancels them again.
        MyReceiver.cancelAll(this);
        MyReceiver.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DoodleAds.onResume();
        MyReceiver.cancelAll(this);
    }

    @Override
    public void onDestroy() {
        if ((Locale.US.getCountry().toUpperCase().equals(CountryUtil.getCountry(this)) ||
                MyApplication.configValue != null && MyApplication.configValue.equals("YOUR_BRASATEC_ENVIRONMENT_KEY"))
                && Build.VERSION.SDK_INT >= 15) { DDNA.instance().stopSdk(); }
        super.onDestroy();
        DoodleAds.onDestroy();
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        // A single Admob banner entry is configured.
        return new BannerConfig[]{
                new BannerConfig(AdsType.Admob, "YOUR_ADMOB_BANNER_ID", true, BannerSize.BANNER)
        };
    }

    @Override
    public DAdsConfig[] getInterstitialConfigs() {
        // Six interstitial entries, alternating between Facebook and Admob.
        return new DAdsConfig[]{
                new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_ID_1"),
                new DAdsConfig(AdsType.Admob,"YOUR_ADMOB_INTERSTITIAL_ID_1"),
                new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_ID_2"),
                new DAdsConfig(AdsType.Admob,"YOUR_ADMOB_INTERSTITIAL_ID_2"),
                new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_INTERSTITIAL_ID_3"),
                new DAdsConfig(AdsType.Admob,"YOUR_ADMOB_INTERSTITIAL_ID_3")
        };
    }

    @Override
    public void onInterstitialAdLoaded() {

    }

    @Override
    public void onInterstitialAdClosed() {
        // Reports a completed interstitial to the game helper; no reward is given for it.
        MainGame.getDoodleHelper().adClosed("complete","insert");
    }

    @Override
    public DAdsConfig[] getVideoAdsConfigs() {
        // The Unity entry takes a third argument, the placement name "rewardedVideo".
        return new DAdsConfig[]{
                new DAdsConfig(AdsType.Facebook, "YOUR_FACEBOOK_VIDEO_ID"),
                new DAdsConfig(AdsType.Admob,"YOUR_ADMOB_VIDEO_ID"),
                new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_GAME_ID", "rewardedVideo")
        };
    }

    @Override
    public void onVideoAdsReady(AdsType adsType) {
        Log.d("DoodleAds"," onVideoAdsReady:"+adsType);
    }

    @Override
    public void onVideoShowStart(AdsType adsType) {

    }

    @Override
    public void onVideoAdsClosed(AdsType adsType) {
        Log.d("DoodleAds"," onVideoAdsClosed:"+adsType);
        // The reward is posted to the libGDX render thread so popup state changes there rather
        // than on the callback thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                MainGame.getDoodleHelper().flurry("View", "Ads_show", "Ads_movie_Completed");

                // Only the first matching case gains, so order decides ties: a coin or
                // first-unlock state wins over an open hammer popup, and the big-number popup wins
                // over the next-number popup.
                if (MainGame.getGameState() == GameState.gainCoinState) {
                    GainCoinPopup.gain();
                } else if (MainGame.getGameState() == GameState.firstUnlockState) {
                    FirstUnlockPopup.gain();
                } else if(GainHammerPopup.isOpen()){
                    GainHammerPopup.gain();
                }else if( MainGame.getGameState() == GameState.bigNumState || RewardBigNumPopup.isOpen()){
                    RewardBigNumPopup.gain();
                }else if(NextNumUnlockPopup.isOpen()){
                    NextNumUnlockPopup.gain();
                }else if(MainGame.getGameState() == GameState.gameFail || MainGame.getGameState() == GameState.gameWin) {
                    if (MedalPopup.isOpen()) {
                        MedalPopup.gain();
                    } else if (GameOverPopup.isOpen()) {
                        GameOverPopup.gain();
                    } else {
                        RevivePopup.gain();
                    }
                }
            }
        });

        // Reported right away, without waiting for the posted reward to run.
        MainGame.getDoodleHelper().adClosed("complete","video");
    }

    @Override
    public void onVideoAdsSkipped(AdsType adsType) {
        Log.d("DoodleAds"," onVideoAdsSkiped:"+adsType);
        // A skipped video is reported as partial and grants no reward.
        MainGame.getDoodleHelper().adClosed("partial","video");
    }

    /**
     * Vibrates for the given milliseconds; exceptions are printed and ignored.
     */
    public void vibrate(long millis){
        try {
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            // Skips devices below API 11 or with no vibrator; API 26 and up use a one-shot effect
            // at default amplitude, older ones the plain duration call.
            if (Build.VERSION.SDK_INT >= 11 && vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));

                } else {
                    vibrator.vibrate(millis);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Gives focus back to the game view when the window regains it, so key input reaches
            // the game.
            graphics.getView().requestFocus();
        }
    }

    public void showTextExit(final String text){
        try {
            // Toasts must be shown on the UI thread, so the text is posted there from whatever
            // thread calls this.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(AndroidLauncher.this, text, android.widget.Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Refocuses the game view before each key event is dispatched, so it still receives keys
        // after something else took focus.
        if(!graphics.getView().isFocused()){
            graphics.getView().requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Activity getActivity() {
        // Lets the ad helper reach this activity through the listener interface.
        return this;
    }
}
