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

/** Flag shown for a country without a flag of its own: the picker library's blank flag. */
val DEFAULT_FLAG_RES: Int = com.hbb20.R.drawable.flag_transparent
