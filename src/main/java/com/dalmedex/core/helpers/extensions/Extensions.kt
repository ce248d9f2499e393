/*
 * Top-level helpers that turn GraphQL site, lane, rate and payment results into the app's
 * serializable domain models and the SDK's Site and Barrier models, format durations and clock
 * times as display text, and adjust Android views such as loading overlays, link spans, status
 * cards, bottom navigation and QR bitmaps. The SDK path runs top-down: toSdkSite calls
 * getBarriers, which calls toBarrier and then toSDKBeacons for each lane node. toSerializableSite
 * hands each nested list to its own mapper. The two duration formatters rewrite the shared
 * top-level unit variables on every call before reading them. Loading helpers come in start/stop
 * pairs that add an overlay and disable every descendant control, then remove it and re-enable
 * them.
 */
package com.dalmedex.core.helpers.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.forEach

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.NodeInfo
import com.dalmedex.core.graphql.fragment.OpeningHoursInfo
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetCurrentRatesForEventIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetEventByIdAndSiteIdQuery
import com.dalmedex.core.graphql.queries.GetParkingSessionQuery
import com.dalmedex.core.graphql.queries.GetParkingSessionRefundQuery
import com.dalmedex.core.graphql.queries.GetPayableItemsQuery
import com.dalmedex.core.graphql.queries.GetSiteByIdWithAvailableLeasesQuery.GetAvailableLease
import com.dalmedex.core.graphql.type.CommunicationMethod
import com.dalmedex.core.models.domain.BarrierWithDeviceMap
import com.dalmedex.core.models.domain.BillingDetails
import com.dalmedex.core.models.domain.BookingRate
import com.dalmedex.core.models.domain.BookingRates
import com.dalmedex.core.models.domain.CachedVariedRate
import com.dalmedex.core.models.domain.ConvenienceFeeBlock
import com.dalmedex.core.models.domain.Day
import com.dalmedex.core.models.domain.Instruction
import com.dalmedex.core.models.domain.InteractionResponse
import com.dalmedex.core.models.domain.OpeningHour
import com.dalmedex.core.models.domain.Rate
import com.dalmedex.core.models.domain.RateAvailableDate
import com.dalmedex.core.models.domain.Site
import com.dalmedex.core.models.domain.SiteWithDeviceMap
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.types.PayableItemType
import com.dalmedex.sdk.models.Barrier
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.Interaction
import com.mapbox.geojson.Point

import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.ceil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Block sizes used by the duration formatters: 1440 minutes or 86400 seconds per day, 3600 seconds
 * or 60 minutes per hour, 60 seconds per minute.
 */
var dayBlockInMins = 1440
var dayBlockInSeconds = 86400
var fifteenMinBlockInMins = 15
var hourBlockInMins = 60
var hourBlockInSeconds = 3600
var minBlockInSeconds = 60
/**
 * Suffix appended only when a formatter is called with timeLeft = true. The formatters declare a
 * local variable of the same name, so they must reach this one by its fully qualified name.
 */
var timeLeftText: String = " until expiry"
/**
 * These four unit labels are shared mutable state. formatDurationFromSeconds and
 * formatDurationFromMinutes overwrite them with the single or multiple form on each call, so after
 * a call they hold the forms chosen for that call's values.
 */
var dayUnit: String = TimeUnit.MULTIPLE_DAY_UNIT.unit
var hourUnit: String = TimeUnit.MULTIPLE_HOUR_UNIT.unit
var minuteUnit: String = TimeUnit.MULTIPLE_MINUTE_UNIT.unit
var secondUnit: String = TimeUnit.MULTIPLE_SECOND_UNIT.unit
/**
 * Singular unit labels, chosen when the matching count is exactly 1.
 */
val singleDayUnit: String = TimeUnit.SINGLE_DAY_UNIT.unit
val singleHourUnit: String = TimeUnit.SINGLE_HOUR_UNIT.unit
val singleMinUnit: String = TimeUnit.SINGLE_MINUTE_UNIT.unit
val singleSecondUnit: String = TimeUnit.SINGLE_SECOND_UNIT.unit

/**
 * Each edit cancels the pending job and starts a new one that waits debounceTime ms on the main
 * dispatcher, so onDebounce runs only once typing pauses. For example, with the 500 ms default,
 * typing "a" and then "ab" 200 ms later delivers only "ab", 500 ms after the second keystroke.
 */
fun EditText.debounceDoAfterTextChanged(debounceTime: Long = 500L, onDebounce: (String) -> Unit) {
    // Captured by the watcher so that every afterTextChanged call can cancel the job started by
    // the previous one.
    var job: Job? = null

    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            job?.cancel()
            job = CoroutineScope(Dispatchers.Main).launch {
                delay(debounceTime)
                onDebounce(s.toString())
            }
        }
    })
}

/**
 * Formats as a 12-hour clock with a two-digit hour and an am/pm marker. A time of 14:05 gives
 * "02:05" followed by the locale's PM text.
 */
internal fun LocalDateTime.toDisplayTime(): String {
    val timeFormat = DateTimeFormatter.ofPattern("hh:mm a")
    return timeFormat.format(this)
}

internal fun LocalTime.toDisplayTime(): String {
    val timeFormat = DateTimeFormatter.ofPattern("hh:mm a")
    return timeFormat.format(this)
}

