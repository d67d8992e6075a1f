/*
 * Implements LogsDao on a RoomDatabase. Three adapters built in the constructor bind a UserLog's
 * columns by position for insert, update and delete. Each write runs in its own transaction, so
 * insertAll stores either all of its entries or none. getAll binds the user id, reads each row
 * into a fresh UserLog, and converts createDate back through AppDatabase.Converters, mirroring the
 * conversion used when binding.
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

import com.zennetor.thermeeno.classes.UserLog;
import com.zennetor.thermeeno.db.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class LogsDao_Impl implements LogsDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<UserLog> __insertionAdapterOfUserLog;

  private final EntityDeletionOrUpdateAdapter<UserLog> __deletionAdapterOfUserLog;

  private final EntityDeletionOrUpdateAdapter<UserLog> __updateAdapterOfUserLog;

  public LogsDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfUserLog = new EntityInsertionAdapter<UserLog>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns uid 0 into NULL, which lets SQLite pick the next key. A UserLog with
        // uid 0 gets a fresh id, while uid 12 is inserted as 12 and aborts with an exception if
        // that key already exists.
        return "INSERT OR ABORT INTO `UserLog` (`uid`,`userId`,`text`,`symptoms`,`file`,`createDate`,`temperature`,`userTemperature`,`fromNotif`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLog value) {
        // uid is bound as a plain integer even when it is 0; the nullif in the SQL does the
        // mapping, not this code.
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getUserId());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getSymptoms() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSymptoms());
        }
        if (value.getFile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFile());
        }
        // createDate goes through the converter; a null result binds NULL instead of a number.
        final Long _tmp;
        _tmp = AppDatabase.Converters.dateToTimestamp(value.getCreateDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        // Float temperatures widen to double without loss: 36.6f is stored as 36.599998474121094,
        // and getFloat narrows it back to exactly 36.6f.
        stmt.bindDouble(7, value.getTemperature());
        stmt.bindDouble(8, value.getUserTemperature());
        final int _tmp_1;
        // SQLite has no boolean type, so fromNotif is stored as 1 or 0.
        _tmp_1 = value.isFromNotif() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // Delete matches only by uid: the other fields of the passed entry are ignored, and a uid with
    // no stored row deletes nothing.
    this.__deletionAdapterOfUserLog = new EntityDeletionOrUpdateAdapter<UserLog>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserLog` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLog value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    // Binds the same nine columns in the same order as the insert adapter, but uid is bound as is,
    // with no nullif, so an entry must carry its stored uid to be updated.
    this.__updateAdapterOfUserLog = new EntityDeletionOrUpdateAdapter<UserLog>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserLog` SET `uid` = ?,`userId` = ?,`text` = ?,`symptoms` = ?,`file` = ?,`createDate` = ?,`temperature` = ?,`userTemperature` = ?,`fromNotif` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLog value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getUserId());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getSymptoms() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSymptoms());
        }
        if (value.getFile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFile());
        }
        final Long _tmp;
        _tmp = AppDatabase.Converters.dateToTimestamp(value.getCreateDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        stmt.bindDouble(7, value.getTemperature());
        stmt.bindDouble(8, value.getUserTemperature());
        final int _tmp_1;
        _tmp_1 = value.isFromNotif() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // Index 10 is the WHERE key and repeats the uid from index 1, so an update rewrites the
        // key onto itself and never moves an entry to a new uid.
        stmt.bindLong(10, value.getUid());
      }
    };
  }

  @Override
  public void insertAll(final UserLog... logs) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Runs the prepared statement once per entry; an exception on any entry skips
      // setTransactionSuccessful, so endTransaction also rolls back the entries inserted before
      // it.
      this.__insertionAdapterOfUserLog.insert(logs);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final UserLog log) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is not passed back to the caller.
      this.__deletionAdapterOfUserLog.handle(log);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final UserLog log) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // An entry whose uid has no stored row changes nothing and raises no error.
      this.__updateAdapterOfUserLog.handle(log);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<UserLog> getAll(final long userId) {
    // DESC compares the stored numbers, so the newest entries come first; rows with a NULL
    // createDate come last, because SQLite sorts NULL below any number.
    final String _sql = "SELECT * FROM UserLog WHERE userId = ? ORDER BY createDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId is a primitive long, so there is no NULL branch here.
    _statement.bindLong(_argIndex, userId);
    this.db.assertNotSuspendingTransaction();
    // No in-memory copy of the cursor and no cancellation signal; the rows are read once, in the
    // loop below.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfSymptoms = CursorUtil.getColumnIndexOrThrow(_cursor, "symptoms");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
      final int _cursorIndexOfUserTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "userTemperature");
      final int _cursorIndexOfFromNotif = CursorUtil.getColumnIndexOrThrow(_cursor, "fromNotif");
      // getCount sizes the list up front; an unknown user yields an empty list, never null.
      final List<UserLog> _result = new ArrayList<UserLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserLog _item;
        _item = new UserLog();
        final int _tmpUid;
        // uid, userId and the two temperatures are read without null checks, so a NULL in any of
        // these columns comes back as 0.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpText;
        if (_cursor.isNull(_cursorIndexOfText)) {
          _tmpText = null;
        } else {
          _tmpText = _cursor.getString(_cursorIndexOfText);
        }
        _item.setText(_tmpText);
        final String _tmpSymptoms;
        if (_cursor.isNull(_cursorIndexOfSymptoms)) {
          _tmpSymptoms = null;
        } else {
          _tmpSymptoms = _cursor.getString(_cursorIndexOfSymptoms);
        }
        _item.setSymptoms(_tmpSymptoms);
        final String _tmpFile;
        if (_cursor.isNull(_cursorIndexOfFile)) {
          _tmpFile = null;
        } else {
          _tmpFile = _cursor.getString(_cursorIndexOfFile);
        }
        _item.setFile(_tmpFile);
        final Date _tmpCreateDate;
        // createDate is read as a nullable Long and handed to the converter, the reverse of the
        // binding step in the adapters.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
        }
        _tmpCreateDate = AppDatabase.Converters.fromTimestamp(_tmp);
        _item.setCreateDate(_tmpCreateDate);
        final float _tmpTemperature;
        _tmpTemperature = _cursor.getFloat(_cursorIndexOfTemperature);
        _item.setTemperature(_tmpTemperature);
        final float _tmpUserTemperature;
        _tmpUserTemperature = _cursor.getFloat(_cursorIndexOfUserTemperature);
        _item.setUserTemperature(_tmpUserTemperature);
        final boolean _tmpFromNotif;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFromNotif);
        // Any nonzero stored value reads as true, which matches the 1 or 0 written by the
        // adapters.
        _tmpFromNotif = _tmp_1 != 0;
        _item.setFromNotif(_tmpFromNotif);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
