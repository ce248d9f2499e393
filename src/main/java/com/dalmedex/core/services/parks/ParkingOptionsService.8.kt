package com.dalmedex.core.services.parks

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.activities.PaymentMethodsActivity
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SiteActivity
import com.dalmedex.core.databinding.LayoutBottomSheetActionButtonBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.type.SecureOnlineStatus
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.isGated
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.auth.AzureB2CService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.SessionV2Activity
import com.dalmedex.core.ui.screens.claimPlate.SippiClaimPlateActivity
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionMethod
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Renders nearby-site options into bottom-sheet layouts and tracks the gated-site slider and
 * access-button views by site ID so that device-interaction callbacks can update them later.
 */
class ParkingOptionsService : DalmedexManagerCallback {
    private lateinit var context: Context

    private lateinit var layoutInflater: LayoutInflater

    private lateinit var siteIdToGatedParkingSlider: MutableMap<Int, SlideToActView>
    private lateinit var siteIdToGatedAccessButton: MutableMap<Int, LayoutBottomSheetActionButtonBinding>

    private lateinit var currentLocation: Location

    internal var sessionHasStarted = false

    internal var searchPinPlaced = false

    internal var continueWifiLoop = false

    private var canShowMoveCloser = true

    private var currentBLEAddress: String? = null

    private var currentInteraction: DeviceInteraction? = null

    /**
     * The blocks run in a fixed order, and later ones overwrite visibility and notice text set by
     * earlier ones. The gated, closed-site and outstanding-balance blocks must stay after the park
     * and book setup, and the balance block must stay last so its notice wins.
     */
    private fun populateOptionLayout(
        option: BottomSheetOption,
        optionLayout: LayoutSessionOptionBinding,
        isFirst: Boolean
    ) {
        // Fill in the option
        if (isFirst) {
            optionLayout.root.setBackgroundResource(R.drawable.session_view_rounded_corners)
        }

        // Fill in the data
        optionLayout.option.siteName.text = option.site.name
        optionLayout.option.siteAddress.text = option.site.address
        optionLayout.option.siteDistance.text = Distance.getFormattedDistanceForSite(option.site.siteID)
        optionLayout.option.previewFee.text = if (option.site.previewFee == 0.0) "Free" else Money.format(option.site.previewFee, option.site.country, currency = option.site.currency)
        // A null duration means the fee covers the first hour. Otherwise the label comes from the
        // duration-unit mapping.
        optionLayout.option.forUnit.text = if (option.site.previewFeeDuration == null) "For first hour" else "Per " + Constants.MAPPERS.LEASE_DURATION_UNITS[option.site.previewFeeDuration]

        // Integrated sites show a "from" price instead of the per-unit label set just above.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) && option.site.secureParkingExternalID != null) {
            optionLayout.option.fromUnit.visibility = View.VISIBLE
            optionLayout.option.fromUnit.text = context.getString(R.string.from)
            optionLayout.option.forUnit.visibility = View.GONE
            if (searchPinPlaced && !CacheRepository.SEARCHING.searchCategories.isNullOrEmpty()) {
                val searchCategory = CacheRepository.SEARCHING.searchCategories?.first()
                val isMultiDay = CacheRepository.SEARCHING.categoryType == "multi"
                // Picks the first product in the first searched category whose multi-day flag
                // matches the search type. A product without rates counts as not multi-day, and
                // when nothing matches previewFee stays null.
                val previewFee = option.site.secureCarPark?.products?.find {
                    it?.category == searchCategory && (it?.rates?.firstOrNull()?.isMultiDay ?: false) == isMultiDay
                }?.fromRate
                optionLayout.option.previewFee.text = if (previewFee == 0.0) "Free" else Money.format(previewFee, option.site.country, currency = option.site.currency)
                if(CacheRepository.SEARCHING.searchIsMultiDay) {
                    optionLayout.option.forUnit.visibility = View.VISIBLE
                    optionLayout.option.forUnit.text = context.getString(R.string.per_day)
                }
            } else if (searchPinPlaced) {
                // Hide if no search and map pin
                optionLayout.option.previewFeeWrapper.visibility = View.GONE
            }
        }

        // Get directions
        optionLayout.option.directionsLink.makeLinks(
            Pair(context.getString(R.string.get_directions), View.OnClickListener {
                val navUri =
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${option.site.latitude},${option.site.longitude}&mode=d")
                val mapIntent = Intent(Intent.ACTION_VIEW, navUri)
                // Pinned to the Google Maps app package, so no app chooser is shown.
                mapIntent.setPackage("com.google.android.apps.maps")
                context.startActivity(mapIntent)
            })
        )

