package com.dalmedex.core.services.parks

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.location.Location
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.activities.SessionActivity
import com.dalmedex.core.activities.SpecialInstructionsActivity
import com.dalmedex.core.databinding.LayoutBottomSheetActionButtonBinding
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBaseBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Navigation
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.ncorti.slidetoact.SlideToActView
import java.util.TimerTask
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ParkingOptionsService : DalmedexManagerCallback {

    companion object {
        private var service: ParkingOptionsService? = null
    }

    lateinit var listener: ParkingOptionsServiceListener
    lateinit var context: Context
    var bottomSheet: LayoutBottomSheetBinding? = null
    var mapOptionsCount = 0
    private var gatedSiteIdShowing = 0
    private var canShowMoveCloser = false
    private var timeoutTimer: TimerTask? = null
    private var interactionInProgress = false
    private var interactingSiteId = 0
    private var currentLocation: Location? = null
    /**
     * Sliders and access buttons are tracked per site ID, so state changes target only the gated
     * site being shown.
     */
    private lateinit var siteIdToGatedParkingSlider: MutableMap<Int?, SlideToActView>
    private lateinit var siteIdToGatedAccessButton: MutableMap<Int?, LayoutBottomSheetActionButtonBinding>
    private var currentBLEAddress = ""

    var selectedOption: LayoutSessionOptionBaseBinding? = null

    fun startBooking(option: BottomSheetOption) {
        val calculatedIntent = Navigation.getBookingIntent(option.site)
        val intent = Intent(context, calculatedIntent.intentClass)
        val extras = Bundle()
        extras.putInt("SiteID", option.site.siteID)
        // A missing country is sent as an empty string, so the extra is always present.
        extras.putString("Country", option.site.country ?: "")
        // Search criteria are only copied, and the listener only told, when the booking intent is
        // a search flow.
        if (calculatedIntent.isSearching) {
            extras.putStringArray(
                "Categories",
                CacheRepository.SEARCHING.searchCategories
            )
            extras.putBoolean(
                "EarlyBirdChecked",
                CacheRepository.SEARCHING.searchEarlyBirdChecked ?: false
            )
            extras.putString(
                "StartDateTime",
                CacheRepository.SEARCHING.searchStartDateTime
            )
            extras.putString(
                "EndDateTime",
                CacheRepository.SEARCHING.searchEndDateTime
            )
            extras.putString("FlowType", Constants.FLOW_TYPES.VOYAGER)
            extras.putBoolean("SearchRequest", true)
            listener.onBookingButtonClicked()
        }
        intent.putExtras(extras)
        context.startActivity(intent)
    }

    private var continueWifiLoop = false

    fun showSomethingWentWrong() {
        // Stops the Wi-Fi animation and clears the in-progress flag so a new interaction can
        // start.
        continueWifiLoop = false
        interactionInProgress = false
        // Every lookup uses gatedSiteIdShowing. If that site has no slider, the safe calls skip
        // the update.
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setText(context.getString(R.string.oops_something_went_wrong))
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_close)
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.outerColor = ContextCompat.getColor(context, R.color.colorLightDanger)
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.iconColor = ContextCompat.getColor(context, R.color.colorDanger)
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.textColor = ContextCompat.getColor(context, R.color.colorBlack)
        selectedOption?.actionNotice?.text = context.getString(R.string.something_went_wrong)
        selectedOption?.openButton?.accessIcon?.setColorFilter(ContextCompat.getColor(context, R.color.colorDanger), PorterDuff.Mode.SRC_ATOP)
        selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_close)
        // Cancelling the timeout keeps it from firing again over the error state.
        timeoutTimer?.cancel()
        // Show the error briefly, then restore the slider and access button to their idle state
        MainScope().launch {
            // The error stays visible for 2000 ms before the idle state is restored.
            delay(2000)
            canShowMoveCloser = true
            val hasSessionlessAccess = getSessionlessAccess(currentBLEAddress, gatedSiteIdShowing)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setCompleted(completed = true, withAnimation = true)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_car_retro_2)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.outerColor = ContextCompat.getColor(context, R.color.colorLightGrey)
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.textColor = ContextCompat.getColor(context, R.color.colorBlack)
            // Sessionless access gets the info colour; otherwise the success colour is used.
            siteIdToGatedParkingSlider[gatedSiteIdShowing]?.iconColor = ContextCompat.getColor(context, if (hasSessionlessAccess) R.color.colorInfo else R.color.colorSuccess)
            selectedOption?.openButton?.accessIcon?.setColorFilter(ContextCompat.getColor(context, R.color.colorInfo), PorterDuff.Mode.SRC_ATOP)
            selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_lock_6)
            selectedOption?.actionNotice?.text = context.getString(R.string.press_to_open)
        }
    }

    private fun checkPromotionsThenGotoSession() {
        // Does nothing if the site is not in shared preferences, so no screen opens.
        val site: SiteInfo = SharedPrefsService.getSite(interactingSiteId) ?: return
        val hasSpecialInstructionsViewAccess: Boolean = CacheRepository.APP.PROFILE.hasFeature(
            AppFeature.SPECIAL_INSTRUCTIONS)
        val specialInstructionAvailable = site.instructions?.isEmpty() != true
        val sessionIntent = when {
            specialInstructionAvailable && hasSpecialInstructionsViewAccess -> Intent(context, SpecialInstructionsActivity::class.java)
            else -> Intent(context, SessionActivity::class.java)
        }
        val extras = Bundle()
        // currentLocation must be set before this runs; a null location throws here. The same fix
        // fills both the site and the current coordinates.
        extras.putDouble("Latitude", currentLocation!!.latitude)
        extras.putDouble("Longitude", currentLocation!!.longitude)
        extras.putDouble("CurrentLatitude", currentLocation!!.latitude)
        extras.putDouble("CurrentLongitude", currentLocation!!.longitude)
        extras.putFloat("Accuracy", currentLocation!!.accuracy)
        extras.putInt("SiteID", interactingSiteId)
        extras.putBoolean("Gated", true)
        extras.putString("Title", context.getString(R.string.current_parking_details))
        extras.putString("Mode", "CurrentSession")
        sessionIntent.putExtras(extras)
        // Brings an existing instance of the target activity to the front instead of stacking a
        // second copy.
        sessionIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // MainScope runs on the main dispatcher, so view updates made from the promotions flow
        // happen on the UI thread.
        MainScope().launch {
            promotionsThenGotoSession(site, this@ParkingOptionsService, sessionIntent)
        }
    }

    fun showSavedPromotionsDialog(promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>, intent: Intent, location: SiteInfo) {
        MainScope().launch {
            savedPromotionsDialog(promotions, this@ParkingOptionsService, location, intent)
        }
    }

    /**
     * Resets the option counter along with the views.
     */
    fun removeAllOptionsAfterFirst() {
        mapOptionsCount = 0
        // Keeps the first child and drops the rest. The childCount check avoids asking removeViews
        // for a count of -1 on an empty container.
        if (bottomSheet?.bottomSheetOptions?.childCount != 0) { bottomSheet?.bottomSheetOptions?.removeViews(1, bottomSheet!!.bottomSheetOptions!!.childCount - 1) }
    }

    // Cycles the access icon through the Wi-Fi frames for as long as the loop is active
    suspend fun startWifiLoopForAccessButton() {
        // Every step rechecks continueWifiLoop, so clearing the flag stops the animation before
        // its next frame change rather than at the end of a full cycle.
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setColorFilter(ContextCompat.getColor(context, R.color.colorLightGrey), PorterDuff.Mode.SRC_ATOP) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_1) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_2) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_3) }
        if (continueWifiLoop) { delay(500) }
        if (continueWifiLoop) { siteIdToGatedAccessButton[gatedSiteIdShowing]?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_wifi_4) }
        if (continueWifiLoop) { delay(500) }
        // Recursing only while the flag is set keeps the four-frame cycle going. Each pass takes
        // about 2000 ms (4 × 500 ms).
        if (continueWifiLoop) { startWifiLoopForAccessButton() }
    }
}
