/*
 * Stores plate input in shared state after uppercasing and trimming it.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1

internal class PlateTextChanged(
    private val plateText: MutableState<String>
) : Function1<String, Unit> {
  override fun invoke(text: String) {
    // Example: " ab 12c " becomes "AB 12C"; inner spaces stay.
    plateText.value = text.uppercase().trim()
  }
}
