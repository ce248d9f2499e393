/*
 * Turns a hardware key event into a promotion attempt by matching the (KeyEvent) -> Boolean shape
 * of Compose key-event handlers and calling applyPromotion with its captured scope, activity,
 * context, site and state holders. The Boolean result reports whether the event was consumed.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import com.dalmedex.core.graphql.fragment.SiteInfo
import kotlinx.coroutines.CoroutineScope

internal class ApplyPromotionOnEnterKey(private val coroutineScope: CoroutineScope, private val promotionCode: MutableState<String>, private val activity: Activity, private val context: Context, private val site: SiteInfo, private val showAlertDialog: MutableState<Boolean>, private val alertTitle: MutableState<String>, private val alertText: MutableState<String>, private val alertOnConfirmClick: MutableState<() -> Unit>, private val alertConfirmButtonText: MutableState<String>, private val alertOnDismissClick: MutableState<() -> Unit>, private val alertDismissButtonText: MutableState<String>) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // Only the release of Enter triggers, so one press runs applyPromotion once rather than
        // twice: the KeyDown of Enter falls through and returns false, and its KeyUp applies the
        // code.
        if (it.type == KeyEventType.KeyUp && (it.key == Key.Enter)) {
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
            return true
        }
        // Every other key or event type is left unconsumed so other handlers still receive it.
        return false
    }
}
