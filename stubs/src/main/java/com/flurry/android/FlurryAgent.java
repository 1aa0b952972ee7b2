// Stand-in for the Flurry analytics SDK (FlurryAgent), not the real SDK: no network; it logs what it receives.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /** For tests: the last version name set. */
    public static String versionName;
    /** For tests: each logged event as "eventId {params}", oldest first. */
    public static final List<String> events = new ArrayList<String>();

    public static void setVersionName(String name) {
        Log.d(TAG, "setVersionName " + name);
        versionName = name;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "logEvent " + eventId + " " + parameters);
        events.add(eventId + " " + parameters);
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "onEndSession");
    }

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            Log.d(TAG, "withLogEnabled " + enabled);
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.d(TAG, "build " + apiKey);
        }
    }
}
