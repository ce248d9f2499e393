/*
 * Declares lookups, bulk insert, deletes and status updates for Interaction records matched by a
 * code, optionally narrowed by an intent string. The three updateByCode overloads write
 * progressively more fields for the same code.
 */
package com.dalmedex.sdk.data.dao;

import com.dalmedex.sdk.data.models.Interaction;

import java.util.List;

public interface InteractionDao {
    Interaction get(String code, String intent);

    Interaction get(String code);

    List<Interaction> getAll();

    void insertAll(Interaction... interactions);

    void deleteByCode(String code);

    void deleteByCodeAndIntent(String code, String intent);

    void updateByCode(String code, String intentString, String status);

    void updateByCode(String code, String intentString, String status, String statusReason, long timestamp);

    void updateByCode(String code, String statusReason, String barrierId, String status, String intentString, String extRef, long timestamp, String siteId, String laneId, long timeToFulfil);
}
