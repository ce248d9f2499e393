/*
 * Runs GraphQL queries for startup data, the current user, app config, default location and a
 * form, each as a suspend function. The network call runs on the IO dispatcher, and the awaited
 * response goes to the caller. Every call except the config fetch passes its result through
 * withAuth.
 */
package com.dalmedex.core.repository

import android.location.Location
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetAppConfigQuery
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.graphql.queries.GetCurrentUserQuery
import com.dalmedex.core.graphql.queries.GetDefaultLocationQuery
import com.dalmedex.core.graphql.queries.GetFlexiParkFormQuery
import com.dalmedex.core.helpers.extensions.withAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppRepository {

  suspend fun getAppLoadData(current: Location) = withContext(Dispatchers.IO) {
    // Latitude comes before longitude, matching the query's parameter order.
    val query = GetAppLoadDataQuery(current.latitude, current.longitude)
    GraphQL.client.query(query).await()
  }.withAuth()

  suspend fun getCurrentUser() = withContext(Dispatchers.IO) {
    GraphQL.client.query(GetCurrentUserQuery()).await()
  }.withAuth()

  // The app config is fetched without the auth check applied to the other calls
  suspend fun getAppConfig() = withContext(Dispatchers.IO) {
    GraphQL.client.query(GetAppConfigQuery()).await()
  }

  suspend fun getDefaultLocation() = withContext(Dispatchers.IO) {
    GraphQL.client.query(GetDefaultLocationQuery()).await()
  }.withAuth()

  suspend fun getFlexiParkForm() = withContext(Dispatchers.IO) {
    GraphQL.client.query(GetFlexiParkFormQuery()).await()
  }.withAuth()

}
