package com.dalmedex.core.ui.components

/**
 * Country entry for the picker; flagResID defaults to DEFAULT_FLAG_RES when omitted.
 */
data class CCPCountry(
    val nameCode: String,
    val phoneCode: String,
    val name: String,
    val flagResID: Int = DEFAULT_FLAG_RES
)
