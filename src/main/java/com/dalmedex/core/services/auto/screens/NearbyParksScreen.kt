/*
 * Builds the car-screen map template listing nearby sites, and on the same pass starts a
 * background fetch of current leases. Each time a template is requested, onGetTemplate calls
 * cacheContext and loadMoreItems first. It then turns each entry of
 * CacheRepository.SITE.MAP_LOCATIONS_NEARBY into a row with a map marker and a tap action that
 * opens driving directions. The lease fetch runs in a coroutine and writes into
 * CacheRepository.BOOKINGS instead of returning a value, so the template uses only the site data
 * already cached when it is built. The action strip pushes BookingsScreen onto the screen manager.
 */
package com.dalmedex.core.services.auto.screens

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.car.app.model.CarIcon
import androidx.car.app.model.CarLocation
import androidx.car.app.model.ItemList
import androidx.car.app.model.Metadata
import androidx.car.app.model.Place
import androidx.car.app.model.PlaceListMapTemplate
import androidx.car.app.model.PlaceMarker
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetUserLeasesQuery
import com.dalmedex.core.graphql.type.LeaseFilter
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.auto.helpers.cacheContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.EasyPermissions

class NearbyParksScreen(carContext: CarContext) : Screen(carContext) {

    /**
     * Supplies the paging cursor for the lease fetch: while this list is empty the fetch passes a
     * null cursor, otherwise it resumes after the last lease in it.
     */
    private var bookings: List<GetUserLeasesQuery.UserLease> = mutableListOf()

    override fun onGetTemplate(): Template {

        // Runs before any row is built, so the helper receives this screen on every template
        // request.
        cacheContext(this)

        // Launches the fetch and returns at once; its result does not appear in this template and
        // only updates the bookings cache.
        loadMoreItems()

        val siteListBuilder = ItemList.Builder()

        // A null cache adds no rows, leaving an empty list, while a null entry still adds a row
        // with a blank title placed at 0.0, 0.0.
        CacheRepository.SITE.MAP_LOCATIONS_NEARBY?.forEach { map ->
            val marker = PlaceMarker.Builder()
                .setIcon(
                    CarIcon
                        .Builder(IconCompat.createWithResource(carContext, getFlavourPinLogo()))
                        .build(),
                    1
                )
                .build()
            val siteInfo = map?.fragments?.siteInfo
            val rowBuilder = Row.Builder()
                .setTitle(siteInfo?.name ?: "")
                .addText("${siteInfo?.distanceFormatted} away")
                .addText(siteInfo?.address ?: "")
                .setMetadata(
                    Metadata.Builder().setPlace(
                        Place.Builder(CarLocation.create(siteInfo?.latitude ?: 0.0, siteInfo?.longitude ?: 0.0))
                            .setMarker(marker)
                            .build()
                    ).build()
                )
                .setBrowsable(true)
                .setOnClickListener {
                    // The coordinates are read at tap time from the siteInfo captured for this
                    // row; a null coordinate is written into the query as the text null.
                    val directionLatitude: Double? = siteInfo?.latitude
                    val directionLongitude: Double? = siteInfo?.longitude
                    // The destination is sent as "latitude,longitude", for example
                    // destination=-36.85,174.76, with mode=d.
                    val gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$directionLatitude,$directionLongitude&mode=d")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Restricting the intent to the Maps package means it only resolves when that
                    // app is installed; otherwise startActivity throws ActivityNotFoundException.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    // Required because the activity is started from a context that is not an
                    // Activity.
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Uses the car context held in CacheRepository.AUTO rather than this screen's
                    // own, and the !! throws if it was never set.
                    ContextCompat.startActivity(CacheRepository.AUTO.carContext!!, mapIntent, null)
                }
                .build()
            siteListBuilder.addItem(rowBuilder)
        }

        // The current-location control is enabled only when coarse location permission is granted
        // at the moment the template is built.
        val placeListBuilder = PlaceListMapTemplate.Builder()
            .setTitle("Nearby Parks")

            // Set the header action such as the app icon.
            .setHeaderAction(Action.APP_ICON)

            .setCurrentLocationEnabled(EasyPermissions.hasPermissions(carContext, Manifest.permission.ACCESS_COARSE_LOCATION))
            .setItemList(siteListBuilder.build())
            .setActionStrip(
                ActionStrip.Builder()
                    .addAction(
                        Action.Builder()
                            .setTitle(carContext.getString(R.string.bookings))
                            .setOnClickListener {
                                screenManager.push(BookingsScreen(carContext))
                            }
                            .build())
                    .build())
        // Marked as not loading because the item list has already been set above.
        placeListBuilder.setLoading(false)
        return placeListBuilder.build()
    }

    // Fetches the current leases and stores them in the bookings cache.
    private fun loadMoreItems() {
        // A new MainScope is created on every call, so each template request starts its own
        // coroutine on the main dispatcher.
        MainScope().launch {
            try {
                // With bookings empty the cursor is null, so the query asks for the first five
                // current leases.
                val cursor = if(bookings.isNotEmpty()) bookings.last().cursor else null
                val response = LeaseRepository.getUserLeases(5, cursor, LeaseFilter.CURRENT)
                // On GraphQL errors the cache keeps its previous value; on success it is replaced,
                // and becomes null if the response carries no data.
                if (!response.hasErrors()) {
                    CacheRepository.BOOKINGS.myBookings = response.data?.getUserLeases?.userLeases
                }
            } catch (ex: Exception) {
                // Any exception, including network failures, is dropped silently and the cache is
                // left as it was.
                return@launch
            }
        }
    }

    /**
     * Returns one fixed drawable, which is used for every marker pin.
     */
    private fun getFlavourPinLogo(): Int {
        return R.drawable.secure_map_pin_01
    }
}
