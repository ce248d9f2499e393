package com.dalmedex.core

import android.app.Application
import android.content.Context

import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.services.preferences.SharedPrefsService

class DalmedexApp : Application() {

    override fun onCreate() {
        super.onCreate()
        DalmedexApp.ctx = applicationContext
        // The GraphQL client is built once at startup from whatever session key is already stored.
        GraphQL.client = GraphQL.getClient(SharedPrefsService.sessionKey)
    }

    companion object {
        var ctx: Context? = null
    }
}
