/*
 * Normalises typed plate text before storing it on the view model, so " ab12 " becomes "AB12".
 */
package com.dalmedex.core.ui.screens.claimPlate

import java.util.Locale

internal class PlateTextChangeHandler(private val viewModel: ClaimPlateViewModel) : Function1<String, Unit> {
    override operator fun invoke(text: String) {
        // Locale.ROOT keeps case mapping the same on every device locale.
        viewModel.plateText = text.uppercase(Locale.ROOT).trim()
    }
}
