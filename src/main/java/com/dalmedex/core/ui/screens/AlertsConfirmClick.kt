/*
 * Click action that closes the alert first, then runs the claim-all callback.
 */
package com.dalmedex.core.ui.screens

internal class AlertsConfirmClick(private val closeAlert: () -> Unit, private val onClaimAll: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        closeAlert()
        onClaimAll()
    }
}
