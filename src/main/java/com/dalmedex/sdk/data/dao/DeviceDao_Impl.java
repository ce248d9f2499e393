/*
 * Stores Barrier and Beacon rows in a Room database and implements DeviceDao with insertion,
 * deletion and update adapters plus four reusable delete statements, all built once in the
 * constructor against the same RoomDatabase. Each write method checks it is not inside a
 * suspending transaction, begins a transaction, runs one adapter or statement, marks success and
 * ends the transaction in finally, so an exception before setTransactionSuccessful rolls the write
 * back. The two read methods run an unfiltered SELECT, map each cursor row onto a new entity
 * through its setters, and close the cursor and release the pooled query in finally. Barrier rows
 * are matched by id and Beacon rows by bluetoothId.
 */
package com.dalmedex.sdk.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalmedex.sdk.data.models.Barrier;
import com.dalmedex.sdk.data.models.Beacon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDao_Impl implements DeviceDao {
  // The one database that every adapter and shared statement below is bound to; all transactions
  // in this class begin and end on it.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a Barrier whose id already exists overwrites that row
  // instead of failing.
  private final EntityInsertionAdapter<Barrier> __insertionAdapterOfBarrier;

  private final EntityInsertionAdapter<Beacon> __insertionAdapterOfBeacon;

  // Delete adapters bind only the key column, so other field values on the passed entity play no
  // part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<Barrier> __deletionAdapterOfBarrier;

  private final EntityDeletionOrUpdateAdapter<Beacon> __deletionAdapterOfBeacon;

  // Update adapters use UPDATE OR ABORT and match on the key, so an entity with no stored row
  // changes nothing.
  private final EntityDeletionOrUpdateAdapter<Barrier> __updateAdapterOfBarrier;

  private final EntityDeletionOrUpdateAdapter<Beacon> __updateAdapterOfBeacon;

  // Shared statements are compiled once and handed out by acquire and taken back by release around
  // each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBarriers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBarriersBySiteId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBeacons;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBeaconsByBarrierId;

  public DeviceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBarrier = new EntityInsertionAdapter<Barrier>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 13 in bind below; adding or reordering a
        // column means changing both together.
        return "INSERT OR REPLACE INTO `Barrier` (`id`,`bluetoothId`,`name`,`siteId`,`accessType`,`communicationMethod`,`loopDetection`,`preAuthCommand`,`isOnlineOnly`,`isOfflineOnly`,`preAuthEnabled`,`rssiThreshold`,`laneId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Barrier value) {
        // id is a primitive and is always bound, so with INSERT OR REPLACE a repeated id replaces
        // the stored Barrier rather than adding a second one.
        stmt.bindLong(1, value.getId());
        // Nullable strings bind SQL NULL explicitly instead of passing null to bindString.
        if (value.getBluetoothId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBluetoothId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getSiteId());
        if (value.getAccessType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccessType());
        }
        if (value.getCommunicationMethod() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommunicationMethod());
        }
        // SQLite has no boolean type, so each flag is stored as 1 or 0; getAll turns any non-zero
        // value back into true.
        final int _tmp;
        _tmp = value.hasLoopDetection() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.hasPreAuthCommand() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isOnlineOnly() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isOfflineOnly() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isPreAuthEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        // rssiThreshold and laneId are boxed Integers, so a null is stored as NULL and getAll
        // restores it as null, keeping it distinct from 0.
        if (value.getRssiThreshold() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getRssiThreshold());
        }
        if (value.getLaneId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLaneId());
        }
      }
    };
    this.__insertionAdapterOfBeacon = new EntityInsertionAdapter<Beacon>(__db) {
      @Override
      public String createQuery() {
        // bluetoothId is the key here, so inserting a Beacon with an existing bluetoothId replaces
        // the whole row, including its barrierId.
        return "INSERT OR REPLACE INTO `Beacon` (`bluetoothId`,`barrierId`,`rssiThreshold`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Beacon value) {
        if (value.getBluetoothId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBluetoothId());
        }
        // barrierId is a primitive and always bound; getBeacons reads it back with getInt.
        stmt.bindLong(2, value.getBarrierId());
        if (value.getRssiThreshold() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getRssiThreshold());
        }
      }
    };
    this.__deletionAdapterOfBarrier = new EntityDeletionOrUpdateAdapter<Barrier>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Barrier` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Barrier value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfBeacon = new EntityDeletionOrUpdateAdapter<Beacon>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Beacon` WHERE `bluetoothId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Beacon value) {
        // A null bluetoothId binds NULL, and because NULL never compares equal in SQL, the delete
        // then matches no row.
        if (value.getBluetoothId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBluetoothId());
        }
      }
    };
    this.__updateAdapterOfBarrier = new EntityDeletionOrUpdateAdapter<Barrier>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: SET id at index 1 and WHERE id at index 14, both from getId, so
        // this update can rewrite fields but cannot move a row to another id.
        return "UPDATE OR ABORT `Barrier` SET `id` = ?,`bluetoothId` = ?,`name` = ?,`siteId` = ?,`accessType` = ?,`communicationMethod` = ?,`loopDetection` = ?,`preAuthCommand` = ?,`isOnlineOnly` = ?,`isOfflineOnly` = ?,`preAuthEnabled` = ?,`rssiThreshold` = ?,`laneId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Barrier value) {
        stmt.bindLong(1, value.getId());
        if (value.getBluetoothId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBluetoothId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getSiteId());
        if (value.getAccessType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccessType());
        }
        if (value.getCommunicationMethod() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCommunicationMethod());
        }
        final int _tmp;
        _tmp = value.hasLoopDetection() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.hasPreAuthCommand() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isOnlineOnly() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isOfflineOnly() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isPreAuthEnabled() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        if (value.getRssiThreshold() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getRssiThreshold());
        }
        if (value.getLaneId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getLaneId());
        }
        // Index 14 is the WHERE key and must stay the last bind, matching the final placeholder in
        // the query.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__updateAdapterOfBeacon = new EntityDeletionOrUpdateAdapter<Beacon>(__db) {
      @Override
      public String createQuery() {
        // Same pattern as the Barrier update: bluetoothId is bound at index 1 and again at index 4
        // for the WHERE clause.
        return "UPDATE OR ABORT `Beacon` SET `bluetoothId` = ?,`barrierId` = ?,`rssiThreshold` = ? WHERE `bluetoothId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Beacon value) {
        if (value.getBluetoothId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBluetoothId());
        }
        stmt.bindLong(2, value.getBarrierId());
        if (value.getRssiThreshold() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getRssiThreshold());
        }
        // Rebinding the same value keeps the SET and WHERE keys identical; a null bluetoothId
        // again matches no row.
        if (value.getBluetoothId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBluetoothId());
        }
      }
    };
    this.__preparedStmtOfDeleteBarriers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the Barrier table only; Beacon rows pointing at removed barriers stay unless
        // deleteBeacons or deleteBeaconsByBarrierId is also called.
        final String _query = "DELETE FROM Barrier";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBarriersBySiteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Its single placeholder is bound by deleteBarriersBySiteId before execution.
        final String _query = "DELETE FROM Barrier WHERE siteId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeacons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Beacon";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBeaconsByBarrierId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Its single placeholder is bound by deleteBeaconsByBarrierId; beacons of other barriers
        // are untouched.
        final String _query = "DELETE FROM Beacon WHERE barrierId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Barrier barrier) {
    // Checked before any work so the call fails fast rather than opening a transaction on a thread
    // already inside a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity and runs the INSERT OR REPLACE; setTransactionSuccessful is
      // reached only if that succeeds, so endTransaction commits only then.
      __insertionAdapterOfBarrier.insert(barrier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Beacon beacon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBeacon.insert(beacon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBarrier(final Barrier barrier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the delete; a Barrier with no stored row deletes nothing and
      // raises no error, and the affected count is discarded.
      __deletionAdapterOfBarrier.handle(barrier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBeacon(final Beacon beacon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBeacon.handle(beacon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Barrier barrier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of updated rows is discarded, so a caller cannot tell here whether any row
      // matched the id.
      __updateAdapterOfBarrier.handle(barrier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBeacon(final Beacon beacon) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBeacon.handle(beacon);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBarriers() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBarriers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBarriers.release(_stmt);
    }
  }

  @Override
  public void deleteBarriersBySiteId(final int siteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBarriersBySiteId.acquire();
    // The value is bound before the transaction starts; index 1 is the only placeholder in the
    // query.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, siteId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBarriersBySiteId.release(_stmt);
    }
  }

  @Override
  public void deleteBeacons() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeacons.acquire();
    __db.beginTransaction();
    try {
      // Removes every Beacon row regardless of barrierId.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeacons.release(_stmt);
    }
  }

  @Override
  public void deleteBeaconsByBarrierId(final int barrierId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeaconsByBarrierId.acquire();
    int _argIndex = 1;
    // For example barrierId 7 runs DELETE FROM Beacon WHERE barrierId = 7 and removes only beacons
    // linked to that barrier.
    _stmt.bindLong(_argIndex, barrierId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeaconsByBarrierId.release(_stmt);
    }
  }

  @Override
  public List<Barrier> getAll() {
    final String _sql = "SELECT * FROM Barrier";
    // Acquired with zero arguments because the query has no placeholders; the pooled query must be
    // released, which finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a column is absent, so a schema mismatch fails before any row is mapped.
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
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<Barrier> _result = new ArrayList<Barrier>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Barrier _item;
        _item = new Barrier();
        final int _tmpId;
        // id and siteId are read with getInt and no null check, matching the primitive types bound
        // on insert.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBluetoothId;
        if (_cursor.isNull(_cursorIndexOfBluetoothId)) {
          _tmpBluetoothId = null;
        } else {
          _tmpBluetoothId = _cursor.getString(_cursorIndexOfBluetoothId);
        }
        _item.setBluetoothId(_tmpBluetoothId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpSiteId;
        _tmpSiteId = _cursor.getInt(_cursorIndexOfSiteId);
        _item.setSiteId(_tmpSiteId);
        final String _tmpAccessType;
        if (_cursor.isNull(_cursorIndexOfAccessType)) {
          _tmpAccessType = null;
        } else {
          _tmpAccessType = _cursor.getString(_cursorIndexOfAccessType);
        }
        _item.setAccessType(_tmpAccessType);
        final String _tmpCommunicationMethod;
        if (_cursor.isNull(_cursorIndexOfCommunicationMethod)) {
          _tmpCommunicationMethod = null;
        } else {
          _tmpCommunicationMethod = _cursor.getString(_cursorIndexOfCommunicationMethod);
        }
        _item.setCommunicationMethod(_tmpCommunicationMethod);
        final boolean _tmpLoopDetection;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLoopDetection);
        // Reverses the insert mapping: a stored 1 gives true, a stored 0 gives false.
        _tmpLoopDetection = _tmp != 0;
        _item.setLoopDetection(_tmpLoopDetection);
        final boolean _tmpPreAuthCommand;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfPreAuthCommand);
        _tmpPreAuthCommand = _tmp_1 != 0;
        _item.setPreAuthCommand(_tmpPreAuthCommand);
        final boolean _tmpOnlineOnly;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOnlineOnly);
        _tmpOnlineOnly = _tmp_2 != 0;
        _item.setOnlineOnly(_tmpOnlineOnly);
        final boolean _tmpOfflineOnly;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsOfflineOnly);
        _tmpOfflineOnly = _tmp_3 != 0;
        _item.setOfflineOnly(_tmpOfflineOnly);
        final boolean _tmpIsPreAuthEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPreAuthEnabled);
        _tmpIsPreAuthEnabled = _tmp_4 != 0;
        _item.setPreAuthEnabled(_tmpIsPreAuthEnabled);
        final Integer _tmpRssiThreshold;
        // The isNull check keeps a stored NULL as null instead of letting getInt turn it into a
        // number.
        if (_cursor.isNull(_cursorIndexOfRssiThreshold)) {
          _tmpRssiThreshold = null;
        } else {
          _tmpRssiThreshold = _cursor.getInt(_cursorIndexOfRssiThreshold);
        }
        _item.setRssiThreshold(_tmpRssiThreshold);
        final Integer _tmpLaneId;
        if (_cursor.isNull(_cursorIndexOfLaneId)) {
          _tmpLaneId = null;
        } else {
          _tmpLaneId = _cursor.getInt(_cursorIndexOfLaneId);
        }
        _item.setLaneId(_tmpLaneId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the query returned to its
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Beacon> getBeacons() {
    final String _sql = "SELECT * FROM Beacon";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBluetoothId = CursorUtil.getColumnIndexOrThrow(_cursor, "bluetoothId");
      final int _cursorIndexOfBarrierId = CursorUtil.getColumnIndexOrThrow(_cursor, "barrierId");
      final int _cursorIndexOfRssiThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "rssiThreshold");
      // As in getAll, an empty Beacon table gives an empty list.
      final List<Beacon> _result = new ArrayList<Beacon>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Beacon _item;
        _item = new Beacon();
        final String _tmpBluetoothId;
        if (_cursor.isNull(_cursorIndexOfBluetoothId)) {
          _tmpBluetoothId = null;
        } else {
          _tmpBluetoothId = _cursor.getString(_cursorIndexOfBluetoothId);
        }
        _item.setBluetoothId(_tmpBluetoothId);
        final int _tmpBarrierId;
        // barrierId is read as a plain int, mirroring its always-bound primitive on insert and
        // update.
        _tmpBarrierId = _cursor.getInt(_cursorIndexOfBarrierId);
        _item.setBarrierId(_tmpBarrierId);
        final Integer _tmpRssiThreshold;
        if (_cursor.isNull(_cursorIndexOfRssiThreshold)) {
          _tmpRssiThreshold = null;
        } else {
          _tmpRssiThreshold = _cursor.getInt(_cursorIndexOfRssiThreshold);
        }
        _item.setRssiThreshold(_tmpRssiThreshold);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a string, int or boolean inline,
  // so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
