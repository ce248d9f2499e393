package com.dalmedex.core.activities

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    val tag = this::class.java.simpleName
    val scope = CoroutineScope(Dispatchers.Main)

    lateinit var binding: ActivitySessionBinding

    private var interacting = false

    private var site: SiteInfo? = null
    var location: SiteInfo? = null
    lateinit var currentLocation: Location

    var ratePreview: GetRatesPreviewQuery.GetRatesPreview? = null
    var siteId = 0
    var currentDurationInMinutes = 0

    private var selectedNumberplate: String? = null
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    private var zoneId: Int? = null

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    private fun setUpPayAfterExit() {
        val status = SharedPrefsService.getSessionStatus()
        val exitDateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
        // exitTimestamp is read as seconds and scaled to milliseconds, e.g. 90 becomes 90000. A
        // null status turns into the text "null", and toLong then throws.
        val exitTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(status?.exitTimestamp.toString().toLong() * 1000), ZoneId.systemDefault())

        with(binding) {
            payAutomatically.visibility = View.GONE
            payAndExitNow.visibility = View.GONE
            payAfterExit.visibility = View.VISIBLE

            infoBox.visibility = View.VISIBLE
            infoText.text = getString(R.string.pay_after_exit_info, timeFormatter.format(exitTime), exitDateFormatter.format(exitTime))

            val siteCountry = CacheRepository.SESSION.STATUS?.siteCountry
            val siteCurrency = CacheRepository.SESSION.STATUS?.siteCurrency
            payAfterExit.text = getString(R.string.pay_amount, Money.format(ratePreview?.finalFee, siteCountry, true, currencySymbol = siteCurrency))
            payAfterExit.setOnClickListener {
                scope.launch {
                    payAfterExitCoroutine(status, this@SessionActivity)
                }
            }
        }
    }

    private fun startParkingSession() {
            if (isMissingPlate()) {
                return
            }

        scope.launch {
            try {
                interacting = true

                // The "add a plate" entry is a placeholder, not a plate, so it is sent as an empty
                // string.
                val plate = if (selectedNumberplate == getString(R.string.add_a_plate)) "" else selectedNumberplate

                // A zone of 0 and a missing zone are both sent as null, so the server only ever
                // gets a real zone id.
                val nullZoneId: Int? = if (zoneId != null && zoneId != 0) { // 0 means no zone selected (not null)
                    zoneId
                } else {
                    null
                }

                // The slider works in minutes and the server expects seconds, so 90 minutes is
                // sent as 5400.
                val response = SessionRepository.startParkingSession(duration = (currentDurationInMinutes * 60),
                                                                     numberplate = plate,
                                                                     siteId = siteId,
                                                                     zoneId = nullZoneId,
                                                                     numberplateID = selectedNumberplateObj?.numberplateID)

                if (response.errors != null) {
                    for (error in response.errors!!) {
                        // A missing "extensions" or "code" throws here. The outer catch handles
                        // that and shows the generic error.
                        val extensions = (error.customAttributes["extensions"] as LinkedHashMap<*, *>)
                        val code = extensions["code"] as String
                        // The checks run in order and the first match wins, so a message with
                        // several markers gets the earliest one. Anything unmatched falls back to
                        // a lookup by error code.
                        val message = if (error.message.orEmpty().contains("Unsupported card type")) {
                            error.message.orEmpty().replace("GQL: ", "")
                        } else if (error.message.orEmpty().contains("invalid numberplate")) {
                            "Please select a ${if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) "vehicle" else "numberplate"}"
                        } else if (error.message.orEmpty().contains("LeaseAlreadyUsedForSite")) {
                            getString(R.string.error_lease_already_used_for_site)
                        } else if (error.message.orEmpty().contains("SessionNotRequiredOnNonGatedSites")) {
                            getString(R.string.error_session_not_required_on_non_gated_sites)
                        } else if (error.message.orEmpty().contains("SessionLimitReached")) {
                            "You have reached the maximum number of daily sessions for this site."
                        } else {
                            GraphQL.Errors.getErrorMessage(code)
                        }

                        // A null message skips the dialog. The generic error below still runs once
                        // for each error.
                        message?.let {
                            MaterialAlertDialogBuilder(this@SessionActivity)
                                    .setTitle(R.string.error_starting_parking)
                                    .setMessage(it)
                                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                                        // do nothing
                                    }
                                    .show()
                        }

                        showSomethingWentWrong()

                        Log.d(tag, error.message)
                    }

                }

                if (!response.hasErrors()) {
                    // Update slider
                    binding.parkingSlider.setCompleted(completed = false, true)
                    binding.parkingSlider.text = getString(R.string.session_started)

                    val hasSpecialInstructions = (site?.instructions != null) && (site?.instructions!!.isNotEmpty())

                    // Pass parameters to the next activity
                    val parameters = Bundle()

                    // With no special instructions, this activity is reopened in CurrentSession
                    // mode. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward
                    // instead of stacking a new one.
                    val intent = Intent(this@SessionActivity, if (!hasSpecialInstructions) {
                        SessionActivity::class.java
                    } else {
                        SpecialInstructionsActivity::class.java
                    })

                    // If a session has been started
                    with(parameters) {

                        // If currentLocation was never set, this throws, and the catch below shows
                        // the generic error.
                        putDouble("Latitude", currentLocation.latitude)
                        putDouble("Longitude", currentLocation.longitude)
                        putFloat("Accuracy", currentLocation.accuracy)

                        putInt("SiteID", siteId)
                        putString("Title", getString(R.string.current_parking_details))
                        putString("Mode", "CurrentSession")
                    }

                    intent.putExtras(parameters)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

                    if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)) {
                        // The promotions screen is given the intent to start once it is done, so
                        // this activity is not finished here.
                        openSavedPromotions(true, intent)
                    } else {
                        // Finishing first takes this screen off the back stack before the next one
                        // opens.
                        finish()
                        startActivity(intent)
                    }

                }
            } catch (e: Exception) { // Catch any exceptions that occur during the parking session start request
                Log.d(tag, "Error starting parking session", e)
                showSomethingWentWrong()
            }
        }
    }

    fun abortParkingSession() {
        scope.launch {
            try {
                // Without a stored token, an empty string is sent.
                val response = SessionRepository.abortParkingSessionDueToBluetoothFailure(abortToken = CacheRepository.APP.ABORT_PARKING_SESSION_HASH ?: "")

                if (response.hasErrors()) {
                    response.errors?.forEach {
                        Log.d(tag, it.message)
                    }
                    return@launch // if server returns an error, keep the abortToken
                }

                // The token is cleared only after the server accepts the abort, so a failed abort
                // can be retried with the same token.
                CacheRepository.APP.ABORT_PARKING_SESSION_HASH = null

                // Even a successful abort means the session never started, so the user still sees
                // the error.
                showSomethingWentWrong()
            } catch (e: Exception) { // Catch any exceptions that occur during the abort request
                Log.d(tag, "Error aborting parking session", e)
                showSomethingWentWrong()
            }
        }
    }
}
