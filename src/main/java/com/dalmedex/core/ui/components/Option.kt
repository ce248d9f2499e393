package com.dalmedex.core.ui.components

/**
 * One choice of a DropDownMenu: the id the caller keeps and the name shown.
 */
data class Option(val id: String, val name: String)