/**
 * Input must match yyyyMMddHHmm exactly or parsing throws. Going back one minute can cross a day
 * boundary: an hour and minute of 0000 becomes 2359 on the previous day, with the date fields
 * adjusted.
 */
internal fun String?.minusAMinute(): String {
    val format = DateTimeFormatter.ofPattern("yyyyMMddHHmm")
    return format.format(LocalDateTime.parse(this, format).minusMinutes(1))
}

/**
 * Converts a "HH:mm:ss" string to a "HHmm" string, so "14:30:00" becomes "1430". Any other shape
 * makes the parse throw.
 */
internal fun String?.toHHmm(): String {
    val timeFormat = DateTimeFormatter.ofPattern("HHmm")
    return timeFormat.format(LocalTime.parse(this, DateTimeFormatter.ofPattern("HH:mm:ss")))
}

/**
 * Parses "HH:mm:ss" and returns 12-hour text, so "14:30:00" gives "02:30" plus the PM marker. With
 * preventLineBreak the two parts are joined by a non-breaking space (U+00A0), which keeps a
 * wrapping TextView from splitting the time from its marker.
 */
internal fun String?.toDisplayTime(preventLineBreak: Boolean = false): String {
    val localTime = LocalTime.parse(this, DateTimeFormatter.ofPattern("HH:mm:ss"))

    return if (preventLineBreak) {
        val hour = DateTimeFormatter.ofPattern("hh:mm").format(localTime)
        val amOrPm = DateTimeFormatter.ofPattern("a").format(localTime)
        hour + "\u00A0" + amOrPm
    } else {
        DateTimeFormatter.ofPattern("hh:mm a").format(localTime)
    }
}

/**
 * Returns null for a null site. Otherwise it builds a map from each node's BLE address text to its
 * showAccessButton flag, treating a missing flag as false. Null lanes and missing nodes are
 * skipped. If two nodes share an address, the one visited later overwrites the earlier entry.
 */
internal fun SiteInfo?.toBottomSheetOption(): BottomSheetOption? {
    if (this == null) {
        return null
    }

    val bleAddressToAccessButtonVisibilityMap = mutableMapOf<String, Boolean>()
    if (this.lanes != null) {
        for (lane in this.lanes) {
            if (lane != null) {
                if (lane.node1 != null) {
                    bleAddressToAccessButtonVisibilityMap[lane.node1.fragments.nodeInfo.bLEAddress.toString()] =
                        lane.node1.fragments.nodeInfo.showAccessButton ?: false

                }
                if (lane.node2 != null) {
                    bleAddressToAccessButtonVisibilityMap[lane.node2.fragments.nodeInfo.bLEAddress.toString()] =
                        lane.node2.fragments.nodeInfo.showAccessButton ?: false
                }
            }
        }
    }
    return BottomSheetOption(
        this,
        this.distance,
        this.distanceFormatted,
        bleAddressToAccessButtonVisibilityMap
    )
}

/**
 * Serialises one Interaction to JSON as an object with a single entry, keyed by the interaction's
 * key, whose value is the InteractionResponse fields. A missing outcome reports the result "FAIL".
 * The intent name is lowercased in the device locale.
 */
internal fun Interaction.toDescription(): String {
    val gson = Gson()

    val key = this.key
    val result = this.outcome?.result ?: "FAIL"
    val reason = this.reason
    val intent = this.intent?.name?.lowercase(Locale.getDefault())
    val nodeId = this.nodeId
    val siteId = this.siteId
    val accessType = this.accessType
    // The response must be present: the !! operator throws NullPointerException when it is null.
    val locationTimestamp = this.response!!.timestamp
    val responseTime = this.outcome?.duration

    val data = InteractionResponse(
        result,
        reason,
        intent,
        nodeId,
        siteId,
        accessType,
        locationTimestamp,
        responseTime
    )

    val description = mapOf(key to data)

    return gson.toJson(description)
}

/**
 * Flattens all lanes into SDK Barrier objects, up to two per lane from node1 and node2, and tags
 * each barrier with the lane's ID. A null list or null lane adds nothing, so a null receiver
 * yields empty results.
 */
internal fun List<SiteInfo.Lane?>?.getBarriers(siteId: Int): BarrierWithDeviceMap {
    val results: MutableList<Barrier> = mutableListOf()

    val bluetoothAddressToDeviceMap: MutableMap<String, Int> = mutableMapOf()
    val bleAddressAndSiteIdToForceSessionlessMap: MutableMap<String, Boolean> = mutableMapOf()
    this?.forEach {
        if (it != null) {
            val laneID = it.laneID
            val nodeInfo1: NodeInfo? = it.node1?.fragments?.nodeInfo
            if (nodeInfo1 != null) {
                val barrier = nodeInfo1.toBarrier(laneID)
                results.add(barrier)

                // Every barrier found is mapped to the siteId passed in, so these maps only ever
                // hold one site's ID.
                bluetoothAddressToDeviceMap[barrier.bluetoothId] = siteId
                // The key is the bluetooth ID with the site ID appended as text. For example,
                // "AB12" at site 7 gives "AB127". A missing forceSessionlessAccess flag counts as
                // false.
                bleAddressAndSiteIdToForceSessionlessMap[barrier.bluetoothId + siteId] = nodeInfo1.forceSessionlessAccess ?: false
            }

            if (it.node2 != null) {
                val nodeInfo2: NodeInfo = it.node2.fragments.nodeInfo

                val barrier = nodeInfo2.toBarrier(laneID)
                results.add(barrier)

                bluetoothAddressToDeviceMap[barrier.bluetoothId] = siteId
                bleAddressAndSiteIdToForceSessionlessMap[barrier.bluetoothId + siteId] = nodeInfo2.forceSessionlessAccess ?: false
            }
        }
    }

    return BarrierWithDeviceMap(
        results,
        bluetoothAddressToDeviceMap,
        bleAddressAndSiteIdToForceSessionlessMap
    )
}

