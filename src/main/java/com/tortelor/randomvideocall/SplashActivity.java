/*
 * Gates app start-up on network access and a remotely published status value, then sends the user
 * to the intro or gender screen. onCreate goes fullscreen, initialises ads and, when offline,
 * shows a dialog whose Ok finishes this activity; when online it runs FetchStatusTask. That task
 * downloads the status page on a background thread and extracts the og:description content. Back
 * on the main thread it shows either the start dialog, for "all" or "2", or a non-cancelable
 * update dialog that opens the Play Store listing. The start dialog's Go button picks the next
 * screen from the introkey preference.
 */
package com.tortelor.randomvideocall;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortelor.randomvideocall.ads.AdInitializer;
import com.tortelor.randomvideocall.ads.BannerAdHelper;
import com.tortelor.randomvideocall.app.AppController;
import com.tortelor.randomvideocall.util.MyIntro;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SplashActivity extends AppCompatActivity {
    /**
     * Both helpers return true only when ContextCompat reports the permission as granted;
     * requestNetworkPermissions needs both.
     */
    private boolean hasNetworkStatePermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasInternetPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Non-cancelable, so Go is the only way out; both branches request network permissions, start
     * the next activity and finish this one without waiting for the permission answer.
     */
    public void showStartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Start");
        builder.setMessage("Click on go to start app");
        builder.setNegativeButton("Go", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // introkey equal to 1 skips the intro and opens SelectGenderActivity; 0, a missing
                // key or any other value opens MyIntro.
                if (AppController.sharedPreferences.getInt("introkey", 0) == 1) {

                    requestNetworkPermissions();
                    startActivity(new Intent(SplashActivity.this, SelectGenderActivity.class));
                    finish();
                } else {
                    requestNetworkPermissions();
                    startActivity(new Intent(SplashActivity.this, MyIntro.class));
                    finish();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Returns early below Lollipop or when both permissions are already granted; otherwise
     * requests both under request code 1.
     */
    public void requestNetworkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasInternetPermission() && hasNetworkStatePermission()
        ) {
            return;
        }
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE},1);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the fullscreen flag hides the
        // status bar while the splash is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        // Ads are initialised on both the offline and the online path, before the connectivity
        // check.
        AdInitializer.initialize();
        // Offline, only the Ok dialog appears and the status request is never sent; Ok finishes
        // this activity.
        if (!AppController.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No internet Connection");
            builder.setMessage("Internet not available, Please check your internet and try again");
            builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        else {
            // AsyncTask runs doInBackground off the main thread, where the network call is
            // allowed, and delivers the result to onPostExecute on the main thread, where dialogs
            // can be shown.
            new FetchStatusTask().execute();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    // Reads the og:description meta value of the status page; "all" or "2" lets the app start
    public class FetchStatusTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String status = null;
            Document doc = null;
            try {
                // Jsoup's get performs a blocking HTTP GET and parses the HTML; the IOException
                // covers both connection failures and HTTP error statuses.
                doc = Jsoup.connect(BannerAdHelper.statusUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                // No page: a null status leads to the update dialog.
                return status;
            }
            // The selector matches every meta tag whose property starts with og:, and the loop
            // does not stop at the first og:description, so the last one wins: tags with "2" then
            // "all" give "all". With none, status stays null.
            Elements ogMetaTags = doc.select("meta[property^=og:]");
            for (int i = 0; i < ogMetaTags.size(); i++) {
                Element element = ogMetaTags.get(i);
                if ("og:description".equals(element.attr("property"))) {
                    status = element.attr("content");
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            // Only the exact, case-sensitive strings "all" and "2" let the app start; null, "ALL",
            // "3" or any other value falls through to the update dialog.
            if ("all".equals(status)) {
                showStartDialog();
            } else if ("2".equals(status)) {
                showStartDialog();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Update app");
                builder.setMessage("Please update your app to continue");
                builder.setNegativeButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = "com.tortelor.randomvideocall";
                        // The market: URI is handled by the Play Store app; if no app can handle
                        // it, startActivity throws ActivityNotFoundException and the web listing
                        // is opened instead.
                        try {
                            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id="+appPackageName));
                            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(storeIntent);
                            // This activity finishes after either store intent, so the app does
                            // not continue past the update prompt.
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            finish();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                // Non-cancelable, so the dialog can only be left through Update Now.
                dialog.setCancelable(false);
                dialog.show();
            }
        }

    }
}
