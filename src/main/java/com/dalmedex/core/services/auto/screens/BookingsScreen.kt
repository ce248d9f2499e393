/*
 * Builds the car display's bookings list from the cached bookings, one row per lease, under a back
 * action. Each build also records this screen's car context and screen manager in the cache.
 */
package com.dalmedex.core.services.auto.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import com.dalmedex.core.R
import com.dalmedex.core.helpers.extensions.toBooking
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.auto.helpers.cacheContext

/**
 * Car screen that lists the user's current bookings from the bookings cache, which the nearby
 * parks screen fills.
 */
class BookingsScreen(carContext: CarContext) : Screen(carContext) {

    override fun onGetTemplate(): Template {
        // Runs on every template request, so the cache holds whichever screen was drawn most
        // recently.
        cacheContext(this)

        val list = ItemList.Builder()
        // A null cache adds no rows. A lease without a site gets an empty title, and one whose
        // toBooking gives null gets empty text.
        CacheRepository.BOOKINGS.myBookings?.forEach { lease ->
            list.addItem(
                Row.Builder()
                    .setTitle(lease.site?.name ?: "")
                    .addText(lease.toBooking()?.let { "${it.entryDate} ${it.entryTime} - ${it.exitDate} ${it.exitTime}" } ?: "")
                    .build()
            )
        }
        // Shown when no rows were added.
        list.setNoItemsMessage(carContext.getString(R.string.bookings))

        return ListTemplate.Builder()
            .setTitle(carContext.getString(R.string.bookings))
            .setHeaderAction(Action.BACK)
            .setSingleList(list.build())
            .build()
    }
}