/**
 * Copies node fields positionally into the SDK Barrier. The online-only flag is true only for
 * CommunicationMethod.ONLINEONLY. A null typeOfAccess or commsMethod becomes the text "null",
 * because toString is called on a nullable value. loopDetection and preAuthEnabled must be
 * non-null, or !! throws. A missing offlineOnly flag counts as false.
 */
fun NodeInfo.toBarrier(laneId: Int): Barrier {
    return Barrier(
        nodeID,
        laneId,
        bLEAddress,
        name,
        typeOfAccess?.rawValue.toString(),
        commsMethod?.rawValue.toString(),
        commsMethod == CommunicationMethod.ONLINEONLY,
        offlineOnly ?: false,
        loopDetection!!,
        false,
        preAuthEnabled!!,
        androidRssiThreshold,
        emptyList(),
        beacons?.toSDKBeacons()
    )
}

/**
 * Keeps only non-null beacons and copies each one's device ID and RSSI threshold. Order is
 * preserved.
 */
fun List<NodeInfo.Beacon?>.toSDKBeacons(): List<Beacon> {
    val beacons = mutableListOf<Beacon>()
    this.forEach {
        if (it != null) {
            beacons.add(
                Beacon(
                    it.beaconDeviceID,
                    it.androidRssiThreshold
                )
            )
        }
    }
    return beacons
}

/**
 * Builds the SDK Site from the barriers found by getBarriers and passes the two lookup maps that
 * getBarriers built alongside it.
 */
internal fun SiteInfo.toSdkSite(): SiteWithDeviceMap {
    val barriers = this.lanes.getBarriers(siteID);

    return SiteWithDeviceMap(
        com.dalmedex.sdk.models.Site(
            siteID,
            isOperational,
            maximumCapacity,
            name,
            barriers.barriers,
            hasSessionlessAccess
        ),
        barriers.bluetoothIdToSiteIdMap,
        barriers.bluetoothIdAndSiteIdToForceSessionlessMap
    )
}

/**
 * Splits a second count into days, hours, minutes and seconds, and joins the non-empty parts with
 * two spaces. Once an earlier part is present, later parts appear even when they are zero. For
 * example, 90061 gives 1 day, 1 hour, 1 minute and 1 second, each with its singular label. 3600
 * gives "1 <hour>  0 <minutes>  0 <seconds>".
 */
fun formatDurationFromSeconds(
    duration: Int,
    timeLeft: Boolean = false,
    showSeconds: Boolean = true
): String {
    val days = duration / dayBlockInSeconds
    // The remainder after whole days divided by 3600 gives the hours. Minutes use the remainder
    // after whole hours, and seconds use the remainder after whole minutes.
    val hours = duration % dayBlockInSeconds / hourBlockInSeconds
    val minutes = duration % hourBlockInSeconds / minBlockInSeconds
    val seconds = duration % minBlockInSeconds

    // Overwrites the shared unit variables, so every label reflects this call's counts.
    dayUnit = if (days == 1) singleDayUnit else TimeUnit.MULTIPLE_DAY_UNIT.unit
    hourUnit = if (hours == 1) singleHourUnit else TimeUnit.MULTIPLE_HOUR_UNIT.unit
    minuteUnit = if (minutes == 1) singleMinUnit else TimeUnit.MULTIPLE_MINUTE_UNIT.unit
    secondUnit = if (seconds == 1) singleSecondUnit else TimeUnit.MULTIPLE_SECOND_UNIT.unit

    var timeLeftText = ""
    timeLeftText += if (days > 0) "$days $dayUnit" else ""
    timeLeftText += if (timeLeftText != "") "  $hours $hourUnit" else if (hours > 0) "$hours $hourUnit" else ""
    // With showSeconds off, minutes always appear, even when they are zero. So 45 seconds formats
    // as "0" followed by the plural minute label, never as an empty string.
    timeLeftText += if (timeLeftText != "") "  $minutes $minuteUnit" else if (minutes > 0 || !showSeconds) "$minutes $minuteUnit" else ""

    if (showSeconds) {
        // When no larger part was added, the seconds part becomes the whole text, so 0 seconds
        // still gives "0" and the seconds label.
        timeLeftText += if (timeLeftText != "") "  $seconds $secondUnit" else "$seconds $secondUnit"
    }

    // The full package name is needed because the local timeLeftText shadows the top-level suffix.
    timeLeftText += if (timeLeft) com.dalmedex.core.helpers.extensions.timeLeftText else ""

    return timeLeftText
}

/**
 * Formats a minute count. Minutes are always included, and hours appear once positive or once a
 * day part exists. Without showDays, the days count is only used to pick the unit label and hours
 * are not reduced modulo a day. For example, 1500 gives "25 <hours>  0 <minutes>". With showDays,
 * it gives "1 <day>  1 <hour>  0 <minutes>".
 */
