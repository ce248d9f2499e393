package com.dalmedex.core.activities

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.ncorti.slidetoact.SlideToActView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {
    private lateinit var binding: ActivitySessionBinding
    private var continueWifiLoop = false
    private var isGated = false
    private var site: SiteInfo? = null
    private lateinit var selectedNumberplate: String
    /**
     * Runs on the main thread, so coroutines can touch views. SupervisorJob stops one failing
     * child from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Wires the minus/plus buttons and the duration slider to the park-until time.
     */
    private fun setupDurationSection() {
        // Shows the starting park-until time before any input. false steps it down and true steps
        // it up.
        updateParkUntil(null, null)

        binding.layoutDuration.minus.setOnClickListener {
            updateParkUntil(
                false,
                null
            )
        }
        binding.layoutDuration.plus.setOnClickListener {
            updateParkUntil(
                true,
                null
            )
        }
        // Only user drags update the time here, with the extra true flag; changes set in code are
        // ignored.
        binding.layoutDuration.durationSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                updateParkUntil(
                    null,
                    value.roundToInt(),
                    true
                )
            }
        }

        binding.layoutDuration.durationSlider.addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            // When the drag ends, the final rounded value (2.6 becomes 3) is applied again without
            // the dragging flag.
            override fun onStopTrackingTouch(slider: Slider) {
                updateParkUntil(
                    null,
                    slider.value.roundToInt()
                )
            }
        })
    }

    suspend fun startWifiLoop() {
        // Each step re-checks the flag, so clearing continueWifiLoop stops the animation within at
        // most one 500 ms wait and leaves the current icon in place.
        if (continueWifiLoop) {
            binding.parkingSlider.text =
                getString(R.string.gate_opening)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setIconColor(ContextCompat.getColor(
                this,
                R.color.colorInfo
            ))
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_1)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_2)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_3)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_4)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        // The recursive call repeats the cycle, so one pass through the four Wi-Fi icons takes
        // about 2000 ms (4 × 500 ms).
        if (continueWifiLoop) {
            startWifiLoop()
        }
    }

    /**
     * Helper method to determine if a user missing a numberplate
     * @return a boolean value indicating whether or not the user is missing a numberplate
     * */
    private fun isMissingPlate() : Boolean {
        // The placeholder labels count as missing, as well as an empty plate. This throws if
        // selectedNumberplate was never assigned.
        return ((selectedNumberplate.isEmpty() || selectedNumberplate == getString(R.string.add_a_plate) || selectedNumberplate == getString(R.string.add_new_vehicle)))
    }

    private fun showEndParkingSessionAlert(){
        MaterialAlertDialogBuilder(this)
            .setMessage(getString(
                R.string.end_session_confirmation,
                Money.format(
                    CacheRepository.SESSION.STATUS?.previewFee,
                    CacheRepository.SESSION.STATUS?.siteCountry,
                    true,
                    currency = CacheRepository.SESSION.STATUS?.siteCurrency
                )
            ))
            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                endParkingSession()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
            }
            .show()
    }
    private fun resetSliderFunc() {
        binding.parkingSlider.setCompleted(completed = false, withAnimation = true)
        // Restores the start-of-session text and icon, so it only fits a slider being reset before
        // a session starts.
        binding.parkingSlider.text = if(site?.configuration?.siteCategory == SiteCategory.MOORING){
            getString(R.string.slide_to_start_mooring)
        } else{
            getString(R.string.slide_to_start_parking)
        }
        binding.parkingSlider.setSliderIcon(
            R.drawable.ic_vehicle_v2
        )
    }


    private fun setupParkingSlider(isCurrentSession: Boolean) {
        val textResId = if (isCurrentSession) R.string.stopping else R.string.starting
        val colorResId = if (isCurrentSession) R.color.colorDanger else R.color.colorSuccess

        binding.parkingSlider.setIconColor(ContextCompat.getColor(this, colorResId))
        // Alpha 50 of 255 gives a light grey track at about 20% opacity.
        binding.parkingSlider.outerColor = Color.argb(50, 189, 189, 189)

        val slideStart = if (site?.configuration?.siteCategory == SiteCategory.MOORING) {
            getString(R.string.slide_to_start_mooring)
        } else {
            getString(R.string.slide_to_start_parking)
        }

        val slideEnd = if (site?.configuration?.siteCategory == SiteCategory.MOORING) {
            getString(R.string.slide_to_stop_mooring)
        } else {
            getString(R.string.slide_to_stop_parking)
        }

        binding.parkingSlider.text = if (isCurrentSession) slideEnd else slideStart

        binding.parkingSlider.onSlideLoadingStartedListener = object :
            SlideToActView.OnSlideLoadingStartedListener {
            override fun onSlideLoadingStarted(slideToActView: SlideToActView) {
                if (isGated) {
                    // The flag is set before the first call, or startWifiLoop would return at once
                    // without animating.
                    scope.launch {
                        continueWifiLoop = true
                        startWifiLoop()
                    }
                } else {
                    binding.parkingSlider.text = getString(textResId)
                    binding.parkingSlider.setIconColor(
                        ContextCompat.getColor(
                            this@SessionActivity,
                            R.color.colorDefault
                        )
                    )
                }

                if (isCurrentSession) {
                    // Gated sites end the session straight away, with no confirmation dialog.
                    if(isGated){
                        endParkingSession()
                    } else{
                        // The dismiss listener also runs after Confirm, so this flag keeps Confirm
                        // from resetting the slider while the session is ending.
                        var dismissedByPositiveButton = false

                        MaterialAlertDialogBuilder(this@SessionActivity)
                            .setMessage(
                                getString(
                                    R.string.end_session_confirmation,
                                    Money.format(
                                        CacheRepository.SESSION.STATUS?.previewFee,
                                        CacheRepository.SESSION.STATUS?.siteCountry,
                                        true,
                                        currency = CacheRepository.SESSION.STATUS?.siteCurrency
                                    )
                                )
                            )
                            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                                dismissedByPositiveButton = true // Mark it as "Confirm"
                                endParkingSession()
                            }
                            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                                resetSliderFunc() // Reset when Cancel is clicked
                            }
                            .setOnDismissListener {
                                // Reset slider when dialog is dismissed without pressing "Confirm"
                                if (!dismissedByPositiveButton) resetSliderFunc()
                            }
                            .show()
                    }

                } else {
                    val paymentOption = CacheRepository.APP.CURRENT_USER?.getDefaultPaymentOption()

                    val isMissingCreditCard = (paymentOption == null)
                    val isMissingNumberPlate = isMissingPlate()

                    // If missing a number plate, go to choose one
                    if (isMissingNumberPlate) {
                        // Returns the slider to its start, since no session starts on this path.
                        binding.parkingSlider.setCompleted(completed = false, withAnimation = true)
                        goToAddOrSelectNumberplate(isMissingCreditCard, !isCurrentSession)
                        return
                    }

                    // If missing a payment method, go to the add payment method screen
                    if (isMissingCreditCard) {
                        binding.parkingSlider.setCompleted(completed = false, withAnimation = true)
                        goToAddPaymentMethod()
                        return
                    }

                    // If they're not missing either, start the parking session
                    startParkingSession()
                }
            }
        }

        binding.parkingSlider.onSlideCompleteListener = object :
            SlideToActView.OnSlideCompleteListener {
            override fun onSlideComplete(slideToActView: SlideToActView) {
                // Rebuilds the text, colours and listeners with the same isCurrentSession value,
                // ready for the next slide.
                setupParkingSlider(isCurrentSession)
            }
        }
    }
}
