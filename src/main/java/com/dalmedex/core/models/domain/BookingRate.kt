/*
 * Holds one named rate and renders it as a formatted amount per duration unit.
 */
package com.dalmedex.core.models.domain

import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import kotlinx.serialization.Serializable

@Serializable
class BookingRate(var name : String?, var rate : Double?, var durationType : String?, var country : String?) : java.io.Serializable
{
    // Recomputed on every read, so later changes to the var fields show up here.
    val ratePerUnit: String
        get() {
            return "${Money.format(rate, country, true)} / ${Constants.MAPPERS.LEASE_DURATION_UNITS[durationType]}"
        }
}
