/*
 * Declares the Room queries for the Site table: plain and relation-loading reads, optionally
 * filtered by ids, REPLACE inserts, an update, and deletes by one id, of all rows, or of every row
 * outside a kept list. The relation reads are ordered by id and marked @Transaction so each Site
 * and its related rows are read together.
 */
package com.dalmedex.sdk.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.dalmedex.sdk.data.models.Site;
import com.dalmedex.sdk.data.models.SiteWithDevices;

import java.util.List;

@Dao
public interface SitesDao {
    @Query("SELECT * FROM Site")
    List<Site> getAll();

    @Query("SELECT * FROM Site WHERE id IN (:ids)")
    List<Site> getAll(List<Integer> ids);

    @Transaction
    @Query("SELECT * FROM Site ORDER BY id")
    List<SiteWithDevices> getAllWithDevices();

    @Transaction
    @Query("SELECT * FROM Site WHERE id IN (:ids) ORDER BY id")
    List<SiteWithDevices> getAllWithDevices(List<Integer> ids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Site device);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Site... device);

    @Update
    void update(Site device);

    @Query("DELETE FROM Site WHERE id=:id")
    void deleteBySiteId(Integer id);

    @Query("DELETE FROM Site")
    void deleteAll();

    /**
     * Keeps only the listed sites; because Barrier and Interaction cascade from Site, their rows
     * for the removed sites are deleted too.
     */
    @Query("DELETE FROM Site WHERE id NOT IN(:ids)")
    void deleteAllBySiteIds(List<Integer> ids);
}
