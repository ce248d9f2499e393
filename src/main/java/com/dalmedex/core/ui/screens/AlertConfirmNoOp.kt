/*
 * Callback object whose invoke does nothing, for alert confirm handlers.
 */
package com.dalmedex.core.ui.screens

internal object AlertConfirmNoOp : () -> Unit {
    override fun invoke() {
    }
}
