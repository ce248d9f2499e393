package com.dalmedex.core.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.NodeInfo
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.models.Interaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback{

    val scope: CoroutineScope = MainScope()

    lateinit var binding : ActivitySessionBinding

    private var selectedNumberplateObj : CurrentUser.Numberplate1? = null
    private var site : SiteInfo? = null
    private var isCurrentSession = false

    private var isGated : Boolean = false

    private var fetchSessionJob: Job? = null
    private var interacting = false
    private var foundInteraction : DeviceInteraction? = null
    private var selectedNodeId = 0

    var selectedPaymentOption: CurrentUser.PaymentOption? = null
    private var selectedVehicle: CurrentUser.Vehicle? = null

    private fun disablePlus() {
        binding.layoutDuration.plus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_streamline_icon_add_circle_disabled));
        binding.layoutDuration.plus.isClickable = false
    }


    private fun updateSessionNumberplate(numberplate: CurrentUser.Numberplate1) {
        scope.launch {
            performNumberplateUpdate(numberplate, this@SessionActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any plate updates or interaction handling still running on this scope.
        scope.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Stops status polling while the screen is not visible.
        fetchSessionJob?.cancel()
    }

    override fun onResume() {
        super.onResume()

        if (isCurrentSession) {
            if (site?.isClaimable() == true) {
                handleCardDisplay(selectedPaymentOption ?: getDefaultPaymentOption())
            }

            val s = SharedPrefsService.getSessionStatus()

            val currentNumberplate = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
                // Falls back to an empty string when no vehicle is selected, and the isNotEmpty
                // check below then suppresses the dialog.
                selectedVehicle?.numberplate?.numberplate ?: ""
            } else {
                Facts.SELECTED_NUMBERPLATE
            }

            // False when no plate is stored for the session, so a first plate never triggers the
            // confirmation dialog.
            val changedNumberplate = s?.numberplate != null && s.numberplate != currentNumberplate

            if (Facts.PLATE_SELECTION_COMPLETED && changedNumberplate && currentNumberplate.isNotEmpty()) {
                val x = s?.numberplate
                MaterialAlertDialogBuilder(this)
                    .setMessage("Are you sure you want to change the plate for this session from $x to $currentNumberplate")
                    .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                        Facts.PLATE_SELECTION_COMPLETED = false
                        selectedNumberplateObj?.let { updateSessionNumberplate(it) }

                    }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        Facts.SHOULD_FETCH_SESSION_STATUS = true
                        Facts.PLATE_SELECTION_COMPLETED = false
                        // The stored plate is non-null in this branch because changedNumberplate
                        // required it, so the field never shows "null".
                        binding.layoutNumberplateSection.layoutNumberplate.numberplate.setText(s?.numberplate.toString())
                    }
                    .setOnDismissListener {
                        Facts.SHOULD_FETCH_SESSION_STATUS = true
                        Facts.PLATE_SELECTION_COMPLETED = false
                        binding.layoutNumberplateSection.layoutNumberplate.numberplate.setText(s?.numberplate.toString())
                    }
                    .show()
            } else {

                // On a gated site with no stored plate, the selected plate is sent without asking
                // for confirmation.
                if (isGated && s?.numberplate == null) {
                    Facts.PLATE_SELECTION_COMPLETED = false
                    selectedNumberplateObj?.let { updateSessionNumberplate(it) }
                } else {
                    Facts.SHOULD_FETCH_SESSION_STATUS = true
                }

            }
            periodicallyFetchSessionStatus()

        } else {

            loadNumberplate()

            GAService.logScreenViewEvent("Start Parking Session", this)
        }

        if (Facts.STARTING_SESSION) {
            startParkingSession()
            // Cleared after the call so that a single request starts only one session, even across
            // later resumes.
            Facts.STARTING_SESSION = false
        }

        // Job.start() has no effect on a job that is already running or has been cancelled.
        fetchSessionJob?.start()

    }

    // An interaction is only offered for an exit barrier of its site while a session is open
    private fun shouldShowInteraction(interaction: DeviceInteraction): Boolean {
        val site = SharedPrefsService.getSite(interaction.barrier.siteId) ?: return false

        var info: NodeInfo? = null
        val lanes = site.lanes
        if (lanes != null) {
            // If the barrier appears in several lanes, the last matching lane decides.
            for (lane in lanes) {
                val node1Info = lane?.node1?.fragments?.nodeInfo
                if (node1Info != null && node1Info.nodeID == interaction.barrier.id) {
                    info = node1Info
                    // Skips node2 of this lane once node1 has matched.
                    continue
                }
                val node2Info = lane?.node2?.fragments?.nodeInfo
                if (node2Info != null && node2Info.nodeID == interaction.barrier.id) {
                    info = node2Info
                }
            }
        }

        if (info == null) {
            return false
        }

        val status = CacheRepository.SESSION.STATUS
        if (status?.sessionStatus == "open") {
            // Entry-only barriers are never offered.
            return info.typeOfAccess?.rawValue == "Exit" || info.typeOfAccess?.rawValue == "EntryAndExit"
        }
        return false
    }

    override fun onPriorityInteractionReceived(interactions: List<DeviceInteraction>) {
        // Priority updates are ignored while an interaction is in progress, so the slider is not
        // reset under the user.
        if (interacting) {
            //don't listen to priority if already interacting
            return
        }

        // Priority interactions only apply to gated sites.
        if (site?.siteType != "Gated") {
            return
        }

        foundInteraction = interactions.firstOrNull { it ->
            shouldShowInteraction(it)
        }

        val timeSinceInteraction = System.currentTimeMillis() - Facts.LAST_INTERACTION_TIME

        // The slider stays locked for 5000 ms after the last interaction. For example, 3000 ms
        // since the last one keeps it locked.
        if (timeSinceInteraction < 5000 || foundInteraction == null) {
            // MainScope runs on the main dispatcher, so the views are updated there.
            MainScope().launch {
                binding.parkingSlider.setIconColor(ContextCompat.getColor(
                    this@SessionActivity, R.color.colorDefault))
                binding.parkingSlider.text = getString(R.string.please_move_closer)

                binding.parkingSlider.isLocked = true

            }
        } else {
            // The id is non-null here and is kept as the barrier to open.
            selectedNodeId = foundInteraction!!.barrier.id

            MainScope().launch {

                binding.parkingSlider.setIconColor(ContextCompat.getColor(
                    this@SessionActivity, R.color.colorDanger))
                binding.parkingSlider.text = getString(R.string.slide_to_open_gate)
                binding.parkingSlider.isLocked = false
                binding.bottomCard.visibility = View.VISIBLE
            }
        }

    }


    override fun onInteractionReceived(interaction: Interaction) {
        scope.launch {
            handleInteraction(interaction, this@SessionActivity)
        }
    }

}
