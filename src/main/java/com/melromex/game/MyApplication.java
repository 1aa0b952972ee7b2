/*
 * Stores a fixed key string in the package-visible static configValue when the Android application
 * process starts.
 */
package com.melromex.game;

import android.app.Application;

public class MyApplication extends Application {
    static String configValue;
    private boolean hasBind;

    @Override
    public void onCreate() {
        super.onCreate();
        configValue ="YOUR_APP_KEY";
    }
}
