/*
 * Click action that claims every previewed session through claimAll, passing the shared scope, the
 * loading flag and a setter that stores the result in the alert status.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

internal class ClaimAllClick(private val coroutineScope: CoroutineScope, private val previewSessions: Array<SearchPlateQuery.SearchPlate>, private val isLoading: MutableState<Boolean>, private val alertStatus: MutableState<AlertStatus>) : () -> Unit {
    override fun invoke() {
        claimAll(coroutineScope, previewSessions, isLoading, { alertStatus.value = it })
    }
}
