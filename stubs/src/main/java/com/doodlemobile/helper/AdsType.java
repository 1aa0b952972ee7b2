// Stand-in for the ad helper's AdsType, not the real SDK.
package com.doodlemobile.helper;

public enum AdsType {
    Admob, Facebook, UnityAds
}
