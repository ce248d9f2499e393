/*
 * Wraps removePromotion as a () -> Unit callback. It captures the coroutine scope, activity,
 * context, site and the six alert-dialog states, and forwards all eleven by name on each
 * invocation.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlinx.coroutines.CoroutineScope

internal class RemovePromotionClick(private val coroutineScope: CoroutineScope, private val activity: Activity, private val context: Context, private val site: SiteInfo, private val showAlertDialog: MutableState<Boolean>, private val alertTitle: MutableState<String>, private val alertText: MutableState<String>, private val alertOnConfirmClick: MutableState<() -> Unit>, private val alertConfirmButtonText: MutableState<String>, private val alertOnDismissClick: MutableState<() -> Unit>, private val alertDismissButtonText: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // Unlike the apply callbacks, no promotion code state is passed, so removePromotion
        // receives nothing the user typed. The alert states are passed as holders so it can set
        // the dialog's title, text and buttons.
        removePromotion(
            coroutineScope = coroutineScope,
            activity = activity,
            context = context,
            site = site,
            showAlertDialog = showAlertDialog,
            alertTitle = alertTitle,
            alertText = alertText,
            alertOnConfirmClick = alertOnConfirmClick,
            alertConfirmButtonText = alertConfirmButtonText,
            alertOnDismissClick = alertOnDismissClick,
            alertDismissButtonText = alertDismissButtonText
        )
    }

}
