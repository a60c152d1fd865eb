package com.lornerix.zhihuijiaju;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.lornerix.zhihuijiaju.utils.CommandUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays a furniture controller (a device, not rebuilt here) through Robolectric's Bluetooth
 * shadows: what it advertises and the GATT service it offers.
 */
public class Controller {
    /** The key of the controller in BDUtils.bdhm. */
    public static final int KEY = 0x21;

    /** An advert with the service UUID and manufacturer data (id, then payload) of one device. */
    public static ScanResult advert(String address, int rssi, int manufacturerId, byte... payload) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Smart bed");
        ByteBuffer bytes = ByteBuffer.allocate(3 + 18 + 4 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        bytes.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        bytes.putLong(CommandUtils.serviceUUID.getLeastSignificantBits()).putLong(CommandUtils.serviceUUID.getMostSignificantBits());
        bytes.put((byte) (3 + payload.length)).put((byte) 0xFF).putShort((short) manufacturerId).put(payload);
        return new ScanResult(device, ScanRecord.parseFromBytes(bytes.array()), rssi, 0L);
    }

    /** The controller's GATT service, with the write characteristic. */
    public static BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(CommandUtils.serviceUUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CommandUtils.characterWriteUUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }
}
