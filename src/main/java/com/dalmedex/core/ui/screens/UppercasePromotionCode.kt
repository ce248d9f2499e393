/*
 * Stores each incoming text in promotionCode in uppercase, so "save10" is kept as "SAVE10".
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.MutableState

internal class UppercasePromotionCode(private val promotionCode: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        promotionCode.value = it.uppercase()
    }

}
