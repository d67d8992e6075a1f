/*
 * Exercises the profile and alerts pages through the activity, then checks both the stored user
 * row and the name and avatar shown on the home page and in the drawer. A StandInThermometer
 * paired through Find device feeds readings. The alerts these raise are checked as notifications
 * under fixed ids in Robolectric's notification manager, along with the home page bubble and
 * dialogs. Scheduled notices are driven by idling across their delay. The crash test swaps the
 * default uncaught exception handler and restores it in finally.
 */
package com.zennetor.thermeeno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.zennetor.thermeeno.classes.FeverAlert;
import com.zennetor.thermeeno.classes.HypothermiaAlert;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.db.AppDatabase;
import com.zennetor.thermeeno.fragments.HomeFragment;
import com.zennetor.thermeeno.helpers.NotificationsUtils;
import com.zennetor.thermeeno.helpers.PreferencesManager;
import com.zennetor.thermeeno.stubs.StandInThermometer;

import java.io.*;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** The profile and alerts screen, its save, the avatar, and the alerts that reach the user. */
public class ProfileAlertsTest extends AppTest {

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks inside the home page's user fragment, so it works only while the home page is the
     * fragment in frameLayoutMain.
     */
    private <T extends View> T home(int id) {
        return ((HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutMain))
                .getUserFragment().getView().findViewById(id);
    }