fun formatDurationFromMinutes(
    duration: Int,
    timeLeft: Boolean = false,
    showDays: Boolean = false
): String {
    val days = duration / dayBlockInMins
    val hours: Int
    if (showDays){
        // Only with showDays are whole days removed before computing hours, so that hours stay
        // within 0–23.
        val minAfterDays = duration % dayBlockInMins
        hours = minAfterDays / hourBlockInMins
    } else{
        hours = duration / hourBlockInMins
    }

    val minutes = duration % hourBlockInMins

    dayUnit = if (days == 1) singleDayUnit else TimeUnit.MULTIPLE_DAY_UNIT.unit
    hourUnit = if (hours == 1) singleHourUnit else TimeUnit.MULTIPLE_HOUR_UNIT.unit
    minuteUnit = if (minutes == 1) singleMinUnit else TimeUnit.MULTIPLE_MINUTE_UNIT.unit

    var timeLeftText = ""
    timeLeftText += if (showDays && days > 0) "$days $dayUnit" else ""
    timeLeftText += if (timeLeftText != "") "  $hours $hourUnit" else if (hours > 0) "$hours $hourUnit" else ""
    timeLeftText += if (timeLeftText != "") "  $minutes $minuteUnit" else "$minutes $minuteUnit"
    timeLeftText += if (timeLeft) com.dalmedex.core.helpers.extensions.timeLeftText else ""

    return timeLeftText
}

/**
 * Treats the receiver as seconds. 3725 gives 1 hour, 2 minutes and 5 seconds. Unit words come from
 * plural resources chosen by each count. A part whose count is zero is left out, unless both hours
 * and minutes are zero, in which case the text is empty. Seconds are appended only when
 * includeSeconds is set, and trim removes the leading space left when the hour and minute text is
 * empty.
 */
fun Int.toHumanReadableDuration(context: Context, includeSeconds: Boolean = false): String {
    val totalMinutes = this / 60
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    val seconds = this % 60
    val hourUnit = context.resources.getQuantityString(R.plurals.hour, hours)
    val minuteUnit = context.resources.getQuantityString(R.plurals.minute, minutes)
    val secondUnit = context.resources.getQuantityString(R.plurals.second, seconds)

    var timeLeftText = "${if (hours == 0 && minutes == 0) "" else if (hours == 0) "$minutes $minuteUnit" else if (minutes == 0) "$hours $hourUnit" else "$hours $hourUnit $minutes $minuteUnit"}"
    timeLeftText += if (includeSeconds) " $seconds $secondUnit" else ""

    return timeLeftText.trim()
}

/**
 * Multiplies by the system display density and truncates. At density 2.75, 10 becomes 27. toDp
 * divides the same way, so a round trip can lose a pixel.
 */
fun Int.toPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

fun Int.toDp(): Int {
    return (this / Resources.getSystem().displayMetrics.density).toInt()
}

// Converts a backend site model to a local model that can be serialized
fun SiteInfo.toSerializableSite(): Site {
    // Nested lists go through their own mappers only when present. The ?. calls guarantee that the
    // !! on the receivers of toSerializableOpeningHours and toSerializableSpecialOpeningHours
    // never sees null here, and each absent list becomes an empty list.
    return Site(
        siteID,
        name,
        latitude,
        longitude,
        streetViewRotation,
        address,
        description,
        tnCs,
        enquiryEmail,
        enquiryPhone,
        instructions?.toSerializableInstructions() ?: emptyList(),
        openingHours?.toSerializableOpeningHours() ?: emptyList(),
        specialOpeningHours?.toSerializableSpecialOpeningHours() ?: emptyList(),
        rates?.toSerializableRates() ?: emptyList(),
        billingDetails?.toSerializableBillingDetails(),
        isOpen,
        country,
        currency,
        distance,
        distanceFormatted,
        hasSessionlessAccess,
        images,
        useCustomImages,
        secureParkingExternalID,
        hasUpcomingEvents,
        hasLeaseParking,
        hasCasualParking,
    )
}

/**
 * Every element must be non-null: a null instruction makes !! throw.
 */
fun List<SiteInfo.Instruction?>.toSerializableInstructions(): List<Instruction> {
    return map {
        it!!.toSerializableInstruction()
    }
}

fun SiteInfo.Instruction.toSerializableInstruction(): Instruction {
    return Instruction(type, title, instruction, instructionOrder)
}

/**
 * The outer list and each inner list must be non-null or !! throws. Each inner list is one group
 * of opening-hour blocks, and its null entries are filtered by toSerializableBlocks.
 */
fun List<List<SiteInfo.OpeningHour?>?>?.toSerializableOpeningHours(): List<List<OpeningHour>> {
    return this!!.map {
        it!!.toSerializableBlocks()
    }
}

fun List<SiteInfo.OpeningHour?>.toSerializableBlocks(): List<OpeningHour> {
    val output = mutableListOf<OpeningHour>()
    forEach {
        // Entries that are null or lack the openingHoursInfo fragment are skipped rather than
        // failing.
        if (it != null && it.fragments.openingHoursInfo != null) {
            output.add(it.fragments.openingHoursInfo.toSerializableOpeningHour())
        }
    }
    return output
}

/**
 * Same contract as toSerializableOpeningHours, applied to special opening hours. Both produce
 * lists of the same OpeningHour model.
 */
