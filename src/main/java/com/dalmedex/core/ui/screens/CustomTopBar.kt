package com.dalmedex.core.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * A screen's top bar: a Material 3 top app bar showing the given title.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTopBar(title: @Composable () -> Unit) {
    TopAppBar(title = title)
}
