// Stand-in for the Bluetooth thermometer patch under Robolectric (the device itself is not
// rebuilt). It drives Robolectric's Bluetooth shadows as the patch drives the radio: it advertises
// the Health Thermometer service, accepts the GATT connection, offers the thermometer service
// (measurement and intermediate characteristics with their config descriptors) and the device
// service (battery, command, timestamp), and sends temperatures in the Health Thermometer format.
// Runs that use it need @Config(shadows = ShadowThermometerGatt.class).
package com.zennetor.thermeeno.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.zennetor.thermeeno.services.BluetoothLeService;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Set;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public class StandInThermometer {

    private final BluetoothDevice device;
    private final BluetoothGattService thermometerService =
            new BluetoothGattService(BluetoothLeService.THERMOMETER_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService deviceService =
            new BluetoothGattService(BluetoothLeService.PHC_BLE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic measurement = characteristic(thermometerService,
            BluetoothLeService.HT_MEASUREMENT_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE, true);
    private final BluetoothGattCharacteristic intermediate = characteristic(thermometerService,
            BluetoothLeService.HT_INTERMEDIATE_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, true);
    private final BluetoothGattCharacteristic battery = characteristic(deviceService,
            BluetoothLeService.BATTERY_LEVEL_SERVICE_UUID, BluetoothGattCharacteristic.PROPERTY_READ, false);
    private final BluetoothGattCharacteristic command = characteristic(deviceService,
            BluetoothLeService.COMMAND_SERVICE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, false);
    private final BluetoothGattCharacteristic timestamp = characteristic(deviceService,
            BluetoothLeService.TIMESTAMP_SERVICE_UUID, BluetoothGattCharacteristic.PROPERTY_READ, false);
    /** The patch's own clock counts seconds from when it was switched on. */
    private final long switchedOnAt = SystemClock.elapsedRealtime() / 1000 - 1000;
    private BluetoothGatt gatt;

    /** Switches Bluetooth on and makes a patch with the given address; it waits to be connected. */
    public StandInThermometer(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName("Thermometer");
        shadowDevice.setGattConnectionInterceptor(this::accept);
        setBattery(2900);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, java.util.UUID uuid,
                                                              int properties, boolean withConfig) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (withConfig) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.DESCRIPTOR_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** Advertises the thermometer service: to scans running now and to scans started later. */
    public void advertise(int rssi) {
        byte[] advertisement = {3, 0x03, 0x09, 0x18};
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        // Every registered callback gets the result whatever its ScanFilters are; a real scan
        // reports only matching results.
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowThermometerGatt shadowGatt = Shadow.extract(gatt);
        shadowGatt.addDiscoverableService(thermometerService);
        shadowGatt.addDiscoverableService(deviceService);
        shadowGatt.allowCharacteristicNotification(measurement);
        shadowGatt.allowCharacteristicNotification(intermediate);
        shadowGatt.link();
    }

    /** Sends a finished measurement, as the patch does, if the app subscribed to it. */
    public boolean measure(float celsius) {
        return send(measurement, encode(celsius, -1));
    }

    /** Sends an intermediate (live) temperature if the app subscribed to it. */
    public boolean sendIntermediate(float celsius) {
        return send(intermediate, encode(celsius, -1));
    }

    /** Sends a measurement the patch cached while out of reach, taken the given seconds ago. */
    public boolean sendCached(float celsius, long secondsAgo) {
        return send(measurement, encode(celsius, deviceSeconds() - secondsAgo));
    }

    private boolean send(BluetoothGattCharacteristic characteristic, byte[] value) {
        byte[] config = characteristic.getDescriptor(BluetoothLeService.DESCRIPTOR_CONFIG).getValue();
        if (!isConnected() || config == null || config[0] == 0) return false;
        characteristic.setValue(value);
        timestamp.setValue(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) deviceSeconds()).array());
        ((ShadowThermometerGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        return true;
    }

    /** Health Thermometer temperature: flags, 24-bit mantissa (little endian), exponent; a cached one adds the patch's time. */
    static byte[] encode(float celsius, long deviceTime) {
        int mantissa = Math.round(celsius * 10);
        ByteBuffer value = ByteBuffer.allocate(deviceTime < 0 ? 5 : 12).order(ByteOrder.LITTLE_ENDIAN);
        value.put((byte) 0).put((byte) mantissa).put((byte) (mantissa >> 8)).put((byte) (mantissa >> 16)).put((byte) -1);
        // Unlike the Health Thermometer format, where flag bit 1 marks a time stamp sent as a
        // 7-byte date at offset 5, a cached value keeps flags 0 and puts the patch's seconds as a
        // 4-byte little-endian int at offset 8.
        if (deviceTime >= 0) {
            value.position(8);
            value.putInt((int) deviceTime);
        }
        return value.array();
    }

    private long deviceSeconds() {
        return SystemClock.elapsedRealtime() / 1000 - switchedOnAt;
    }

    /** Battery voltage in mV, answered to the app's battery read. */
    public void setBattery(int millivolts) {
        battery.setValue(ByteBuffer.allocate(2).putShort((short) millivolts).array());
    }

    public void setSignal(int rssi) {
        if (gatt != null) ((ShadowThermometerGatt) Shadow.extract(gatt)).setSignal(rssi);
    }

    /** The patch goes out of reach: scans no longer find it (until it advertises again) and the link drops. */
    @SuppressWarnings("unchecked")
    public void goAway() {
        try {
            Field results = ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
            results.setAccessible(true);
            ((Set<ScanResult>) results.get(Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())))
                    .removeIf(result -> result.getDevice().equals(device));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The drop goes through disconnect, so the app sees status GATT_SUCCESS as after a
        // disconnect it asked for; a link lost on a device reports a non-zero status.
        if (isConnected()) gatt.disconnect();
    }

    /** The last command the app wrote to the patch (1 blink, 2 turn off). */
    public byte[] getLastCommand() {
        return gatt == null ? null : ((ShadowThermometerGatt) Shadow.extract(gatt)).getLatestWrittenBytes();
    }

    public boolean isConnected() {
        return gatt != null && ((ShadowThermometerGatt) Shadow.extract(gatt)).isLinked();
    }
}