fun List<List<SiteInfo.SpecialOpeningHour?>?>?.toSerializableSpecialOpeningHours(): List<List<OpeningHour>> {
    return this!!.map {
        it!!.toSerializableSpecialBlocks()
    }
}

fun List<SiteInfo.SpecialOpeningHour?>.toSerializableSpecialBlocks(): List<OpeningHour> {
    val output = mutableListOf<OpeningHour>()
    forEach {
        if (it != null && it.fragments.openingHoursInfo != null) {
            output.add(it.fragments.openingHoursInfo.toSerializableOpeningHour())
        }
    }
    return output
}

fun OpeningHoursInfo.toSerializableOpeningHour(): OpeningHour {
    return OpeningHour(fromTime, toTime, isHidden, dayOfTheWeek, customDate, openingHourType)
}

/**
 * A null list gives an empty result, but a null element inside the list makes !! throw.
 */
fun List<SiteInfo.Rate?>?.toSerializableRates(): List<Rate> {
    val output = mutableListOf<Rate>()
    this?.forEach { rate ->
        output.add(rate!!.toSerializableRate())
    }

    return output
}

/**
 * Copies the rate field by field. Each weekday is always wrapped in a Day, even when absent, in
 * which case the Day's three values are all null.
 */
fun SiteInfo.Rate.toSerializableRate(): Rate {
    return Rate(
        rateId = rateID,
        name = name,
        feePerUnit = feePerUnit,
        scale = scale,
        unitStaggeringScale = unitStaggeringScale,
        maxFee = maxFee,
        unit = unit,
        rateClass = rateClass,
        entryLaterThan = entryLaterThan,
        entryEarlierThan = entryEarlierThan,
        exitLaterThan = exitLaterThan,
        exitEarlierThan = exitEarlierThan,
        startDate = startDate,
        endDate = endDate,
        enterOnDay = enterOnDay,
        exitOnDay = exitOnDay,
        exitOnOrBeforeDay = exitOnOrBeforeDay,
        feeCalculationType = feeCalculationType,
        cachedOrganizationAccessGroupIDs = cachedOrganizationAccessGroupIDs,
        sunday = Day(
            sunday?.isOpen,
            sunday?.start,
            sunday?.end
        ),
        monday = Day(
            monday?.isOpen,
            monday?.start,
            monday?.end
        ),
        tuesday = Day(
            tuesday?.isOpen,
            tuesday?.start,
            tuesday?.end
        ),
        wednesday = Day(
            wednesday?.isOpen,
            wednesday?.start,
            wednesday?.end
        ),
        thursday = Day(
            thursday?.isOpen,
            thursday?.start,
            thursday?.end
        ),
        friday = Day(
            friday?.isOpen,
            friday?.start,
            friday?.end
        ),
        saturday = Day(
            saturday?.isOpen,
            saturday?.start,
            saturday?.end
        ),
        cachedVariedRates = cachedVariedRates.toSerializableCachedVariedRates(),
        availableDates = availableDates.toRateAvailableDates()
    )
}

/**
 * A null list gives an empty result. Null elements make !! throw.
 */
fun List<SiteInfo.CachedVariedRate?>?.toSerializableCachedVariedRates(): List<CachedVariedRate> {
    val output = mutableListOf<CachedVariedRate>()
    this?.forEach { cachedVariedRate ->
        output.add(cachedVariedRate!!.toSerializableCachedVariedRate())
    }

    return output
}

/**
 * Elements are non-nullable here, so each available date is copied without a null check. A null
 * list gives an empty result.
 */
fun List<SiteInfo.AvailableDate>?.toRateAvailableDates(): List<RateAvailableDate> {
    val output = mutableListOf<RateAvailableDate>()
    this?.forEach { availableDate ->
        availableDate.let {
            output.add(
                RateAvailableDate(
                    startFormattedLong = it.startFormattedLong,
                    endFormattedLong = it.endFormattedLong
                )
            )
        }
    }

    return output
}

/**
 * Mirrors the SiteInfo rate mapping for an event-series rate. The only differences are the
 * varied-rate mapper used and that availableDates is always empty.
 */
fun GetEventByIdAndSiteIdQuery.EventSeriesRate.toSerializableRate(): Rate {
    return Rate(
        rateId = rateID,
        name = name,
        feePerUnit = feePerUnit,
        scale = scale,
        unitStaggeringScale = unitStaggeringScale,
        maxFee = maxFee,
        unit = unit,
        rateClass = rateClass,
        entryLaterThan = entryLaterThan,
        entryEarlierThan = entryEarlierThan,
        exitLaterThan = exitLaterThan,
        exitEarlierThan = exitEarlierThan,
        startDate = startDate,
        endDate = endDate,
        enterOnDay = enterOnDay,
        exitOnDay = exitOnDay,
        exitOnOrBeforeDay = exitOnOrBeforeDay,
        feeCalculationType = feeCalculationType,
        cachedOrganizationAccessGroupIDs = cachedOrganizationAccessGroupIDs,
        sunday = Day(
            sunday?.isOpen,
            sunday?.start,
            sunday?.end
        ),
        monday = Day(
            monday?.isOpen,
            monday?.start,
            monday?.end
        ),
        tuesday = Day(
            tuesday?.isOpen,
            tuesday?.start,
            tuesday?.end
        ),
        wednesday = Day(
            wednesday?.isOpen,
            wednesday?.start,
            wednesday?.end
        ),
        thursday = Day(
            thursday?.isOpen,
            thursday?.start,
            thursday?.end
        ),
        friday = Day(
            friday?.isOpen,
            friday?.start,
            friday?.end
        ),
        saturday = Day(
            saturday?.isOpen,
            saturday?.start,
            saturday?.end
        ),
        cachedVariedRates = cachedVariedRates.toCachedVariedRates(),
        availableDates = listOf()
    )
}

