/*
 * Wraps openSavedPromotions as a () -> Unit callback. It captures the coroutine scope, site,
 * activity, context, the alert-dialog states, the nullable list state for the site's promotions
 * and the bottom-sheet flag. Each invocation forwards all thirteen unchanged.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import kotlinx.coroutines.CoroutineScope

internal class OpenSavedPromotionsClick(private val coroutineScope: CoroutineScope, private val site: SiteInfo, private val activity: Activity, private val context: Context, private val showAlertDialog: MutableState<Boolean>, private val alertTitle: MutableState<String>, private val alertText: MutableState<String>, private val alertOnConfirmClick: MutableState<() -> Unit>, private val alertConfirmButtonText: MutableState<String>, private val alertOnDismissClick: MutableState<() -> Unit>, private val alertDismissButtonText: MutableState<String>, private val availablePromotionsForSite: MutableState<List<GetPromotionsForSiteQuery.GetPromotionsForSite>?>, private val showBottomSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // The list and sheet flag are passed as MutableState holders rather than values, which
        // allows openSavedPromotions to update them after this call returns. Named arguments keep
        // the order straight, because here site comes before activity, unlike in the apply
        // callbacks.
        openSavedPromotions(
            coroutineScope = coroutineScope,
            site = site,
            activity = activity,
            context = context,
            showAlertDialog = showAlertDialog,
            alertTitle = alertTitle,
            alertText = alertText,
            alertOnConfirmClick = alertOnConfirmClick,
            alertConfirmButtonText = alertConfirmButtonText,
            alertOnDismissClick = alertOnDismissClick,
            alertDismissButtonText = alertDismissButtonText,
            availablePromotionsForSite = availablePromotionsForSite,
            showBottomSheet = showBottomSheet
        )
    }

}
