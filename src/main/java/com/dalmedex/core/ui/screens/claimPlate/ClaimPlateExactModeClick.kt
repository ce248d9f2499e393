/*
 * Sets the view model's mode to "Exact" and sets searchForPlate to true, which arms the next claim
 * tap.
 */
package com.dalmedex.core.ui.screens.claimPlate

internal class ClaimPlateExactModeClick(
    private val viewModel: ClaimPlateViewModel
): () -> Unit {
    override fun invoke() {
        viewModel.mode = "Exact"
        viewModel.searchForPlate = true
    }
}
