/*
 * Two named screen states, EVENT_PICKER and SCAN_EVENT_PASS, with no data or behaviour attached.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

enum class Screen {
    EVENT_PICKER,
    SCAN_EVENT_PASS
}
