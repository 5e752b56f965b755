package com.tortelor.randomvideocall.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.startapp.sdk.ads.banner.Banner;

/** Puts the ad SDK's banner into a container; also holds the address of the status page. */
public class BannerAdHelper {
    /** Status page that SplashActivity reads (its og:description meta); a setting. */
    public static String statusUrl = "https://privacy.example/live-random-video-call-status.html";

    public static void loadAd(FrameLayout container, Activity activity) {
        // Clearing first keeps a single banner when loadAd runs again on the same container.
        container.removeAllViews();
        container.addView(new Banner(activity));
    }
}
