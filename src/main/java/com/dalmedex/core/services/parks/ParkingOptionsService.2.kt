package com.dalmedex.core.services.parks

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.maps.android.SphericalUtil
import com.dalmedex.core.R
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.models.domain.SiteWithDeviceMap
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.screens.CurrentSessionActivity
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.mapbox.geojson.Point
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParkingOptionsService(
    private var context: Context,
    private var layoutInflater: LayoutInflater
) : DalmedexManagerCallback {

    internal var bottomSheet: LayoutBottomSheetBinding? = null
    internal lateinit var listener: ParkingOptionsServiceListener
    internal var tag: String = ParkingOptionsService::class.java.simpleName

    internal var searchPinPlaced = false

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
    private var userDismissedBottomSheet = false
    private var userIsInteractingWithBottomSheet = false
    /**
     * Starts at 0,0 until updateLocation copies a real fix in.
     */
    private var currentLocation = Location("Fused Location Provider").apply {
        latitude = 0.0
        longitude = 0.0
    }
    private var center: Point? = null
    private var northEast: Point? = null
    private var southWest: Point? = null
    private var bluetoothIdToSiteIdMap = mutableMapOf<String, Int>()
    private var bluetoothIdAndSiteIdToForceSessionlessMap = mutableMapOf<String, Boolean>()
    private var siteIdToSessionlessAccessMap = mutableMapOf<Int, Boolean>()
    private var siteIdToSiteOpen = mutableMapOf<Int, Boolean>()
    private var secureSiteIds: List<Int>? = null
    private var siteListEventName: String? = null
    private var siteListEventLogged: Boolean = false


    fun fetchNearbySites(): ParkingOptionsService {
        // The fetch runs only when online and after updateLocation has set center. Otherwise the
        // call only returns.
        if (!isOffline(context)) {
            requestLocationUpdate()
            if (center != null) {
                listener.onNearbySitesFetching()
                CoroutineScope(Dispatchers.IO).launch {
                    val latLng = LatLng(
                        center!!.latitude(),
                        center!!.longitude()
                    )
                    // Search region corners, 100 km from the centre
                    val southWestLatLng =
                        SphericalUtil.computeOffset(latLng,
                            100000.0,
                            225.0
                        )
                    southWest = Point.fromLngLat(southWestLatLng.longitude, southWestLatLng.latitude)
                    // Bearings 45° and 225° put the corners diagonally from the centre. 100 km
                    // along each diagonal gives a box about 141 km on a side (2 × 100 km × cos
                    // 45°).
                    val northEastLatLng =
                        SphericalUtil.computeOffset(latLng,
                            100000.0,
                            45.0
                        )
                    northEast = Point.fromLngLat(northEastLatLng.longitude, northEastLatLng.latitude)

                    try {
                        val response = SiteRepository.getMapLocationsNearby(
                            center!!,
                            northEast!!,
                            southWest!!,
                            null
                        )

                        val locations = mutableListOf<GetMapLocationsNearbyQuery.GetMapLocationsNearby>()
                        // Merge step: cached entries are kept, and response sites whose siteID is
                        // already cached are dropped. So a site already in the cache keeps its
                        // cached data rather than the fresh copy.
                        val existingSiteIds = CacheRepository.SITE.MAP_LOCATIONS_NEARBY?.map { it?.fragments?.siteInfo?.siteID }
                        // If the response holds no list, this cast fails on null and throws, and
                        // the catch below reports the fetch as failed.
                        val newSites = response.data?.getMapLocationsNearby
                            ?.filterIsInstance<GetMapLocationsNearbyQuery.GetMapLocationsNearby>()
                            ?.filter { existingSiteIds?.contains(it.fragments.siteInfo.siteID) != true }
                            as MutableList<GetMapLocationsNearbyQuery.GetMapLocationsNearby>

                        // A null cache throws here and is reported through onNearbySitesFailed and
                        // onError.
                        for (site in CacheRepository.SITE.MAP_LOCATIONS_NEARBY!!)
                            if (site !=null && !newSites.contains(site))
                                locations.add(site)

                        locations.addAll(newSites)
                        CacheRepository.SITE.MAP_LOCATIONS_NEARBY = locations

                        // The listener receives the raw response, not the merged cache.
                        listener.onNearbySitesLoaded(response.data?.getMapLocationsNearby)
                        cacheSitesForSDK()
                    } catch (e: Exception) {
                        listener.onNearbySitesFailed()
                        listener.onError(e)
                    }
                }
            }
        }
        return instance(context, layoutInflater)
    }

    fun updateSiteOpen(siteId: Int, open: Boolean): ParkingOptionsService {
        siteIdToSiteOpen[siteId] = open
        return instance(context, layoutInflater)
    }

    fun updateLocation(location: Location, searchPinPlaced: Boolean = false): ParkingOptionsService {
        this.searchPinPlaced = searchPinPlaced
        currentLocation.apply {
            latitude = location.latitude
            longitude = location.longitude
            accuracy = location.accuracy
        }

        // Point.fromLngLat takes longitude first.
        center = Point.fromLngLat(currentLocation.longitude, currentLocation.latitude)

        // A placed search pin clears the logged flag, so the site list event can be logged again
        // under the search name.
        if (searchPinPlaced) {
            siteListEventLogged = false
            siteListEventName = "Search results"
        }

        fetchNearbySites()

        return instance(context, layoutInflater)
    }

    private fun updateDeviceMapWithSite(site: SiteWithDeviceMap): ParkingOptionsService {
        // Map addition lets entries from the site replace existing entries with the same key.
        bluetoothIdToSiteIdMap = (bluetoothIdToSiteIdMap + site.bluetoothIdToSiteIdMap)
            .toMutableMap()
        bluetoothIdAndSiteIdToForceSessionlessMap = (bluetoothIdAndSiteIdToForceSessionlessMap
                + site.bluetoothIdAndSiteIdToForceSessionlessMap)
            .toMutableMap()

        return instance(context, layoutInflater)
    }

    private fun updateSessionlessMapWithSite(site: SiteInfo): ParkingOptionsService {
        siteIdToSessionlessAccessMap[site.siteID] = site.hasSessionlessAccess
        return instance(context, layoutInflater)
    }


    private fun initialiseBottomSheet() {
        bottomSheet?.bottomSheetCard?.background = getBackground()
        bottomSheet?.bottomSheetCard?.invalidate()
        bottomSheet?.handleHint?.setOnClickListener {
            expand()
        }

        // This must run after the binding is inflated. The card must exist, or the !! throws.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet?.bottomSheetCard!!)
        collapse()
        bottomSheetBehavior.saveFlags = BottomSheetBehavior.SAVE_ALL
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // A hidden sheet is brought back to handle height and scrolled to the top. It is
                // also flagged as dismissed by the user.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    collapseToHandleHeight()
                    bottomSheet?.optionsScrollView?.smoothScrollTo(0, 0)
                    userIsInteractingWithBottomSheet = false
                    userDismissedBottomSheet = true
                }

                // Dragging or expanding clears the dismissed flag and recomputes the peek height.
                if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    userDismissedBottomSheet = false
                    userIsInteractingWithBottomSheet = true
                    setBottomSheetPeekHeight()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // Open the current session screen when the current session button is clicked, passing data about the current session
        bottomSheet?.currentSession?.setOnClickListener {
            val intent: Intent
            val bundle = Bundle()
            val sessionStatus = SharedPrefsService.getSessionStatus()

            // Mooring sessions open CurrentSessionActivity with only the site ID. All other
            // sessions open SessionActivity with location and mode extras.
            if (sessionStatus?.siteCategory == SiteCategory.MOORING) {
                intent = Intent(context, CurrentSessionActivity::class.java)
                sessionStatus.siteID?.let {
                    bundle.putInt("SiteID", it)
                }
            }
            else {
                intent = Intent(context, SessionActivity::class.java)
                    .apply {
                        bundle.putDouble("CurrentLatitude", currentLocation.latitude)
                        bundle.putDouble("CurrentLongitude", currentLocation.longitude)
                        bundle.putFloat("Accuracy", currentLocation.accuracy)
                        // This throws if there is no stored session or it has no site ID.
                        bundle.putInt("SiteID", sessionStatus?.siteID!!)
                        bundle.putString("Title", this@ParkingOptionsService.context.getString(R.string.current_parking_details))
                        bundle.putString("Mode", "CurrentSession")
                    }
            }

            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    fun attachTo(root: ViewGroup): ParkingOptionsService {
        try {
            // The binding is inflated once and reused on later calls. A repeat call moves the
            // existing view to the new root.
            if (bottomSheet == null) {
                bottomSheet = LayoutBottomSheetBinding.inflate(layoutInflater, root, false)
                initialiseBottomSheet()

                root.addView(bottomSheet?.root)

            } else {
                // A View can have only one parent, and adding one that is still attached throws.
                // So it is detached first and added only if it is now free.
                val parent = bottomSheet?.root?.rootView as ViewGroup
                parent.removeView(bottomSheet?.root)
                root.removeView(bottomSheet?.root)

                if (bottomSheet?.root?.parent == null) root.addView(bottomSheet?.root)
            }
        }
        catch (e: Exception) {
            listener.onError(e)
            Log.e(tag, "Error attaching to root")
        }
        return instance(context, layoutInflater)
    }

    fun filterSiteIds(secureSiteIds: List<Int>) {
        this.secureSiteIds = secureSiteIds

        // Reload bottom sheet options with new secure site ids
        if (secureSiteIds.isNotEmpty())
            loadBottomSheetOptions()
    }
}
