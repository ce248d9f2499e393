/*
 * Renders the session-selection list as a reusable Scaffold body. The class implements @Composable
 * (PaddingValues) -> Unit, so an instance can be passed straight to a content slot or called with
 * the padding. Its only behaviour is to build a LazyColumn whose items come from
 * selectSessionLazyContent. Every constructor value is handed to that function unchanged, in the
 * same order.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyColumn

/**
 * The constructor values are only stored until invoke runs. isLoading and alertStatus are shared
 * MutableState objects, so writes made through them reach every other holder of the same state.
 */
internal class SelectSessionContentLambda(
    private val previewSessions: Array<SearchPlateQuery.SearchPlate>,
    private val site: SiteInfo,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isLoading: MutableState<Boolean>,
    private val alertStatus: MutableState<AlertStatus>,
    private val defaultPaymentOption: CurrentUser.PaymentOption,
    private val totalFee: State<String>
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Padding is applied in order: the Scaffold's inner padding first, then 12 dp inside it.
        // This keeps the list's margin clear of the bars.
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .padding(12.dp),
            content = selectSessionLazyContent(
                previewSessions,
                site,
                coroutineScope,
                context,
                startActivityWithResult,
                isLoading,
                alertStatus,
                defaultPaymentOption,
                totalFee
            )
        )
    }
}
