/*
 * Serves a single hard-coded car park, keyed by id 1605, from an in-memory map.
 */
package com.dalmedex.core.models.fake

object Faker {
    private val carParks = mutableMapOf(
        1605 to CarPark(
            "6:00am",
            "6:00pm",
            "EarlyBird",
            arrayOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday")
        )
    )

    /**
     * Returns null for any id not in the map.
     */
    fun getCarPark(id: Int) : CarPark? {
        return carParks[id]
    }
}
