package com.lornerix.zhihuijiaju.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.lornerix.zhihuijiaju.bean.BDBean;
import com.lornerix.zhihuijiaju.bean.JumpData;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: opens the app's preferences, then lets the subclass build its views in
 * initView(). The Bluetooth state is static, so the connection made on the home screen is shared
 * by the screens it opens.
 */
public abstract class BaseActivity extends ComponentActivity {
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothLeScanner bluetoothLeScanner;
    public static List<JumpData> jumpDataList = new ArrayList<>();
    public static BluetoothDevice device;
    public static int dev_num;
    public static String dev_mac;
    public static BDBean bd;
    public static BluetoothGatt bluetoothGatt;
    public static BluetoothGattService service;
    public static BluetoothGattCharacteristic writecharacteristic;
    public static Intent homePageIntent;
    public static boolean is1stPage;
    public static boolean isFirstStartAPP = true;

    protected String TAG;
    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClassName();
        sharedPreferences = getSharedPreferences("your_shared_preferences_name", Context.MODE_PRIVATE);
        initView();
    }

    protected abstract void initView();

    protected abstract String getClassName();

    /**
     * Makes the given view as tall as the status bar.
     */
    public void setStateitem(View view) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        view.getLayoutParams().height = getResources().getDimensionPixelSize(id);
    }

    /**
     * Shows the string as a short toast. Safe to call from a Timer thread.
     */
    public void tip(View view, int resId) {
        runOnUiThread(() -> Toast.makeText(view.getContext(), resId, Toast.LENGTH_SHORT).show());
    }

    public void Shake() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }
}
