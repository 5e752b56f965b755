package com.tortelor.randomvideocall.ads;

import android.app.Activity;

import com.startapp.sdk.adsbase.StartAppAd;

/** Shows an interstitial ad, then hands control back to the caller. */
public class AdFlow {
    public interface AdFlowCallback {
        void onComplete();
    }

    public static void showAd(Activity activity, final AdFlowCallback callback) {
        // Callers carry on in onComplete, which the SDK invokes through this Runnable, not after
        // showAd returns.
        new StartAppAd(activity).showAd(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }
}
