/*
 * Holds one shared composable lambda that renders the lambda1 content from the first singleton
 * inside AppTheme.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.Composable
import com.dalmedex.core.ui.theme.AppTheme

internal object ComposableSingletonsPreferencesActivityKt2 {

    val lambda2: @Composable () -> Unit = {
        AppTheme(
            content = ComposableSingletonsPreferencesActivityKt1.lambda1
        )
    }
}
