package com.dalmedex.core.activities

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.helpers.extensions.toLocalDateTime
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SessionActivity: AppCompatActivity(), DalmedexManagerCallback {

    lateinit var binding: ActivitySessionBinding
    lateinit var loadingOverlay: View
    lateinit var scope: CoroutineScope
    private lateinit var timeFormatter: DateTimeFormatter
    var currentDurationInMinutes = 0
    private var site: SiteInfo? = null
    var location: SiteInfo? = null

    private var isGated = false
    private var selectedNumberplate: String? = null

    /**
     * True when the active network has a Wi-Fi, cellular, Ethernet or Bluetooth transport. It does
     * not check that the internet is reachable.
     */
    private fun checkIsConnected(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetwork?.let { activeNetwork ->
            connectivityManager.getNetworkCapabilities(activeNetwork)?.let { networkCapabilities ->
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            }
        } ?: false
    }

    /**
     * Persists the status and redraws the session screen on the main dispatcher. The charge and
     * duration views are only updated for an open session with a non-zero siteID.
     */
    private fun loadSessionStatus(status: GetSessionStatusQuery.GetSessionStatus?) {
        MainScope().launch {
            // Hidden first, so the ungated duration layout only reappears through the non-gated
            // branch, and only for a site that is not claimable.
            binding.layoutDuration.root.visibility = GONE
            SharedPrefsService.saveSessionStatus(status)
            refreshAppliedValidations()

            if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)) {
                refreshAppliedPromotion()
            }

            binding.layoutNumberplateSection.layoutNumberplate.numberplate.text =
                status?.numberplate?.toString() ?: getString(R.string.add_a_plate)

            // With no plate, this holds the "add a plate" text rather than null.
            selectedNumberplate =
                status?.numberplate?.toString() ?: getString(R.string.add_a_plate)

            val siteType = status?.siteType

            // The overlay is stopped before the open-session check, so it also clears when the
            // status is null or not open.
            binding.root.stopLoading(loadingOverlay)

            if (status != null && status.sessionStatus == "open") {
                if (status.siteID != null && status.siteID != 0) {
                    // This only ever sets the flag to true, never back to false.
                    if (!checkIsConnected()) {
                        CacheRepository.SESSION.OUT_OF_SYNC = true
                    }
                    setSDKSiteFilter(listOf(status.siteID))

                    // Reads the cached flag rather than the connectivity result, so an out-of-sync
                    // state set earlier also hides the fee card while online.
                    if (CacheRepository.SESSION.OUT_OF_SYNC == true) {
                        binding.layoutCurrentCharge.feeCard.visibility = GONE
                        binding.layoutCurrentCharge.connectToInternetMessage.visibility = VISIBLE
                    } else {
                        binding.layoutCurrentCharge.feeCard.visibility = VISIBLE
                        binding.layoutCurrentCharge.connectToInternetMessage.visibility = GONE
                    }

                    binding.layoutCurrentCharge.fee.text =
                        Money.format(status.previewFee, status.siteCountry, currencyToRight = true, currency = status.siteCurrency)

                    // Falls back to the device clock (in seconds) when the server sent no timestamp
                    val serverTimestamp = status.serverTimestamp ?: (System.currentTimeMillis() / 1000).toInt()
                    
                    when (siteType) {

                        "Gated" -> {

                            isGated = true

                            // Claimable sites skip these layouts and use the Sippi duration layout
                            // below.
                            if (site != null) {
                                if (!site!!.isClaimable()) {
                                    binding.layoutGatedDuration.root.visibility = VISIBLE
                                    binding.layoutDuration.root.visibility = GONE
                                }
                            }

                            binding.layoutGatedDuration.durationTitle.text = getString(R.string.duration)

                            // Shows elapsed time when there is no expiry or a user lease exists.
                            // Otherwise it shows the time left until expiry.
                            if (status.expiresAt == null || status.userLeaseID != null) {
                                // Requires entryTimestamp for gated sessions on this path; a null
                                // throws.
                                val difference = serverTimestamp - status.entryTimestamp!!

                                // Anything up to 60 seconds shows "0 Mins". For example, 45 gives
                                // "0 Mins" and 3600 goes through the human-readable formatter.
                                val duration = if (difference <= 60) "0 Mins" else difference.toHumanReadableDuration(
                                    this@SessionActivity
                                )

                                binding.layoutGatedDuration.durationText.text = duration

                            } else {

                                var timeRemaining: String? = (status.expiresAt!! - status.serverTimestamp!!).toHumanReadableDuration(
                                    this@SessionActivity
                                )

                                // Also covers a negative remainder after expiry, which shows "0
                                // Mins" instead of a negative duration.
                                if (status.expiresAt!! - status.serverTimestamp!! <= 60) {
                                    timeRemaining = "0 Mins"
                                }

                                binding.layoutGatedDuration.durationText.text =
                                    getString(R.string.time_left, timeRemaining)
                            }
                        }

                        else -> {
                            binding.layoutDuration.durationTitle.text =
                                getString(R.string.update_duration)

                            if (site?.isClaimable() == false) {
                                binding.layoutDuration.root.visibility = VISIBLE
                            }

                            isGated = false

                            binding.layoutDuration.chargeAtExpiry.text =
                                Money.format(status.expiryTimeFeeData?.finalFee, country = location?.country, currency = location?.currency)

                            // Integer minutes of the booked stay. For example, entry 1000 and
                            // expiry 8230 give 7230 / 60 = 120. The value is left unchanged if
                            // either timestamp is null.
                            status.entryTimestamp?.let {
                                (status.expiresAt?.minus(
                                    it
                                )
                                )?.div(60)
                            }?.let { currentDurationInMinutes = it }

                            updateParkUntil(null, null)

                            binding.parkingSlider.setIconColor(ContextCompat.getColor(this@SessionActivity, R.color.colorDanger))
                        }
                    }

                    // Elapsed time here uses the fallback timestamp, so a missing server time is
                    // measured against the device clock.
                    site?.let {
                        if (it.isClaimable()) {
                            binding.payAutomatically.visibility = if (site?.configuration?.hasLPRPayAutomatically == true) VISIBLE else GONE
                            binding.layoutSippiDuration.durationValue.text = status.entryTimestamp?.let {
                                val difference = serverTimestamp - it
                                if (difference > 60) difference.toHumanReadableDuration(this@SessionActivity) else "0 Mins"
                            }
                            binding.layoutSippiDuration.entryValue.text =
                                timeFormatter.format(status.entryTimestamp?.let {
                                    it.toLocalDateTime()
                                })
                            binding.payAndExitNow.text =
                                getString(R.string.pay_and_exit_now, Money.format(status.previewFee, status.siteCountry, currencyToRight = false, currency = status.siteCurrency))

                            // Once a session plate exists, an unchecked add-plate switch is
                            // disabled.
                            if (getSessionNumberplate() != null) {
                                if (!binding.layoutNumberplateSection.addPlateToAccountSwitch.isChecked) {
                                    disableAddPlateSwitch()
                                }
                            }

                            if (Constants.CLIENTS.isSippi()) {
                                // Pay-after-exit needs both the site's pay-automatically option
                                // and a recorded exit.
                                if (site?.configuration?.hasLPRPayAutomatically == true && status.exitTimestamp != null) {
                                    setUpPayAfterExit()
                                }
                            }
                        }
                    }

                    // Event-pass sessions hide the promotion row, whatever the promotion refresh
                    // above set.
                    if (status.eventPassID != null) {
                        binding.layoutPromotion.root.visibility = GONE
                        binding.promotionLine.visibility = GONE
                    }

                    binding.layoutCurrentCharge.root.visibility = VISIBLE
                    if (site != null) {
                        binding.layoutSiteDetails.root.visibility = VISIBLE
                    }

                } else {
                    // An open session without a site clears the SDK site filter.
                    setSDKSiteFilter(emptyList())
                }
            }
        }
    }

    /**
     * The icon and clickability change together, so the drawn state always matches whether taps
     * are accepted.
     */
    private fun enableMinus() {
        binding.layoutDuration.minus.setImageDrawable(ContextCompat.getDrawable(this@SessionActivity, R.drawable.ic_streamline_icon_subtract_circle))
        binding.layoutDuration.minus.isClickable = true
    }

    private fun disableMinus() {
        binding.layoutDuration.minus.setImageDrawable(ContextCompat.getDrawable(this@SessionActivity, R.drawable.ic_streamline_icon_subtract_circle_disabled))
        binding.layoutDuration.minus.isClickable = false
    }

    private fun enablePlus() {
        binding.layoutDuration.plus.setImageDrawable(ContextCompat.getDrawable(this@SessionActivity, R.drawable.ic_streamline_icon_add_circle))
        binding.layoutDuration.plus.isClickable = true
    }

}
