/*
 * Holds a composable lambda that calls NavigationTopBar with the string "Title".
 */
package com.dalmedex.core.ui.components.navigation

import androidx.compose.runtime.Composable

internal val NavigationTopBarLambda1: @Composable () -> Unit = {
    com.dalmedex.core.ui.components.navigation.NavigationTopBar("Title")
}
