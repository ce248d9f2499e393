package com.dalmedex.core.ui.components.payments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver matches the content parameter of Material3 buttons, so this fits directly.
 */
internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("Confirm")
}
internal val dismissButtonContent: @Composable RowScope.() -> Unit = {
    Text("Dismiss")
}
