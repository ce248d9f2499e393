/*
 * Holds a nullable open flag plus nullable start and end integers, serializable by kotlinx and
 * Java.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
class Day(
    val isOpen: Boolean?,
    val start: Int?,
    val end: Int?
) : java.io.Serializable