    /**
     * The drawer's user header, which has its own name and avatar views with the same ids as the
     * home page.
     */
    private <T extends View> T drawer(int id) {
        return view(R.id.viewGroupUser).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private User storedUser() {
        // These tests create no second user, so the first row is the one being edited.
        return AppDatabase.getDatabase(app).userDao().getAll().get(0);
    }

    private void click(int id) {
        view(id).performClick();
        idle(500);
    }

    private void save() {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle(500);
    }

    private ShadowNotificationManager notifications() {
        // getNotification returns null when nothing is posted under that id, which the tests use
        // to prove a notice stayed silent.
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void profileIsSavedAndBackKeepsTheStoredUser() {
        launch();
        click(R.id.viewGroupUser);
        ((EditText) view(R.id.editTextName)).setText("Anna");
        ((Spinner) view(R.id.spinnerGender)).setSelection(1);
        view(R.id.editTextBirthDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MAY is zero-based like the picker, and the stored date later formats as
        // 2015-05-20.
        picker.updateDate(2015, Calendar.MAY, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((ViewPager) view(R.id.viewPagerProfile)).setCurrentItem(1);
        idle(500);
        // One right-key step on the focused seek bar moves the fever threshold to the 38.5 °C the
        // label shows.
        view(R.id.seekBarFever).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("38.5 \u00b0C", text(view(R.id.textViewTempFever)));
        save();

        User user = storedUser();
        assertEquals("Anna", user.getName());
        assertEquals(1, user.getGender());
        assertEquals("2015-05-20", android.text.format.DateFormat.format("yyyy-MM-dd", user.getBirthDate()).toString());
        assertEquals(38.5f, user.getFeverAlert().getTemperature(), 0.01f);
        assertEquals("Anna", text(drawer(R.id.textViewUserName)));
        assertEquals("Anna", text(home(R.id.textViewUserName)));

        // Tapping the home avatar reopens the profile, filled from the stored user.
        home(R.id.imageViewAvatar).performClick();
        idle(500);
        assertEquals("Anna", text(view(R.id.editTextName)));
        assertEquals(1, ((Spinner) view(R.id.spinnerGender)).getSelectedItemPosition());
        assertTrue(text(view(R.id.editTextBirthDate)).contains("2015"));
        ((EditText) view(R.id.editTextName)).setText("Bob");
        // Back without the up item discards the typed "Bob": the database and drawer keep "Anna".
        activity.onBackPressed();
        idle(500);
        assertEquals("Anna", storedUser().getName());
        assertEquals("Anna", text(drawer(R.id.textViewUserName)));

        // The alerts menu entry opens the same pager directly at page 1.
        click(R.id.textViewMenuAlerts);
        assertEquals(1, ((ViewPager) view(R.id.viewPagerProfile)).getCurrentItem());
        assertEquals("38.5 \u00b0C", text(view(R.id.textViewTempFever)));
    }

    @Test
    public void thresholdsShownInFahrenheitAreStoredInCelsius() {
        // The display switches to Fahrenheit before launch. Saving the unchanged thresholds must
        // give back the Celsius defaults within 0.01, so the conversion round trip does not shift
        // them.
        PreferencesManager.getInstance(app).putString("fahrenheit", "\u00b0F");
        launch();
        click(R.id.textViewMenuAlerts);
        view(R.id.switchFeverNotif).performClick();
        save();
        assertEquals(FeverAlert.DEFAULT_TEMPERATURE, storedUser().getFeverAlert().getTemperature(), 0.01f);
        assertEquals(HypothermiaAlert.DEFAULT_TEMPERATURE, storedUser().getHypothermiaAlert().getTemperature(), 0.01f);
    }

    @Test
    public void galleryAvatarIsCopiedAndShown() throws Exception {
        launch();
        click(R.id.viewGroupUser);
        ImageView profileAvatar = view(R.id.imageViewProfileAvatar);
        // A drawable is shown before any pick, so the width check below is what proves the picked
        // image replaced it.
        assertNotNull(profileAvatar.getDrawable());
        profileAvatar.performClick();
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://media/external/images/media/42");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        idle(500);
        assertEquals(7, ((BitmapDrawable) profileAvatar.getDrawable()).getBitmap().getWidth());
        save();

        File avatar = storedUser().getAvatarFile();
        // The picked image is copied into the app's files directory with the same byte length.
        assertEquals(app.getFilesDir(), avatar.getParentFile());
        assertEquals(png.size(), avatar.length());
        for (ImageView shown : new ImageView[]{home(R.id.imageViewAvatar), drawer(R.id.imageViewAvatar)}) {
            assertEquals(7, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        }
    }

    /** Find device pairs the stand-in patch with the first user. */
    private StandInThermometer pairedThermometer() {
        StandInThermometer thermometer = new StandInThermometer("C0:FF:EE:00:00:05");
        thermometer.advertise(-55);
        launch();
        view(R.id.textViewFindDevice).performClick();
        idle(3000);
        activity.onBackPressed();
        idle(1000);
        // Fails here if pairing did not connect, rather than at the first reading.
        assertTrue(thermometer.isConnected());
        return thermometer;
    }

    private static void measure(StandInThermometer thermometer, float celsius) {
        // measure reports whether the reading was delivered; a false result fails the test.
        assertTrue(thermometer.measure(celsius));
        idle(500);
    }

    @Test
    public void feverAndHypothermiaNotifyWhenSwitchedOn() {
        StandInThermometer thermometer = pairedThermometer();
        // Each reading is within 1 °C of the earlier ones, so the service marks it correct.
        measure(thermometer, 37.7f);
        // With all alert switches still off, even 38.6 posts nothing under id 351.
        measure(thermometer, 38.6f);
        assertNull(notifications().getNotification(351));

        click(R.id.textViewMenuAlerts);
        // Turns on fever and hypothermia notices and the fever alarm, then saves; the stored alarm
        // flag confirms the save.
        view(R.id.switchFeverNotif).performClick();
        view(R.id.switchHypoNotif).performClick();
        view(R.id.switchFeverAlarm).performClick();
        save();
        assertTrue(storedUser().getFeverAlert().isAlarm());
        measure(thermometer, 37.8f);
        measure(thermometer, 38.6f);
        assertNull(notifications().getNotification(352));
        // After switching on, 38.6 posts id 351; its text names the reading and is also stored as
        // the newest log and shown in the avatar bubble.
        String message = shadowOf(notifications().getNotification(351)).getContentText().toString();
        assertTrue(message, message.contains("38.6"));
        assertEquals(message, AppDatabase.getDatabase(app).logDao().getAll(storedUser().getUid()).get(0).getText());
        assertEquals(View.VISIBLE, home(R.id.textViewBubbleAvatar).getVisibility());
        assertEquals(message, text(home(R.id.textViewBubbleAvatar)));
        home(R.id.textViewBubbleAvatar).performClick();
        assertEquals(View.GONE, home(R.id.textViewBubbleAvatar).getVisibility());

        // 35.0 posts the second notice, id 352.
        measure(thermometer, 35.0f);
        assertNotNull(notifications().getNotification(352));
    }

    /** The not-correct and lost-signal notices follow the user's switches and the readings stored meanwhile. */
    @Test
    public void notCorrectAndLostSignalNoticesFollowTheirRules() {
        launch();
        User user = storedUser();
        Reading reading = new Reading();
        // 25 °C is the reading passed to the not-correct notice.
        reading.setTemperatureMain(25f);
        reading.setUserId(user.getUid());
        reading.setReadTimeStamp(System.currentTimeMillis() / 1000);
        NotificationsUtils.showNotCorrectTemp(app, reading, user);
        // The notice stays silent while the user's alarmCorrectTempLoss switch is off. It is
        // passed the user object directly, with no database update.
        assertNull(notifications().getNotification(353));
        user.setAlarmCorrectTempLoss(true);
        NotificationsUtils.showNotCorrectTemp(app, reading, user);
        assertNotNull(notifications().getNotification(353));

        // With the signal-loss switch off, idling 41 minutes past the 40-minute delay posts
        // nothing under id 350.
        NotificationsUtils.scheduleNotification(app, 40 * 60_000, 350, user.getUid());
        idle(41 * 60_000L);
        assertNull(notifications().getNotification(350));
        user.setAlarmSignalLoss(true);
        // Unlike the not-correct call, this check gets only the user id, so the switch is also
        // written to the database.
        AppDatabase.getDatabase(app).userDao().update(user);
        NotificationsUtils.scheduleNotification(app, 40 * 60_000, 350, user.getUid());
        // Nothing appears at 39 minutes; the notice comes only once the 40-minute delay has
        // passed.
        idle(39 * 60_000L);
        assertNull(notifications().getNotification(350));
        idle(2 * 60_000L);
        assertNotNull(notifications().getNotification(350));

        app.getSystemService(NotificationManager.class).cancel(350);
        // With a reading now stored for the user, the same schedule stays silent.
        AppDatabase.getDatabase(app).readingDao().insert(reading);
        NotificationsUtils.scheduleNotification(app, 40 * 60_000, 350, user.getUid());
        idle(41 * 60_000L);
        assertNull(notifications().getNotification(350));
    }

    /** A failing patch opens the error dialog; a crash posts the app-destroyed notice when switched on, then ends in the platform's handler. */
    @Test
    public void deviceFailureDialogAndAppDestroyedNotice() {
        Throwable[] platform = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Records what reaches the handler that was default before the app installs its own in
        // onCreate; a one-element array lets the lambda write the result.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> platform[0] = error);
        try {
            app.onCreate();
            StandInThermometer thermometer = pairedThermometer();
            // Thirty 99 °C readings open no dialog; the 31st posts id 362 and opens the device
            // failure dialog.
            for (int i = 0; i < 30; i++) measure(thermometer, 99.0f);
            assertNull(ShadowDialog.getLatestDialog());
            measure(thermometer, 99.0f);
            assertNotNull(notifications().getNotification(362));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.device_fail_text), text(dialog.findViewById(android.R.id.message)));
            assertEquals(View.GONE, home(R.id.textViewBubbleAvatar).getVisibility());
            dialog.dismiss();

            RuntimeException crash = new RuntimeException("crash");
            // Calls the app's installed handler directly. The crash must be passed on to the
            // earlier handler while the app-destroyed switch is off, and nothing posts under 355.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, platform[0]);
            assertNull(notifications().getNotification(355));
            click(R.id.textViewMenuAlerts);
            view(R.id.switchAppTurnedOff).performClick();
            save();
            // With the switch saved on, the same crash also posts id 355.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertNotNull(notifications().getNotification(355));
        } finally {
            // Restores the earlier handler even when an assertion fails, so later tests are not
            // left with this one.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
