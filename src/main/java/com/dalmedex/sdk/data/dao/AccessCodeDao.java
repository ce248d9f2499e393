package com.dalmedex.sdk.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dalmedex.sdk.data.models.AccessCode;

import java.util.List;

@Dao
public interface AccessCodeDao {
    /**
     * A code already stored is replaced, so caching the same batch twice keeps one row per code.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(AccessCode... accessCodes);

    /**
     * The code that expires first, or null when none is stored.
     */
    @Query("SELECT * FROM SpotcodeToken ORDER BY datetime(expiry) LIMIT 1")
    AccessCode get();

    @Query("SELECT * FROM SpotcodeToken")
    List<AccessCode> getAll();

    @Query("SELECT COUNT(*) FROM SpotcodeToken")
    int getCount();

    @Query("DELETE FROM SpotcodeToken WHERE code = :code")
    void delete(String code);

    @Query("DELETE FROM SpotcodeToken")
    void deleteAll();

    /**
     * Expiries are ISO 8601 strings; SQLite compares them in UTC against its own clock. A code
     * without an expiry counts as expired, as in AccessCode.hasExpired.
     */
    @Query("DELETE FROM SpotcodeToken WHERE expiry IS NULL OR datetime(expiry) < datetime('now')")
    void deleteAllExpired();
}
