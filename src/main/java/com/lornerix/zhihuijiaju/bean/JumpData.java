package com.lornerix.zhihuijiaju.bean;

import android.bluetooth.BluetoothDevice;

/**
 * One device found by a scan: crssi is the latest signal, prssi the one before it; both start at
 * the signal of the first advertisement. key, the BDUtils.bdhm key that let the device in, is not
 * kept.
 */
public class JumpData {
    private final BluetoothDevice bluetoothDevice;
    private final String name;
    private int crssi;
    private int prssi;
    private final int firsByte;
    private final String address;

    public JumpData(BluetoothDevice bluetoothDevice, String name, int rssi, int firsByte, String address, int key) {
        this.bluetoothDevice = bluetoothDevice;
        this.name = name;
        this.crssi = rssi;
        this.prssi = rssi;
        this.firsByte = firsByte;
        this.address = address;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getName() {
        return name;
    }

    public int getCrssi() {
        return crssi;
    }

    public void setCrssi(int crssi) {
        this.crssi = crssi;
    }

    public int getPrssi() {
        return prssi;
    }

    public void setPrssi(int prssi) {
        this.prssi = prssi;
    }

    public int getFirsByte() {
        return firsByte;
    }

    public String getAddress() {
        return address;
    }
}
