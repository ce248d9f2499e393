/*
 * Persists Interaction records in an SQLite table through Room, mapping each record's 22 fields to
 * and from the `Interaction` columns. Each write method takes a statement, binds its arguments in
 * placeholder order, runs it inside its own transaction and returns the statement for reuse. The
 * insert adapter writes rows and the update methods fill in response and outcome columns later,
 * matching rows by `inputCode` and, in the widest update, by `intent` too. The read methods bind
 * their filters into a pooled query, look up every column index once, then copy each cursor row
 * into a new Interaction, turning SQL NULLs into Java nulls for text columns. A null `code` or
 * `intent` is bound as SQL NULL, and `= NULL` never matches, so such calls affect no rows and the
 * single-row lookups return null.
 */
package com.dalmedex.sdk.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalmedex.sdk.data.models.Interaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements InteractionDao over one RoomDatabase; every method here runs synchronously on the
 * calling thread, and each write commits as its own transaction unless a caller already has one
 * open.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InteractionDao_Impl implements InteractionDao {
  // Database that every statement, transaction and query below goes through; the adapter and
  // shared statements are bound to it in the constructor.
  private final RoomDatabase __db;

  // Compiles and binds the INSERT for whole Interaction objects; insertAll is its only user.
  private final EntityInsertionAdapter<Interaction> __insertionAdapterOfInteraction;

  // Reusable compiled DELETE that matches both `inputCode` and `intent`; it must be acquired and
  // then released around each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCodeAndIntent;

  // Reusable compiled DELETE that matches `inputCode` alone, so it removes rows for every intent
  // under that code.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCode;

  // Reusable compiled UPDATE for the ten-argument updateByCode, writing all response and outcome
  // columns for one code and intent pair.
  private final SharedSQLiteStatement __preparedStmtOfUpdateByCode;

  // Reusable compiled UPDATE for the five-argument updateByCode, which writes access type,
  // response packet, outcome result and response timestamp.
  private final SharedSQLiteStatement __preparedStmtOfUpdateByCodeWithAccessType;

  // Reusable compiled UPDATE for the three-argument updateByCode, which writes only the two
  // outcome text columns.
  private final SharedSQLiteStatement __preparedStmtOfUpdateByCodeWithOutcome;

  // Builds the adapter and the five shared statements against the given database; their SQL is
  // compiled on first acquire, not here.
  public InteractionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInteraction = new EntityInsertionAdapter<Interaction>(__db) {
      @Override
      public String createQuery() {
        // The 22 columns here and the 22 bind positions below must stay in the same order.
        // `nullif(?, 0)` turns an id of 0 into NULL, so an unsaved Interaction with id 0 is not
        // stored with id 0; when `id` is the table's integer primary key, SQLite then assigns the
        // next rowid. OR ABORT makes a constraint violation throw and undo this statement.
        return "INSERT OR ABORT INTO `Interaction` (`id`,`key`,`reason`,`siteId`,`nodeId`,`accessType`,`intent`,`sdkVersion`,`inputPacket`,`inputClientId`,`inputCode`,`inputSignature`,`inputCurrentTime`,`inputTimestamp`,`responsePacket`,`responseClientId`,`responseCode`,`responseSignature`,`responseTimestamp`,`outcomeResult`,`outcomeDetail`,`outcomeDuration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Interaction value) {
        // Position 1 feeds the nullif above, so an id of 5 is stored as 5 while 0 becomes NULL.
        stmt.bindLong(1, value.getId());
        // Each String field follows this pattern: a null value is bound as SQL NULL and anything
        // else as text, so getAll and get read nulls back as null rather than as empty strings.
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getReason() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReason());
        }
        // siteId and nodeId are bound through bindLong, the only integer binder on the statement;
        // on read they come back through getInt.
        stmt.bindLong(4, value.getSiteId());
        stmt.bindLong(5, value.getNodeId());
        if (value.getAccessType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccessType());
        }
        if (value.getIntent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIntent());
        }
        if (value.getSdkVersion() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSdkVersion());
        }
        if (value.getInputPacket() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInputPacket());
        }
        if (value.getInputClientId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getInputClientId());
        }
        if (value.getInputCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getInputCode());
        }
        if (value.getInputSignature() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInputSignature());
        }
        // Time fields are primitives and are always bound as numbers, so a record that never set
        // them stores whatever default the getter returns.
        stmt.bindLong(13, value.getInputCurrentTime());
        stmt.bindLong(14, value.getInputTimestamp());
        if (value.getResponsePacket() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResponsePacket());
        }
        if (value.getResponseClientId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getResponseClientId());
        }
        if (value.getResponseCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getResponseCode());
        }
        if (value.getResponseSignature() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getResponseSignature());
        }
        // responseTimestamp sits at position 19, between responseSignature and outcomeResult,
        // matching its place in the column list above.
        stmt.bindLong(19, value.getResponseTimestamp());
        if (value.getOutcomeResult() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOutcomeResult());
        }
        if (value.getOutcomeDetail() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getOutcomeDetail());
        }
        // Position 22 is the last placeholder; adding a column means extending both the column
        // list and this binding sequence.
        stmt.bindLong(22, value.getOutcomeDuration());
      }
    };
    this.__preparedStmtOfDeleteByCodeAndIntent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the code and 2 is the intent, the same order as the method arguments.
        final String _query = "DELETE FROM Interaction WHERE inputCode = ? AND intent = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on code only, so every intent stored under that code is removed.
        final String _query = "DELETE FROM Interaction WHERE inputCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 are the SET values and 9 to 10 the WHERE keys, so the binding order
        // differs from the Java parameter order, where code and intent come first. Columns not
        // listed, such as accessType, key and the input fields, keep their stored values.
        final String _query = "UPDATE Interaction SET responsePacket = ?, responseClientId = ?, responseCode = ?, responseSignature = ?, responseTimestamp = ?, outcomeResult = ?, outcomeDetail = ?, outcomeDuration = ? WHERE inputCode = ? AND intent = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByCodeWithAccessType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No intent filter: every row with the given inputCode gets these four values, and
        // placeholder 4 sets responseTimestamp.
        final String _query = "UPDATE Interaction SET accessType = ?, responsePacket = ?, outcomeResult = ?, responseTimestamp = ? WHERE inputCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByCodeWithOutcome = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves outcomeDuration and all response columns untouched; only the two outcome text
        // columns change.
        final String _query = "UPDATE Interaction SET outcomeResult = ?, outcomeDetail = ? WHERE inputCode = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Interaction... interactions) {
    // Room throws here if the thread is inside a coroutine-based transaction, because this
    // blocking call could otherwise deadlock with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs one INSERT per element. If any insert fails under OR ABORT, the exception skips
      // setTransactionSuccessful, so endTransaction rolls back every row from this call. An empty
      // varargs array inserts nothing and commits an empty transaction.
      __insertionAdapterOfInteraction.insert(interactions);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction is always closed, committed only if
      // setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByCodeAndIntent(final String code, final String intent) {
    __db.assertNotSuspendingTransaction();
    // Acquiring takes the shared compiled statement when it is free; the matching release in the
    // finally block returns it so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCodeAndIntent.acquire();
    int _argIndex = 1;
    // A null code binds NULL, and `inputCode = NULL` is never true in SQL, so a null argument
    // deletes nothing.
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    _argIndex = 2;
    if (intent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, intent);
    }
    // Bindings are set before the transaction opens; only the execute sits inside it, so a bind
    // error leaves no transaction open. It also leaves the statement unreleased, because the
    // release sits in this block's finally clause.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, inside finally, so the statement goes back to the shared
      // slot even when the delete throws.
      __preparedStmtOfDeleteByCodeAndIntent.release(_stmt);
    }
  }

  @Override
  public void deleteByCode(final String code) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release sequence as deleteByCodeAndIntent, with one
    // placeholder.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCode.acquire();
    int _argIndex = 1;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is discarded, so callers cannot
      // tell whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCode.release(_stmt);
    }
  }

  // Fills in the response and outcome of rows matching both code and intent. A call with code "A1"
  // and intent "scan" binds the eight values to positions 1 to 8, "A1" to 9 and "scan" to 10. If
  // no row matches, nothing changes and no error is raised.
  @Override
  public void updateByCode(final String code, final String intent, final String responsePacket,
      final String responseClientId, final String responseCode, final String responseSignature,
      final long responseTimestamp, final String outcomeResult, final String outcomeDetail,
      final long outcomeDuration) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByCode.acquire();
    int _argIndex = 1;
    if (responsePacket == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, responsePacket);
    }
    _argIndex = 2;
    if (responseClientId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, responseClientId);
    }
    _argIndex = 3;
    if (responseCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, responseCode);
    }
    _argIndex = 4;
    if (responseSignature == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, responseSignature);
    }
    _argIndex = 5;
    // Long arguments need no null branch; a responseTimestamp of 0 is stored as 0, not as NULL.
    _stmt.bindLong(_argIndex, responseTimestamp);
    _argIndex = 6;
    if (outcomeResult == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, outcomeResult);
    }
    _argIndex = 7;
    if (outcomeDetail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, outcomeDetail);
    }
    _argIndex = 8;
    _stmt.bindLong(_argIndex, outcomeDuration);
    _argIndex = 9;
    // The WHERE keys are bound last, at positions 9 and 10, to follow the placeholders' order in
    // the SQL rather than the parameter list.
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    _argIndex = 10;
    if (intent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, intent);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByCode.release(_stmt);
    }
  }

  // Overload that records access type, response packet, outcome result and time for every row with
  // this code, whatever its intent. The timestamp argument is written to responseTimestamp at
  // position 4, and the code goes last at position 5.
  @Override
  public void updateByCode(final String code, final String accessType, final String responsePacket,
      final String outcomeResult, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByCodeWithAccessType.acquire();
    int _argIndex = 1;
    if (accessType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accessType);
    }
    _argIndex = 2;
    if (responsePacket == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, responsePacket);
    }
    _argIndex = 3;
    if (outcomeResult == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, outcomeResult);
    }
    _argIndex = 4;
    // timestamp fills the responseTimestamp column, the fourth placeholder in the SET clause.
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 5;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByCodeWithAccessType.release(_stmt);
    }
  }

  // Overload that changes only outcomeResult and outcomeDetail for all rows with this code; null
  // arguments clear those columns to NULL.
  @Override
  public void updateByCode(final String code, final String outcomeResult,
      final String outcomeDetail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByCodeWithOutcome.acquire();
    int _argIndex = 1;
    if (outcomeResult == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, outcomeResult);
    }
    _argIndex = 2;
    if (outcomeDetail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, outcomeDetail);
    }
    _argIndex = 3;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByCodeWithOutcome.release(_stmt);
    }
  }

  // Reads every row of the table in the order SQLite returns it, since the query has no ORDER BY,
  // and returns an empty list for an empty table.
  @Override
  public List<Interaction> getAll() {
    final String _sql = "SELECT * FROM Interaction";
    // The second argument is the number of bind arguments, 0 here; the pooled query is handed back
    // by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal and without copying the cursor, so the cursor
    // stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name, before the loop, so a missing column throws at
      // once instead of partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "accessType");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkVersion");
      final int _cursorIndexOfInputPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "inputPacket");
      final int _cursorIndexOfInputClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "inputClientId");
      final int _cursorIndexOfInputCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inputCode");
      final int _cursorIndexOfInputSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "inputSignature");
      final int _cursorIndexOfInputCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inputCurrentTime");
      final int _cursorIndexOfInputTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inputTimestamp");
      final int _cursorIndexOfResponsePacket = CursorUtil.getColumnIndexOrThrow(_cursor, "responsePacket");
      final int _cursorIndexOfResponseClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "responseClientId");
      final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
      final int _cursorIndexOfResponseSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "responseSignature");
      final int _cursorIndexOfResponseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "responseTimestamp");
      final int _cursorIndexOfOutcomeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeResult");
      final int _cursorIndexOfOutcomeDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeDetail");
      final int _cursorIndexOfOutcomeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeDuration");
      // Pre-sizes the list to the cursor's row count, so a table of 50 rows fills a list of
      // capacity 50 with no regrowth.
      final List<Interaction> _result = new ArrayList<Interaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Interaction _item;
        _item = new Interaction();
        // id, siteId and nodeId are read with getInt and passed to int setters, while the time and
        // duration columns use getLong.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpKey;
        // isNull is checked before getString so a NULL column becomes a Java null on the record.
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setKey(_tmpKey);
        final String _tmpReason;
        if (_cursor.isNull(_cursorIndexOfReason)) {
          _tmpReason = null;
        } else {
          _tmpReason = _cursor.getString(_cursorIndexOfReason);
        }
        _item.setReason(_tmpReason);
        _item.setSiteId(_cursor.getInt(_cursorIndexOfSiteId));
        _item.setNodeId(_cursor.getInt(_cursorIndexOfNodeId));
        final String _tmpAccessType;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccessType = null;
        } else {
          _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
        }
        _item.setAccessType(_tmpAccessType);
        final String _tmpIntent;
        if (_cursor.isNull(_cursorIndexOfIntent)) {
          _tmpIntent = null;
        } else {
          _tmpIntent = _cursor.getString(_cursorIndexOfIntent);
        }
        _item.setIntent(_tmpIntent);
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        _item.setSdkVersion(_tmpSdkVersion);
        final String _tmpInputPacket;
        if (_cursor.isNull(_cursorIndexOfInputPacket)) {
          _tmpInputPacket = null;
        } else {
          _tmpInputPacket = _cursor.getString(_cursorIndexOfInputPacket);
        }
        _item.setInputPacket(_tmpInputPacket);
        final String _tmpInputClientId;
        if (_cursor.isNull(_cursorIndexOfInputClientId)) {
          _tmpInputClientId = null;
        } else {
          _tmpInputClientId = _cursor.getString(_cursorIndexOfInputClientId);
        }
        _item.setInputClientId(_tmpInputClientId);
        final String _tmpInputCode;
        if (_cursor.isNull(_cursorIndexOfInputCode)) {
          _tmpInputCode = null;
        } else {
          _tmpInputCode = _cursor.getString(_cursorIndexOfInputCode);
        }
        _item.setInputCode(_tmpInputCode);
        final String _tmpInputSignature;
        if (_cursor.isNull(_cursorIndexOfInputSignature)) {
          _tmpInputSignature = null;
        } else {
          _tmpInputSignature = _cursor.getString(_cursorIndexOfInputSignature);
        }
        _item.setInputSignature(_tmpInputSignature);
        // inputCurrentTime and inputTimestamp are read without a null check, as they are bound as
        // numbers on insert.
        _item.setInputCurrentTime(_cursor.getLong(_cursorIndexOfInputCurrentTime));
        _item.setInputTimestamp(_cursor.getLong(_cursorIndexOfInputTimestamp));
        final String _tmpResponsePacket;
        if (_cursor.isNull(_cursorIndexOfResponsePacket)) {
          _tmpResponsePacket = null;
        } else {
          _tmpResponsePacket = _cursor.getString(_cursorIndexOfResponsePacket);
        }
        _item.setResponsePacket(_tmpResponsePacket);
        final String _tmpResponseClientId;
        if (_cursor.isNull(_cursorIndexOfResponseClientId)) {
          _tmpResponseClientId = null;
        } else {
          _tmpResponseClientId = _cursor.getString(_cursorIndexOfResponseClientId);
        }
        _item.setResponseClientId(_tmpResponseClientId);
        final String _tmpResponseCode;
        if (_cursor.isNull(_cursorIndexOfResponseCode)) {
          _tmpResponseCode = null;
        } else {
          _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
        }
        _item.setResponseCode(_tmpResponseCode);
        final String _tmpResponseSignature;
        if (_cursor.isNull(_cursorIndexOfResponseSignature)) {
          _tmpResponseSignature = null;
        } else {
          _tmpResponseSignature = _cursor.getString(_cursorIndexOfResponseSignature);
        }
        _item.setResponseSignature(_tmpResponseSignature);
        _item.setResponseTimestamp(_cursor.getLong(_cursorIndexOfResponseTimestamp));
        final String _tmpOutcomeResult;
        if (_cursor.isNull(_cursorIndexOfOutcomeResult)) {
          _tmpOutcomeResult = null;
        } else {
          _tmpOutcomeResult = _cursor.getString(_cursorIndexOfOutcomeResult);
        }
        _item.setOutcomeResult(_tmpOutcomeResult);
        final String _tmpOutcomeDetail;
        if (_cursor.isNull(_cursorIndexOfOutcomeDetail)) {
          _tmpOutcomeDetail = null;
        } else {
          _tmpOutcomeDetail = _cursor.getString(_cursorIndexOfOutcomeDetail);
        }
        _item.setOutcomeDetail(_tmpOutcomeDetail);
        _item.setOutcomeDuration(_cursor.getLong(_cursorIndexOfOutcomeDuration));
        // A new Interaction is built for every row, so the returned objects share no state with
        // each other or with the cursor.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the return and the
      // exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a row by inputCode with one bound argument; a null code matches nothing and yields
  // null.
  @Override
  public Interaction get(final String code) {
    final String _sql = "SELECT * FROM Interaction WHERE inputCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "accessType");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkVersion");
      final int _cursorIndexOfInputPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "inputPacket");
      final int _cursorIndexOfInputClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "inputClientId");
      final int _cursorIndexOfInputCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inputCode");
      final int _cursorIndexOfInputSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "inputSignature");
      final int _cursorIndexOfInputCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inputCurrentTime");
      final int _cursorIndexOfInputTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inputTimestamp");
      final int _cursorIndexOfResponsePacket = CursorUtil.getColumnIndexOrThrow(_cursor, "responsePacket");
      final int _cursorIndexOfResponseClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "responseClientId");
      final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
      final int _cursorIndexOfResponseSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "responseSignature");
      final int _cursorIndexOfResponseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "responseTimestamp");
      final int _cursorIndexOfOutcomeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeResult");
      final int _cursorIndexOfOutcomeDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeDetail");
      final int _cursorIndexOfOutcomeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeDuration");
      final Interaction _result;
      // Only the first row is read. If several rows share this inputCode, for example under
      // different intents, which one is returned is not fixed, since the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new Interaction();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpReason;
        if (_cursor.isNull(_cursorIndexOfReason)) {
          _tmpReason = null;
        } else {
          _tmpReason = _cursor.getString(_cursorIndexOfReason);
        }
        _result.setReason(_tmpReason);
        _result.setSiteId(_cursor.getInt(_cursorIndexOfSiteId));
        _result.setNodeId(_cursor.getInt(_cursorIndexOfNodeId));
        final String _tmpAccessType;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccessType = null;
        } else {
          _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
        }
        _result.setAccessType(_tmpAccessType);
        final String _tmpIntent;
        if (_cursor.isNull(_cursorIndexOfIntent)) {
          _tmpIntent = null;
        } else {
          _tmpIntent = _cursor.getString(_cursorIndexOfIntent);
        }
        _result.setIntent(_tmpIntent);
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        _result.setSdkVersion(_tmpSdkVersion);
        final String _tmpInputPacket;
        if (_cursor.isNull(_cursorIndexOfInputPacket)) {
          _tmpInputPacket = null;
        } else {
          _tmpInputPacket = _cursor.getString(_cursorIndexOfInputPacket);
        }
        _result.setInputPacket(_tmpInputPacket);
        final String _tmpInputClientId;
        if (_cursor.isNull(_cursorIndexOfInputClientId)) {
          _tmpInputClientId = null;
        } else {
          _tmpInputClientId = _cursor.getString(_cursorIndexOfInputClientId);
        }
        _result.setInputClientId(_tmpInputClientId);
        final String _tmpInputCode;
        if (_cursor.isNull(_cursorIndexOfInputCode)) {
          _tmpInputCode = null;
        } else {
          _tmpInputCode = _cursor.getString(_cursorIndexOfInputCode);
        }
        _result.setInputCode(_tmpInputCode);
        final String _tmpInputSignature;
        if (_cursor.isNull(_cursorIndexOfInputSignature)) {
          _tmpInputSignature = null;
        } else {
          _tmpInputSignature = _cursor.getString(_cursorIndexOfInputSignature);
        }
        _result.setInputSignature(_tmpInputSignature);
        _result.setInputCurrentTime(_cursor.getLong(_cursorIndexOfInputCurrentTime));
        _result.setInputTimestamp(_cursor.getLong(_cursorIndexOfInputTimestamp));
        final String _tmpResponsePacket;
        if (_cursor.isNull(_cursorIndexOfResponsePacket)) {
          _tmpResponsePacket = null;
        } else {
          _tmpResponsePacket = _cursor.getString(_cursorIndexOfResponsePacket);
        }
        _result.setResponsePacket(_tmpResponsePacket);
        final String _tmpResponseClientId;
        if (_cursor.isNull(_cursorIndexOfResponseClientId)) {
          _tmpResponseClientId = null;
        } else {
          _tmpResponseClientId = _cursor.getString(_cursorIndexOfResponseClientId);
        }
        _result.setResponseClientId(_tmpResponseClientId);
        final String _tmpResponseCode;
        if (_cursor.isNull(_cursorIndexOfResponseCode)) {
          _tmpResponseCode = null;
        } else {
          _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
        }
        _result.setResponseCode(_tmpResponseCode);
        final String _tmpResponseSignature;
        if (_cursor.isNull(_cursorIndexOfResponseSignature)) {
          _tmpResponseSignature = null;
        } else {
          _tmpResponseSignature = _cursor.getString(_cursorIndexOfResponseSignature);
        }
        _result.setResponseSignature(_tmpResponseSignature);
        _result.setResponseTimestamp(_cursor.getLong(_cursorIndexOfResponseTimestamp));
        final String _tmpOutcomeResult;
        if (_cursor.isNull(_cursorIndexOfOutcomeResult)) {
          _tmpOutcomeResult = null;
        } else {
          _tmpOutcomeResult = _cursor.getString(_cursorIndexOfOutcomeResult);
        }
        _result.setOutcomeResult(_tmpOutcomeResult);
        final String _tmpOutcomeDetail;
        if (_cursor.isNull(_cursorIndexOfOutcomeDetail)) {
          _tmpOutcomeDetail = null;
        } else {
          _tmpOutcomeDetail = _cursor.getString(_cursorIndexOfOutcomeDetail);
        }
        _result.setOutcomeDetail(_tmpOutcomeDetail);
        _result.setOutcomeDuration(_cursor.getLong(_cursorIndexOfOutcomeDuration));
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same row mapping as get(code), narrowed by intent, with code at placeholder 1 and intent at 2.
  @Override
  public Interaction get(final String code, final String intent) {
    final String _sql = "SELECT * FROM Interaction WHERE inputCode = ? AND intent = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 2;
    if (intent == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, intent);
    }
    // The transaction check runs after binding but before the cursor opens, so a failed check
    // leaves no cursor to close.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "accessType");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkVersion");
      final int _cursorIndexOfInputPacket = CursorUtil.getColumnIndexOrThrow(_cursor, "inputPacket");
      final int _cursorIndexOfInputClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "inputClientId");
      final int _cursorIndexOfInputCode = CursorUtil.getColumnIndexOrThrow(_cursor, "inputCode");
      final int _cursorIndexOfInputSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "inputSignature");
      final int _cursorIndexOfInputCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "inputCurrentTime");
      final int _cursorIndexOfInputTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inputTimestamp");
      final int _cursorIndexOfResponsePacket = CursorUtil.getColumnIndexOrThrow(_cursor, "responsePacket");
      final int _cursorIndexOfResponseClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "responseClientId");
      final int _cursorIndexOfResponseCode = CursorUtil.getColumnIndexOrThrow(_cursor, "responseCode");
      final int _cursorIndexOfResponseSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "responseSignature");
      final int _cursorIndexOfResponseTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "responseTimestamp");
      final int _cursorIndexOfOutcomeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeResult");
      final int _cursorIndexOfOutcomeDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeDetail");
      final int _cursorIndexOfOutcomeDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "outcomeDuration");
      final Interaction _result;
      // Reads only the first match; any duplicate code and intent pairs past it are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Interaction();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setKey(_tmpKey);
        final String _tmpReason;
        if (_cursor.isNull(_cursorIndexOfReason)) {
          _tmpReason = null;
        } else {
          _tmpReason = _cursor.getString(_cursorIndexOfReason);
        }
        _result.setReason(_tmpReason);
        _result.setSiteId(_cursor.getInt(_cursorIndexOfSiteId));
        _result.setNodeId(_cursor.getInt(_cursorIndexOfNodeId));
        final String _tmpAccessType;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccessType = null;
        } else {
          _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
        }
        _result.setAccessType(_tmpAccessType);
        final String _tmpIntent;
        if (_cursor.isNull(_cursorIndexOfIntent)) {
          _tmpIntent = null;
        } else {
          _tmpIntent = _cursor.getString(_cursorIndexOfIntent);
        }
        _result.setIntent(_tmpIntent);
        final String _tmpSdkVersion;
        if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
          _tmpSdkVersion = null;
        } else {
          _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
        }
        _result.setSdkVersion(_tmpSdkVersion);
        final String _tmpInputPacket;
        if (_cursor.isNull(_cursorIndexOfInputPacket)) {
          _tmpInputPacket = null;
        } else {
          _tmpInputPacket = _cursor.getString(_cursorIndexOfInputPacket);
        }
        _result.setInputPacket(_tmpInputPacket);
        final String _tmpInputClientId;
        if (_cursor.isNull(_cursorIndexOfInputClientId)) {
          _tmpInputClientId = null;
        } else {
          _tmpInputClientId = _cursor.getString(_cursorIndexOfInputClientId);
        }
        _result.setInputClientId(_tmpInputClientId);
        final String _tmpInputCode;
        if (_cursor.isNull(_cursorIndexOfInputCode)) {
          _tmpInputCode = null;
        } else {
          _tmpInputCode = _cursor.getString(_cursorIndexOfInputCode);
        }
        _result.setInputCode(_tmpInputCode);
        final String _tmpInputSignature;
        if (_cursor.isNull(_cursorIndexOfInputSignature)) {
          _tmpInputSignature = null;
        } else {
          _tmpInputSignature = _cursor.getString(_cursorIndexOfInputSignature);
        }
        _result.setInputSignature(_tmpInputSignature);
        _result.setInputCurrentTime(_cursor.getLong(_cursorIndexOfInputCurrentTime));
        _result.setInputTimestamp(_cursor.getLong(_cursorIndexOfInputTimestamp));
        final String _tmpResponsePacket;
        if (_cursor.isNull(_cursorIndexOfResponsePacket)) {
          _tmpResponsePacket = null;
        } else {
          _tmpResponsePacket = _cursor.getString(_cursorIndexOfResponsePacket);
        }
        _result.setResponsePacket(_tmpResponsePacket);
        final String _tmpResponseClientId;
        if (_cursor.isNull(_cursorIndexOfResponseClientId)) {
          _tmpResponseClientId = null;
        } else {
          _tmpResponseClientId = _cursor.getString(_cursorIndexOfResponseClientId);
        }
        _result.setResponseClientId(_tmpResponseClientId);
        final String _tmpResponseCode;
        if (_cursor.isNull(_cursorIndexOfResponseCode)) {
          _tmpResponseCode = null;
        } else {
          _tmpResponseCode = _cursor.getString(_cursorIndexOfResponseCode);
        }
        _result.setResponseCode(_tmpResponseCode);
        final String _tmpResponseSignature;
        if (_cursor.isNull(_cursorIndexOfResponseSignature)) {
          _tmpResponseSignature = null;
        } else {
          _tmpResponseSignature = _cursor.getString(_cursorIndexOfResponseSignature);
        }
        _result.setResponseSignature(_tmpResponseSignature);
        _result.setResponseTimestamp(_cursor.getLong(_cursorIndexOfResponseTimestamp));
        final String _tmpOutcomeResult;
        if (_cursor.isNull(_cursorIndexOfOutcomeResult)) {
          _tmpOutcomeResult = null;
        } else {
          _tmpOutcomeResult = _cursor.getString(_cursorIndexOfOutcomeResult);
        }
        _result.setOutcomeResult(_tmpOutcomeResult);
        final String _tmpOutcomeDetail;
        if (_cursor.isNull(_cursorIndexOfOutcomeDetail)) {
          _tmpOutcomeDetail = null;
        } else {
          _tmpOutcomeDetail = _cursor.getString(_cursorIndexOfOutcomeDetail);
        }
        _result.setOutcomeDetail(_tmpOutcomeDetail);
        _result.setOutcomeDuration(_cursor.getLong(_cursorIndexOfOutcomeDuration));
      } else {
        // Also reached when either argument was null, since `= NULL` matches no row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a String, int or long field, so no
  // type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
