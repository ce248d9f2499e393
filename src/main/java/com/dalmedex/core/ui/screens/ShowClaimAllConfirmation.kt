/*
 * Opens the claim-all confirmation by setting the shared alert status to CLAIM_ALL_CONFIRMATION.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowClaimAllConfirmation(private val alertStatus: MutableState<AlertStatus>) : () -> Unit {
    override fun invoke() {
        alertStatus.value = AlertStatus.CLAIM_ALL_CONFIRMATION
    }
}
