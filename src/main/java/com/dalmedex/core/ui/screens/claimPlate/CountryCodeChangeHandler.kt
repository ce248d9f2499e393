/*
 * Callback that writes each received code into the shared MutableState, replacing the previous
 * value.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.compose.runtime.MutableState

internal class CountryCodeChangeHandler(private val countryCode: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(code: String) {
        countryCode.value = code
    }
}
