/*
 * Composable label for a time button; its wording follows the time state and the action string.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TimeButtonText(private val sippiAction: String, private val mTime: MutableState<String>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // An empty time gives "Select", otherwise "Change"; only the exact action "Entry" gives
        // "Entry", anything else gives "Exit", as in "Change Exit Time".
        Text(text = "${if (mTime.value.isNotEmpty()) "Change" else "Select"} ${if (sippiAction != "Entry") "Exit" else "Entry"} Time")
    }
}
