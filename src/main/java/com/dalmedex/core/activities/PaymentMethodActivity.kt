/*
 * Manages one saved payment option of the cached current user. The screen shows the option's
 * masked card number and card-type icon and offers edit, delete and make-default actions. When
 * launched with the PayOutstanding flag it also lists unpaid balances with a button to retry them.
 * onCreate reads the option id and flag from the intent extras, looks the option up in the user
 * held by SharedPrefsService and wires the click listeners. Each server call runs in a coroutine
 * on the activity's MainScope with the loading overlay shown over paymentMethodLayout. Error codes
 * from delete and Windcave session creation go through handleErrorCode, whose dialog also closes
 * the screen.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityPaymentMethodBinding
import com.dalmedex.core.databinding.LayoutOutstandingBalanceBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.BillingRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.UserRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.types.BannerType
import com.dalmedex.core.ui.MaterialBannerBuilder
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PaymentMethodActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPaymentMethodBinding
    /**
     * Inflated once in onCreate and reused by every startLoading/stopLoading pair below.
     */
    private lateinit var loadingOverlay: View
    /**
     * Stays 0 when the extra is missing, because both the null-bundle fallback and getInt's
     * default give 0.
     */
    private var paymentOptionId: Int = 0
    private var payOutstanding: Boolean = false
    /**
     * Snapshot read in onCreate; refreshCurrentUser replaces it after a successful fetch.
     */
    private var currentUser: CurrentUser? = null
    /**
     * MainScope runs on the main dispatcher, so the coroutines below can touch views and show
     * dialogs directly.
     */
    private val scope = MainScope()
    private val tag = "PaymentMethod"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentMethodBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.edit_payment_method)

        // Inflated against binding.root for layout params but not attached here; attachToRoot is
        // false.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        val bundle = intent.extras

        paymentOptionId = bundle?.getInt("PaymentOptionID") ?: 0
        payOutstanding = bundle?.getBoolean("PayOutstanding") ?: false

        currentUser = SharedPrefsService.currentUser

        // Null when no stored option has this id, for example when the id defaulted to 0; the card
        // row then falls back below.
        val paymentOption = currentUser?.paymentOptions?.find { it?.paymentOptionID == paymentOptionId }

        binding.cardDetails.menuPillTitle.setTextColor(getColor(R.color.colorPrimaryDark))
        binding.cardDetails.menuPillTitle.text = Card.format(paymentOption?.cardNumberPreview)
        binding.cardDetails.menuPillIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this,
            R.color.colorPrimaryDark))
        // A null option, or a card type missing from CreditCardTypeMap, falls back to the Visa
        // icon.
        binding.cardDetails.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this, Constants.Cards.CreditCardTypeMap[paymentOption?.creditCardType] ?: R.drawable.ic_streamline_icon_credit_card_visa_small))
        // The card details row gets no click listener, so its arrow is hidden.
        binding.cardDetails.endArrow.visibility = View.GONE

        binding.editCard.menuPillTitle.text = getString(R.string.edit_card)
        binding.editCard.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_streamline_icon_pencil_write_2_black))
        binding.editCard.root.setOnClickListener {
           goToEditPaymentMethod()
        }

        binding.deleteCard.menuPillTitle.text = getString(R.string.delete_card)
        binding.deleteCard.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_streamline_icon_bin))
        binding.deleteCard.root.setOnClickListener {
            // Deletion only happens after the user confirms; Cancel just dismisses the dialog.
            MaterialAlertDialogBuilder(this)
                .setTitle("Delete Payment Method")
                .setMessage("Are you sure you want to delete this payment method?")
                .setPositiveButton("Delete") { _, _ ->
                    deletePaymentOption()
                }
                .setNegativeButton("Cancel") { _, _ ->

                }
                .show()
        }

        binding.makeDefault.menuPillTitle.text = getString(R.string.make_default)
        binding.makeDefault.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this,
            R.drawable.ic_streamline_icon_check_circle_1_small_black))
        binding.makeDefault.root.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle("Set Default Payment Method")
                .setMessage("Are you sure you want to set this payment method as the default?")
                .setPositiveButton("Set Default") { _, _ ->
                    makeDefault()
                }
                .setNegativeButton("Cancel") { _, _ ->

                }
                .show()
        }

        // The outstanding-balance section is built only when the PayOutstanding extra was true.
        if (payOutstanding)
            loadOutstandingPayment()
    }

    private fun goToEditPaymentMethod() {
        // With this feature enabled, editing goes through a hosted Windcave session instead of the
        // local form, and the return skips AddPaymentMethodActivity.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
            val windcaveErrors = BillingService.createWindcaveSession(this, paymentOptionId)
            // Every returned error calls handleErrorCode, so two errors open two dialogs, and each
            // dialog finishes the screen on OK.
            windcaveErrors?.forEach {
                // Expects each error to carry an extensions map in customAttributes; a missing or
                // differently typed entry makes these casts throw.
                val attrs = it.customAttributes as Map<String, Any?>
                val extensions = attrs["extensions"] as LinkedHashMap<*, *>
                // The string template turns a missing code into "null", which matches no branch in
                // handleErrorCode and gives the generic message.
                val errorCode = "${extensions["code"]}"
                handleErrorCode(errorCode)
            }
            return
        }
        val intent = Intent(this, AddPaymentMethodActivity::class.java)
        val mode = Bundle()
        // The edit screen receives the mode and the option id as extras under the keys Mode and
        // PaymentOptionID.
        mode.putSerializable("Mode", Constants.Mode.EDIT)
        mode.putInt("PaymentOptionID", paymentOptionId)
        intent.putExtras(mode)
        startActivity(intent)
    }

    private fun loadOutstandingPayment() {
        // The card is shown even if no summary qualifies for a row below.
        binding.card.visibility = View.VISIBLE

        currentUser?.let {
            it.unpaidPaymentSummaryV2?.let { unpaidSummaries ->
                if (unpaidSummaries.isNotEmpty()) {
                    unpaidSummaries.forEach { summary ->
                        val layoutUpcoming = LayoutOutstandingBalanceBinding.inflate(layoutInflater, binding.outstandingPayments, false)

                        val totalPayments = summary?.totalPayments
                        val totalUnpaid = summary?.totalUnpaid

                        // A summary gets a row only when its payment count is above zero; null
                        // summaries, null counts and zero are skipped. With totalPayments 3, the
                        // text is in_payment filled with 3 and the plural of payment for 3.
                        if (totalPayments != null && totalPayments > 0) {
                            layoutUpcoming.balanceLayout.visibility = View.VISIBLE
                            layoutUpcoming.unpaidAmount.text =
                                Money.format(totalUnpaid, summary.countryCode, true,
                                    currencyCode = summary.currency)
                            layoutUpcoming.inPayment.text =
                                getString(R.string.in_payment, totalPayments, resources.getQuantityString(R.plurals.payment, totalPayments))
                            binding.outstandingPayments.addView(layoutUpcoming.root)
                        }
                    }
                }
            }
        }

        // The retry button is wired even when no rows were added.
        binding.actionButton.setOnClickListener {
            retryOutstandingPayments()
        }
    }

    private fun retryOutstandingPayments() {
        startLoading(binding.paymentMethodLayout, loadingOverlay)
        scope.launch {
            try {
                val response = UserRepository.retryOutstandingPayments(paymentOptionId)

                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                // The overlay is removed before the error check, so it clears on both the banner
                // path and the success path.
                stopLoading(binding.paymentMethodLayout, loadingOverlay)
                if (response.hasErrors()) {
                    MaterialBannerBuilder(this@PaymentMethodActivity)
                        .setType(BannerType.Error)
                        .setMessage(HtmlCompat.fromHtml("We were unable to process your payment, please try again.", HtmlCompat.FROM_HTML_MODE_LEGACY))
                        .duration(5000)
                        .attachTo(binding.paymentMethodLayout)
                    // On failure the screen stays open, so the user can retry from the 5 second
                    // banner.
                    return@launch
                }

                MaterialAlertDialogBuilder(this@PaymentMethodActivity)
                    .setMessage("You have paid your outstanding balance.")
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        refreshCurrentUser()
                        // refreshCurrentUser only launches a coroutine, so finish() runs at once
                        // while the fetch is still pending.
                        finish()
                    }
                    .show()
            }
            catch (ex: Exception) {
                MaterialBannerBuilder(this@PaymentMethodActivity)
                    .setType(BannerType.Error)
                    .setMessage(HtmlCompat.fromHtml("We were unable to process your payment, please try again.", HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .duration(5000)
                    .attachTo(binding.paymentMethodLayout)
                Log.d(tag, "Failed to pay outstanding balances", ex)
                stopLoading(binding.paymentMethodLayout, loadingOverlay)
            }
        }
    }

    private fun refreshCurrentUser() {
        startLoading(binding.paymentMethodLayout, loadingOverlay)
        scope.launch {
            try {
                val response = AppRepository.getCurrentUser()

                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                // A response without data throws here; the catch logs it and removes the overlay,
                // and the cached user is left unchanged.
                val data = response.data!!
                // A null getCurrentUser result is stored as null in both the in-memory cache and
                // SharedPrefs.
                CacheRepository.APP.CURRENT_USER = data.getCurrentUser?.fragments?.currentUser
                SharedPrefsService.saveCurrentUser(CacheRepository.APP.CURRENT_USER)

                // This keeps the activity's snapshot in step with what was just saved.
                currentUser = CacheRepository.APP.CURRENT_USER

                stopLoading(binding.paymentMethodLayout, loadingOverlay)
            } catch (ex: Exception) {
                Log.d(tag, "Failed to fetch current user", ex)
                stopLoading(binding.paymentMethodLayout, loadingOverlay)
            }
        }
    }

    private fun deletePaymentOption() {
        scope.launch {
            try {
                startLoading(binding.paymentMethodLayout, loadingOverlay)

                val response = BillingRepository.removePaymentOption(paymentOptionId)

                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                stopLoading(binding.paymentMethodLayout, loadingOverlay)
                // Only the first error's code is mapped to a message; the rest are only logged
                // above.
                response.errors?.let {
                    val attrs = it[0].customAttributes as Map<String, Any?>
                    val extensions = attrs["extensions"] as LinkedHashMap<*, *>
                    val errorCode = extensions["code"]
                    handleErrorCode("$errorCode")
                    return@launch
                }

                // The screen closes only when the removal returned no errors.
                finish()

            } catch (ex: Exception) {
                Log.d(tag, "Failed to remove payment option", ex)
                stopLoading(binding.paymentMethodLayout, loadingOverlay)
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test, and the first matching branch wins. For
     * example, "CANNOT_DELETE_PAYMENT_OPTION_DURING_SESSION" gives the active-session message. A
     * code with no match keeps the generic text. The dialog title is the delete-error string on
     * every path, including the Windcave edit path.
     */
    private fun handleErrorCode(errorCode: String) {
        var message = "Something went wrong, please try again."

        when {
            // All three codes share one message, and they are checked before
            // "OUTSTANDING_PAYMENTS".
            errorCode.contains("CANNOT_DELETE_PAYMENT_OPTION_DUE_TO_UNPAID_LEASE_PAYMENTS", true) ||
            errorCode.contains("CANNOT_DELETE_PAYMENT_OPTION_DURING_SESSION", true) ||
            errorCode.contains("CANNOT_DELETE_PAYMENT_OPTION_DUE_TO_POTENTIAL_CANCEL_FEE", true) -> {
                message = "Payment method cannot be deleted while you have an active parking session or an upcoming booking payment."
            }
            errorCode.contains("OUTSTANDING_PAYMENTS", true) -> {
                message = "Payment method cannot be deleted while you have outstanding payments."
            }
            errorCode.contains("PAYMENT_OPTION_ERROR", true) -> {
                message = "An error occurred while attempting to tokenize a new payment option."
            }
            errorCode.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", true) -> {
                message = getString(R.string.max_card_message)
            }
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.error_deleting_payment_method))
            .setMessage(message)
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                finish()
            }
            .show()
    }

    private fun makeDefault() {
        scope.launch {
            try {
                startLoading(binding.paymentMethodLayout, loadingOverlay)

                // Only the final argument is set (to true); the other three are passed as null.
                val response = BillingRepository.updatePaymentOption(paymentOptionId, null,
                    null, null, true)

                response.errors?.forEach {
                    Log.d(tag, it.message)
                }

                stopLoading(binding.paymentMethodLayout, loadingOverlay)

                // The screen closes even when the response had errors, because those are only
                // logged.
                finish()
            } catch (ex: Exception) {
                Log.d(tag, "Failed to make payment option default", ex)
                // After an exception the screen stays open with the overlay removed.
                stopLoading(binding.paymentMethodLayout, loadingOverlay)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Close this screen once a pending payment option update has completed
        if (Facts.PAYMENT_OPTION_UPDATING) {
            // The flag is cleared before finishing, so a single pending update closes only one
            // screen.
            Facts.PAYMENT_OPTION_UPDATING = false
            finish()
        }
    }
}
