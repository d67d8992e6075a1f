/*
 * Checks the temperature-correctness rule in CheckCorrectTemp against readings stored through the
 * app's ReadingDao. Readings are timed as offsets before the fixed NOW and stored for a user. The
 * fast-change check and markCorrect both get NOW and the dao. mark runs them in order: the
 * fast-change verdict is stored on the reading first, so markCorrect judges a reading that already
 * carries it.
 */
package com.zennetor.thermeeno;

import static com.zennetor.thermeeno.helpers.CheckCorrectTemp.*;
import static org.junit.Assert.assertEquals;

import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.dao.ReadingDao;
import com.zennetor.thermeeno.db.AppDatabase;

import org.junit.Test;

/** The correctness rule against the app's own database (no screen needed). */
public class CheckCorrectTempTest extends AppTest {

    /**
     * NOW is in seconds and fixed, so stored times are NOW minus an offset and never depend on the
     * clock.
     */
    private static final long USER = 1, NOW = 1_800_000_000L;

    private ReadingDao dao() {
        return AppDatabase.getDatabase(app).readingDao();
    }

    private void store(long user, long secondsBefore, float temperature) {
        Reading reading = new Reading();
        reading.setUserId(user);
        reading.setReadTimeStamp(NOW - secondsBefore);
        reading.setTemperatureMain(temperature);
        reading.setTemperatureAux(temperature);
        dao().insert(reading);
    }

    private int fastChange(float temperature) {
        return fastChange(USER, temperature);
    }

    private int fastChange(long user, float temperature) {
        return isDescreaseOrIncreaseAgainst(user, NOW, temperature, dao());
    }

    /**
     * The reading built here has no user set; the user reaches markCorrect only through the USER
     * argument.
     */
    private int mark(float temperature) {
        Reading reading = new Reading();
        reading.setReadTimeStamp(NOW);
        reading.setTemperatureMain(temperature);
        reading.setFastDecreaseIncrease(fastChange(temperature));
        return markCorrect(USER, reading, dao());
    }

    @Test
    public void offBodyAndBrokenSensorEdges() {
        // The edges are inclusive at 30 (off body) and exclusive above 98.75 (broken): 30.01 and
        // 98.75 both pass, while 30 and 98.76 do not.
        assertEquals(NOT_CORRECT_OFF_BODY, mark(30f));
        assertEquals(CORRECT, mark(30.01f));
        assertEquals(CORRECT, mark(98.75f));
        assertEquals(NOT_CORRECT_DEVICE_BROKEN, mark(98.76f));
    }

    @Test
    public void fastChangeIsJudgedAgainstTheUsersRecentReadings() {
        // With 36 stored 60 seconds before, 37 (a rise of 1.0) passes, but 37.1 rises and 34.9
        // falls by 1.1 and count as fast; markCorrect then rejects the 37.1 reading.
        store(USER, 60, 36f);
        assertEquals(NO_FAST_CHANGE, fastChange(37f));
        assertEquals(FAST_INCREASE, fastChange(37.1f));
        assertEquals(FAST_DECREASE, fastChange(34.9f));
        assertEquals(NOT_CORRECT_FAST_CHANGE, mark(37.1f));

        store(3, 10, 36.5f); // less than a minute before still counts as a minute
        // The same 1.0 rise passes and 1.1 trips for user 3, whose reading is only 10 seconds old.
        assertEquals(NO_FAST_CHANGE, fastChange(3, 37.5f));
        assertEquals(FAST_INCREASE, fastChange(3, 37.6f));
    }

    @Test
    public void onlyTheUsersReadingsWithinTheWindowCount() {
        // None of these four counts: a reading one second past the window, one taken at NOW
        // itself, one from user 2, and a 99 reading, which would otherwise show a 62-degree fall.
        store(USER, FAST_CHANGE_WINDOW_SECONDS + 1, 25f);
        store(USER, 0, 25f);
        store(2, 60, 25f);
        store(USER, 60, 99f);
        assertEquals(NO_FAST_CHANGE, fastChange(37f));
        // A reading exactly FAST_CHANGE_WINDOW_SECONDS old is inside the window, so 25 to 37
        // becomes a fast increase.
        store(USER, FAST_CHANGE_WINDOW_SECONDS, 25f);
        assertEquals(FAST_INCREASE, fastChange(37f));
    }
}