/**
 * Mirrors the SiteInfo rate mapping for the current rates of an event, using the event-specific
 * mappers for varied rates and available dates.
 */
fun GetCurrentRatesForEventIdAndSiteIdQuery.GetCurrentRatesForEventIdAndSiteId.toSerializableRate(): Rate {
    return Rate(
        rateId = rateID,
        name = name,
        feePerUnit = feePerUnit,
        scale = scale,
        unitStaggeringScale = unitStaggeringScale,
        maxFee = maxFee,
        unit = unit,
        rateClass = rateClass,
        entryLaterThan = entryLaterThan,
        entryEarlierThan = entryEarlierThan,
        exitLaterThan = exitLaterThan,
        exitEarlierThan = exitEarlierThan,
        startDate = startDate,
        endDate = endDate,
        enterOnDay = enterOnDay,
        exitOnDay = exitOnDay,
        exitOnOrBeforeDay = exitOnOrBeforeDay,
        feeCalculationType = feeCalculationType,
        cachedOrganizationAccessGroupIDs = cachedOrganizationAccessGroupIDs,
        sunday = Day(
            sunday?.isOpen,
            sunday?.start,
            sunday?.end
        ),
        monday = Day(
            monday?.isOpen,
            monday?.start,
            monday?.end
        ),
        tuesday = Day(
            tuesday?.isOpen,
            tuesday?.start,
            tuesday?.end
        ),
        wednesday = Day(
            wednesday?.isOpen,
            wednesday?.start,
            wednesday?.end
        ),
        thursday = Day(
            thursday?.isOpen,
            thursday?.start,
            thursday?.end
        ),
        friday = Day(
            friday?.isOpen,
            friday?.start,
            friday?.end
        ),
        saturday = Day(
            saturday?.isOpen,
            saturday?.start,
            saturday?.end
        ),
        cachedVariedRates = cachedVariedRates.toCachedVariedRatesForEvent(),
        availableDates = availableDates.toEventRateAvailableDates()
    )
}

/**
 * A null list gives an empty result. Null elements make !! throw.
 */
fun List<GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate?>?.toCachedVariedRatesForEvent(): List<CachedVariedRate> {
    val output = mutableListOf<CachedVariedRate>()
    this?.forEach { cachedVariedRate ->
        output.add(cachedVariedRate!!.toCachedVariedRatesForEvent())
    }

    return output
}

fun GetCurrentRatesForEventIdAndSiteIdQuery.CachedVariedRate.toCachedVariedRatesForEvent(): CachedVariedRate {
    return CachedVariedRate(
        feePerUnit = feePerUnit,
        maxFee = maxFee,
        start = start,
        startFee = startFee,
        startUnit = startUnit,
        end = end,
        endFee = endFee,
        endUnit = endUnit,
        scale = scale,
        unit = unit,
        hasScale = hasScale,
        time = time,
        cost = cost
    )
}

fun List<GetCurrentRatesForEventIdAndSiteIdQuery.AvailableDate>?.toEventRateAvailableDates(): List<RateAvailableDate> {
    val output = mutableListOf<RateAvailableDate>()
    this?.forEach { availableDate ->
        availableDate.let {
            output.add(
                RateAvailableDate(
                    startFormattedLong = it.startFormattedLong,
                    endFormattedLong = it.endFormattedLong
                )
            )
        }
    }

    return output
}

/**
 * A null list gives an empty result. Null elements make !! throw.
 */
fun List<GetEventByIdAndSiteIdQuery.CachedVariedRate?>?.toCachedVariedRates(): List<CachedVariedRate> {
    val output = mutableListOf<CachedVariedRate>()
    this?.forEach { cachedVariedRate ->
        output.add(cachedVariedRate!!.toCachedVariedRate())
    }

    return output
}

fun GetEventByIdAndSiteIdQuery.CachedVariedRate.toCachedVariedRate(): CachedVariedRate {
    return CachedVariedRate(
        feePerUnit = feePerUnit,
        maxFee = maxFee,
        start = start,
        startFee = startFee,
        startUnit = startUnit,
        end = end,
        endFee = endFee,
        endUnit = endUnit,
        scale = scale,
        unit = unit,
        hasScale = hasScale,
        time = time,
        cost = cost
    )
}

/**
 * A missing fee-block list becomes an empty list through toSerializableConvenienceFeeBlocks.
 */
fun SiteInfo.BillingDetails.toSerializableBillingDetails(): BillingDetails {
    return BillingDetails(
        convenienceFeeBlocks = convenienceFeeBlocks.toSerializableConvenienceFeeBlocks(),
        userPaysCreditCardFee = userPaysCreditCardFee
    )
}

fun List<SiteInfo.ConvenienceFeeBlock?>?.toSerializableConvenienceFeeBlocks(): List<ConvenienceFeeBlock> {
    val output = mutableListOf<ConvenienceFeeBlock>()
    this?.forEach {
        output.add(it!!.toSerializableConvenienceFeeBlock())
    }

    return output
}

