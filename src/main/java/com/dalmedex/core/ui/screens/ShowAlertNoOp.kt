/*
 * Callback object whose invoke does nothing, for show-alert handlers.
 */
package com.dalmedex.core.ui.screens

internal object ShowAlertNoOp : () -> Unit {
    override fun invoke() {
    }
}
