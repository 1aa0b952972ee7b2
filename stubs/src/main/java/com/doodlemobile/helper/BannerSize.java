// Stand-in for the ad helper's BannerSize, not the real SDK.
package com.doodlemobile.helper;

public enum BannerSize {
    BANNER
}
