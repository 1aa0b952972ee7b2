/*
 * Keeps loaded ads keyed by placement, forwards load requests to adLoader and shows a stored ad by
 * placement. adLoader is not assigned in this class, and both load methods cast it to GmaAdLoader,
 * so it must hold one before they are called. showAd reports a NO_AD_ERROR through errorCallback
 * when nothing is stored for the placement.
 */
package ads.gma;

import android.app.Activity;
import android.content.Context;

import app.ads.scar.adapter.gma.ad.ShowableAd;
import app.ads.scar.adapter.gma.loader.AdLoader;
import app.ads.scar.adapter.gma.loader.AdRequest;
import app.ads.scar.adapter.gma.loader.GmaAdLoader;
import app.util.Helpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseScarAdManager implements ScarAdLoader {
    /**
     * A ConcurrentHashMap, so lookups can run while other threads store ads; it accepts no null
     * keys or values.
     */
    public Map<String, ShowableAd> adsByPlacement = new ConcurrentHashMap<>();
    protected AdLoader adLoader;
    protected ShowableAd currentAd;
    protected ErrorCallback errorCallback;

    public BaseScarAdManager(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void loadAdWithKeys(Context context, String[] customParamKeys, String[] customParamValues, AdRequest adRequest) {
        ((GmaAdLoader) this.adLoader).loadAdWithKeys(context, customParamKeys, customParamValues, adRequest);
    }

    public void loadAd(Context context, AdRequest adRequest) {
        ((GmaAdLoader) this.adLoader).loadAd(context, adRequest);
    }

    public void showAd(final Activity activity, String adUnitId, String placement) {
        // A null placement makes this lookup throw, because ConcurrentHashMap rejects null keys.
        final ShowableAd ad = this.adsByPlacement.get(placement);
        if (ad == null) {
            String reason = Helpers.concatThree("Could not find ad for placement '", placement, "'.");
            this.errorCallback.handleError(new AdError(AdErrorCode.NO_AD_ERROR, reason, new Object[]{placement, adUnitId, reason}));
            return;
        }
        // Set before the show is queued, so currentAd names this ad even while the runnable is
        // still pending.
        this.currentAd = ad;
        // The runnable shows the ad found here, so a later showAd call cannot replace it
        // before it runs.
        b.c.b.b_2.r(new Runnable() {
            @Override
            public void run() {
                ad.show(activity);
            }
        });
    }
}
