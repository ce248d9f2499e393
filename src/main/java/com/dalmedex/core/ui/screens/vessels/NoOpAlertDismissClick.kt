/*
 * A singleton dismiss-click callback that does nothing when invoked.
 */
package com.dalmedex.core.ui.screens.vessels

internal object NoOpAlertDismissClick : () -> Unit {
    override fun invoke() = Unit
}
