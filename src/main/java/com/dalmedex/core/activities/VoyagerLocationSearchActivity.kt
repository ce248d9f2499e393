/*
 * Runs a search screen where more than three typed characters start a location search after a 500
 * ms pause, and the first location found becomes the centre of a car park search. The text
 * watcher, the debounce timer and the searchJob coroutine work together so that only the newest
 * query reaches the two lists, and older jobs are cancelled. Picking a location opens
 * SecureCategoriesActivity and waits for its result. Picking a car park stores it in
 * CacheRepository.SEARCHING and closes the screen. Both setup methods must run before the watcher
 * is attached, because its callbacks use both adapters.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.dalmedex.core.R
import com.dalmedex.core.adapters.CarParkAdapter
import com.dalmedex.core.adapters.LocationAdapterV2
import com.dalmedex.core.databinding.ActivityVoyagerLocationSearchBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetMapLocationsNearbyQuery
import com.dalmedex.core.graphql.queries.GetSecureCarParkBySearchParametersQuery
import com.dalmedex.core.graphql.queries.SearchLocationsQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.models.domain.LocationItem
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LocationRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.preferences.SharedPrefsService
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VoyagerLocationSearchActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVoyagerLocationSearchBinding
    lateinit var adapter: LocationAdapterV2
    private lateinit var carparkAdapter: CarParkAdapter
    /**
     * Main-thread scope for every search coroutine, so view updates inside searches run on the UI
     * thread; onDestroy cancels it.
     */
    val scope = MainScope()
    private lateinit var loadingOverlay: View
    /**
     * Backing lists handed to the two adapters when they are built in the setup methods.
     */
    private var items: MutableList<LocationItem> = mutableListOf()
    private var carparkItems: MutableList<SiteInfo> = mutableListOf()
    private var selectedLocation: LocationItem? = null
    /**
     * Text of the most recently launched search, used to skip repeated queries and sent as the car
     * park search tokens.
     */
    var searchFor: String = ""
    private val tag = "VoyagerSearchActivity"
    /**
     * Debounce timer. It is replaced on each qualifying keystroke because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private var timer = Timer()
    /**
     * Latest search coroutine, kept so a newer query can cancel it before its results arrive.
     */
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerLocationSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.search)
        // Back navigation clears the car park list before closing, as both selection paths also
        // do.
        binding.toolbarLayout?.toolbar?.setNavigationOnClickListener {
            hideKeyboard()
            carparkAdapter.clearCarParks()
            finish()
        }
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
        binding.materialSearchView.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Focuses the search field and forces the keyboard open so typing can start at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

        setupLocationSearch()
        setupVoyagerCarparks()

        binding.materialSearchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Only text longer than three characters searches; for example "abcd" searches and
                // "abc" takes the else branch.
                if (s?.length!! > 3) {
                    // Skips a search identical to the last launched one, for example a keystroke
                    // followed by its deletion.
                    if (s.toString() == searchFor) return
                    // While waiting, the car park area shows the loading text and the location
                    // message is hidden.
                    binding.resultsMessageCarparks.visibility = View.VISIBLE
                    binding.resultsMessageCarparks.text = getString(R.string.loading)
                    hideResultsMessage()
                    // Debounce the search while the user is typing
                    timer.cancel()
                    timer = Timer()
                    // The task runs on the Timer's own thread after 500 ms of quiet; launching in
                    // the main scope moves the work back to the UI thread.
                    timer.schedule(500) {
                        // Cancelling the previous job stops a slower, older response from
                        // overwriting newer results; the catch blocks rethrow its
                        // CancellationException.
                        searchJob?.cancel()
                        searchJob = scope.launch {
                            searchFor = s.toString()
                            val locations = searchLocations(searchFor)
                            // The location list gets the result even when it is null after a
                            // failure or no match.
                            adapter.addLocations(locations)
                            // The first location, or null when there is none, becomes the centre
                            // of the car park search.
                            searchSites(locations?.firstOrNull())
                        }
                    }
                } else {
                    // Short text stops any pending or running search, empties the location list
                    // with a message and hides the whole car park section.
                    timer.cancel()
                    searchJob?.cancel()
                    showResultsMessage(getString(R.string.no_results_found))
                    hideCarParkResults()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        GAService.logScreenViewEvent("Search For Location", this)
    }

    private fun setupLocationSearch() {
        binding.resultsMessage.visibility = View.GONE
        // A tap stores the location in the shared search cache before SecureCategoriesActivity
        // opens, so that screen can read it from there.
        adapter = LocationAdapterV2(items) { location ->
            selectedLocation = location
            // Save the selected location
            CacheRepository.SEARCHING.searchLocation = location
            val intent = Intent(
                this@VoyagerLocationSearchActivity,
                SecureCategoriesActivity::class.java
            )
            addStateRequest.launch(intent)
            hideKeyboard()
        }
        val manager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.itemAnimator = null

        binding.recyclerView.adapter = adapter
    }

    private fun setupVoyagerCarparks() {
        binding.carparkTitle.visibility = View.GONE
        binding.resultsMessageCarparks.visibility = View.GONE

        // A car park tap stores only the id it receives in the search cache and then closes this
        // screen.
        carparkAdapter = CarParkAdapter(carparkItems) { carParkId ->
            // Save the selected carpark
            CacheRepository.SEARCHING.selectedCarPark = carParkId
            hideKeyboard()
            carparkAdapter.clearCarParks()
            finish()
        }
        val manager = LinearLayoutManager(this)
        binding.carParkRecyclerView.layoutManager = manager
        binding.carParkRecyclerView.itemAnimator = null
        binding.carParkRecyclerView.adapter = carparkAdapter
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which the Activity Result API requires. Only COMPLETE_ACTIVITY closes this screen; any other
     * result leaves the search open.
     */
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Constants.RESULT_CODES.COMPLETE_ACTIVITY) {
                carparkAdapter.clearCarParks()
                finish()
            }
        }

    /**
     * Returns the matched locations, or null after a failure or an empty match. Either way the
     * location message is updated as a side effect.
     */
    internal suspend fun searchLocations(text: String): List<SearchLocationsQuery.SearchLocation?>? {
        val resultLocations: Response<SearchLocationsQuery.Data>
        try {
            //Get current location
            val currentLocation = SharedPrefsService.getCurrentLocation()
            var locationLat: Input<Double> = Input.absent()
            var locationLng: Input<Double> = Input.absent()
            // The saved position is sent only as an exact pair, for example [lat, lng]; null or
            // any other size sends both coordinates as absent.
            if (currentLocation != null && currentLocation.size == 2) {
                locationLat = Input.optional(currentLocation[0])
                locationLng = Input.optional(currentLocation[1])
            }
            resultLocations = LocationRepository.searchLocations(
                text,
                locationLat,
                locationLng,
                Input.optional(3)
            )
        } catch (e: Exception) {
            // A search cancelled by a newer one leaves the messages to that one.
            if (e is CancellationException) throw e
            showResultsMessage(getString(R.string.failed_to_load_results_please_try_again))
            return null
        }

        try {
            val res = resultLocations.data
            val locations = res?.searchLocations
            hideResultsMessage()
            // A null list and an empty list are treated alike: the list is hidden and "no results"
            // is shown.
            if (locations == null || locations.isEmpty()) {
                binding.recyclerView.visibility = View.GONE
                showResultsMessage(getString(R.string.no_results_found))
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                return locations
            }
        } catch (e: Exception) {
            showResultsMessage(getString(R.string.failed_to_load_results_please_try_again))
        }
        return null
    }

    /**
     * Resolves car park ids for the first location's coordinates in layers: the in-memory nearby
     * list, then shared prefs, then one batch server request for the rest. It starts by clearing
     * the previous car parks.
     */
    internal suspend fun searchSites(firstLocation: SearchLocationsQuery.SearchLocation?) {
        carparkAdapter.clearCarParks()
        //Search for nearby carparks
        /*
            1. Check to see if site exists in cache
            2. If not, fetch it from the server
            3. If you fetch it from the server, save it to the cache
        */

        val sites: Response<GetSecureCarParkBySearchParametersQuery.Data>
        val carparks: List<GetMapLocationsNearbyQuery.GetMapLocationsNearby?>
        val arrayOfNullSitesIds = mutableListOf<Int>()
        try {
            val lat = firstLocation?.latitude
            val lng = firstLocation?.longitude
            // In-memory nearby map locations, or an empty list when that cache is unset, so the
            // lookup below still works.
            carparks = CacheRepository.SITE.MAP_LOCATIONS_NEARBY ?: emptyList()
            // Coordinates may be null when no location was found; searchFor is sent along as the
            // search tokens.
            sites = SiteRepository.getSecureCarParkBySearchParameters(lat, lng, 25000, searchTokens = searchFor)
            val searchResult = sites.data?.getSecureCarParkBySearchParameters
            hideCarParkResultsMessage()
            // Only a null id list counts as no results. An empty list passes, and the list and
            // title are shown with no entries.
            if (searchResult?.siteIds == null) {
                showCarParkResultsMessage(getString(R.string.no_results_found))
                return
            }
            binding.carParkRecyclerView.visibility = View.VISIBLE
            binding.carparkTitle.visibility = View.VISIBLE
            // Each car park is added as soon as it resolves, so the list fills in id order, except
            // that ids fetched from the server are added after all the others.
            for (siteId in searchResult.siteIds) {
                //check if it is in memory
                val site = carparks.firstOrNull {
                    it?.fragments?.siteInfo?.siteID == siteId
                }
                if (site == null) {
                    //check if it exists in shared prefs
                    val savedSite = siteId?.let { SharedPrefsService.getSite(it) }
                    if (savedSite != null) {
                        //site exists in shared prefs
                        //bind site to list
                        binding.resultsMessageCarparks.visibility = View.GONE
                        carparkAdapter.addCarparks(listOf(savedSite))
                    } else if (siteId != null) {
                        //site does not exist in shared prefs
                        //send request to server to get site
                        arrayOfNullSitesIds.add(siteId)
                    }
                } else {
                    //site exists in memory
                    val siteInfo = site.fragments!!.siteInfo!!
                    //Check to see if site is in shared prefs
                    val savedSite = SharedPrefsService.getSite(siteInfo.siteID)
                    // When a site is both in memory and in prefs, the prefs copy is the one shown.
                    if (savedSite == null) {
                        //site does not exist in shared prefs
                        //bind the in-memory site to list
                        binding.resultsMessageCarparks.visibility = View.GONE
                        carparkAdapter.addCarparks(listOf(siteInfo))
                    } else {
                        //site exists in shared prefs
                        //bind site to list
                        binding.resultsMessageCarparks.visibility = View.GONE
                        carparkAdapter.addCarparks(listOf(savedSite))
                    }
                }
            }
            // Ids found in neither cache are fetched in a single request instead of one per id.
            if (arrayOfNullSitesIds.isNotEmpty()) {
                val nullSites = SiteRepository.getSitesByIds(arrayOfNullSitesIds)
                // GraphQL errors are only logged; any data that came back is still shown.
                if (null != nullSites.errors) {
                    // Handle graphQL errors
                    val errors = nullSites.errors
                    for (e in errors!!) {
                        Log.d(tag, e.message)
                    }
                }
                val fetchedSites = nullSites.data?.getSitesByIds
                if (fetchedSites != null) {
                    for (s in fetchedSites) {
                        val siteInfo = s?.fragments?.siteInfo
                        //save site to shared prefs
                        SharedPrefsService.saveSite(siteInfo)

                        if (siteInfo != null) {
                            binding.resultsMessageCarparks.visibility = View.GONE
                            carparkAdapter.addCarparks(listOf(siteInfo))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A job cancelled by a newer search ends silently, so it cannot replace the newer
            // search's car parks with an error.
            if (e is CancellationException) throw e
            showCarParkResultsMessage(getString(R.string.failed_to_load_results_please_try_again))
        }
    }

    /**
     * Showing a message also empties the location list, so stale results never appear next to it.
     */
    private fun showResultsMessage(message: String) {
        binding.resultsMessage.text = message
        binding.resultsMessage.visibility = View.VISIBLE
        adapter.addLocations(emptyList())
    }

    private fun hideResultsMessage() {
        binding.resultsMessage.visibility = View.GONE
    }

    /**
     * Unlike hideCarParkResults, this keeps the car park title visible so the message has a
     * heading.
     */
    private fun showCarParkResultsMessage(message: String) {
        binding.carParkRecyclerView.visibility = View.GONE
        binding.carparkTitle.visibility = View.VISIBLE
        binding.resultsMessageCarparks.text = message
        binding.resultsMessageCarparks.visibility = View.VISIBLE
        carparkAdapter.clearCarParks()
    }

    private fun hideCarParkResultsMessage() {
        binding.resultsMessageCarparks.visibility = View.GONE
    }

    /**
     * Hides the whole car park section, title included, and empties it; used when the query gets
     * too short.
     */
    private fun hideCarParkResults() {
        carparkAdapter.clearCarParks()
        binding.carparkTitle.visibility = View.GONE
        binding.carParkRecyclerView.visibility = View.GONE
    }

    /**
     * Cancelling the timer drops any pending debounced search, and cancelling the scope stops
     * running searches, so neither touches views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        scope.cancel()
    }
}
