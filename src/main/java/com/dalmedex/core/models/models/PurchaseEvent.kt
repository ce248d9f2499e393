package com.dalmedex.core.models.models

/**
 * Stores the info of a purchase event
 *
 * @property id          unique product ID
 * @property siteId      the ID of the site the product has been purchased for
 * @property siteName    the name of the site the product has been purchased for
 * @property currency    currency code
 * @property value       purchase value
 * @property productType product type
 */
class PurchaseEvent(
    var id: String,
    var siteId: Int?,
    var siteName: String?,
    var currency: String?,
    var value: Double? = 0.0,
    var productType: String? = ""
)
