/*
 * Shows the signed-in user's promotions as a list of rows and lets them add a new promotion code.
 * The add button's code is sent by savePromotion. Success, or closing the error dialog, leads to
 * completePromotion, which hides the keyboard and calls reloadPromotions. reloadPromotions also
 * runs on every onResume; it stores the fetched list in the promotions field, then loadPromotions
 * rebuilds every row from that field. All network work runs on a MainScope that is cancelled in
 * onDestroy.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityPromotionsBinding
import com.dalmedex.core.databinding.LayoutPromotionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.queries.GetPromotionsQuery
import com.dalmedex.core.graphql.type.PromotionStatus
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.extensions.hideKeyboard
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Locale

class PromotionsActivity : AppCompatActivity() {

    /**
     * Bound to this activity's lifetime: onDestroy cancels it, so a pending save or reload does
     * not go on to update views after the screen is gone.
     */
    private val scope: CoroutineScope = MainScope()
    private lateinit var binding: ActivityPromotionsBinding
    private var currentUser: CurrentUser? = null
    private val tag = "PromotionActivity"
    /**
     * Last list fetched by reloadPromotions; loadPromotions only reads this field, so it must be
     * set before a redraw.
     */
    private var promotions: List<GetPromotionsQuery.GetPromotion?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPromotionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        currentUser = SharedPrefsService.currentUser

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        val titleTextView: TextView = findViewById(R.id.toolbarTitle)
        titleTextView.text = getString(R.string.promotions)

        toolbar.setNavigationOnClickListener { finish() }

        val enterPromotionCode = findViewById<EditText>(R.id.enterPromotionCode)
        // Appends to the existing filters rather than replacing them, so any length or other
        // filters from the layout stay in force while typed letters become capitals.
        enterPromotionCode.filters = enterPromotionCode.filters + InputFilter.AllCaps()

        binding.addPromotion.setOnClickListener {
            // The text is upper-cased again and then trimmed, so " abc10 " is sent as "ABC10".
            val code: String = enterPromotionCode.text.toString().uppercase()
            savePromotion(code.trim())
        }

        val policy: TextView = binding.termsAndConditionsDisclaimerText
        policy.makeLinks(
            Pair("Terms & Conditions", View.OnClickListener {
                // An empty stored value falls back to the bundled link resource.
                val tncUrl = SharedPrefsService.loadString("PROMOTIONS_TNC_URL")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(
                    if (tncUrl.isEmpty()) getString(R.string.terms_and_conditions_link) else tncUrl
                )
                startActivity(intent)
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Only the first server error is turned into a dialog, while every error message is logged. A
     * thrown exception is only logged, and no dialog is shown.
     */
    private fun savePromotion(promotionCode: String) {
        scope.launch {
            try {
                val response = PromotionRepository.savePromotion(promotionCode)
                if (!response.hasErrors()) {
                    completePromotion()
                } else {
                    response.errors?.get(0)?.message?.let {
                        handleErrorCode(it, "Error saving promotion code")
                    }
                    response.errors?.forEach { Log.d(tag, it.message) }
                }
            } catch(e: Exception) {
                Log.d(tag, "Failed to save promotion $promotionCode", e)
            }

        }
    }

    private fun completePromotion() {
        hideKeyboard()
        reloadPromotions()
    }

    /**
     * Matches substrings of the server message, ignoring case, and maps them to user-facing text;
     * any other message gets the generic text. Pressing OK still runs completePromotion, so the
     * keyboard closes and the list refreshes after a failure too.
     */
    private fun handleErrorCode(error: String, errorTitle: String) {
        val errorMessage: String
        when {
            error.contains("Promotion code does not exist", true) -> {
                errorMessage = "Please supply a valid promotion code"
            }
            error.contains("Promotion code exists for user", true) -> {
                errorMessage = "Promotion code has already been added to your account"
            }
            else -> {
                errorMessage = "Something went wrong while attempting to save the promotion code"
            }
        }

        MaterialAlertDialogBuilder(this)
            .setTitle(errorTitle)
            .setMessage(errorMessage)
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                completePromotion()
            }.show()
    }

    private fun loadPromotions() {
        // Clears earlier rows so repeated reloads from onResume and after saving don't
        // duplicate them. A null or empty list then only shows the empty message.
        binding.promotionsList.removeAllViews()
        if(!promotions.isNullOrEmpty()) {
            binding.promotionMessage.visibility = View.GONE
            for(promotion in promotions!!) {
                val promotionBinding = LayoutPromotionBinding.inflate(layoutInflater, binding.promotionsList, false)
                var expiryMessage: String
                var uses: String
                var discount: String
                var discountOff: String

                // Default text, with no decimals, used by the types that don't set their own; for
                // example 7.0 days shows as "7" beside "day(s) free".
                discount = String.format("%.0f", promotion?.promotionValue)

                // Both sides are in seconds. With a start of 1700000000 and a current time of
                // 1699990000, isFuture is true.
                val now = System.currentTimeMillis().div(1000).toInt()
                val isFuture = (promotion?.startTimestamp != null
                        && now < promotion.startTimestamp.toInt())
                val startDateString = if(promotion?.startTimestamp != null)
                    " from ${promotion.startDateFormatted}"
                else
                    ""
                val endDateString = if(promotion?.endTimestamp != null)
                    " to ${promotion.endDateFormatted}"
                else
                    ""

                // A promotion that has not started shows its whole window, for example "Valid from
                // X to Y", where either part is dropped when its timestamp is null. A started
                // promotion shows only its end date, or "No expiration".
                if (isFuture) {
                    expiryMessage = "Valid$startDateString$endDateString"
                } else {
                    expiryMessage = if (promotion?.endTimestamp == null) {
                        "No expiration"
                    } else {
                        "Expires on ${promotion.endDateFormatted}"
                    }
                }

                // Remaining uses are the limit minus uses so far: a limit of 5 with 2 uses gives
                // "3 use(s) remaining".
                uses = if (promotion?.userLimit == null) {
                    "No Limit"
                } else {
                    "${promotion.userLimit.toInt() - promotion.useCount} use(s) remaining"
                }

                discountOff = "off"
                promotion?.let { t ->
                    when(t.promotionType) {
                        // FIXED shows two decimals with a dollar sign: 5.0 becomes "$5.00".
                        // PERCENTAGE gives "15.00%" for 15.0 and hides the "up to" label.
                        PromotionType.FIXED -> {
                            val result = String.format("%.2f", t.promotionValue)
                            discount = "$$result"
                        }
                        PromotionType.PERCENTAGE -> {
                            val result = String.format("%.2f", t.promotionValue)
                            discount = "$result%"
                            promotionBinding.upTo.visibility = View.GONE
                        }
                        PromotionType.DURATIONDAYS -> {
                            discountOff = "day(s) free"
                        }
                        PromotionType.DURATIONHOURS -> {
                            discountOff = "hour(s) free"
                        }
                        // RATE replaces the number entirely and hides "up to", so the row reads
                        // "Discounted Rate".
                        PromotionType.RATE -> {
                            promotionBinding.upTo.visibility = View.GONE
                            discount = "Discounted"
                            discountOff = "Rate"
                        }
                        else -> {}
                    }
                }

                // mutate() gives this row its own drawable state, so setting the stroke colour
                // here does not recolour the same drawable in other rows.
                val shape = ResourcesCompat.getDrawable(resources, R.drawable.ic_status_border, theme)?.mutate() as GradientDrawable
                // A not-yet-started promotion is labelled with the in-future text and info colour,
                // whatever status the server reports.
                if(isFuture) {
                    shape.setStroke(2, getColor(R.color.colorInfo))
                    promotionBinding.status.setTextColor(getColor(R.color.colorInfo))
                    promotionBinding.status.text = resources.getString(R.string.in_future)
                } else {
                    when (promotion?.status) {
                        PromotionStatus.ACTIVE -> {
                            shape.setStroke(2, getColor(R.color.colorSuccess))
                            promotionBinding.status.setTextColor(getColor(R.color.colorSuccess))
                        }
                        PromotionStatus.DISABLED -> {
                            shape.setStroke(2, getColor(R.color.colorDanger))
                            promotionBinding.status.setTextColor(getColor(R.color.colorDanger))
                        }
                        PromotionStatus.EXPIRED -> {
                            shape.setStroke(2, getColor(R.color.colorDanger))
                            promotionBinding.status.setTextColor(getColor(R.color.colorDanger))
                        }
                        else -> {}
                    }
                    // Turns the enum name into sentence case, for example ACTIVE becomes "Active".
                    promotionBinding.status.text =
                        promotion?.status.toString()[0] + promotion?.status.toString()
                            .substring(1).lowercase(Locale.ROOT)
                }
                promotionBinding.status.background = shape

                promotionBinding.promotionCode.text = promotion?.promotionCode
                promotionBinding.expiryInformation.text = expiryMessage
                promotionBinding.discount.text = discount
                promotionBinding.discountOff.text = discountOff
                promotionBinding.useInformation.text = uses

                binding.promotionsList.addView(promotionBinding.root)
            }
        } else {
            binding.promotionMessage.visibility = View.VISIBLE
        }
    }

    /**
     * Each call launches its own coroutine. If the fetch throws, the promotions field and the rows
     * already on screen stay as they were.
     */
    private fun reloadPromotions() {
        scope.launch {
            try {
                val response = PromotionRepository.getPromotions()
                // A response without data sets the field to null, so loadPromotions shows the
                // empty message.
                promotions = response.data?.getPromotions
                Log.d(tag, "Loading Promotions")
                loadPromotions()
            } catch(e: Exception) {
                Log.d(tag, "Failed to load promotions", e)
            }
        }
    }

    /**
     * Runs after onCreate on first start and again on every return to the screen, so the list
     * reflects codes added elsewhere.
     */
    override fun onResume() {
        super.onResume()
        reloadPromotions()
    }
}
