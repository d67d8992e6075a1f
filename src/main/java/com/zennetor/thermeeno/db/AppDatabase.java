/*
 * Builds the single Room database over the User, Reading, UserLog and Device entities and hands
 * out one DAO for each. Dates pass through the nested converters and are stored as epoch
 * milliseconds in INTEGER columns.
 */
package com.zennetor.thermeeno.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import com.zennetor.thermeeno.classes.Device;
import com.zennetor.thermeeno.classes.Reading;
import com.zennetor.thermeeno.classes.User;
import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.dao.DeviceDao;
import com.zennetor.thermeeno.dao.LogsDao;
import com.zennetor.thermeeno.dao.ReadingDao;
import com.zennetor.thermeeno.dao.UserDao;

import java.util.Date;

/**
 * The app's Room database, one per process; queries may run on the main thread.
 */
@Database(entities = {User.class, Reading.class, UserLog.class, Device.class}, version = 1, exportSchema = false)
@TypeConverters({AppDatabase.Converters.class})
public abstract class AppDatabase extends RoomDatabase {
    // Volatile, so a thread that skips the lock in getDatabase still sees a fully built instance.
    private static volatile AppDatabase INSTANCE;

    public abstract UserDao userDao();

    public abstract ReadingDao readingDao();

    public abstract LogsDao logDao();

    public abstract DeviceDao deviceDao();

    public static AppDatabase getDatabase(Context context) {
        // Double-checked locking: the outer test avoids the lock once the database is built, and
        // the inner test stops two racing threads from each building one.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // The application context is kept rather than the caller's, so the singleton
                    // never holds on to an activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "thermeeno_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public static class Converters {
        @TypeConverter
        public static Date fromTimestamp(Long value) {
            // Null passes through in both directions; otherwise, for example, 1000L becomes the
            // Date one second after the epoch and converts back to 1000L.
            return value == null ? null : new Date(value);
        }

        @TypeConverter
        public static Long dateToTimestamp(Date date) {
            return date == null ? null : date.getTime();
        }
    }
}
