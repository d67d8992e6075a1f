package com.zennetor.thermeeno.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.MyApplication;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Device;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.Status;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.classes.UserStatus;
import com.zennetor.thermeeno.dao.DeviceDao;
import com.zennetor.thermeeno.dao.ReadingDao;
import com.zennetor.thermeeno.dao.UserDao;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.helpers.CheckCorrectTemp;
import com.zennetor.thermeeno.helpers.NotificationsUtils;
import com.zennetor.thermeeno.helpers.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class BluetoothLeService extends Service {

    private final static String TAG = "BluetoothLeService";

    /**
     * 40 * 60 * 1000 = 2,400,000 ms; checkLostSignalNotification hands this delay to
     * NotificationsUtils.scheduleNotification.
     */
    private static final int LOST_SIGNAL_NOTIFICATION_TIME = 40 * 60 * 1000;
    private Handler handlerStopScanning = null;
    private final Handler handlerPastData = new Handler();
    /**
     * Scanning
     */
    private BluetoothLeScanner mLeScanner;

    public final static UUID HT_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb");
    public final static UUID HT_INTERMEDIATE_CHARACTERISTIC_UUID = UUID.fromString("00002a1e-0000-1000-8000-00805f9b34fb");
    public final static UUID THERMOMETER_SERVICE_UUID = UUID.fromString("00001809-0000-1000-8000-00805f9b34fb");
    public final static UUID DESCRIPTOR_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Only PHC_BLE_SERVICE_UUID is looked up as a service; the battery, command and timestamp
     * UUIDs are looked up as characteristics inside it by getCharacteristics and
     * writeCharacteristics, despite the word SERVICE in their names.
     */
    public final static UUID BATTERY_LEVEL_SERVICE_UUID = UUID.fromString("cc00fff1-4493-1a40-b727-58cd28ad2ecf");
    public final static UUID COMMAND_SERVICE_UUID = UUID.fromString("cc00fff2-4493-1a40-b727-58cd28ad2ecf");
    public final static UUID TIMESTAMP_SERVICE_UUID = UUID.fromString("cc00fff3-4493-1a40-b727-58cd28ad2ecf");
    public final static UUID PHC_BLE_SERVICE_UUID = UUID.fromString("cc00fff0-4493-1a40-b727-58cd28ad2ecf");

    /**
     * Stored on a Reading through setCharacteristicType when the value came from the measurement
     * characteristic; only such readings are saved to the database and uploaded.
     */
    public static final int MEASUREMENT_CHARACTERISTIC = 1;
    public static final int INTERMEDIATE_CHARACTERISTIC = 0;

    private BluetoothGattCallback mGattCallback;

    private UserDao mUsersDao;
    private ReadingDao mReadingsDao;
    private DeviceDao mDeviceDao;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * One open BluetoothGatt per device address; onConnectionStateChange refuses to add a second
     * handle for an address already present, and every per-device command looks its target up here
     * by address.
     */
    private List<BluetoothGatt> mBluetoothGatts = new ArrayList<>();
    private List<Device> activeDevices = new ArrayList<>();
    /**
     * Insertion-ordered set of user ids still waiting for a device during the current scan; it is
     * only added to in startScanning and shrinks as processScanResults connects users, while 0 is
     * used temporarily as a wildcard meaning any user.
     */
    private LinkedHashSet<Long> scanningUserIds = new LinkedHashSet<>();

    /**
     * Single counter shared by all devices; it counts consecutive live readings at or above
     * CheckCorrectTemp.DEVICE_BROKEN_TEMP and is reset by any other reading.
     */
    private int countFailTemp = 0;

    /**
     * Device address to User for connected or connecting devices; readCharacteristic drops any
     * measurement whose address has no entry here, so a device must be mapped before its data can
     * be saved.
     */
    HashMap<String, User> hashMapDeviceUser = new HashMap<>();
    private boolean isScanning = false;

    /**
     * Set once the unpair notification has been shown so that it appears at most once per scan;
     * startScanning clears it.
     */
    private boolean unpairDevice = false;
    private boolean isUserSearching;

    Handler handlerFeverProtection = new Handler();
    Handler handlerHypoProtection = new Handler();
    /**
     * Re-arm flags for the fever and hypothermia alerts: after an alert fires its flag stays false
     * until a reading returns to the other side of that alert's threshold.
     */
    private boolean canShowFeverNotif;
    private boolean canShowHypoNotif;

    /**
     * True for 20 minutes after an alert of that kind, during which the same alert cannot fire
     * again; each is cleared early when a reading crosses the opposite threshold, and both are
     * cleared in startScanning.
     */
    private boolean isFeverProtectionTime;
    private boolean isHypoProtectionTime;

    private final Handler mStopScanHandler = new Handler();

    /*
     *  Past data
     */
    private Reading lastPastTherm;
    private SimpleDateFormat sdf;
    private String androidId;
    private MyApplication myApplication;

    private Locale locale;

    private final Handler mRestoreScannigHandler = new Handler();
    /**
     * Posted 60 seconds after each scan start so that users who never got connected get their
     * indicator Status again.
     */
    private final Runnable mRestoreScannigRunnable = new Runnable() {
        @Override
        public void run() {
            restoreIndicatorState();
        }
    };

    /**
     * Fetches the adapter, DAOs and locale, builds the GATT callback, starts an initial scan when
     * permissions allow, registers for EventBus and promotes the service to the foreground.
     */
    @Override
    public void onCreate() {
        log("BluetoothLeService - Created");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseLogEvent("serviceOnCreate");

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Returning here skips the scanner, DAOs, GATT callback, EventBus registration and
        // startForeground, so later methods run against null fields.
        if (mBluetoothAdapter == null) {
            log("Unable to obtain a BluetoothAdapter.");
            Toast.makeText(this, "Unable to obtain a BluetoothAdapter.", Toast.LENGTH_LONG).show();
            return;
        }
        mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        mUsersDao = AppDatabase.getDatabase(this).userDao();
        mDeviceDao = AppDatabase.getDatabase(this).deviceDao();
        mReadingsDao = AppDatabase.getDatabase(this).readingDao();

        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        myApplication = (MyApplication) getApplicationContext();
        androidId = myApplication.getAndroidId();
        locale = getResources().getConfiguration().locale;

        // Events on a connection arrive in a fixed order: connected, then services discovered,
        // then descriptor writes, then characteristic reads and changes; each handler below starts
        // the next step.
        mGattCallback = new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);

                if (newState == BluetoothProfile.STATE_CONNECTED) {

                    log("--- Connected to device --- " + gatt.getDevice().getAddress());
                    String deviceId = gatt.getDevice().getAddress();

                    // A device connected straight from a scan already has its user mapped by
                    // connectUserToDevice; otherwise the owner is looked up by address, and the
                    // stored value is null when no user owns it.
                    if (hashMapDeviceUser.get(deviceId) == null) {
                        User user = mUsersDao.getByDeviceId(deviceId);
                        hashMapDeviceUser.remove(deviceId);
                        hashMapDeviceUser.put(deviceId, user);
                    }

                    // The same address can report connected more than once, so only the first
                    // handle is kept and service discovery runs once per device.
                    boolean alreadyConnected = false;
                    for (BluetoothGatt oldGatt : mBluetoothGatts) {
                        if (oldGatt.getDevice().getAddress().equals(gatt.getDevice().getAddress())) {
                            log("--- Already connected to this GATT. (Not discovering) ---");
                            alreadyConnected = true;
                            break;
                        }
                    }
                    if (alreadyConnected) {
                        return;
                    }

                    mBluetoothGatts.add(gatt);
                    // Service discovery is posted to the main looper 500 ms after the connect
                    // event instead of being started inside the callback.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                        public void run(){
                            gatt.discoverServices();
                        }
                    }, 500);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    log("-- Disconnected from GATT server. -- status: " + status);

                    // The handle is closed and dropped from both the list and the map, so a
                    // reconnection later opens a fresh BluetoothGatt.
                    gatt.disconnect();
                    gatt.close();
                    long userId = 0;
                    User user = hashMapDeviceUser.get(gatt.getDevice().getAddress());
                    if (user != null) {
                        userId = user.getUid();
                    } else {
                        log("No user found for device: " + gatt.getDevice().getAddress());
                    }

                    mBluetoothGatts.remove(gatt);

                    hashMapDeviceUser.remove(gatt.getDevice().getAddress());

                    // With the adapter switched off, only Status 10 is posted; otherwise a
                    // low-latency scan restarts just for the user who lost the device, so it is
                    // reconnected when it advertises again.
                    if (!mBluetoothAdapter.isEnabled()) {
                        EventBus.getDefault().post(new Status(10, userId));
                    }
                    else {
                        if (handlerStopScanning != null) {
                            handlerStopScanning.removeCallbacksAndMessages(null);
                            handlerStopScanning = null;
                        }

                        // A userId of 0 means no mapped user was found, so no reconnect scan is
                        // started for an unknown device.
                        if (userId > 0) {
                            ArrayList<Long> idList = new ArrayList<>();
                            idList.add(userId);
                            startScanning(idList, ScanSettings.SCAN_MODE_LOW_LATENCY);
                        }
                    }
                } else{
                    log("GATT server connection change. New state: " + newState);
                }
                // Only logs the status code; status 8 is left out of this log, and nothing else in
                // the handler depends on status.
                if(status != BluetoothGatt.GATT_SUCCESS && status != 8){
                    log(" --- GATT onConnectionStateChange --- " + status + " - " + newState);
                }
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                // The RSSI is kept on the User so that every later Reading records it, and it is
                // posted as Status 14 with the value attached; the poll is driven by
                // startReadRssi.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    User user = hashMapDeviceUser.get(gatt.getDevice().getAddress());
                    user.setRssi(rssi);
                    Status summaryStatus = new Status(14, user.getUid());
                    summaryStatus.setValue(rssi);
                    EventBus.getDefault().post(summaryStatus);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Only the measurement subscription starts here; the intermediate one is chained
                // from onDescriptorWrite, because Android allows one outstanding GATT operation
                // per connection and a second writeDescriptor issued now would not go through.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    subscribeCharacteristic(gatt, HT_MEASUREMENT_CHARACTERISTIC_UUID, true);

                    long userId = hashMapDeviceUser.get(gatt.getDevice().getAddress()).getUid();
                    EventBus.getDefault().post(new Status(2, userId));
                }
                else {
                    Timber.w("--- onServicesDiscovered received: " + status);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                // When the measurement descriptor write finishes, the intermediate subscription
                // follows, but only while isAppRunnig is set by subscribeToIntermediate.
                if (isAppRunnig) {
                    if (HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(descriptor.getCharacteristic().getUuid())) {
                        subscribeCharacteristic(gatt, HT_INTERMEDIATE_CHARACTERISTIC_UUID, true);
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                                            characteristic, int status) {
                // Replies to reads requested by getCharacteristics (battery and timestamp) arrive
                // here and are decoded by the same routine as notifications.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    readThermometerCharacteristic(gatt, characteristic);
                }
                else {
                    log("!!! onCharacteristicRead - NOT SUCCESS !!! status: " + status);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                readThermometerCharacteristic(gatt, characteristic);
            }
        };

        // Starts with an empty id list, so processScanResults uses the wildcard id 0 and connects
        // any known device whose owner is not disconnected.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED) {
            startScanning(new ArrayList<>(), ScanSettings.SCAN_MODE_LOW_LATENCY);
        }

        EventBus.getDefault().register(this);

        // Run as a foreground service
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        // A foreground service needs a visible notification; tapping it opens MainActivity.
        Notification notification = new Notification.Builder(this, NotificationsUtils.CHANNEL_ID)
                .setContentTitle("Prob\u00edh\u00e1 m\u011b\u0159en\u00ed")
                .setContentText("Aplikace na pozad\u00ed komunikuje s teplom\u011brem")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .build();
        // Called at the end of onCreate so the service runs in the foreground from its first
        // start.
        startForeground(977, notification);
    }

    private void firebaseLogEvent(String event) {
        Bundle params = new Bundle();
        params.putString("model", Build.MODEL);
        mFirebaseAnalytics.logEvent(event, params);
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * For each waiting user not yet present among the mapped users, posts Status 10 if the user
     * already has a device id (paired but not found) or Status 1 if the user has no device at all.
     */
    private void restoreIndicatorState() {
        for (Long id: scanningUserIds) {
            boolean connected = false;

            for (User user : hashMapDeviceUser.values()) {
                if (user.getUid() == id) {
                    connected = true;
                    break;
                }
            }

            if (connected) {
                continue;
            }


            User user = mUsersDao.getById(id);
            if (user != null && !TextUtils.isEmpty(user.getDeviceId())) {
                EventBus.getDefault().post(new Status(10, id));
                continue;
            }

            EventBus.getDefault().post(new Status(1, id));
        }
    }

    /**
     * Set by subscribeToIntermediate; onDescriptorWrite reads it to decide whether intermediate
     * notifications are chained after the measurement subscription.
     */
    private boolean isAppRunnig;

    Handler handlerReadRssi = new Handler();

    /**
     * Turns intermediate readings and once-a-second RSSI polling on or off together for every
     * connected device; the flag also covers devices that connect later through onDescriptorWrite.
     */
    public void subscribeToIntermediate(boolean subscribe) {
        this.isAppRunnig = subscribe;
        for (BluetoothGatt gatt: mBluetoothGatts) {
            if (subscribe) {
                subscribeCharacteristic(gatt, HT_INTERMEDIATE_CHARACTERISTIC_UUID, true);
            }
            else {
                subscribeCharacteristic(gatt, HT_INTERMEDIATE_CHARACTERISTIC_UUID, false);
            }
        }

        if (subscribe) {
            startReadRssi();
        } else {
            stopReadRssi();
        }

    }

    /**
     * Clears any earlier loop first so that repeated calls never run two polls at once; the first
     * poll runs after 500 ms and each run reposts itself every 1000 ms until stopReadRssi clears
     * the handler.
     */
    public void startReadRssi() {
        handlerReadRssi.removeCallbacksAndMessages(null);
        handlerReadRssi.postDelayed(new Runnable() {
            @Override
            public void run() {
                Timber.d("readRemoteRssi");
                for (BluetoothGatt gatt : mBluetoothGatts) {
                    gatt.readRemoteRssi();
                }
                handlerReadRssi.postDelayed(this, 1000);
            }
        }, 500);
    }

    public void stopReadRssi() {
        handlerReadRssi.removeCallbacksAndMessages(null);
    }


    /**
     * Writes the single byte 1 to the command characteristic of the first handle whose address
     * matches, ignoring case; nothing happens when the device is not connected.
     */
    public void blinkDevice(String deviceId) {
        for (BluetoothGatt gatt : mBluetoothGatts) {
            String deviceAddr = gatt.getDevice().getAddress();
            if (deviceAddr.equalsIgnoreCase(deviceId)) {
                writeCharacteristics(gatt, COMMAND_SERVICE_UUID, new byte[]{1});
                break;
            }
        }
    }

    /**
     * Only asks for a read; the value arrives later through onCharacteristicRead and is posted as
     * Status 13 by readThermometerCharacteristic.
     */
    public void getBatteryLevel(String deviceId) {
        for (BluetoothGatt gatt : mBluetoothGatts) {
            String deviceAddr = gatt.getDevice().getAddress();
            if (deviceAddr.equalsIgnoreCase(deviceId)) {
                getCharacteristics(gatt, BATTERY_LEVEL_SERVICE_UUID);
                break;
            }
        }
    }

    /**
     * Writes the byte 2 to the command characteristic, then drops the device from the map and the
     * handle list; disconnect and close are not called here.
     */
    public void turnOffDevice(String deviceId) {
        BluetoothGatt gattResult = null;
        for (BluetoothGatt gatt : mBluetoothGatts) {
            String deviceAddr = gatt.getDevice().getAddress();
            if (deviceAddr.equalsIgnoreCase(deviceId)) {
                gattResult = gatt;
                writeCharacteristics(gatt, COMMAND_SERVICE_UUID, new byte[]{2});
                hashMapDeviceUser.remove(deviceId);
                break;
            }
        }
        // If no address matched, gattResult is still null and removing null from the list changes
        // nothing.
        mBluetoothGatts.remove(gattResult);
    }

    /**
     * Turns local notifications on or off and writes the configuration descriptor; a missing
     * thermometer service, characteristic or descriptor makes the call do nothing, with no error
     * reported.
     */
    private void subscribeCharacteristic(BluetoothGatt gatt,
                                         UUID characteristicUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic;
        BluetoothGattService thermometerService = gatt.getService(THERMOMETER_SERVICE_UUID);
        if (thermometerService != null) {
            characteristic = thermometerService.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                gatt.setCharacteristicNotification(characteristic, enable);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DESCRIPTOR_CONFIG);
                if (descriptor != null) {
                    if (enable) {
                        // A characteristic that supports notify gets the notification value; any
                        // other gets the indication value, so a characteristic that only indicates
                        // is still subscribed.
                        descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    } else {
                        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }
                    gatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Reads a characteristic from the PHC_BLE_SERVICE_UUID service 500 ms later on the main
     * looper; if readCharacteristic reports false, typically because another GATT operation is
     * still running, it is tried once more after 2 s and the second result is not checked.
     */
    private void getCharacteristics(final BluetoothGatt gatt,
                                     final UUID characteristicUuid) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic characteristic;
                BluetoothGattService thermometerService = gatt.getService(PHC_BLE_SERVICE_UUID);
                if (thermometerService != null) {
                    characteristic =
                            thermometerService.getCharacteristic(characteristicUuid);
                    if (characteristic != null) {
                        boolean characteristicRead = gatt.readCharacteristic(characteristic);
                        log("--- load device " + characteristicUuid
                                + " characteristic --- status: " + characteristicRead);

                        if (!characteristicRead) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    gatt.readCharacteristic(characteristic);
                                }
                            }, 2000);
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * Writes synchronously, unlike getCharacteristics, and ignores both the writeCharacteristic
     * result and a missing service or characteristic.
     */
    private void writeCharacteristics(BluetoothGatt gatt, UUID characteristicUuid, byte[] bytes) {

        BluetoothGattCharacteristic characteristic;
        BluetoothGattService thermometerService =
                gatt.getService(PHC_BLE_SERVICE_UUID);
        if (thermometerService != null) {
            characteristic =
                    thermometerService.getCharacteristic(characteristicUuid);

            if (characteristic != null) {
                characteristic.setValue(bytes);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * Routes a received value by characteristic UUID: temperature values go to readCharacteristic,
     * the battery value becomes Status 13 and the timestamp value sets the user's sync pair.
     */
    private void readThermometerCharacteristic(BluetoothGatt gatt,
                                               BluetoothGattCharacteristic
                                                       characteristic) {
        if (HT_INTERMEDIATE_CHARACTERISTIC_UUID.equals(characteristic.getUuid())
                || HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristic.getUuid())) {
            readCharacteristic(gatt, gatt.getDevice().getAddress(), characteristic.getValue(), characteristic.getUuid());
        }
        else if (BATTERY_LEVEL_SERVICE_UUID.equals(characteristic.getUuid())) {// Battery level
            byte[] batteryValue = characteristic.getValue();
            if (batteryValue == null || batteryValue.length < 2) {
                log("!!! Battery level value too short !!!");
                return;
            }
            // ByteBuffer defaults to big-endian, so the first two bytes form the level: bytes 0x00
            // 0x5A give 90; any extra bytes are ignored.
            ByteBuffer buffer = ByteBuffer.wrap(batteryValue);
            short batteryLevel = buffer.getShort();

            User user = hashMapDeviceUser.get(gatt.getDevice().getAddress());
            Status summaryStatus = new Status(13, user.getUid());
            summaryStatus.setValue(batteryLevel);
            EventBus.getDefault().post(summaryStatus);
        }
        else if (characteristic.getUuid().equals(TIMESTAMP_SERVICE_UUID)) {
            byte[] timestampValue = characteristic.getValue();
            if (timestampValue == null || timestampValue.length < 4) {
                log("!!! Device timestamp value too short !!!");
                return;
            }
            // The device counter is read as a little-endian int and stored next to the phone's
            // current epoch seconds; readCharacteristic uses this pair to date cached records.
            int base_bonding_time = ByteBuffer.wrap(timestampValue).order(ByteOrder.LITTLE_ENDIAN).getInt();
            long timeStamp_ms = System.currentTimeMillis();
            long timeStamp = timeStamp_ms/1000;
            User user = hashMapDeviceUser.get(gatt.getDevice().getAddress());
            user.setDeviceBaseSyncTimestamp(base_bonding_time);
            user.setBaseTime(timeStamp);
            log("--- Get device timestamp --- " + base_bonding_time);
        } else {
            log(characteristic.getUuid() + " read");
        }
    }

    /**
     * Decodes one temperature packet, dates it, checks it and then stores, uploads, notifies and
     * broadcasts it; gatt is null when called for buffered cached records.
     */
    private void readCharacteristic(BluetoothGatt gatt, String deviceId, byte[] value, UUID uuid) {
        long timeStamp_ms = System.currentTimeMillis();
        long readTimeStamp = timeStamp_ms/1000;

        // Live packets are exactly 5 bytes (flags, 3 mantissa bytes, exponent); any longer packet
        // counts as cached past data and needs at least 12 bytes so that bytes 8 to 11 can hold
        // its device timestamp.
        if (value == null || value.length < 5) {
            log("!!! Measurement value too short !!!");
            return;
        }

        boolean isOldData = value.length > 5;
        long baseTimeStamp = 0;

        if (isOldData && value.length < 12) {
            log("!!! Cached measurement value too short !!!");
            return;
        }

        // Values from a device with no mapped user are dropped, so nothing is stored for a device
        // that has not been assigned.
        User user = hashMapDeviceUser.get(deviceId);
        if (user == null) {
            log("!!! Measurement but NO user !!!");
            return;
        }

        // Cached records can only be dated once the device timestamp is known; until then they are
        // buffered on the User and replayed by processCachedData.
        if (isOldData) {

            if (user.getDeviceBaseSyncTimestamp() > 0) {
                processCachedData(user);

                byte[] baseTimeStampBytes = {
                        value[8],
                        value[9],
                        value[10],
                        value[11]
                };

                ByteBuffer buffer = ByteBuffer.wrap(baseTimeStampBytes).order(ByteOrder.LITTLE_ENDIAN);
                baseTimeStamp = buffer.getInt();

                // The record's counter is shifted back from the sync point: if the device read
                // 10,000 when the phone clock was T, a record stamped 9,400 gets T - 600 seconds.
                readTimeStamp = user.getBaseTime() - (user.getDeviceBaseSyncTimestamp() - baseTimeStamp);

                // Restarting the delay for every cached record means processPastData runs once,
                // 2750 ms after the last record of a burst.
                handlerPastData.removeCallbacksAndMessages(null);
                handlerPastData.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processPastData();
                    }
                }, 2750);
            } else {
                user.addCachedDataToList(value);
                return;
            }

        } else {

            // The first live packet from a device with no sync value asks for the timestamp
            // characteristic and sets -1 so the request is not repeated; once a device value above
            // 1 is known, any buffered cached records are flushed.
            if (user.getDeviceBaseSyncTimestamp() == 0) {
                if (gatt != null) {
                    readTimeStampCharacteristic(gatt);
                    user.setDeviceBaseSyncTimestamp(-1);
                }
            } else if (user.getDeviceBaseSyncTimestamp() > 1) {
                processCachedData(user);
            }


        }

        // Readings dated more than 60 seconds ahead of the phone clock, or at or before the fixed
        // epoch-second bound below, are dropped; a live reading is dated with the current time, so
        // only the past bound can reject it.
        if (readTimeStamp > timeStamp_ms/1000 + 60) {
            Timber.e("!!! WRONG TIME IN FUTURE !!!");
            return;
        }

        if (readTimeStamp <= 1538344800) {
            Timber.e("!!! WRONG TIME IN PAST !!!");
            return;
        }

        // The mantissa comes from bytes 1 to 3 read little-endian with a zero high byte, so it is
        // always non-negative, and byte 4 is a signed power-of-ten exponent; byte 0 is not used.
        byte multidecimal = value[4];
        int mant = ByteBuffer
                .wrap(new byte[] {(byte) 0, value[3], value[2], value[1]})
                .getInt();

        // Truncates to two decimals: mantissa 3675 with exponent -2 gives floor(3675 * 10^0) / 100
        // = 36.75, and 367 with exponent -1 gives floor(367 * 10) / 100 = 36.7.
        float tempMainRes = (float) (Math.floor(mant * Math.pow(10, multidecimal + 2)) / 100);

        float tempMain = tempMainRes;
        float tempAux = tempMainRes;

        Reading newReading = new Reading();
        newReading.setSaveTimestamp(timeStamp_ms/1000);
        newReading.setTemperatureMain(tempMain);
        newReading.setReadTimeStamp(readTimeStamp);
        newReading.setTemperatureAux(tempAux);

        newReading.setDeviceId(deviceId);
        newReading.setUserId(user.getUid());
        newReading.setRssi(user.getRssi());
        newReading.setRaw(Utils.bytesToHex(value));
        newReading.setOld(isOldData);

        // Live readings at or above the broken-device temperature are neither stored nor
        // broadcast; after 31 in a row the fault notification appears and the count restarts, and
        // measurement readings are still uploaded.
        if (!isOldData && tempMain >= CheckCorrectTemp.DEVICE_BROKEN_TEMP) {

            countFailTemp++;

            if (countFailTemp > 30) {
                NotificationsUtils.showDeviceFailNotif(this, null, user);
                countFailTemp = 0;
            }

            if (HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(uuid)) {
                newReading.setCharacteristicType(BluetoothLeService.MEASUREMENT_CHARACTERISTIC);
                Utils.sendDataToServer(this, newReading, user.getName(), androidId, locale, sdf);
            }

            return;
        } else {
            countFailTemp = 0;
        }

        // Only measurement readings are stored, checked for alerts and uploaded; intermediate
        // readings are only broadcast below.
        if (HT_MEASUREMENT_CHARACTERISTIC_UUID.equals(uuid)) {
            newReading.setCharacteristicType(BluetoothLeService.MEASUREMENT_CHARACTERISTIC);

            // Check for too fast temperature change and mark correctness
            if (!isOldData) {
                checkIncreaseAndCorrect(readTimeStamp, tempMain, user.getUid(), newReading);
            } else {
                lastPastTherm = newReading;
            }

            mReadingsDao.insert(newReading);

            // Past readings are not checked one by one here; processPastData checks them later in
            // a batch, starting from lastPastTherm.
            if (isOldData || newReading.isCorrect()) {
                if (newReading.isCorrect()) {
                    user.setLastCorrectReading(newReading);
                }

            } else if (!myApplication.isCorrectTempDisabled()) {
                Reading lastReading = user.getLastCorrectReading();
                if (lastReading != null) {
                    // Example: if the last correct reading was taken 3,700 s ago, an incorrect one
                    // triggers the notification and becomes the new reference, so the next such
                    // notice needs another full hour.
                    long timeToLastReading = (timeStamp_ms / 1000) - lastReading.getReadTimeStamp();
                    if (timeToLastReading >= 60 * 60) { // One hour without correct value
                        NotificationsUtils.showNotCorrectTemp(this, newReading, user);
                        user.setLastCorrectReading(newReading);
                    }
                }
            }

            // Alerts use only live readings, so replaying old data cannot raise a fever or
            // hypothermia alert.
            if (!isOldData) {
                checkTemperatureNotification(newReading, user);
            }

            Utils.sendDataToServer(this, newReading, user.getName(), androidId, locale, sdf);
        }
        // Every reading that gets this far, measurement or intermediate, live or past, is
        // broadcast on EventBus.
        EventBus.getDefault().post(newReading);

        if (!isOldData) {
            checkLostSignalNotification(newReading, user);
        }

    }

    /**
     * The list is copied and cleared before the background task runs, so records buffered during
     * the replay go into the emptied list and none is replayed twice; each replay reaches the
     * dated branch because the sync value is already set.
     */
    private void processCachedData(User user) {
        if (user.getCachedDataList().size() > 0) {
            ArrayList<byte[]> temp = new ArrayList<>(user.getCachedDataList());
            user.getCachedDataList().clear();

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    log("Start process cached data from the List");
                    for (byte[] byteArray : temp) {
                        log("Process cached data");
                        readCharacteristic(null, user.getDeviceId(), byteArray, HT_MEASUREMENT_CHARACTERISTIC_UUID);
                    }
                }
            });
        }
    }

    private void readTimeStampCharacteristic(final BluetoothGatt gatt) {
        getCharacteristics(gatt, TIMESTAMP_SERVICE_UUID);

    }

    private long lastLostSignalNotificationCreate = 0;
    /**
     * Only live readings with a temperature above 0 count, and the five-minute spacing is shared
     * by all users because the timestamp is one field on the service.
     */
    private void checkLostSignalNotification(Reading newReading, User user) {
        if (newReading.getTemperature() > 0) {
            long now = System.currentTimeMillis();
            if (now - lastLostSignalNotificationCreate > (1000 * 60 * 5)) { // Min 5 min between new signal in ms * s * m
                lastLostSignalNotificationCreate = now;
                createLostSignalNotification(user);
            }
        }
    }

    private void createLostSignalNotification(User user) {
        NotificationsUtils.scheduleNotification(this, LOST_SIGNAL_NOTIFICATION_TIME, 350, user.getUid());
    }

    /**
     * Stores the fast-change flag and the correctness type from CheckCorrectTemp; a type above 0
     * marks the reading correct.
     */
    private void checkIncreaseAndCorrect(long readTimeStamp, float tempMain, long userId, Reading newReading) {
        newReading.setFastDecreaseIncrease(CheckCorrectTemp.isDescreaseOrIncreaseAgainst(userId, readTimeStamp, tempMain, mReadingsDao));
        int correctType = CheckCorrectTemp.markCorrect(userId, newReading, mReadingsDao);
        newReading.setCorrect(correctType > 0);
        newReading.setCorrectType(correctType);
    }

    /**
     * On a background executor, repeats the correctness checks for every stored reading of the
     * user from the timestamp of lastPastTherm onward, saves them all in one update and posts
     * Status 11.
     */
    private void processPastData() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                if (lastPastTherm == null) return;

                List<Reading> readings = mReadingsDao
                        .getAllForUserFrom(lastPastTherm.getUserId(), lastPastTherm.getReadTimeStamp());

                for (Reading reading : readings) {
                    checkIncreaseAndCorrect(reading.getReadTimeStamp(), reading.getTemperature(), reading.getUserId(), reading);
                }

                mReadingsDao.updateAll(readings);

                Status status = new Status(11, lastPastTherm.getUserId());
                EventBus.getDefault().post(status);
            }
        });

    }

    /**
     * Thresholds come from the user's alert settings, while the re-arm and protection flags are
     * shared by all users of the service.
     */
    private void checkTemperatureNotification(Reading newReading, User user) {
        // If hypo
        if (newReading.getTemperature() >= user.getHypothermiaAlert().getTemperature()) {
            canShowHypoNotif = true;
        }

        if (newReading.getTemperature() >= user.getFeverAlert().getTemperature()) {
            isHypoProtectionTime = false;
            handlerHypoProtection.removeCallbacksAndMessages(null);
        }

        // If fever
        if (newReading.getTemperature() <= user.getFeverAlert().getTemperature()) {
            canShowFeverNotif = true;
        }

        if (newReading.getTemperature() <= user.getHypothermiaAlert().getTemperature()) {
            isFeverProtectionTime = false;
            handlerFeverProtection.removeCallbacksAndMessages(null);
        }


        boolean high = false;
        // A fever alert needs a correct reading at or above the fever threshold, an armed flag and
        // no protection time; once it fires, repeats are blocked for 20 minutes and until a
        // reading drops back to or below the threshold.
        if (newReading.isCorrect() && user.getFeverAlert().isNotification() && newReading.getTemperature() >= user.getFeverAlert().getTemperature()) {

            if (isFeverProtectionTime) return;
            if (!canShowFeverNotif) return;

            canShowFeverNotif = false;
            isFeverProtectionTime = true;
            handlerFeverProtection.removeCallbacksAndMessages(null);
            handlerFeverProtection.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFeverProtectionTime = false;
                }
            }, 1000*60*20);

            high = true;

        } else if (user.getHypothermiaAlert().isNotification() && newReading.getTemperature() <= user.getHypothermiaAlert().getTemperature()) {

            // The hypothermia branch does not require the reading to be correct; with thresholds
            // 38 and 35, a reading of 34.8 fires once and a second alert needs a reading at or
            // above 35 and 20 minutes, or a reading at or above 38 to end the wait early.
            if (isHypoProtectionTime) return;
            if (!canShowHypoNotif) return;

            canShowHypoNotif = false;
            isHypoProtectionTime = true;
            handlerHypoProtection.removeCallbacksAndMessages(null);
            handlerHypoProtection.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isHypoProtectionTime = false;
                }
            }, 1000*60*20);

        } else {
            return;
        }
        // The same call shows both alerts; high is true only for fever.
        NotificationsUtils.showFeverNotif(this, newReading, user, high, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it, which runs onCreate
        // and its initial scan again.
        return Service.START_STICKY;
    }

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * The index of the matching handle is counted during the search; when nothing matches, i ends
     * equal to the list size and the guard below skips removal, and Status 3 is posted either way.
     */
    public void disconnect(User user) {
        int i = 0;
        boolean removed = false;
        for (BluetoothGatt gatt : mBluetoothGatts) {
            String deviceAddr = gatt.getDevice().getAddress();
            if (deviceAddr.equalsIgnoreCase(user.getDeviceId())) {
                gatt.disconnect();
                gatt.close();
                removed = true;
                break;
            }
            i++;
        }

        hashMapDeviceUser.remove(user.getDeviceId());
        if (!mBluetoothGatts.isEmpty()) {
            if (removed && (i < mBluetoothGatts.size())) {
                mBluetoothGatts.remove(i);
            } else {
                log("Unable to disconnect device: " + user.getDeviceId());
            }
        }

        EventBus.getDefault().post(new Status(3, user.getUid()));
    }

    /**
     * Closes every handle and clears both the list and the map; Status 3 with user id 0 is posted
     * once for all users.
     */
    private void disconnectAll() {
        for (BluetoothGatt gatt : mBluetoothGatts) {
            gatt.disconnect();
            gatt.close();
        }
        hashMapDeviceUser.clear();
        mBluetoothGatts.clear();

        EventBus.getDefault().post(new Status(3, 0L));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Only starts the connection; with autoConnect false Android makes a direct attempt, and the
     * result arrives in onConnectionStateChange.
     */
    private boolean connectToDevice(final BluetoothDevice device) {
        if (mBluetoothAdapter == null || device == null) {
            log("BluetoothAdapter not initialized or device is null.");
            return false;
        }

        log("--- Connecting to device --- " + device.getAddress());

        // The callbacks run on the main thread, where the connection list and map are read.
        device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_AUTO,
                BluetoothDevice.PHY_LE_1M_MASK, new Handler(Looper.getMainLooper()));

        return true;
    }

    public static void log(String s) {
        Timber.d(s);
    }

    @Override
    public void onDestroy() {
        log("BluetoothLeService - onDestroy");

        firebaseLogEvent("serviceOnDestroy");

        closeService();
        super.onDestroy();

    }

    /**
     * Both onDestroy and onTaskRemoved run this, so EventBus delivery stops and every GATT
     * connection is closed when the task is swiped away.
     */
    private void closeService() {
        EventBus.getDefault().unregister(this);
        disconnectAll();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        log("BluetoothLeService - onTaskRemoved");
        closeService();
        firebaseLogEvent("serviceOnTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Replaces the mapped User only while that device is connected, so later readings use the new
     * alert settings; setDeviceToUser posts to this same subscriber before the device is
     * connected, so that post changes nothing here.
     */
    @Subscribe
    public void onUserDataChange(User user) {
        if (user.getDeviceId() != null) {
            for (BluetoothGatt gatt : mBluetoothGatts) {
                String deviceAddr = gatt.getDevice().getAddress();
                if (deviceAddr.equalsIgnoreCase(user.getDeviceId())) {
                    hashMapDeviceUser.put(user.getDeviceId(), user);
                    break;

                }
            }
        }
    }

    /**
     * Starts a filtered scan for the given users; it returns false when the adapter is missing or
     * off, the scanner cannot be obtained, the scan throws, or every user in the database is
     * disconnected, which also covers an empty database.
     */
    public boolean startScanning(ArrayList<Long> userIds, int scanSettings) {

        if (isScanning) {
            log("startScanning - stopping and restart");
            stopScanning();
        }

        if (mBluetoothAdapter == null) {
            return false;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }

        // isUserSearching is true when a requested user has no device, is disconnected, or is in
        // WAS_DISCONNECTED_NEW_CONNECTION; processScanResults only shows the unpair notification
        // when it is set.
        isUserSearching = false;
        boolean allUsersHasDevice = true;
        for (User user : mUsersDao.getAll()) {
            if (userIds.contains(user.getUid())) {
                if (TextUtils.isEmpty(user.getDeviceId()) || user.isDisconnected() || user.getState() == UserStatus.WAS_DISCONNECTED_NEW_CONNECTION) {
                    isUserSearching = true;
                }
            }

            if (!user.isDisconnected()) {
                allUsersHasDevice = false;
            }
        }
        // allUsersHasDevice stays true only when every stored user is disconnected, in which case
        // nothing is scanned.
        if (allUsersHasDevice) {
            return false;
        }

        // Drops map entries with an empty address or no user; requested users already mapped are
        // removed from the caller's list and get Status 2 straight away.
        Iterator<Map.Entry<String, User>> entryIterator = hashMapDeviceUser.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, User> entry = entryIterator.next();
            if (TextUtils.isEmpty(entry.getKey())) {
                entryIterator.remove();
            } else if (entry.getValue() == null) {
                entryIterator.remove();
            } else {
                // Insert user which is already connected
                if (userIds.contains(entry.getValue().getUid())) {
                    userIds.remove(entry.getValue().getUid());
                    EventBus.getDefault().post(new Status(2, entry.getValue().getUid()));
                }
            }
        }

        // Ids are added to the existing set rather than replacing it, so users still waiting from
        // an earlier call remain in the scan.
        scanningUserIds.addAll(userIds);
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(scanSettings);
        ScanSettings scanConfig = builder.build();

        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(BluetoothLeService.THERMOMETER_SERVICE_UUID))
                .build();
        filters.add(scanFilter);

        // The visible-device list and the one-off unpair notice start fresh with each scan.
        activeDevices.clear();
        unpairDevice = false;
        if (mLeScanner == null) {
            mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }

        try {
            log("--- Start startScan --- scanMode: " + scanSettings);
            if (mLeScanner == null) {
                log("--- Le scanner is null ---");
                return false;
            }
            mLeScanner.startScan(filters, scanConfig, mLeScanCallback);
            // Reset
            isScanning = true;
            handlerStopScanning = null;

        } catch (Exception e) {
            // On failure every waiting user gets Status 1 and isScanning stays false.
            e.printStackTrace();
            log("startScan error: " + e.getMessage());

            for (Long mUserId:scanningUserIds) {
                EventBus.getDefault().post(new Status(1, mUserId));
            }

            isScanning = false;
            return false;
        }

        isHypoProtectionTime = false;
        isFeverProtectionTime = false;

        // Each scan is limited to 60 seconds: the stop runnable ends it, and the restore runnable
        // refreshes indicators at the same moment; both are cancelled by stopScanning.
        mStopScanHandler.removeCallbacksAndMessages(null);
        mStopScanHandler.postDelayed(new MyStopScannRunnable(true), 60000L);

        mRestoreScannigHandler.removeCallbacksAndMessages(null);
        mRestoreScannigHandler.postDelayed(mRestoreScannigRunnable, 60000L);

        for (Long mUserId:scanningUserIds) {
            EventBus.getDefault().post(new Status(6, mUserId));
        }

        return true;
    }

    /**
     * Cancels the pending stop and restore runnables even when no scan is running; scanningUserIds
     * is left as it is.
     */
    public void stopScanning() {
        if (isScanning) {
            log("--- stopScanning ---");
            try {
                isScanning = false;
                if (mLeScanner != null) {
                    mLeScanner.stopScan(mLeScanCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
                log("stopScanning: " + e.getMessage());
            }
        }

        mRestoreScannigHandler.removeCallbacksAndMessages(null);
        mStopScanHandler.removeCallbacksAndMessages(null);
    }

    /**
     * For each waiting user id, walks the results, creates or updates the Device row, assigns a
     * free device to a user when possible, flags conflicts and connects matching devices; ids are
     * removed from scanningUserIds as their device is connected.
     */
    private void processScanResults(List<ScanResult> results) {
        boolean showConflictNotif = false;
        // With no specific user waiting, the sentinel 0 lets any result connect to its owner or a
        // user without a device; it is removed again after the loop.
        if (scanningUserIds.isEmpty()) {
            scanningUserIds.add(0l);
        }

        Iterator<Long> userIdIterator = scanningUserIds.iterator();
        while (userIdIterator.hasNext()) {
            Long mUserId = userIdIterator.next();
            User userToBeConncted = null;
            if (mUserId > 0) {
                userToBeConncted = mUsersDao.getById(mUserId);
            }

            User targetUser = userToBeConncted;
            for (ScanResult result : results) {
                BluetoothDevice bleDevice = result.getDevice();
                Device device = mDeviceDao.getDeviceById(bleDevice.getAddress());

                // A device already mapped to a user only has its entry in the active list
                // refreshed; nothing is reconnected.
                if (hashMapDeviceUser.get(bleDevice.getAddress()) != null) {
                    log("Should be already connected to this device");
                    device.setBleDevice(bleDevice);
                    updateActiveDeviceList(device);
                    continue;
                }

                // A device never seen before is named from GREEK_ALPHABET at index equal to the
                // current device count, so the first gets index 0, and it goes to the target user
                // only when that user has no device; otherwise the conflict flag is set.
                if (device == null) {

                    device = new Device();
                    device.setId(bleDevice.getAddress());
                    device.setDeviceName(MainActivity.GREEK_ALPHABET[mDeviceDao.getDeviceCount()]);
                    device.setRssi(result.getRssi());

                    if (targetUser != null && TextUtils.isEmpty(targetUser.getDeviceId())) {

                        setDeviceToUser(targetUser, bleDevice, device);
                    } else {
                        showConflictNotif = true;
                    }

                    mDeviceDao.insert(device);
                } else {
                    // A stored device without an owner goes to the target user or, with no target,
                    // to the first user without a device; a device with an owner makes that owner
                    // the target when none was requested.
                    if (device.getUserId() <= 0) { // If device doesnt hasnt user connect to user witch doesnt have any device
                        if (targetUser == null) {
                            targetUser = findUserWithNoDevice();
                        }
                        if (targetUser != null && TextUtils.isEmpty(targetUser.getDeviceId())) {
                            setDeviceToUser(targetUser, bleDevice, device);
                        }

                    } else {
                        if (targetUser == null) {
                            targetUser = mUsersDao.getById(device.getUserId());
                        }
                    }

                    // When a specific user is wanted and the device belongs to someone else, that
                    // counts as a conflict; once set, the flag stays true for the rest of this
                    // call.
                    if (mUserId > 0 && device.getUserId() != mUserId) {
                        showConflictNotif = true;
                    }

                    device.setRssi(result.getRssi());
                    mDeviceDao.update(device);
                }
                device.setBleDevice(bleDevice);
                updateActiveDeviceList(device);

                // The notice itself appears at most once per scan, but Status 7 is posted for each
                // waiting user on every conflicting result.
                if (showConflictNotif && isUserSearching) {
                    showUnpairDeviceNotification();
                }


                // A specific user id connects only to a device owned by that user, and only when
                // the user exists and is not disconnected; with the sentinel 0 any result with a
                // connected target passes.
                if (mUserId != 0 && (targetUser == null || targetUser.isDisconnected() || (mUserId <= 0 || device.getUserId() != mUserId))) {
                    continue;
                }

                if (targetUser == null || targetUser.isDisconnected()) {
                    continue;
                }

                // The id stops waiting once its device is connected, and a sentinel match ends the
                // wildcard as well.
                if ((mUserId > 0 && device.getUserId() == mUserId) || mUserId == 0) {
                    userIdIterator.remove();
                }

                // A user reconnected after a disconnection has its state reset to 0 and saved.
                if (targetUser.getState() == UserStatus.WAS_DISCONNECTED_NEW_CONNECTION) {
                    targetUser.setState(0);
                    mUsersDao.update(targetUser);
                }

                connectUserToDevice(bleDevice, device, targetUser);
            }

        }

        // Removes the sentinel if it was added, so only real user ids keep the scan running.
        scanningUserIds.remove(0l);


        // The scan stops as soon as no user is waiting, without waiting out the 60-second limit.
        if (scanningUserIds.isEmpty()) {
            stopScanning();
            if (mStopScanHandler != null) {
                mStopScanHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Returns the first user in DAO order whose device id is empty, or null when every user has a
     * device.
     */
    private User findUserWithNoDevice() {
        for (User user : mUsersDao.getAll()) {
            if (TextUtils.isEmpty(user.getDeviceId())) {
                return user;
            }
        }
        return null;
    }

    /**
     * Checks if app is visible
     * @return is App visible
     */
    public boolean isAppForeground(){
        // getMyMemoryState fills in the importance of this process; foreground or visible counts
        // as shown.
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Links both sides but only saves the user; the caller inserts or updates the Device row
     * afterwards, and the User is posted on EventBus.
     */
    private void setDeviceToUser(User user, BluetoothDevice bleDevice, Device device) {
        user.setDeviceId(bleDevice.getAddress());
        device.setUserId(user.getUid());
        mUsersDao.update(user);
        EventBus.getDefault().post(user);
    }

    /**
     * An existing mapping for the device is kept; only a missing or null entry is replaced with
     * targetUser before connecting.
     */
    public void connectUserToDevice(BluetoothDevice bleDevice, Device device, User targetUser) {
        if (hashMapDeviceUser.get(device.getId()) == null) {
            hashMapDeviceUser.remove(device.getId());
            hashMapDeviceUser.put(device.getId(), targetUser);
        }

        connectToDevice(bleDevice);
    }

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            log("Device found: " + result.getDevice().getName() + " " + result.getDevice().getAddress());

            // A result arriving while another is being processed is dropped rather than queued;
            // each single result is handled as a one-item list.
            if (!isProcessingScanResult) {
                isProcessingScanResult = true;
                List<ScanResult> results = new ArrayList<>();
                results.add(result);
                processScanResults(results);
                isProcessingScanResult = false;
            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                log("Devices found: " + result.getDevice().getName() + " " + result.getDevice().getAddress());
            }

            if (!isProcessingScanResult) {
                isProcessingScanResult = true;
                if (!results.isEmpty()) {
                    processScanResults(results);
                }
                isProcessingScanResult = false;
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("--- Scan failed ---: " + errorCode);
            for (Long mUserId:scanningUserIds) {
                EventBus.getDefault().post(new Status(5, mUserId));
            }

            stopScanning();
        }
    };

    private boolean isProcessingScanResult = false;

    /**
     * Matches the address exactly, case-sensitive, unlike the case-insensitive lookups in the
     * command methods.
     */
    public boolean isConnected(String deviceId) {
        for (BluetoothGatt gatt : mBluetoothGatts) {
            if (gatt.getDevice().getAddress().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guarded by unpairDevice so the system notification shows once per scan, while Status 7 is
     * posted to all waiting users on each call.
     */
    private void showUnpairDeviceNotification() {
        if (!unpairDevice) {
            NotificationsUtils.showUnpairDeviceNotif(this, null, null);
            unpairDevice = true;
        }

        for (Long mUserId:scanningUserIds) {
            Status summaryStatus = new Status(7, mUserId);
            EventBus.getDefault().post(summaryStatus);
        }
    }


    /**
     * Keeps one entry per device id; a repeat sighting only updates the stored RSSI so list order
     * stays as first seen.
     */
    private void updateActiveDeviceList(Device newDevice) {
        boolean newDeviceContained = false;

        for (Device oldDevice : activeDevices) {
            if (newDevice.getId().equals(oldDevice.getId())) {
                oldDevice.setRssi(newDevice.getRssi());
                newDeviceContained = true;
                break;
            }
        }

        if (!newDeviceContained) {
            activeDevices.add(newDevice);
        }
    }

    /**
     * Returns the live list itself, so callers see later updates and the clearing done at each
     * scan start.
     */
    public List<Device> getActiveDevices() {
        return activeDevices;
    }

    /**
     * Runs at the 60-second scan limit: it posts indicator states for users still waiting and
     * stops the scan; restart is only logged.
     */
    private final class MyStopScannRunnable implements Runnable {

        private boolean restart;

        public MyStopScannRunnable(boolean restart) {
            super();
            this.restart = restart;
        }

        @Override
        public void run() {
            log("--- MyStopScannRunnable --- " + restart);
            restoreIndicatorState();
            stopScanning();
        }
    }
}
