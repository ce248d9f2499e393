/*
 * Callback object whose invoke does nothing, for end-session confirm handlers.
 */
package com.dalmedex.core.ui.screens

internal object EndParkingSessionConfirmNoOp : () -> Unit {
    override fun invoke() {
    }
}
