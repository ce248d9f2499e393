/*
 * Carries the plate to claim, its entry timestamp and a misread plate.
 */
package com.dalmedex.core.ui.screens.claimPlate

data class GetClaimEntryPlateInput(
    val plateToClaim: String?,
    val entryTimestamp: Int,
    val misreadPlate: String?
)
