/*
 * Declares Session lookups by nac, optionally with appId, plus bulk insert and removal by code.
 */
package com.dalmedex.sdk.data.dao;

import com.dalmedex.sdk.data.models.Session;

import java.util.List;

public interface SessionDao {
    Session get(int nac);

    Session get(int nac, int appId);

    List<Session> getAll();

    void insertAll(Session... sessions);

    void remove(String code);
}
