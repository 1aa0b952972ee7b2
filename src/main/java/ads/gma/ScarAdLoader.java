/*
 * Declares loading of interstitial and rewarded ads from a context and request info, with results
 * going to the matching handler.
 */
package ads.gma;

import android.content.Context;

import app.ads.scar.adapter.gma.ad.AdRequestInfo;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

public interface ScarAdLoader {
    void loadInterstitialAd(Context context, AdRequestInfo adRequestInfo, ScarInterstitialAdHandler scarInterstitialAdHandler);

    void loadRewardedAd(Context context, AdRequestInfo adRequestInfo, ScarRewardedAdHandler scarRewardedAdHandler);
}
