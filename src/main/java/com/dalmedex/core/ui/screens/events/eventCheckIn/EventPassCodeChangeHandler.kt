/*
 * A one-argument change callback that writes each new text value into the shared pass-code state.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableState

private class EventPassCodeChangeHandler internal constructor(
    private val eventPassCodeState: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        eventPassCodeState.value = value
    }
}
