/*
 * Builds and posts the app's system notifications on one channel, which createChannel must have
 * made first. Alerts about a user go through alert, which posts the notification, writes a UserLog
 * row and posts a Status on the EventBus, in that order. Two static maps keyed by user id hold
 * state between calls: alarmPlayers holds at most one looping alarm per user until
 * disableAlarmSound, and scheduledChecks holds at most one pending signal-loss check per user.
 * Each alert kind uses a fixed notification id, so a newer alert of a kind replaces the earlier
 * one on screen, whichever user it concerns.
 */
package com.zennetor.thermeeno.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;

import com.zennetor.thermeeno.MainActivity;
import com.zennetor.thermeeno.R;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.Status;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.db.AppDatabase;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Android notifications for the app's alerts. An alert about a user also becomes a log entry and
 * a Status 9 (value = notification id, text = message) for the home page.
 */
public class NotificationsUtils {

    /**
     * Every notification built in notify uses this channel id.
     */
    public static final String CHANNEL_ID = "ThermAid";

    private static final int FEVER_NOTIFICATION_ID = 351;
    private static final int HYPOTHERMIA_NOTIFICATION_ID = 352;
    private static final int NOT_CORRECT_TEMP_NOTIFICATION_ID = 353;
    private static final int UNPAIR_DEVICE_NOTIFICATION_ID = 354;
    private static final int APP_DESTROY_NOTIFICATION_ID = 355;
    private static final int DEVICE_FAIL_NOTIFICATION_ID = 362;

    /**
     * Holds the playing alarm for each user id. Every access is synchronized on the map itself.
     */
    private static final Map<Long, MediaPlayer> alarmPlayers = new HashMap<>();

    /**
     * Checks are posted to the main looper, so their run methods, including the database queries,
     * execute on the main thread.
     */
    private static final Handler scheduleHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the Runnable last posted for each user, so that a new schedule can cancel the old one.
     */
    private static final Map<Long, Runnable> scheduledChecks = new HashMap<>();

    public static void createChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /**
     * Fever when high, hypothermia otherwise. The alarm sound plays when withAlarm is set and the
     * user's alert has its alarm on; it loops until disableAlarmSound.
     */
    public static void showFeverNotif(Context context, Reading reading, User user, boolean high,
                                      boolean withAlarm) {
        // The temperature text is in the user's chosen unit, matching the chart labels.
        String temperature = reading.getTemperatureFormated(
                PreferencesManager.getInstance(context).getString("fahrenheit", "\u00b0C"), true);
        boolean alarm;
        if (high) {
            alert(context, reading, user, FEVER_NOTIFICATION_ID, R.string.notif_fever_title,
                    context.getString(R.string.notif_fever_text, user.getName(), temperature));
            alarm = user.getFeverAlert().isAlarm();
        } else {
            alert(context, reading, user, HYPOTHERMIA_NOTIFICATION_ID, R.string.notif_hypothermia_title,
                    context.getString(R.string.notif_hypothermia_text, user.getName(), temperature));
            alarm = user.getHypothermiaAlert().isAlarm();
        }
        // Both must hold: the caller asks for sound, and the user's alert of this kind has its
        // alarm enabled.
        if (withAlarm && alarm) {
            playAlarmSound(user.getUid(), context);
        }
    }

