/*
 * Stores each country code into shared state as received, with no checks; an empty string is kept
 * too.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

internal class CountryCodeChanged(
    private val countryCode: MutableState<String>
) : Function1<String, Unit> {
  override fun invoke(code: String) {
    countryCode.value = code
  }
}
