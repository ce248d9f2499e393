/*
 * Draws the navigation top bar, with its title resolved from the string resource id navBarText on
 * each composition.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.dalmedex.core.ui.components.navigation.NavigationTopBar

class TopBarContent(private val navBarText: Int) {
    @Composable
    operator fun invoke() {
        NavigationTopBar(title = stringResource(id = navBarText))
    }
}
