package com.dalmedex.core.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import java.net.URL
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    private lateinit var binding: ActivitySessionBinding
    private val scope = CoroutineScope(Dispatchers.Main)
    private lateinit var selectedNumberplate: String
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    private var currentDurationInMinutes = 30
    private var currentUser: CurrentUser? = null
    private lateinit var loadingOverlay: View
    private var selectedVehicle: CurrentUser.Vehicle? = null
    private var maximumDurationInMinutes = 30
    private var location: SiteInfo? = null
    private var numberplates: List<GetNumberplatesQuery.GetNumberplate?>? = null
    private var siteId: Int = 0
    private var site: SiteInfo? = null
    private var isCurrentSession = false

    private fun showSomethingWentWrong() {
        binding.parkingSlider.apply {
            setText(getString(R.string.oops_something_went_wrong))
            setSliderIcon(R.drawable.ic_streamline_icon_close)
            setOuterColor(
                ContextCompat.getColor(this@SessionActivity, R.color.colorLightDanger)
            )
            setIconColor(ContextCompat.getColor(this@SessionActivity, R.color.colorDanger))
            setTextColor(ContextCompat.getColor(this@SessionActivity, R.color.colorBlack))
        }
        // Runs on the main scope, so the slider is restored on the main thread after the error has
        // shown for two seconds.
        scope.launch {
            delay(2000) // 2 seconds delay
            binding.parkingSlider.apply {
                setIconColor(ContextCompat.getColor(this@SessionActivity, R.color.colorSuccess))
                setOuterColor(Color.argb(50, 189, 189, 189))
            }
            resetSliderFunc()
        }
    }

    private fun loadSite(siteId: Int, waitForSite: Boolean) {
        val site = SharedPrefsService.getSite(siteId)

        // Cached data is shown at once; the background load below still runs to refresh it.
        if (site != null) {
            loadSiteInfo(site)
        }

        // The overlay is shown only when the caller has to wait for site data.
        if (waitForSite) {
            startLoading(binding.root as ViewGroup, loadingOverlay)
        }

        scope.launch {
            loadSiteRoutine(siteId, this@SessionActivity)
        }
    }

    private fun calculateMaxSessionDurationMins(): Int? {
        val site = this.site ?: return null

        // timeInMillis is epoch time whatever the zone; dividing by 1000 gives seconds as Int.
        val currentTimeInSeconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            .div(1000).toInt()

        when {
            site.nextClosingTime != null -> {
                // Times here are epoch seconds, so the difference becomes whole minutes; a closing
                // time 5400 s after now gives 90.
                val siteClosingTimeDiff = (site.nextClosingTime!! - currentTimeInSeconds) / 60
                site.configuration?.maxSessionDuration?.let { maxSessionDuration ->
                    if (isCurrentSession) {
                        val sessionEllapsedTime = CacheRepository.SESSION.STATUS?.entryTimestamp
                        val maxSessionFinishTime =
                            sessionEllapsedTime?.plus(maxSessionDuration * 60)
                        val maxStayTimeLeft =
                            if (maxSessionFinishTime != null) (maxSessionFinishTime - currentTimeInSeconds) / 60 else null
                        return maxStayTimeLeft ?: maxSessionDuration
                    }
                    site.configuration?.maxDuration?.let {
                        if (site.nextClosingTime!! > it) {
                            return site.configuration!!.maxSessionDuration
                        }
                    }
                }
                // Only a closing time from 1 up to one minute below the current maximum narrows
                // it; null leaves the maximum unchanged.
                return if (site.nextClosingTime!! > 0 && siteClosingTimeDiff in 1 until maximumDurationInMinutes) {
                    siteClosingTimeDiff
                } else {
                    null
                }
            }

            site.configuration?.maxDuration == null -> {
                return null
            }

            else -> return site.configuration?.maxDuration?.let { (it - currentTimeInSeconds) / 60 }
        }
    }

    private fun loadSiteInfo(site: SiteInfo) {
        this.site = site

        binding.layoutSiteDetails.siteDistance.text =
            Distance.getFormattedDistanceForSite(siteId) ?: location?.distanceFormatted
        binding.layoutSiteDetails.siteName.text = site.name
        binding.layoutSiteDetails.siteAddress.text = site.address
        loadSpecialInstructions()

        val siteImageUrl = getString(
            R.string.site_image_url,
            site.latitude,
            site.longitude,
            site.streetViewRotation.toString(),
            getString(R.string.google_street_view_api_key)
        )

        // runCatching drops any network or decode failure, leaving the image view as it was.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val inputStream = URL(siteImageUrl).openConnection().getInputStream()
                val bmp = BitmapFactory.decodeStream(inputStream)
                // Views may only be touched on the main thread
                withContext(Dispatchers.Main) {
                    binding.layoutSiteDetails.siteImage.setImageBitmap(bmp)
                }
            }
        }

        makeLinks(
            binding.layoutSiteDetails.directionsLink,
            Pair(getString(R.string.get_directions), View.OnClickListener {
                val latitude = site.latitude
                val longitude = site.longitude
                val uri =
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$latitude,$longitude&mode=d")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // The intent resolves only to the Maps app, not to a browser.
                intent.setPackage("com.google.android.apps.maps")
                startActivity(intent)
            })
        )

        // A null result keeps the previous maximum and slider range.
        calculateMaxSessionDurationMins()?.let {
            maximumDurationInMinutes = it
            binding.layoutDuration.durationSlider.valueTo =
                getMaxDuration(maximumDurationInMinutes.toFloat())
        }
        // Keep the chosen duration within the new maximum so it never exceeds the slider's upper
        // bound.
        if (currentDurationInMinutes > maximumDurationInMinutes) {
            currentDurationInMinutes = maximumDurationInMinutes
        }
    }

    private fun loadNumberplate() {
        currentUser = SharedPrefsService.getCurrentUser()

        // This label stays when no branch below finds a plate, such as an empty list or a null
        // first entry.
        selectedNumberplate = getString(R.string.add_a_plate)
        // Order: the selected vehicle, then the default vehicle, then the add-vehicle label.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            selectedVehicle?.let {
                selectedNumberplate = it.numberplate.numberplate
            } ?: SharedPrefsService.getDefaultVehicle()?.let {
                selectedNumberplate = it
            } ?: run {
                selectedNumberplate = getString(R.string.add_new_vehicle)
            }
        } else if (selectedNumberplateObj != null) {
            selectedNumberplate = selectedNumberplateObj?.numberplate ?: ""
        } else if (Facts.SELECTED_NUMBERPLATE.isEmpty()) {
            numberplates = SharedPrefsService.getNumberplates()
            if (!numberplates.isNullOrEmpty()) {
                numberplates!![0]?.let { numberplate ->
                    selectedNumberplate = numberplate.numberplate
                    selectedNumberplateObj = currentUser?.numberplates?.find {
                        it?.numberplateID == numberplate.numberplateID
                    }
                }
            }
        } else {
            selectedNumberplate = Facts.SELECTED_NUMBERPLATE
            selectedNumberplateObj =
                currentUser?.numberplates?.find { it?.numberplate == Facts.SELECTED_NUMBERPLATE }
        }
        binding.layoutNumberplateSection.layoutNumberplate.numberplate.text = selectedNumberplate
    }

    private fun siteInOpenState(): Boolean {
        val site = this.location ?: return false
        // A null isOpen counts as closed.
        site.isOpen ?: return false
        if (site.isOpen != true) return false
        // With no closing time, or a non-positive one, the site counts as open with no end.
        if (site.nextClosingTime == null || site.nextClosingTime!! <= 0) return true

        val currentTimeInSeconds = System.currentTimeMillis().div(1000)
        val nextClosingTimeDiffActual = site.nextClosingTime!! - currentTimeInSeconds

        // Open up to and including the closing second.
        return nextClosingTimeDiffActual >= 0
    }

}
