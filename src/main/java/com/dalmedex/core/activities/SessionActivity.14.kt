package com.dalmedex.core.activities

import android.content.Intent
import android.location.Location
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.apollographql.apollo.exception.ApolloNetworkException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutEmptyLinearLayoutBinding
import com.dalmedex.core.databinding.LayoutPresavedPromotionsBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.models.Beacon
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    lateinit var tag: String
    lateinit var scope: CoroutineScope

    private val beaconsProcessingMap = mutableMapOf<String, Boolean>()
    private val validatedBeaconsMap = mutableMapOf<String, Boolean>()

    var siteId: Int = 0
    var location: SiteInfo? = null
    private var site: SiteInfo? = null
    lateinit var currentLocation: Location
    override fun onBeaconValidated(beacon: Beacon) {
        // Skip beacons that are already being validated or were validated before
        if (beaconsProcessingMap[beacon.bluetoothId.uppercase(Locale.ROOT)] == true) {
            return
        }
        if (validatedBeaconsMap[beacon.bluetoothId.uppercase(Locale.ROOT)] == true) {
            return
        }

        // Validation runs on the IO dispatcher, and the id is marked as processing there so that
        // repeated callbacks for the same beacon are dropped until this request finishes.
        CoroutineScope(Dispatchers.IO).launch {
            val bluetoothId = beacon.bluetoothId.uppercase(Locale.ROOT)
            // Keys are uppercased with Locale.ROOT so ids that differ only in letter case share
            // one entry, whatever the device locale.
            beaconsProcessingMap[bluetoothId] = true

            try {
                // The server receives the id exactly as the beacon reported it. Only the map keys
                // are uppercased.
                val response = SessionRepository.validateParkingSession(
                    beacon.bluetoothId,
                    currentLocation.latitude,
                    currentLocation.longitude
                )
                if (response.errors != null) {
                    for (error in response.errors!!) {
                        Log.d(tag, error.message)
                    }
                }

                // Only a true result moves the id from processing to validated. A false or null
                // result leaves it marked as processing, so later callbacks for it are still
                // skipped.
                if (response.data != null && response.data!!.validateParkingSession == true) {
                    beaconsProcessingMap.remove(bluetoothId)
                    validatedBeaconsMap[bluetoothId] = true
                    // Switches back to the main dispatcher before refreshing the applied
                    // promotion.
                    MainScope().launch {
                        refreshAppliedPromotion()
                    }
                }

            } catch (e: Exception) {
                // Clearing the mark on failure lets the next callback for this beacon try again.
                beaconsProcessingMap.remove(bluetoothId)
                Log.d(tag, "Error validating session", e)
            }
        }
    }

    private fun savePromotion(promotionCode: String) {
        scope.launch {
            CacheRepository.SESSION.SAVE_PROMOTION_CODE = promotionCode
            completePromotion()
        }
    }

    private fun openSavedPromotions(isStartingSession: Boolean, activity: Intent?) {
        scope.launch {
            try {
                val response = PromotionRepository.getPromotionsForSite(siteId)
                // Only the first error message is passed on.
                if (response.hasErrors()) {
                    val error = response.errors?.get(0)?.message
                    error?.let {
                        handleErrorCode(it, "Saved promotions", activity, null)
                    }
                    return@launch
                }

                if (response.data?.getPromotionsForSite?.isEmpty() == true) {
                    // When starting a session with no saved promotions, the dialog is skipped and
                    // the target intent opens directly.
                    if (isStartingSession) {
                        finish()
                        startActivity(activity)
                        return@launch
                    }
                    MaterialAlertDialogBuilder(this@SessionActivity)
                        .setTitle("No Saved Promotions")
                        .setMessage("Enter a promotion code in the text area to apply")
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        }
                        .show()
                    return@launch
                }
                showSavedPromotionsDialog(response.data?.getPromotionsForSite, activity)
            } catch (e: ApolloNetworkException) {
                Log.d(tag, "Network Error", e)
                MaterialAlertDialogBuilder(this@SessionActivity)
                    .setTitle("Error while getting Promotion")
                    .setMessage("Something Went Wrong")
                    .show()
            } catch (e: Exception) {
                Log.d(tag, "Failed to get promotion", e)
            }
        }
    }

    private fun showSavedPromotionsDialog(promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>?,
                                          activity: Intent?) {
        // Nothing is shown for a null or empty list.
        if (promotions?.isEmpty() == true) return
        if (promotions == null) return

        runOnUiThread {
            val binding = LayoutEmptyLinearLayoutBinding.inflate(layoutInflater)
            val dialog = MaterialAlertDialogBuilder(this)
                .setView(binding.root)
                .setPositiveButton(resources.getString(R.string.cancel)) { _, _ ->
                    if (activity == null) {
                        refreshAppliedPromotion()
                    } else {
                        // Cancelling before a target intent clears any cached code so none is
                        // carried into it.
                        CacheRepository.SESSION.SAVE_PROMOTION_CODE = null
                        finish()
                        activity.let { startActivity(it) }
                    }
                }.show()

            promotions.forEach { promo ->
                val promotionBinding = LayoutPresavedPromotionsBinding.inflate(layoutInflater)
                // This is the default text, and most promotion types replace it. "%.0f" rounds to
                // a whole number, so 2.5 becomes "3".
                var discount = String.format("%.0f", promo?.promotionValue)
                var discountOff = "off"
                // True while the promotion's start time is still in the future
                val expiryIsAfterStartExpiry =
                    promo?.startTimestamp?.let {
                        (System.currentTimeMillis() / 1000).toInt() < it
                    } ?: false
                var expiryInfo = ""
                val startExpiry = if (promo?.startTimestamp != null) " from " + promo.startDateFormatted else ""
                val endExpiry = if (promo?.endTimestamp != null) {
                    " to " + promo.endDateFormatted
                } else ""

                val useInfo = if (promo?.userLimit == null) {
                    "No Limit"
                } else {
                    "${promo.userLimit!! - promo.useCount} use(s) remaining"
                }

                // A promotion that has not started yet shows its full range. One that has started
                // shows only its end date, or "No expiration" if it has none.
                if (expiryIsAfterStartExpiry) {
                    expiryInfo = "Valid$startExpiry$endExpiry"
                } else if (promo?.endTimestamp == null) {
                    expiryInfo = "No expiration"
                } else {
                    expiryInfo = "Expires on ${promo.endDateFormatted}"
                }

                when (promo?.promotionType) {
                    PromotionType.ParkingFree -> {
                        discountOff = "day(s) free"
                    }

                    PromotionType.HoursFree -> {
                        discountOff = "hour(s) free"
                    }

                    PromotionType.AmountOff -> {
                        discount = Money.format(
                            promo.promotionValue,
                            location?.country,
                            currency = location?.currency
                        )
                        discountOff = "off"
                    }

                    PromotionType.PercentageOff -> {
                        // Two decimals are kept for percentages, so 12.5 becomes "12.50%". The "up
                        // to" label is hidden.
                        discount = String.format("%.2f", promo.promotionValue)
                        promotionBinding.upTo.visibility = View.GONE
                        discount += "%"
                    }

                    PromotionType.TieredTime -> {
                        discount = "Discounted"
                        promotionBinding.upTo.visibility = View.GONE
                        discountOff = "Rate"
                    }

                    else -> {}
                }

                promotionBinding.promotionCode.setText(promo?.promotionCode)
                promotionBinding.expiryInformation.text = expiryInfo
                promotionBinding.useInformation.text = useInfo
                promotionBinding.discount.setText(discount)
                promotionBinding.discountOff.setText(discountOff)

                // With no target intent, the code is saved and this activity restarts. Otherwise
                // the code is cached before switching to the target.
                promotionBinding.addPromotion.setOnClickListener {
                    dialog.dismiss()
                    if (activity == null) {
                        savePromotion("${promo?.promotionCode}")
                    } else {
                        CacheRepository.SESSION.SAVE_PROMOTION_CODE = "${promo?.promotionCode}"
                        finish()
                        activity.let { startActivity(it) }
                    }
                }
                binding.emptyLinearLayout.addView(promotionBinding.root)
            }
        }
    }

    fun completePromotion() {
        refreshAppliedPromotion()
        finish()
        // Restarts this screen with the same intent it was opened with.
        startActivity(intent)
    }

}
