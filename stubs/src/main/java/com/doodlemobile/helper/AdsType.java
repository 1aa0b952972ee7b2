// Stand-in for the DoodleMobile ad helper's AdsType, not the real SDK.
package com.doodlemobile.helper;

public enum AdsType {
    Admob, Facebook, UnityAds
}
