/*
 * Finds a nearby BLE device advertising CommandUtils.serviceUUID, connects to it and opens the
 * screen chosen for it. A permission chain runs first and ends with Bluetooth enabled: scan and
 * connect permissions above Android 11, fine location and GPS at or below it. Refresh starts a
 * scan that fills jumpDataList. Two seconds later the strongest entry is connected, and service
 * discovery starts the activity from bd.getIntentclass() unless a 10 s timer reports failure
 * first. Timer and Bluetooth threads post view changes as numbered messages to a main-looper
 * handler, and inherited fields such as bluetoothGatt, device and homePageIntent hold the
 * connection state.
 */
package com.lornerix.zhihuijiaju.normalActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lornerix.zhihuijiaju.R;
import com.lornerix.zhihuijiaju.base.BaseActivity;
import com.lornerix.zhihuijiaju.bean.JumpData;
import com.lornerix.zhihuijiaju.databinding.ActivityHomeBinding;
import com.lornerix.zhihuijiaju.dialog.FirstOpenDialog;
import com.lornerix.zhihuijiaju.initDataUtil.BDUtils;
import com.lornerix.zhihuijiaju.utils.CommandUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {
    private ActivityHomeBinding binding;
    private Timer findServiceTimer;
    private Timer startIntentTimer;
    private Timer searchTimer;
    /**
     * Message codes for handler. START_ANIM (1) and VIEW_ENABLED (3) both enable the refresh and
     * list views, and VIEW_DISABLE (5) disables them. START_ANIM_MIDDLE (9) starts the logo ring
     * rotation, START_ANIM_AFTER (7) resets the logo image, and STOP_ANIM (6) clears and hides the
     * ring.
     */
    public int START_ANIM = 1;
    public int START_ANIM_MIDDLE = 9;
    public int VIEW_ENABLED = 3;
    public int START_ANIM_AFTER = 7;
    public int VIEW_DISABLE = 5;
    public int STOP_ANIM = 6;
    private Timer animtimer;
    private int anim_before_position = 0;
    private int anim_middle_position = 0;
    private int anim_after_position = 0;
    /**
     * The find-service timer reports a failure only while this is 0.
     */
    private int findService = 0;
    private Animation operatingAnim;
    private Context mContext = this;
    /**
     * Set in the address loop of each scan result; true means the result matched an entry already
     * in jumpDataList.
     */
    private Boolean isrepeatAddress = false;
    private int firstopen;
    private boolean autoConnectEnable = false;
    /**
     * Runs on the main looper so timer and Bluetooth threads can change views through it. Codes 1
     * to 3 enable the refresh and list views and 4 to 5 disable them. Code 6 posts 10 (clear the
     * rotation) and 11 (hide the ring), 7 and 8 both set the same logo image, and 9 starts the
     * rotation.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                    binding.refresh.setEnabled(true);
                    binding.list.setEnabled(true);
                    break;
                case 4:
                case 5:
                    binding.refresh.setEnabled(false);
                    binding.list.setEnabled(false);
                    break;
                case 6:
                    handler.sendEmptyMessage(10);
                    handler.sendEmptyMessage(11);
                    break;
                case 7:
                    binding.animView.setImageResource(R.drawable.control_logo_simple);
                    break;
                case 8:
                    binding.animView.setImageResource(R.drawable.control_logo_simple);
                    break;
                case 9:
                    binding.ivLogoCircle.startAnimation(operatingAnim);
                    break;
                case 10:
                    binding.ivLogoCircle.clearAnimation();
                    break;
                case 11:
                    binding.ivLogoCircle.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Keeps only advertisers whose first manufacturer-data key has an entry in BDUtils.bdhm, and
     * keeps one entry per device address.
     */
    @SuppressLint("MissingPermission")
    private final ScanCallback scanCallback = new ScanCallback() {
        @SuppressLint("CheckResult")
        @Override
        public void onScanResult(int callbackType, @NonNull ScanResult result) {
            super.onScanResult(callbackType, result);
            byte[] bdmacdata;
            JumpData data;
            SparseArray<byte[]> array = result.getScanRecord().getManufacturerSpecificData();
            int key = array.keyAt(0);

            if (BDUtils.bdhm.get(key) != null) {
                bdmacdata = array.get(array.keyAt(0));
                if (bdmacdata != null && bdmacdata.length != 0) {
                    // The first byte of the manufacturer data goes into JumpData. If the data is
                    // empty, -127 is passed in its place.
                    data = new JumpData(result.getDevice(), result.getDevice().getName(), result.getRssi(), bdmacdata[0], result.getDevice().getAddress(), key);
                } else {
                    data = new JumpData(result.getDevice(), result.getDevice().getName(), result.getRssi(), -127, result.getDevice().getAddress(), key);
                }
                // A repeated address updates the stored entry's Crssi and Prssi in place instead
                // of adding a second entry. Example: with A and B stored, a new result from B
                // refreshes B and the list still holds two entries; a result from C is appended as
                // the third.
                if (jumpDataList.size() != 0) {
                    for (int i = 0; i <= jumpDataList.size() - 1; i++) {
                        if (!data.getAddress().equals(jumpDataList.get(i).getAddress())) {
                            isrepeatAddress = false;
                        } else {
                            isrepeatAddress = true;
                            jumpDataList.get(i).setCrssi(data.getCrssi());
                            jumpDataList.get(i).setPrssi(data.getPrssi());
                            break;
                        }
                    }
                    if (!isrepeatAddress) {
                        jumpDataList.add(data);
                    }
                } else {
                    jumpDataList.add(data);
                }
            }
        }

        // Only logs the code; the 2 s pick still runs and reports no device if nothing was
        // collected.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d("扫描错误", "" + errorCode);
        }
    };

    public BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On status 133 the callback skips the state handling below, closes this connection
            // and reconnects at once, using the same device and callback.
            if (status == 133) {
                disconnetDevice();
                gatt.close();
                bluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                return;
            }
            // After connecting, service discovery is requested, and 2.5 s later the ring rotation
            // is cleared whether or not discovery has finished.
            if (BluetoothProfile.STATE_CONNECTED == newState) {
                bluetoothGatt.discoverServices();
                handler.sendEmptyMessageDelayed(10, 2500);
            }
            // A disconnect releases the connection and clears homePageIntent, so later permission
            // and Bluetooth checks show the idle logo instead of sending START_ANIM_AFTER. Only a
            // non-success status reopens HomeActivity through backfromwhere.
            if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                bluetoothGatt.close();
                bluetoothGatt = null;
                homePageIntent = null;
                handler.sendEmptyMessage(8);
                if (BluetoothGatt.GATT_SUCCESS != status) {
                    backfromwhere();
                }
            }
        }


        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // A failed discovery or a device without CommandUtils.serviceUUID leaves the 10 s
            // failure timer running, so it reports the failure and disconnects.
            if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(CommandUtils.serviceUUID) == null) {
                return;
            }
            // Cancelling the 10 s timer first keeps it from reporting failure and disconnecting
            // the device that just succeeded.
            stopFindServiceTimer();
            stopAnim();
            homePageIntent = new Intent(mContext, bd.getIntentclass());
            startActivity(homePageIntent);
            is1stPage = true;
            handler.sendEmptyMessage(START_ANIM_AFTER);
            handler.sendEmptyMessage(11);
            // Notifications are enabled on the write characteristic.
            service = bluetoothGatt.getService(CommandUtils.serviceUUID);
            writecharacteristic = service.getCharacteristic(CommandUtils.characterWriteUUID);
            bluetoothGatt.setCharacteristicNotification(writecharacteristic, true);
        }
    };

    /**
     * Result of the system prompt that turns Bluetooth on. At or below Android 11 the chain goes
     * on to the location checks; above it, the flow ends the same way checkbluetoothadapter ends
     * when Bluetooth is already on.
     */
    private final ActivityResultLauncher<Intent> mBluetoothForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    tip(binding.layoutAll, R.string.homeactivity_tip_bluetoothenabled);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        checkGPSService();
                    } else {
                        // Same ending as the Bluetooth-on branch of checkbluetoothadapter.
                        if (isFirstStartAPP) {
                            isFirstStartAPP = false;
                        } else {
                            if (homePageIntent == null) {
                                handler.sendEmptyMessage(8);
                                handler.sendEmptyMessage(10);
                            } else {
                                handler.sendEmptyMessage(START_ANIM_AFTER);
                            }
                        }
                    }
                } else {
                    tip(binding.layoutAll, R.string.homeactivity_tip_bluetoothdisabled);
                }
            }
    );

    private final ActivityResultLauncher<String> requestaccessfinePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // The grant path writes "marrid" through the inherited sharedPreferences, which
                // opens the same file that the denial path and checkAndUpdateMarridValue name.
                if (isGranted) {
                    editor = sharedPreferences.edit();
                    editor.putBoolean("marrid", true);
                    editor.apply();
                    tip(binding.layoutAll,R.string.homeactivity_tip_gpsenabled);
                    checkLocation();
                } else {
                    setMarridValueToFalse();
                    tip(binding.layoutAll,R.string.homeactivity_tip_gpsdisabled);
                }
            });

    private final ActivityResultLauncher<Intent> mLocationForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The settings screen gives no result of its own, so the provider is checked again.
                if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    tip(binding.layoutAll,R.string.homeactivity_tip_locationdisabled);
                } else {
                    tip(binding.layoutAll,R.string.homeactivity_tip_locationenabled);
                    if (isFirstStartAPP) {
                        isFirstStartAPP = false;
                    } else {
                        if (homePageIntent == null) {
                            handler.sendEmptyMessage(8);
                            handler.sendEmptyMessage(10);
                        } else {
                            handler.sendEmptyMessage(START_ANIM_AFTER);
                        }
                    }
                }
            }
    );

    /**
     * A grant moves on to the connect permission; a denial ends the chain with only a tip.
     */
    private final ActivityResultLauncher<String> requestbluetoothscanPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    tip(binding.layoutAll,R.string.homeactivity_tip_bluescanenabled);
                    checkbluettoothconnect();
                } else {
                    tip(binding.layoutAll,R.string.homeactivity_tip_bluescandisabled);
                }
            });

    /**
     * A grant moves on to the Bluetooth adapter check; a denial ends the chain with only a tip.
     */
    private final ActivityResultLauncher<String> requestbluetoothconnectPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    tip(binding.layoutAll,R.string.homeactivity_tip_blueconnectenabled);
                    checkbluetoothadapter();
                } else {
                    tip(binding.layoutAll,R.string.homeactivity_tip_blueconnectdisabled);
                }
            });

    /**
     * After the default back handling, the launcher's home screen is brought to the front.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    protected void initView() {
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setStateitem(binding.state.item);
        // The daily "marrid" reset is settled before the first-open dialog or the permission chain
        // can read it.
        checkAndUpdateMarridValue();
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        isfirstopen();
        // The new scan starts before any previous connection is dropped. disconnetDevice only
        // requests the disconnect, and closing happens in onConnectionStateChange.
        binding.refresh.setOnClickListener(v -> {
            autoConnectEnable = true;
            Shake();
            handler.sendEmptyMessage(8);
            startAnimMiddle();
            disconnetDevice();
        });
        // Stops the scan and its 30 s timer as ListActivity takes over.
        binding.list.setOnClickListener(v -> {
            Shake();
            disconnetDevice();
            startActivity(new Intent(HomeActivity.this, ListActivity.class));
            stopScan();
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the logo ring each time this screen comes back to the front, for example after
        // returning from the opened device screen.
        handler.sendEmptyMessage(11);
    }

    /**
     * A stored "firstopen" of 0, or no value, shows the first-open dialog. Only its confirm button
     * stores 1 and starts the permission chain. Its cancel button goes to the home screen without
     * storing, so the dialog appears again on the next launch. Any other value goes straight to
     * checkPermission.
     */
    public void isfirstopen(){
        firstopen = sharedPreferences.getInt("firstopen",0);
        if(firstopen == 0){
            FirstOpenDialog firstOpenDialog = new FirstOpenDialog(mContext );
            firstOpenDialog.show();
            firstOpenDialog.setCallback(new FirstOpenDialog.Callback() {
                @Override
                public void onSure() {
                    firstOpenDialog.dismiss();
                    firstopen = 1;
                    editor = sharedPreferences.edit();
                    editor.putInt("firstopen",firstopen);
                    editor.apply();
                    // The explanation dialog has no buttons and stays on screen while
                    // checkPermission runs right behind it.
                    showPermissionExplanationDialog();
                    checkPermission();
                }
                @Override
                public void onCancel() {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
            });
        }else {
            checkPermission();
        }
    }

    @SuppressLint("MissingPermission")
    public void searchDevices() {
        try {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            // The 2 s timer thread reads this list while scan results add to it.
            jumpDataList = Collections.synchronizedList(new ArrayList<>());
            ParcelUuid filterId = new ParcelUuid(CommandUtils.serviceUUID);
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setServiceUuid(filterId).build());
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            bluetoothLeScanner.startScan(filters, settings, scanCallback);
            startIntentTimer();
            startsearchTimer();
        } catch (Exception exception) {
            Log.i(TAG, "e=" + exception.toString());
            tip(binding.layoutAll,R.string.homeactivity_tip_exception);
            handler.sendEmptyMessage(STOP_ANIM);
            handler.sendEmptyMessage(VIEW_ENABLED);
        }
    }

    /**
     * Runs on the timer thread 2 s after the scan starts, reading whatever the scan has collected
     * by then.
     */
    public void startintent() {
        Log.i(TAG, "jumpDataList:" + jumpDataList);
        if (jumpDataList.size() == 0) {
            tip(binding.layoutAll,R.string.homeactivity_tip_nodevice);
            handler.sendEmptyMessage(VIEW_ENABLED);
            stopAnim();
        } else {
            // pick the device with the strongest signal
            int bestrssi = jumpDataList.get(0).getCrssi();
            int position = 0;
            for (int i = 0; i < jumpDataList.size(); i++) {
                if (jumpDataList.get(i).getCrssi() > bestrssi) {
                    bestrssi = jumpDataList.get(i).getCrssi();
                    position = i;
                }
            }
            // Only a best Crssi strictly above -80 connects, and ties keep the earlier entry.
            // Example: -70, -65 and -90 pick index 1 at -65; a best of -80 or -85 shows the
            // weak-signal tip.
            if (bestrssi > -80) {
                device = jumpDataList.get(position).getBluetoothDevice();
                dev_num = jumpDataList.get(position).getFirsByte();
                dev_mac = jumpDataList.get(position).getAddress();
                bd = BDUtils.bdhm.get(dev_num);
                // The connection and the 10 s failure timer start together; onServicesDiscovered
                // cancels the timer on success.
                bluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
                startFindServiceTimer();
            } else {
                tip(binding.layoutAll,R.string.homeactivity_tip_deviceweaksignal);
                handler.sendEmptyMessage(VIEW_ENABLED);
                stopAnim();
            }
        }
    }

    /**
     * Views are disabled before the search so refresh and list cannot be pressed again while
     * scanning. If the scan fails to start, searchDevices enables them again.
     */
    public void startAnimMiddle(){
        handler.sendEmptyMessage(VIEW_DISABLE);
        searchDevices();
        handler.sendEmptyMessage(START_ANIM_MIDDLE);
    }

    /**
     * Sends START_ANIM_AFTER every 82 ms from a timer thread until stopAnim cancels animtimer.
     */
    public void startAnimAfter () {
        handler.sendEmptyMessage(VIEW_DISABLE);
        animtimer = new Timer();
        animtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(START_ANIM_AFTER);
            }
        }, 0, 82);
    }



    /**
     * Cancels animtimer when one exists and always enables the views; the logo ring is left as it
     * is.
     */
    public void stopAnim() {
        if (animtimer != null) {
            animtimer.cancel();
            animtimer.purge();
            anim_middle_position = 0;
            anim_after_position = 0;
        }
        handler.sendEmptyMessage(VIEW_ENABLED);
    }

    /**
     * Turns "marrid" back on once at least 24 h (86,400,000 ms) have passed since
     * setMarridValueToFalse stored its time. Example: a denial stored at time T reads true again
     * when the app starts 25 h later, but stays false at 23 h. With no stored time the default 0
     * makes the gap the whole epoch time, so the value flips at once.
     */
    private void checkAndUpdateMarridValue() {
        SharedPreferences sharedPreferences = getSharedPreferences("your_shared_preferences_name", Context.MODE_PRIVATE);
        boolean marrid = sharedPreferences.getBoolean("marrid", false);
        long lastUpdateTime = sharedPreferences.getLong("last_update_time", 0);
        long currentTime = System.currentTimeMillis();
        long timeSinceLastUpdate = currentTime - lastUpdateTime;
        if (!marrid && timeSinceLastUpdate >= 24 * 60 * 60 * 1000) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("marrid", true);
            editor.apply();
        }
    }
    /**
     * Stores the denial time that the 24 h check in checkAndUpdateMarridValue measures from.
     */
    private void setMarridValueToFalse() {
        SharedPreferences sharedPreferences = getSharedPreferences("your_shared_preferences_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("marrid", false);
        editor.putLong("last_update_time", System.currentTimeMillis());
        editor.apply();
    }

    private void showPermissionExplanationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("位置权限请求");
        builder.setMessage("我们需要访问您的位置，以搜索附近的设备");
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Above Android 11 the runtime Bluetooth permissions come first. At or below it the chain
     * starts at the adapter check, which leads to the location permission.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            checkbluetoothadapter();
        } else {
            checkbluettoothscan();
        }
    }

    /**
     * A null adapter is treated like an enabled one: at or below Android 11 it goes on to
     * checkGPSService, and above it to the isFirstStartAPP branch.
     */
    public void checkbluetoothadapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mBluetoothForResult.launch(enableBtIntent);
            }
            else {
                checkGPSService();
            }
        } else {
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mBluetoothForResult.launch(enableBtIntent);
            } else {
                // The first pass through the chain only clears isFirstStartAPP. Later passes set
                // the logo image (8) and clear its rotation (10) while no screen has been opened,
                // or send START_ANIM_AFTER once homePageIntent exists.
                if (isFirstStartAPP) {
                    isFirstStartAPP = false;
                } else {
                    if (homePageIntent == null) {
                        handler.sendEmptyMessage(8);
                        handler.sendEmptyMessage(10);
                    } else {
                        handler.sendEmptyMessage(START_ANIM_AFTER);
                    }
                }
            }
        }
    }

    /**
     * Scanning depends on fine location at or below Android 11, so it is checked before the GPS
     * provider.
     */
    public void checkGPSService() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            checkLocation();
        } else {
            requestaccessfinePermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * GPS off opens the location dialog. GPS on ends the chain like the Bluetooth-on branch of
     * checkbluetoothadapter.
     */
    public void checkLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationDialog();
        } else {
            if (isFirstStartAPP) {
                isFirstStartAPP = false;
            } else {
                if (homePageIntent == null) {
                    handler.sendEmptyMessage(8);
                    handler.sendEmptyMessage(10);
                } else {
                    handler.sendEmptyMessage(START_ANIM_AFTER);
                }
            }
        }
    }

    private void setLocation() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mLocationForResult.launch(settingsIntent);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must pick one of
     * the two buttons. The window background is made transparent so only the inflated layout
     * shows.
     */
    public void showLocationDialog() {
        View view = getLayoutInflater().inflate(R.layout.alertdialog_location_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvOk = view.findViewById(R.id.ok);
        TextView tvCancel = view.findViewById(R.id.cancel);

        tvOk.setOnClickListener(v -> {
            alertDialog.dismiss();
            setLocation();
        });
        tvCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            tip(binding.layoutAll,R.string.homeactivity_tip_locationdisabled);
        });
    }


    /**
     * Each grant moves one step further: scan permission, then connect permission, then the
     * adapter check.
     */
    public void checkbluettoothscan() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED) {
            checkbluettoothconnect();
        } else {
            requestbluetoothscanPermissionLauncher.launch(Manifest.permission.BLUETOOTH_SCAN);
        }
    }

    public void checkbluettoothconnect() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED) {
            checkbluetoothadapter();
        } else {
            requestbluetoothconnectPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
        }
    }

    /**
     * Cancelling the previous timer keeps a single pending stop, so each new search gets its full
     * 30 s. Exceptions from stopScan are only printed.
     */
    @SuppressLint("MissingPermission")
    private void startsearchTimer() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
        }
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.stopScan(scanCallback);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 30 * 1000);
    }

    /**
     * Schedules one startintent call 2 s after the scan starts; each search schedules its own
     * timer.
     */
    private void startIntentTimer() {
        startIntentTimer = new Timer();
        startIntentTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startintent();
            }
        }, 2000);
    }


    /**
     * Only one failure timer is pending at a time. After 10 s with findService at 0 it shows the
     * failure tip, enables the views, requests a disconnect and resets the logo, unless
     * onServicesDiscovered cancelled it first.
     */
    private void startFindServiceTimer() {
        stopFindServiceTimer();
        findServiceTimer = new Timer();
        findServiceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (findService == 0) {
                    tip(binding.layoutAll,R.string.homeactivity_tip_connectfail);
                    stopAnim();
                    disconnetDevice();
                    handler.sendEmptyMessage(8);
                }
            }
        }, 10 * 1000);
    }

    private void stopFindServiceTimer() {
        if (findServiceTimer != null) {
            findServiceTimer.cancel();
            findServiceTimer.purge();
        }
    }

    /**
     * Only requests the disconnect; close and clearing bluetoothGatt happen in
     * onConnectionStateChange when STATE_DISCONNECTED arrives.
     */
    public void disconnetDevice() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Also cancels the 30 s stop timer, so it does not run later for this scan.
     */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        if(bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
        }
    }

    /**
     * Restarts HomeActivity with a slide transition; called after a disconnect with a non-success
     * status.
     */
    public void backfromwhere() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected String getClassName() {
        return "HomeActivity";
    }
}
