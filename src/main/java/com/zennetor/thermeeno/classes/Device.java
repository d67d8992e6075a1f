/*
 * Room entity for one thermometer, holding its Bluetooth address, name and owning user uid, plus a
 * signal strength value and a Bluetooth handle that is not stored.
 */
package com.zennetor.thermeeno.classes;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A thermometer known to the app, keyed by its Bluetooth address; userId 0 means no owner.
 */
@Entity
public class Device {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String deviceName;
    /**
     * Holds the owner's User uid. MainActivity.changeDeviceForUser sets it when pairing and resets
     * it to 0 when the device is released.
     */
    private long userId;
    private int rssi;
    /**
     * Marked transient: the handle is a live system object that Room leaves out of the table, and
     * it is attached through setBleDevice.
     */
    private transient BluetoothDevice bleDevice;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BluetoothDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
}
