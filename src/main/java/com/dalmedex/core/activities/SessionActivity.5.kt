package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.ui.screens.claimPlate.SippiClaimPlateActivity
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Members declared elsewhere in SessionActivity that this code uses:
//   private fun selectOrAddPaymentOption()
//   private fun getSessionNumberplate(): GetNumberplatesQuery.GetNumberplate?
//   internal fun enableANPRForSessionPlate()
//   private fun setupMapSection(savedInstanceState: Bundle?, lat: Double, lng: Double)
//   private fun showEndParkingSessionAlert()
//   private fun savePromotion(promotionCode: String)
//   private fun openSavedPromotions(isStartingSession: Boolean, activity: Intent?)
class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    internal lateinit var binding: ActivitySessionBinding
    private var isCurrentSession: Boolean = false
    internal lateinit var loadingOverlay: View
    internal var location: SiteInfo? = null
    private var site: SiteInfo? = null
    private var selectedNumberplate: String? = null
    internal val scope: CoroutineScope = MainScope()
    /**
     * Keys are stored uppercased (see refreshAppliedValidations), so lookups must uppercase the
     * beacon ID too. The code here only adds entries and never clears them.
     */
    private var validatedBeaconsMap: MutableMap<String, Boolean> = mutableMapOf()

    // endregion Parking Session Methods

    // region View Updates
    private fun showClaimPlateViews() {
        binding.layoutNumberplateSection.switchContainer.visibility = View.VISIBLE
        binding.layoutSippiDuration.root.visibility = View.VISIBLE
        binding.layoutSippiDuration.exitRow.visibility = View.GONE
        binding.paymentCardContainerLine.visibility = View.VISIBLE
        binding.paymentCardContainer.visibility = View.VISIBLE

        if (Constants.CLIENTS.isSippi) {
            binding.sippiPayButtonContainer.visibility = View.VISIBLE
        } else {
            // The pay-on-exit row is only ever shown here, never hidden. It appears when either
            // pay-on-exit or pay-on-entry LPR is configured.
            if (site?.configuration?.hasLPRPayOnExit == true || site?.configuration?.hasLPRPayOnEntry == true) {
                binding.payOnExitContainer.visibility = View.VISIBLE
            }
            binding.layoutNumberplateSection.switchText.text =
                getString(R.string.pay_automatically_next_visit)
        }

        if (site != null) {
            binding.layoutSiteDetails.root.visibility = View.VISIBLE
        }

        // Both branches set visibility, so calling this again after the site config changes leaves
        // the close-parking row in a consistent state.
        if (site?.configuration?.hasLPRPayAfterExit == true) {
            binding.closeParkingContainerLine.visibility = View.VISIBLE
            binding.closeParkingContainer.visibility = View.VISIBLE
        } else {
            binding.closeParkingContainerLine.visibility = View.GONE
            binding.closeParkingContainer.visibility = View.GONE
        }


        // Claimable sites show the Sippi duration layout instead of the map and the regular
        // duration.
        binding.sessionMapView.visibility = View.GONE
        binding.layoutDuration.root.visibility = View.GONE

        binding.payAndExitNow.setOnClickListener {
            showEndParkingSessionAlert()
        }

        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }

        binding.closeParking.setOnClickListener {
            val gson = Gson()
            val i = Intent(this, SippiClaimPlateActivity::class.java)
            val b = Bundle()
            // Gson writes a null site as the literal string "null", so the receiving screen may
            // get that instead of an object.
            b.putString("site", gson.toJson(site))
            b.putString("sippiAction", "exit")
            // Uses the session's plate when there is one, otherwise the user's selection. The
            // value can still be null.
            b.putString("plate", getSessionNumberplate()?.numberplate ?: selectedNumberplate)
            // The entry time is omitted when there is no session status. Otherwise it is narrowed
            // with toInt().
            CacheRepository.SESSION.STATUS?.entryTimestamp?.let {
                b.putInt("entryTimestamp", it.toInt())
            }
            i.putExtras(b)
            startActivity(i)
        }

        binding.payAutomatically.setOnClickListener {
            if (getSessionNumberplate()?.ANPREnabled == true) {
                MaterialAlertDialogBuilder(this)
                    .setMessage("Session is already set to be paid automatically.")
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    }.show()
            } else {
                enableANPRForSessionPlate()
            }
        }

        binding.layoutNumberplateSection.addPlateToAccountSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked && CacheRepository.SESSION.STATUS != null && getSessionNumberplate()?.numberplateID == null) {
                val (title, message) = if (Constants.CLIENTS.isSippi) {
                    getString(R.string.add_plate_to_my_account) to "Add the selected plate to your account?"
                } else {
                    "Auto pay" to "Automatically pay next visit?"
                }
                MaterialAlertDialogBuilder(this)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        scope.launch {
                            addPlateToAccount(this@SessionActivity, Constants.CLIENTS.isSippi)
                        }
                    }
                    .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        view.isChecked = false
                    }
                    .setCancelable(false)
                    .show()

            }
        }
    }

    private fun setupViewsForStartSession(savedInstanceState: Bundle?, lat: Double, lng: Double) {
        // The overlay goes up before the map and sections are set up.
        binding.root.startLoading(loadingOverlay)

        setupMapSection(savedInstanceState, lat, lng)
        if (site?.isClaimable == true) {
            showClaimPlateViews()
        } else {
            binding.layoutDuration.root.visibility = View.VISIBLE
        }

        binding.totalCharge.setOnClickListener {
            scope.launch {
                startSessionTotalCharge(this@SessionActivity)
            }
        }
    }

    internal fun refreshAppliedValidations() {
        val sessionStatus = SharedPrefsService.getSessionStatus()

        // Entries in the list may themselves be null, hence the per-item checks below.
        if (sessionStatus?.feeData?.appliedValidations != null && sessionStatus.feeData.appliedValidations.isNotEmpty()) {
            binding.validationLine.visibility = View.VISIBLE
            binding.layoutValidation.root.visibility = View.VISIBLE
            for (validation in sessionStatus.feeData.appliedValidations) {
                if (validation?.validationBeaconUniqueID != null) {
                    validatedBeaconsMap[validation.validationBeaconUniqueID.uppercase()] = true
                }
                if (validation?.isAutoValidation == true) {
                    binding.layoutValidation.validated.text =
                        "Your parking is auto-validated based on emissions."
                }
            }
        }
    }

    private fun setupPromotionSection() {
        refreshAppliedPromotion()
        val filterArray: Array<InputFilter> = binding.layoutPromotion.enterPromotionCode.filters
        // Appends AllCaps instead of replacing, so filters set in the layout (such as a length
        // limit) are kept.
        binding.layoutPromotion.enterPromotionCode.filters = filterArray.plus(
            InputFilter.AllCaps()
        )
        binding.layoutPromotion.addPromotion.setOnClickListener {
            // Normalised again so the saved code is uppercase with no surrounding spaces. Empty
            // input is passed on as "".
            val promotionCode = binding.layoutPromotion.enterPromotionCode.text.toString().uppercase().trim()
            savePromotion(promotionCode)
        }

        binding.layoutPromotion.selectPreSavedPromotion.setOnClickListener {
            openSavedPromotions(false, null)
        }

        binding.layoutPromotion.removePromotion.setOnClickListener {
            scope.launch {
                removeAppliedPromotion(this@SessionActivity)
            }
        }
    }

    private fun refreshAppliedPromotion() {
        val sessionStatus = SharedPrefsService.getSessionStatus()
        // The section is hidden for non-current sessions, but its fields are still filled below.
        binding.layoutPromotion.root.visibility = if (isCurrentSession) View.VISIBLE else View.GONE
        binding.promotionLine.visibility = if (isCurrentSession) View.VISIBLE else View.GONE

        val promotion = sessionStatus?.feeData?.appliedPromotion
        if (promotion != null) {
            var value = ""
            when (promotion.promotionType) {
                PromotionType.dayPass -> {
                    // "%.0f" rounds to a whole number, e.g. 1.5 becomes "2".
                    value = "Up to ${"%.0f".format(promotion.promotionValue)} day(s) free"
                }
                PromotionType.freeHoursPerDay -> {
                    value = "Up to ${"%.0f".format(promotion.promotionValue)} hour(s) free"
                }
                PromotionType.fixedPrivatePrice -> {
                    value =
                        "Up to ${Money.format(promotion.promotionValue, location?.country, currency = location?.currency)} off"
                }
                // This shows the session's validationDiscount, not promotionValue.
                PromotionType.fixedPublicPrice -> {
                    value =
                        "${Money.format(sessionStatus?.feeData?.validationDiscount, location?.country, currency = location?.currency)} off"
                }
                PromotionType.percentageDiscount -> {
                    // For example, 12.5 is shown as "12.50% off".
                    value = "${"%.2f".format(promotion.promotionValue)}% off"
                }
                else -> {}
            }
            binding.layoutPromotion.promotionCode.text = promotion.promotionCode
            binding.layoutPromotion.promotionValue.text = value
            binding.layoutPromotion.appliedPromotionWrapper.visibility = View.VISIBLE
            binding.layoutPromotion.enterPromotionWrapper.visibility = View.GONE
        } else {
            binding.layoutPromotion.appliedPromotionWrapper.visibility = View.GONE
            binding.layoutPromotion.enterPromotionWrapper.visibility = View.VISIBLE
        }
    }

    // endregion View Updates
}