        // When opening the site details, send data about the site
        optionLayout.option.root.setOnClickListener {
            val intent = Intent(context, SiteActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("SiteID", option.site.siteID)
            bundle.putString("SiteDistance", option.distanceFormatted)
            bundle.putDouble("Latitude", option.site.latitude)
            bundle.putDouble("Longitude", option.site.longitude)
            // currentLocation is lateinit and must be assigned before this click, or reading it
            // throws.
            bundle.putDouble("CurrentLatitude", currentLocation.latitude)
            bundle.putDouble("CurrentLongitude", currentLocation.longitude)
            bundle.putFloat("Accuracy", currentLocation.accuracy)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        // Button acts as parking; text depends on whether the site is a mooring
        optionLayout.option.parkButton.text =
            if(option.site.configuration?.siteCategory == SiteCategory.MOORING) context.getString(R.string.moor_here) else context.getString(R.string.park_here)
        optionLayout.option.parkButton.setOnClickListener {

            val bundle = Bundle()
            val gson = Gson()

            // Order of routing: claimable sites go to plate claiming, then moorings go to the V2
            // session screen, and only the rest reach SessionActivity. Each branch returns early
            // so only one activity starts.
            if (isClaimable(option.site)) {
                val intent = Intent(context, SippiClaimPlateActivity::class.java)
                // The whole site is passed as Gson JSON under "site", whereas SessionActivity
                // receives individual fields.
                bundle.putString("site", gson.toJson(option.site))

                intent.putExtras(bundle)
                context.startActivity(intent)
                return@setOnClickListener
            }

            if(option.site.configuration?.siteCategory == SiteCategory.MOORING) {
                val intent = Intent(context, SessionV2Activity::class.java)
                bundle.putString("site", gson.toJson(option.site))

                intent.putExtras(bundle)
                context.startActivity(intent)
                return@setOnClickListener
            }

            val intent = Intent(context, SessionActivity::class.java)
            bundle.putInt("SiteID", option.site.siteID)
            bundle.putString("Title", option.site.name)
            bundle.putDouble("Latitude", option.site.latitude)
            bundle.putDouble("Longitude", option.site.longitude)
            bundle.putDouble("CurrentLatitude", currentLocation.latitude)
            bundle.putDouble("CurrentLongitude", currentLocation.longitude)
            bundle.putFloat("Accuracy", currentLocation.accuracy)
            bundle.putString("SiteDistance", option.distanceFormatted)

            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        optionLayout.option.payButton.setOnClickListener {
            val intent = Intent(context, PaymentMethodsActivity::class.java)
            context.startActivity(intent)
        }

        // Read once and reused by the park, book, slider and pay decisions below.
        val outstandingBalance = hasOutStandingBalance()

        // Hide the park here button if there are any outstanding payments
        optionLayout.option.parkButton.visibility =
            if (option.site.hasCasualParking && !outstandingBalance) View.VISIBLE else View.GONE

        val capableOfBooking = CacheRepository.APP.PROFILE.hasFeature(AppFeature.BOOKINGS) && option.site.hasLeaseParking && !outstandingBalance
        val availableProducts = option.site.secureCarPark?.products?.filter { product ->
            product?.onlineStatus == SecureOnlineStatus.AVAILABLETOSEARCHANDBOOK
        } ?: emptyList() // If products is null, return an empty list
        val searchCategories = CacheRepository.SEARCHING.searchCategories

        // With no search category, any product that can be searched and booked is enough.
        // Otherwise at least one product must match one of the searched categories.
        var parkCorrectVehicle = if (searchCategories?.firstOrNull() == null) {
            availableProducts.isNotEmpty()
        } else {
            // Check if any product matches the search category
            availableProducts.any { product ->
                product != null && CacheRepository.SEARCHING.searchCategories?.contains(product.category) == true
            }
        }

        // This replaces the product-based result. Without a secure car park or the integration
        // feature, booking depends only on having lease rates, and a null list counts as none.
        if (option.site.secureCarPark == null || !CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            parkCorrectVehicle = option.site.availableLeaseRates?.isNotEmpty() == true
        }

        if (capableOfBooking && parkCorrectVehicle) {
            optionLayout.option.bookButton.visibility = View.VISIBLE
            optionLayout.option.bookButton.setOnClickListener {
                // With integration, user first needs to migrate their account
                if (option.site.secureParkingExternalID == null) {
                    startBooking(option)
                } else {
                    val azureB2CService = AzureB2CService(context, optionLayout.root)
                    azureB2CService.startMigration(layoutInflater) {
                        startBooking(option)
                    }
                }
            }
        } else {
            optionLayout.option.bookButton.visibility = View.GONE
        }

        // Gated sites are opened with the parking slider or the access button
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED) && option.site.isGated()) {
            // This overrides the park-button visibility set earlier. Gated sites keep the button
            // only when they are claimable.
            if (!isClaimable(option.site)) {
                optionLayout.option.parkButton.visibility = View.GONE
            }
            // Keyed by site ID, so rendering the same site again replaces the stored slider with
            // the newest layout's slider.
            siteIdToGatedParkingSlider[option.site.siteID] = optionLayout.option.parkingSlider

            // This will not be viewable if there is an unpaid balance
            if (!outstandingBalance && option.site.isOpen != false && option.site.isGated()) {

                // This will show the slider if the current interaction's barrier belongs to this site
                if (currentInteraction?.barrier != null && currentInteraction!!.barrier!!.siteId == option.site.siteID) {
                    siteIdToGatedParkingSlider[option.site.siteID]?.visibility = View.VISIBLE
                }
            } else {
                siteIdToGatedParkingSlider[option.site.siteID]?.visibility = View.GONE
            }

            // Mark the option as not found if the device interaction is unavailable
            if (currentInteraction?.method == DeviceInteractionMethod.UNAVAILABLE) {
                markOptionAsNotFound()
            }

            siteIdToGatedParkingSlider[option.site.siteID]?.onSlideLoadingStartedListener =
                object : SlideToActView.OnSlideLoadingStartedListener {
                    override fun onSlideLoadingStarted(view: SlideToActView) {
                        // Set before the two coroutines launch. The two launches run independently
                        // on the main scope, and neither waits for the other.
                        canShowMoveCloser = false
                        MainScope().launch {
                            trackAndUpdateUI()
                        }
                        MainScope().launch {
                            createAccessInstruction()
                        }
                    }
                }

            // Determine if the user can open the barrier/key cabinet currently
            val barrierAccess = getSessionlessAccess(currentBLEAddress, option.site.siteID)
            // Session access applies only while a session is running at this same site.
            val sessionAccess = sessionHasStarted && CacheRepository.SESSION.STATUS?.siteID == option.site.siteID
            siteIdToGatedParkingSlider[option.site.siteID]?.iconColor = getGatedIconColour(barrierAccess, sessionAccess)

            optionLayout.option.directionsLink.visibility = View.GONE
            optionLayout.option.siteDistance.visibility = View.GONE
            optionLayout.option.crossRoad.visibility = View.GONE
            optionLayout.option.directions.visibility = View.GONE


            // The access button replaces the slider and is registered by site ID alongside it.
            if (barrierAccess && option.canShowAccessButtonFor(currentBLEAddress)) {
                optionLayout.option.parkingSlider.visibility = View.GONE
                optionLayout.option.accessButtonWrapper.visibility = View.VISIBLE
                optionLayout.option.accessButtonLine.visibility = View.VISIBLE
                optionLayout.option.actionNotice.text = context.getString(R.string.press_to_open)
                optionLayout.option.actionNotice.visibility = View.VISIBLE
                siteIdToGatedAccessButton[option.site.siteID] = optionLayout.option.openButton

                optionLayout.option.openButton.accessImageButton.setOnClickListener {
                    // Taps are ignored while continueWifiLoop is true, so another open request is
                    // not launched on top of it.
                    if(!continueWifiLoop) {
                        MainScope().launch {
                            openAccess(optionLayout)
                        }
                        MainScope().launch { sendDeviceInteractionRequest() }
                    }
                }

            } else {
                optionLayout.option.accessButtonWrapper.visibility = View.GONE
                optionLayout.option.accessButtonLine.visibility = View.GONE
                optionLayout.option.actionNotice.visibility = View.GONE
            }
        }

        // A closed site hides the park and access controls even when the gated block above made
        // them visible. A null isOpen is not treated as closed here.
        if (option.site.isOpen == false) {
            optionLayout.option.parkButton.visibility = View.GONE
            optionLayout.option.actionNotice.visibility = View.VISIBLE
            optionLayout.option.actionNotice.text = context.getString(R.string.site_is_closed)
            optionLayout.option.accessButtonWrapper.visibility = View.GONE
            optionLayout.option.accessButtonLine.visibility = View.GONE
        }

        // This is the last writer of actionNotice, so an unpaid balance replaces both the "site is
        // closed" and "press to open" notices.
        if (outstandingBalance) {
            optionLayout.option.payButton.visibility = View.VISIBLE
            optionLayout.option.actionNotice.visibility = View.VISIBLE
            val balance = Money.format(CacheRepository.APP.CURRENT_USER?.unpaidPaymentSummary?.totalUnpaid, CacheRepository.APP.CURRENT_USER?.countryCode)
            optionLayout.option.actionNotice.text =
                HtmlCompat.fromHtml(context.getString(R.string.pay_your_outstanding_balance) + " (<b>$balance</b>) " + context.getString(
                    R.string.access_car_park), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
