/*
 * Builds GMA-domain ad errors on top of BaseAdError. Its two factories turn an ad request's
 * placement into a formatted reason and pass an argument array of placement, ad unit id and
 * reason.
 */
package ads.gma;

import app.ads.scar.adapter.gma.ad.AdRequestInfo;

public class AdError extends BaseAdError {
    public AdError(AdErrorCode code, Object... args) {
        // Passes a null description, so getDescription returns null for errors built with this
        // constructor.
        super(code, null, args);
    }

    public AdError(AdErrorCode code, String message, Object... args) {
        super(code, message, args);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    public static AdError forMissingQueryInfo(AdRequestInfo info) {
        String reason = String.format("Missing queryInfoMetadata for ad %s", info.getPlacement());
        // The array is taken as the varargs parameter itself, so getErrorArguments returns exactly
        // these three items.
        return new AdError(AdErrorCode.QUERY_NOT_FOUND_ERROR, reason, new Object[]{info.getPlacement(), info.getAdUnitId(), reason});
    }

    public static AdError forNotLoadedAd(AdRequestInfo info) {
        String reason = String.format("Cannot show ad that is not loaded for placement %s", info.getPlacement());
        return new AdError(AdErrorCode.AD_NOT_LOADED_ERROR, reason, new Object[]{info.getPlacement(), info.getAdUnitId(), reason});
    }
}
