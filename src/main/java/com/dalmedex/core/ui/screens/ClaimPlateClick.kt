/*
 * Click action for one session card that claims that plate through claimPlate. It passes the site,
 * the context, the activity-result launcher, the loading flag and a setter that writes the outcome
 * into the shared alert status.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

internal class ClaimPlateClick(
    private val preview: SearchPlateQuery.SearchPlate,
    private val coroutineScope: CoroutineScope,
    private val site: SiteInfo,
    private val context: Context,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isLoading: MutableState<Boolean>,
    private val alertStatus: MutableState<AlertStatus>,
) : () -> Unit {
    override fun invoke() {
        val entryTimestamp = preview.entryTimestamp
        // A session with no entry timestamp makes the click do nothing. Copying the timestamp into
        // a local lets the null check smart-cast it for claimPlate.
        if (entryTimestamp != null) {
            claimPlate(
                coroutineScope,
                site,
                context,
                startActivityWithResult,
                isLoading,
                { alertStatus.value = it },
                preview.numberplate.toString(),
                entryTimestamp,
            )
        }
    }
}
