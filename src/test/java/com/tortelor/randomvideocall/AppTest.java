/*
 * Drives the app's screens end to end under Robolectric, checking dialogs, toasts, stored
 * preferences and the intent each click starts. Splash tests first call serve() so the status page
 * is a loopback StatusServer with a chosen status, or call offline() so the connectivity check
 * reports no network. Helpers read the results: click() idles the main looper so posted work runs,
 * next() takes the next started intent and title() reads a dialog's heading; tearDown() stops any
 * server a test started.
 */
package com.tortelor.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.tortelor.randomvideocall.ads.BannerAdHelper;
import com.tortelor.randomvideocall.app.AppController;
import com.tortelor.randomvideocall.util.MyIntro;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import statuspage.StatusServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Store address expected from the update dialog, the rate menu item and the exit dialog's rate
     * view.
     */
    static final String MARKET = "market://details?id=com.tortelor.randomvideocall";
    /**
     * Set only by serve(); stays null in tests that never start a status page.
     */
    StatusServer server;

    @Before
    public void setUp() {
        // Granted at install on a device; the app only asks when they are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                Manifest.permission.CAPTURE_VIDEO_OUTPUT, Manifest.permission.READ_PHONE_STATE);
        // policyAccepted is static, so each test resets it to start with the policy not yet
        // accepted.
        AppController.policyAccepted = 0;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    // --- splash

    @Test
    public void splashStartDialogOpensTheIntroOnAFirstRun() throws Exception {
        // Status "all" is the value that leads the splash to its Start dialog.
        serve("all");
        Activity splash = Launcher.launch();
        AlertDialog start = Launcher.awaitDialog();
        assertEquals("Start", title(start));
        // Nothing has set "introkey" in a fresh run, so the negative button leads to the intro and
        // the splash closes.
        click(start, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MyIntro.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForAnUpdateOnAnyOtherStatus() throws Exception {
        // "0" is one status other than "all"; the splash answers it with the update dialog.
        serve("0");
        Activity splash = Launcher.launch();
        AlertDialog update = Launcher.awaitDialog();
        assertEquals("Update app", title(update));
        click(update, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MARKET, next(splash).getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForAnUpdateWhenThePageCannotBeFetched() throws Exception {
        serve("all");
        // Stopping the server before launch makes the fetch fail, which the splash handles the
        // same way as a wrong status.
        server.stop();
        Launcher.launch();
        assertEquals("Update app", title(Launcher.awaitDialog()));
    }

    @Test
    public void splashOfflineSaysSoAndOkFinishes() throws Exception {
        offline();
        Activity splash = Launcher.launch();
        AlertDialog noInternet = Launcher.awaitDialog();
        assertEquals("No internet Connection", title(noInternet));
        click(noInternet, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // Offline, the button only finishes the splash: no further screen is started.
        assertNull(next(splash));
    }

    // --- intro

    @Test
    public void introOpensGenderChoiceAndIsSkippedFromThenOn() throws Exception {
        serve("all");
        Activity splash = Launcher.launch();
        click(Launcher.awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        MyIntro intro = Robolectric.buildActivity(MyIntro.class, next(splash)).setup().get();
        intro.findViewById(R.id.done).performClick();
        assertEquals(SelectGenderActivity.class.getName(), next(intro).getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // A second launch in the same test: "introkey" is now stored, so the start dialog skips
        // the intro.
        splash = Launcher.launch();
        click(Launcher.awaitDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SelectGenderActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    // --- gender

    @Test
    public void genderIsStoredAndTheTermsAreAcceptedOnce() {
        SelectGenderActivity gender = Robolectric.buildActivity(SelectGenderActivity.class).setup().get();
        // The click both stores the gender and opens the terms dialog read back just below.
        gender.findViewById(R.id.female).performClick();
        assertEquals("female", gender.getSharedPreferences("selectgenderpref", 0).getString("gender", null));
        Dialog terms = ShadowDialog.getLatestDialog();
        // With the box unchecked, OK keeps the dialog open, shows a toast and starts nothing.
        terms.findViewById(R.id.btnok).performClick();
        assertTrue(terms.isShowing());
        assertEquals("Please check term's and conditions", ShadowToast.getTextOfLatestToast());
        assertNull(next(gender));

        ((CheckBox) terms.findViewById(R.id.cb_check)).setChecked(true);
        terms.findViewById(R.id.btnok).performClick();
        // Once checked, OK closes the dialog and moves on, and a later instance skips the dialog.
        assertFalse(terms.isShowing());
        assertEquals(StartActivity1.class.getName(), next(gender).getComponent().getClassName());

        SelectGenderActivity again = Robolectric.buildActivity(SelectGenderActivity.class).setup().get();
        again.findViewById(R.id.male).performClick();
        // No new dialog was shown: the latest is still the first one, since the terms were
        // accepted above.
        assertSame(terms, ShadowDialog.getLatestDialog());
        assertEquals(StartActivity1.class.getName(), next(again).getComponent().getClassName());
    }

    // --- name

    @Test
    public void nameIsRequiredKeptAndLeadsThroughThePolicyToConnect() {
        StartActivity1 start = Robolectric.buildActivity(StartActivity1.class).setup().get();
        View startButton = start.findViewById(R.id.btn_start);
        // An empty name only toasts; no policy dialog appears.
        startButton.performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) start.findViewById(R.id.namedit)).setText("Ann");
        startButton.performClick();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ConnectActivity.class.getName(), next(start).getComponent().getClassName());

        // Going offline after that makes the same click toast and start nothing.
        offline();
        startButton.performClick();
        assertEquals("Please check your internet", ShadowToast.getTextOfLatestToast());
        assertNull(next(start));

        // A fresh instance fills the field with the name entered before, so the name outlives the
        // activity.
        StartActivity1 again = Robolectric.buildActivity(StartActivity1.class).setup().get();
        assertEquals("Ann", ((EditText) again.findViewById(R.id.namedit)).getText().toString());
    }

    // --- menu and back

    @Test
    public void menuItemsSendTheirIntents() throws Exception {
        StartActivity1 start = Robolectric.buildActivity(StartActivity1.class).setup().get();
        View menuButton = start.findViewById(R.id.menu);
        // The PopupMenu is read by reflection from the click listener's fields; if no field has
        // that type, menu stays null and the calls below throw.
        Object listener = shadowOf(menuButton).getOnClickListener();
        PopupMenu menu = null;
        for (Field field : listener.getClass().getDeclaredFields()) {
            if (field.getType() == PopupMenu.class) {
                field.setAccessible(true);
                menu = (PopupMenu) field.get(listener);
            }
        }
        // The click shows the menu before its items are triggered by id.
        menuButton.performClick();
        menu.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals(MARKET, next(start).getDataString());
        menu.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = next(start);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the shared text is checked: it must name this package's store id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.tortelor.randomvideocall"));
        menu.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        assertEquals("https://privacy.example/live-random-video-call-privacy-policy.html", next(start).getDataString());
    }

    @Test
    public void backShowsTheExitDialog() {
        StartActivity1 start = Robolectric.buildActivity(StartActivity1.class).setup().get();
        start.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", title(exit));
        exit.findViewById(R.id.rateus).performClick();
        assertEquals(MARKET, next(start).getDataString());
        // The rate view opens the store but leaves the activity running.
        assertFalse(start.isFinishing());
        // The neutral button is the one that exits.
        click(exit, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(start.isFinishing());
    }

    void serve(String status) throws Exception {
        server = new StatusServer(status);
        // statusUrl is a public static setting, so pointing it at the local server redirects the
        // splash's fetch.
        BannerAdHelper.statusUrl = server.url();
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes AppController.isNetworkAvailable() return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String title(AlertDialog dialog) {
        // Reads the title view of AppCompat's alert layout.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Dialog buttons deliver their listener through the main looper, so idling runs it before
        // the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // Removes and returns a started intent not yet read, or null when none remain, so repeated
        // calls never see the same intent twice.
        return shadowOf(activity).getNextStartedActivity();
    }
}
