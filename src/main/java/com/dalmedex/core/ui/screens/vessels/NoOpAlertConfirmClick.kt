/*
 * A singleton confirm-click callback that does nothing when invoked.
 */
package com.dalmedex.core.ui.screens.vessels

internal object NoOpAlertConfirmClick : () -> Unit {
    override fun invoke() = Unit
}
