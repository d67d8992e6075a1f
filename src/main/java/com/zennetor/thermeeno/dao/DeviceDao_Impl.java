/*
 * Implements DeviceDao on a RoomDatabase. The constructor prepares one insert adapter and one
 * update adapter, each binding a Device's four columns by position. Each write method wraps its
 * adapter call in a transaction. Each read fills a pooled query, walks the cursor, and then closes
 * the cursor and releases the statement on every path. The column order in each SQL string must
 * match the bind indexes.
 */
package com.zennetor.thermeeno.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zennetor.thermeeno.classes.Device;

import java.util.Collections;
import java.util.List;

public final class DeviceDao_Impl implements DeviceDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

  public DeviceDao_Impl(RoomDatabase db) {
    this.db = db;
    // OR ABORT: a constraint violation such as a duplicate key throws and leaves the table
    // unchanged.
    this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Device` (`id`,`deviceName`,`userId`,`rssi`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        // Null strings go through bindNull; only non-null values reach bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getRssi());
      }
    };
    // Binds the same four values as the insert, then the current id again at index 5 for WHERE.
    // The row is therefore found by the id the object holds, and that id is written back onto
    // itself. A null id matches no row, since id = NULL is never true.
    this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Device` SET `id` = ?,`deviceName` = ?,`userId` = ?,`rssi` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getRssi());
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final Device device) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      this.__insertionAdapterOfDevice.insert(device);
      // Reached only if the insert did not throw; endTransaction in finally commits when this flag
      // is set and rolls back otherwise.
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final Device device) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The changed-row count returned by handle is dropped, so updating a device that has no
      // stored row does nothing and reports nothing.
      this.__updateAdapterOfDevice.handle(device);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public Device getDeviceById(final String deviceId) {
    final String _sql = "SELECT * FROM Device WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null deviceId binds NULL, which matches no row, so the result is null.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    this.db.assertNotSuspendingTransaction();
    // false means the cursor is used as is, not first copied into memory; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
      final Device _result;
      // Reads only the first row; with no match the method returns null, which callers must
      // handle.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
        final long _tmpUserId;
        // userId and rssi are read without null checks, so a NULL in either column comes back as
        // 0.
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpRssi;
        _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        _result.setRssi(_tmpRssi);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the cursor is closed and the statement goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getDeviceCount() {
    final String _sql = "SELECT COUNT(*) FROM Device";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row, so the 0 branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
