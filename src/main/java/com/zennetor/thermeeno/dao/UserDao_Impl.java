/*
 * Stores and loads User records in the `User` SQLite table through Room, with the FeverAlert and
 * HypothermiaAlert objects each flattened into three columns of the same row. The constructor
 * builds three statement adapters once, for insert, delete-by-uid and full-row update. Each write
 * method runs one adapter call inside its own transaction, which commits only if that call returns
 * without throwing. The read methods bind their arguments into a pooled RoomSQLiteQuery, run it
 * through DBUtil, find column indexes by name, and copy rows into new User objects. Each read
 * closes its cursor and releases its query in a finally block, so no cursor outlives the call.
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

import com.zennetor.thermeeno.classes.FeverAlert;
import com.zennetor.thermeeno.classes.HypothermiaAlert;
import com.zennetor.thermeeno.classes.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The implementation for {@link UserDao}
 **/
public final class UserDao_Impl implements UserDao {
  /**
   * Database shared by the three adapters and every query method; it supplies the transactions
   * used by the writes and the cursors used by the reads.
   */
  private final RoomDatabase db;

  /**
   * Adapter that builds its INSERT statement from createQuery and fills it from a User through
   * bind; insert uses it to add one row and return its id.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Adapter whose statement matches rows by uid alone, so only the key of the User passed to
   * delete matters.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  /**
   * Adapter that rewrites all sixteen columns of the row whose uid matches the given User's uid.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * Only builds the adapter objects around db; no SQL runs until one of the DAO methods is called.
   */
  public UserDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a fresh User with uid 0 leaves the key to
        // the column's own assignment, while a uid such as 7 is stored as 7. OR ABORT makes a
        // constraint clash, such as an existing uid, fail the statement and throw.
        return "INSERT OR ABORT INTO `User` (`uid`,`name`,`avatar`,`gender`,`birthDate`,`deviceId`,`state`,`alarmSignalLoss`,`alarmCorrectTemp`,`alarmAppTurned`,`alarm_fever`,`notification_fever`,`temperature_fever`,`alarm_hypo`,`notification_hypo`,`temperature_hypo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        // A null name is written as SQL NULL instead of being handed to bindString, and the read
        // methods turn that NULL back into a null name; avatar and deviceId follow the same rule.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        stmt.bindLong(4, value.getGender());
        // birthDate is read as a public long field, not through a getter, and is read back into
        // that field directly.
        stmt.bindLong(5, value.birthDate);
        if (value.getDeviceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceId());
        }
        stmt.bindLong(7, value.getState());
        // Booleans have no SQLite type, so each flag is stored as 1 for true and 0 for false; the
        // read methods map any nonzero value back to true.
        final int _tmp;
        _tmp = value.isAlarmSignalLoss() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlarmCorrectTempLoss() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAlarmAppTurnedOff() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // A non-null fever alert fills columns 11 to 13; a null one writes NULL into all three.
        // The read methods rebuild a null alert only when all three are NULL, so a null alert
        // survives a save and load.
        final FeverAlert _tmpFeverAlert = value.feverAlert;
        if (_tmpFeverAlert != null) {
          final int _tmp_3;
          _tmp_3 = _tmpFeverAlert.isAlarm() ? 1 : 0;
          stmt.bindLong(11, _tmp_3);
          final int _tmp_4;
          _tmp_4 = _tmpFeverAlert.isNotification() ? 1 : 0;
          stmt.bindLong(12, _tmp_4);
          // The temperature is bound as a double, while the read methods fetch it with getFloat,
          // so a stored 38.5 comes back as 38.5f.
          stmt.bindDouble(13, _tmpFeverAlert.getTemperature());
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // Same three-column scheme as the fever alert, using columns 14 to 16.
        final HypothermiaAlert _tmpHypothermiaAlert = value.hypothermiaAlert;
        if (_tmpHypothermiaAlert != null) {
          final int _tmp_5;
          _tmp_5 = _tmpHypothermiaAlert.isAlarm() ? 1 : 0;
          stmt.bindLong(14, _tmp_5);
          final int _tmp_6;
          _tmp_6 = _tmpHypothermiaAlert.isNotification() ? 1 : 0;
          stmt.bindLong(15, _tmp_6);
          stmt.bindDouble(16, _tmpHypothermiaAlert.getTemperature());
        } else {
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so the User's other fields may differ from what is stored
        // and the matching row is still removed.
        return "DELETE FROM `User` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // The uid is the single placeholder of the DELETE statement.
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(db) {
      @Override
      public String createQuery() {
        // The SET list includes uid itself, but the WHERE clause is bound to the same uid, so the
        // key value is rewritten unchanged. OR ABORT makes a constraint failure throw instead of
        // leaving part of the change.
        return "UPDATE OR ABORT `User` SET `uid` = ?,`name` = ?,`avatar` = ?,`gender` = ?,`birthDate` = ?,`deviceId` = ?,`state` = ?,`alarmSignalLoss` = ?,`alarmCorrectTemp` = ?,`alarmAppTurned` = ?,`alarm_fever` = ?,`notification_fever` = ?,`temperature_fever` = ?,`alarm_hypo` = ?,`notification_hypo` = ?,`temperature_hypo` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Indexes 1 to 16 repeat the insert binding exactly, including the NULL handling for
        // strings and absent alerts; index 17 belongs to the WHERE clause.
        stmt.bindLong(1, value.getUid());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        stmt.bindLong(4, value.getGender());
        stmt.bindLong(5, value.birthDate);
        if (value.getDeviceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceId());
        }
        stmt.bindLong(7, value.getState());
        final int _tmp;
        _tmp = value.isAlarmSignalLoss() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAlarmCorrectTempLoss() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAlarmAppTurnedOff() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final FeverAlert _tmpFeverAlert = value.feverAlert;
        if (_tmpFeverAlert != null) {
          final int _tmp_3;
          _tmp_3 = _tmpFeverAlert.isAlarm() ? 1 : 0;
          stmt.bindLong(11, _tmp_3);
          final int _tmp_4;
          _tmp_4 = _tmpFeverAlert.isNotification() ? 1 : 0;
          stmt.bindLong(12, _tmp_4);
          stmt.bindDouble(13, _tmpFeverAlert.getTemperature());
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        final HypothermiaAlert _tmpHypothermiaAlert = value.hypothermiaAlert;
        if (_tmpHypothermiaAlert != null) {
          final int _tmp_5;
          _tmp_5 = _tmpHypothermiaAlert.isAlarm() ? 1 : 0;
          stmt.bindLong(14, _tmp_5);
          final int _tmp_6;
          _tmp_6 = _tmpHypothermiaAlert.isNotification() ? 1 : 0;
          stmt.bindLong(15, _tmp_6);
          stmt.bindDouble(16, _tmpHypothermiaAlert.getTemperature());
        } else {
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // The WHERE uid comes from the same getter as index 1, so the statement can only target
        // the row that already has this key.
        stmt.bindLong(17, value.getUid());
      }
    };
  }

  @Override
  public long insert(final User users) {
    // The write runs in its own transaction: setTransactionSuccessful is reached only if the
    // insert returns, and endTransaction in finally then commits, or rolls back if an exception
    // skipped that step.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // insertAndReturnId runs the INSERT once and returns the row id of the new row, which the
      // caller gets back as the new user's key when uid was 0.
      long _result = this.__insertionAdapterOfUser.insertAndReturnId(users);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final User user) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handle runs the DELETE for this user; its count of affected rows is dropped, so deleting a
      // user that is not stored changes nothing and reports nothing.
      this.__deletionAdapterOfUser.handle(user);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final User users) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // When no row has the given uid, the UPDATE matches no rows and the method returns normally,
      // so it does not insert a missing user.
      this.__updateAdapterOfUser.handle(users);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<User> getAll() {
    // SQLite table names ignore case, so user here refers to the same `User` table the adapters
    // write.
    final String _sql = "SELECT * FROM user";
    // Borrows a query object with no arguments from Room's pool; it must be released once, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    // Runs the query directly, with no cursor copy and no cancellation signal, and returns a live
    // cursor that this method must close.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Columns are located by name once, before the loop, so the code does not depend on the
      // column order that SELECT * produces; a missing column makes getColumnIndexOrThrow throw
      // before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAlarmSignalLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmSignalLoss");
      final int _cursorIndexOfAlarmCorrectTempLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCorrectTemp");
      final int _cursorIndexOfAlarmAppTurnedOff = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmAppTurned");
      final int _cursorIndexOfFeverAlertAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_fever");
      final int _cursorIndexOfFeverAlertNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_fever");
      final int _cursorIndexOfFeverAlertTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_fever");
      final int _cursorIndexOfHypothermiaAlertAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_hypo");
      final int _cursorIndexOfHypothermiaAlertNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_hypo");
      final int _cursorIndexOfHypothermiaAlertTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_hypo");
      // The list is sized to the row count up front, so it does not grow while rows are added.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // Each row becomes one new User, in the order the cursor returns them; the query has no
      // ORDER BY.
      while (_cursor.moveToNext()) {
        final User _item;
        final FeverAlert _tmpFeverAlert;
        // The alert is treated as absent only when all three of its columns are NULL; if any one
        // holds a value, a FeverAlert is built from all three columns.
        if (_cursor.isNull(_cursorIndexOfFeverAlertAlarm) && _cursor.isNull(_cursorIndexOfFeverAlertNotification) && _cursor.isNull(_cursorIndexOfFeverAlertTemperature)) {
          _tmpFeverAlert = null;
        } else {
          _tmpFeverAlert = new FeverAlert();
          final boolean _tmpAlarm;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFeverAlertAlarm);
          _tmpAlarm = _tmp != 0;
          _tmpFeverAlert.setAlarm(_tmpAlarm);
          final boolean _tmpNotification;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfFeverAlertNotification);
          _tmpNotification = _tmp_1 != 0;
          _tmpFeverAlert.setNotification(_tmpNotification);
          final float _tmpTemperature;
          _tmpTemperature = _cursor.getFloat(_cursorIndexOfFeverAlertTemperature);
          _tmpFeverAlert.setTemperature(_tmpTemperature);
        }
        final HypothermiaAlert _tmpHypothermiaAlert;
        // Same all-NULL test as for the fever alert, applied to the three hypothermia columns.
        if (_cursor.isNull(_cursorIndexOfHypothermiaAlertAlarm) && _cursor.isNull(_cursorIndexOfHypothermiaAlertNotification) && _cursor.isNull(_cursorIndexOfHypothermiaAlertTemperature)) {
          _tmpHypothermiaAlert = null;
        } else {
          _tmpHypothermiaAlert = new HypothermiaAlert();
          final boolean _tmpAlarm_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHypothermiaAlertAlarm);
          _tmpAlarm_1 = _tmp_2 != 0;
          _tmpHypothermiaAlert.setAlarm(_tmpAlarm_1);
          final boolean _tmpNotification_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfHypothermiaAlertNotification);
          _tmpNotification_1 = _tmp_3 != 0;
          _tmpHypothermiaAlert.setNotification(_tmpNotification_1);
          final float _tmpTemperature_1;
          _tmpTemperature_1 = _cursor.getFloat(_cursorIndexOfHypothermiaAlertTemperature);
          _tmpHypothermiaAlert.setTemperature(_tmpTemperature_1);
        }
        // The User is built empty and then filled one column at a time through its setters, except
        // birthDate and the two alerts, which are assigned to fields.
        _item = new User();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        // A NULL name stays null on the User instead of being read as a string.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        _item.birthDate = _cursor.getLong(_cursorIndexOfBirthDate);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final boolean _tmpAlarmSignalLoss;
        final int _tmp_4;
        // Stored 0 maps to false and any other value to true, the reverse of the 1/0 mapping in
        // the adapters.
        _tmp_4 = _cursor.getInt(_cursorIndexOfAlarmSignalLoss);
        _tmpAlarmSignalLoss = _tmp_4 != 0;
        _item.setAlarmSignalLoss(_tmpAlarmSignalLoss);
        final boolean _tmpAlarmCorrectTempLoss;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAlarmCorrectTempLoss);
        _tmpAlarmCorrectTempLoss = _tmp_5 != 0;
        _item.setAlarmCorrectTempLoss(_tmpAlarmCorrectTempLoss);
        final boolean _tmpAlarmAppTurnedOff;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAlarmAppTurnedOff);
        _tmpAlarmAppTurnedOff = _tmp_6 != 0;
        _item.setAlarmAppTurnedOff(_tmpAlarmAppTurnedOff);
        // The alerts built before the User are attached last, and may be null per the all-NULL
        // rule above.
        _item.feverAlert = _tmpFeverAlert;
        _item.hypothermiaAlert = _tmpHypothermiaAlert;
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      // Runs even if reading a row throws; after release the query returns to the pool and must
      // not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getById(final long userIds) {
    // Looks up one user by primary key; the key goes into placeholder 1.
    final String _sql = "SELECT * FROM user WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long id is bound directly, so there is no null case here.
    _statement.bindLong(_argIndex, userIds);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAlarmSignalLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmSignalLoss");
      final int _cursorIndexOfAlarmCorrectTempLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCorrectTemp");
      final int _cursorIndexOfAlarmAppTurnedOff = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmAppTurned");
      final int _cursorIndexOfFeverAlertAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_fever");
      final int _cursorIndexOfFeverAlertNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_fever");
      final int _cursorIndexOfFeverAlertTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_fever");
      final int _cursorIndexOfHypothermiaAlertAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_hypo");
      final int _cursorIndexOfHypothermiaAlertNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_hypo");
      final int _cursorIndexOfHypothermiaAlertTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_hypo");
      final User _result;
      // moveToFirst is false when no row has this uid, and the method then returns null, which
      // callers must check.
      if (_cursor.moveToFirst()) {
        final User _item;
        final FeverAlert _tmpFeverAlert;
        if (_cursor.isNull(_cursorIndexOfFeverAlertAlarm) && _cursor.isNull(_cursorIndexOfFeverAlertNotification) && _cursor.isNull(_cursorIndexOfFeverAlertTemperature)) {
          _tmpFeverAlert = null;
        } else {
          _tmpFeverAlert = new FeverAlert();
          final boolean _tmpAlarm;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFeverAlertAlarm);
          _tmpAlarm = _tmp != 0;
          _tmpFeverAlert.setAlarm(_tmpAlarm);
          final boolean _tmpNotification;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfFeverAlertNotification);
          _tmpNotification = _tmp_1 != 0;
          _tmpFeverAlert.setNotification(_tmpNotification);
          final float _tmpTemperature;
          _tmpTemperature = _cursor.getFloat(_cursorIndexOfFeverAlertTemperature);
          _tmpFeverAlert.setTemperature(_tmpTemperature);
        }
        final HypothermiaAlert _tmpHypothermiaAlert;
        if (_cursor.isNull(_cursorIndexOfHypothermiaAlertAlarm) && _cursor.isNull(_cursorIndexOfHypothermiaAlertNotification) && _cursor.isNull(_cursorIndexOfHypothermiaAlertTemperature)) {
          _tmpHypothermiaAlert = null;
        } else {
          _tmpHypothermiaAlert = new HypothermiaAlert();
          final boolean _tmpAlarm_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHypothermiaAlertAlarm);
          _tmpAlarm_1 = _tmp_2 != 0;
          _tmpHypothermiaAlert.setAlarm(_tmpAlarm_1);
          final boolean _tmpNotification_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfHypothermiaAlertNotification);
          _tmpNotification_1 = _tmp_3 != 0;
          _tmpHypothermiaAlert.setNotification(_tmpNotification_1);
          final float _tmpTemperature_1;
          _tmpTemperature_1 = _cursor.getFloat(_cursorIndexOfHypothermiaAlertTemperature);
          _tmpHypothermiaAlert.setTemperature(_tmpTemperature_1);
        }
        // Row-to-User mapping identical to getAll, including the all-NULL rule for both alerts.
        _item = new User();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        _item.birthDate = _cursor.getLong(_cursorIndexOfBirthDate);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final boolean _tmpAlarmSignalLoss;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAlarmSignalLoss);
        _tmpAlarmSignalLoss = _tmp_4 != 0;
        _item.setAlarmSignalLoss(_tmpAlarmSignalLoss);
        final boolean _tmpAlarmCorrectTempLoss;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAlarmCorrectTempLoss);
        _tmpAlarmCorrectTempLoss = _tmp_5 != 0;
        _item.setAlarmCorrectTempLoss(_tmpAlarmCorrectTempLoss);
        final boolean _tmpAlarmAppTurnedOff;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAlarmAppTurnedOff);
        _tmpAlarmAppTurnedOff = _tmp_6 != 0;
        _item.setAlarmAppTurnedOff(_tmpAlarmAppTurnedOff);
        _item.feverAlert = _tmpFeverAlert;
        _item.hypothermiaAlert = _tmpHypothermiaAlert;
        _result = _item;
      } else {
        // No matching row gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getByDeviceId(final String deviceId) {
    // Looks up a user by deviceId and returns the first row the cursor yields.
    final String _sql = "SELECT * FROM user WHERE deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null deviceId is bound as SQL NULL, and in SQL the test deviceId = NULL is never true, so
    // a null argument returns null even when some rows store NULL there.
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthDate = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfAlarmSignalLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmSignalLoss");
      final int _cursorIndexOfAlarmCorrectTempLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmCorrectTemp");
      final int _cursorIndexOfAlarmAppTurnedOff = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmAppTurned");
      final int _cursorIndexOfFeverAlertAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_fever");
      final int _cursorIndexOfFeverAlertNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_fever");
      final int _cursorIndexOfFeverAlertTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_fever");
      final int _cursorIndexOfHypothermiaAlertAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_hypo");
      final int _cursorIndexOfHypothermiaAlertNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_hypo");
      final int _cursorIndexOfHypothermiaAlertTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature_hypo");
      final User _result;
      // If several rows share this deviceId, only the first one the cursor returns is mapped; with
      // no ORDER BY that choice is not fixed.
      if (_cursor.moveToFirst()) {
        final User _item;
        final FeverAlert _tmpFeverAlert;
        if (_cursor.isNull(_cursorIndexOfFeverAlertAlarm) && _cursor.isNull(_cursorIndexOfFeverAlertNotification) && _cursor.isNull(_cursorIndexOfFeverAlertTemperature)) {
          _tmpFeverAlert = null;
        } else {
          _tmpFeverAlert = new FeverAlert();
          final boolean _tmpAlarm;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFeverAlertAlarm);
          _tmpAlarm = _tmp != 0;
          _tmpFeverAlert.setAlarm(_tmpAlarm);
          final boolean _tmpNotification;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfFeverAlertNotification);
          _tmpNotification = _tmp_1 != 0;
          _tmpFeverAlert.setNotification(_tmpNotification);
          final float _tmpTemperature;
          _tmpTemperature = _cursor.getFloat(_cursorIndexOfFeverAlertTemperature);
          _tmpFeverAlert.setTemperature(_tmpTemperature);
        }
        final HypothermiaAlert _tmpHypothermiaAlert;
        if (_cursor.isNull(_cursorIndexOfHypothermiaAlertAlarm) && _cursor.isNull(_cursorIndexOfHypothermiaAlertNotification) && _cursor.isNull(_cursorIndexOfHypothermiaAlertTemperature)) {
          _tmpHypothermiaAlert = null;
        } else {
          _tmpHypothermiaAlert = new HypothermiaAlert();
          final boolean _tmpAlarm_1;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfHypothermiaAlertAlarm);
          _tmpAlarm_1 = _tmp_2 != 0;
          _tmpHypothermiaAlert.setAlarm(_tmpAlarm_1);
          final boolean _tmpNotification_1;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfHypothermiaAlertNotification);
          _tmpNotification_1 = _tmp_3 != 0;
          _tmpHypothermiaAlert.setNotification(_tmpNotification_1);
          final float _tmpTemperature_1;
          _tmpTemperature_1 = _cursor.getFloat(_cursorIndexOfHypothermiaAlertTemperature);
          _tmpHypothermiaAlert.setTemperature(_tmpTemperature_1);
        }
        // Same row mapping as getAll and getById.
        _item = new User();
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        _item.birthDate = _cursor.getLong(_cursorIndexOfBirthDate);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _item.setState(_tmpState);
        final boolean _tmpAlarmSignalLoss;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAlarmSignalLoss);
        _tmpAlarmSignalLoss = _tmp_4 != 0;
        _item.setAlarmSignalLoss(_tmpAlarmSignalLoss);
        final boolean _tmpAlarmCorrectTempLoss;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfAlarmCorrectTempLoss);
        _tmpAlarmCorrectTempLoss = _tmp_5 != 0;
        _item.setAlarmCorrectTempLoss(_tmpAlarmCorrectTempLoss);
        final boolean _tmpAlarmAppTurnedOff;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfAlarmAppTurnedOff);
        _tmpAlarmAppTurnedOff = _tmp_6 != 0;
        _item.setAlarmAppTurnedOff(_tmpAlarmAppTurnedOff);
        _item.feverAlert = _tmpFeverAlert;
        _item.hypothermiaAlert = _tmpHypothermiaAlert;
        _result = _item;
      } else {
        // No user with this deviceId gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUsersCount() {
    // Counts every row in the table without building any User objects.
    final String _sql = "SELECT COUNT(*) FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) with no GROUP BY yields exactly one row, so the else branch returning 0 is only a
      // fallback; three stored users give 3.
      if (_cursor.moveToFirst()) {
        // Column 0 is read by position because the single result column has no matching entity
        // name.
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

  /**
   * Returns an empty list, meaning this DAO needs no type converters to map any of its columns.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