fun SiteInfo.ConvenienceFeeBlock.toSerializableConvenienceFeeBlock(): ConvenienceFeeBlock {
    return ConvenienceFeeBlock(
        min = min,
        max = max,
        fee = fee
    )
}

fun SiteInfo.CachedVariedRate.toSerializableCachedVariedRate(): CachedVariedRate {
    return CachedVariedRate(
        feePerUnit = feePerUnit,
        maxFee = maxFee,
        start = start,
        startFee = startFee,
        startUnit = startUnit,
        end = end,
        endFee = endFee,
        endUnit = endUnit,
        scale = scale,
        unit = unit,
        hasScale = hasScale,
        time = time,
        cost = cost
    )
}

/**
 * Reads the receiver as epoch seconds, not milliseconds, and converts it using the device's
 * default zone.
 */
fun Long.toLocalDateTime(): LocalDateTime {
    return LocalDateTime.ofInstant(Instant.ofEpochSecond(this), ZoneId.systemDefault())
}

fun Long.toTimezoneDateTime(timezone: String): LocalDateTime {
    // The zone is looked up by ID, so an unknown or malformed timezone string makes ZoneId.of
    // throw.
    return LocalDateTime.ofInstant(Instant.ofEpochSecond(this), ZoneId.of(timezone))
}

/**
 * Rounds up to the next multiple of step. 7.snapToNearest(5.0) gives ceil(1.4) × 5 = 10. Exact
 * multiples are unchanged.
 */
fun Int.snapToNearest(step: Double): Int {
    return (ceil(this / step) * step).toInt()
}

/*  Rounds an input integer to a particular divisor, defaulting
*  to the nearest divisor but capping at closest below.
*/

fun Int.roundToNearest(divisor: Int, cap: Int? = null): Int {
    // Adding half the divisor before integer division rounds to the nearest multiple. 7 with
    // divisor 5 gives (2 + 7) / 5 × 5 = 5, and 8 gives 10. If that result exceeds cap, the value
    // is rounded down instead: 8 with cap 9 gives 5.
    var rounded = ((divisor / 2) + this) / divisor * divisor
    if (cap != null) {
        if (rounded > cap) {
            rounded = (this / divisor) * divisor
        }
    }
    return rounded
}

// Determines whether the user's country allows vehicle plates to be shared between states.

fun CurrentUser.canSharePlatesBetweenStates(): Boolean {
    // Only the US and AU entries are true. A listed code mapped to false and a code that is not
    // listed both lead to false.
    val supportedCountriesLookup = HashMap<String, Boolean>(mapOf(
        Pair("US", true),
        Pair("NZ", false),
        Pair("GB", false),
        Pair("AU", true),
        Pair("CA", false),
    ));

    if (countryCode != null){
        // Uppercasing lets lowercase codes match the lookup keys.
        val countryCodePendingCheck = countryCode.toString().uppercase();
        if (supportedCountriesLookup.contains(countryCodePendingCheck) &&
            supportedCountriesLookup[countryCodePendingCheck]!!){
            return true;
        }
    }

    return false;
}

fun GetPayableItemsQuery.PayableItem.toModel(): PayableItemModel {
    return PayableItemModel(isPaid, wasBillable, isScheduled, type)
}

/**
 * A parking session is never treated as scheduled. Null paid or billable flags count as false, and
 * the fixed type "ParkingSession" sends it down the non-refund branch of setupPayableItemStatus.
 */
fun GetParkingSessionQuery.GetParkingSession.toModel(): PayableItemModel {
    return PayableItemModel(isPaid == true, wasBillable == true, false, "ParkingSession")
}

fun GetParkingSessionRefundQuery.ParkingSession.toModel(): PayableItemModel {
    return PayableItemModel(isPaid == true, wasBillable == true, false, "ParkingSession")
}

/**
 * Colours the card stroke and the statusText view, then returns the classification. A null item
 * returns null and leaves the card untouched.
 */
fun MaterialCardView.setupPayableItemStatus(item: PayableItemModel?): PayableItemType? {
    if (item == null) return null
    var color = R.color.colorDanger
    var label = "Paid"
    var payableItemType: PayableItemType? = null

    
    // Refund types are always labelled "Refund". For the other listed types the checks run in
    // order: scheduled, then not billable, then unpaid, then paid. A billable, unscheduled, unpaid
    // item therefore shows "Unpaid" in the danger colour.
    when (item.type) {
        "LeasePaymentRefund", "ParkingSessionRefund", "UserLeaseCancellationRefund" -> {
            color = R.color.colorDanger
            label = "Refund"
            payableItemType = PayableItemType.Refund
        }
        "ParkingSession", "UserLeaseCancellation", "LeasePayment" -> {
            if (item.isScheduled) {
                color = R.color.colorInfo
                label = "Scheduled"
                payableItemType = PayableItemType.Scheduled
            } else if (!item.wasBillable) {
                color = R.color.colorSuccess
                label = "Not Charged"
                payableItemType = PayableItemType.NotCharged
            } else if (!item.isPaid) {
                color = R.color.colorDanger
                label = "Unpaid"
                payableItemType = PayableItemType.Unpaid
            } else {
                color = R.color.colorSuccess
                label = "Paid"
                payableItemType = PayableItemType.Paid
            }
        }
        else -> {
            // Unrecognised types keep the default "Paid" label but use the success colour and
            // return a null type.
            color = R.color.colorSuccess
        }
    }
    
    // Resolves the colour resource once and applies it to both the card stroke and the label. The
    // label view is looked up by ID inside this card.
    this.context.let { ContextCompat.getColor(it, color) }
        .also { colorResource ->
            this.findViewById<TextView>(R.id.statusText)
                .also { chip ->
                    this.setStrokeColor(colorResource)
                    chip.setTextColor(colorResource)
                    chip.text = label
                }
        }
    return payableItemType
}

