/*
 * Holds an immutable record of an item's paid, billable and scheduled flags and its type string,
 * each set once from the constructor.
 */
package com.dalmedex.core.helpers.extensions

class PayableItemModel(isPaid: Boolean, wasBillable: Boolean, isScheduled: Boolean, type: String) {
    val isPaid: Boolean
    val wasBillable: Boolean
    val isScheduled: Boolean
    val type: String

    init {
        this.isPaid = isPaid
        this.wasBillable = wasBillable
        this.isScheduled = isScheduled
        this.type = type
    }
}
