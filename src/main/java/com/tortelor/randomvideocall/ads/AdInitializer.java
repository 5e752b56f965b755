package com.tortelor.randomvideocall.ads;

import com.startapp.sdk.adsbase.StartAppAd;

/** Sets the ad SDK up; the splash calls it once at start. */
public class AdInitializer {
    public static void initialize() {
        // Static init only; AdFlow makes a fresh StartAppAd for each ad instead of reusing one.
        StartAppAd.init();
    }
}
