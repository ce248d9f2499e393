/*
 * Provides one shared composable lambda that draws a NavigationTopBar whose title is looked up
 * from the preferences string resource during composition.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dalmedex.core.R
import com.dalmedex.core.ui.components.navigation.NavigationTopBar

internal object ComposableSingletonsPreferencesActivityKt3 {

    val lambda3: @Composable () -> Unit = {
        NavigationTopBar(
            title = stringResource(R.string.preferences)
        )
    }
}
