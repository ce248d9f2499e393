/*
 * Loads the card-form data for one payment gateway when the screen opens. On submit it checks the
 * typed card, sends it to that gateway off the main thread and turns the gateway's answer into a
 * saved payment option. formData, filled by loadFormData, links the two steps, and submit refuses
 * to run until it is set. Both steps run in the main-thread scope, show the shared loading overlay
 * while working and route server or gateway failures through handleErrors or handleErrorCode,
 * which choose the dialog shown.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.apollographql.apollo.api.Error
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityAddPaymentMethodBinding
import com.dalmedex.core.graphql.queries.GetCreditCardFormDataQuery
import com.dalmedex.core.graphql.type.PaymentProvider
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.BillingRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.stripe.android.model.CardParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The card form. Extras: "Mode" (CREATE, or EDIT to replace the card "PaymentOptionID") and
 * "CountryCode" (Voyager). The card goes to the gateway of GetCreditCardFormData (ADVAM under
 * Voyager, Windcave's PxFusion otherwise); the gateway's answer becomes a payment option through
 * CreatePaymentOptionV2, or UpdatePaymentOptionV2 in EDIT mode. Returns RESULT_OK with
 * "paymentOptionId".
 */
class AddPaymentMethodActivity : AppCompatActivity() {
    private val tag = "AddPaymentMethodActivity"
    private lateinit var binding: ActivityAddPaymentMethodBinding
    private lateinit var loadingOverlay: View
    /**
     * Main-dispatcher scope, so the coroutines below may touch views directly; onDestroy cancels
     * it, stopping any pending load or save.
     */
    private val scope = MainScope()
    private var mode: Constants.Mode = Constants.Mode.CREATE
    /**
     * The card to replace in EDIT mode; getInt gives 0 when the extra is absent, as in CREATE
     * mode.
     */
    private var paymentOptionId: Int = 0
    private var countryCode: String? = null
    /**
     * Null until loadFormData succeeds; submit shows the missing-details dialog while it is null,
     * for example when the load failed or is still running.
     */
    private var formData: GetCreditCardFormDataQuery.GetCreditCardFormData? = null

    /**
     * Read from the cached profile on every access rather than stored, so each use in loadFormData
     * and submit follows the profile at that moment.
     */
    private val isAdvam: Boolean
        get() = CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddPaymentMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Inflated once without attaching and reused; each startLoading below is paired with a
        // stopLoading on every exit path of its coroutine.
        loadingOverlay = layoutInflater.inflate(R.layout.layout_loading, binding.root, false)

        intent?.extras?.let {
            // A missing extra, or one of another type, falls back to CREATE.
            mode = it.getSerializable("Mode") as? Constants.Mode ?: Constants.Mode.CREATE
            paymentOptionId = it.getInt("PaymentOptionID")
            countryCode = it.getString("CountryCode")
        }

        binding.toolbarInclude.toolbarTitle.text = getString(
            if (mode == Constants.Mode.EDIT) R.string.edit_payment_method else R.string.add_payment_method
        )
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { finish() }
        binding.actionButton.setOnClickListener { submit() }

