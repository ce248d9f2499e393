/*
 * Closed set of two singleton items, each holding a fixed route string.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

sealed class NavigationItem(val route: String) {
    object ScanEventPass: NavigationItem("SCAN_EVENT_PASS")
    object EventPicker: NavigationItem("EVENT_PICKER")
}
