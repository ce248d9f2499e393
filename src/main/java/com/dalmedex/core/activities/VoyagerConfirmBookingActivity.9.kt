package com.dalmedex.core.activities

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.apollographql.apollo.api.Input
import com.dalmedex.core.R
import com.dalmedex.core.adapters.GiftCardAdapter
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.databinding.LayoutGiftCardAppliedVoyagerBinding
import com.dalmedex.core.graphql.fragment.LeasePreviewSummaryInfo
import com.dalmedex.core.graphql.queries.GetGiftCardsForUserQuery.GetGiftCardsForUser
import com.dalmedex.core.graphql.type.GiftCardDiscountInput
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.PromotionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VoyagerConfirmBookingActivity : AppCompatActivity() {
    /**
     * Gift Card Implementation - Gift Card methods
     */

    private var giftCardItems: MutableList<GetGiftCardsForUser> = mutableListOf()
    internal var appliedGiftCards: MutableList<GiftCardRequests> = mutableListOf()
    private var currentSelectedGiftCard: GetGiftCardsForUser? = null

    private var country: String? = null

    private lateinit var binding: ActivityConfirmBookingVoyagerBinding

    /**
     * MainScope runs on the main dispatcher, so launched blocks can update views directly.
     */
    private val scope: CoroutineScope = MainScope()

    internal val tag: String = javaClass.simpleName

    private fun applyGiftCardAmount() {
        val giftCardAmount = binding.giftCardAmountTextBox.text.toString()
        val giftCardId = currentSelectedGiftCard?.giftCardID
        //Report an error if the amount or the selected gift card is empty
        if (giftCardAmount == "" || (giftCardId == null || giftCardId == "")) {
            handleErrorCode("EmptyGiftCard", "Empty gift card or amount", false)
            return
        }
        //Check if there is already a giftcard with the same ID in the processing queue, if so override it with the user-input amount
        var foundDuplicate = appliedGiftCards.find { giftCard -> giftCard.giftCardId == Input.optional(giftCardId) }
        foundDuplicate?.let {
            appliedGiftCards.remove(it)
        }
        var giftCardReceived = GiftCardRequests(
            giftCardId = Input.optional(giftCardId),
            amount = Input.optional(giftCardAmount.trim().toDouble())
        )
        // The selection and amount are cleared, so the next apply needs a fresh choice.
        binding.giftCardsSpinner.setText(getString(R.string.select_gift_card), false)
        binding.giftCardAmountTextBox.setText(null)
        currentSelectedGiftCard = null

        appliedGiftCards.add(giftCardReceived)
        // The summary is reloaded only after the list has been updated.
        loadVoyagerBookingSummary()
    }

    private fun displayInvalidGiftCard() {
        binding.giftCardSuccessFailureBanner.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDanger))
        binding.giftCardSuccessFailureBanner.visibility = View.VISIBLE
    }

    private fun handleKeyEvent(view: View, keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Hide the keyboard
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            // Returning true consumes Enter, so no other handler receives it.
            return true
        }
        return false
    }

    private fun getGiftCardsForUser() {
        scope.launch {
            try {
                val response = try {
                    PromotionRepository.getGiftCardsForUser()
                } catch (e: Exception) {
                    // If the repository call fails, the coroutine ends quietly and the gift card
                    // list is never built.
                    return@launch
                }
                // Errors are only logged, and any data returned with them is still used.
                if (response.hasErrors()) {
                    val errors = response.errors
                    errors?.forEach {
                        Log.d(tag, it.message)
                    }
                }
                val checkingData = response.data
                val checkingGiftCardResults = checkingData?.getGiftCardsForUser

                // The wrapper is only made visible when at least one gift card is returned.
                if (checkingGiftCardResults?.isNotEmpty() == true) {
                    binding.giftCardsWrapper.visibility = View.VISIBLE
                    //Build the options
                    giftCardItems = checkingGiftCardResults.filterIsInstance<GetGiftCardsForUser>().toMutableList()

                    val instantAutoCompleteTextView = binding.giftCardsSpinner
                    instantAutoCompleteTextView.setAdapter(
                        GiftCardAdapter(
                            this@VoyagerConfirmBookingActivity,
                            R.layout.layout_dropdown_menu_item,
                            giftCardItems,
                            appliedGiftCards,
                            country
                        )
                    )
                    binding.giftCardsSpinner.setOnItemClickListener { parent, view, position, id ->
                        val giftCardInfo = giftCardItems[position]
                        val dropdownString =
                            giftCardInfo.name + " - " + Money.format(giftCardInfo.remainingValue, country)
                        binding.giftCardsSpinner.setText(dropdownString, false)
                        currentSelectedGiftCard = giftCardItems[position]
                    }
                }

            } catch (e: Exception) {}
        }
    }

    private fun removeGiftCardById(giftCardId: String) {
        val giftCardReservationList = arrayListOf<String>()
        // removeGiftCardWork takes a list of IDs, so the single ID is wrapped in one.
        giftCardReservationList.add(giftCardId)
        scope.launch {
            removeGiftCardWork(giftCardReservationList, this@VoyagerConfirmBookingActivity, giftCardId)
        }
    }

    private fun displayAppliedGiftCards(appliedGiftCards: List<LeasePreviewSummaryInfo.GiftCardReservation?>) {
        // Old rows are cleared first so that rendering again does not duplicate them.
        binding.giftCardsAppliedWrapper.removeAllViews()

        for (giftCard in appliedGiftCards) {
            if (giftCard == null) continue
            // A reservation whose card is not in the loaded giftCardItems gets no row.
            val relatedFoundGiftCard = giftCardItems.find { timeLoaded -> timeLoaded.giftCardID == giftCard.giftCardID}
            val giftCardReceivedBinding = LayoutGiftCardAppliedVoyagerBinding.inflate(layoutInflater)
            relatedFoundGiftCard?.let { relatedFoundGiftCard ->
                val remainingGiftCardBalance = if (
                    relatedFoundGiftCard.remainingValue - giftCard.amount < 0.00
                ) {
                    0
                } else {
                    Money.format(relatedFoundGiftCard.remainingValue - giftCard.amount, country)
                }
                val amountActuallyUsed = Money.format(giftCard.amount, country)
                val giftCardApplied = getString(R.string.gift_card_name_applied, relatedFoundGiftCard.name)
                val giftCardUsedAndRemaining = getString(R.string.gift_card_used_and_remaining, amountActuallyUsed, remainingGiftCardBalance)
                giftCardReceivedBinding.giftCardAppliedName.text = giftCardApplied
                giftCardReceivedBinding.giftCardAppliedRemaining.text = giftCardUsedAndRemaining
                giftCardReceivedBinding.giftCardRemove.setOnClickListener {
                    // The button is disabled before the request starts, so repeated taps cannot
                    // queue more removals for the same card.
                    giftCardReceivedBinding.giftCardRemove.isEnabled = false
                    removeGiftCardById(giftCard.giftCardID.toString())
                }
                binding.giftCardsAppliedWrapper.addView(giftCardReceivedBinding.root)
            }
        }

        // The wrapper is shown even when no row was added.
        binding.giftCardsAppliedWrapper.visibility = View.VISIBLE
    }

    private fun displayGiftCardDiscounts(giftCardDiscounts: List<LeasePreviewSummaryInfo.GiftCardDiscount?>) {
        val processingArray = arrayListOf<GiftCardDiscountInput>()
        for (discount in giftCardDiscounts) {
            if (discount == null) continue
            val relatedFoundGiftCard = giftCardItems.find { timeLoaded -> timeLoaded.giftCardID == discount.giftCardID}
            relatedFoundGiftCard?.let { relatedFoundGiftCard ->
                //Show the user that the gift card has been applied
                binding.feeContainer.addView(createFeeBreakdownItem(relatedFoundGiftCard.name, discount.amount))
            }
            //Collect the gift card's applied discount
            processingArray.add(
                GiftCardDiscountInput(
                    discount.giftCardID.toString(), discount.giftCardReservationID.toString(), discount.amount
                )
            )
        }

        //Update the cache repository with the collected gift card discounts
        CacheRepository.BOOKINGS.setGiftCardDiscounts(processingArray)
    }

    /**
     * End Gift Card methods
     */
}
