// Stand-in for the deltaDNA analytics SDK (DDNA), not the real SDK: no network; it logs what it receives.
package com.deltadna.android.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DDNA {
    private static final String TAG = "DDNA";
    private static final DDNA INSTANCE = new DDNA();

    /** For tests: the configuration given to initialise, or null. */
    public static Configuration configuration;
    /** For tests: true between startSdk and stopSdk. */
    public static boolean started;
    /** For tests: each recorded event, oldest first. */
    public static final List<Event> events = new ArrayList<Event>();

    public static void initialise(Configuration config) {
        Log.d(TAG, "initialise " + config.environmentKey + " clientVersion=" + config.clientVersion);
        configuration = config;
    }

    public static DDNA instance() {
        return INSTANCE;
    }

    public void startSdk() {
        Log.d(TAG, "startSdk");
        started = true;
    }

    public void stopSdk() {
        Log.d(TAG, "stopSdk");
        started = false;
    }

    public void recordEvent(Event event) {
        Log.d(TAG, "recordEvent " + event);
        events.add(event);
    }

    public static class Configuration {
        public final String environmentKey;
        public final String collectUrl;
        public final String engageUrl;
        public String clientVersion;

        public Configuration(Application application, String environmentKey, String collectUrl, String engageUrl) {
            this.environmentKey = environmentKey;
            this.collectUrl = collectUrl;
            this.engageUrl = engageUrl;
        }

        public Configuration clientVersion(String version) {
            this.clientVersion = version;
            return this;
        }
    }
}
