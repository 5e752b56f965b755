package com.tortelor.randomvideocall.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * Application class named in the manifest: holds the app's preferences and the state that the
 * screens share.
 */
public class AppController extends Application {
    public static SharedPreferences sharedPreferences;
    /** 1 once the policy dialog is accepted; kept for this process only. */
    public static int policyAccepted = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, before any activity is created, because the static helpers and the screens
        // read it without a null check.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** Stored under "genderpagekey", which SelectGenderActivity reads before showing the terms dialog. */
    public static void setTermsAccepted(int accepted) {
        // commit() writes before returning, so the next screen reads the new value.
        sharedPreferences.edit().putInt("genderpagekey", accepted).commit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
