/*
 * Stand-in for the StartApp ad SDK, which no registry here serves: just the members that the app
 * calls. No ad network exists here, so it shows no ad: an interstitial is over at once.
 */
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;

public class StartAppAd {
    public static void init() {
    }

    public StartAppAd(Context context) {
    }

    public void showAd(Runnable onClosed) {
        onClosed.run();
    }

    public static void onBackPressed(Activity activity) {
    }
}
