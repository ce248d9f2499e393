/*
 * Draws a tab title as text padded 16 dp on every side. Content extends ColumnScope, so it can
 * only be called with that receiver, as in a Tab's content lambda.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TabLabel(
    private val tab: String
) {
    @Composable
    fun ColumnScope.Content() {
        Text(
            text = tab,
            modifier = Modifier.padding(16.dp)
        )
    }
}
