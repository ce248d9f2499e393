/*
 * Click handlers written as Function0 classes; each one only writes to the MutableState it was
 * given, so observers recompose.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class SippiClaimPlateSearchClick(
    private val searchForPlate: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke(): Unit {
        searchForPlate.value = true
    }
}

internal class SippiClaimPlateHonestyClick(
    private val mode: MutableState<String>,
) : Function0<Unit> {
    override fun invoke(): Unit {
        mode.value = "honesty"
    }
}

/**
 * Switches mode to "Exact" and requests a plate search in a single click.
 */
internal class SippiClaimPlateExactClick(
    private val mode: MutableState<String>,
    private val searchForPlate: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke(): Unit {
        mode.value = "Exact"
        searchForPlate.value = true
    }
}
