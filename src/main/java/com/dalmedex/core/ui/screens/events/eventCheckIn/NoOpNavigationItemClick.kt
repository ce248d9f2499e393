/*
 * A navigation-item click callback that ignores its item and does nothing.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

private object NoOpNavigationItemClick : Function1<NavigationItem, Unit> {
    override fun invoke(p1: NavigationItem) {
    }
}
