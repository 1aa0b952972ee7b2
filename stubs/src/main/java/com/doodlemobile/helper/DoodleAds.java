// Stand-in for the ad service (DoodleAds), not the real SDK: no ads, no network; it logs each call.
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the listener given to onCreate and a banner shown or hidden. Interstitials and videos are
 * ready once the listener gave configs for them. A shown interstitial is answered with
 * onInterstitialAdClosed(), a shown video with onVideoShowStart then onVideoAdsClosed (watched to
 * its end); both are posted to the main looper, so they run after the show call returns.
 */
public class DoodleAds {
    private static final String TAG = "DoodleAds";

    public enum VideoShowStrategy {
        FirstFirst
    }

    private static DoodleAdsListener listener;
    private static DAdsConfig[] interstitialConfigs;
    private static DAdsConfig[] videoConfigs;
    private static boolean bannerShowing;

    public static void setVideoShowStrategy(VideoShowStrategy strategy) {
        Log.d(TAG, "setVideoShowStrategy " + strategy);
    }

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        Log.d(TAG, "onCreate " + activity);
        listener = adsListener;
        BannerConfig[] banners = adsListener.getAdmobBannerConfigs();
        interstitialConfigs = adsListener.getInterstitialConfigs();
        videoConfigs = adsListener.getVideoAdsConfigs();
        bannerShowing = false;
        Log.d(TAG, "configs: banner " + count(banners) + ", interstitial " + count(interstitialConfigs)
                + ", video " + count(videoConfigs));
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy");
        listener = null;
        interstitialConfigs = null;
        videoConfigs = null;
        bannerShowing = false;
    }

    public static void showBanner(boolean isShow) {
        Log.d(TAG, "showBanner " + isShow);
        bannerShowing = isShow;
    }

    public static void showBanner(int alignment, boolean atTop) {
        Log.d(TAG, "showBanner alignment=" + alignment + " atTop=" + atTop);
        bannerShowing = true;
    }

    public static boolean isBannerShowing() {
        return bannerShowing;
    }

    public static boolean hasInterstitialAdsReady() {
        return listener != null && count(interstitialConfigs) > 0;
    }

    public static void showInterstitial() {
        Log.d(TAG, "showInterstitial");
        showInterstitialNow();
    }

    public static void showInterstitial(long maxDelay) {
        Log.d(TAG, "showInterstitial maxDelay=" + maxDelay);
        showInterstitialNow();
    }

    public static void showAdmobInterstitial(int alignment) {
        Log.d(TAG, "showAdmobInterstitial alignment=" + alignment);
        showInterstitialNow();
    }

    public static void showInterstitialOnLoaded(long maxDelay) {
        Log.d(TAG, "showInterstitialOnLoaded maxDelay=" + maxDelay);
        showInterstitialNow();
    }

    public static void showInterstitialOnLoaded(long maxDelay, long interval) {
        Log.d(TAG, "showInterstitialOnLoaded maxDelay=" + maxDelay + " interval=" + interval);
        showInterstitialNow();
    }

    public static void cancelInterstitialOnLoaded() {
        Log.d(TAG, "cancelInterstitialOnLoaded");
    }

    public static boolean isVideoAdsReady() {
        return listener != null && count(videoConfigs) > 0;
    }

    public static void showVideoAds() {
        Log.d(TAG, "showVideoAds");
        if (!isVideoAdsReady()) {
            Log.d(TAG, "no video ready");
            return;
        }
        final DoodleAdsListener target = listener;
        final AdsType type = videoConfigs[0].type;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onVideoShowStart(type);
                target.onVideoAdsClosed(type);
            }
        });
    }

    public static void reloadAllVideoAds() {
        Log.d(TAG, "reloadAllVideoAds");
    }

    private static void showInterstitialNow() {
        if (!hasInterstitialAdsReady()) {
            Log.d(TAG, "no interstitial ready");
            return;
        }
        final DoodleAdsListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onInterstitialAdClosed();
            }
        });
    }

    private static int count(Object[] configs) {
        return configs == null ? 0 : configs.length;
    }
}
