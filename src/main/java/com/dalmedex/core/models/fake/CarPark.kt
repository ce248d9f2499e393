/*
 * Mutable holder for a car park's early-bird times, category and usage days.
 */
package com.dalmedex.core.models.fake

class CarPark(
    var earlyBirdEnterAfter: String,
    var earlyBirdExitBefore: String,
    var category: String,
    var usageDays: Array<String>
)
