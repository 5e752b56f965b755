/*
 * Lets the user pick a gender, stores it, and moves on to StartActivity1, showing a terms dialog
 * first when needed. onCreate requests the call-related permissions and wires both image buttons
 * to this activity's onClick. Each click saves the choice through GenderPreferences, then reads
 * genderpagekey from AppController's shared preferences: 0 routes through showTermsDialog, any
 * other value goes straight to openStartActivity. Both routes end in openStartActivity, which
 * plays an ad through AdFlow and navigates only from its completion callback, finishing this
 * activity so back does not return here.
 */
package com.tortelor.randomvideocall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortelor.randomvideocall.ads.AdFlow;
import com.tortelor.randomvideocall.app.AppController;
import com.tortelor.randomvideocall.util.GenderPreferences;

public class SelectGenderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only used to open the preferences in onCreate.
     */
    String prefsName = "selectgenderpref";
    GenderPreferences genderPrefs;
    /**
     * Starts as "Female" and is overwritten with a lowercase "female" or "male" on each click; its
     * only read is the log line in the terms dialog's OK handler.
     */
    String selectedGender = "Female";

    /**
     * Body text for the terms dialog, set into its terms TextView each time showTermsDialog runs.
     */
    String termsText = "• Users shouldn’t do any inappropriate activities and behaviour in the app \n" +
            "• Users shouldn’t use bad words and threat to other users  \n" +
            "• Sexual, smoking, violent content or nudity display behaviours are strictly prohibited" + " \n" +
            " • Users should be polite & respectful to others\n" +
            "• Users can report other users who are doing inappropriate activities\n" +
            "• This app won’t be responsible for content shown by other users but have provision to stop the same.\n";
    /**
     * Each has*Permission helper asks ContextCompat for one runtime grant and returns true only
     * for PERMISSION_GRANTED; requestAppPermissions combines all nine.
     */
    private boolean hasBluetoothPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasCaptureVideoPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.CAPTURE_VIDEO_OUTPUT) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasChangeNetworkPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasModifyAudioPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasRecordAudioPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasNetworkStatePermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }
    private boolean hasInternetPermission() {
        return ContextCompat.checkSelfPermission(
                getBaseContext(), android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Skips the request below Lollipop and when all nine permissions are already granted;
     * otherwise asks for the whole set at once, including ones already granted, under request code
     * 1.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasInternetPermission() && hasNetworkStatePermission()
                && hasCameraPermission() && hasChangeNetworkPermission() && hasModifyAudioPermission()
                && hasRecordAudioPermission() && hasBluetoothPermission()&& hasCaptureVideoPermission()&& hasPhoneStatePermission()) {
            return;
        }
        // The request is asynchronous and onCreate does not wait for the answer, so the gender
        // buttons work whatever the user grants.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.CAMERA,Manifest.permission.CHANGE_NETWORK_STATE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,Manifest.permission.RECORD_AUDIO,Manifest.permission.BLUETOOTH,
                        Manifest.permission.INTERNET,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.CAPTURE_VIDEO_OUTPUT,
                        Manifest.permission.READ_PHONE_STATE},1);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectgenderctivity);

        // The editor returned on the next line is never committed, so this file receives no writes
        // here.
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        prefs.edit();
        // onClick uses this instance to save each choice.
        genderPrefs = new GenderPreferences();

        requestAppPermissions();

        // Both buttons share this activity as listener; onClick tells them apart by view id.
        maleButton = findViewById(R.id.male);
        maleButton.setOnClickListener(this);

        femaleButton = findViewById(R.id.female);
        femaleButton.setOnClickListener(this);

    }

    /**
     * Builds and shows a fresh Dialog on each call; the buttons leave it either through Close,
     * which keeps the user on this screen, or through OK with the box ticked, which records
     * acceptance and moves on.
     */
    public void showTermsDialog() {

        @SuppressLint("ResourceType") final Dialog mydialogue_terms = new Dialog(SelectGenderActivity.this);
        mydialogue_terms.setContentView(R.layout.dialogue);
        // Tapping outside the dialog does not dismiss it.
        mydialogue_terms.setCanceledOnTouchOutside(false);
        TextView terms = mydialogue_terms.findViewById(R.id.terms);
        TextView tv_termsConditions= mydialogue_terms.findViewById(R.id.tv_termsconditionlink);
        final CheckBox cb_checkBox= mydialogue_terms.findViewById(R.id.cb_check);
        Button btn_ok = mydialogue_terms.findViewById(R.id.btnok);
        Button btn_close = mydialogue_terms.findViewById(R.id.btnclose);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mydialogue_terms.dismiss();

            }
        });
        terms.setText(termsText);
        tv_termsConditions.setText("I accept terms & conditions");
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        tv_termsConditions.setPaintFlags(tv_termsConditions.getPaintFlags()   | Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the acceptance label opens the privacy policy page in whatever app handles
        // ACTION_VIEW for web links.
        tv_termsConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/live-random-video-call-privacy-policy.html"));
                startActivity(intent);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Without the tick the dialog stays open and only a toast is shown; with it, the
                // dialog is dismissed before AppController records acceptance and the ad flow
                // begins.
                if (cb_checkBox.isChecked()) {
                    Log.e("checked", "checked"+selectedGender);
                    mydialogue_terms.dismiss();

                    AppController.setTermsAccepted(1);
                    openStartActivity();

                } else {
                    Toast.makeText(SelectGenderActivity.this, "Please check term's and conditions", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Width is set on the window's layout params after the content is set and before show, so
        // the dialog opens at the adjusted size.
        Window window = mydialogue_terms.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        // Dialog takes 95% of the screen width
        wlp.width = (int) (display.getWidth() * 0.95);
        // The int cast truncates: a 1081-pixel-wide display gives 1026.95, stored as 1026; the
        // height keeps whatever the window attributes already held.
        window.setAttributes(wlp);
        mydialogue_terms.show();
    }

    /**
     * Navigation lives in the AdFlow completion callback, so StartActivity1 opens and this
     * activity finishes only once AdFlow calls onComplete.
     */
    public void openStartActivity(){
        AdFlow.showAd(SelectGenderActivity.this, new AdFlow.AdFlowCallback() {
            @Override
            public void onComplete() {
                startActivity(new Intent(SelectGenderActivity.this, StartActivity1.class));
                finish();
            }
        });
    }

    ImageButton maleButton;
    ImageButton femaleButton;

    @Override
    public void onClick(View v) {
        // Any other view id falls through both branches and does nothing.
        final int id = v.getId();
        if (id == R.id.female) {
            selectedGender = "female";
            // The gender is saved before the terms check, so it stays stored even if the user
            // closes the terms dialog without accepting.
            genderPrefs.saveGender(this, "female");
            // The terms dialog is shown while genderpagekey is still 0
            if (AppController.sharedPreferences.getInt("genderpagekey", 0) == 0) {

                showTermsDialog();
            } else {
                openStartActivity();
            }
        } else if (id == R.id.male) {
            selectedGender = "male";
            genderPrefs.saveGender(this, "male");
            // Same routing as the female branch: 0 or a missing key shows the terms dialog.
            if (AppController.sharedPreferences.getInt("genderpagekey", 0) == 0) {
                showTermsDialog();
            } else {
                openStartActivity();
            }
        }
    }

    /**
     * The lifecycle overrides below only call through to the superclass.
     */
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

}
