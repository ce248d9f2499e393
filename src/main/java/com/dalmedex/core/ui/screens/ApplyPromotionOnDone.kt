/*
 * Adapts applyPromotion to the (KeyboardActionScope) -> Unit shape used by keyboard action
 * callbacks such as onDone. It captures the same scope, activity, context, site and state holders
 * as the click variant. Each invocation forwards all twelve by name, which keeps the long argument
 * list from being misaligned.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlinx.coroutines.CoroutineScope

internal class ApplyPromotionOnDone(private val coroutineScope: CoroutineScope, private val promotionCode: MutableState<String>, private val activity: Activity, private val context: Context, private val site: SiteInfo, private val showAlertDialog: MutableState<Boolean>, private val alertTitle: MutableState<String>, private val alertText: MutableState<String>, private val alertOnConfirmClick: MutableState<() -> Unit>, private val alertConfirmButtonText: MutableState<String>, private val alertOnDismissClick: MutableState<() -> Unit>, private val alertDismissButtonText: MutableState<String>) : (KeyboardActionScope) -> Unit {
    /**
     * The scope argument is not used, so defaultKeyboardAction is never called from here and any
     * default IME behaviour is replaced by applyPromotion alone.
     */
    override fun invoke(actionScope: KeyboardActionScope) {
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
