package com.dalmedex.core.ui.screens

import androidx.compose.runtime.Composable

internal object ComposableSingletonsPreferencesActivityKt1 {

    /**
     * Wraps Content() without arguments so it fits AppTheme's content slot.
     */
    val lambda1: @Composable () -> Unit = {
        Content()
    }
}