    public static void disableAlarmSound(long userId, Context context) {
        MediaPlayer player;
        // The player is taken out under the lock but stopped outside it, so other callers are not
        // held up while it stops. When no player is stored, nothing happens.
        synchronized (alarmPlayers) {
            player = alarmPlayers.remove(userId);
        }
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    public static void showNotCorrectTemp(Context context, Reading reading, User user) {
        // When the user has this alarm off, there is no notification, no log row and no Status.
        if (user.isAlarmCorrectTempLoss()) {
            alert(context, reading, user, NOT_CORRECT_TEMP_NOTIFICATION_ID, R.string.notif_not_correct_temp_title,
                    context.getString(R.string.notif_not_correct_temp_text, user.getName()));
        }
    }

    /**
     * The home page opens the device error dialog for this notification's id (362).
     */
    public static void showDeviceFailNotif(Context context, Reading reading, User user) {
        alert(context, reading, user, DEVICE_FAIL_NOTIFICATION_ID, R.string.device_fail_title,
                context.getString(R.string.device_fail_text));
    }

    /**
     * Replaces the user's pending check. After the delay the notice is shown if the user has no
     * reading from within the delay and has the signal loss alarm on.
     */
    public static void scheduleNotification(final Context context, final int delay,
                                            final int notificationId, final long userId) {
        Runnable check = new Runnable() {
            @Override
            public void run() {
                // The check removes itself first, so the map never keeps a Runnable that has
                // already run.
                synchronized (scheduledChecks) {
                    scheduledChecks.remove(userId);
                }
                AppDatabase db = AppDatabase.getDatabase(context);
                User user = db.userDao().getById(userId);
                // A user deleted in the meantime, or one whose signal-loss alarm is off, gets no
                // notice.
                if (user == null || !user.isAlarmSignalLoss()) {
                    return;
                }
                // The delay is in milliseconds, as for postDelayed, and the result is an epoch
                // second. For example, a delay of 60000 asks for readings from the last 60
                // seconds.
                long from = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - delay);
                if (db.readingDao().getAllForUserFrom(userId, from).isEmpty()) {
                    // No reading is passed, so the log row has no temperature.
                    alert(context, null, user, notificationId, R.string.notif_lost_signal_title,
                            context.getString(R.string.notif_lost_signal_text, user.getName()));
                }
            }
        };
        synchronized (scheduledChecks) {
            // put returns the check it replaces. Removing that check cancels it only if it has not
            // started yet.
            Runnable previous = scheduledChecks.put(userId, check);
            if (previous != null) {
                scheduleHandler.removeCallbacks(previous);
            }
        }
        scheduleHandler.postDelayed(check, delay);
    }

    /**
     * A scanned thermometer belongs to another user.
     */
    public static void showUnpairDeviceNotif(Context context, Reading reading, User user) {
        notify(context, UNPAIR_DEVICE_NOTIFICATION_ID, context.getString(R.string.notif_unpair_device_title),
                context.getString(R.string.notif_unpair_device_text));
    }

    /**
     * Shown when the app ends on an error, if any user has the app-turned-off alarm on.
     */
    public static void createAppDestroyNotification(Context context, User user) {
        // One notification is shown however many users have the alarm on. The loop stops at the
        // first such user.
        for (User u : AppDatabase.getDatabase(context).userDao().getAll()) {
            if (u.isAlarmAppTurnedOff()) {
                notify(context, APP_DESTROY_NOTIFICATION_ID, context.getString(R.string.notif_app_destroyed_title),
                        context.getString(R.string.notif_app_destroyed_text));
                return;
            }
        }
    }

    /**
     * Requires a non-null user, because the log row and the Status both use its uid.
     */
    private static void alert(Context context, Reading reading, User user, int notificationId,
                              int titleResId, String message) {
        notify(context, notificationId, context.getString(titleResId), message);

        UserLog log = new UserLog();
        log.setUserId(user.getUid());
        log.setCreateDate(new Date());
        log.setText(message);
        if (reading != null) {
            log.setTemperature(reading.getTemperature());
        }
        log.setFromNotif(true);
        AppDatabase.getDatabase(context).logDao().insertAll(log);

        // Per the class comment, the home page shows Status 9 using the notification id as its
        // value and the message as its text.
        Status status = new Status(9, user.getUid());
        status.setValue(notificationId);
        status.setText(message);
        EventBus.getDefault().post(status);
    }

    private static void notify(Context context, int notificationId, String title, String text) {
        // Tapping any of these notifications opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), 0);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // A second notify with the same id replaces the notification already shown instead of
        // adding another.
        context.getSystemService(NotificationManager.class).notify(notificationId, notification);
    }

    private static void playAlarmSound(long userId, Context context) {
        // Any alarm already playing for this user is stopped first, so there is never more than
        // one per user.
        disableAlarmSound(userId, context);
        // create returns null when the sound cannot be prepared. In that case nothing plays and
        // nothing is stored.
        MediaPlayer player = MediaPlayer.create(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (player != null) {
            player.setLooping(true);
            player.start();
            synchronized (alarmPlayers) {
                alarmPlayers.put(userId, player);
            }
        }
    }
}
