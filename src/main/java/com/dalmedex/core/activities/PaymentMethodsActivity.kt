/*
 * Lists the signed-in user's saved payment options and outstanding balances, and lets the user
 * either edit an option or pick one to hand back to the caller. Each onResume fetches the user
 * through AppRepository, saves it to SharedPrefsService, then calls loadPaymentOptions, which
 * rebuilds both lists from that stored user inside a coroutine on MainScope and cancels any
 * earlier load. Adding a method goes through handleOpeningAddPaymentMethod, which either starts a
 * Windcave hosted session or launches an add screen whose result feeds selectCardForUse. Mode from
 * the intent extras decides whether tapping a row selects or edits, while flowType and countryCode
 * decide which cards are styled as invalid.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityPaymentMethodsBinding
import com.dalmedex.core.databinding.LayoutOutstandingBalanceBinding
import com.dalmedex.core.databinding.LayoutPaymentOptionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.AppRepository
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaymentMethodsActivity : AppCompatActivity() {
    private val tag = "PaymentMethodsActivity"
    private lateinit var binding: ActivityPaymentMethodsBinding
    private lateinit var loadingOverlay: View
    private val scope = MainScope()
    private var currentUser: CurrentUser? = null
    /**
     * Compared against each option's paymentOptionID, and the matching row gets a stroke width of
     * 2; Bundle.getInt yields 0 rather than null when extras exist without the key.
     */
    private var selectedCardId: Int? = null
    /**
     * Guard that lets the add screen open automatically only once; only the action button's
     * listener sets it back to false.
     */
    private var openedFromCreateScreen: Boolean = false
    private var mode: Constants.Mode = Constants.Mode.CREATE
    /**
     * Set to "UnpaidBalance" during a load when unpaid summaries exist, which makes
     * editPaymentMethod pass PayOutstanding to the edit screen.
     */
    private var actionIntent: String? = null
    private var countryCode: String? = null
    private var flowType: String? = null
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentMethodsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbarLayout = binding.toolbarLayout
        toolbarLayout.toolbarTitle.text = getString(R.string.payment_methods)
        toolbarLayout.toolbar.setNavigationOnClickListener { finish() }

        // Inflated without attaching to the root; the same view is passed to startLoading and
        // stopLoading around every load.
        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root as ViewGroup, false)

        // When extras are present they replace the CREATE default, and countryCode and flowType
        // stay null if their keys are absent.
        intent?.extras?.let {
            mode = it.get("Mode") as Constants.Mode
            selectedCardId = it.getInt("SelectedCardID")
            countryCode = it.getString("CountryCode")
            flowType = it.getString("FlowType")
        }

        // The manage title is shown only when picking a card for the caller.
        if (mode == Constants.Mode.SELECT) {
            binding.managePaymentMethodsTitle.visibility = View.VISIBLE
        }
    }

    private fun handleOpeningAddPaymentMethod() {
        val bundle = Bundle()

        // Only open the add screen once until the action button resets the flag
        if (openedFromCreateScreen) return
        openedFromCreateScreen = true

        // With this feature on, the hosted session replaces both add screens, so Mode and
        // CountryCode are not sent anywhere.
        val isWindCaveEnabled =
            CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)

        if (isWindCaveEnabled) {
            // Use a Windcave hosted session
            val uErrorList = BillingService.createWindcaveSession(this)
            // Each returned error's "extensions" map supplies a code, and each code opens its own
            // dialog through handleErrorCode.
            if (uErrorList != null) {
                for (e in uErrorList) {
                    val map = e.customAttributes["extensions"] as LinkedHashMap<*, *>
                    handleErrorCode(map["code"].toString())
                }
            }
        } else {
            bundle.putSerializable("Mode", mode)

            val isVoyagerIntegrationEnabled =
                CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)

            // The Voyager country screen is used only when that feature is on and the mode is
            // CREATE; otherwise the add screen also gets CountryCode, written into the shared
            // bundle before putExtras below.
            val intent =
                if (isVoyagerIntegrationEnabled && mode == Constants.Mode.CREATE) {
                    Intent(this, VoyagerPaymentCountryActivity::class.java)
                } else {
                    Intent(this, AddPaymentMethodActivity::class.java).also {
                        bundle.putString("CountryCode", countryCode)
                    }
                }

            intent.putExtras(bundle)
            // The outcome arrives in addStateRequest, which selects the new card when a non-zero
            // id comes back.
            addStateRequest.launch(intent)
        }
    }

    private fun loadPaymentOptions() {
        currentUser = SharedPrefsService.currentUser
        // A pending load is dropped so only the latest one appends rows.
        loadJob?.cancel()
        // Old rows are removed first because this runs on every resume, and appending again would
        // duplicate cards and balances.
        binding.paymentOptions.removeAllViews()
        binding.outstandingPaymentsList.removeAllViews()
        // Reset so an unpaid state from an earlier load does not carry over into
        // editPaymentMethod.
        actionIntent = ""
        binding.noticeText.visibility = View.GONE
        binding.actionButton.setOnClickListener {
            openedFromCreateScreen = false
            handleOpeningAddPaymentMethod()
        }

        // Only a non-null, empty list opens the add screen here. If the user or the list is null,
        // the comparison is false and the coroutine runs, but both isNotEmpty checks below fail,
        // so only the overlay appears and disappears.
        if (currentUser?.paymentOptions?.isEmpty() == true) {
            handleOpeningAddPaymentMethod()
            binding.noPaymentOptionsMessage.visibility = View.VISIBLE
            return
        }

        loadJob = scope.launch {
            try {
                // The session status response is only checked for errors to log; every row is
                // built from currentUser, which was read before the launch.
                startLoading(binding.paymentMethodsLayout as ViewGroup, loadingOverlay)
                delay(300)
                val response = SessionRepository.getSessionStatus()

                response.errors?.let { errors ->
                    errors.forEach { Log.d(tag, it.message) }
                }

                if (currentUser?.unpaidPaymentSummaryV2?.isNotEmpty() == true) {
                    actionIntent = "UnpaidBalance"
                    binding.noticeText.visibility = View.VISIBLE

                    currentUser?.unpaidPaymentSummaryV2!!.forEach { summary ->
                        val outstandingBalanceBinding = LayoutOutstandingBalanceBinding.inflate(
                            layoutInflater,
                            binding.outstandingPaymentsList as ViewGroup,
                            false
                        )

                        val totalPayments = summary?.totalPayments
                        val totalUnpaid = summary?.totalUnpaid

                        // A balance row is added only for a positive count. For totalPayments 3,
                        // the plural resource is chosen for quantity 3, and in_payment is
                        // formatted with 3 and that word. A null or 0 count adds nothing, although
                        // noticeText is already visible.
                        if (totalPayments != null && totalPayments > 0) {
                            outstandingBalanceBinding.balanceLayout.visibility = View.VISIBLE
                            outstandingBalanceBinding.unpaidAmount.text = Money.format(
                                totalUnpaid,
                                summary!!.countryCode,
                                true,
                                currencyCode = summary.currency
                            )
                            val pluralString = resources.getQuantityString(
                                R.plurals.payment,
                                totalPayments
                            )
                            outstandingBalanceBinding.inPayment.text = getString(
                                R.string.in_payment,
                                totalPayments,
                                pluralString
                            )
                            binding.outstandingPaymentsList.addView(outstandingBalanceBinding.root)
                        }
                    }
                }

                if (currentUser?.paymentOptions?.isNotEmpty() == true) {
                    binding.noPaymentOptionsMessage.visibility = View.GONE

                    for (option in currentUser?.paymentOptions ?: emptyList()) {
                        val optionBinding = LayoutPaymentOptionBinding.inflate(
                            layoutInflater,
                            binding.paymentOptions as ViewGroup,
                            false
                        )

                        // Both sides are nullable Ints, so a null selectedCardId also matches an
                        // option whose id is null.
                        if (selectedCardId == option?.paymentOptionID) {
                            optionBinding.card.strokeWidth = 2
                        }

                        optionBinding.creditCardNumber.text =
                            Card.format(option?.cardNumberPreview)

                        // Card types missing from the map fall back to the Visa icon.
                        val iconResId = Constants.Cards.CreditCardTypeMap[option?.creditCardType]
                        optionBinding.creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                this@PaymentMethodsActivity,
                                iconResId ?: R.drawable.ic_streamline_icon_credit_card_visa_small
                            ),
                            null,
                            null,
                            null
                        )

                        // A null option keeps the default label visible.
                        if (option != null && !option.isDefault) {
                            optionBinding.defaultText.visibility = View.GONE
                        }

                        // Reuses the default label to show a status and fades the row to 0.7
                        // alpha; the row's click listener is still attached afterwards.
                        fun applyInvalidStyle(label: String) {
                            optionBinding.root.alpha = 0.7f
                            optionBinding.defaultText.apply {
                                visibility = View.VISIBLE
                                text = label
                                isEnabled = false
                                isClickable = false
                                setTextColor(getColor(R.color.colorDanger))
                            }
                        }

                        // Checks run when there is no flow type or when the flow is Voyager.
                        val canValidate =
                            flowType == null || flowType == Constants.FLOW_TYPES.VOYAGER
                        val features = CacheRepository.APP.PROFILE

                        // A card marked untokenized for both NZ and AU is labelled invalid. The
                        // first `== false` comparison also proves option is non-null, which lets
                        // the next line read it without a safe call.
                        if (canValidate && features.hasFeature(AppFeature.VOYAGER_INTEGRATION)
                            && option?.isAdvamNZTokenized == false
                            && option.isAdvamAUTokenized == false
                        ) {
                            applyInvalidStyle(getString(R.string.invalid))
                        }

                        // Cross-country labels run after the invalid check and overwrite its text.
                        // For example, with countryCode "AU", isAdvamAUTokenized false and
                        // isAdvamNZTokenized true, the label reads card_registration formatted
                        // with "NZ".
                        if (flowType == Constants.FLOW_TYPES.VOYAGER
                            && features.hasFeature(AppFeature.VOYAGER_INTEGRATION)
                        ) {
                            if (countryCode == "AU"
                                && option?.isAdvamAUTokenized == false
                                && option.isAdvamNZTokenized == true
                            ) {
                                applyInvalidStyle(getString(R.string.card_registration).format("NZ"))
                            }

                            if (countryCode == "NZ"
                                && option?.isAdvamNZTokenized == false
                                && option.isAdvamAUTokenized == true
                            ) {
                                applyInvalidStyle(getString(R.string.card_registration).format("AU"))
                            }
                        }

                        // A null option or id becomes 0 here.
                        optionBinding.root.setOnClickListener {
                            if (mode == Constants.Mode.SELECT) {
                                selectCardForUse(option?.paymentOptionID ?: 0)
                            } else {
                                editPaymentMethod(option?.paymentOptionID ?: 0)
                            }
                        }

                        binding.paymentOptions.addView(optionBinding.root)
                    }
                }
            } catch (ex: Exception) {
                Log.d(tag, "Failed to load payment options", ex)
            } finally {
                stopLoading(binding.paymentMethodsLayout as ViewGroup, loadingOverlay)
            }
        }
    }

    private fun editPaymentMethod(paymentOptionId: Int) {
        val intent = Intent(this, PaymentMethodActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("PaymentOptionID", paymentOptionId)

        // actionIntent holds the value from the most recent load, so this flag reflects the unpaid
        // state when the list was last built.
        if (actionIntent == "UnpaidBalance") {
            bundle.putBoolean("PayOutstanding", true)
        }

        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun selectCardForUse(paymentOptionId: Int) {
        // Reads the stored user again rather than the field. If no option has this id, for example
        // 0, the selected option is saved as null.
        val currentUser = SharedPrefsService.currentUser

        val selectedOption =
            currentUser?.paymentOptions?.firstOrNull { it?.paymentOptionID == paymentOptionId }

        SharedPrefsService.selectedPaymentOption = selectedOption

        val intent = Intent()
        intent.putExtra("paymentOptionId", paymentOptionId)
        // The id goes back to the caller under "paymentOptionId", the same key that
        // addStateRequest reads from the add screens.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun refreshCurrentUser() {
        scope.launch {
            try {
                val response = AppRepository.getCurrentUser()

                response.errors?.let { errors ->
                    errors.forEach { Log.d(tag, it.message) }
                }

                // A missing user makes these !! throw, and the catch logs it and skips
                // loadPaymentOptions, so the previous rows stay on screen.
                val currentUser = response.data!!.getCurrentUser?.fragments?.currentUser!!
                SharedPrefsService.saveCurrentUser(currentUser)
                loadPaymentOptions()
            } catch (ex: Exception) {
                Log.d(tag, "Failed to fetch current user", ex)
            }
        }
    }

    private fun handleErrorCode(errorCode: String) {
        var alertMessage = ""
        var dialogTitle = "Error"
        var closeActivity = false

        // Codes are matched by case-insensitive substring, with the first matching branch winning;
        // any other code gets a generic message under the "Error" title.
        when {
            errorCode.contains("PAYMENT_OPTION_ERROR", ignoreCase = true) -> {
                alertMessage =
                    "An error occurred while attempting to tokenize a new payment option."
                dialogTitle = ""
            }

            errorCode.contains("MAX_PAYMENT_OPTION_LIMIT_REACHED", ignoreCase = true) -> {
                alertMessage = getString(R.string.max_card_message)
                dialogTitle = getString(R.string.max_card_title)
                // Only the limit case closes this screen, and it does so when OK is tapped.
                closeActivity = true
            }

            else -> {
                alertMessage = "Something went wrong, please try again."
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

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * registration before the activity starts. A result other than RESULT_OK, or an id of 0 or
     * missing, is ignored.
     */
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val paymentOptionId = result.data?.extras?.getInt("paymentOptionId") ?: 0
                if (paymentOptionId != 0) {
                    selectCardForUse(paymentOptionId)
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending loads and refreshes so they do not touch views after destruction.
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the add and edit screens, so the list
        // always reflects the freshly fetched user.
        refreshCurrentUser()
    }
}
