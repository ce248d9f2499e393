/*
 * Wraps a single call to applyPromotion as an object of type () -> Unit, so it can be passed
 * anywhere a no-argument callback is accepted. The constructor captures the coroutine scope,
 * activity, context, site, code state and alert-dialog states, and each invocation passes all
 * twelve on unchanged.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlinx.coroutines.CoroutineScope

internal class ApplyPromotionClick(private val coroutineScope: CoroutineScope, private val promotionCode: MutableState<String>, private val activity: Activity, private val context: Context, private val site: SiteInfo, private val showAlertDialog: MutableState<Boolean>, private val alertTitle: MutableState<String>, private val alertText: MutableState<String>, private val alertOnConfirmClick: MutableState<() -> Unit>, private val alertConfirmButtonText: MutableState<String>, private val alertOnDismissClick: MutableState<() -> Unit>, private val alertDismissButtonText: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // The MutableState holders themselves are passed, not their values, so applyPromotion
        // reads the code as it stands at click time and can write into the alert states.
        applyPromotion(
            coroutineScope = coroutineScope,
            promotionCode = promotionCode,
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
