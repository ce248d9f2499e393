/*
 * A serializable name-code pair; data class equality compares both fields.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
data class StateItem(val name: String, val code: String)
