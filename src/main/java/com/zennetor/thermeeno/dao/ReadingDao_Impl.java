/*
 * Implements ReadingDao on a RoomDatabase. Two adapters built once in the constructor turn a
 * Reading into fourteen positional parameters, mapping each boxed null to SQL NULL and each
 * boolean to 1 or 0. insert, insertAll and updateAll each run inside one transaction, so a batch
 * is either stored or rolled back as a whole. The query methods bind their arguments into a pooled
 * statement, read the cursor back into new Reading objects with the reverse conversions, and
 * always close the cursor and release the statement. The optimized queries select only a few
 * columns and fill only those fields.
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

import com.zennetor.thermeeno.classes.Reading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReadingDao_Impl implements ReadingDao {
  private final RoomDatabase db;

  /**
   * Prepared once per DAO instance and reused by every insert; it binds the columns in the order
   * listed in its SQL.
   */
  private final EntityInsertionAdapter<Reading> __insertionAdapterOfReading;

  private final EntityDeletionOrUpdateAdapter<Reading> __updateAdapterOfReading;

  public ReadingDao_Impl(RoomDatabase db) {
    this.db = db;
    // Unlike the UserLog insert, there is no nullif here, so uid is sent as given. A null uid
    // binds NULL; a set uid is inserted under that key and aborts with an exception if the key is
    // already taken.
    this.__insertionAdapterOfReading = new EntityInsertionAdapter<Reading>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Reading` (`uid`,`deviceId`,`userId`,`temperatureMain`,`temperatureAux`,`raw`,`rssi`,`readTimeStamp`,`saveTimestamp`,`isCorrect`,`correctType`,`fastDecreaseIncrease`,`characteristicType`,`isOld`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reading value) {
        // Every boxed field is checked for null first, because the bind methods take primitives
        // and unboxing a null would throw NullPointerException.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUid());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUserId());
        }
        // Temperatures are floats widened to double, so the stored double may show extra digits,
        // but getFloat returns the same float that was bound.
        if (value.getTemperatureMain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTemperatureMain());
        }
        if (value.getTemperatureAux() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTemperatureAux());
        }
        if (value.getRaw() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRaw());
        }
        if (value.getRssi() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRssi());
        }
        // Both timestamps are bound as integers; every time query in this DAO filters and sorts on
        // readTimeStamp.
        if (value.getReadTimeStamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getReadTimeStamp());
        }
        if (value.getSaveTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSaveTimestamp());
        }
        // Three-state mapping: null stays NULL, true becomes 1 and false becomes 0, so a missing
        // value stays distinct from false after a round trip.
        final Integer _tmp;
        _tmp = value.isCorrect() == null ? null : (value.isCorrect() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getCorrectType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCorrectType());
        }
        if (value.getFastDecreaseIncrease() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getFastDecreaseIncrease());
        }
        // characteristicType and isOld have no null branch, so they are always bound and never
        // NULL; isOld is stored as 1 or 0.
        stmt.bindLong(13, value.getCharacteristicType());
        final int _tmp_1;
        _tmp_1 = value.isOld() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
      }
    };
    // Binds the fourteen columns exactly as the insert adapter does, then the uid again at index
    // 15 for the WHERE clause, so the key is rewritten onto itself.
    this.__updateAdapterOfReading = new EntityDeletionOrUpdateAdapter<Reading>(db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Reading` SET `uid` = ?,`deviceId` = ?,`userId` = ?,`temperatureMain` = ?,`temperatureAux` = ?,`raw` = ?,`rssi` = ?,`readTimeStamp` = ?,`saveTimestamp` = ?,`isCorrect` = ?,`correctType` = ?,`fastDecreaseIncrease` = ?,`characteristicType` = ?,`isOld` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reading value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUid());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUserId());
        }
        if (value.getTemperatureMain() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getTemperatureMain());
        }
        if (value.getTemperatureAux() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getTemperatureAux());
        }
        if (value.getRaw() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRaw());
        }
        if (value.getRssi() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRssi());
        }
        if (value.getReadTimeStamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getReadTimeStamp());
        }
        if (value.getSaveTimestamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getSaveTimestamp());
        }
        final Integer _tmp;
        _tmp = value.isCorrect() == null ? null : (value.isCorrect() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getCorrectType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCorrectType());
        }
        if (value.getFastDecreaseIncrease() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getFastDecreaseIncrease());
        }
        stmt.bindLong(13, value.getCharacteristicType());
        final int _tmp_1;
        _tmp_1 = value.isOld() ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        // A null uid binds NULL in the key position; uid = NULL is never true, so such a reading
        // updates no row.
        if (value.getUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getUid());
        }
      }
    };
  }

  @Override
  public void insert(final Reading reading) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // A constraint failure throws before setTransactionSuccessful, so endTransaction in finally
      // rolls the insert back and the exception reaches the caller.
      this.__insertionAdapterOfReading.insert(reading);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Reading> readings) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The statement runs once per list element inside one transaction, so a failure on any
      // element leaves none of them stored; an empty list runs no statement and commits an empty
      // transaction.
      this.__insertionAdapterOfReading.insert(readings);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Reading> readings) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handleMultiple updates each reading by its uid and sums the changed rows. That sum is
      // dropped, so readings without a stored row are skipped silently.
      this.__updateAdapterOfReading.handleMultiple(readings);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int getReadingsCount(final long userId) {
    // Counts in SQL instead of loading rows into memory.
    final String _sql = "SELECT COUNT(*) FROM Reading WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor.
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

  @Override
  public Reading getLastForUser(final long userId) {
    // DESC with LIMIT 1 keeps the reading with the largest readTimeStamp. When two readings share
    // that stamp, the query does not fix which one is returned.
    final String _sql = "SELECT * FROM Reading WHERE userId = ? ORDER BY readTimeStamp DESC LIMIT 1";
    // Takes a statement with one argument slot from Room's pool; it must be released afterwards,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    this.db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory; null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the column order of SELECT * does not matter, and
      // a missing column throws before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTemperatureMain = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMain");
      final int _cursorIndexOfTemperatureAux = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAux");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "raw");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
      final int _cursorIndexOfReadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimeStamp");
      final int _cursorIndexOfSaveTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTimestamp");
      final int _cursorIndexOfIsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCorrect");
      final int _cursorIndexOfCorrectType = CursorUtil.getColumnIndexOrThrow(_cursor, "correctType");
      final int _cursorIndexOfFastDecreaseIncrease = CursorUtil.getColumnIndexOrThrow(_cursor, "fastDecreaseIncrease");
      final int _cursorIndexOfCharacteristicType = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristicType");
      final int _cursorIndexOfIsOld = CursorUtil.getColumnIndexOrThrow(_cursor, "isOld");
      final Reading _result;
      // No row gives null rather than an empty Reading.
      if (_cursor.moveToFirst()) {
        _result = new Reading();
        // Each nullable column is checked with isNull first, because getInt or getLong on a NULL
        // would return 0 and hide the missing value.
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.setDeviceId(_tmpDeviceId);
        // The WHERE clause only returns rows whose userId equals the bound value, so this column
        // is never NULL for this query.
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final Float _tmpTemperatureMain;
        if (_cursor.isNull(_cursorIndexOfTemperatureMain)) {
          _tmpTemperatureMain = null;
        } else {
          _tmpTemperatureMain = _cursor.getFloat(_cursorIndexOfTemperatureMain);
        }
        _result.setTemperatureMain(_tmpTemperatureMain);
        final Float _tmpTemperatureAux;
        if (_cursor.isNull(_cursorIndexOfTemperatureAux)) {
          _tmpTemperatureAux = null;
        } else {
          _tmpTemperatureAux = _cursor.getFloat(_cursorIndexOfTemperatureAux);
        }
        _result.setTemperatureAux(_tmpTemperatureAux);
        final String _tmpRaw;
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _tmpRaw = null;
        } else {
          _tmpRaw = _cursor.getString(_cursorIndexOfRaw);
        }
        _result.setRaw(_tmpRaw);
        final Integer _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        }
        _result.setRssi(_tmpRssi);
        // SQLite sorts NULL below any number, so under DESC a reading with a NULL readTimeStamp is
        // returned only when none of the user's readings has a stamp.
        final Long _tmpReadTimeStamp;
        if (_cursor.isNull(_cursorIndexOfReadTimeStamp)) {
          _tmpReadTimeStamp = null;
        } else {
          _tmpReadTimeStamp = _cursor.getLong(_cursorIndexOfReadTimeStamp);
        }
        _result.setReadTimeStamp(_tmpReadTimeStamp);
        final Long _tmpSaveTimestamp;
        if (_cursor.isNull(_cursorIndexOfSaveTimestamp)) {
          _tmpSaveTimestamp = null;
        } else {
          _tmpSaveTimestamp = _cursor.getLong(_cursorIndexOfSaveTimestamp);
        }
        _result.setSaveTimestamp(_tmpSaveTimestamp);
        final Boolean _tmpIsCorrect;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsCorrect)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCorrect);
        }
        // Reverse of the bind mapping: NULL gives null, 0 gives false and any other number gives
        // true; for example, a stored 1 reads as true.
        _tmpIsCorrect = _tmp == null ? null : _tmp != 0;
        _result.setCorrect(_tmpIsCorrect);
        final Integer _tmpCorrectType;
        if (_cursor.isNull(_cursorIndexOfCorrectType)) {
          _tmpCorrectType = null;
        } else {
          _tmpCorrectType = _cursor.getInt(_cursorIndexOfCorrectType);
        }
        _result.setCorrectType(_tmpCorrectType);
        final Integer _tmpFastDecreaseIncrease;
        if (_cursor.isNull(_cursorIndexOfFastDecreaseIncrease)) {
          _tmpFastDecreaseIncrease = null;
        } else {
          _tmpFastDecreaseIncrease = _cursor.getInt(_cursorIndexOfFastDecreaseIncrease);
        }
        _result.setFastDecreaseIncrease(_tmpFastDecreaseIncrease);
        // characteristicType and isOld are read as plain ints with no null check.
        final int _tmpCharacteristicType;
        _tmpCharacteristicType = _cursor.getInt(_cursorIndexOfCharacteristicType);
        _result.setCharacteristicType(_tmpCharacteristicType);
        final boolean _tmpIsOld;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOld);
        // Any nonzero stored isOld reads as true.
        _tmpIsOld = _tmp_1 != 0;
        _result.setOld(_tmpIsOld);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement even when a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reading> getAllForUserFrom(final long userId, final long from) {
    // from is inclusive and the result runs oldest first, the opposite order to getLastForUser;
    // readTimeStamp >= from is never true for NULL, so unstamped readings never appear here.
    final String _sql = "SELECT * FROM Reading WHERE userId = ? AND readTimeStamp >= ? ORDER BY readTimeStamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments bind in the order of the placeholders: index 1 is userId and index 2 is from.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTemperatureMain = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMain");
      final int _cursorIndexOfTemperatureAux = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAux");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "raw");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
      final int _cursorIndexOfReadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimeStamp");
      final int _cursorIndexOfSaveTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "saveTimestamp");
      final int _cursorIndexOfIsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCorrect");
      final int _cursorIndexOfCorrectType = CursorUtil.getColumnIndexOrThrow(_cursor, "correctType");
      final int _cursorIndexOfFastDecreaseIncrease = CursorUtil.getColumnIndexOrThrow(_cursor, "fastDecreaseIncrease");
      final int _cursorIndexOfCharacteristicType = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristicType");
      final int _cursorIndexOfIsOld = CursorUtil.getColumnIndexOrThrow(_cursor, "isOld");
      // getCount presizes the list; a user with no readings at or after from gets an empty list,
      // never null.
      final List<Reading> _result = new ArrayList<Reading>(_cursor.getCount());
      // Builds a full Reading per row, with the same column conversions as getLastForUser.
      while (_cursor.moveToNext()) {
        final Reading _item;
        _item = new Reading();
        final Integer _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.setDeviceId(_tmpDeviceId);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Float _tmpTemperatureMain;
        if (_cursor.isNull(_cursorIndexOfTemperatureMain)) {
          _tmpTemperatureMain = null;
        } else {
          _tmpTemperatureMain = _cursor.getFloat(_cursorIndexOfTemperatureMain);
        }
        _item.setTemperatureMain(_tmpTemperatureMain);
        final Float _tmpTemperatureAux;
        if (_cursor.isNull(_cursorIndexOfTemperatureAux)) {
          _tmpTemperatureAux = null;
        } else {
          _tmpTemperatureAux = _cursor.getFloat(_cursorIndexOfTemperatureAux);
        }
        _item.setTemperatureAux(_tmpTemperatureAux);
        final String _tmpRaw;
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _tmpRaw = null;
        } else {
          _tmpRaw = _cursor.getString(_cursorIndexOfRaw);
        }
        _item.setRaw(_tmpRaw);
        final Integer _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
        }
        _item.setRssi(_tmpRssi);
        final Long _tmpReadTimeStamp;
        if (_cursor.isNull(_cursorIndexOfReadTimeStamp)) {
          _tmpReadTimeStamp = null;
        } else {
          _tmpReadTimeStamp = _cursor.getLong(_cursorIndexOfReadTimeStamp);
        }
        _item.setReadTimeStamp(_tmpReadTimeStamp);
        final Long _tmpSaveTimestamp;
        if (_cursor.isNull(_cursorIndexOfSaveTimestamp)) {
          _tmpSaveTimestamp = null;
        } else {
          _tmpSaveTimestamp = _cursor.getLong(_cursorIndexOfSaveTimestamp);
        }
        _item.setSaveTimestamp(_tmpSaveTimestamp);
        final Boolean _tmpIsCorrect;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsCorrect)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCorrect);
        }
        _tmpIsCorrect = _tmp == null ? null : _tmp != 0;
        _item.setCorrect(_tmpIsCorrect);
        final Integer _tmpCorrectType;
        if (_cursor.isNull(_cursorIndexOfCorrectType)) {
          _tmpCorrectType = null;
        } else {
          _tmpCorrectType = _cursor.getInt(_cursorIndexOfCorrectType);
        }
        _item.setCorrectType(_tmpCorrectType);
        final Integer _tmpFastDecreaseIncrease;
        if (_cursor.isNull(_cursorIndexOfFastDecreaseIncrease)) {
          _tmpFastDecreaseIncrease = null;
        } else {
          _tmpFastDecreaseIncrease = _cursor.getInt(_cursorIndexOfFastDecreaseIncrease);
        }
        _item.setFastDecreaseIncrease(_tmpFastDecreaseIncrease);
        final int _tmpCharacteristicType;
        _tmpCharacteristicType = _cursor.getInt(_cursorIndexOfCharacteristicType);
        _item.setCharacteristicType(_tmpCharacteristicType);
        final boolean _tmpIsOld;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOld);
        _tmpIsOld = _tmp_1 != 0;
        _item.setOld(_tmpIsOld);
        // Rows are appended in cursor order, so the list keeps ascending readTimeStamp.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reading> getAllForUserOptimized(final long userId) {
    // Only four columns are selected, so the Reading objects built below leave uid, deviceId and
    // every other field as a new Reading has them; callers must not rely on those fields. Unlike
    // the windowed queries, readings with a NULL readTimeStamp are included and come first.
    final String _sql = "SELECT readTimeStamp, temperatureMain, temperatureAux, isCorrect FROM Reading WHERE userId = ? ORDER BY readTimeStamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Only the selected columns are looked up; asking for a column outside the SELECT list would
      // throw.
      final int _cursorIndexOfTemperatureMain = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMain");
      final int _cursorIndexOfTemperatureAux = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAux");
      final int _cursorIndexOfReadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimeStamp");
      final int _cursorIndexOfIsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCorrect");
      final List<Reading> _result = new ArrayList<Reading>(_cursor.getCount());
      // Loads the user's whole history at once; getLimitReadingsForUserOptimized reads the same
      // columns one page at a time.
      while (_cursor.moveToNext()) {
        final Reading _item;
        _item = new Reading();
        final Float _tmpTemperatureMain;
        if (_cursor.isNull(_cursorIndexOfTemperatureMain)) {
          _tmpTemperatureMain = null;
        } else {
          _tmpTemperatureMain = _cursor.getFloat(_cursorIndexOfTemperatureMain);
        }
        _item.setTemperatureMain(_tmpTemperatureMain);
        final Float _tmpTemperatureAux;
        if (_cursor.isNull(_cursorIndexOfTemperatureAux)) {
          _tmpTemperatureAux = null;
        } else {
          _tmpTemperatureAux = _cursor.getFloat(_cursorIndexOfTemperatureAux);
        }
        _item.setTemperatureAux(_tmpTemperatureAux);
        final Long _tmpReadTimeStamp;
        if (_cursor.isNull(_cursorIndexOfReadTimeStamp)) {
          _tmpReadTimeStamp = null;
        } else {
          _tmpReadTimeStamp = _cursor.getLong(_cursorIndexOfReadTimeStamp);
        }
        _item.setReadTimeStamp(_tmpReadTimeStamp);
        final Boolean _tmpIsCorrect;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsCorrect)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCorrect);
        }
        // Same three-state conversion as in getLastForUser, so a NULL isCorrect stays null.
        _tmpIsCorrect = _tmp == null ? null : _tmp != 0;
        _item.setCorrect(_tmpIsCorrect);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reading> getLimitReadingsForUserOptimized(final long userId, final int limit, final int offset) {
    // LIMIT and OFFSET are bound as parameters: with limit 50 and offset 100, the query skips the
    // 100 oldest readings and returns the next 50, or fewer near the end.
    final String _sql = "SELECT readTimeStamp, temperatureMain, temperatureAux, isCorrect FROM Reading WHERE userId = ? ORDER BY readTimeStamp LIMIT ? OFFSET ?";
    // Three argument slots, filled in placeholder order: userId, limit, offset.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // SQLite treats a negative LIMIT as no limit, so limit -1 returns every reading after the
    // offset.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      final int _cursorIndexOfTemperatureMain = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMain");
      final int _cursorIndexOfTemperatureAux = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAux");
      final int _cursorIndexOfReadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimeStamp");
      final int _cursorIndexOfIsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "isCorrect");
      // An offset past the last reading gives an empty list.
      final List<Reading> _result = new ArrayList<Reading>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reading _item;
        _item = new Reading();
        final Float _tmpTemperatureMain;
        if (_cursor.isNull(_cursorIndexOfTemperatureMain)) {
          _tmpTemperatureMain = null;
        } else {
          _tmpTemperatureMain = _cursor.getFloat(_cursorIndexOfTemperatureMain);
        }
        _item.setTemperatureMain(_tmpTemperatureMain);
        final Float _tmpTemperatureAux;
        if (_cursor.isNull(_cursorIndexOfTemperatureAux)) {
          _tmpTemperatureAux = null;
        } else {
          _tmpTemperatureAux = _cursor.getFloat(_cursorIndexOfTemperatureAux);
        }
        _item.setTemperatureAux(_tmpTemperatureAux);
        final Long _tmpReadTimeStamp;
        if (_cursor.isNull(_cursorIndexOfReadTimeStamp)) {
          _tmpReadTimeStamp = null;
        } else {
          _tmpReadTimeStamp = _cursor.getLong(_cursorIndexOfReadTimeStamp);
        }
        _item.setReadTimeStamp(_tmpReadTimeStamp);
        final Boolean _tmpIsCorrect;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsCorrect)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsCorrect);
        }
        _tmpIsCorrect = _tmp == null ? null : _tmp != 0;
        _item.setCorrect(_tmpIsCorrect);
        // Rows are appended in cursor order, so each page keeps ascending readTimeStamp.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Reading> getForUserBetweenOptimized(final long userId, final long from, final long to) {
    // Half-open window: with from 1000 and to 2000, a reading stamped 1000 is included and one
    // stamped 2000 is left for the next window.
    final String _sql = "SELECT readTimeStamp, temperatureMain, temperatureAux FROM Reading WHERE userId = ? AND readTimeStamp >= ? AND readTimeStamp < ? ORDER BY readTimeStamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order follows the placeholders: userId, then from, then to.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    _statement.bindLong(_argIndex, to);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // isCorrect is not selected, so it is neither looked up nor set; each item carries only its
      // timestamp and the two temperatures.
      final int _cursorIndexOfTemperatureMain = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureMain");
      final int _cursorIndexOfTemperatureAux = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAux");
      final int _cursorIndexOfReadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "readTimeStamp");
      // A to value at or below from matches nothing and yields an empty list.
      final List<Reading> _result = new ArrayList<Reading>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Reading _item;
        _item = new Reading();
        final Float _tmpTemperatureMain;
        if (_cursor.isNull(_cursorIndexOfTemperatureMain)) {
          _tmpTemperatureMain = null;
        } else {
          _tmpTemperatureMain = _cursor.getFloat(_cursorIndexOfTemperatureMain);
        }
        _item.setTemperatureMain(_tmpTemperatureMain);
        final Float _tmpTemperatureAux;
        if (_cursor.isNull(_cursorIndexOfTemperatureAux)) {
          _tmpTemperatureAux = null;
        } else {
          _tmpTemperatureAux = _cursor.getFloat(_cursorIndexOfTemperatureAux);
        }
        _item.setTemperatureAux(_tmpTemperatureAux);
        final Long _tmpReadTimeStamp;
        if (_cursor.isNull(_cursorIndexOfReadTimeStamp)) {
          _tmpReadTimeStamp = null;
        } else {
          _tmpReadTimeStamp = _cursor.getLong(_cursorIndexOfReadTimeStamp);
        }
        _item.setReadTimeStamp(_tmpReadTimeStamp);
        // Appended in ascending readTimeStamp order, as the query returns them.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty list: no Reading column here goes through a type converter; all are bound and read with
   * plain SQLite types.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