/**
 * Returns null for a missing lease. Otherwise it copies the lease name, fee per term and duration
 * type, together with the given country.
 */
fun GetAvailableLease?.toBookingRate(country: String?): BookingRate? {
    if (this === null) return null

    return BookingRate(
        name = this.leaseRateName,
        rate = this.feePerTerm,
        durationType = this.durationType,
        country = country
    )
}

fun List<GetAvailableLease?>?.toSerializableBookingRates(country: String?): BookingRates? {
    // A null or empty list gives null. A list containing only nulls instead gives BookingRates
    // with an empty rates list.
    if (this === null || this.isEmpty()) return null

    val output = mutableListOf<BookingRate>()
    for (rate in this) {
        rate?.toBookingRate(country)?.let { output.add(it) }
    }

    return BookingRates(
        rates = output
    )
}

/**
 * For each pair, only the first occurrence of the text is made clickable and link-coloured. Text
 * that is not found is skipped.
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannableString = SpannableString(this.text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Moving the selection to index 0 clears the highlight left on the tapped span
                // before the caller's listener runs. The cast to Spannable relies on the text
                // having been set with BufferType.SPANNABLE below.
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }
        }
        val startIndexOfLink = this.text.toString().indexOf(link.first)
        if (startIndexOfLink >= 0) {
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorLinks)),
                startIndexOfLink, startIndexOfLink + link.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    // Clickable spans receive taps only when a LinkMovementMethod is installed.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}

/**
 * Recursively sets the enabled state of every descendant view. The group itself is left unchanged.
 */
fun ViewGroup.toggleControls(enable: Boolean) {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        child.isEnabled = enable
        if (child is ViewGroup) child.toggleControls(enable)
    }
}

/**
 * While the menu group is exclusive, one item always stays checked. The group is made
 * non-exclusive so every item can be cleared, then made exclusive again.
 */
fun BottomNavigationView.uncheckAllItems() {
    menu.setGroupCheckable(0, true, false) //Uncheck all items
    menu.forEach { menuItem -> menuItem.isChecked = false }
    menu.setGroupCheckable(0, true, true)
}

fun ViewGroup.startLoading(layoutInflater: LayoutInflater) {
    val uiBlockerView = layoutInflater.inflate(
        R.layout.layout_loading,
        null,
        false
    )
    // The overlay copies the container's background colour when it is a plain ColorDrawable, and
    // is otherwise transparent (0).
    val color = (background as? ColorDrawable)?.color ?: 0
    uiBlockerView.setBackgroundColor(color)

    addView(uiBlockerView)
    // Controls are disabled after the overlay is added, so the overlay is disabled along with the
    // container's other children.
    toggleControls(false)
}

fun ViewGroup.stopLoading() {
    // Removes whichever descendant findViewById returns for R.id.loader, then re-enables every
    // descendant.
    removeView(findViewById(R.id.loader))
    toggleControls(true)
}

fun ViewGroup.startLoading(loadingOverlay: View) {
    // A view can have only one parent, and addView throws if it already has one, so the overlay is
    // detached first.
    if (loadingOverlay.parent != null) {
        (loadingOverlay.parent as ViewGroup).removeView(loadingOverlay)
    }
    addView(loadingOverlay)
    toggleControls(false)
}

fun ViewGroup.stopLoading(loadingOverlay: View) {
    removeView(loadingOverlay)
    toggleControls(true)
}

/**
 * These plain functions give Java callers the start/stop overlay pair under distinct static names.
 */
@JvmName("startLoadingOn")
fun startLoading(viewGroup: ViewGroup, loadingOverlay: View) = viewGroup.startLoading(loadingOverlay)

@JvmName("stopLoadingOn")
fun stopLoading(viewGroup: ViewGroup, loadingOverlay: View) = viewGroup.stopLoading(loadingOverlay)

/**
 * Encodes data into a 512 × 512 QR matrix. A margin of 1 module is requested, instead of the
 * encoder's default quiet zone. Each set module becomes a colorPrimaryDark pixel and every other
 * pixel is white. RGB_565 stores no alpha, which is enough for a two-colour image.
 */
fun getQrCodeBitmap(context: Context, data: String?): Bitmap {
    val size = 512
    val hints = hashMapOf<EncodeHintType, Int>().also {
        it[EncodeHintType.MARGIN] = 1
    } // Make the QR code buffer border narrower
    val bits = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints)
    return Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565).also {
        for (x in 0 until size) {
            for (y in 0 until size) {
                it.setPixel(
                    x,
                    y,
                    if (bits[x, y]) ContextCompat.getColor(context, R.color.colorPrimaryDark) else Color.WHITE
                )
            }
        }
    }
}

fun Location.toPoint(): Point{
    // GeoJSON points take longitude first, so the order here is reversed from Location's
    // latitude/longitude.
    return Point.fromLngLat(longitude, latitude)
}
