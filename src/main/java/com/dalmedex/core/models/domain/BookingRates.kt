/*
 * Wraps a mutable list of rates so it can be serialized as one object.
 */
package com.dalmedex.core.models.domain

import kotlinx.serialization.Serializable

@Serializable
class BookingRates(var rates: MutableList<BookingRate>) : java.io.Serializable
