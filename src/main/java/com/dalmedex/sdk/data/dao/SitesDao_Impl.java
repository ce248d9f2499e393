/*
 * Stores Site rows in a Room database and reads them back, either alone or each with its barriers
 * and each barrier's beacons. Every write runs a single statement inside a transaction that is
 * begun, marked successful and ended in a finally block, so an exception leaves the write rolled
 * back. The plain reads map cursor columns onto Site setters by column name. The relation reads
 * first collect the distinct siteId values from the site cursor, rewind it and fetch barriers for
 * those keys, which in turn fetch beacons keyed by barrier id, then walk the cursor again to
 * attach the filled lists. Insert adapters and shared delete statements are built once in the
 * constructor and reused by every call on this instance.
 */
package com.dalmedex.sdk.data.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalmedex.sdk.data.models.Barrier;
import com.dalmedex.sdk.data.models.BarrierWithBeacons;
import com.dalmedex.sdk.data.models.Beacon;
import com.dalmedex.sdk.data.models.Site;
import com.dalmedex.sdk.data.models.SiteWithDevices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SitesDao against one RoomDatabase. Each public method first calls
 * assertNotSuspendingTransaction, so these blocking calls are checked by Room before they touch
 * the database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SitesDao_Impl implements SitesDao {
  // Database that owns every adapter and shared statement below; its beginTransaction and
  // endTransaction calls bracket each read and write in this class.
  private final RoomDatabase __db;

  // Insert adapter whose statement uses OR ABORT, so a row that breaks a constraint fails the
  // insert. Because insertAll wraps it in one transaction, that failure also discards the earlier
  // rows of the same batch.
  private final EntityInsertionAdapter<Site> __insertionAdapterOfSite;

  // Second insert adapter with the same bindings but OR REPLACE, so a conflicting row is removed
  // and the new row takes its place instead of the call failing.
  private final EntityInsertionAdapter<Site> __insertionAdapterOfSite_1;

  // Update adapter that binds eight parameters: seven SET values followed by the id used to find
  // the row.
  private final EntityDeletionOrUpdateAdapter<Site> __updateAdapterOfSite;

  // Parameterless DELETE for the whole table, prepared once and borrowed with acquire and returned
  // with release on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // DELETE filtered by siteId. Its single placeholder is rebound on every acquire, so it must be
  // released before another call can rebind it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySiteId;

  public SitesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSite = new EntityInsertionAdapter<Site>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Site entity) {
        // The query wraps this position in nullif(?, 0), so a Site whose id is 0 is inserted with
        // a NULL id rather than 0. That leaves the database to choose the key instead of storing a
        // literal zero.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSiteId());
        final int _tmp;
        // Booleans are stored as the integers 1 and 0. The readers below turn any nonzero value
        // back into true.
        _tmp = entity.isOperational() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getMaximumCapacity());
        // A null name is bound as SQL NULL through bindNull instead of being passed to bindString.
        // Reads restore it as a Java null.
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        // The same null handling applies to timestamp, which is stored as text.
        if (entity.getTimestamp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTimestamp());
        }
        final int _tmp_1;
        _tmp_1 = entity.getHasSessionlessAccess() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }

      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Site` (`id`,`siteId`,`isOperational`,`maximumCapacity`,`name`,`timestamp`,`hasSessionlessAccess`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }
    };
    // Binds exactly like the adapter above. Only the conflict clause in createQuery differs.
    this.__insertionAdapterOfSite_1 = new EntityInsertionAdapter<Site>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Site entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSiteId());
        final int _tmp;
        _tmp = entity.isOperational() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getMaximumCapacity());
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTimestamp());
        }
        final int _tmp_1;
        _tmp_1 = entity.getHasSessionlessAccess() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }

      @Override
      public String createQuery() {
        // With OR REPLACE, inserting a Site that clashes with an existing row replaces that row in
        // a single statement.
        return "INSERT OR REPLACE INTO `Site` (`id`,`siteId`,`isOperational`,`maximumCapacity`,`name`,`timestamp`,`hasSessionlessAccess`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }
    };
    this.__updateAdapterOfSite = new EntityDeletionOrUpdateAdapter<Site>(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Site entity) {
        // Positions 1 to 7 fill the SET list in the same order as the insert adapters.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getSiteId());
        final int _tmp;
        _tmp = entity.isOperational() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindLong(4, entity.getMaximumCapacity());
        if (entity.getName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getName());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTimestamp());
        }
        final int _tmp_1;
        _tmp_1 = entity.getHasSessionlessAccess() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // Position 8 is the WHERE id. A Site whose id matches no stored row updates nothing and
        // raises no error.
        statement.bindLong(8, entity.getId());
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation caused by the new values stop the statement, and
        // the surrounding transaction in update then rolls back.
        return "UPDATE OR ABORT `Site` SET `id` = ?,`siteId` = ?,`isOperational` = ?,`maximumCapacity` = ?,`name` = ?,`timestamp` = ?,`hasSessionlessAccess` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Site";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySiteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Site WHERE siteId = ?";
        return _query;
      }
    };
  }

  // Inserts every given Site in one transaction, one statement execution per element. An empty
  // varargs array runs no statement and commits an empty transaction.
  @Override
  public void insertAll(final Site... sites) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any element fails, the exception skips setTransactionSuccessful, so endTransaction
      // rolls back all rows inserted earlier in this call.
      __insertionAdapterOfSite.insert(sites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts or replaces a single Site through the OR REPLACE adapter inside its own transaction.
  @Override
  public void insert(final Site site) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSite_1.insert(site);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Site site) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but this method discards it, so callers cannot
      // tell whether any row matched.
      __updateAdapterOfSite.handle(site);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and given back in the finally
    // block after endTransaction, so it is returned to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteBySiteId(final Integer siteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySiteId.acquire();
    // A null siteId binds NULL. In SQL, siteId = NULL is never true, so deleteBySiteId(null)
    // removes no rows.
    if (siteId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, siteId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so the bound argument stays in place until the
      // transaction has finished.
      __preparedStmtOfDeleteBySiteId.release(_stmt);
    }
  }

  // Reads every Site row in table order with no ORDER BY. The returned list is empty when the
  // table is empty.
  @Override
  public List<Site> getAll() {
    final String _sql = "SELECT * FROM Site";
    // Borrows a pooled query object sized for zero arguments. The release call in the finally
    // block hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop. The OrThrow variant fails
      // immediately if a column is missing from the result instead of misreading values later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfIsOperational = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperational");
      final int _cursorIndexOfMaximumCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumCapacity");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHasSessionlessAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSessionlessAccess");
      // The list is sized from the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<Site> _result = new ArrayList<Site>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Site _item;
        _item = new Site();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpSiteId;
        _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
        _item.setSiteId(_tmpSiteId);
        final boolean _tmpIsOperational;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOperational);
        // Any nonzero stored value counts as true, matching the 1/0 encoding used by the binders.
        _tmpIsOperational = _tmp != 0;
        _item.setOperational(_tmpIsOperational);
        final int _tmpMaximumCapacity;
        _tmpMaximumCapacity = _cursor.getInt(_cursorIndexOfMaximumCapacity);
        _item.setMaximumCapacity(_tmpMaximumCapacity);
        final String _tmpName;
        // The isNull check keeps a NULL name as Java null rather than relying on what getString
        // does for NULL.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        _item.setTimestamp(_tmpTimestamp);
        final boolean _tmpHasSessionlessAccess;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasSessionlessAccess);
        _tmpHasSessionlessAccess = _tmp_1 != 0;
        _item.setHasSessionlessAccess(_tmpHasSessionlessAccess);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. Both steps sit in finally, so a
      // mapping error still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the Sites whose siteId is in the given list. A null list throws NullPointerException
  // at size().
  @Override
  public List<Site> getAll(final List<Integer> siteIds) {
    // The SQL is built per call because the placeholder count follows the list size. For example,
    // siteIds [4, 7, 9] gives "SELECT * FROM Site WHERE siteId IN (?,?,?)" with 4, 7 and 9 bound
    // at positions 1, 2 and 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Site WHERE siteId IN (");
    final int _inputSize = siteIds.size();
    // An empty list produces "IN ()", which SQLite accepts and which matches no row, so the result
    // is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Bind positions are 1-based and advance once per element, including null elements, so the
    // positions stay aligned with the placeholders.
    int _argIndex = 1;
    for (Integer _item : siteIds) {
      // A null element binds NULL. It matches no row but still takes up one placeholder.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfIsOperational = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperational");
      final int _cursorIndexOfMaximumCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumCapacity");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHasSessionlessAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSessionlessAccess");
      // Duplicate ids in the input do not duplicate rows, because IN tests membership and each
      // stored row is returned at most once.
      final List<Site> _result = new ArrayList<Site>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Site _item_1;
        _item_1 = new Site();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final int _tmpSiteId;
        _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
        _item_1.setSiteId(_tmpSiteId);
        final boolean _tmpIsOperational;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOperational);
        _tmpIsOperational = _tmp != 0;
        _item_1.setOperational(_tmpIsOperational);
        final int _tmpMaximumCapacity;
        _tmpMaximumCapacity = _cursor.getInt(_cursorIndexOfMaximumCapacity);
        _item_1.setMaximumCapacity(_tmpMaximumCapacity);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        _item_1.setTimestamp(_tmpTimestamp);
        final boolean _tmpHasSessionlessAccess;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasSessionlessAccess);
        _tmpHasSessionlessAccess = _tmp_1 != 0;
        _item_1.setHasSessionlessAccess(_tmpHasSessionlessAccess);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the matching Sites, each paired with its barriers and their beacons. The site read and
  // both relation reads run in one transaction, so all three see the same database state.
  @Override
  public List<SiteWithDevices> getAllWithDevices(final List<Integer> siteIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Site WHERE siteId IN (");
    final int _inputSize = siteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : siteIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The transaction is opened before the cursor is created, and it is ended in the outer finally
    // after the inner finally has closed the cursor.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
        final int _cursorIndexOfIsOperational = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperational");
        final int _cursorIndexOfMaximumCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumCapacity");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfHasSessionlessAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSessionlessAccess");
        // Maps each distinct siteId to the list that will hold its barriers. It is filled with
        // empty lists first so the relation helper knows which keys to query.
        final LongSparseArray<ArrayList<BarrierWithBeacons>> _collectionBarriers = new LongSparseArray<ArrayList<BarrierWithBeacons>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          // Rows with a NULL siteId get no key, and they end up with an empty barrier list below.
          if (_cursor.isNull(_cursorIndexOfSiteId)) {
            continue;
          }
          _tmpKey = _cursor.getLong(_cursorIndexOfSiteId);
          // Rows that share a siteId share one list. For example, two rows with siteId 5 create
          // one key 5, and both resulting SiteWithDevices hold the same ArrayList instance.
          ArrayList<BarrierWithBeacons> _tmpBarriersCollection = _collectionBarriers.get(_tmpKey);
          if (_tmpBarriersCollection == null) {
            _tmpBarriersCollection = new ArrayList<BarrierWithBeacons>();
            _collectionBarriers.put(_tmpKey, _tmpBarriersCollection);
          }
        }
        // Rewinds to just before the first row so the second pass's moveToNext starts again at row
        // 0.
        _cursor.moveToPosition(-1);
        // Fills the lists stored in _collectionBarriers in place. The second pass only looks them
        // up.
        __fetchRelationshipBarrierAscomDalmedexSdkDataModelsBarrierWithBeacons(_collectionBarriers);
        final List<SiteWithDevices> _result = new ArrayList<SiteWithDevices>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Site _tmpSite;
          // A Site is built unless every column of the row is NULL, in which case the site field
          // is left null.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSiteId) && _cursor.isNull(_cursorIndexOfIsOperational) && _cursor.isNull(_cursorIndexOfMaximumCapacity) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfHasSessionlessAccess))) {
            _tmpSite = new Site();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpSite.setId(_tmpId);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            _tmpSite.setSiteId(_tmpSiteId);
            final boolean _tmpIsOperational;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOperational);
            _tmpIsOperational = _tmp != 0;
            _tmpSite.setOperational(_tmpIsOperational);
            final int _tmpMaximumCapacity;
            _tmpMaximumCapacity = _cursor.getInt(_cursorIndexOfMaximumCapacity);
            _tmpSite.setMaximumCapacity(_tmpMaximumCapacity);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _tmpSite.setName(_tmpName);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _tmpSite.setTimestamp(_tmpTimestamp);
            final boolean _tmpHasSessionlessAccess;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasSessionlessAccess);
            _tmpHasSessionlessAccess = _tmp_1 != 0;
            _tmpSite.setHasSessionlessAccess(_tmpHasSessionlessAccess);
          } else {
            _tmpSite = null;
          }
          // Looks up the barrier list by siteId. When there is no key or no entry, an empty list
          // is used, so barriers is never null.
          ArrayList<BarrierWithBeacons> _tmpBarriersCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfSiteId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfSiteId);
            _tmpBarriersCollection_1 = _collectionBarriers.get(_tmpKey_1);
          }
          if (_tmpBarriersCollection_1 == null) {
            _tmpBarriersCollection_1 = new ArrayList<BarrierWithBeacons>();
          }
          final SiteWithDevices _item_1;
          _item_1 = new SiteWithDevices();
          _item_1.site = _tmpSite;
          _item_1.barriers = _tmpBarriersCollection_1;
          _result.add(_item_1);
        }
        // Marked successful only after every row has been mapped. An exception before this point
        // ends the transaction without committing it.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Same two-pass relation read as the filtered overload, but over every Site row with no argument
  // binding.
  @Override
  public List<SiteWithDevices> getAllWithDevices() {
    final String _sql = "SELECT * FROM Site";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
        final int _cursorIndexOfIsOperational = CursorUtil.getColumnIndexOrThrow(_cursor, "isOperational");
        final int _cursorIndexOfMaximumCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "maximumCapacity");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfHasSessionlessAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "hasSessionlessAccess");
        // One entry per distinct siteId across the whole table. These keys become the IN list of
        // the barrier query.
        final LongSparseArray<ArrayList<BarrierWithBeacons>> _collectionBarriers = new LongSparseArray<ArrayList<BarrierWithBeacons>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          if (_cursor.isNull(_cursorIndexOfSiteId)) {
            continue;
          }
          _tmpKey = _cursor.getLong(_cursorIndexOfSiteId);
          ArrayList<BarrierWithBeacons> _tmpBarriersCollection = _collectionBarriers.get(_tmpKey);
          if (_tmpBarriersCollection == null) {
            _tmpBarriersCollection = new ArrayList<BarrierWithBeacons>();
            _collectionBarriers.put(_tmpKey, _tmpBarriersCollection);
          }
        }
        // Rewind needed because the key-collection loop left the cursor after the last row.
        _cursor.moveToPosition(-1);
        // Fetches barriers for all collected site ids. Each barrier's beacons are fetched in turn,
        // and everything is added into the lists held by _collectionBarriers.
        __fetchRelationshipBarrierAscomDalmedexSdkDataModelsBarrierWithBeacons(_collectionBarriers);
        final List<SiteWithDevices> _result = new ArrayList<SiteWithDevices>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Site _tmpSite;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSiteId) && _cursor.isNull(_cursorIndexOfIsOperational) && _cursor.isNull(_cursorIndexOfMaximumCapacity) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfHasSessionlessAccess))) {
            _tmpSite = new Site();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpSite.setId(_tmpId);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            _tmpSite.setSiteId(_tmpSiteId);
            final boolean _tmpIsOperational;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOperational);
            _tmpIsOperational = _tmp != 0;
            _tmpSite.setOperational(_tmpIsOperational);
            final int _tmpMaximumCapacity;
            _tmpMaximumCapacity = _cursor.getInt(_cursorIndexOfMaximumCapacity);
            _tmpSite.setMaximumCapacity(_tmpMaximumCapacity);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _tmpSite.setName(_tmpName);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _tmpSite.setTimestamp(_tmpTimestamp);
            final boolean _tmpHasSessionlessAccess;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasSessionlessAccess);
            _tmpHasSessionlessAccess = _tmp_1 != 0;
            _tmpSite.setHasSessionlessAccess(_tmpHasSessionlessAccess);
          } else {
            _tmpSite = null;
          }
          // A site whose siteId has no barriers keeps the empty list created during key
          // collection. Only a NULL siteId reaches the fallback empty list.
          ArrayList<BarrierWithBeacons> _tmpBarriersCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfSiteId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfSiteId);
            _tmpBarriersCollection_1 = _collectionBarriers.get(_tmpKey_1);
          }
          if (_tmpBarriersCollection_1 == null) {
            _tmpBarriersCollection_1 = new ArrayList<BarrierWithBeacons>();
          }
          final SiteWithDevices _item;
          _item = new SiteWithDevices();
          _item.site = _tmpSite;
          _item.barriers = _tmpBarriersCollection_1;
          _result.add(_item);
        }
        // Commits only after the full result is built, while still inside the outer try, so
        // endTransaction in the finally block sees the success flag.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes every Site whose siteId is in the list. For example, [2, 3] compiles "DELETE FROM Site
  // WHERE siteId IN (?,?)".
  @Override
  public void deleteAllBySiteIds(final List<Integer> siteIds) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Site WHERE siteId IN (");
    final int _inputSize = siteIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than taken from a shared statement, because the number of
    // placeholders changes with the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : siteIds) {
      // A null element binds NULL and deletes nothing for that position. An empty list yields "IN
      // ()" and deletes no rows.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Reports that this DAO relies on no type converters by returning an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Adds Beacon rows to the lists in _map, where each key is a barrier id and each value is the
  // list to fill. It returns nothing; its result is the mutation of those lists.
  private void __fetchRelationshipBeaconAscomDalmedexSdkDataModelsBeacon(
      final LongSparseArray<ArrayList<Beacon>> _map) {
    // With no keys there is nothing to fetch, which also avoids building an empty IN list.
    if (_map.isEmpty()) {
      return;
    }
    // Split into batches that fit SQLite's bind parameter limit
    if (_map.size() > 999) {
      // Example: 2100 keys are split into recursive calls with 999, 999 and then 102 keys. Each
      // batch copies the same ArrayList references, so beacons land in the caller's lists.
      LongSparseArray<ArrayList<Beacon>> _tmpInnerMap = new LongSparseArray<ArrayList<Beacon>>(999);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a batch reaches 999 entries it is sent at once and a fresh batch begins. Every
        // recursive call has at most 999 keys, so it takes the single-query path.
        if (_tmpIndex == 999) {
          __fetchRelationshipBeaconAscomDalmedexSdkDataModelsBeacon(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Beacon>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch. When the size is an exact multiple of 999, the counter is 0
      // here and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipBeaconAscomDalmedexSdkDataModelsBeacon(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects only the three columns Beacon needs, filtered on the foreign key that links beacons
    // to barriers.
    _stringBuilder.append("SELECT `bluetoothId`,`barrierId`,`rssiThreshold` FROM `Beacon` WHERE `barrierId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's own index order, one placeholder each, so the IN list holds
    // exactly the keys of this batch.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. If the key column is missing, no beacons
      // are attached and the lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "barrierId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothId");
      final int _cursorIndexOfBarrierId = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierId");
      final int _cursorIndexOfRssiThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "rssiThreshold");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // Rows with a NULL barrierId cannot be matched to a list and are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose barrierId is a key in _map are added. The value is the caller's list, so
        // adding to it fills the result in place.
        final ArrayList<Beacon> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Beacon _item_1;
          _item_1 = new Beacon();
          final String _tmpBluetoothId;
          if (_cursor.isNull(_cursorIndexOfBluetoothId)) {
            _tmpBluetoothId = null;
          } else {
            _tmpBluetoothId = _cursor.getString(_cursorIndexOfBluetoothId);
          }
          _item_1.setBluetoothId(_tmpBluetoothId);
          final int _tmpBarrierId;
          _tmpBarrierId = _cursor.getInt(_cursorIndexOfBarrierId);
          _item_1.setBarrierId(_tmpBarrierId);
          // rssiThreshold is a nullable Integer, so NULL is kept as null instead of being read as
          // a number.
          if (_cursor.isNull(_cursorIndexOfRssiThreshold)) {
            _item_1.setRssiThreshold(null);
          } else {
            _item_1.setRssiThreshold(_cursor.getInt(_cursorIndexOfRssiThreshold));
          }
          // Beacons are appended in cursor order. The query has no ORDER BY, so that order is
          // whatever SQLite returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Adds BarrierWithBeacons entries to the lists in _map, where each key is a site id. For the
  // barriers it finds, it first fetches their beacons through the beacon helper.
  private void __fetchRelationshipBarrierAscomDalmedexSdkDataModelsBarrierWithBeacons(
      final LongSparseArray<ArrayList<BarrierWithBeacons>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Split into batches that fit SQLite's bind parameter limit
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<BarrierWithBeacons>> _tmpInnerMap = new LongSparseArray<ArrayList<BarrierWithBeacons>>(999);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipBarrierAscomDalmedexSdkDataModelsBarrierWithBeacons(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<BarrierWithBeacons>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipBarrierAscomDalmedexSdkDataModelsBarrierWithBeacons(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Explicit column list over the Barrier table, filtered on the siteId foreign key so that only
    // barriers of the requested sites are read.
    _stringBuilder.append("SELECT `id`,`bluetoothId`,`name`,`siteId`,`accessType`,`communicationMethod`,`loopDetection`,`preAuthCommand`,`isOnlineOnly`,`isOfflineOnly`,`preAuthEnabled`,`rssiThreshold`,`laneId` FROM `Barrier` WHERE `siteId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each site id is bound once. Duplicate site ids cannot appear because they are keys of the
    // sparse array.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      // If the siteId column is absent, the method returns before reading any row, and every site
      // keeps an empty barrier list.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "siteId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "siteId");
      final int _cursorIndexOfAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "accessType");
      final int _cursorIndexOfCommunicationMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "communicationMethod");
      final int _cursorIndexOfLoopDetection = CursorUtil.getColumnIndexOrThrow(_cursor, "loopDetection");
      final int _cursorIndexOfPreAuthCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "preAuthCommand");
      final int _cursorIndexOfIsOnlineOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlineOnly");
      final int _cursorIndexOfIsOfflineOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "isOfflineOnly");
      final int _cursorIndexOfPreAuthEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "preAuthEnabled");
      final int _cursorIndexOfRssiThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "rssiThreshold");
      final int _cursorIndexOfLaneId = CursorUtil.getColumnIndexOrThrow(_cursor, "laneId");
      // First pass over the barrier rows: collects each distinct barrier id with an empty beacon
      // list to be filled by the nested fetch.
      final LongSparseArray<ArrayList<Beacon>> _collectionBeacons = new LongSparseArray<ArrayList<Beacon>>();
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // A barrier row with a NULL id cannot own beacons, so it is not queried for any.
        if (_cursor.isNull(_cursorIndexOfId)) {
          continue;
        }
        _tmpKey = _cursor.getLong(_cursorIndexOfId);
        ArrayList<Beacon> _tmpBeaconsCollection = _collectionBeacons.get(_tmpKey);
        if (_tmpBeaconsCollection == null) {
          _tmpBeaconsCollection = new ArrayList<Beacon>();
          _collectionBeacons.put(_tmpKey, _tmpBeaconsCollection);
        }
      }
      // Rewinds so the second pass can read the same barrier rows after the beacons have been
      // loaded.
      _cursor.moveToPosition(-1);
      // Loads the beacons of every barrier in this batch with one query, or one query per 999
      // barriers.
      __fetchRelationshipBeaconAscomDalmedexSdkDataModelsBeacon(_collectionBeacons);
      while (_cursor.moveToNext()) {
        final long _tmpKey_1;
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
        // Looks up the site's list by this barrier's siteId. Adding to it fills the list that the
        // site-level loop attaches to each SiteWithDevices.
        final ArrayList<BarrierWithBeacons> _tmpRelation = _map.get(_tmpKey_1);
        if (_tmpRelation != null) {
          final Barrier _tmpBarrier;
          // A Barrier object is created unless all thirteen selected columns are NULL. In that
          // case the barrier field is left null, but the entry is still added with its beacon
          // list.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBluetoothId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSiteId) && _cursor.isNull(_cursorIndexOfAccessType) && _cursor.isNull(_cursorIndexOfCommunicationMethod) && _cursor.isNull(_cursorIndexOfLoopDetection) && _cursor.isNull(_cursorIndexOfPreAuthCommand) && _cursor.isNull(_cursorIndexOfIsOnlineOnly) && _cursor.isNull(_cursorIndexOfIsOfflineOnly) && _cursor.isNull(_cursorIndexOfPreAuthEnabled) && _cursor.isNull(_cursorIndexOfRssiThreshold) && _cursor.isNull(_cursorIndexOfLaneId))) {
            _tmpBarrier = new Barrier();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _tmpBarrier.setId(_tmpId);
            final String _tmpBluetoothId;
            if (_cursor.isNull(_cursorIndexOfBluetoothId)) {
              _tmpBluetoothId = null;
            } else {
              _tmpBluetoothId = _cursor.getString(_cursorIndexOfBluetoothId);
            }
            _tmpBarrier.setBluetoothId(_tmpBluetoothId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _tmpBarrier.setName(_tmpName);
            final int _tmpSiteId;
            _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
            _tmpBarrier.setSiteId(_tmpSiteId);
            final String _tmpAccessType;
            if (_cursor.isNull(_cursorIndexOfAccessType)) {
              _tmpAccessType = null;
            } else {
              _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
            }
            _tmpBarrier.setAccessType(_tmpAccessType);
            final String _tmpCommunicationMethod;
            if (_cursor.isNull(_cursorIndexOfCommunicationMethod)) {
              _tmpCommunicationMethod = null;
            } else {
              _tmpCommunicationMethod = _cursor.getString(_cursorIndexOfCommunicationMethod);
            }
            _tmpBarrier.setCommunicationMethod(_tmpCommunicationMethod);
            final boolean _tmpLoopDetection;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLoopDetection);
            // Each flag column follows the same 1/0 encoding as Site, so any nonzero value reads
            // as true.
            _tmpLoopDetection = _tmp != 0;
            _tmpBarrier.setLoopDetection(_tmpLoopDetection);
            final boolean _tmpPreAuthCommand;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPreAuthCommand);
            _tmpPreAuthCommand = _tmp_1 != 0;
            _tmpBarrier.setPreAuthCommand(_tmpPreAuthCommand);
            final boolean _tmpIsOnlineOnly;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnlineOnly);
            _tmpIsOnlineOnly = _tmp_2 != 0;
            _tmpBarrier.setOnlineOnly(_tmpIsOnlineOnly);
            final boolean _tmpIsOfflineOnly;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfflineOnly);
            _tmpIsOfflineOnly = _tmp_3 != 0;
            _tmpBarrier.setOfflineOnly(_tmpIsOfflineOnly);
            final boolean _tmpPreAuthEnabled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfPreAuthEnabled);
            _tmpPreAuthEnabled = _tmp_4 != 0;
            _tmpBarrier.setPreAuthEnabled(_tmpPreAuthEnabled);
            // rssiThreshold and laneId are nullable Integers, so a NULL column stays null rather
            // than becoming a number.
            if (_cursor.isNull(_cursorIndexOfRssiThreshold)) {
              _tmpBarrier.setRssiThreshold(null);
            } else {
              _tmpBarrier.setRssiThreshold(_cursor.getInt(_cursorIndexOfRssiThreshold));
            }
            if (_cursor.isNull(_cursorIndexOfLaneId)) {
              _tmpBarrier.setLaneId(null);
            } else {
              _tmpBarrier.setLaneId(_cursor.getInt(_cursorIndexOfLaneId));
            }
          } else {
            _tmpBarrier = null;
          }
          // Beacons are found by this barrier's id. A NULL id or a missing entry gives a fresh
          // empty list, so beacons is never null.
          ArrayList<Beacon> _tmpBeaconsCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfId)) {
            final long _tmpKey_2;
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
            _tmpBeaconsCollection_1 = _collectionBeacons.get(_tmpKey_2);
          }
          if (_tmpBeaconsCollection_1 == null) {
            _tmpBeaconsCollection_1 = new ArrayList<Beacon>();
          }
          final BarrierWithBeacons _item_1;
          _item_1 = new BarrierWithBeacons();
          _item_1.barrier = _tmpBarrier;
          _item_1.beacons = _tmpBeaconsCollection_1;
          // The entry joins the site's list in cursor order, so barriers of one site keep the
          // order SQLite returned them in.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Only the cursor is closed here. The enclosing transaction belongs to the public caller
      // that started it.
      _cursor.close();
    }
  }
}
