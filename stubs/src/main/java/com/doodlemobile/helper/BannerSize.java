// Stand-in for the DoodleMobile ad helper's BannerSize, not the real SDK.
package com.doodlemobile.helper;

public enum BannerSize {
    BANNER
}
