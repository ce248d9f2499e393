/*
 * Carries an optional fee with optional min and max bounds.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
class ConvenienceFeeBlock(
    val min: Double?,
    val max: Double?,
    val fee: Double?
) : java.io.Serializable
