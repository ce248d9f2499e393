/*
 * Checks under Robolectric that the application starts as DalmedexApp, publishes itself as
 * DalmedexApp.ctx, and builds GraphQL.client for the dalmedex.graphql.url system property, or the
 * default URL when that property is unset.
 */
package com.dalmedex.core

import androidx.test.core.app.ApplicationProvider
import com.dalmedex.core.repository.GraphQL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DalmedexAppTest {

    @Test
    fun startsAndBuildsItsGraphQLClient() {
        val app = ApplicationProvider.getApplicationContext<DalmedexApp>()

        assertSame(app, DalmedexApp.ctx)
        assertEquals(System.getProperty("dalmedex.graphql.url", "https://api.backend.example/graphql"), GraphQL.client.serverUrl.toString())
    }
}
