package com.dalmedex.core.models.models

/**
 * Stores the info of a select item event
 *
 * @property id          unique product ID
 * @property name        product name
 * @property category    product type
 * @property price       product's price
 * @property quantity    number of items
 */
data class SelectItemEvent(
    val id: String,
    val name: String,
    val category: String,
    val price: Double,
    val quantity: Int
)
