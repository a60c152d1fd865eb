/*
 * Runs the app once inside Robolectric. It prints the name of the screen the launcher opens, the
 * message of any dialog still showing, and the latest toast. main hands the single test to
 * JUnitCore so it runs as a plain program and reports its outcome through the exit code. The
 * adapter state and the advert are set before launch, so they are already in place when the first
 * screen starts.
 */
package com.lornerix.zhihuijiaju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (`mvn -q test-compile exec:java`): Robolectric is the app's host here. With the
 * Bluetooth adapter on and one stand-in controller advertising in range, it starts the app as the
 * launcher would and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Each failure prints its stack trace. Exit status 0 means the test passed and 1 means it
     * failed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The advert's manufacturer id and first payload byte are both KEY, the pair that
        // BDUtils.bdhm is keyed on, at -60 dBm.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(Controller.advert("00:11:22:33:44:55", -60, Controller.KEY, (byte) Controller.KEY));

        // The activity to start comes from the manifest's launcher entry, so the run follows
        // whatever the app declares instead of a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The main looper is paused, so work the screen posted while starting, such as a dialog or
        // toast, runs only here.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed. Its layout needs a TextView with id message, or
        // the cast and getText fail.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.message)).getText());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Tip: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
