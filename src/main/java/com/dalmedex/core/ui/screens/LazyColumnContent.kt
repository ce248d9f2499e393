/*
 * Builds the screen's lazy list in a fixed order: a leading item from
 * ComposableSingletonsSelectSessionActivityKt, one session card per preview, the payment method,
 * the site details and last the alerts item. Each item wraps one of the item-content classes in
 * composableLambdaInstance. The constructor arguments are passed through, so the session cards,
 * the alerts item and their click actions share one coroutine scope, one loading flag and one
 * alert status.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import kotlinx.coroutines.CoroutineScope

internal class LazyColumnContent(
    private val previewSessions: Array<SearchPlateQuery.SearchPlate>,
    private val site: SiteInfo,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val isLoading: MutableState<Boolean>,
    private val alertStatus: MutableState<AlertStatus>,
    private val defaultPaymentOption: CurrentUser.PaymentOption,
    private val totalFee: State<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item(
            content = ComposableSingletonsSelectSessionActivityKt.lambda2,
        )
        // Sessions appear in array order. An empty array still yields the four fixed items.
        for (preview in previewSessions) {
            // Each key passed to composableLambdaInstance equals the trace key inside the wrapped
            // class, for example 871155184 for SessionItemContent.
            lazyListScope.item(
                content = composableLambdaInstance(
                    871155184,
                    true,
                    SessionItemContent(
                        preview,
                        site,
                        coroutineScope,
                        context,
                        startActivityWithResult,
                        isLoading,
                        alertStatus,
                    ),
                ),
            )
        }
        lazyListScope.item(
            content = composableLambdaInstance(
                -1004214469,
                true,
                PaymentMethodItemContent(
                    defaultPaymentOption,
                ),
            ),
        )
        lazyListScope.item(
            content = composableLambdaInstance(
                334277786,
                true,
                SiteDetailsItemContent(site),
            ),
        )
        // This item is added even when no alert is open; AlertsItemContent renders nothing in that
        // case.
        lazyListScope.item(
            content = composableLambdaInstance(
                1672770041,
                true,
                AlertsItemContent(alertStatus, totalFee, coroutineScope, previewSessions, isLoading),
            ),
        )
    }
}
