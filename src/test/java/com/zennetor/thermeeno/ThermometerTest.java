/*
 * Checks the thermometer path end to end with StandInThermometer patches. It covers pairing from
 * Find device, the bound service and its foreground notification, readings reaching the home page,
 * toolbar and reading table, cached readings, battery and signal icons, and the connection
 * indicator with its long-press device actions. Tests read state from three places at once: the
 * current user's connection state, the indicator and home views, and the reading and device rows
 * in the database. Scanning is detected through the shadow LE scanner's registered callbacks, and
 * readings the service checks in the background are waited for with a bounded poll.
 */
package com.zennetor.thermeeno;

import static com.zennetor.thermeeno.helpers.CheckCorrectTemp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.LineData;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.fragments.HomeUserFragment;
import com.zennetor.thermeeno.helpers.NotificationsUtils;
import com.zennetor.thermeeno.stubs.StandInThermometer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ThermometerTest extends AppTest {

    /**
     * Two distinct patch addresses; the device list names the first patch Alpha and the second
     * Beta.
     */
    private static final String PATCH = "C0:FF:EE:00:00:01", OTHER = "C0:FF:EE:00:00:02";
    /**
     * Order matters: the activity must request them in this order, and the grant result arrays
     * below are indexed the same way.
     */
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH"};

    /** Launches the app with the patch in reach; Find device pairs it with the first user. */
    private StandInThermometer paired() {
        StandInThermometer patch = new StandInThermometer(PATCH);
        patch.advertise(-55);
        launch();
        click(R.id.textViewFindDevice);
        activity.onBackPressed();
        idle(1000);
        return patch;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles 3000 ms, enough for the scan started by Find device to list the patches.
        idle(3000);
    }

    private HomeUserFragment home() {
        return ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain)).getUserFragment();
    }

    /** Home page text, or toolbar/drawer text (home false). */
    private String text(boolean home, int id) {
        // With home false, the whole window is searched, which reaches the toolbar and drawer
        // views.
        return ((TextView) (home ? home().getView() : activity.getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) home().getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private User user() {
        return activity.getCurrentThermUser();
    }

    private List<Reading> stored() {
        // Starts from timestamp 0, so every reading of the user is included. Rows come back oldest
        // reading time first: a cached reading dated 600 s back is get(0) even though it was
        // stored after a live one.
        return AppDatabase.getDatabase(app).readingDao().getAllForUserFrom(user().getUid(), 0);
    }

    private long owner(String address) {
        // Reads 0 once the device has been released from its user.
        return AppDatabase.getDatabase(app).deviceDao().getDeviceById(address).getUserId();
    }

    private static boolean scanning() {
        // Scanning counts as on while any scan callback is registered.
        return !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /** 2 connected, 6 searching (accent dot), anything else a plain dot. */
    private void assertIndicator(int state) {
        assertEquals(state, user().getConnectionState());
        assertEquals(state == 2, activity.findViewById(R.id.viewConnectedIndicator).getVisibility() == View.VISIBLE);
        // The searching state is told apart by a background tint on the dot; other states leave
        // the tint null.
        assertEquals(state == 6, activity.findViewById(R.id.viewDotIndicator).getBackgroundTintList() != null);
    }

    private void pick(String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewDevices);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Rows are found by their visible text rather than by position, then tapped 1 px inside
        // their top-left corner.
        View row = list.findContainingItemView(found.get(0));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getX() + 1, row.getY() + 1, 0));
        }
        idle(1000);
    }

    private void deviceAction(int which) {
        // performLongClick returns false when the indicator refuses the menu, so this asserts the
        // device menu opened. The item index chooses the action.
        assertTrue(activity.findViewById(R.id.layoutIndicator).performLongClick());
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        actions.performItemClick(null, which, which);
        idle(1000);
    }

    /** The service checks readings in AsyncTasks: waits for them (bounded). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of idle plus a 20 ms real sleep, which lets background tasks run. If
        // the condition still fails after that, the final assertion fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(200);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void serviceLifeFollowsTheApp() {
        StandInThermometer patch = paired();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(NotificationsUtils.CHANNEL_ID));
        assertEquals(NotificationsUtils.CHANNEL_ID, shadowOf(service).getLastForegroundNotification().getChannelId());
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // Intermediate values are delivered only while the activity is resumed: refused on pause,
        // accepted again after resume.
        assertTrue(patch.sendIntermediate(36.5f));
        controller.pause();
        assertFalse(patch.sendIntermediate(36.7f));
        controller.resume();
        idle(100);
        assertTrue(patch.sendIntermediate(36.7f));
        // Destroying the activity unregisters it from EventBus and unbinds the service; controller
        // is set to null because the activity is already gone.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void scanningWaitsForThePermissions() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        new StandInThermometer(PATCH); // Bluetooth on
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Grant results of 0 and -1 mean one permission was denied, so no scan starts; with both 0
        // the scan begins.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0, -1});
        assertFalse(scanning());
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0, 0});
        assertTrue(scanning());
    }

    @Test
    public void findDevicePairsThePickAndReleasesTheFormerOwner() {
        StandInThermometer patch = paired();
        User first = user();
        activity.openNewUserProfile();
        activity.getUserUpdate().setName("Bob");
        activity.saveUserUpdate();
        // Switches to the new user, Bob, so the device page title names him and the pick goes to
        // his profile.
        activity.updateUser(1);
        click(R.id.textViewFindDevice);
        assertEquals(app.getString(R.string.devices_page_title) + " Bob", text(false, R.id.textViewPageTitle));
        pick("Alpha");
        assertEquals(PATCH, user().getDeviceId());
        assertEquals(user().getUid(), owner(PATCH));
        // Taking the patch clears the first user's stored device and leaves that user's in-memory
        // state at 3, while scanning stops.
        assertNull(AppDatabase.getDatabase(app).userDao().getById(first.getUid()).getDeviceId());
        assertEquals(3, first.getConnectionState());
        assertFalse(scanning());
        assertIndicator(2);
        assertTrue(patch.measure(36.6f));
    }

    @Test
    public void aSecondPatchIsNamedBetaAndReplacesTheFirst() {
        StandInThermometer patch = paired();
        StandInThermometer other = new StandInThermometer(OTHER);
        other.advertise(-40);
        click(R.id.textViewFindDevice);
        pick("Beta");
        assertEquals(OTHER, user().getDeviceId());
        // Picking Beta releases the first patch: its owner reads 0 and its link is dropped.
        assertEquals(0, owner(PATCH));
        assertFalse(patch.isConnected());
        assertTrue(other.measure(37f));
        assertEquals(OTHER, stored().get(0).getDeviceId());
    }

    @Test
    public void readingsReachTheHomePageToolbarAndDatabase() {
        StandInThermometer patch = paired();
        // Idles 16 s after pairing before the first reading.
        idle(16000);
        patch.measure(36.6f);
        idle(1000);
        patch.measure(37.4f);
        idle(1000);
        assertNotEquals(app.getString(R.string.searching_device_bubble_text), text(true, R.id.textViewBubbleAvatar));
        assertEquals(37.4f, activity.getLastUserReading().getTemperature(), 0);
        assertIndicator(2);
        patch.measure(29f); // off the body: stored, not shown as valid
        idle(1000);
        patch.measure(DEVICE_BROKEN_TEMP); // broken sensor: dropped
        idle(1000);
        List<Reading> readings = stored();
        // Three rows: 29 °C is stored as NOT_CORRECT_OFF_BODY, while DEVICE_BROKEN_TEMP is never
        // stored.
        assertEquals(3, readings.size());
        assertEquals(36.6f, readings.get(0).getTemperature(), 0);
        assertEquals(37.4f, readings.get(1).getTemperature(), 0);
        assertEquals(CORRECT, (int) readings.get(1).getCorrectType());
        assertEquals(NOT_CORRECT_OFF_BODY, (int) readings.get(2).getCorrectType());
        // The big number keeps the last valid 37.4 while the measurement line reports the 29.0 °C
        // reading.
        assertEquals("37.4", text(true, R.id.textViewTemperature));
        assertTrue(text(true, R.id.textViewMeasurementTime).endsWith("29.0\u00b0C"));
        assertTrue(text(false, R.id.textViewToolbarTemp).startsWith("37.4 \u00b0C"));
    }

    @Test
    public void cachedReadingsAreStoredAtTheirTimeAndRechecked() throws Exception {
        StandInThermometer patch = paired();
        patch.measure(36.6f);
        idle(1000);
        patch.sendCached(36.9f, 600);
        idle(100);
        // A cached reading sent as 600 s old is stored 600 s back, within 5 s, and is first marked
        // not correct.
        assertEquals(System.currentTimeMillis() / 1000 - 600, (double) stored().get(0).getReadTimeStamp(), 5);
        assertFalse(stored().get(0).isCorrect());
        LineData graph = home().getDataList().get(0);
        // The later recheck must both mark it correct and replace the graph's first LineData,
        // compared by reference.
        await(() -> stored().get(0).isCorrect() && home().getDataList().get(0) != graph);

        patch.goAway(); // on a new link the patch's clock is not known yet: cached values wait for it
        idle(1000);
        patch.advertise(-55);
        idle(1000);
        patch.sendCached(36.8f, 300);
        patch.measure(36.7f);
        idle(1000);
        // Of the cached 36.8 and the live 36.7, only one is stored so far, giving 3 rows. The next
        // live reading makes 5, with the cached one dated 300 s back at index 1.
        assertEquals(3, stored().size());
        patch.measure(36.8f);
        await(() -> stored().size() == 5);
        assertEquals(System.currentTimeMillis() / 1000 - 300, (double) stored().get(1).getReadTimeStamp(), 5);
    }

    @Test
    public void batteryAndSignalIconsFollowTheirThresholds() {
        StandInThermometer patch = paired();
        patch.measure(36.6f);
        idle(1100);
        assertEquals(R.drawable.battery3, icon(R.id.imageViewBattery));
        // Boundary pairs: 2750 still shows battery3, 2749 drops to battery2, and 2449 shows
        // battery0. readBatteryLevel makes the activity read each new value.
        int[][] batteries = {{2750, R.drawable.battery3}, {2749, R.drawable.battery2}, {2449, R.drawable.battery0}};
        for (int[] battery : batteries) {
            patch.setBattery(battery[0]);
            activity.readBatteryLevel(PATCH);
            idle(600);
            assertEquals(battery[1], icon(R.id.imageViewBattery));
        }
        // -60 still shows high, -61 shows medium, and -86 shows low.
        int[][] signals = {{-60, R.drawable.signal_high}, {-61, R.drawable.signal_medium}, {-86, R.drawable.signal_low}};
        for (int[] signal : signals) {
            patch.setSignal(signal[0]);
            idle(1000);
            assertEquals(signal[1], icon(R.id.imageViewSignal));
        }
    }

    @Test
    public void indicatorShowsTheStateAndControlsThePatch() {
        StandInThermometer patch = paired();
        TextView bubble = activity.findViewById(R.id.textViewBubbleIndicator);
        click(R.id.layoutIndicator);
        assertEquals(app.getString(R.string.hold_to_manage_device), bubble.getText().toString());
        click(R.id.textViewBubbleIndicator);
        assertEquals(View.GONE, bubble.getVisibility());

        deviceAction(0);
        // Action 0 sends the single byte 1 and action 1 the byte 2. The second leaves the state at
        // 3, where the long press is refused until a click brings it back to 2.
        assertArrayEquals(new byte[]{1}, patch.getLastCommand());
        deviceAction(1);
        assertArrayEquals(new byte[]{2}, patch.getLastCommand());
        assertIndicator(3);
        assertFalse(activity.findViewById(R.id.layoutIndicator).performLongClick());
        click(R.id.layoutIndicator);
        assertIndicator(2);

        // Action 2 drops the link, and advertising alone does not reconnect; a click on the
        // indicator does.
        deviceAction(2);
        assertFalse(patch.isConnected());
        assertIndicator(3);
        patch.advertise(-55);
        assertFalse(patch.isConnected());
        click(R.id.layoutIndicator);
        assertIndicator(2);

        patch.goAway();
        idle(1000);
        assertIndicator(6);
        // After going away, the state shows 6 within a second and 10 after another minute.
        idle(60000);
        assertIndicator(10);

        TextView avatarBubble = home().getView().findViewById(R.id.textViewBubbleAvatar);
        controller.pause().stop().destroy();
        controller = null;
        avatarBubble.setVisibility(View.GONE);
        idle(16000);
        // After the activity is destroyed, 16 s of idling leave the hidden bubble hidden.
        assertEquals(View.GONE, avatarBubble.getVisibility()); // the page's disconnect timer ended with it
    }

    @Test
    public void anEndedSearchForOnePatchLeavesTheOtherConnected() {
        StandInThermometer patch = paired();
        StandInThermometer other = new StandInThermometer(OTHER);
        other.advertise(-40);
        activity.openNewUserProfile();
        activity.getUserUpdate().setName("Bob");
        activity.saveUserUpdate();
        activity.updateUser(1);
        click(R.id.textViewFindDevice);
        pick("Beta");
        activity.onBackPressed();
        // Bob's patch, Beta, goes away and its search runs past a minute; the first user's patch
        // must stay connected and keep measuring.
        other.goAway();
        idle(61000);
        assertTrue(patch.measure(36.6f));
        assertTrue(patch.isConnected());
    }
}
