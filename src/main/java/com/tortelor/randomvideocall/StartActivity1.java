/*
 * Main start screen: collects a display name, gates entry to ConnectActivity behind a policy
 * dialog and a network check, and offers rate, share and privacy-policy actions. onCreate loads a
 * banner ad, restores the last name from the default shared preferences, wires the popup menu and
 * the start button, and finally builds the exit dialog that onBackPressed shows. The start button
 * saves the name, then reads the static AppController.policyAccepted flag. A value of 0 routes
 * through showPolicyDialog, whose Accept sets the flag to 1, so later taps go straight to the
 * network check.
 */
package com.tortelor.randomvideocall;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.tortelor.randomvideocall.ads.BannerAdHelper;
import com.tortelor.randomvideocall.app.AppController;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Calendar;
import java.util.Date;

public class StartActivity1 extends AppCompatActivity {
    /**
     * Default shared preferences of the app, holding the saved name under mykey.
     */
    private SharedPreferences prefs;
    Button startButton;
    private EditText nameEdit;
    /**
     * Created once by showExitDialog at the end of onCreate and reused by every back press.
     */
    AlertDialog exitDialog;
    ImageView menuButton;
    Button rateButton;

    /**
     * Not cancelable, so the user must pick Accept or Decline; Decline leaves policyAccepted at 0,
     * so the next start tap shows this dialog again.
     */
    private void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you accept our Policy and Terms ?");
        builder.setMessage("Using bad words,rude behaviour,rude with admin ,teasing girls,sending bad photos,misleading to other apps " +
                "sharing unrelated infomation can be blocked users without notice. " +
                "You must use this application or good purpose. We are not responsible for any loss. " +
                "By Accepting this implies that you are agree with our policy and terms.");
        builder.setCancelable(false);
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before the network check, so acceptance sticks even if the user is offline
                // and gets only the toast.
                AppController.policyAccepted = 1;
                if (AppController.isNetworkAvailable(StartActivity1.this)) {
                    startActivity(new Intent(StartActivity1.this, ConnectActivity.class));
                } else {
                    Toast.makeText(StartActivity1.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNeutralButton("Decline", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tries the Play Store app through a market: URI; when no app handles it,
     * ActivityNotFoundException triggers the web listing instead. Unlike the splash screen's
     * update flow, this activity stays open.
     */
    public void openPlayStore(){
        final String appPackageName = "com.tortelor.randomvideocall";
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id="+appPackageName));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(storeIntent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Sends a plain-text message with the store link through ACTION_SEND; startActivity is called
     * directly rather than through a chooser.
     */
    public void shareApp(){
        final String appPackageName = "com.tortelor.randomvideocall";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: https://play.google.com/store/apps/details?id=" +
                appPackageName);
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    /**
     * Only builds the dialog and stores it in exitDialog; nothing is shown until onBackPressed. A
     * second ad is loaded into the placeholder of the inflated custom layout, whose rate button
     * opens the store.
     */
    public void showExitDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.custom,null);
        rateButton = view.findViewById(R.id.rateus);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore();
            }
        });
        FrameLayout nativeAdContainer = view.findViewById(R.id.fl_adplaceholder);
        BannerAdHelper.loadAd(nativeAdContainer,this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle("Are you sure you want to exit?");
        builder.setCancelable(false);
        // The button roles are swapped from the usual ones: positive is No, which just closes the
        // dialog, and neutral is Yes, which cancels it and finishes the activity.
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                finish();

            }
        });
        exitDialog = builder.create();
    }

    /**
     * super is not called, so back never finishes the activity by itself; StartAppAd gets the
     * event first, then the exit dialog prepared in onCreate is shown.
     */
    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        exitDialog.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start1);
        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FrameLayout nativeAdContainer = findViewById(R.id.fl_adplaceholder);
        BannerAdHelper.loadAd(nativeAdContainer,this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        startButton = findViewById(R.id.btn_start);

        nameEdit = findViewById(R.id.namedit);


        menuButton = findViewById(R.id.menu);
        final PopupMenu popupMenu = new PopupMenu(StartActivity1.this, menuButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_top, popupMenu.getMenu());
        // Items other than rate, share and privacy_policy are still reported as handled, since the
        // listener always returns true.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.rate:
                        openPlayStore();
                        break;
                    case R.id.share:
                        shareApp();
                        break;
                    case R.id.privacy_policy:
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/live-random-video-call-privacy-policy.html"));
                        startActivity(intent);
                        break;
                }
                return true;
            }
        });


        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.show();
            }
        });

        // Restores the last saved name, or leaves the field empty on first launch because the
        // default is "".
        if (prefs != null) {
            nameEdit.setText(prefs.getString("mykey", ""));

        }


        // Scans the launch extras for a "title" key and, if present, uses its value as the start
        // button's label; otherwise the layout text stays.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals("title")) {
                    startButton.setText(getIntent().getExtras().getString(key));
                }
            }
        }
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, so a name made of spaces passes. The
                // name is committed synchronously before any navigation, so it is restored next
                // time even if the user declines the policy.
                if (!nameEdit.getText().toString().equals("")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("mykey", nameEdit.getText().toString());
                    editor.commit();

                    // The policy check comes first, then connectivity: with policyAccepted at 1
                    // and no network, only the toast appears.
                    if (AppController.policyAccepted == 0) {
                        showPolicyDialog();
                    } else {
                        if (AppController.isNetworkAvailable(StartActivity1.this)) {
                            startActivity(new Intent(StartActivity1.this,ConnectActivity.class));
                        } else {
                            Toast.makeText(StartActivity1.this, "Please check your internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(StartActivity1.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Must run in onCreate, because onBackPressed shows exitDialog directly and relies on it
        // having been built.
        showExitDialog();
    }

    /**
     * The remaining lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