        loadFormData()
    }

    private fun loadFormData() {
        binding.addPaymentMethodLayout.startLoading(loadingOverlay)
        scope.launch {
            try {
                val provider = if (isAdvam) PaymentProvider.ADVAM else PaymentProvider.WINDCAVE
                // countryCode may be null when the extra was not given; only the one chosen
                // provider is asked for.
                val response = BillingRepository.getCreditCardFormData(countryCode, listOf(provider))
                binding.addPaymentMethodLayout.stopLoading(loadingOverlay)
                // A server error leaves formData null, so later submits keep showing the
                // missing-details dialog.
                if (response.hasErrors()) {
                    handleErrors(response.errors)
                    return@launch
                }
                formData = response.data?.getCreditCardFormData
            } catch (ex: Exception) {
                Log.d(tag, "Failed to load the card form", ex)
                binding.addPaymentMethodLayout.stopLoading(loadingOverlay)
                // An empty code matches neither case in handleErrorCode, so the generic message
                // under the title Error is shown.
                handleErrorCode("")
            }
        }
    }

    private fun submit() {
        // Two-digit years are read as this century: 27 becomes 2027, while 2031 is kept as typed;
        // non-numeric text becomes null.
        val year = binding.expiryYear.text.toString().toIntOrNull()?.let { if (it < 100) it + 2000 else it }
        val month = binding.expiryMonth.text.toString().toIntOrNull()
        // Separators are dropped, so 4242 4242-4242 4242 becomes sixteen digits.
        val number = binding.cardNumber.text.toString().filter { it.isDigit() }
        val cvc = binding.cvc.text.toString()
        val form = formData
        // All five values must be present before anything is sent; the month is not range-checked
        // here.
        if (number.isEmpty() || month == null || year == null || cvc.isEmpty() || form == null) {
            MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.card_details_required))
                .setPositiveButton(R.string.ok, null)
                .show()
            return
        }
        val cardParams = CardParams(number, month, year, cvc)

        binding.addPaymentMethodLayout.startLoading(loadingOverlay)
        scope.launch {
            try {
                // The gateways' calls block, so they run off the main thread; each hands back
                // what the backend turns into a payment option.
                var gatewayResult: String? = null
                withContext(Dispatchers.IO) {
                    if (isAdvam) {
                        // The callback stores the gateway's answer in gatewayResult; a null answer
                        // is handled after this block.
                        BillingService.advam.submitForm(form.advamWebbankToken, cardParams) { gatewayResult = it }
                    } else {
                        BillingService.windcave.submitForm(form.pXFusionSessionID.orEmpty(), cardParams) { gatewayResult = it }
                    }
                }
                // The result goes out as the ADVAM response or as the Windcave transaction id
                // according to the provider, and the other parameter stays null.
                val advamResponse = gatewayResult.takeIf { isAdvam }
                val windcaveTransactionId = gatewayResult.takeIf { !isAdvam }
                // Without an answer from the gateway no option can be saved; the tokenize-failure
                // message is shown and the form stays open.
                if (gatewayResult == null) {
                    binding.addPaymentMethodLayout.stopLoading(loadingOverlay)
                    handleErrorCode("PAYMENT_OPTION_ERROR")
                    return@launch
                }

                val savedId: Int?
                if (mode == Constants.Mode.EDIT) {
                    // The option keeps its existing id; the second argument is passed as null.
                    val response = BillingRepository.updatePaymentOption(
                        paymentOptionId, null, windcaveTransactionId, advamResponse, countryCode = countryCode
                    )
                    if (response.hasErrors()) {
                        binding.addPaymentMethodLayout.stopLoading(loadingOverlay)
                        handleErrors(response.errors)
                        return@launch
                    }
                    savedId = paymentOptionId
                    // Set only on the EDIT path, and only after the update returned no errors.
                    Facts.PAYMENT_OPTION_UPDATING = true
                } else {
                    val response = BillingRepository.createPaymentOption(
                        windcaveTransactionId = windcaveTransactionId,
                        advamResponse = advamResponse,
                        countryCode = countryCode
                    )
                    if (response.hasErrors()) {
                        binding.addPaymentMethodLayout.stopLoading(loadingOverlay)
                        handleErrors(response.errors)
                        return@launch
                    }
                    savedId = response.data?.createPaymentOptionV2
                }

                // The lists that follow read the saved user, so it is refreshed before returning.
                val user = AppRepository.getCurrentUser().data?.getCurrentUser?.fragments?.currentUser
                // If the refresh returns no user, the cached copies stay as they were and the
                // result is still RESULT_OK.
                if (user != null) {
                    CacheRepository.APP.CURRENT_USER = user
                    SharedPrefsService.saveCurrentUser(user)
                }
                binding.addPaymentMethodLayout.stopLoading(loadingOverlay)

                // The caller gets the created or edited id; a create that returned no id is
                // reported as 0.
                setResult(RESULT_OK, Intent().putExtra("paymentOptionId", savedId ?: 0))
                finish()
            } catch (ex: Exception) {
                Log.d(tag, "Failed to save the card", ex)
                binding.addPaymentMethodLayout.stopLoading(loadingOverlay)
                // Any exception in the save path, including from the gateway call or the user
                // refresh, shows the tokenize-failure message.
                handleErrorCode("PAYMENT_OPTION_ERROR")
            }
        }
    }

    private fun handleErrors(errors: List<Error>?) {
        errors?.forEach { Log.d(tag, it.message) }
        // Only the first error's extensions code decides the dialog, and the other messages are
        // only logged; for example, code MAX_PAYMENT_OPTION_LIMIT_REACHED gives the max-card
        // dialog.
        val extensions = errors?.firstOrNull()?.customAttributes?.get("extensions") as? Map<*, *>
        handleErrorCode(extensions?.get("code")?.toString().orEmpty())
    }

    private fun handleErrorCode(errorCode: String) {
        var alertMessage = "Something went wrong, please try again."
        var dialogTitle = "Error"
        var closeActivity = false

        // Codes are matched as case-insensitive substrings in this order, so a code containing
        // both names gets the tokenize message; any other code keeps the defaults.
        when {
            errorCode.contains("PAYMENT_OPTION_ERROR", ignoreCase = true) -> {
                alertMessage = "An error occurred while attempting to tokenize a new payment option."
                dialogTitle = ""
            }

            errorCode.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", ignoreCase = true) -> {
                alertMessage = getString(R.string.max_card_message)
                dialogTitle = getString(R.string.max_card_title)
                // Reaching the card limit also closes the form once the dialog is acknowledged.
                closeActivity = true
            }
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(dialogTitle)
            .setMessage(alertMessage)
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                if (closeActivity) {
                    finish()
                }
            }
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops coroutines still waiting on the network, so they never reach the views
        // or dialogs of the destroyed screen.
        scope.cancel()
    }
}
