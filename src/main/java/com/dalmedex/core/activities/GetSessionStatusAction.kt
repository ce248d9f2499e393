/*
 * Applies a fetched session status. It hides the loading overlay and stores the status in the
 * cache and shared preferences. It marks the session as in sync, then lets the activity load that
 * status or finish.
 */
package com.dalmedex.core.activities

import com.apollographql.apollo.api.Response
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService

internal class GetSessionStatusAction(
    private val activity: SessionActivity,
    private val res: Response<GetSessionStatusQuery.Data>
) {
    operator fun invoke() {
        stopLoading(activity.binding.root, activity.loadingOverlay)
        // Null response data gives a null status, which is still cached and saved.
        CacheRepository.SESSION.STATUS = res.data?.getSessionStatus
        CacheRepository.SESSION.OUT_OF_SYNC = false

        SharedPrefsService.saveSessionStatus(CacheRepository.SESSION.STATUS)
        SharedPrefsService.saveBoolean("OutOfSync", false)

        activity.loadSessionStatusOrFinish()
    }
}
