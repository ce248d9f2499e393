/*
 * Shows LoadingView while isLoading is true, and otherwise composes the supplied content.
 */
package com.dalmedex.core.ui.containers

import androidx.compose.runtime.Composable
import com.dalmedex.core.ui.components.LoadingView

@Composable
fun LoadingWrapper(
    isLoading: Boolean,
    content: @Composable () -> Unit
) {
    if (isLoading) {
        LoadingView()
    } else {
        content()
    }
}
