/*
 * Concrete Room database: it builds the SQLite open helper whose delegate creates, drops and opens
 * the four tables, sets up change tracking over them, and lazily creates one instance of each DAO.
 * The helper runs the delegate callbacks when it first opens the file. onOpen stores the
 * connection and starts the invalidation tracker before user callbacks run. clearAllTables empties
 * every table in one transaction and then compacts the file.
 */
package com.zennetor.thermeeno.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zennetor.thermeeno.dao.UserDao;
import com.zennetor.thermeeno.dao.UserDao_Impl;
import com.zennetor.thermeeno.dao.ReadingDao;
import com.zennetor.thermeeno.dao.ReadingDao_Impl;
import com.zennetor.thermeeno.dao.LogsDao;
import com.zennetor.thermeeno.dao.LogsDao_Impl;
import com.zennetor.thermeeno.dao.DeviceDao;
import com.zennetor.thermeeno.dao.DeviceDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile and filled at most once under the database lock, so all callers
  // share one DAO per database.
  private volatile UserDao _userDao;

  private volatile ReadingDao _readingDao;

  private volatile LogsDao _logsDao;

  private volatile DeviceDao _deviceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate for schema version 1. The two trailing strings are identity hashes that Room
    // compares with the stored one to decide whether the file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only uid, gender, birthDate, state and the three camel-case alarm flags are NOT NULL;
        // every fever and hypo field may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `avatar` TEXT, `gender` INTEGER NOT NULL, `birthDate` INTEGER NOT NULL, `deviceId` TEXT, `state` INTEGER NOT NULL, `alarmSignalLoss` INTEGER NOT NULL, `alarmCorrectTemp` INTEGER NOT NULL, `alarmAppTurned` INTEGER NOT NULL, `alarm_fever` INTEGER, `notification_fever` INTEGER, `temperature_fever` REAL, `alarm_hypo` INTEGER, `notification_hypo` INTEGER, `temperature_hypo` REAL)");
        // Here uid itself may be null, and only characteristicType and isOld are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Reading` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `deviceId` TEXT, `userId` INTEGER, `temperatureMain` REAL, `temperatureAux` REAL, `raw` TEXT, `rssi` INTEGER, `readTimeStamp` INTEGER, `saveTimestamp` INTEGER, `isCorrect` INTEGER, `correctType` INTEGER, `fastDecreaseIncrease` INTEGER, `characteristicType` INTEGER NOT NULL, `isOld` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserLog` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `text` TEXT, `symptoms` TEXT, `file` TEXT, `createDate` INTEGER, `temperature` REAL NOT NULL, `userTemperature` REAL NOT NULL, `fromNotif` INTEGER NOT NULL)");
        // Device rows are keyed by their text id, not by an autoincrement number.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` TEXT NOT NULL, `deviceName` TEXT, `userId` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master row records the schema identity hash that later opens compare with, and
        // INSERT OR REPLACE keeps it to one row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0c12c6f416f7ed6ac11c5a183cdd31a1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `Reading`");
        _db.execSQL("DROP TABLE IF EXISTS `UserLog`");
        _db.execSQL("DROP TABLE IF EXISTS `Device`");
        // After the drops, each registered callback is told that a destructive migration took
        // place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection and starts change tracking on it before any user callback
        // sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every existing schema is reported valid, so opening never fails here on a column
        // mismatch.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0c12c6f416f7ed6ac11c5a183cdd31a1", "223d67d20a94aec2fbb85e82941218e7");
    // The platform helper receives the configured file name and the callback above, so creating
    // and opening the tables both go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks the four table names with no shadow or view tables, so observers of a table are
    // notified when it changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","Reading","UserLog","Device");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though getDatabase allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all, so a failure leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `Reading`");
      _db.execSQL("DELETE FROM `UserLog`");
      _db.execSQL("DELETE FROM `Device`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Sits in finally so it runs even after a failed delete; the full checkpoint writes logged
      // pages back into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadingDao.class, ReadingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogsDao.class, LogsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserDao userDao() {
    // Fast path without the lock once the DAO exists; the locked block creates it at most once.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public ReadingDao readingDao() {
    if (_readingDao != null) {
      return _readingDao;
    } else {
      synchronized(this) {
        if(_readingDao == null) {
          _readingDao = new ReadingDao_Impl(this);
        }
        return _readingDao;
      }
    }
  }

  @Override
  public LogsDao logDao() {
    if (_logsDao != null) {
      return _logsDao;
    } else {
      synchronized(this) {
        if(_logsDao == null) {
          _logsDao = new LogsDao_Impl(this);
        }
        return _logsDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }
}
