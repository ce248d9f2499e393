/*
 * Supplies one shared composable lambda that renders a bold 18sp Update label.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsPreferencesActivityKt4 {

    /**
     * The RowScope receiver means it can only be invoked from Row-scoped content, and the label is
     * a literal rather than a string resource.
     */
    val lambda4: @Composable RowScope.() -> Unit = {
        Text(
            text = "Update",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
