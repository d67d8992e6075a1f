/*
 * Runs the app under Robolectric with a SyncServer and a StandInThermometer, pairs the thermometer
 * from the find-device screen and takes one measurement. It then checks the JSON body the server
 * received field by field against the Reading saved in AppDatabase. Finally it stops the server
 * and takes a second measurement, then checks that no new body arrived while the reading is still
 * stored and shown.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.stubs.StandInThermometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.SyncServer;

/** Each reading from the thermometer is posted to the sync server; a dead server changes nothing. */
@Config(application = UploadTest.DeviceApplication.class)
public class UploadTest extends AppTest {

    /** A device has an ANDROID_ID before the app starts; Robolectric's settings hold none. */
    public static class DeviceApplication extends MyApplication {
        @Override
        public void onCreate() {
            // The ID is written before super.onCreate() so that anything the app reads while
            // starting already sees it; the test later expects this same value as deviceId in the
            // upload.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            super.onCreate();
        }
    }

    @After
    public void clearServer() {
        // The server URL travels through a JVM-wide system property, so it is cleared after each
        // test to keep it out of later tests run in the same JVM.
        System.clearProperty("thermeeno.server");
    }

    @Test
    public void readingArrivesAtServerAndIsKeptWhenServerIsDown() throws Exception {
        SyncServer server = new SyncServer(0);
        // getReceived() is static, so bodies from earlier tests may already be in it; counting
        // them first lets the test look only at what this test adds, at index before.
        int before = SyncServer.getReceived().size();
        System.setProperty("thermeeno.server", server.getUrl());
        StandInThermometer thermometer = new StandInThermometer("C0:FF:EE:00:00:09");
        thermometer.advertise(-60);
        launch();
        activity.findViewById(R.id.textViewFindDevice).performClick();
        idle(3000);
        activity.onBackPressed();
        idle(1000);
        assertTrue(thermometer.measure(36.6f));
        List<String> received = awaitReceived(before + 1);
        // The sleep gives work off the main thread time to finish after the upload, and idle then
        // runs what that work posted to the main looper, before the database is read.
        Thread.sleep(200);
        idle(100);

        long uid = activity.getCurrentThermUser().getUid();
        List<Reading> stored = AppDatabase.getDatabase(app).readingDao().getAllForUserFrom(uid, 0);
        assertEquals(1, stored.size());
        Reading reading = stored.get(0);
        JsonObject json = new JsonParser().parse(received.get(before)).getAsJsonObject();
        assertEquals("User", json.get("username").getAsString());
        assertEquals("36.6", json.get("temperature").getAsString());
        assertEquals("36.6", json.get("aux").getAsString());
        assertEquals(reading.getRssi().intValue(), json.get("rssi").getAsInt());
        assertEquals(reading.getRaw(), json.get("raw").getAsString());
        assertEquals("Android 35", json.get("os").getAsString());
        assertEquals(Locale.getDefault().getCountry(), json.get("countryCode").getAsString());
        assertEquals(Locale.getDefault().toString(), json.get("deviceLang").getAsString());
        assertEquals("9774d56d682e549c", json.get("deviceId").getAsString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        assertEquals(sdf.format(new Date(reading.getReadTimestampInMillis())), json.get("dataTimestamp").getAsString());
        // getSaveTimestamp() is in seconds, unlike getReadTimestampInMillis(), hence the factor
        // 1000 before both go through the same second-precision pattern.
        assertEquals(sdf.format(new Date(reading.getSaveTimestamp() * 1000)), json.get("saveTimestamp").getAsString());

        server.stop();
        assertTrue(thermometer.measure(37.4f));
        Thread.sleep(500);
        idle(1000);
        // The count stays at before + 1 because the stopped server got nothing, yet the second
        // reading is still stored (two rows) and shown.
        assertEquals(before + 1, SyncServer.getReceived().size());
        assertEquals(2, AppDatabase.getDatabase(app).readingDao().getReadingsCount(uid));
        TextView shown = ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain))
                .getUserFragment().getView().findViewById(R.id.textViewTemperature);
        assertEquals("37.4", shown.getText().toString());
    }

    private static List<String> awaitReceived(int count) throws InterruptedException {
        // Polls for at most 100 × 50 ms = 5 s, then asserts the exact count, so both too few
        // bodies and an extra one fail.
        for (int i = 0; i < 100 && SyncServer.getReceived().size() < count; i++) {
            Thread.sleep(50);
        }
        List<String> received = SyncServer.getReceived();
        assertEquals(count, received.size());
        return received;
    }
}
