package com.tortelor.randomvideocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tortelor.randomvideocall.ads.BannerAdHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import statuspage.StatusServer;

/**
 * The start: runs the app in its host, Robolectric. Serves the status page stand-in from stubs/
 * with the status given as -Dstatus ("all" by default in pom.xml), opens the app through its launcher
 * intent and prints the title and message of the dialog that the splash then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Entry point outside a test runner: runs the start test, prints any failure traces, and exits
     * with 1 on failure and 0 otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Without -Dstatus the property is null, and the page carries content="null".
        StatusServer server = new StatusServer(System.getProperty("status"));
        BannerAdHelper.statusUrl = server.url();
        launch();
        AlertDialog dialog = awaitDialog();
        System.out.println(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        System.out.println(((TextView) dialog.findViewById(android.R.id.message)).getText());
        server.stop();
    }

    /** Opens the app as the home screen does, through the manifest's MAIN/LAUNCHER activity. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is read from the manifest rather than named here; with no
        // MAIN/LAUNCHER activity, intent is null and this throws.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper until a dialog shows: the splash's answer to the status page. */
    static AlertDialog awaitDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At most 200 rounds of 50 ms, about 10 seconds; sleeping between idles gives work off the
        // main looper time to post its result.
        for (int i = 0; i < 200 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        // After the limit this may be null, or a dialog that is not showing.
        return (AlertDialog) dialog;
    }
}
