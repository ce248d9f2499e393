package com.dalmedex.core.services.parks

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.activities.VoyagerOverstayCharges
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBaseBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.fragment.NodeInfo
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.graphql.type.AccessType
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.interaction.InteractionService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.DeviceInteraction
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ParkingOptionsService(private var context: Context) : DalmedexManagerCallback {

    companion object {

        private var service: ParkingOptionsService? = null

    }

    private var gatedSiteIdShowing = 0
    private var notShowingCount = 0
    private var accessTypeShowing: AccessType? = null
    private var interactingTypeIsSessioned = false
    private var hasCurrentSession = false
    private var firstOptionFromMap: BottomSheetOption? = null
    private var bottomSheet: LayoutBottomSheetBinding? = null
    private var gatedOptionsCount = 0
    private var userDismissedBottomSheet: Boolean = false
    private var canShowMoveCloser: Boolean = false

    // Slider views keyed by site id.
    private var siteIdToGatedParkingSlider: MutableMap<Int, SlideToActView> = mutableMapOf()


    private fun completeEndingGatedSession() {
        // End the session and show the result
        MainScope().launch {
            val parkingSession = SessionRepository.endParkingSession()
            // An overstay charge takes priority: the return skips the purchase event and the
            // end-session dialog.
            if(parkingSession.data?.endParkingSession?.overstayCharge != null) {
                showOverstayCharge(parkingSession.data?.endParkingSession?.overstayCharge!!)
                return@launch
            }
            // A missing final fee is logged as a purchase of 0.0.
            purchaseEvent?.value = parkingSession.data?.endParkingSession?.finalFee ?: 0.0
            GAService.logPurchaseEvent(purchaseEvent, getContext())
            showEndSessionDialog(parkingSession.data?.endParkingSession)
        }
    }

    private fun showOverstayCharge(overstayCharge: EndParkingSessionMutation.OverstayCharge) {
        val gson = Gson()
        val overstayChargeIntent = Intent(context, VoyagerOverstayCharges::class.java)
        val bundle = Bundle().apply {
            // The charge is passed as a JSON string under "overstayCharge" for the started
            // activity to read back.
            putString("overstayCharge", gson.toJson(overstayCharge))
        }
        overstayChargeIntent.putExtras(bundle)
        context.startActivity(overstayChargeIntent)
    }

    private fun resetInteractionState() {
        // Reset the interaction state.
        // Mark the slider of the showing site as completed

        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.let {
            it.setCompleted(true, true)
        }
        // If the access speed dial is currently showing then reset the state there as well.
        selectedOption?.actionNotice?.text = context.getString(R.string.press_to_open)
        selectedOption?.openButton?.accessIcon?.setColorFilter(
            ContextCompat.getColor(context, R.color.colorInfo),
            PorterDuff.Mode.SRC_ATOP
        )

        selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_streamline_icon_lock_6)
    }

    private fun setInteractionComplete() {
        // Update the slider of the showing site to show as complete
        siteIdToGatedParkingSlider[gatedSiteIdShowing]?.let {
            it.iconColor = ContextCompat.getColor(context, R.color.colorSuccess)
            it.setSliderIcon(R.drawable.ic_check)
            it.text = context.getString(R.string.gate_opened)
        }
        // If the access speed dial is currently showing then update the state there as well.
        selectedOption?.actionNotice?.text = context.getString(R.string.opened_successfully)
        selectedOption?.openButton?.accessIcon?.setColorFilter(
            ContextCompat.getColor(context, R.color.colorSuccess),
            PorterDuff.Mode.SRC_ATOP
        )

        selectedOption?.openButton?.accessIcon?.setImageResource(R.drawable.ic_check)
    }

    /**
     * This updates the slider for the given site, not necessarily the one showing.
     */
    private fun setNoPaymentMethodForInteraction(siteId: Int) {
        // Show the missing payment method on the site's slider
        siteIdToGatedParkingSlider[siteId]?.text = context.getString(R.string.no_payment_method)
        // If the access speed dial is currently showing then update the state there as well.
        selectedOption?.actionNotice?.text = context.getString(R.string.no_payment_method)
    }


    private suspend fun triggerSessionlessOpening(interaction: DeviceInteraction) {
        // Trigger the opening of the gate with the interaction
        interactingTypeIsSessioned = false
        canShowMoveCloser = false

        InteractionService.startSessionlessOpening(interaction){ status, _, _ ->
            if(status == "FAIL"){
                showSomethingWentWrong()
                return@startSessionlessOpening
            }
            MainScope().launch {
                completeSessionlessOpening(this@ParkingOptionsService)
            }
        }

    }

    private fun fetchAccessCodes(openGate: Boolean = false) {
        MainScope().launch {
            loadAccessCodes(openGate, this@ParkingOptionsService)
        }
    }

    /**
     * Each call counts one check without a gate, and nothing happens until the count passes 5. The
     * sixth call since the counter was last zeroed resets the gate state, so short gaps in
     * detection do not drop the option.
     */
    private fun stopShowingGate() {
        notShowingCount++
        if(notShowingCount > 5) {
            notShowingCount = 0
            // 0 marks that no gated site is showing, so slider lookups by the showing id find
            // nothing until a new site is set.
            gatedSiteIdShowing = 0
            MainScope().launch {
                gatedOptionsCount = 0
                updateOptionsNearbyCount()

                if(!userIsInteractingWithBottomSheet) {
                    collapseToHandleHeight() // There was a barrier but we have left the area now.
                }

                // The gate option sits at the top of the list while it shows, so the first child
                // is removed only when a gate option exists.
                if (gatedOptionView != null) {
                    removeFirstOption()
                }
                gatedOptionView = null

                if(firstOptionFromMap != null) {
                    // Put the first option from the map back at the top of the layout
                    val optionBinding = getOptionLayoutToBottomSheet(firstOptionFromMap!!, true)

                    // Remove the 0th index from the list
                    removeFirstOption()
                    // The map option goes back in at index 0 after the top child is removed, so it
                    // takes the place at the top of the list.
                    bottomSheet?.bottomSheetOptions?.addView(optionBinding.root, 0)
                    collapseBottomSheet()
                }
            }
        }
    }

    private fun shouldShowInteraction(interaction: DeviceInteraction): Boolean {
        // First find the site for the interaction and only show gate interactions for valid sites we have in
        // the database here.
        val currentSite = SharedPrefsService.getSite(interaction.barrier.siteId) ?: return false

        // Check if the barrier by ID from the interaction matches one of the exit or entry node barriers.
        var interactingNode: NodeInfo? = null
        // Every lane is checked and a later match overwrites an earlier one. Within a lane node1
        // is checked before node2.
        currentSite.lanes?.map {
            if(it?.node1?.fragments?.nodeInfo?.nodeID == interaction.barrier.id)
                interactingNode = it?.node1?.fragments?.nodeInfo
            else if(it?.node2?.fragments?.nodeInfo?.nodeID == interaction.barrier.id)
                interactingNode = it?.node2?.fragments?.nodeInfo
        }

        // If we cannot find it then this is not a site we can use with this app.
        if(interactingNode == null)
            return false

        // Show this node's access type with the UI once we confirm it is a node we want to show.
        accessTypeShowing = interactingNode!!.typeOfAccess

        // Session status should not matter for sessionless sites, show the entry / exit gates close to the site
        if(currentSite.hasSessionlessAccess || interactingNode!!.forceSessionlessAccess == true)
            return true

        // Shows the appropriate entry or exit gate based on the users current session status
        val sessionStatus = CacheRepository.SESSION.STATUS
        // An exit gate is offered first. Otherwise an entry gate needs the cached status to be
        // exactly "none", and a null status gives false.
        if (shouldShowExitGate(currentSite.siteID, interactingNode!!.typeOfAccess)) {
            // The exit gate should be shown for this site.
            return true
        } else {
            // Show an entry gate if we are in a default status (none) and we are access type that is not 'EXIT'
            return sessionStatus?.sessionStatus == "none" && interactingNode!!.typeOfAccess != AccessType.EXIT
        }

    }

    internal var gatedOptionView: LayoutSessionOptionBinding? = null
    private var selectedOption: LayoutSessionOptionBaseBinding? = null

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>

    private var userIsInteractingWithBottomSheet: Boolean = false
    private var purchaseEvent: PurchaseEvent? = null


    /**
     * True means a gate interaction should not be shown now. bottomSheetBehavior must be
     * initialised before this is called.
     */
    private fun willAnnoyUser(): Boolean {
        // We only show interactions when the user is not doing anything else with mobile.
        // So we check if the bottom sheet is open or closed
        if(userDismissedBottomSheet)
            return true
        // First check the state of the bottom sheet
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED && !hasCurrentSession)
            return true
        // If the bottom sheet is moving.
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING)
            return true
        if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING)
            return true

        // If the user is not doing anything then it is ok to show the gate.
        return false
    }

}
