/*
 * Holds process-wide state and sets up services at start: onCreate caches the device's Android ID,
 * loads the temperature-correction flag from preferences, creates the notification channel and
 * installs a crash handler. The other boolean flags live only in memory, so they start false in
 * each new process.
 */
package com.zennetor.thermeeno;

import android.app.Application;

import com.zennetor.thermeeno.helpers.NotificationsUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;

public class MyApplication extends Application {

    public static final int GRAPH_MIN_TEMP = 31;
    public static final int GRAPH_MAX_TEMP = 41;

    private boolean wasBubbleConnectShown;
    private boolean wasBubblePlaceShown;
    private boolean wasBluetoothTurnedOff;
    private boolean isCorrectTempDisabled;
    private boolean isDebugMode;
    private String androidId;

    @Override
    public void onCreate() {
        super.onCreate();

        androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Only this flag is restored from preferences; setCorrectTempDisabled changes just the
        // field, so the stored value is read again only at the next process start.
        isCorrectTempDisabled = PreferencesManager.getInstance(this)
                .getBoolean("isCorrectTempDisabled");

        NotificationsUtils.createChannel(this);

        // The previous handler must be saved before it is replaced, because the new handler
        // forwards to it after posting its notification.
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);
    }

    public boolean wasBubbleConnectShown() {
        return wasBubbleConnectShown;
    }

    public void setWasBubbleConnectShown(boolean wasBubbleConnectShown) {
        this.wasBubbleConnectShown = wasBubbleConnectShown;
    }

    public boolean wasBubblePlaceShown() {
        return wasBubblePlaceShown;
    }

    public void setWasBubblePlaceShown(boolean wasBubblePlaceShown) {
        this.wasBubblePlaceShown = wasBubblePlaceShown;
    }

    public boolean wasBluetoothTurnedOff() {
        return wasBluetoothTurnedOff;
    }

    /**
     * Acts as a setter despite sharing the getter's name; the boolean argument selects this
     * overload.
     */
    public void wasBluetoothTurnedOff(boolean wasBluetoothTurnedOff) {
        this.wasBluetoothTurnedOff = wasBluetoothTurnedOff;
    }

    public boolean isCorrectTempDisabled() {
        return isCorrectTempDisabled;
    }

    public void setCorrectTempDisabled(boolean correctTempDisabled) {
        isCorrectTempDisabled = correctTempDisabled;
    }

    public String getAndroidId() {
        return androidId;
    }

    private Thread.UncaughtExceptionHandler mDefaultUEH;

    private Thread.UncaughtExceptionHandler mCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            NotificationsUtils.createAppDestroyNotification(getApplicationContext(), null);

            // Forwarding keeps the previous handler's crash handling after the notification is
            // posted.
            mDefaultUEH.uncaughtException(t, e);
        }

    };

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

}
