/*
 * Classifies a temperature reading in two steps: isDescreaseOrIncreaseAgainst compares it with the
 * user's recent readings from ReadingDao and gives a fast-change direction, which the caller
 * stores on the reading; markCorrect then checks the broken-device and off-body limits and that
 * direction. The constants are the thresholds and the codes both methods return.
 */
package com.zennetor.thermeeno.helpers;

import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.dao.ReadingDao;

/**
 * Decides whether a measurement counts as a valid body temperature (°C, timestamps in seconds).
 */
public class CheckCorrectTemp {

    public static final float PATCH_OFF_BODY_TEMP = 30f;
    public static final float DEVICE_BROKEN_TEMP = 98.76f;
    /**
     * A body does not warm or cool faster than this; a faster change means the patch is being put
     * on, taken off or is settling.
     */
    public static final float MAX_CHANGE_PER_MINUTE = 1f;
    /**
     * Five minutes, in seconds.
     */
    public static final long FAST_CHANGE_WINDOW_SECONDS = 5 * 60;

    public static final int NO_FAST_CHANGE = 0;
    public static final int FAST_INCREASE = 1;
    public static final int FAST_DECREASE = -1;

    public static final int CORRECT = 1;
    public static final int NOT_CORRECT_OFF_BODY = -1;
    public static final int NOT_CORRECT_DEVICE_BROKEN = -2;
    public static final int NOT_CORRECT_FAST_CHANGE = -3;

    /**
     * Compares the temperature with each of the user's readings in the window before readTimeStamp,
     * at least one minute apart for the rate, and returns the direction of the steepest change when
     * it exceeds MAX_CHANGE_PER_MINUTE.
     */
    public static int isDescreaseOrIncreaseAgainst(long userId, long readTimeStamp, float temperature, ReadingDao dao) {
        // Starting at 0 makes an empty window, or one with only skipped readings, give
        // NO_FAST_CHANGE.
        float steepestRate = 0;
        for (Reading previous : dao.getForUserBetweenOptimized(userId, readTimeStamp - FAST_CHANGE_WINDOW_SECONDS, readTimeStamp)) {
            // Readings at or above DEVICE_BROKEN_TEMP are left out of the rate.
            if (previous.getTemperature() >= DEVICE_BROKEN_TEMP) {
                continue;
            }
            // The gap counts as at least one minute: 36.0 thirty seconds earlier and 37.5 now give
            // 1.5 per minute, a fast increase; 36.0 four minutes earlier and 38.0 now give 0.5, no
            // fast change.
            float minutes = Math.max(1f, (readTimeStamp - previous.getReadTimeStamp()) / 60f);
            float rate = (temperature - previous.getTemperature()) / minutes;
            // Keeps the signed rate with the largest magnitude; on a tie the first one found wins.
            if (Math.abs(rate) > Math.abs(steepestRate)) {
                steepestRate = rate;
            }
        }

        // Strictly greater: a rate of exactly 1 per minute is not fast.
        if (steepestRate > MAX_CHANGE_PER_MINUTE) {
            return FAST_INCREASE;
        } else if (steepestRate < -MAX_CHANGE_PER_MINUTE) {
            return FAST_DECREASE;
        }
        return NO_FAST_CHANGE;
    }

    /**
     * Needs the reading's fastDecreaseIncrease set first. Returns CORRECT, or a negative reason.
     */
    public static int markCorrect(long userId, Reading reading, ReadingDao dao) {
        float temperature = reading.getTemperature();
        // Broken-device is checked first, then off-body, so the fast-change flag only decides for
        // temperatures between the two limits.
        if (temperature >= DEVICE_BROKEN_TEMP) {
            return NOT_CORRECT_DEVICE_BROKEN;
        } else if (temperature <= PATCH_OFF_BODY_TEMP) {
            return NOT_CORRECT_OFF_BODY;
        } else if (reading.getFastDecreaseIncrease() != NO_FAST_CHANGE) {
            return NOT_CORRECT_FAST_CHANGE;
        }
        return CORRECT;
    }
}
