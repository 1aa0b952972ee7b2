// Stand-in for the ad helper's BannerConfig, not the real SDK.
package com.doodlemobile.helper;

public class BannerConfig {
    public final AdsType type;
    public final String id;

    public BannerConfig(AdsType type, String id, boolean flag, BannerSize size) {
        this.type = type;
        this.id = id;
    }
}
