// Stand-in for the thermometer patch's side of a GATT link under Robolectric (the device is not
// rebuilt): reads and RSSI requests are answered from the stand-in's characteristics, and the
// link goes down once, as a radio link does.
package com.zennetor.thermeeno.stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowThermometerGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;
    private boolean linked;
    private int rssi = -60;

    void link() {
        linked = true;
        // The callback runs at once, inside this call; on a device it comes later, on another
        // thread.
        getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    void setSignal(int rssi) {
        this.rssi = rssi;
    }

    /** As on a device, the callback comes later, and not at all once the app has closed the gatt. */
    @Implementation
    protected void disconnect() {
        if (!linked) return;
        linked = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isClosed()) {
                getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return linked && readIncomingCharacteristic(characteristic);
    }

    @Implementation
    protected boolean readRemoteRssi() {
        if (!linked) return false;
        // The callback runs before this returns, unlike on a device, where onReadRemoteRssi comes
        // later.
        getGattCallback().onReadRemoteRssi(gatt, rssi, BluetoothGatt.GATT_SUCCESS);
        return true;
    }

    boolean isLinked() {
        return linked;
    }
}
