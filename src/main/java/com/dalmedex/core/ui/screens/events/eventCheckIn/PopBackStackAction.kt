/*
 * A no-argument callback that pops the top destination off the given controller's back stack.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.navigation.NavHostController

private class PopBackStackAction internal constructor(
    private val navController: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
