/*
 * Callbacks for an ad's lifecycle: click, close, failed load with a code and message, load and
 * open.
 */
package ads.gma;

public interface AdListener {

    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int i, String str);

    void onAdLoaded();

    void onAdOpened();
}
