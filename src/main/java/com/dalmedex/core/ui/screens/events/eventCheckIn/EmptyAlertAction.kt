/*
 * A singleton no-op action for alert callbacks that must do nothing.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

internal object EmptyAlertAction : () -> Unit {
    override fun invoke() {}
}
