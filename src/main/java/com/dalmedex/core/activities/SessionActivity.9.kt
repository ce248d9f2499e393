package com.dalmedex.core.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.databinding.LayoutEndSessionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.interaction.InteractionService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.DeviceInteraction
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
@FlowPreview
class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    private val scope = CoroutineScope(Dispatchers.Main)
    private var site: SiteInfo? = null

    val tag: String = this::class.java.simpleName
    lateinit var binding: ActivitySessionBinding
    var location: SiteInfo? = null
    private var fetchSessionJob: Job? = null
    private var interacting = false
    private var isGated = false
    private var selectedNodeId: Int = 0
    private var foundInteraction: DeviceInteraction? = null
    private var purchaseEvent: PurchaseEvent? = null

    private fun endParkingSession() {
        scope.launch {
            val status = CacheRepository.SESSION.STATUS
            // A new purchase event with a random id is made for each end attempt. Its value is
            // filled in once the final fee is known, and any site field may be null.
            purchaseEvent = PurchaseEvent(
                UUID.randomUUID().toString(),
                status?.siteID,
                status?.siteName,
                status?.siteCurrency,
                null,
                "ANT"
            )
            // Stops any running session fetch before ending, so a late fetch result cannot arrive
            // while the session is being ended.
            fetchSessionJob?.cancel()
            interacting = true
            val accessCode = DalmedexManager.getInstance().accessCode

            // Gated sites end the session through the device interaction first
            if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
                // The device interaction is used only when the profile has GATED, this session is
                // gated and a node was picked (id above zero). Otherwise the plain mutation below
                // runs.
                if (isGated && selectedNodeId > 0) {
                    foundInteraction?.accessCode = accessCode
                    InteractionService.endGatedSession(
                        foundInteraction!!
                    ) { _, _, _ ->
                        completeEndingGatedSession()
                    }
                    // Skips the mutation here; the callback ignores its arguments and ends the
                    // session through completeEndingGatedSession.
                    return@launch
                }
            }

            try {
                val response =
                    SessionRepository.endParkingSession(accessCode?.code, null, null, null)

                if (response.hasErrors()) {
                    val errorExtensionMap = ErrorHandler.getErrorExtensions(response.errors)

                    // handleErrorCode runs only when the errors carry extensions, but every error
                    // message is still logged.
                    if (errorExtensionMap != null) {
                        val errorCode = errorExtensionMap["code"]
                        handleErrorCode(
                            "$errorCode", "Error paying for parking session",
                            null, response.errors?.first()?.message
                        )
                    }

                    response.errors?.forEach { error ->
                        Log.d(tag, error.message)
                    }
                } else {
                    // The lambda after ?: runs only when there is no overstay charge. The summary
                    // dialog is shown only if the activity is at least STARTED; otherwise nothing
                    // is shown and the activity stays open.
                    response.data?.endParkingSession?.overstayCharge?.let { charge ->
                        showOverstayCharge(charge)
                    } ?: {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            showEndSessionDialog(response.data?.endParkingSession)
                        }
                    }()
                }

            } catch (e: Exception) {
                // Any failure shows a generic error and closes the activity.
                println(e)
                showSomethingWentWrong()
                finish()
            }
        }
    }

    private fun showOverstayCharge(charge: EndParkingSessionMutation.OverstayCharge) {
        val gson = Gson()
        val myIntent = Intent(this, VoyagerOverstayCharges::class.java)
        val b = Bundle()
        // The charge is passed as JSON under the "overstayCharge" key.
        b.putString("overstayCharge", gson.toJson(charge))
        myIntent.putExtras(b)
        startActivity(myIntent)
    }

    fun completeEndingGatedSession() {
        scope.launch {
            val response =
                SessionRepository.endParkingSession()
            showEndSessionDialog(response.data?.endParkingSession)
        }
    }

    @Suppress("SetTextI18n")
    @SuppressLint("StringFormatMatches")
    fun showEndSessionDialog(
        parkingSession: EndParkingSessionMutation.EndParkingSession?
    ) {
        // Posts the view and dialog work to the main thread, whichever thread calls this.
        runOnUiThread {

            if (parkingSession?.overstayCharge != null) {
                showOverstayCharge(parkingSession.overstayCharge!!)
            } else {
                if (purchaseEvent != null) {
                    // A missing final fee is logged as a purchase of 0.0.
                    purchaseEvent?.value = parkingSession?.finalFee ?: 0.0
                    GAService.logPurchaseEvent(purchaseEvent, this)
                }
                val binding = LayoutEndSessionBinding.inflate(layoutInflater)
                val readableFee =
                    Money.format(parkingSession?.finalFee, location?.country, true, currency = location?.currency)
                var finalDuration = parkingSession?.finalDuration
                if (CacheRepository.SESSION.OUT_OF_SYNC == true) {
                    // Without a server result, estimate the duration from the cached entry time
                    binding.totalCharge.text = getString(R.string.please_go_online)
                    // Elapsed seconds since the cached entry time, e.g. now 5000 s and entry 4000
                    // s gives 1000 s. A missing entry time counts from 0.
                    finalDuration = (System.currentTimeMillis() / 1000).toInt().minus(
                        CacheRepository.SESSION.STATUS?.entryTimestamp ?: 0
                    )
                } else {
                    binding.totalCharge.text = getString(R.string.total_charge_at_end, readableFee)
                }

                binding.duration.text = getString(
                    R.string.final_duration,
                    finalDuration?.toHumanReadableDuration(this, true)
                )
                // The cached status and out-of-sync flag are cleared in memory and in prefs only
                // after the duration above has read them.
                CacheRepository.SESSION.STATUS = null
                CacheRepository.SESSION.OUT_OF_SYNC = null
                SharedPrefsService.saveSessionStatus(null)
                SharedPrefsService.removeValue("OutOfSync")
                DalmedexManager.getInstance().stopScan()

                MaterialAlertDialogBuilder(this)
                    .setView(binding.root)
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    }
                    .setOnDismissListener {
                        // RESULT_OK is set only for a claimable site. The activity finishes on any
                        // dismissal, including the OK button.
                        if (site?.isClaimable() == true) {
                            setResult(Activity.RESULT_OK)
                        }
                        finish()
                    }
                    .show()
            }


        }

    }

    @Suppress("SetTextI18n")
    private fun updateExpiry(newTime: Int) {
        // The expiry texts use the loading colour while the update runs. If it throws, they keep
        // that colour and the error is only logged.
        scope.launch {
            try {
                binding.layoutDuration.chargeAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLoadingCharge
                    )
                )
                binding.layoutDuration.durationAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLoadingCharge
                    )
                )
                binding.layoutDuration.parkUntil.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLoadingCharge
                    )
                )
                SessionRepository.updateAutoExpiry(newTime)
                binding.layoutDuration.chargeAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLinks
                    )
                )
                binding.layoutDuration.durationAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorBlack
                    )
                )
                binding.layoutDuration.parkUntil.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorBlack
                    )
                )

            } catch (e: Exception) {
                Log.d(tag, "Error getting rates preview", e)
            }
        }
    }
}
