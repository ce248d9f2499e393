/*
 * Shows the pass code captured at construction as one text line with a label prefix.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class EventPassCodeLabel internal constructor(
    private val code: String
) {
    @Composable
    fun Content() {
        Text("Event Pass Code: $code")
    }
}
