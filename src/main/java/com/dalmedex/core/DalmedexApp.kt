package com.dalmedex.core

import android.app.Application
import android.content.Context

import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.managers.DalmedexManager

class DalmedexApp : Application() {

    override fun onCreate() {
        super.onCreate()
        DalmedexApp.ctx = applicationContext
        // The SDK gets its context before anything (a sign-out, an expired session) clears its devices.
        DalmedexManager.getInstance().setContext(applicationContext)
        // The GraphQL client is built once at startup from whatever session key is already stored.
        GraphQL.client = GraphQL.getClient(SharedPrefsService.sessionKey)
    }

    companion object {
        var ctx: Context? = null
    }
}
