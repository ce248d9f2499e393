/*
 * Hides the alert by setting the shared alert status back to NONE.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearAlertClick(private val alertStatus: MutableState<AlertStatus>) : () -> Unit {
    override fun invoke() {
        alertStatus.value = AlertStatus.NONE
    }
}
