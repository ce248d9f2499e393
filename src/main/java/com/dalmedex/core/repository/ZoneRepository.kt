/*
 * Queries for zones near a device location on the IO dispatcher, then passes the response through
 * withAuth before returning it.
 */
package com.dalmedex.core.repository

import android.location.Location

import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.dalmedex.core.graphql.queries.GetZonesNearCoordinatesQuery
import com.dalmedex.core.helpers.extensions.withAuth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ZoneRepository {
	suspend fun getZonesNearCoordinates(
		current: Location
	): Response<GetZonesNearCoordinatesQuery.Data> {
		val response = withContext(Dispatchers.IO) {
			GraphQL.client
				.query(
					GetZonesNearCoordinatesQuery(current.latitude, current.longitude)
				)
				.await()
		}

		// withAuth runs on the caller's context, after the IO block has finished.
		return response.withAuth()
	}
}
