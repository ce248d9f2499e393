/*
 * Callback object whose invoke does nothing, for end-session dismiss handlers.
 */
package com.dalmedex.core.ui.screens

internal object EndParkingSessionDismissNoOp : () -> Unit {
    override fun invoke() {
    }
}
