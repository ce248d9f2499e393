package com.dalmedex.core.services.parks

import android.content.Context
import android.location.Location
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.isGated
import com.dalmedex.core.helpers.extensions.toPx
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceInteractionMethod
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// This file shows part of the ParkingOptionsService class. It holds the Wi-Fi
// gate-icon loop, the handling of the gated option sliders, and the helpers that
// work out the bottom sheet's peek height and its option views.
// Used here, declared in other parts:
//   private fun getGatedIconColour(hasSessionlessAccess: Boolean, sessionHasStartedAtThisSite: Boolean): Int
//   fun updateOptionsNearbyCount(refresh: Boolean = false)
//   fun getContext(): Context
class ParkingOptionsService : DalmedexManagerCallback {

    private lateinit var context: Context

    private lateinit var currentLocation: Location

    private var bottomSheet: LayoutBottomSheetBinding? = null
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    private var siteIdToGatedParkingSlider: Map<Int, SlideToActView> = mapOf()

    private var mapOptionsCount = 0
    private var gatedOptionsCount = 0
    private var hasCurrentSession = false
    private var searchLoading = false
    private var showingCompletedState = false
    private var canShowMoveCloser = false

    private var continueWifiLoop = false

    private var gatedSiteIdShowing = 0

    /**
     * Each step re-checks continueWifiLoop, so clearing it stops the animation within one 500 ms
     * delay. One cycle shows four icons for 2 s, then repeats.
     */
    private suspend fun startWifiLoop() {

        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.text = context.getString(R.string.gate_opening)

        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setIconColor(
            ContextCompat.getColor(
                context,
                R.color.colorInfo
            )
        )

        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_1)
        if (continueWifiLoop) delay(500)
        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_2)
        if (continueWifiLoop) delay(500)
        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_3)
        if (continueWifiLoop) delay(500)
        if (continueWifiLoop) siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setSliderIcon(R.drawable.ic_streamline_icon_wifi_4)
        if (continueWifiLoop) delay(500)
        if (!continueWifiLoop) return

        startWifiLoop()
    }

    private fun markOptionAsNotFound() {
        // The slider is a view, so it is updated on the main thread.
        MainScope().launch {

            if (canShowMoveCloser) {
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setIconColor(
                    ContextCompat.getColor(
                        getContext(),
                        R.color.colorDefault
                    )
                )
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.text = getContext().getString(R.string.please_move_closer)
                // Locking stops the user from sliding until updateOptionAvailability unlocks it.
                siteIdToGatedParkingSlider[gatedSiteIdShowing]?.isLocked = true
            }
        }
    }

    private fun shouldNotShowSiteInBottomSheet(site: SiteInfo): Boolean {



        // Gated, claimable sites are shown whatever the distance. Only non-gated lease or casual
        // sites need currentLocation, and anything else is hidden.
        if (site.isGated && site.isClaimable) return false
        if(!site.isGated && (site.hasLeaseParking || site.hasCasualParking)) {
            val location: Location = Location("siteLoc")
            location.latitude = site.latitude
            location.longitude = site.longitude
            // distanceTo gives metres, so this hides sites more than 10 km away. For example,
            // 12,500 m gives 12.5, which is hidden.
            return currentLocation.distanceTo(location)/1000 > 10
        }

        return true

    }

    private fun removeAllOptions() {
        mapOptionsCount = 0
        // With a null binding, childCount is null, which is not 0, but the safe call then removes
        // nothing.
        if (bottomSheet?.bottomSheetOptions?.childCount != 0) bottomSheet?.bottomSheetOptions?.removeAllViews()
    }

    fun startSearchLoading() {
        searchLoading = true

        // Reset the options view
        mapOptionsCount = 0
        // The count is reset before the refresh so it reports no options while loading.
        if (bottomSheet?.bottomSheetOptions?.childCount != 0) bottomSheet?.bottomSheetOptions?.removeAllViews()

        updateOptionsNearbyCount()
    }

    private fun collapseToHandleHeight() {
        // bottomSheetBehavior is lateinit, so this is skipped until it is assigned. collapse and
        // expand have no such check.
        if (!::bottomSheetBehavior.isInitialized) return
        bottomSheetBehavior.apply {
            peekHeight = handleHeight()
            collapse()
        }
    }

    fun collapse() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun expand() {
        setBottomSheetPeekHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun handleHeight(): Int {
        // The !! calls throw if the binding is not set. The heights are only non-zero after
        // layout.
        var handleHeight = bottomSheet?.handleHint?.height!! + toPx(30) +
                bottomSheet?.bottomSheetHandle?.height!! +
                toPx(10) +
                toPx(10)

        if (hasCurrentSession) {
            // With a session, this replaces the handle-based height rather than adding to it.
            handleHeight = bottomSheet?.currentSession?.height!! + toPx(30)

            // This adds room for the gated option row below the session card.
            if (gatedOptionsCount > 0) handleHeight += toPx(40)
        }

        return handleHeight
    }

    private fun setBottomSheetPeekHeight() {
        // When there are no options, the peek height is left unchanged.
        if ((bottomSheet?.bottomSheetOptions?.childCount ?: 0) == 0) return

        bottomSheetBehavior.peekHeight =
            getBottomSheetPeekHeightForOption(bottomSheet?.bottomSheetOptions!!.children.first())
    }

    private fun getBottomSheetPeekHeightForOption(view: View): Int {
        val optionHeight = view.height

        // Views that are not bound count as 0 here. Unlike handleHeight, the session card is added
        // on top of the option height.
        var peekHeight =
            optionHeight + (bottomSheet?.handleHint?.height ?: 0) + toPx(30) + (bottomSheet?.bottomSheetHandle?.height ?: 0) + toPx(
                10
            ) + toPx(10)

        if (hasCurrentSession) peekHeight =
            peekHeight + (bottomSheet?.currentSession?.height ?: 0) + toPx(30)

        return peekHeight
    }

    private fun updateOptionAvailability(
        interaction: DeviceInteraction,
        hasSessionlessAccess: Boolean,
        sessionHasStartedAtThisSite: Boolean
    ) {
        MainScope().launch {
            // Nothing changes while the completed state is shown, or when no slider exists for
            // gatedSiteIdShowing.
            if (!showingCompletedState && siteIdToGatedParkingSlider[gatedSiteIdShowing] != null) {
                if (interaction.method == DeviceInteractionMethod.UNAVAILABLE) markOptionAsNotFound()
                else {
                    siteIdToGatedParkingSlider[gatedSiteIdShowing]?.text =
                        getContext().getString(R.string.slide_to_open_gate)
                    siteIdToGatedParkingSlider[gatedSiteIdShowing]?.isLocked = false
                    siteIdToGatedParkingSlider[gatedSiteIdShowing]?.setIconColor(
                        getGatedIconColour(
                            hasSessionlessAccess,
                            sessionHasStartedAtThisSite
                        )
                    )
                }
            }
        }
    }

    private fun removeFirstOption() {
        // With a null binding, null == 0 is false, and the safe call below does nothing.
        if (bottomSheet?.bottomSheetOptions?.childCount == 0) return

        bottomSheet?.bottomSheetOptions?.removeViewAt(0)
    }

}
