/*
 * Billing data in which the fee-block list, its entries and the card fee may each be null.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
class BillingDetails(
    val convenienceFeeBlocks: List<ConvenienceFeeBlock?>?,
    val userPaysCreditCardFee: Double?,
) : java.io.Serializable
