package com.dalmedex.core.activities

import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.formatDurationFromMinutes
import com.dalmedex.core.helpers.extensions.roundToNearest
import com.dalmedex.core.helpers.extensions.snapToNearest
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.RateRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    private var isCurrentSession: Boolean = false
    private var fetchSessionJob: Job? = null
    private val stepSize = 30

    val tag = ""
    val scope = CoroutineScope(Dispatchers.Main)
    lateinit var binding: ActivitySessionBinding
    var siteId = 0

    var currentDurationInMinutes = 0
    private var maximumDurationInMinutes = 0

    /**
     * Minutes are counted from entry, but the limits checked here and the slider value are minutes
     * left from server time. Changes that leave the allowed range return early and leave the
     * current duration unchanged.
     */
    private fun updateParkUntil(
        addTime: Boolean?,
        sliderValue : Int?,
        preventFromCallingApi: Boolean = false,
    ) {
        var minutes = currentDurationInMinutes
        val entryTimestamp = CacheRepository.SESSION.STATUS?.entryTimestamp ?: (System.currentTimeMillis() / 1000).toInt()
        val serverTimestamp = CacheRepository.SESSION.STATUS?.serverTimestamp?.toLong() ?: (System.currentTimeMillis() / 1000)

        // With both inputs null the current duration is only redrawn. Example: entry 1000 s,
        // server 4600 s and 90 minutes gives (5400 + 1000 - 4600) / 60 = 30 minutes left.
        var desiredExpiry = ((minutes * 60) + entryTimestamp - serverTimestamp).div(60)

        if (addTime != null) {
            minutes = if (addTime) {
                minutes + stepSize
            } else {
                if (minutes % stepSize != 0) {
                    roundToNearest(
                        minutes,
                        stepSize,
                        maximumDurationInMinutes
                    )
                } else {
                    minutes - stepSize // everything is aligned
                }
            }
            desiredExpiry = ((minutes * 60) + entryTimestamp - serverTimestamp).div(60)

            // number will be negative if trying to make it less than the current time | Ignorable
            if (!addTime && desiredExpiry < 1) {
                return
            }

            if (addTime && desiredExpiry > maximumDurationInMinutes) {
                return
            }
        }

        if (sliderValue != null) {
            // slider minutes (relative to server time) converted to minutes since entry
            minutes = ceil((((sliderValue * 60) + serverTimestamp - entryTimestamp) / 60).toDouble()).toInt()

            // Snapping is skipped only when the slider sits at its end and that end differs from
            // maximumDurationInMinutes, so the end value is kept exactly.
            minutes =
                if (!(sliderValue == binding.layoutDuration.durationSlider.valueTo.toInt() && binding.layoutDuration.durationSlider.valueTo.toInt() != maximumDurationInMinutes)) {
                    snapToNearest(minutes, stepSize)
                } else {
                    minutes
                }

            desiredExpiry = ((minutes * 60L) + entryTimestamp - serverTimestamp).div(60)

            // An out-of-range slider position is pushed back to the current time left, and only
            // when that value lies in 0..1440.
            if (desiredExpiry < 1 || desiredExpiry > maximumDurationInMinutes) {

                val currentDesiredExpiry = ((currentDurationInMinutes * 60L) + entryTimestamp - serverTimestamp).div(60)
                if (currentDesiredExpiry in 0 until 1441 ) {
                    binding.layoutDuration.durationSlider.value = currentDesiredExpiry.toFloat()
                }

                return
            }
        }

        // In the closed state this returns before the expiry time, charge and
        // currentDurationInMinutes are touched.
        if (siteInOpenState()) {
            showOpenState()

            // Minus needs a whole step to be removable while leaving at least one minute, and plus
            // needs a whole step to fit under the maximum.
            if(desiredExpiry > 1 && (desiredExpiry - stepSize) >= 1) {
                enableMinus()
            } else {
                disableMinus()
            }

            if (desiredExpiry < maximumDurationInMinutes && (desiredExpiry + stepSize) <= maximumDurationInMinutes) {
                enablePlus()
            } else {
                disablePlus()
            }
        } else {
            showClosedState()
            return
        }

        // Epoch milliseconds of the expiry. Example: entry 1000 s and 90 minutes gives 6 400 000.
        val rawDateString = (((minutes * 60) + entryTimestamp) ).toLong() * 1000
        val dateString = SimpleDateFormat("h:mm a", getCurrentLocale(this)).format(Date(
            rawDateString
        ))
        binding.layoutDuration.parkUntil.text = dateString.uppercase(Locale.getDefault())

        currentDurationInMinutes = minutes

        // Time left, floored at 0, split for display. Example: 135 gives 2 hours 15 minutes.
        var charge = (((minutes * 60L) + entryTimestamp - serverTimestamp)).div(60)
        if (charge < 0) charge = 0

        binding.layoutDuration.durationAtExpiry.text = formatDurationFromMinutes(currentDurationInMinutes)
        val ch = charge.div(60).toInt()
        val cm = charge.rem(60).toInt()

        adjustHourMinuteDisplay(ch, cm)


        binding.layoutDuration.durationAtExpiry.text = formatDurationFromMinutes(currentDurationInMinutes)

        if (charge in 0 until 1441 ) {
            binding.layoutDuration.durationSlider.value = charge.toFloat()
        }

        // This runs after showOpenState, so it overrides the controls that call just enabled.
        if (charge < 1) {
            binding.layoutDuration.durationSlider.isEnabled = false
            disablePlus()
            disableMinus()
        }

        // Only changes made by the user reach the server, as expiry in epoch seconds. A session
        // not yet started gets a price preview instead.
        if (addTime != null || sliderValue != null) {
            if (!preventFromCallingApi && isCurrentSession) updateExpiry(rawDateString.div(1000).toInt())
        }

        if (!isCurrentSession && !preventFromCallingApi) {
            updateTotalCharge()
        }
    }

    private fun showClosedState() {
        disablePlus()
        disableMinus()
        binding.layoutDuration.durationSlider.isEnabled = false

        binding.parkingSlider.visibility = View.GONE
        binding.chargeInfo.visibility = View.GONE
        binding.siteClosed.visibility = View.VISIBLE

        adjustHourMinuteDisplay(0, 0)
    }

    private fun showOpenState() {
        enablePlus()
        enableMinus()
        binding.layoutDuration.durationSlider.isEnabled = true

        binding.parkingSlider.visibility = View.VISIBLE
        binding.chargeInfo.visibility = View.VISIBLE
        binding.siteClosed.visibility = View.GONE
    }

    private fun getCurrentLocale(context: Context): Locale? {
        return context.resources.configuration.locales[0]
    }

    var location: SiteInfo? = null
    var ratePreview: GetRatesPreviewQuery.GetRatesPreview? = null

    private fun updateTotalCharge() {
        // The loading colour stays unless data comes back, so an error or an exception leaves the
        // charge shown as loading.
        binding.totalCharge.setTextColor(ContextCompat.getColor(this, R.color.colorLoadingCharge))
        scope.launch {
            try {
                // The preview is priced on the whole time since entry, in seconds.
                val durationInSeconds = currentDurationInMinutes * 60
                val response = RateRepository.getRatesPreview(siteId, durationInSeconds)

                response.errors?.let {
                    it.forEach { error ->
                        Log.d(tag, error.message)
                    }
                }

                response.data?.getRatesPreview?.let {
                    ratePreview = it
                    binding.totalCharge.text = Money.format(it.finalFee, location?.country, true, currency = location?.currency)
                    binding.totalCharge.setTextColor(ContextCompat.getColor(this@SessionActivity, R.color.colorText))
                }
            } catch (e: Exception) {
                Log.d(tag, "Error getting rates preview", e)
            }
        }
    }

    private fun adjustHourMinuteDisplay(hrs: Int, mins: Int) {
        val hourLabel = resources.getQuantityString(R.plurals.hour, hrs)
        var minuteLabel = resources.getQuantityString(R.plurals.minute, mins)

        // For a running session the minute label is wrapped in the time-left string.
        if (isCurrentSession) {
            minuteLabel = getString(R.string.time_left, minuteLabel)
        }

        // The hour part is left out when it is zero. Minutes are always shown.
        val html = if (hrs > 0)
            "<b>${hrs}</b> &nbsp;<small>$hourLabel</small> \t &nbsp;<b>${mins}</b> &nbsp;<small>$minuteLabel</small>"
        else
            "<b>${mins}</b> &nbsp;<small>$minuteLabel</small>"

        binding.layoutDuration.durationLeft.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun periodicallyFetchSessionStatus(){
        // A new polling job starts only when none exists or the last one was cancelled. It fetches
        // at once and then every 5 s until cancelled.
        if (fetchSessionJob == null || fetchSessionJob!!.isCancelled) {
            fetchSessionJob = CoroutineScope(Dispatchers.IO).launch {
                getSessionStatus()

                while (true) {
                    delay(5000) // 5 second delay
                    getSessionStatus()
                }
            }
        }
    }


    suspend fun getSessionStatus() {
        // The cached status is shown before the network call.
        loadSessionStatus(CacheRepository.SESSION.STATUS)

        try {
            val sessionStatus = SessionRepository.getSessionStatus()

            sessionStatus.errors?.let {
                it.forEach { error ->
                    Log.d(tag, error.message)
                }
            }

            val mainScope = MainScope()  // Initialize the main scope
            // Polling runs on the IO dispatcher, so the result is handed to the main thread.
            mainScope.launch {
                val siteId = CacheRepository.START_SESSION.SITE_ID
                getSessionStatusResult(siteId, sessionStatus)
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed to fetch session status", e)
            this.loadSessionStatusOrFinish()
        }
    }

    fun loadSessionStatusOrFinish() {
        // A cached status of "none" counts the same as no status and closes the screen.
        if (CacheRepository.SESSION.STATUS != null && CacheRepository.SESSION.STATUS?.sessionStatus != "none") {
            loadSessionStatus(CacheRepository.SESSION.STATUS!!)
        } else {
            this.finish()
        }
    }

}
