/*
 * Bundles a title, a composable body, and two click handlers with button labels; every property is
 * mutable and defaults to empty, "OK" or "Cancel".
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.Composable

data class AlertObject (
    var alertTitle: String = "",
    var alertContent: @Composable () -> Unit = { /* No content */ },
    var alertOnConfirmClick: () -> Unit = { /*Nothing*/ },
    var alertConfirmButtonText: String = "OK",
    var alertOnDismissClick: () -> Unit = { /*Nothing*/ },
    var alertDismissButtonText: String = "Cancel"

    )
