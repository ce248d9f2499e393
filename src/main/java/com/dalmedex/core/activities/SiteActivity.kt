/*
 * Shows the details of one site: it draws a cached copy at once, then fetches the site with its
 * available leases and rebuilds the screen from the result. Inputs come from the intent extras and
 * from the current user's unpaid payment summary. Control runs from onCreate to loadSite, then to
 * setupSite, which sets the park, book and pay buttons and the notice text. setupSite then
 * launches a fetch of the session status and rates preview, and setupBottomSection builds the
 * tabbed pager last. The fields site, availableLeases, totalPayments, unpaidAmount and selectedTab
 * are shared across these steps, so binding and viewPager must be assigned before loadSite runs.
 */
package com.dalmedex.core.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.adapters.SitePagerAdapter
import com.dalmedex.core.databinding.ActivitySiteBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Navigation
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toEvent
import com.dalmedex.core.helpers.extensions.toSerializableSite
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.RateRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.auth.AzureB2CService
import com.dalmedex.core.services.parks.ParkingOptionsService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.SessionV2Activity
import com.dalmedex.core.ui.screens.claimPlate.SippiClaimPlateActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SiteActivity : AppCompatActivity() {
    /**
     * Coroutines here run on the main thread, so they can touch views directly. The scope is
     * cancelled in onDestroy so that pending fetches stop before the views go away.
     */
    private val scope = MainScope()
    private val tag: String = "SiteActivity"

    /**
     * Read from the "SiteID" extra; getInt yields 0 when the key is absent.
     */
    var siteId: Int = 0
    /**
     * Set by loadSite from the fetched leases. While it is still null, setupBottomSection passes
     * an empty list to the adapter.
     */
    var availableLeases: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>? = null
    lateinit var binding: ActivitySiteBinding
    lateinit var loadingOverlay: View

    /**
     * Starts as the cached copy and is then replaced by the fetched site, which can be null when
     * the response has no data.
     */
    var site: SiteInfo? = null

    private var sitePagerAdapter: SitePagerAdapter? = null

    lateinit var viewPager: ViewPager


    /**
     * Tab index chosen after the pager is built: an extra "SelectedTab" of "site" gives 1, and any
     * other value or no extra gives 0.
     */
    private var selectedTab = 0

    /**
     * Total count of unpaid payments, or null when there is no user or summary. Any value above
     * zero switches the screen to the pay action.
     */
    private var totalPayments: Int? = 0


    private var shouldScrollToContact: Boolean = false
    /**
     * Formatted sum of unpaid amounts, shown in bold inside the payment notice.
     */
    private var unpaidAmount: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySiteBinding.inflate(layoutInflater)

        setContentView(binding.root)
        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        val bundle: Bundle = intent.extras!!

        siteId = bundle.getInt("SiteID")

        selectedTab = if (bundle.getString("SelectedTab") == "site") 1 else 0
        shouldScrollToContact = bundle.getBoolean("ShouldScrollToContact", false)

        //region Toolbar

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        //endregion

        val currentUser = SharedPrefsService.currentUser
        site = SharedPrefsService.getSite(siteId)
        // Null summary entries count as 0.0. For example, entries of 5.5 and null sum to 5.5,
        // which is formatted with the user's country and the site's currency.
        unpaidAmount =
            Money.format(
                currentUser?.unpaidPaymentSummaryV2?.sumOf { it?.totalUnpaid ?: 0.0 },
                currentUser?.countryCode,
                currencyCode = site?.currency
            )
        totalPayments = currentUser?.unpaidPaymentSummaryV2?.sumOf { it?.totalPayments ?: 0 }
        viewPager = findViewById(R.id.view_pager)

        val category = site?.configuration?.siteCategory

        val parkHereButtonText =
            if (category == SiteCategory.MOORING) getString(R.string.moor_here) else getString(R.string.park_here)

        binding.park.text = parkHereButtonText
        binding.park.setOnClickListener {
            val gson = Gson()
            val bundle1 = Bundle()

            // The claimable check comes first, so a claimable mooring site opens the claim flow
            // rather than the mooring session.
            if (site != null && site?.isClaimable() == true) {
                // claim vehicle plate
                val intent = Intent(this, SippiClaimPlateActivity::class.java)
                bundle1.putString("site", gson.toJson(site))
                intent.putExtras(bundle1)
                startActivity(intent)
            } else if (site?.configuration?.siteCategory == SiteCategory.MOORING) {
                val intent = Intent(this, SessionV2Activity::class.java)
                bundle1.putString("site", gson.toJson(site))
                intent.putExtras(bundle1)
                startActivity(intent)
            } else {
                // Only this branch forwards the original location and zone extras and then
                // finishes, so back does not return here; the other two branches keep this screen
                // on the stack.
                val intent = Intent(this, SessionActivity::class.java)
                bundle1.putInt("SiteID", bundle.getInt("SiteID"))
                bundle1.putString("SiteDistance", bundle.getString("SiteDistance"))
                bundle1.putString("Title", bundle.getString("Title"))
                bundle1.putInt("ZoneID", bundle.getInt("ZoneID"))
                bundle1.putDouble("Latitude", bundle.getDouble("Latitude"))
                bundle1.putDouble("Longitude", bundle.getDouble("Longitude"))
                bundle1.putDouble("CurrentLatitude", bundle.getDouble("CurrentLatitude"))
                bundle1.putDouble("CurrentLongitude", bundle.getDouble("CurrentLongitude"))
                bundle1.putFloat("Accuracy", bundle.getFloat("Accuracy"))
                intent.putExtras(bundle1)
                startActivity(intent)
                finish()
            }
        }

        // When no location is known, both coordinates are passed as null.
        val currentLocation = ParkingOptionsService.instance()?.currentLocation
        loadSite(siteId, currentLocation?.latitude, currentLocation?.longitude)

        // Send Site Info
        site?.toEvent()?.let { siteEvent ->
            GAService.logSiteEvent(site = siteEvent, this@SiteActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    private fun loadSite(
        siteId: Int,
        latitude: Double? = null,
        longitude: Double? = null
    ) {
        // The pager stays hidden behind the loading overlay until setupSite's job completes.
        viewPager.visibility = View.GONE
        binding.coordinator.startLoading(loadingOverlay)
        scope.launch {
            try {
                val response = SiteRepository.getSiteByIdWithAvailableLeases(
                    siteId,
                    latitude,
                    longitude
                )
                response.errors?.forEach { error ->
                    Log.d(
                        tag,
                        error.message ?: "Error fetching site"
                    )
                }

                // This overwrites the cached site even when the response has no data, and that
                // possibly null value is then saved.
                site = response.data?.getSiteById?.fragments?.siteInfo
                SharedPrefsService.saveSite(site)
                availableLeases = response.data?.getAvailableLeases?.filterNotNull()

                // Waits without blocking, so the loading overlay stays until the pager is built.
                setupSite(site).join()

                viewPager.visibility = View.VISIBLE
            } catch (error: Exception) {
                Log.d(tag, "Failed to fetch site", error)
                // On failure the screen is rebuilt from storage. That job is not joined, so the
                // overlay can close before the pager appears.
                loadSavedSite(siteId)
            } finally {
                // Runs on both success and failure, so the overlay is always removed.
                binding.coordinator.stopLoading(loadingOverlay)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A flag set elsewhere once a booking is confirmed; it is cleared first so that it closes
        // this screen only once.
        if (Facts.BOOKING_CONFIRMED) {
            Facts.BOOKING_CONFIRMED = false
            finish()
        } else {
            //region GA Screen View Send
            GAService.logScreenViewEvent("Site Details", this@SiteActivity)
            //endregion
        }
    }

    private fun loadSavedSite(id: Int) {
        val site = SharedPrefsService.getSite(id)
        // A stored site is drawn only if its ID is positive.
        if (site != null && site?.siteID!! > 0) {
            setupSite(site)
        }
    }


    /**
     * Button visibility is decided by a chain of rules in which later rules override earlier ones.
     * The returned job lets loadSite wait for the pager to be built.
     */
    private fun setupSite(site: SiteInfo?): Job {
        site?.name?.let {
            val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)

            toolbarTitle.text = site.name
        }

        binding.park.visibility = if (site?.hasCasualParking == true) View.VISIBLE else View.GONE

        binding.book.visibility =
            if (site?.hasLeaseParking == true && CacheRepository.APP.PROFILE.hasFeature(AppFeature.BOOKINGS)) View.VISIBLE else View.GONE

        binding.book.setOnClickListener {
            // Sites with an external ID run a migration first, and booking starts only in its
            // completion callback.
            if (site?.secureParkingExternalID != null) {
                val azureB2CService = AzureB2CService(this, binding.coordinator)
                azureB2CService.startMigration(layoutInflater) {
                    startBooking(site!!)
                }
            } else {
                startBooking(site!!)
            }
        }

        binding.actionNotice.visibility = View.GONE;

        // A closed site, or one whose open state is unknown, hides the park button and shows the
        // closed notice.
        if (site?.isOpen != true) {
            binding.actionNotice.visibility = View.VISIBLE
            binding.actionNotice.text = getString(R.string.site_is_closed)
            binding.park.visibility = View.GONE
        }
        else {
            binding.actionNotice.visibility = View.GONE
        }

        // Gated sites hide park unless a plate can be claimed.
        if (site?.siteType == "Gated" && !site.isClaimable()) {
            binding.park.visibility = View.GONE
        }

        // Outstanding payments replace park and book with the pay button. For example, with 2
        // unpaid payments the notice reads the payment prompt, then the bold amount, then the
        // access text.
        if (totalPayments != null && totalPayments!! > 0) {
            binding.park.visibility = View.GONE
            binding.book.visibility = View.GONE
            binding.pay.visibility = View.VISIBLE
            binding.actionNotice.visibility = View.VISIBLE
            binding.actionNotice.text =
                HtmlCompat.fromHtml(
                    "${getString(R.string.pay_your_outstanding_balance)} (<b>${unpaidAmount}</b>) ${
                        getString(
                            R.string.access_car_park
                        )
                    }", HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            binding.pay.setOnClickListener {
                startActivity(Intent(this, PaymentMethodsActivity::class.java))
                // Closing here means that returning from payment methods does not land on stale
                // button state.
                finish()
            }
        }

        // This overrides any earlier notice text, such as the closed or payment notice, with
        // smaller dark grey surcharge info.
        if (site?.secureParkingExternalID != null && (site.hasLeaseParking || site.hasCasualParking)) {
            binding.actionNotice.visibility = View.VISIBLE
            binding.actionNotice.text = getString(R.string.surcharge_info)
            binding.actionNotice.setTextColor(ContextCompat.getColor(this, R.color.colorDarkGrey))
            binding.actionNotice.textSize = 12f
        }

        // When offline, the cached session status draws the pager immediately; the network job
        // below still runs and may redraw it.
        if (isOffline(this)) {
            val sessionStatus = CacheRepository.SESSION.STATUS
            setupBottomSection(sessionStatus, site!!)
        }

        return scope.launch {
            // This fetches the session status and then the rates preview on the screen scope,
            // without blocking the calling thread. The pager is rebuilt with the rates once both
            // are in, and any failure is only logged.
            try {
                val response = SessionRepository.getSessionStatus()
                response.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }

                val sessionStatus = response.data?.getSessionStatus
                // The status is kept both in the in-memory cache and in stored preferences for
                // offline use.
                CacheRepository.SESSION.STATUS = sessionStatus
                SharedPrefsService.saveSessionStatus(sessionStatus)

                // Without a site no pager is built, though the session status has already been
                // cached.
                if (site == null) {
                    return@launch
                }

                // Fetch rates preview for the site over 3600 seconds
                val ratesPreviewResponse = RateRepository.getRatesPreview(
                    siteId = siteId,
                    duration = 3600
                )

                ratesPreviewResponse.errors?.forEach { error ->
                    Log.d(tag, error.message)
                }

                // Rebuilds the pager, this time with the rates preview, which may be null if the
                // query returned no data.
                setupBottomSection(sessionStatus, site, ratesPreviewResponse.data?.getRatesPreview)
            } catch (e: Exception) {
                Log.d(tag, "Failed to setting up site", e)
            }
        }

    }

    private fun startBooking(site: SiteInfo) {
        // Navigation decides both the target screen and whether the booking opens in search mode.
        val bookingIntent = Navigation.getBookingIntent(site)
        val intent = Intent(this, bookingIntent.intentClass)
        val bundle = Bundle()
        bundle.putInt("SiteID", site.siteID)
        bundle.putString("Country", site.country ?: "")
        bundle.putString("Currency", site.currency ?: "")

        // Search mode forwards the cached search criteria, defaulting early bird to false.
        if (bookingIntent.isSearching) {
            bundle.putStringArray("Categories", CacheRepository.SEARCHING.searchCategories)
            bundle.putBoolean(
                "EarlyBirdChecked",
                CacheRepository.SEARCHING.searchEarlyBirdChecked ?: false
            )
            bundle.putString("StartDateTime", CacheRepository.SEARCHING.searchStartDateTime)
            bundle.putString("EndDateTime", CacheRepository.SEARCHING.searchEndDateTime)
            bundle.putString("FlowType", Constants.FLOW_TYPES.VOYAGER)
            bundle.putBoolean("SearchRequest", true)
        }

        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun setupBottomSection(
        sessionStatus: GetSessionStatusQuery.GetSessionStatus?,
        site: SiteInfo,
        ratesPreview: GetRatesPreviewQuery.GetRatesPreview? = null
    ) {

        // While a session is open, park stays hidden whatever the earlier rules decided.
        if (sessionStatus != null && sessionStatus.sessionStatus == "open") {
            binding.park.visibility = View.GONE;
        }

        // An empty notice is hidden so that it does not count toward the card check below.
        if (binding.actionNotice.text.isNullOrBlank()) {
            binding.actionNotice.visibility = View.GONE
        }

        // This means that there is nothing in bottom section of the site page. Hide it completely.
        if (binding.actionNotice.visibility == View.GONE
            && binding.park.visibility == View.GONE
            && binding.book.visibility == View.GONE
            && binding.pay.visibility == View.GONE
        ) {
            // This code only ever hides the card, never shows it again, so a later call with
            // visible buttons leaves it hidden.
            binding.card.visibility = View.GONE
        }

        // A new adapter is created on every call, so a second call replaces the offline pager.
        sitePagerAdapter = SitePagerAdapter(
            this,
            supportFragmentManager,
            site.toSerializableSite(),
            availableLeases ?: emptyList(),
            shouldScrollToContact,
            ratesPreview
        )

        viewPager.adapter = sitePagerAdapter

        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)

        // This restores the tab chosen from the intent; calling setupWithViewPager reset the
        // selection.
        tabLayout.selectTab(tabLayout.getTabAt(selectedTab))
    }

    private fun isOffline(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Having no active network, or no capabilities for it, counts as offline.
        val network: Network = cm.activeNetwork ?: return true
        val actNw: NetworkCapabilities = cm.getNetworkCapabilities(network) ?: return true

        // Only the presence of internet capability is checked, not whether the connection is
        // validated.
        return !actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
