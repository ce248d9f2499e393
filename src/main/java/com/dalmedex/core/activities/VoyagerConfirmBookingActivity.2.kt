package com.dalmedex.core.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoyagerConfirmBookingActivity : AppCompatActivity() {
    val tag= ""
    private var country: String? = null
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private var siteId: Int = 0
    private lateinit var timezone: String
    private var currentUser: CurrentUser? = null
    private var defaultPaymentOption: CurrentUser.DefaultPaymentOption? = null
    private var selectedPaymentOption: CurrentUser.PaymentOption? = null
    private val scope = MainScope()

    /**
     * Returns true without checking when the CVV card is hidden; otherwise shows an error, scrolls
     * to the card and returns false.
     */
    private fun cvvValidation(): Boolean {
        //CVV must be 3 or 4 digits
        return if(binding.cvvCard.root.visibility == View.VISIBLE) {
            val cvvInput = binding.cvvCard.cvvInput.text.toString()
            // Length must be 3 or 4; 5 or more fails, as does any non-digit.
            val cvvIsRightLength = (cvvInput.length >= 3 && cvvInput.length < 5)
            val cvvHasNonNum = !TextUtils.isDigitsOnly(cvvInput)

            // Empty input is checked first so it gets the "required" message, not the "invalid"
            // one.
            if (cvvInput.isEmpty()) {
                binding.cvvCard.cvvErrorMessage.text = getString(R.string.cvv_required)
                binding.cvvCard.cvvErrorMessage.visibility = View.VISIBLE
                // Posted so the scroll runs after the error message becomes visible and the layout
                // settles, giving an up-to-date y.
                binding.nestedScrollViewVoyager.post {
                    val yPosition = binding.cvvCard.root.y.toInt()
                    binding.nestedScrollViewVoyager.smoothScrollTo(0, yPosition)
                }
                return false
            } else if (!cvvIsRightLength || cvvHasNonNum) {
                binding.cvvCard.cvvErrorMessage.text = getString(R.string.cvv_invalid)
                binding.cvvCard.cvvErrorMessage.visibility = View.VISIBLE
                binding.nestedScrollViewVoyager.post {
                    val yPosition = binding.cvvCard.root.y.toInt()
                    binding.nestedScrollViewVoyager.smoothScrollTo(0, yPosition)
                }
                return false
            }
            return true
        } else {
            true
        }
    }

    /**
     * The token is chosen by country, and only when that country's tokenized flag is true. A null
     * option or any other country gives null.
     */
    private fun getAdvamToken(paymentOption: CurrentUser.PaymentOption?): String? {
        return when {
            country == "AU" -> {
                val isValid = paymentOption?.isAdvamAUTokenized ?: false
                if (isValid) {
                    paymentOption?.advamAUToken
                } else {
                    null
                }
            }
            country == "NZ" -> {
                val isValid = paymentOption?.isAdvamNZTokenized ?: false
                if (isValid) {
                    paymentOption?.advamNZToken
                } else {
                    null
                }
            }
            else -> null
        }
    }

    private fun submitAdvamCvv(cvv: String) {
        // A selected option takes precedence over the user's default.
        val option = if(selectedPaymentOption != null) {
            selectedPaymentOption
        } else if(currentUser?.defaultPaymentOption != null) {
            // The default is copied into a PaymentOption, marked as default, so getAdvamToken can
            // read it the same way.
            currentUser?.defaultPaymentOption?.let {
                CurrentUser.PaymentOption(
                    paymentOptionID = it.paymentOptionID,
                    cardNumberPreview = it.cardNumberPreview,
                    creditCardType = it.creditCardType,
                    canRemove = it.canRemove,
                    isDefault = true,
                    advamAUToken = it.advamAUToken,
                    advamNZToken = it.advamNZToken,
                    isAdvamAUTokenized = it.isAdvamAUTokenized,
                    isAdvamNZTokenized = it.isAdvamNZTokenized
                )
            }
        } else null
        val token = getAdvamToken(option)

        // Without a usable token, the booking is never confirmed.
        if(token == null){
            MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                .setTitle("Invalid Payment Option")
                .setMessage("Please select or add valid payment option")
                .setPositiveButton("Ok") { _, _ -> }
                .show()
            return
        }
        try{
            // When the CVV card is hidden, the booking is confirmed without a CVV check.
            if(binding.cvvCard.root.visibility == View.VISIBLE) {
                lifecycleScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            // Runs on the IO dispatcher; resumes on the main thread before
                            // confirming.
                            validateCvv(cvv, token)
                        }
                        // Reached only if validateCvv did not throw.
                        confirmVoyagerBooking()
                    } catch (e: Exception) {
                        Log.d(tag, "Failed to validate CVV", e)
                        MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                            .setTitle("Error")
                            .setMessage("Payment failed. Please check your card details and try again.")
                            .setPositiveButton("Ok") { _, _ -> }
                            .show()
                    }
                }
            }
            else {
                confirmVoyagerBooking()
            }
        }
        catch(e: Exception) {
            // Catches exceptions thrown before or while launching. Failures inside the coroutine
            // are handled by the inner catch.
            Log.d(tag, "Failed to validate CVV", e)
            MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                .setTitle("Error")
                .setMessage("Payment failed. Please check your card details and try again.")
                .setPositiveButton("Ok") { _, _ -> }
                .show()
        }
    }

    private fun setupVoyagerBookingConfirmation() {
        binding.confirmBookingCard.apply {
            isClickable = true
            rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }

        binding.surchargeInfo.visibility = View.VISIBLE

        binding.editBookingDate.setOnClickListener {
            //Remove any promotional codes
            removePromotionalCode()

            // Search values come from CacheRepository.SEARCHING. They fall back to "daily" and
            // false when unset.
            val intent = Intent(this@VoyagerConfirmBookingActivity, SecureDateSelectionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("SiteID", siteId)
            bundle.putString("CategoryType", CacheRepository.SEARCHING.categoryType ?: "daily")
            bundle.putBoolean("OverNightChecked", CacheRepository.SEARCHING.searchLeaveNextDayChecked ?: false)
            bundle.putBoolean("EarlyBirdChecked", CacheRepository.SEARCHING.searchEarlyBirdChecked ?: false)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        setupVehicleCard()
        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }
        binding.promotionCodeExpand.setOnClickListener {
            if(binding.promotionExpandedWrapper.visibility == View.VISIBLE) {
                binding.promotionExpandedWrapper.visibility = View.GONE
            } else {
                binding.promotionExpandedWrapper.visibility = View.VISIBLE
            }
        }
        binding.promotionCodeApply.setOnClickListener {
            applyPromotionalCode()
        }
        binding.promotionRemove.setOnClickListener {
            removePromotionalCode()
        }

        binding.giftCardExpand.setOnClickListener {
            if(binding.giftCardExpandedWrapper.visibility == View.VISIBLE) {
                binding.giftCardExpandedWrapper.visibility = View.GONE
            } else {
                binding.giftCardExpandedWrapper.visibility = View.VISIBLE
            }
        }
        binding.giftCardAmountApply.setOnClickListener {
            applyGiftCardAmount()
        }
        makeLinks(binding.confirmationTermsAndConditions,
            Pair("Terms and Conditions", View.OnClickListener {
                // The Voyager feature flag decides which terms screen the link opens.
                if(CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
                    optionTermsLink()
                } else {
                    openTermsActivity()
                }
            })
        )
        // Toggling the terms checkbox re-runs validation.
        binding.confirmationTermsAndConditions.setOnCheckedChangeListener { _, _ ->
            validate()
        }
    }


    /**
     * timezone must be set first; reading it before then throws, and ZoneId.of throws on an
     * unknown zone id.
     */
    private fun dateTimeNow(): LocalDateTime {
        return LocalDateTime.now(ZoneId.of(timezone))
    }

}
