/*
 * Drives HomeActivity under Robolectric: the first-open dialog, the chain of permission and
 * adapter requests, scanning, connecting and the location path. The tests feed it shadow scan
 * results, GATT callbacks and activity results. waitFor sleeps in real time and then runs the main
 * looper, so work that HomeActivity's timers post has run before the assertions. BaseActivity
 * keeps its Bluetooth state in static fields that outlive a test, and the preferences are read
 * from the same file BaseActivity opens.
 */
package com.lornerix.zhihuijiaju.normalActivity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.lornerix.zhihuijiaju.Controller.KEY;
import static com.lornerix.zhihuijiaju.Controller.advert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.lornerix.zhihuijiaju.Controller;
import com.lornerix.zhihuijiaju.R;
import com.lornerix.zhihuijiaju.base.BaseActivity;
import com.lornerix.zhihuijiaju.dialog.FirstOpenDialog;
import com.lornerix.zhihuijiaju.utils.CommandUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Three addresses keep the devices in one scan apart. Their signals decide which one is
     * picked.
     */
    private static final String A1 = "00:11:22:33:44:01";
    private static final String A2 = "00:11:22:33:44:02";
    private static final String A3 = "00:11:22:33:44:03";
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * device and bluetoothGatt are static in BaseActivity. Without clearing them, a connection
     * made in one test would be seen by the next.
     */
    @Before
    public void forgetLastConnection() {
        BaseActivity.device = null;
        BaseActivity.bluetoothGatt = null;
    }

    /**
     * Cancel sends the user to the launcher home. The next open shows a new dialog, and sure hides
     * it, stores firstopen = 1 and moves on to asking for BLUETOOTH_SCAN. The third open finds
     * firstopen set, skips the dialog and asks for the permission at once.
     */
    @Test
    public void firstOpenShowsIntroUntilAccepted() {
        HomeActivity home = open();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof FirstOpenDialog && intro.isShowing());
        intro.findViewById(R.id.cancel).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        home = open();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof FirstOpenDialog && again != intro);
        again.findViewById(R.id.sure).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, prefs().getInt("firstopen", 0));
        assertEquals(BLUETOOTH_SCAN, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        home = open();
        assertFalse(ShadowDialog.getLatestDialog() instanceof FirstOpenDialog);
        assertEquals(BLUETOOTH_SCAN, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * The chain stops at the first denial: a denied connect permission gives its tip and no
     * request to turn the adapter on. When scan is already granted, only connect is asked.
     * Granting it leads to ACTION_REQUEST_ENABLE, and a RESULT_OK answer gives the enabled tip.
     */
    @Test
    public void permissionChainAsksScanThenConnectThenAdapter() {
        prefs().edit().putInt("firstopen", 1).commit();
        HomeActivity home = open();
        answer(home, BLUETOOTH_SCAN, PERMISSION_GRANTED);
        assertTip(R.string.homeactivity_tip_bluescanenabled);
        answer(home, BLUETOOTH_CONNECT, PERMISSION_DENIED);
        assertTip(R.string.homeactivity_tip_blueconnectdisabled);
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(BLUETOOTH_SCAN);
        home = open();
        answer(home, BLUETOOTH_CONNECT, PERMISSION_GRANTED);
        IntentForResult enable = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        shadowOf(home).receiveResult(enable.intent, Activity.RESULT_OK, null);
        assertTip(R.string.homeactivity_tip_bluetoothenabled);
    }

    /**
     * Of adverts at -70, -50 and -60 dBm, A2 at -50 is chosen and one GATT is opened to it. Once
     * the connection reports and the controller's service is found, the page that BDUtils gives
     * for KEY starts, and the write characteristic is the one from CommandUtils.
     */
    @Test
    public void refreshConnectsStrongestKnownDeviceAndOpensItsPage() throws Exception {
        HomeActivity home = openReady();
        refresh(home, advert(A1, -70, KEY, (byte) KEY), advert(A2, -50, KEY, (byte) KEY), advert(A3, -60, KEY, (byte) KEY));
        assertEquals(A2, BaseActivity.device.getAddress());
        assertEquals(1, shadowOf(BaseActivity.device).getBluetoothGatts().size());

        BluetoothGatt gatt = BaseActivity.bluetoothGatt;
        shadowOf(gatt).addDiscoverableService(Controller.service());
        shadowOf(gatt).notifyConnection(A2);
        assertEquals(KeyDescriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second null shows the page was started once only.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(CommandUtils.characterWriteUUID, BaseActivity.writecharacteristic.getUuid());
    }

    /**
     * The list button stops the scan that refresh started and opens ListActivity. That screen
     * builds one row per device found, and the row carries the device's address.
     */
    @Test
    public void listButtonShowsTheDevicesFound() throws Exception {
        HomeActivity home = openReady();
        scanner().addScanResult(advert(A1, -85, KEY, (byte) KEY));
        home.findViewById(R.id.refresh).performClick();
        home.findViewById(R.id.list).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(scanner().getActiveScans().isEmpty());

        ListView rows = Robolectric.buildActivity(ListActivity.class, list).setup().get().findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains(A1));
        // Lets the timer that refresh started fire while this test still runs.
        waitFor(2500);
    }

    /**
     * Back goes to the launcher home instead of a previous screen.
     */
    @Test
    public void backGoesToLauncherHome() {
        HomeActivity home = openReady();
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * An empty scan gives the no-device tip. Next, results go straight into the callback. A1 is
     * dropped although its first byte is KEY, because its manufacturer id 0x99 does not match. A2
     * arrives twice and is kept once, holding the later -80. After 2 s that signal counts as weak:
     * a tip, no GATT, and refresh enabled again.
     */
    @Test
    public void scanKeepsKnownDevicesOncePerAddressAndJudgesTheirSignal() throws Exception {
        HomeActivity home = openReady();
        refresh(home);
        assertTip(R.string.homeactivity_tip_nodevice);

        home.findViewById(R.id.refresh).performClick();
        // Takes the callback that the refresh scan registered, so results can be delivered one by
        // one.
        ScanCallback callback = scanner().getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert(A1, -40, 0x99, (byte) KEY));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert(A2, -90, KEY, (byte) KEY));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert(A2, -80, KEY, (byte) KEY));
        assertEquals(1, BaseActivity.jumpDataList.size());
        assertEquals(-80, BaseActivity.jumpDataList.get(0).getCrssi());
        assertEquals(KEY, BaseActivity.jumpDataList.get(0).getFirsByte());

        waitFor(2500);
        assertTip(R.string.homeactivity_tip_deviceweaksignal);
        assertNull(BaseActivity.bluetoothGatt);
        assertTrue(home.findViewById(R.id.refresh).isEnabled());
    }

    /**
     * A drop with status 133 closes the first GATT and opens a second one to the same device,
     * which now has two. After a connection through the second GATT, a drop with status 8 closes
     * it, clears homePageIntent and starts HomeActivity again.
     */
    @Test
    public void status133ReconnectsAndADropReopensHome() throws Exception {
        HomeActivity home = openReady();
        refresh(home, advert(A1, -60, KEY, (byte) KEY));
        BluetoothGatt first = BaseActivity.bluetoothGatt;
        shadowOf(first).getGattCallback().onConnectionStateChange(first, 133, BluetoothProfile.STATE_DISCONNECTED);
        BluetoothGatt second = BaseActivity.bluetoothGatt;
        assertNotSame(first, second);
        assertTrue(shadowOf(first).isClosed());
        assertEquals(2, shadowOf(BaseActivity.device).getBluetoothGatts().size());

        shadowOf(second).addDiscoverableService(Controller.service());
        shadowOf(second).notifyConnection(A1);
        assertEquals(KeyDescriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(second).getGattCallback().onConnectionStateChange(second, 8, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(shadowOf(second).isClosed());
        assertNull(BaseActivity.homePageIntent);
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The connection reports and discovery succeeds, but no controller service was added, so no
     * page starts and refresh stays disabled. After 10 s the connect-fail tip shows, both buttons
     * come back and the GATT is closed.
     */
    @Test
    public void noServicesWithinTenSecondsFailsAndDisconnects() throws Exception {
        HomeActivity home = openReady();
        refresh(home, advert(A1, -60, KEY, (byte) KEY));
        BluetoothGatt gatt = BaseActivity.bluetoothGatt;
        shadowOf(gatt).notifyConnection(A1);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.findViewById(R.id.refresh).isEnabled());

        waitFor(10_500);
        assertTip(R.string.homeactivity_tip_connectfail);
        assertTrue(home.findViewById(R.id.refresh).isEnabled() && home.findViewById(R.id.list).isEnabled());
        assertTrue(shadowOf(gatt).isClosed());
    }

    /**
     * With GPS off, checkGPSService asks for fine location. A denial stores marrid = false and
     * gives the GPS tip. A grant stores marrid = true and then shows a location dialog, which
     * cancel hides with a tip. Through checkLocation, ok opens the location source settings for a
     * result.
     */
    @Test
    public void locationPathUpToApi30() {
        HomeActivity home = openReady();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.checkGPSService();
        answer(home, ACCESS_FINE_LOCATION, PERMISSION_DENIED);
        // The default true makes this pass only if false was really stored, and the default false
        // below does the same for true.
        assertFalse(prefs().getBoolean("marrid", true));
        assertTip(R.string.homeactivity_tip_gpsdisabled);
        home.checkGPSService();
        answer(home, ACCESS_FINE_LOCATION, PERMISSION_GRANTED);
        assertTrue(prefs().getBoolean("marrid", false));

        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        location.findViewById(R.id.cancel).performClick();
        assertFalse(location.isShowing());
        assertTip(R.string.homeactivity_tip_locationdisabled);

        home.checkLocation();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * setup takes the screen through create, start and resume. idle then runs the posted
     * main-looper work, so dialogs and requests made on start can be seen.
     */
    private HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Opens home with the intro accepted, both Bluetooth permissions held and the adapter on. */
    private HomeActivity openReady() {
        prefs().edit().putInt("firstopen", 1).commit();
        shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        return open();
    }

    /** Presses refresh with these devices advertising and waits for the 2 s judge. */
    private void refresh(HomeActivity home, ScanResult... adverts) throws InterruptedException {
        for (ScanResult advert : adverts) {
            scanner().addScanResult(advert);
        }
        home.findViewById(R.id.refresh).performClick();
        waitFor(2500);
    }

    /** The user's answer, delivered as the system does, to the permission request that home made last. */
    private static void answer(HomeActivity home, String permission, int grant) {
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(permission, names[0]);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
        idle();
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /**
     * Same file name and mode as BaseActivity.onCreate uses, so the test seeds and reads exactly
     * what the screen sees.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("your_shared_preferences_name", Context.MODE_PRIVATE);
    }

    /**
     * Compares against the latest toast only; if the expected tip was never shown, the earlier one
     * is found and the check fails.
     */
    private void assertTip(int resId) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sleeps in real time, then runs the main looper, so work posted from other threads, such as
     * tip's toast, is done before the next assertion.
     */
    private static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        idle();
    }

    /**
     * Robolectric's main looper is paused, so runnables posted to it wait until this idle runs
     * them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
