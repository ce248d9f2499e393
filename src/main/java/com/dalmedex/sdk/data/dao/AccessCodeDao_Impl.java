/*
 * Runs the SpotcodeToken queries for AccessCodeDao against a RoomDatabase, mapping rows to and
 * from AccessCode objects. The constructor prepares one insert adapter and three reusable delete
 * statements; each write takes its statement, runs it inside its own transaction and gives it back
 * in a finally block. Each read takes a pooled query, walks the cursor, and closes the cursor and
 * releases the query in a finally block.
 */
package com.dalmedex.sdk.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalmedex.sdk.data.models.AccessCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the SpotcodeToken table, written in the form room-compiler 2.6.1
 * generates, since the processor does not run on this project.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccessCodeDao_Impl implements AccessCodeDao {
  // The database that created this DAO; AppDatabase_Impl makes one instance per database object.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AccessCode> __insertionAdapterOfAccessCode;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllExpired;

  public AccessCodeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Values are bound by position 1 to 4 in the order of the column list in createQuery, so
    // reordering those columns needs the same change in bind.
    this.__insertionAdapterOfAccessCode = new EntityInsertionAdapter<AccessCode>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE deletes any row with the same code before inserting, so of two codes that are
        // equal within one batch the later one is kept.
        return "INSERT OR REPLACE INTO `SpotcodeToken` (`code`,`signature`,`fallback_signature`,`expiry`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AccessCode entity) {
        // A null code binds NULL into a NOT NULL key that has no default, which SQLite rejects
        // even under OR REPLACE, and the whole insertAll batch is rolled back.
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
        if (entity.getSignature() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSignature());
        }
        if (entity.getFallbackSignature() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFallbackSignature());
        }
        if (entity.getExpiry() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getExpiry());
        }
      }
    };
    // A shared statement is compiled once; acquire hands out the cached one when it is free and
    // release returns it for the next call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SpotcodeToken WHERE code = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SpotcodeToken";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllExpired = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // datetime() gives NULL for a string it cannot parse and the comparison is then not true,
        // so such a row is kept; an expiry one hour behind the database clock is deleted.
        final String _query = "DELETE FROM SpotcodeToken WHERE expiry IS NULL OR datetime(expiry) < datetime('now')";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final AccessCode... accessCodes) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole batch: a failure on any row undoes the rows already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccessCode.insert(accessCodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String code) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null code binds NULL, and code = NULL is never true in SQL, so nothing is deleted.
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    // The outer finally returns the statement to its cache even when the transaction throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAllExpired() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllExpired.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllExpired.release(_stmt);
    }
  }

  @Override
  public AccessCode get() {
    // Ascending ORDER BY puts NULL first in SQLite, so a row whose expiry is missing or
    // unparseable comes back before any row with a readable expiry.
    final String _sql = "SELECT * FROM SpotcodeToken ORDER BY datetime(expiry) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null ask for no copied cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once; a missing column throws instead of reading the
      // wrong one.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfFallbackSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "fallback_signature");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry");
      final AccessCode _result;
      // Only the first row is read; an empty table gives null.
      if (_cursor.moveToFirst()) {
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        final String _tmpFallbackSignature;
        if (_cursor.isNull(_cursorIndexOfFallbackSignature)) {
          _tmpFallbackSignature = null;
        } else {
          _tmpFallbackSignature = _cursor.getString(_cursorIndexOfFallbackSignature);
        }
        final String _tmpExpiry;
        if (_cursor.isNull(_cursorIndexOfExpiry)) {
          _tmpExpiry = null;
        } else {
          _tmpExpiry = _cursor.getString(_cursorIndexOfExpiry);
        }
        _result = new AccessCode(_tmpCode,_tmpSignature,_tmpFallbackSignature,_tmpExpiry);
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
  public List<AccessCode> getAll() {
    // No ORDER BY, so rows come in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM SpotcodeToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
      final int _cursorIndexOfFallbackSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "fallback_signature");
      final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "expiry");
      // The list is sized from the row count; an empty table yields an empty list, never null.
      final List<AccessCode> _result = new ArrayList<AccessCode>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AccessCode _item;
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpSignature;
        if (_cursor.isNull(_cursorIndexOfSignature)) {
          _tmpSignature = null;
        } else {
          _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
        }
        final String _tmpFallbackSignature;
        if (_cursor.isNull(_cursorIndexOfFallbackSignature)) {
          _tmpFallbackSignature = null;
        } else {
          _tmpFallbackSignature = _cursor.getString(_cursorIndexOfFallbackSignature);
        }
        final String _tmpExpiry;
        if (_cursor.isNull(_cursorIndexOfExpiry)) {
          _tmpExpiry = null;
        } else {
          _tmpExpiry = _cursor.getString(_cursorIndexOfExpiry);
        }
        _item = new AccessCode(_tmpCode,_tmpSignature,_tmpFallbackSignature,_tmpExpiry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM SpotcodeToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so the 0 branch is reached only if that row is somehow
      // missing.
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

  // No converters are needed because every column is bound and read as a String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
