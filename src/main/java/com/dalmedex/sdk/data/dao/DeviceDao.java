/*
 * Room data-access interface for the Barrier and Beacon tables: single-row insert, update and
 * delete, bulk deletes by whole table, by site or by barrier, and full-table reads. Room generates
 * the implementation at build time.
 */
package com.dalmedex.sdk.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.dalmedex.sdk.data.models.Barrier;
import com.dalmedex.sdk.data.models.Beacon;

import java.util.List;

@Dao
public interface DeviceDao {
    /**
     * REPLACE means inserting a row whose primary key already exists overwrites the stored row
     * instead of failing; the same holds for beacons below.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Barrier barrier);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Beacon beacon);

    @Delete
    void deleteBarrier(Barrier barrier);

    @Delete
    void deleteBeacon(Beacon beacon);

    @Update
    void update(Barrier barrier);

    @Update
    void updateBeacon(Beacon beacon);

    /**
     * The bulk deletes each run as one SQL statement and complete without error when no row
     * matches.
     */
    @Query("DELETE FROM Barrier")
    void deleteBarriers();

    @Query("DELETE FROM Barrier WHERE siteId = :siteId")
    void deleteBarriersBySiteId(int siteId);

    @Query("DELETE FROM Beacon")
    void deleteBeacons();

    @Query("DELETE FROM Beacon WHERE barrierId = :barrierId")
    void deleteBeaconsByBarrierId(int barrierId);

    @Query("SELECT * FROM Barrier")
    List<Barrier> getAll();

    @Query("SELECT * FROM Beacon")
    List<Beacon> getBeacons();
}
