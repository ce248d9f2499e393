/*
 * Builds the overview screen for one parking site: a header image, the address, distance and
 * directions, then a card for each casual rate and each bookable rate. `newInstance` packs the
 * site into the fragment arguments and the booking rates and rates preview into them as JSON;
 * `onCreate` unpacks them into the view model and fields. `onCreateView` reads those values and
 * calls `loadRates` for casual rates, then `loadBookingRates` when the site has lease parking.
 * When the Voyager feature is on and the cached site info has an external ID, `loadBookingRates`
 * hands off to `loadSecureBookingRates`, which draws expandable product cards instead of lease
 * cards. Taps on a card expand it, open a fee dialog, or start date-selection and event
 * activities.
 */
package com.dalmedex.core.fragments

import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalmedex.core.R
import com.dalmedex.core.activities.SecureDateSelectionActivity
import com.dalmedex.core.activities.SecureMoreDatesActivity
import com.dalmedex.core.databinding.FragmentSiteOverviewBinding
import com.dalmedex.core.databinding.LayoutConvenienceFeesBinding
import com.dalmedex.core.databinding.LayoutDailyFeeItemPairBinding
import com.dalmedex.core.databinding.LayoutParkingRateBinding
import com.dalmedex.core.databinding.LayoutParkingRateDetailsBinding
import com.dalmedex.core.databinding.LayoutParkingRateDetailsDriveUpBinding
import com.dalmedex.core.databinding.LayoutParkingRateDetailsPreBookBinding
import com.dalmedex.core.databinding.LayoutParkingRateDetailsRangeBinding
import com.dalmedex.core.databinding.LayoutRateCardBinding
import com.dalmedex.core.databinding.LayoutRateCardDayBinding
import com.dalmedex.core.databinding.LayoutRateCardDetailBinding
import com.dalmedex.core.databinding.LayoutRateCardVariedBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery
import com.dalmedex.core.graphql.type.FeeCalculationType
import com.dalmedex.core.graphql.type.RateClass
import com.dalmedex.core.graphql.type.SecureOnlineStatus
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.toDisplayTime
import com.dalmedex.core.models.domain.ConvenienceFeeBlock
import com.dalmedex.core.models.domain.Rate
import com.dalmedex.core.models.domain.Site
import com.dalmedex.core.models.models.DailyFee
import com.dalmedex.core.models.models.SiteViewModel
import com.dalmedex.core.models.models.UserLeasePreview
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.auth.AzureB2CService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.events.UpcomingEventsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SiteOverviewFragment : Fragment() {
    /**
     * Six pairs of view IDs in the convenience-fee popup, as (range text, fee text); a fee block
     * at index i in `loadBillingDetails` is written into pair i.
     */
    private val blockViews = listOf(
        listOf(R.id.range1, R.id.fee1),
        listOf(R.id.range2, R.id.fee2),
        listOf(R.id.range3, R.id.fee3),
        listOf(R.id.range4, R.id.fee4),
        listOf(R.id.range5, R.id.fee5),
        listOf(R.id.range6, R.id.fee6))

    /**
     * Reads a numeric rate time as a seconds field so that `formatter` can print it as a clock
     * time; parsing is lenient by default, so counts above 59 still yield a time.
     */
    private val parser = SimpleDateFormat("sss")
    private val formatter = SimpleDateFormat("hh:mm a")
    private val longDate = SimpleDateFormat("EEE dd MMM yyyy hh:mm a")
    /**
     * Parses event start and end strings in compact year-to-minute form for `RateClass.EVENT`
     * cards.
     */
    private val eventDate = SimpleDateFormat("yyyyMMddHHmm")
    /**
     * Maps three-letter day keys from rate fields to localized full day names; it starts empty and
     * is only filled in `onCreateView`, because `getString` needs the fragment attached.
     */
    private var fullNameDays = hashMapOf<String, String>()

    /**
     * Set from the view model at the start of `onCreateView`, so helpers called from there can
     * read it but nothing before that point can.
     */
    private lateinit var site: Site
    /**
     * Cached site details from shared preferences; null when nothing is cached, in which case the
     * height badge and the secure products are skipped.
     */
    private var siteInfo: SiteInfo? = null
    private lateinit var binding: FragmentSiteOverviewBinding
    private lateinit var model: SiteViewModel
    /**
     * Only assigned in `onCreate` when the booking-rates JSON argument exists; `loadBookingRates`
     * and the event card click both read it.
     */
    private lateinit var bookingRates: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>
    /**
     * Holds the rates currently being charged; `loadRates` uses their IDs to sort those rates
     * first and badge them.
     */
    private var ratesPreview: GetRatesPreviewQuery.GetRatesPreview? = null

    companion object {
        private const val BOOKING_RATES = "bookingRates"
        private const val RATES_PREVIEW = "ratesPreview"
        private const val SITE = "site"

        /**
         * Factory the fragment must be built through, because `onCreate` casts the site argument
         * without a fallback.
         */
        @JvmStatic
        fun newInstance(site: Site, bookingRates: List<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>, ratesPreview: GetRatesPreviewQuery.GetRatesPreview? = null) =
            SiteOverviewFragment().apply {
                // The lists are stored as JSON strings because the generated query types are not
                // put into the bundle directly; `onCreate` reverses this with matching
                // `TypeToken`s.
                val gson = Gson()
                arguments = Bundle().apply {
                    putSerializable(SITE, site)
                    putString(BOOKING_RATES, gson.toJson(bookingRates))
                    // A null preview is written by Gson as the JSON literal null, which `fromJson`
                    // turns back into null in `onCreate`.
                    putString(RATES_PREVIEW, gson.toJson(ratesPreview))
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so `onCreateView` and the billing code read
        // the same `site` and access groups through it.
        model = ViewModelProvider(this)[SiteViewModel::class.java]
        model.site = arguments?.getSerializable(SITE) as Site
        // Access group IDs stored in preferences are copied into the model with null entries
        // dropped; `loadRates` uses them to hide rates restricted to other groups.
        model.setAssignedAccessGroupIDs(SharedPrefsService.getAssignedAccessGroups()?.filterNotNull())

        val bookingRatesJson = arguments?.getString(BOOKING_RATES)
        val ratesPreviewJson = arguments?.getString(RATES_PREVIEW)
        // The preview is only read inside this branch, so without booking-rates JSON both
        // `bookingRates` and `ratesPreview` stay unset.
        if (bookingRatesJson != null) {
            val gson = Gson()
            // `TypeToken` keeps the generic element type, so Gson builds the lease objects rather
            // than untyped maps.
            bookingRates = gson.fromJson(bookingRatesJson, object : TypeToken<ArrayList<GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease>>() {}.type)
            ratesPreview = gson.fromJson(ratesPreviewJson, object : TypeToken<GetRatesPreviewQuery.GetRatesPreview>() {}.type)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSiteOverviewBinding.inflate(inflater, container, false)

        // Keys match the short day values in `Rate` fields such as `enterOnDay`; a key missing
        // from this map gives null in the lookups.
        fullNameDays = hashMapOf(
            "Mon" to getString(R.string.monday),
            "Tue" to getString(R.string.tuesday),
            "Wed" to getString(R.string.wednesday),
            "Thu" to getString(R.string.thursday),
            "Fri" to getString(R.string.friday),
            "Sat" to getString(R.string.saturday),
            "Sun" to getString(R.string.sunday))

        site = model.site
        siteInfo = SharedPrefsService.getSite(site.siteId)

        // Populate some site-wide details
        val lat = site.latitude
        val lng = site.longitude
        val rotation = site.streetViewRotation
        val mapsKey = getString(R.string.google_street_view_api_key)
        // Street View image of the site's coordinates, pointed along the site's stored rotation;
        // it is used unless the site opts into custom images and has at least one.
        val defaultMapUrl = "https://maps.googleapis.com/maps/api/streetview?size=800x290&location=$lat,$lng&heading=$rotation&key=$mapsKey"
        // The image is fetched in a coroutine tied to the fragment lifecycle: the download and
        // decode run on the IO dispatcher, and the bitmap is set back on the main thread.
        lifecycleScope.launch {
            // Example: `useCustomImages` is true but `images` is empty or null, so `firstOrNull`
            // gives null and the Street View URL is used.
            val mapsUrl: String = if (site.useCustomImages == true) {
                site.images?.firstOrNull() ?: defaultMapUrl
            } else {
                defaultMapUrl
            }
            try {
                binding.siteImage.setImageBitmap(withContext(Dispatchers.IO) {
                    URL(mapsUrl).openStream().use { BitmapFactory.decodeStream(it) }
                })
            } catch (exception: Exception) {
                // Any failure to open or decode the stream removes the image view rather than
                // leaving an empty frame.
                binding.siteImage.visibility = View.GONE
            }
        }

        binding.siteAddress.text = site.address
        // Distance text is looked up by site ID, not computed from the coordinates here.
        binding.siteDistance.text = Distance.getFormattedDistanceForSite(site.siteId)

        // For voyager integrations
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            // The height row stays hidden unless the Voyager feature is enabled and the cached
            // site has a maximum height; the value is shown in metres.
            val siteMaxHeight = siteInfo?.secureCarPark?.maximumHeight
            if (siteMaxHeight != null) {
                binding.heightIcon.visibility = View.VISIBLE
                binding.siteMaxHeight.visibility = View.VISIBLE
                binding.siteMaxHeight.text = "${siteInfo?.secureCarPark?.maximumHeight}m"
            }
        }

        // Turns the "get directions" phrase inside the text view into a tappable link.
        binding.directionsLink.makeLinks(
            Pair(getString(R.string.get_directions), View.OnClickListener {
                try {
                    val gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${site.latitude},${site.longitude}&mode=d")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    // Pinning the package makes `startActivity` throw when Google Maps is not
                    // installed, which sends control to the catch block.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), getString(R.string.no_google_maps), Toast.LENGTH_LONG).show()
                    // Fallback: a geo URI lets any installed map app handle the location after the
                    // user is told Google Maps is missing.
                    val gmmIntentUri = Uri.parse("geo:${site.latitude}, ${site.longitude}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    startActivity(mapIntent)
                }
            }))

        // Casual rates are always laid out; booking rates are only added when the site offers
        // lease parking.
        loadRates(inflater, binding)
        if (site.hasLeaseParking) {
            binding.bookingRatesSection.visibility = View.VISIBLE
            loadBookingRates(inflater, binding)
        }

        // With the Voyager feature the charges note is hidden regardless of which rates were
        // shown.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            binding.pleaseNoteCharges.visibility = View.GONE
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen resumes, the shared booking options cache is replaced with a new
        // empty map.
        CacheRepository.BOOKINGS.bookingOptionsDictionary = mutableMapOf()
    }

    /**
     * Adds one rate card per casual rate the user may see, plus an upcoming-events entry. When the
     * site has no casual parking or no rates, the whole casual section is hidden instead.
     */
    private fun loadRates(inflater: LayoutInflater, binding: FragmentSiteOverviewBinding) {
        if (site.hasCasualParking && site.rates.isNotEmpty()) {
            if (site.hasUpcomingEvents == true) {
                binding.eventCard.root.visibility = View.VISIBLE
                binding.eventCard.menuPillIcon.visibility = View.GONE
                binding.eventCard.menuPillTitle.text = getString(R.string.upcoming_events)
                binding.eventCard.endArrow.imageTintList = ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary)
                // The click passes the site ID and only the booking rates tied to an event series,
                // as JSON, to the events screen.
                binding.eventCard.root.setOnClickListener {
                    val intent = Intent(inflater.context, UpcomingEventsActivity::class.java)
                        val bundle = Bundle()
                        val gson = Gson()

                        bundle.putInt("siteId", site.siteId)
                        bundle.putString("bookingRates", gson.toJson(bookingRates.filter { it?.eventSeriesID != null }))
                        intent.putExtras(bundle)
                        startActivity(intent)
                }
            }

            val assignedAccessGroupIDs = model.getAssignedAccessGroupIDs()
            // When there is no preview, the list is empty, so no rate is badged and the sort below
            // keeps the original order.
            val chargedRateIds = ratesPreview?.chargedRates?.map { it?.rateID } ?: listOf()
            // Rates that are currently charged come first
            val sortedRates = site.rates.sortedBy { !chargedRateIds.contains(it.rateId) }

            // `sortedBy` on a Boolean puts false first and is stable. Example: rates A, B, C with
            // only B charged give B, A, C.
            sortedRates.forEach { rate ->
                val casualRateBinder = LayoutRateCardBinding.inflate(inflater, binding.rates, false)
                if (chargedRateIds.contains(rate.rateId)) {
                    casualRateBinder.indicationBadge.visibility = View.VISIBLE
                    casualRateBinder.status.visibility = View.VISIBLE
                }

                // A rate with access groups is skipped unless the user shares at least one group
                // with it. A rate with no groups is shown to everyone; a user with no groups only
                // sees rates that have none.
                val rateIDs = rate.cachedOrganizationAccessGroupIDs?.toList()
                if (!rateIDs.isNullOrEmpty() && (assignedAccessGroupIDs == null || assignedAccessGroupIDs.intersect(rateIDs).isEmpty())) {
                    return@forEach
                }

                // The card is filled before the fee check, so `loadRate` has already set the fee
                // text when billing rows are hidden for a rate without a unit fee.
                loadRate(casualRateBinder, rate, inflater)
                if (rate.feePerUnit == null) {
                    casualRateBinder.creditCardFeeTitle.visibility = View.GONE
                    casualRateBinder.creditCardFee.visibility = View.GONE
                    casualRateBinder.convenienceFeesTitle.visibility = View.GONE
                    casualRateBinder.convenienceFees.visibility = View.GONE
                } else {
                    // Credit card and convenience fee rows are only populated for rates that have
                    // a unit fee.
                    loadBillingDetails(casualRateBinder, inflater)
                }
                binding.rates.addView(casualRateBinder.root)
            }

        } else {
            binding.casualRatesTitle.visibility = View.GONE
            binding.rates.visibility = View.GONE
        }
    }

    /**
     * Draws one collapsible card per secure car park product from the cached site info. Each card
     * holds a detail block for every configuration of the product's first rate, with columns for
     * tier ranges, pre-book prices and drive-up prices.
     */
    private fun loadSecureBookingRates(inflater: LayoutInflater, binding: FragmentSiteOverviewBinding) {
        binding.bookingRatesTitle.text = resources.getString(R.string.parking_rates)
        // Nothing is drawn when the site info or its product list is null; null products are
        // dropped.
        siteInfo?.secureCarPark?.products?.filterNotNull()?.forEach { securePark ->
            val rateBinder = LayoutParkingRateBinding.inflate(inflater, binding.rates, false)

            rateBinder.root.setOnClickListener {
                if (rateBinder.productRates.visibility == View.GONE) {
                    expandProductLayout(rateBinder)
                } else {
                    collapseProductLayout(rateBinder)
                }
            }

            rateBinder.name.text = securePark.name
            rateBinder.fromValue.text = Money.format(securePark.fromRate, site.country, currencyCode = site.currency)
            // Cards start collapsed; the click listener above toggles on the visibility of
            // `productRates`.
            collapseProductLayout(rateBinder)

            // Only the first rate of a product is shown; a product without rates keeps its header
            // card and is still added below.
            val rate = securePark.rates?.firstOrNull() ?: return@forEach // go no further if there is no rate

            // The product card is freshly inflated each time, so clearing it only guarantees the
            // configurations below are the only children.
            rateBinder.productRates.removeAllViews()
            val rateConfigs: List<SiteInfo.Configuration> = rate.configurations ?: emptyList()

            // Only the first configuration shows the product description and omits the separator
            // line; later ones hide the description.
            var isFirstConfig = true

            rateConfigs.forEach { configuration ->
                val rateConfigLayout = LayoutParkingRateDetailsBinding.inflate(layoutInflater, rateBinder.productRates, false)

                if (isFirstConfig) {
                    rateConfigLayout.description.text = securePark.description
                    rateConfigLayout.configLine.visibility = View.GONE
                    isFirstConfig = false
                } else {
                    rateConfigLayout.description.visibility = View.GONE
                }

                rateConfigLayout.availabilityValue.text = configuration?.availability

                // With an entry end time, the label becomes "enter between" and the value a range.
                // Example: start 6am, end 9am with `startNextDay` true gives "6am & 9am the next
                // day". Without an end time, only the start time is shown.
                rateConfigLayout.enterAfterValue.text = if (configuration?.entrySchedule?.endTime != null) {
                    rateConfigLayout.enterAfterContainer.orientation = LinearLayout.VERTICAL
                    rateConfigLayout.enterAfter.text = getString(R.string.enter_between_lower)
                    val startTime = getTimeValue(configuration.entrySchedule.startTime, nextDay = false)
                    val endTime = getTimeValue(configuration.entrySchedule.endTime, nextDay = configuration.entrySchedule.startNextDay == true)
                    "$startTime & $endTime"
                } else {
                    // The next-day flag here comes from `startNextDay`, while the range branch
                    // applies that flag only to the end time.
                    getTimeValue(configuration?.entrySchedule?.startTime, nextDay = configuration?.entrySchedule?.startNextDay == true)
                }

                // The exit end time is always computed, because both branches below end with it; a
                // start time turns the label into "exit between".
                val exitBeforeConfigured = getTimeValue(configuration?.exitSchedule?.endTime, nextDay = configuration?.exitSchedule?.endNextDay == true)
                rateConfigLayout.exitBeforeValue.text = if (configuration?.exitSchedule?.startTime != null) {
                    rateConfigLayout.exitBeforeContainer.orientation = LinearLayout.VERTICAL
                    rateConfigLayout.exitBefore.text = getString(R.string.exit_between_lower)
                    val startTime = getTimeValue(configuration.exitSchedule.startTime, nextDay = false)
                    "$startTime & $exitBeforeConfigured"
                } else {
                    exitBeforeConfigured
                }

                // A configuration's detail block is only bound and added when the product has a
                // category; without one, the inflated layout is discarded.
                val categoryGroupId = securePark.category
                if (categoryGroupId != null) {
                    // The category string becomes the date screen's category type and its
                    // early-bird and overnight flags, via `getCategoryFromCategoryGroupId`.
                    val (categoryType, earlyBirdSelected, overNightSelected) = getCategoryFromCategoryGroupId(categoryGroupId)

                    rateConfigLayout.bookCarPark.setOnClickListener {
                        activity?.let {
                            // Booking runs through the account migration flow first; the date
                            // selection screen only opens from its completion callback.
                            AzureB2CService(requireContext(), binding.root.rootView as ViewGroup).startMigration(it.layoutInflater) {
                                goToDateSelection(categoryType, earlyBirdSelected, overNightSelected)
                            }
                        }
                    }

                    // Index 0 of each column is kept as its header row, and any earlier tier rows
                    // are removed before new ones are added.
                    rateConfigLayout.ranges.removeViews(1, rateConfigLayout.ranges.childCount - 1)
                    rateConfigLayout.preBookValues.removeViews(1, rateConfigLayout.preBookValues.childCount - 1)
                    rateConfigLayout.driveUpValues.removeViews(1, rateConfigLayout.driveUpValues.childCount - 1)

                    val tierLayouts: List<SiteInfo.Tier> = configuration?.tiers?.filterNotNull() ?: listOf()
                    // A column is hidden when no tier has a value for it, though each tier still
                    // adds an empty row to it.
                    if (tierLayouts.none { it.driveUpRate != null }) {
                        rateConfigLayout.driveUpValues.visibility = View.GONE
                    }
                    val noPreBookRate = tierLayouts.none { it.preBookRate != null }
                    if (noPreBookRate) {
                        rateConfigLayout.preBookValues.visibility = View.GONE
                    }

                    // If there is no pre-book rate OR only visible for search we dont allow bookings.
                    if (noPreBookRate || securePark.onlineStatus == SecureOnlineStatus.AVAILABLETOSEARCH) {
                        // Booking is hidden when no tier can be pre-booked or the product is only
                        // searchable, leaving the card as price information only.
                        rateConfigLayout.bookCarPark.visibility = View.GONE
                    }

                    // Tiers are added in list order, so row n of the range, pre-book and drive-up
                    // columns all describe tier n.
                    tierLayouts.forEach { tier ->
                        inflateSecureRateTier(inflater, rateConfigLayout, tier)
                    }

                    rateBinder.productRates.addView(rateConfigLayout.root)
                }
            }

            // Each product card is added to the booking section even when it ends up with no
            // configuration blocks.
            binding.bookingRates.addView(rateBinder.root)
        }
    }

    /**
     * Adds one row to each of the three columns for a tier, keeping them aligned. A missing price
     * becomes an empty string rather than a skipped row, so later tiers do not shift up.
     */
    private fun inflateSecureRateTier(
        inflater: LayoutInflater,
        rateConfigLayout: LayoutParkingRateDetailsBinding,
        tier: SiteInfo.Tier,
    ) {
        val newRangeLayout = LayoutParkingRateDetailsRangeBinding.inflate(inflater, rateConfigLayout.ranges, false)
        inflater.inflate(R.layout.layout_parking_rate_details_range, rateConfigLayout.ranges, false)
        newRangeLayout.rangeValue.text = tier.description
        rateConfigLayout.ranges.addView(newRangeLayout.root)

        val newPreBookLayout = LayoutParkingRateDetailsPreBookBinding.inflate(inflater, rateConfigLayout.preBookValues, false)
        // Prices are formatted with the site's country and currency, like the other fees on this
        // screen.
        newPreBookLayout.preBookValue.text = tier.preBookRate?.let { Money.format(it, site.country, currencyCode = site.currency) } ?: ""
        rateConfigLayout.preBookValues.addView(newPreBookLayout.root)

        val newDriveUpLayout = LayoutParkingRateDetailsDriveUpBinding.inflate(inflater, rateConfigLayout.driveUpValues, false)
        newDriveUpLayout.driveUpValue.text = tier.driveUpRate?.let { Money.format(it, site.country, currencyCode = site.currency) } ?: ""
        rateConfigLayout.driveUpValues.addView(newDriveUpLayout.root)
    }

    /**
     * Fills the expandable daily-fee list on a lease card. Leases without daily fees get no list
     * and no click handler.
     */
    private fun addDailyRates(inflater: LayoutInflater, rateCardView: LayoutRateCardBinding, rate: GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease) {
        // Only leases with at least one daily fee reach this branch, so other lease cards never
        // toggle.
        if(rate.dailyFees != null && rate.dailyFees.isNotEmpty()){
            rateCardView.dailyRates.removeAllViews()

            rateCardView.root.setOnClickListener {
                rateCardView.dailyFeesExpandable.visibility = if (rateCardView.dailyFeesExpandable.visibility == View.GONE) View.VISIBLE else View.GONE
            }

            // The single-day label shows when the lease has no minimum duration, or one below 1.
            if(rate.minimumDuration == null || rate.minimumDuration < 1){
                rateCardView.aSingleDayLabel.visibility = View.VISIBLE
            }

            // Exactly one of the "selection of days" and "range of days" labels is shown, chosen
            // by `nonConsecutiveBooking`; null counts as false.
            if(rate.nonConsecutiveBooking == true) {
                rateCardView.aSelectionOfDaysLabel.visibility = View.VISIBLE
            } else {
                rateCardView.aRangeOfDaysLabel.visibility = View.VISIBLE
            }

            rate.dailyFees.forEach { fee ->
                val dailyFeeBinding = LayoutDailyFeeItemPairBinding.inflate(inflater, rateCardView.dailyRates, false)
                dailyFeeBinding.dayLabel.text = fee.weekday
                // Each row reads as the weekday and the formatted fee per day, in the order the
                // fees arrive.
                dailyFeeBinding.feeLabel.text = Money.format(fee.fee, site.country, currencyCode = site.currency) + " / day"
                rateCardView.dailyRates.addView(dailyFeeBinding.root)
            }
        }
    }

    /**
     * Fills the booking section from `bookingRates`. An empty list hides the section. Voyager
     * sites with an external ID get secure products instead. Otherwise each non-null lease gets a
     * rate card.
     */
    private fun loadBookingRates(inflater: LayoutInflater, root: FragmentSiteOverviewBinding) {
        if (bookingRates.isEmpty()) {
            root.bookingRatesTitle.visibility = View.GONE
            root.bookingRates.visibility = View.GONE
            return
        }

        // If the site has Voyager integration and the site has a Voyager ID
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) && siteInfo?.secureParkingExternalID != null) {
            // Secure products replace lease cards entirely for these sites; the lease list is only
            // used to decide that the section is not empty.
            loadSecureBookingRates(inflater, binding)
            return
        }

        // Go with good old lease parking
        bookingRates.forEach { rate ->
            if (rate == null)
                return@forEach
            val rateCardView = LayoutRateCardBinding.inflate(inflater, root.rates, false)
            rateCardView.name.text = rate.leaseRateName
            val rateFee = rateCardView.fee
            // The lease headline fee is worked out by `Money.formatLeasePreviewFee` from the
            // per-term fee, the duration type and the daily fee amounts.
            rateFee.text = Money.formatLeasePreviewFee(UserLeasePreview(rate.feePerTerm, rate.durationType, rate.dailyFees?.map { DailyFee(it.fee) }), site.country, site.currency)
            // Lease cards have no expand handle; only leases with daily fees respond to taps,
            // through `addDailyRates`.
            rateCardView.handle.visibility = View.GONE
            addDailyRates(inflater, rateCardView, rate)

            root.bookingRates.addView(rateCardView.root)
        }
    }

    /**
     * Formats a schedule time with `toDisplayTime` and appends " the next day" when `nextDay` is
     * set. Example: a time shown as 8am with `nextDay` true gives "8am the next day".
     */
    private fun getTimeValue(dateString: String?, nextDay: Boolean, preventLineBreak: Boolean = true): String {
        return "${dateString.toDisplayTime(preventLineBreak)}${if (nextDay) " the next day" else ""}"
    }

    /**
     * Collapsed state: the rates container is hidden and the arrow points down. It is used both
     * for the initial state and for the toggle.
     */
    private fun collapseProductLayout(productLayout: LayoutParkingRateBinding) {
        productLayout.productRates.visibility = View.GONE
        productLayout.arrow.setImageResource(R.drawable.ic_streamline_icon_arrow_down_small)
    }

    private fun expandProductLayout(productLayout: LayoutParkingRateBinding) {
        productLayout.productRates.visibility = View.VISIBLE
        productLayout.arrow.setImageResource(R.drawable.ic_streamline_icon_arrow_up_small)
        // The scroll is posted so it runs after layout, when the expanded card's bottom edge
        // includes its newly shown rates; it then scrolls 80 pixels beyond that edge.
        binding.overviewScrollView.post {
            binding.overviewScrollView.smoothScrollTo(0, productLayout.root.bottom + 80)
        }
    }

    private fun hideEnterSection(rateCard: LayoutRateCardBinding) {
        rateCard.enterBetweenTitle.visibility = View.GONE
        rateCard.enterBetween.visibility = View.GONE
    }

    private fun hideExitSection(rateCard: LayoutRateCardBinding) {
        rateCard.exitBetweenTitle.visibility = View.GONE
        rateCard.exitBetween.visibility = View.GONE
    }

    private fun showEnterSection(rateCard: LayoutRateCardBinding) {
        rateCard.enterBetweenTitle.visibility = View.VISIBLE
        rateCard.enterBetween.visibility = View.VISIBLE
    }

    private fun showExitSection(rateCard: LayoutRateCardBinding) {
        rateCard.exitBetweenTitle.visibility = View.VISIBLE
        rateCard.exitBetween.visibility = View.VISIBLE
    }

    /**
     * Overrides the entry and exit text that `loadRate` set, for early-bird and complex rates.
     * Day-specific ranges apply when both entry and exit days are set. An exit-on-or-before day
     * switches the exit title to "exit before" with only the end time.
     */
    private fun setupEntryAndExitSections(rateCard: LayoutRateCardBinding, rate: Rate) {
        if (rate.enterOnDay != null && rate.exitOnDay != null) {
            // If a time cannot be parsed to a date, the current time is formatted instead.
            val entryStart = formatter.format(parser.parse("${rate.entryLaterThan}") ?: Date()).lowercase()
            val entryEnd = formatter.format(parser.parse("${rate.entryEarlierThan}") ?: Date()).lowercase()
            rateCard.enterBetween.text = "${fullNameDays[rate.enterOnDay]} $entryStart - $entryEnd"
            showEnterSection(rateCard)

            val exitStart = formatter.format(parser.parse("${rate.exitLaterThan}") ?: Date()).lowercase()
            val exitEnd = formatter.format(parser.parse("${rate.exitEarlierThan}") ?: Date()).lowercase()
            rateCard.exitBetween.text = "${fullNameDays[rate.exitOnDay]} $exitStart - $exitEnd"
            showExitSection(rateCard)
        }

        // This runs after the first block, so when both apply, the "exit before" text replaces the
        // exit range set above.
        if (rate.exitOnOrBeforeDay != null) {
            rateCard.exitBetweenTitle.text = getString(R.string.exit_before)
            val exitEnd = formatter.format(parser.parse("${rate.exitEarlierThan}") ?: Date()).lowercase()
            rateCard.exitBetween.text = "${fullNameDays[rate.exitOnOrBeforeDay]} $exitEnd"
            showExitSection(rateCard)
        }
    }

    /**
     * Binds one casual rate card in stages: the headline fee, varied-rate or maximum-price rows,
     * the expand toggle, entry and exit windows, class-specific sections, and finally per-day
     * opening hours, merged into one row when all seven days match.
     */
    private fun loadRate(rateCard: LayoutRateCardBinding, rate: Rate, inflater: LayoutInflater) {
        rateCard.name.text = rate.name
        val rateCost = Money.format(rate.feePerUnit, site.country, currencyCode = site.currency)
        // Despite its name, this flag is true when the rate costs something. A null or 0.0 fee
        // shows the "free" string; anything else shows cost per period.
        val displayFree = rate.feePerUnit != null && rate.feePerUnit != 0.0
        // Example: scale 15 and unit "min" give "15 min", so the fee reads "<cost> / 15 min"; with
        // a null scale it is just the unit.
        val rateTimePeriod = "${if (rate.scale != null) "${rate.scale} " else ""}${rate.unit}"
        rateCard.fee.text = if (!displayFree) { getString(R.string.free) } else { "$rateCost / $rateTimePeriod" }

        var availabilityRestricted = false
        // Varied rates replace the headline with the first band and list every band in
        // `variedRate`. The maximum-price row is hidden for them.
        if (rate.feeCalculationType == FeeCalculationType.VARIED) {
            val firstVariedRate = rate.cachedVariedRates?.firstOrNull()
            if (firstVariedRate != null) {
                // Example: a first band with no end and end unit "Exit time" shows the bare cost.
                // A band ending at 2 in unit hours is passed to the header string as cost, "2" and
                // the unit.
                rateCard.fee.text = if (firstVariedRate.end == null && firstVariedRate.endUnit == "Exit time") {
                    rateCost
                } else {
                    getString(R.string.varied_rate_header_display, rateCost, "${firstVariedRate.end}", firstVariedRate.endUnit)
                }
            } else {
                rateCard.fee.text = getString(R.string.varied_fee_unit, rateCost, rateTimePeriod)
            }
            rateCard.maximumPriceTitle.visibility = View.GONE
            rateCard.maximumPrice.visibility = View.GONE
            rateCard.variedRateTitle.visibility = View.VISIBLE
            rateCard.variedRate.visibility = View.VISIBLE

            rate.cachedVariedRates?.forEach {
                if (it != null) {
                    val variedRate = LayoutRateCardVariedBinding.inflate(layoutInflater, rateCard.variedRate, false)
                    variedRate.time.text = it.time
                    variedRate.cost.text = it.cost
                    rateCard.variedRate.addView(variedRate.root)
                }
            }
        } else {
            // For other rates, the maximum price is shown only when `maxFee` is set.
            if (rate.maxFee == null) {
                rateCard.maximumPriceTitle.visibility = View.GONE
                rateCard.maximumPrice.visibility = View.GONE
            } else {
                rateCard.maximumPrice.text = Money.format(rate.maxFee, site.country, currencyCode = site.currency)
            }
        }

        // Tapping the card animates `expandable` open or closed and flips the handle arrow; the
        // check reads the current visibility, so each tap toggles.
        rateCard.root.setOnClickListener {
            if (rateCard.expandable.visibility == View.GONE) {
                TransitionManager.beginDelayedTransition(rateCard.expandable, AutoTransition())
                rateCard.expandable.visibility = View.VISIBLE
                rateCard.handle.setImageDrawable(context?.let { it1 -> ContextCompat.getDrawable(it1, R.drawable.ic_streamline_icon_arrow_up_1) })
            } else {
                TransitionManager.beginDelayedTransition(rateCard.expandable, AutoTransition())
                rateCard.expandable.visibility = View.GONE
                rateCard.handle.setImageDrawable(context?.let { it1 -> ContextCompat.getDrawable(it1, R.drawable.ic_streamline_icon_arrow_down_1) })
            }
        }

        // Both sections start hidden and are only re-shown by a window or class setup below, so a
        // rate without times never shows them.
        hideEnterSection(rateCard)
        hideExitSection(rateCard)

        // An entry window needs both bounds. Complex rates prefix the entry day name. Setting a
        // window also marks the rate as restricted, which later hides the per-day times.
        if (rate.entryEarlierThan != null && rate.entryLaterThan != null) {
            val entryStart = formatter.format(parser.parse(rate.entryLaterThan.toString()) ?: Date()).lowercase()
            val entryEnd = formatter.format(parser.parse(rate.entryEarlierThan.toString()) ?: Date()).lowercase()
            rateCard.enterBetween.text = if (rate.rateClass == RateClass.COMPLEX) { "${fullNameDays[rate.enterOnDay]} $entryStart - $entryEnd" } else { "$entryStart - $entryEnd" }
            showEnterSection(rateCard)
            availabilityRestricted = true
        }

        if (rate.exitEarlierThan != null && rate.exitLaterThan != null) {
            val exitStart = formatter.format(parser.parse(rate.exitLaterThan.toString()) ?: Date()).lowercase()
            val exitEnd = formatter.format(parser.parse(rate.exitEarlierThan.toString()) ?: Date()).lowercase()
            // For complex rates the exit range is prefixed with the name from `exitOnOrBeforeDay`,
            // not `exitOnDay`.
            rateCard.exitBetween.text = if (rate.rateClass == RateClass.COMPLEX) { "${fullNameDays[rate.exitOnOrBeforeDay]} $exitStart - $exitEnd" } else { "$exitStart - $exitEnd" }
            showExitSection(rateCard)
            availabilityRestricted = true
        }

        // Complex rates drop the availability block and rely on the entry and exit sections. Event
        // series list each date range. Single events show their start and end. Other classes,
        // including null, hide the entry and exit sections set above.
        when (rate.rateClass) {
            RateClass.COMPLEX -> {
                setupEntryAndExitSections(rateCard, rate)
                rateCard.availableTimeTitle.visibility = View.GONE
                rateCard.availableOnDays.visibility = View.GONE
            } RateClass.EARLYBIRD -> {
                setupEntryAndExitSections(rateCard, rate)
            } RateClass.EVENTSERIES -> {
                val availableDates = rate.availableDates ?: listOf()
                rateCard.availableTimeTitle.visibility = if (availableDates.isEmpty()) View.GONE else View.VISIBLE

                // Each date range adds two rows, the start followed by " - " and then the end.
                availableDates.forEach {
                    LayoutRateCardDetailBinding.inflate(inflater, rateCard.availableOnDays, false).apply {
                        availability.text = "${it.startFormattedLong} - "
                        rateCard.availableOnDays.addView(root)
                    }
                    LayoutRateCardDetailBinding.inflate(inflater, rateCard.availableOnDays, false).apply {
                        availability.text = it.endFormattedLong
                        rateCard.availableOnDays.addView(root)
                    }
                }
            } RateClass.EVENT -> {
                rateCard.availableTimeTitle.text = getString(R.string.available_on)
                // A null or blank date falls back to now; the strings are parsed with the compact
                // `eventDate` pattern.
                val start = rate.startDate?.takeIf { it.isNotBlank() }?.let { eventDate.parse(it) } ?: Date()
                val end = rate.endDate?.takeIf { it.isNotBlank() }?.let { eventDate.parse(it) } ?: Date()
                val startDetail = LayoutRateCardDetailBinding.inflate(inflater, rateCard.availableOnDays, false).apply {
                    // The formatted date is lowercased and then only its first character is
                    // capitalized, so day and month names after the first word stay lowercase.
                    availability.text = "${longDate.format(start).lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }} - "
                }
                val endDetail = LayoutRateCardDetailBinding.inflate(inflater, rateCard.availableOnDays, false).apply {
                    availability.text = longDate.format(end).lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                }
                rateCard.availableOnDays.addView(startDetail.root)
                rateCard.availableOnDays.addView(endDetail.root)
            } else -> {
                rateCard.enterBetweenTitle.visibility = View.GONE
                rateCard.enterBetween.visibility = View.GONE
                rateCard.exitBetweenTitle.visibility = View.GONE
                rateCard.exitBetween.visibility = View.GONE
            }
        }

        // Counters for the seven-day scan: days with identical non-all-day hours, the reference
        // "same all week" text taken from the first such day, and days open all day.
        var sameAvailabilityCount = 0
        var lastDayStart = ""
        var alLDay = 0

        // Days run Monday to Sunday; only open days add a row, so a closed day keeps both counters
        // below 7.
        listOf(
            getString(R.string.monday) to rate.monday,
            getString(R.string.tuesday) to rate.tuesday,
            getString(R.string.wednesday) to rate.wednesday,
            getString(R.string.thursday) to rate.thursday,
            getString(R.string.friday) to rate.friday,
            getString(R.string.saturday) to rate.saturday,
            getString(R.string.sunday) to rate.sunday
        ).forEach { (day, details) ->
            if (details!!.isOpen!!) {
                val dayRateBinder = LayoutRateCardDayBinding.inflate(inflater, rateCard.availableOnDays, false)
                dayRateBinder.name.text = day

                // A span of 0 to 86400 seconds counts as all day; any other span is printed as
                // uppercase clock times.
                if (details.start == 0 && details.end == 86400) {
                    dayRateBinder.availability.text = getString(R.string.all_day)
                    alLDay++
                } else {
                    val start = formatter.format(parser.parse("${details.start}") ?: Date()).uppercase()
                    val end = formatter.format(parser.parse("${details.end}") ?: Date()).uppercase()
                    dayRateBinder.availability.text = "$start - $end"
                    // The first timed day sets the reference text, and later days only count when
                    // their text equals it. Example: Monday to Friday 7am-7pm and weekends all day
                    // give a count of 5, so no merge.
                    if (lastDayStart == "") {
                        lastDayStart = getString(R.string.same_all_week, start, end)
                        sameAvailabilityCount++
                    } else if(lastDayStart == getString(R.string.same_all_week, start, end)) {
                        sameAvailabilityCount++
                    }
                }

                // With an entry or exit window, day rows keep their names but hide their hours.
                if(availabilityRestricted) { dayRateBinder.availability.visibility = View.GONE }
                rateCard.availableOnDays.addView(dayRateBinder.root)
            }
        }

        // When all seven days are all day, every row in `availableOnDays`, including event date
        // rows added above, is replaced by a single "24/7" row.
        if (alLDay == 7) {
            rateCard.availableOnDays.removeAllViews()
            val dayRateBinder = LayoutRateCardDetailBinding.inflate(inflater, rateCard.availableOnDays, false)
            dayRateBinder.availability.text = "24/7"
            rateCard.availableOnDays.addView(dayRateBinder.root)
        }

        // When all seven days share the same hours, all rows are replaced by one row with the
        // "same all week" text built from those hours.
        if (sameAvailabilityCount == 7) {
            rateCard.availableOnDays.removeAllViews()
            val dayRateBinder = LayoutRateCardDetailBinding.inflate(inflater, rateCard.availableOnDays, false)
            dayRateBinder.availability.text = lastDayStart
            rateCard.availableOnDays.addView(dayRateBinder.root)
        }
    }

    // Credit card and convenience fees
    private fun loadBillingDetails(rateCard: LayoutRateCardBinding, inflater: LayoutInflater) {
        // Reads the site from the view model rather than the field; both come from the same
        // `model.site`. Without billing details the card's fee rows are left as inflated.
        val site = model.site
        val billingDetails = site.billingDetails ?: return
        // The credit card fee row shows only for a non-null, non-zero fee; null and 0.0 both hide
        // it.
        if (billingDetails.userPaysCreditCardFee != null) {
            if (billingDetails.userPaysCreditCardFee != 0.0) {
                rateCard.creditCardFee.text = Money.format(billingDetails.userPaysCreditCardFee, site.country, currencyCode = site.currency)
            } else {
                rateCard.creditCardFeeTitle.visibility = View.GONE
                rateCard.creditCardFee.visibility = View.GONE
            }
        } else {
            rateCard.creditCardFeeTitle.visibility = View.GONE
            rateCard.creditCardFee.visibility = View.GONE
        }

        // Convenience fees get a summary line on the card and a detail popup, built once per card;
        // with no blocks both rows are hidden.
        if (billingDetails.convenienceFeeBlocks?.isNotEmpty() == true) {
            val popupContent = LayoutConvenienceFeesBinding.inflate(inflater)
            val feeBlocks: List<ConvenienceFeeBlock?> = billingDetails.convenienceFeeBlocks
            feeBlocks.forEachIndexed { index, it ->
                val ids: List<Int> = blockViews[index]
                // Null blocks leave their popup row as inflated, and their index is still used up,
                // so later blocks stay at their own positions.
                if (it != null) {
                    val min = Money.format(it.min, site.country, currencyCode = site.currency)
                    val max = Money.format(it.max, site.country, currencyCode = site.currency)
                    val fee = Money.format(it.fee, site.country, currencyCode = site.currency)
                    // The card's summary line only mentions the first block's fee.
                    if (index == 0) {
                        rateCard.convenienceFees.text = getString(R.string.first_convenience_fee, fee)
                    }
                    // An open-ended block (no max) uses the block string with its minimum only;
                    // otherwise the row reads "min - max".
                    popupContent.root.findViewById<TextView>(ids[0]).text =
                        if (it.max == null) getString(R.string.convenience_fee_block, min) else "$min - $max"
                    popupContent.root.findViewById<TextView>(ids[1]).text = fee
                }
            }
            rateCard.convenienceFeesTitle.setOnClickListener {
                // The same popup view is reused on every tap; it is detached from the previous
                // dialog first, because a view may only have one parent when added again.
                if (popupContent.root.parent != null) {
                    (popupContent.root.parent as ViewGroup).removeView(popupContent.root)
                }
                MaterialAlertDialogBuilder(requireContext())
                    .setView(popupContent.root)
                    .setPositiveButton(resources.getString(R.string.ok)) { _: DialogInterface, _: Int -> }
                    .show()
            }
        } else {
            rateCard.convenienceFeesTitle.visibility = View.GONE
            rateCard.convenienceFees.visibility = View.GONE
        }
    }

    /**
     * Maps a secure product category to the date screen's category type, early-bird flag and
     * overnight flag. Example: "Overnight" gives ("night", false, true). Unknown categories give
     * an empty type and both flags false.
     */
    private fun getCategoryFromCategoryGroupId(categoryGroupId: String): Triple<String, Boolean, Boolean> {
        return when (categoryGroupId) {
            "Hourly" -> {
                Triple("hourly", false, false)
            }
            "EarlyBird" -> {
                Triple("daily", true, false)
            }
            "Night" -> {
                Triple("night", false, false)
            }
            "Overnight" -> {
                Triple("night", false, true)
            }
            "AllDay" -> {
                Triple("daily", false, false)
            }
            else -> {
                Triple("", false, false)
            }
        }
    }

    /**
     * Opens secure date selection for this site. The category type and both flags come from
     * `getCategoryFromCategoryGroupId`, under the bundle keys that screen reads.
     */
    internal fun goToDateSelection(categoryType: String, earlyBirdSelected: Boolean, overnightSelected: Boolean) {
        val intent = Intent(context, SecureDateSelectionActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("SiteID", site.siteId)
        bundle.putString("CategoryType", categoryType)
        bundle.putBoolean("OverNightChecked", overnightSelected)
        bundle.putBoolean("EarlyBirdChecked", earlyBirdSelected)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Opens the multi-date screen in create mode for this site. The category type is fixed to
     * "multi", the overnight flag is sent as "LeaveNextDayChecked", and the site's country is
     * included.
     */
    internal fun goToMoreDatesActivity(earlyBirdSelected: Boolean, overnightSelected: Boolean) {
        val intent = Intent(context, SecureMoreDatesActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("SiteID", site.siteId)
        bundle.putString("CategoryType", "multi")
        bundle.putSerializable("Mode", Constants.Mode.CREATE)
        bundle.putBoolean("EarlyBirdChecked", earlyBirdSelected)
        bundle.putBoolean("LeaveNextDayChecked", overnightSelected)
        bundle.putString("Country", site.country)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
