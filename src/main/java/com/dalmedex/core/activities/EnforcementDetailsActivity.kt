/*
 * Shows the details of one parking session or one booking, chosen by the "ID" and "Type" intent
 * extras. On each resume the screen is first cleared, then a coroutine on the main-thread scope
 * fetches the record from a repository. It fills the numberplate, duration, group and site
 * sections, and downloads the site image on the IO dispatcher. The loading overlay is shown before
 * each fetch and removed on both success and failure. The scope is cancelled in onDestroy, so
 * pending fetches stop touching the views once the activity is gone.
 */
package com.dalmedex.core.activities

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityEnforcementDetailsBinding
import com.dalmedex.core.graphql.queries.GetParkingSessionQuery
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.repository.SessionRepository
import com.mapbox.maps.MapboxMap
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnforcementDetailsActivity : AppCompatActivity() {

    internal val tag = "EnforcementDetailsActiv"

    /**
     * Coroutines launched here run on the main dispatcher, so views can be updated directly after
     * each suspending repository call.
     */
    private val scope = MainScope()

    private lateinit var binding: ActivityEnforcementDetailsBinding
    private var mapboxMap: MapboxMap? = null
    internal lateinit var loadingOverlay: View

    /**
     * Parses booking end times written as twelve digits: year, month, day, hour and minute, with
     * no separators.
     */
    internal val dateFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyyMMddHHmm")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEnforcementDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupMapboxMap()

        with(findViewById<MaterialToolbar>(R.id.toolbar)) {
            setNavigationOnClickListener {
                finish()
            }
        }

        // The overlay is inflated against the root for layout params but not attached;
        // startLoading and stopLoading receive it together with the root.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)
    }

    override fun onResume() {
        super.onResume()
        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        // Clears values from any earlier load so they are not shown while the new fetch runs; if
        // there are no extras, the screen stays cleared.
        setupForEnforcement()
        intent?.extras?.let {
            // Bundle.getInt returns 0 when the key is absent.
            val id = it.getInt("ID")
            val type = it.getString("Type")
            // Any other Type value, including a missing one, is treated as a booking.
            if(type == "ParkingSession") {
                toolbarTitle.text = getString(R.string.parking_session)
                setupForParkingSession(id)
            } else {
                toolbarTitle.text = getString(R.string.booking)
                setupForBooking(id)
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun setupForEnforcement() {
        binding.layoutNumberplate.numberplateTitle.text = getString(R.string.plate)
        binding.layoutNumberplate.layoutNumberplate.numberplate.text = ""

        binding.durationLeft.text = ""
        binding.parkUntil.text = ""
        binding.durationAtExpiry.text = ""

        hideGroupSection()

        // INVISIBLE rather than GONE keeps the space these views take in the site layout.
        binding.layoutSiteDetails.directions.visibility = View.INVISIBLE
        binding.layoutSiteDetails.directionsLink.visibility = View.INVISIBLE
        binding.layoutSiteDetails.crossRoad.visibility = View.INVISIBLE
        binding.layoutSiteDetails.siteDistance.visibility = View.INVISIBLE
        binding.layoutSiteDetails.siteName.text = ""
        binding.layoutSiteDetails.siteAddress.text = ""
    }

    private fun setupForParkingSession(parkingSessionId: Int) {
        startLoading(binding.root, loadingOverlay)
        scope.launch {
            try {
                val response = SessionRepository.getParkingSession(parkingSessionId)
                val session = response.data?.getParkingSession

                binding.layoutNumberplate.layoutNumberplate.numberplate.text = session?.numberplateValue.toString()

                // Any exception thrown while filling the sections, including from the site image
                // download, goes to the catch below, which logs it and removes the overlay;
                // sections not yet reached stay cleared.
                loadDurationSection(session = session)

                loadGroupSection(session = session)

                val site = session?.site
                loadSiteSection(
                    name = site?.name,
                    address = site?.address,
                    latitude = site?.latitude,
                    longitude = site?.longitude,
                    streetViewRotation = site?.streetViewRotation
                )
                stopLoading(binding.root, loadingOverlay)
            } catch (e: Exception) {
                Log.d(tag, "Failed to get enforceable items", e)
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }

    private fun setupForBooking(userLeaseId: Int) {
        startLoading(binding.root, loadingOverlay)
        // Bookings have no park-until time; for parking sessions loadDurationSection makes this
        // layout visible again when an expiry exists.
        binding.parkUntilLayout.visibility = View.GONE
        scope.launch {
            try {
                val response = LeaseRepository.getUserLease(userLeaseId)
                val getUserLease = response.data?.getUserLease

                binding.layoutNumberplate.layoutNumberplate.numberplate.text = getUserLease?.numberplate.toString()

                getUserLease?.endDateTime?.let {
                    // A value not matching the twelve-digit pattern throws a parse exception,
                    // which the catch below handles.
                    val localDateTime = LocalDateTime.parse(it.toString(), dateFormatter)

                    // Gives a 12-hour time with an upper-cased AM/PM marker, for example "02:30
                    // PM".
                    val timeFormatter = DateTimeFormatter.ofPattern("hh:mm a")
                    val time = timeFormatter.format(localDateTime).uppercase()

                    // This local formatter shadows the dateFormatter field and is used only for
                    // display.
                    val dateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
                    val date =  dateFormatter.format(localDateTime)

                    binding.durationLeft.text = "Stay until: $time on $date"
                } ?: run {
                    binding.durationLeft.text = ""
                }

                // The section is hidden only when the group list exists and is empty; a null list
                // still shows it.
                if (getUserLease?.groups != null && getUserLease.groups.isEmpty()) {
                    hideGroupSection()
                } else {
                    showGroupSection()
                    // joinToString uses its default ", " separator.
                    binding.groups.text = getUserLease?.groups?.joinToString { it?.name.toString() }
                }

                loadSiteSection(
                    name = getUserLease?.site?.name,
                    address = getUserLease?.site?.address,
                    latitude = getUserLease?.site?.latitude,
                    longitude = getUserLease?.site?.longitude,
                    streetViewRotation = getUserLease?.site?.streetViewRotation
                )
                stopLoading(binding.root, loadingOverlay)
            } catch (e: Exception) {
                Log.d(tag, "Failed to get enforceable items", e)
                stopLoading(binding.root, loadingOverlay)
            }
        }
    }

    private fun setupMapboxMap() {
        mapboxMap = binding.mapView.mapboxMap
    }

    private fun showGroupSection() {
        binding.groupLine.visibility = View.VISIBLE
        binding.groupTitle.visibility = View.VISIBLE
        binding.groups.visibility = View.VISIBLE
    }

    private fun hideGroupSection() {
        binding.groupLine.visibility = View.GONE
        binding.groupTitle.visibility = View.GONE
        binding.groups.visibility = View.GONE
    }

    /**
     * Fills the duration area in one of two modes. Without an expiry, it shows the elapsed time
     * since entry in bold. With an expiry, it shows the time left, the park-until clock time and
     * the total allowed duration. Timestamps are treated as seconds.
     */
    private fun loadDurationSection(session: GetParkingSessionQuery.GetParkingSession?) {
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        val entryTimestamp = session?.entryTimestampValue
        val expiresAt = session?.expiresAtValue
        // Allowed parking time in minutes
        var maxParkingTime = 0
        if(entryTimestamp != null && expiresAt != null) {
            // Integer division truncates to whole minutes, e.g. entry 1000 and expiry 8230 give
            // 7230 / 60 = 120.
            maxParkingTime = ((expiresAt - entryTimestamp) /60)
        }

        if(expiresAt == null) {
            val parkingDuration = (System.currentTimeMillis()/1000).toInt() - entryTimestamp!!
            // Elapsed times of 60 seconds or less are shown as "0 Mins" instead of being
            // formatted.
            var timeSinceParking = "<b>${if(parkingDuration <= 60) {
                "0 Mins"
            } else {
                parkingDuration.toHumanReadableDuration(this)
            }}</b>"
            binding.durationLeft.text = HtmlCompat.fromHtml(timeSinceParking, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            binding.parkUntilLayout.visibility = View.VISIBLE
            // Minutes left until entry + allowed time. With entry 1000, 120 allowed minutes and
            // now 4600: (1000 + 7200 - 4600) / 60 = 60, shown as 1 hour and 0 minutes.
            val timeLeft = ((entryTimestamp!! + (maxParkingTime * 60)) - currentTimeSeconds) / 60

            adjustHourMinuteDisplay((timeLeft / 60).toInt(), (timeLeft % 60).toInt(), true)

            // Built from the truncated allowed minutes, so any leftover seconds of the real expiry
            // are dropped.
            val parkUntilTimeStamp = (entryTimestamp + (maxParkingTime * 60))
            val sdf = SimpleDateFormat("hh:mm a", getCurrentLocale(this)!!)
            // Seconds are multiplied by 1000 because Date takes milliseconds.
            val parkUntilDate = Date(parkUntilTimeStamp * 1000L)
            val parkUntilTime = sdf.format(parkUntilDate).uppercase()
            binding.parkUntil.text = parkUntilTime

            // The full allowed time in seconds, e.g. 120 minutes becomes 7200.
            val durationAtExpiry = (maxParkingTime * 60).toHumanReadableDuration(this)
            binding.durationAtExpiry.text = durationAtExpiry
        }
    }

    private fun loadGroupSection(session: GetParkingSessionQuery.GetParkingSession?) {
        // Same visibility rule as for bookings: only an empty, non-null list hides the section.
        if (session?.groups != null && session.groups.isEmpty()) {
            hideGroupSection()
        } else {
            showGroupSection()
            binding.groups.text = session?.groups?.joinToString { it?.name.toString() }
        }
    }

    /**
     * Network and stream errors from the image download propagate to the caller's catch block.
     */
    @Throws(IOException::class)
    private suspend fun loadSiteSection(
        name: String?,
        address: String?,
        latitude: Double?,
        longitude: Double?,
        streetViewRotation: Double?
    ) {
        binding.layoutSiteDetails.siteName.text = name
        binding.layoutSiteDetails.siteAddress.text = address
        // Fills the site_image_url format resource with the coordinates, the rotation and a key
        // taken from another string resource.
        val imageURL: String = getString(
            R.string.site_image_url,
            latitude,
            longitude,
            streetViewRotation.toString(),
            getString(R.string.google_street_view_api_key)
        )
        // The download and decode run on the IO dispatcher because Android forbids network access
        // on the main thread; the result is applied back on the main thread.
        val bmImg = withContext(Dispatchers.IO) {
            URL(imageURL).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
        }
        binding.layoutSiteDetails.siteImage.setImageBitmap(bmImg)
    }

    fun getCurrentLocale(context: Context): Locale? {
        val configuration = context.resources.configuration
        // Returns the first, highest-priority locale of the current configuration, which supplies
        // the AM/PM text in the park-until time.
        return configuration.locales[0]
    }

    /**
     * Writes "H hours M minutes" to durationLeft, or only the minutes part when hours is 0.
     * Negative parts are clamped to zero, so an expired session whose timeLeft is -90 gives -1 and
     * -30, both shown as 0. getQuantityString picks the plural form for each count. When
     * showExpiry is set, the minutes word is wrapped in the time_left string.
     */
    private fun adjustHourMinuteDisplay(hrs: Int, mins: Int, showExpiry: Boolean) {
        val hours = if (hrs < 0) 0 else hrs
        val minutes = if (mins < 0) 0 else mins
        val hoursString = resources.getQuantityString(R.plurals.hour, hours)

        var minutesString = resources.getQuantityString(R.plurals.minute, minutes)
        if (showExpiry) {
            minutesString =  getString(R.string.time_left, minutesString)
        }

        var htmlFormattedStringHourMin = if (hours > 0) {
            "${hours} $hoursString ${minutes} $minutesString"
        } else {
            "${minutes} $minutesString"
        }

        // The text goes through HtmlCompat, so markup in the string resources is rendered rather
        // than shown literally.
        binding.durationLeft.text = HtmlCompat.fromHtml(htmlFormattedStringHourMin, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
