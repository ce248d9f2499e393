/*
 * A singleton show-alert callback that does nothing when invoked.
 */
package com.dalmedex.core.ui.screens.vessels

internal object NoOpShowAlert : () -> Unit {
    override fun invoke() = Unit
}
