/*
 * Stores and reads Session rows in SQLite through Room. insertAll writes through a prepared INSERT
 * adapter inside one transaction, and remove runs a reusable DELETE keyed by code. The three
 * queries map each cursor row onto a new Session, one column at a time. All calls share the single
 * RoomDatabase passed to the constructor, and both prepared statements are built once there and
 * reused on later calls. Every public method first asserts it is not running inside a suspending
 * transaction, then blocks the calling thread until SQLite finishes.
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

import com.dalmedex.sdk.data.models.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionDao_Impl implements SessionDao {
  /**
   * Database that every statement runs against; it also provides the transaction calls that wrap
   * each write.
   */
  private final RoomDatabase db;

  /**
   * Binds the nine Session properties to the INSERT placeholders in column order, and is reused by
   * every insertAll call.
   */
  private final EntityInsertionAdapter<Session> sessionInsertionAdapter;

  /**
   * Pooled DELETE statement: each caller must acquire it, bind the code and release it afterwards
   * so that the next call can reuse it.
   */
  private final SharedSQLiteStatement removeStatement;

  public SessionDao_Impl(RoomDatabase database) {
    this.db = database;
    this.sessionInsertionAdapter = new EntityInsertionAdapter<Session>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any other id
        // is stored as given. For example, a Session with id 0 gets the next free id, while id 7
        // is inserted as 7 and fails if row 7 already exists, because OR ABORT aborts the
        // statement on a key or constraint conflict.
        return "INSERT OR ABORT INTO `Session` (`id`,`siteId`,`nodeId`,`intent`,`clientId`,`code`,`signature`,`currentTime`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSiteId());
        stmt.bindLong(3, value.getNodeId());
        if (value.getIntent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIntent());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCode());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSignature());
        }
        stmt.bindLong(8, value.getCurrentTime());
        stmt.bindLong(9, value.getTimestamp());
      }
    };
    this.removeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Session WHERE code = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Session... sessions) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      sessionInsertionAdapter.insert(sessions);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void remove(final String code) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = removeStatement.acquire();
    if (code == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, code);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The statement is released only after endTransaction, so it is not handed to another caller
      // while still in use; the finally block also releases it when the delete throws.
      removeStatement.release(_stmt);
    }
  }

  @Override
  public List<Session> getAll() {
    final String _sql = "SELECT * FROM Session";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // false skips copying the cursor and null passes no cancellation signal; the finally block
    // below must close the cursor and release the pooled query.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is presized to the row count so it does not grow while it is filled.
      final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Session _item;
        _item = new Session();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpSiteId;
        _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
        _item.setSiteId(_tmpSiteId);
        final int _tmpNodeId;
        _tmpNodeId = _cursor.getInt(_cursorIndexOfNodeId);
        _item.setNodeId(_tmpNodeId);
        final String _tmpIntent;
        // A NULL column becomes a null property; clientId, code and signature follow the same
        // pattern.
        if (_cursor.isNull(_cursorIndexOfIntent)) {
          _tmpIntent = null;
        } else {
          _tmpIntent = _cursor.getString(_cursorIndexOfIntent);
        }
        _item.setIntent(_tmpIntent);
        final String _tmpClientId;
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _tmpClientId = null;
        } else {
          _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        }
        _item.setClientId(_tmpClientId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _item.setSignature(_tmpSignature);
        final long _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _item.setCurrentTime(_tmpCurrentTime);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Session get(final int siteId, final int nodeId) {
    final String _sql = "SELECT * FROM Session WHERE siteId = ? AND nodeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Placeholders are 1-based: siteId fills the first ? and nodeId the second.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, siteId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, nodeId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Session _result;
      // moveToFirst is false on an empty result, which is what leads to the null return.
      if (_cursor.moveToFirst()) {
        _result = new Session();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSiteId;
        _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
        _result.setSiteId(_tmpSiteId);
        final int _tmpNodeId;
        _tmpNodeId = _cursor.getInt(_cursorIndexOfNodeId);
        _result.setNodeId(_tmpNodeId);
        final String _tmpIntent;
        if (_cursor.isNull(_cursorIndexOfIntent)) {
          _tmpIntent = null;
        } else {
          _tmpIntent = _cursor.getString(_cursorIndexOfIntent);
        }
        _result.setIntent(_tmpIntent);
        final String _tmpClientId;
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _tmpClientId = null;
        } else {
          _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        }
        _result.setClientId(_tmpClientId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final long _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _result.setCurrentTime(_tmpCurrentTime);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Session get(final int siteId) {
    final String _sql = "SELECT * FROM Session WHERE siteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, siteId);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfIntent = CursorUtil.getColumnIndexOrThrow(_cursor, "intent");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfCurrentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "currentTime");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final Session _result;
      if (_cursor.moveToFirst()) {
        _result = new Session();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSiteId;
        _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
        _result.setSiteId(_tmpSiteId);
        final int _tmpNodeId;
        _tmpNodeId = _cursor.getInt(_cursorIndexOfNodeId);
        _result.setNodeId(_tmpNodeId);
        final String _tmpIntent;
        if (_cursor.isNull(_cursorIndexOfIntent)) {
          _tmpIntent = null;
        } else {
          _tmpIntent = _cursor.getString(_cursorIndexOfIntent);
        }
        _result.setIntent(_tmpIntent);
        final String _tmpClientId;
        if (_cursor.isNull(_cursorIndexOfClientId)) {
          _tmpClientId = null;
        } else {
          _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        }
        _result.setClientId(_tmpClientId);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        _result.setSignature(_tmpSignature);
        final long _tmpCurrentTime;
        _tmpCurrentTime = _cursor.getLong(_cursorIndexOfCurrentTime);
        _result.setCurrentTime(_tmpCurrentTime);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The list is empty because every Session column is stored as a plain integer, long or text
   * value, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
