/*
 * Opens the SQLite file behind AppDatabase and hands out its DAOs. createOpenHelper wraps a
 * RoomOpenHelper around a delegate that creates the six tables on a new file, turns on foreign
 * keys on every connection it opens, and checks after creation or migration that each table has
 * the expected shape. The CREATE statements, the expected TableInfo values in onValidateSchema and
 * the identity string passed after the delegate all describe one schema, so a change to any of
 * them must be made in all three. The invalidation tracker watches the same six tables,
 * clearAllTables empties them in one transaction, and each DAO getter builds its DAO once per
 * database object and shares it across threads.
 */
package com.dalmedex.sdk.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dalmedex.sdk.data.dao.AccessCodeDao;
import com.dalmedex.sdk.data.dao.AccessCodeDao_Impl;
import com.dalmedex.sdk.data.dao.DeviceDao;
import com.dalmedex.sdk.data.dao.DeviceDao_Impl;
import com.dalmedex.sdk.data.dao.InteractionDao;
import com.dalmedex.sdk.data.dao.InteractionDao_Impl;
import com.dalmedex.sdk.data.dao.SessionDao;
import com.dalmedex.sdk.data.dao.SessionDao_Impl;
import com.dalmedex.sdk.data.dao.SitesDao;
import com.dalmedex.sdk.data.dao.SitesDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation, written in the form room-compiler 2.6.1 generates, since the
 * processor does not run on this project. The schema follows the column names that the DAO
 * implementations use (isOnlineOnly and isOfflineOnly on Barrier), and every column those
 * implementations bind with a null check is nullable.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile so that a thread whose unlocked check in the getter sees it
  // non-null also sees a fully built DAO; it stays null until that getter is first called.
  private volatile DeviceDao _deviceDao;

  private volatile SitesDao _sitesDao;

  private volatile InteractionDao _interactionDao;

  private volatile SessionDao _sessionDao;

  private volatile AccessCodeDao _accessCodeDao;

  // Room calls this once while building the database; the helper it returns opens the file named
  // in config on first access and runs the delegate below at that point.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version and must equal version in AppDatabase's
    // @Database annotation; the open helper compares it with the version stored in the file to
    // choose between creating, upgrading or just opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only on a file with no schema yet. IF NOT EXISTS makes a repeated run leave
        // existing tables and rows alone, and AUTOINCREMENT on Site.id means SQLite never hands
        // out the id of a deleted row again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Site` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `isOperational` INTEGER NOT NULL, `maximumCapacity` INTEGER NOT NULL, `name` TEXT, `timestamp` TEXT, `hasSessionlessAccess` INTEGER NOT NULL)");
        // Barrier.id has no AUTOINCREMENT, so rows keep the id the caller supplies. Barrier.siteId
        // references Site's id column, not Site's siteId column, so it must hold a Site row id or
        // the insert is refused while foreign keys are on; deleting that Site then deletes its
        // barriers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Barrier` (`id` INTEGER NOT NULL, `bluetoothId` TEXT, `name` TEXT, `siteId` INTEGER NOT NULL, `accessType` TEXT, `communicationMethod` TEXT, `loopDetection` INTEGER NOT NULL, `preAuthCommand` INTEGER NOT NULL, `isOnlineOnly` INTEGER NOT NULL, `isOfflineOnly` INTEGER NOT NULL, `preAuthEnabled` INTEGER NOT NULL, `rssiThreshold` INTEGER, `laneId` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`siteId`) REFERENCES `Site`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets lookups by site, and the cascade's search for child rows when a Site is deleted,
        // use an index instead of scanning Barrier.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Barrier_siteId` ON `Barrier` (`siteId`)");
        // The three-column key lets one barrier list the same bluetoothId more than once only with
        // different thresholds: rows (7, "A", -70) and (7, "A", -80) both fit, a second (7, "A",
        // -70) conflicts. Deleting barrier 7 removes all of them through the cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Beacon` (`bluetoothId` TEXT NOT NULL, `barrierId` INTEGER NOT NULL, `rssiThreshold` INTEGER NOT NULL, PRIMARY KEY(`barrierId`, `bluetoothId`, `rssiThreshold`), FOREIGN KEY(`barrierId`) REFERENCES `Barrier`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Beacon_barrierId` ON `Beacon` (`barrierId`)");
        // Interaction also references Site.id with ON DELETE CASCADE, so deleting a site removes
        // the interactions recorded for it as well as its barriers and beacons.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Interaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `reason` TEXT, `siteId` INTEGER NOT NULL, `nodeId` INTEGER NOT NULL, `accessType` TEXT, `intent` TEXT, `sdkVersion` TEXT, `inputPacket` TEXT, `inputClientId` TEXT, `inputCode` TEXT, `inputSignature` TEXT, `inputCurrentTime` INTEGER NOT NULL, `inputTimestamp` INTEGER NOT NULL, `responsePacket` TEXT, `responseClientId` TEXT, `responseCode` TEXT, `responseSignature` TEXT, `responseTimestamp` INTEGER NOT NULL, `outcomeResult` TEXT, `outcomeDetail` TEXT, `outcomeDuration` INTEGER NOT NULL, FOREIGN KEY(`siteId`) REFERENCES `Site`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Interaction_siteId` ON `Interaction` (`siteId`)");
        // Serves queries that filter on siteId and nodeId together; the single-column index above
        // stays for lookups by site alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Interaction_siteId_nodeId` ON `Interaction` (`siteId`, `nodeId`)");
        // Session has no foreign key, so its rows outlive the deletion of any Site.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Session` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `siteId` INTEGER NOT NULL, `nodeId` INTEGER NOT NULL, `intent` TEXT, `clientId` TEXT, `code` TEXT, `signature` TEXT, `currentTime` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        // SpotcodeToken holds the AccessCode rows, keyed by code. The underscore spelling of
        // fallback_signature differs from the other column names, and the AccessCodeDao_Impl
        // insert and cursor reads use that same spelling.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SpotcodeToken` (`code` TEXT NOT NULL, `signature` TEXT, `fallback_signature` TEXT, `expiry` TEXT, PRIMARY KEY(`code`))");
        // On each open RoomOpenHelper reads the stored identity string and refuses to open if it
        // differs from the string passed after the delegate, so the literal inserted below and
        // those constructor arguments must stay identical.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1493daf27da2ec7f13b2b1b7caab5183')");
      }

      // Room calls this only when it is allowed to discard the old schema instead of migrating;
      // the registered callbacks are told afterwards so they can react to the lost data.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Site`");
        db.execSQL("DROP TABLE IF EXISTS `Barrier`");
        db.execSQL("DROP TABLE IF EXISTS `Beacon`");
        db.execSQL("DROP TABLE IF EXISTS `Interaction`");
        db.execSQL("DROP TABLE IF EXISTS `Session`");
        db.execSQL("DROP TABLE IF EXISTS `SpotcodeToken`");
        // mCallbacks is read once into a local so the null check and the loop work on the same
        // list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a new file and forwards to callbacks added on the builder;
      // the null check covers a builder with none added.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Setting mDatabase before anything else lets RoomDatabase code running during this open
        // reach the connection.
        mDatabase = db;
        // SQLite leaves foreign key enforcement off on each new connection, so without this
        // statement neither the cascades nor the reference checks in the schema would take effect.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Installs the tracker's bookkeeping on this connection so later writes to the six tables
        // are reported to observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // RoomOpenHelper runs this after creating or migrating the file and fails the open on a
      // false result. Each block builds the expected TableInfo for one table, reads the real one
      // with TableInfo.read and returns at the first table that differs, with a message naming the
      // entity class and both shapes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (0 when
        // outside it), default value and origin: id is NOT NULL and first in the key, name is
        // nullable and outside it. The map's initial size equals the column count, 7 for Site.
        final HashMap<String, TableInfo.Column> _columnsSite = new HashMap<String, TableInfo.Column>(7);
        _columnsSite.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSite.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSite.put("isOperational", new TableInfo.Column("isOperational", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSite.put("maximumCapacity", new TableInfo.Column("maximumCapacity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSite.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSite.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSite.put("hasSessionlessAccess", new TableInfo.Column("hasSessionlessAccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Site has no foreign keys or indices, so both sets are empty; adding either to its CREATE
        // statement needs a matching entry here or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSite = new TableInfo("Site", _columnsSite, _foreignKeysSite, _indicesSite);
        final TableInfo _existingSite = TableInfo.read(db, "Site");
        // TableInfo equality compares columns, foreign keys and indices, so a type, nullability or
        // key position that differs from the CREATE statement fails here.
        if (!_infoSite.equals(_existingSite)) {
          return new RoomOpenHelper.ValidationResult(false, "Site(com.dalmedex.sdk.data.models.Site).\n"
                  + " Expected:\n" + _infoSite + "\n"
                  + " Found:\n" + _existingSite);
        }
        final HashMap<String, TableInfo.Column> _columnsBarrier = new HashMap<String, TableInfo.Column>(13);
        _columnsBarrier.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("bluetoothId", new TableInfo.Column("bluetoothId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("accessType", new TableInfo.Column("accessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("communicationMethod", new TableInfo.Column("communicationMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("loopDetection", new TableInfo.Column("loopDetection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("preAuthCommand", new TableInfo.Column("preAuthCommand", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("isOnlineOnly", new TableInfo.Column("isOnlineOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("isOfflineOnly", new TableInfo.Column("isOfflineOnly", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("preAuthEnabled", new TableInfo.Column("preAuthEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // rssiThreshold and laneId are the only nullable INTEGER columns of Barrier, matching
        // their declarations without NOT NULL above.
        _columnsBarrier.put("rssiThreshold", new TableInfo.Column("rssiThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBarrier.put("laneId", new TableInfo.Column("laneId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBarrier = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are referenced table, on-delete action, on-update action, child columns
        // and parent columns, and must match ON DELETE CASCADE ON UPDATE NO ACTION in the CREATE
        // statement.
        _foreignKeysBarrier.add(new TableInfo.ForeignKey("Site", "CASCADE", "NO ACTION", Arrays.asList("siteId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBarrier = new HashSet<TableInfo.Index>(1);
        // false marks the index as not unique; ASC is the order SQLite reports for a plain CREATE
        // INDEX column.
        _indicesBarrier.add(new TableInfo.Index("index_Barrier_siteId", false, Arrays.asList("siteId"), Arrays.asList("ASC")));
        final TableInfo _infoBarrier = new TableInfo("Barrier", _columnsBarrier, _foreignKeysBarrier, _indicesBarrier);
        final TableInfo _existingBarrier = TableInfo.read(db, "Barrier");
        if (!_infoBarrier.equals(_existingBarrier)) {
          return new RoomOpenHelper.ValidationResult(false, "Barrier(com.dalmedex.sdk.data.models.Barrier).\n"
                  + " Expected:\n" + _infoBarrier + "\n"
                  + " Found:\n" + _existingBarrier);
        }
        final HashMap<String, TableInfo.Column> _columnsBeacon = new HashMap<String, TableInfo.Column>(3);
        // Key positions follow the PRIMARY KEY clause, not the column order: barrierId is 1,
        // bluetoothId 2 and rssiThreshold 3, although bluetoothId is declared first.
        _columnsBeacon.put("bluetoothId", new TableInfo.Column("bluetoothId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeacon.put("barrierId", new TableInfo.Column("barrierId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBeacon.put("rssiThreshold", new TableInfo.Column("rssiThreshold", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBeacon = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBeacon.add(new TableInfo.ForeignKey("Barrier", "CASCADE", "NO ACTION", Arrays.asList("barrierId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBeacon = new HashSet<TableInfo.Index>(1);
        _indicesBeacon.add(new TableInfo.Index("index_Beacon_barrierId", false, Arrays.asList("barrierId"), Arrays.asList("ASC")));
        final TableInfo _infoBeacon = new TableInfo("Beacon", _columnsBeacon, _foreignKeysBeacon, _indicesBeacon);
        final TableInfo _existingBeacon = TableInfo.read(db, "Beacon");
        if (!_infoBeacon.equals(_existingBeacon)) {
          return new RoomOpenHelper.ValidationResult(false, "Beacon(com.dalmedex.sdk.data.models.Beacon).\n"
                  + " Expected:\n" + _infoBeacon + "\n"
                  + " Found:\n" + _existingBeacon);
        }
        // Interaction has 22 columns; the NOT NULL flags here must match the INTEGER NOT NULL and
        // plain TEXT columns of its CREATE statement one by one.
        final HashMap<String, TableInfo.Column> _columnsInteraction = new HashMap<String, TableInfo.Column>(22);
        _columnsInteraction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("accessType", new TableInfo.Column("accessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("intent", new TableInfo.Column("intent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("sdkVersion", new TableInfo.Column("sdkVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("inputPacket", new TableInfo.Column("inputPacket", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("inputClientId", new TableInfo.Column("inputClientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("inputCode", new TableInfo.Column("inputCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("inputSignature", new TableInfo.Column("inputSignature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("inputCurrentTime", new TableInfo.Column("inputCurrentTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("inputTimestamp", new TableInfo.Column("inputTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("responsePacket", new TableInfo.Column("responsePacket", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("responseClientId", new TableInfo.Column("responseClientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("responseCode", new TableInfo.Column("responseCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("responseSignature", new TableInfo.Column("responseSignature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("responseTimestamp", new TableInfo.Column("responseTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("outcomeResult", new TableInfo.Column("outcomeResult", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("outcomeDetail", new TableInfo.Column("outcomeDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteraction.put("outcomeDuration", new TableInfo.Column("outcomeDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInteraction = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysInteraction.add(new TableInfo.ForeignKey("Site", "CASCADE", "NO ACTION", Arrays.asList("siteId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesInteraction = new HashSet<TableInfo.Index>(2);
        _indicesInteraction.add(new TableInfo.Index("index_Interaction_siteId", false, Arrays.asList("siteId"), Arrays.asList("ASC")));
        // The composite index lists its two columns and two sort orders in the order of the CREATE
        // INDEX statement.
        _indicesInteraction.add(new TableInfo.Index("index_Interaction_siteId_nodeId", false, Arrays.asList("siteId", "nodeId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoInteraction = new TableInfo("Interaction", _columnsInteraction, _foreignKeysInteraction, _indicesInteraction);
        final TableInfo _existingInteraction = TableInfo.read(db, "Interaction");
        if (!_infoInteraction.equals(_existingInteraction)) {
          return new RoomOpenHelper.ValidationResult(false, "Interaction(com.dalmedex.sdk.data.models.Interaction).\n"
                  + " Expected:\n" + _infoInteraction + "\n"
                  + " Found:\n" + _existingInteraction);
        }
        final HashMap<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(9);
        _columnsSession.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("siteId", new TableInfo.Column("siteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("nodeId", new TableInfo.Column("nodeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("intent", new TableInfo.Column("intent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("clientId", new TableInfo.Column("clientId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("currentTime", new TableInfo.Column("currentTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSession.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets, matching a Session table that declares neither a foreign key nor an index.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSession = new TableInfo("Session", _columnsSession, _foreignKeysSession, _indicesSession);
        final TableInfo _existingSession = TableInfo.read(db, "Session");
        if (!_infoSession.equals(_existingSession)) {
          return new RoomOpenHelper.ValidationResult(false, "Session(com.dalmedex.sdk.data.models.Session).\n"
                  + " Expected:\n" + _infoSession + "\n"
                  + " Found:\n" + _existingSession);
        }
        final HashMap<String, TableInfo.Column> _columnsSpotcodeToken = new HashMap<String, TableInfo.Column>(4);
        // code is the single key column and NOT NULL, matching PRIMARY KEY(code) above; the other
        // three columns are nullable TEXT.
        _columnsSpotcodeToken.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpotcodeToken.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpotcodeToken.put("fallback_signature", new TableInfo.Column("fallback_signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpotcodeToken.put("expiry", new TableInfo.Column("expiry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpotcodeToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpotcodeToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpotcodeToken = new TableInfo("SpotcodeToken", _columnsSpotcodeToken, _foreignKeysSpotcodeToken, _indicesSpotcodeToken);
        final TableInfo _existingSpotcodeToken = TableInfo.read(db, "SpotcodeToken");
        if (!_infoSpotcodeToken.equals(_existingSpotcodeToken)) {
          // The message names AccessCode because that entity is stored in the SpotcodeToken table.
          return new RoomOpenHelper.ValidationResult(false, "SpotcodeToken(com.dalmedex.sdk.data.models.AccessCode).\n"
                  + " Expected:\n" + _infoSpotcodeToken + "\n"
                  + " Found:\n" + _existingSpotcodeToken);
        }
        // Reached only after all six tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1493daf27da2ec7f13b2b1b7caab5183", "1493daf27da2ec7f13b2b1b7caab5183");
    // The file name comes from config, which carries the name AppDatabase gives the builder; the
    // factory chosen on the builder turns this configuration into the helper that owns the
    // connection.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can be observed, so a new table must be added or writes to it
    // notify nobody; the empty maps mean there are no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Site","Barrier","Beacon","Interaction","Session","SpotcodeToken");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction, so either all six tables end up empty or, on failure, none of them
      // changes.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Site`");
      _db.execSQL("DELETE FROM `Barrier`");
      _db.execSQL("DELETE FROM `Beacon`");
      _db.execSQL("DELETE FROM `Interaction`");
      _db.execSQL("DELETE FROM `Session`");
      _db.execSQL("DELETE FROM `SpotcodeToken`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a failed delete; the checkpoint moves write-ahead log pages
      // into the main file, and the returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SitesDao.class, SitesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InteractionDao.class, InteractionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SessionDao.class, SessionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccessCodeDao.class, AccessCodeDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // With no auto migrations, raising the schema version needs a Migration or a destructive
  // fallback set on the builder, otherwise Room refuses to open the older file.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // The unlocked read returns the DAO once it exists; under the lock a second null check stops two
  // racing threads from each building one. The other four getters follow the same pattern.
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

  @Override
  public SitesDao siteDao() {
    if (_sitesDao != null) {
      return _sitesDao;
    } else {
      synchronized(this) {
        if(_sitesDao == null) {
          _sitesDao = new SitesDao_Impl(this);
        }
        return _sitesDao;
      }
    }
  }

  @Override
  public InteractionDao interactionDao() {
    if (_interactionDao != null) {
      return _interactionDao;
    } else {
      synchronized(this) {
        if(_interactionDao == null) {
          _interactionDao = new InteractionDao_Impl(this);
        }
        return _interactionDao;
      }
    }
  }

  @Override
  public SessionDao sessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDao_Impl(this);
        }
        return _sessionDao;
      }
    }
  }

  // The AccessCodeDao_Impl built here prepares its statements in its constructor and keeps them
  // for as long as this database object lives.
  @Override
  public AccessCodeDao accessCodeDao() {
    if (_accessCodeDao != null) {
      return _accessCodeDao;
    } else {
      synchronized(this) {
        if(_accessCodeDao == null) {
          _accessCodeDao = new AccessCodeDao_Impl(this);
        }
        return _accessCodeDao;
      }
    }
  }
}
