package com.dalmedex.core.activities

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.GiftCardRequests
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.models.models.SelectItemEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.analytics.GAService
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Voyager confirm-booking activity. Loads the booking summary from the lease service and
// fills the screen with its dates, fees, payment card, category badge, promotions and
// gift cards.
class VoyagerConfirmBookingActivity : AppCompatActivity() {

  private val scope = MainScope()
  private lateinit var loadingOverlay: View
  private val tag = this::class.java.simpleName
  private lateinit var binding: ActivityConfirmBookingVoyagerBinding
  private var siteId: Int = 0
  private var leaseParkId: Int = 0
  private var leaseRateId: Int = 0
  private var voucherId: String? = null
  private var promotionalCode: String? = null
  private var startDateTime: String? = null
  private var endDateTime: String? = null
  private var plate: String? = null
  private var defaultPaymentOption: CurrentUser.DefaultPaymentOption? = null
  private var selectedPaymentOption: CurrentUser.PaymentOption? = null
  private var country: String? = null
  private var currentUser: CurrentUser? = null
  private var rateIsFree: Boolean = false
  private var categories: Array<String>? = null
  private var bookingHeaderId: String? = null
  private var bookingHeaderReference: String? = null
  private var bookingDetailId: String? = null
  private var bookingDetailReference: String? = null
  private var site: SiteInfo? = null
  private var mode: Constants.Mode? = null
  private var appliedGiftCards: List<GiftCardRequests>? = null
  private var bookingTotal: String? = null
  private var advamWebbankToken: String? = null
  private var isAmended = false
  private var categoryGroup: String? = null

  // date and time formats
  private val fullDateFormatter = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy")
  private val fromTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
  private val toTimeFormatter = DateTimeFormatter.ofPattern("h:mma")
  private val midDateFormatter = DateTimeFormatter.ofPattern("EEE, d MMM yyyy")

  fun loadVoyagerBookingSummary() {
    defaultPaymentOption = currentUser?.defaultPaymentOption
    // A payment option the user selected wins over the account default. The default is copied into
    // a PaymentOption marked isDefault, and with neither option set handleCardDisplay receives
    // null.
    if (selectedPaymentOption != null) handleCardDisplay(selectedPaymentOption)
    else
      handleCardDisplay(
        defaultPaymentOption?.let {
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
      )
    binding.confirm.text =
      getString(if (mode == Constants.Mode.CREATE) R.string.book_now else R.string.change_booking_now)
    // The preview is priced against the same card chosen above: the selected option first, then
    // the default.
    val paymentOptionId =
      selectedPaymentOption?.paymentOptionID ?: currentUser?.defaultPaymentOption?.paymentOptionID

    scope.launch {
      try {
        startLoading(binding.confirmBookingLayout, loadingOverlay)

        val request =
          LeaseRepository.createLease(
            branchId = siteId,
            leaseParkId = leaseParkId,
            leaseRateId = leaseRateId,
            plateNumber = plate,
            entryDate = startDateTime,
            exitDate = endDateTime,
            isPreview = true,
            categories = categories?.toList(),
            bookingHeaderId = bookingHeaderId,
            bookingDetailId = bookingDetailId,
            voucherCode = promotionalCode,
            giftCards = appliedGiftCards,
            bookingHeaderReference = bookingHeaderReference,
            bookingDetailReference = bookingDetailReference,
            paymentOptionId = paymentOptionId,
            groupName = categoryGroup
          )
        if (request.hasErrors()) {
          // Only the first error's message is passed on. The code comes from the error extensions
          // and falls back to the generic retry text.
          val error = request.errors!!.first()
          val originalCodeRaw = ErrorHandler.getErrorExtensions(request.errors)
          val originalCode =
            originalCodeRaw?.get("code") ?: getString(R.string.something_went_wrong_try_again)
            handleErrorCode(originalCode.toString(), getString(R.string.error_requesting_booking), true, error.message)
        } else {
          val leasePreviewSummaryInfo = request.data?.createLease?.fragments?.leasePreviewSummaryInfo
          advamWebbankToken = leasePreviewSummaryInfo?.advamWebbankToken
          leasePreviewSummaryInfo?.let { photo ->
            val site = photo.sites?.first()
            val previewSummary = photo.securePreviewSummary
            val category = photo.securePreviewSummary?.rateCharges?.first()?.productCategory

            // an invalid preview ends the load here
            if (previewSummary?.isValid == false) return@launch

            // The references returned by the preview overwrite the stored ones, so the next
            // createLease call carries them.
            bookingHeaderReference = previewSummary?.bookingHeaderReference
            bookingDetailReference = previewSummary?.bookingDetailReference
            // Both dates must match yyyy-MM-dd'T'HH:mm:ss. A null or differently shaped value
            // throws, which the catch below turns into a log entry.
            val enterTime =
              LocalDateTime.parse(previewSummary?.entryDate, fromTimeFormatter)
            val exitTime =
              LocalDateTime.parse(previewSummary?.exitDate, fromTimeFormatter)
            binding.bookingDate.text = fullDateFormatter.format(enterTime)
            binding.startTimeDate.text = midDateFormatter.format(enterTime)
            binding.endTimeDate.text = midDateFormatter.format(exitTime)

            val (enterTimeDisplay, isBetween) =
              Util.formatBookingDisplayTime(
                enterTime,
                previewSummary?.entryStartTime,
                previewSummary?.entryEndTime
              )
            binding.enterAfter.text =
              getString(
                if (isBetween) R.string.enter_between_lower
                else R.string.enter_after
              )
            // Outside a time window the requested startDateTime is shown, not the preview's entry
            // time. Only its time part is kept, so 14:30:00 becomes "2:30PM".
            binding.startTime.text =
              if (isBetween) enterTimeDisplay
              else LocalTime.parse(startDateTime, fromTimeFormatter).format(toTimeFormatter)

            val (exitTimeDisplay, isExitBetween) =
              Util.formatBookingDisplayTime(
                exitTime,
                previewSummary?.exitStartTime,
                previewSummary?.exitEndTime
              )
            binding.exitAfter.text =
              getString(
                if (isExitBetween) R.string.exit_between_lower
                else R.string.booking_exit_before
              )
            // The exit time uses the display text in both cases; only its label changes.
            binding.endTime.text = exitTimeDisplay

            binding.siteName.text = site?.name
            binding.siteAddress.text = site?.address
            val leasePayment = photo.leasePayments?.first()

            // Fee rows are cleared first so that repeated loads don't stack duplicate rows.
            binding.feeContainer.removeAllViews()

            if (mode == Constants.Mode.CREATE) {
              binding.feeContainer.addView(
                createFeeBreakdownItem("Parking cost", previewSummary?.baseFee ?: 0.0)
              )
              binding.feeContainer.addView(
                createFeeBreakdownItem(
                  getString(R.string.booking_fee),
                  previewSummary?.processingFee ?: 0.0
                )
              )

              if ((previewSummary?.surcharge ?: 0.0) > 0.0) {
                binding.feeContainer.addView(
                  createFeeBreakdownItem(
                    getString(R.string.surcharge_fee),
                    previewSummary?.surcharge ?: 0.0
                  )
                )
              }
              // The check is an exact match on 0.0, and a missing total leaves the rate marked as
              // not free.
              rateIsFree = previewSummary?.totalAmount == 0.0
              binding.totalValue.text = Money.format(previewSummary?.totalAmount, country)

              val itemName = (site?.name ?: "") + " - ${categories?.joinToString(", ")}"
              val itemId = site?.name ?: ""
              val itemCategory = categories?.joinToString("|") ?: ""
              val price = previewSummary?.totalAmount ?: 0.0

              GAService.logSelectItemEvent(
                SelectItemEvent(itemName, itemId, itemCategory, price, 1),
                this@VoyagerConfirmBookingActivity
              )


              val payments = currentUser?.paymentOptions
              // The CVV field is needed only when there is a stored card and something to charge.
              val hasValidPayment = !payments.isNullOrEmpty() && price > 0.0

              if (hasValidPayment) {
                binding.cvvCard.root.visibility = View.VISIBLE
              } else {
                binding.cvvCard.root.visibility = View.GONE
              }

            } else {
              val amendment = previewSummary?.amendmentAmount ?: 0.0
              val originalFee = leasePayment?.fee ?: 0.0
              val fee = previewSummary?.processingFee ?: 0.0
              val totalFee = previewSummary?.originalAmount ?: 0.0
              // set amend mode
              if (amendment < 0.0) {
                isAmended = true
                binding.totalTitle.text = getString(R.string.total_gift_card_refund)
              } else {
                isAmended = false
                binding.totalTitle.text = getString(R.string.total)
              }

              binding.feeContainer.addView(
                createFeeBreakdownItem("Original cost", totalFee)
              )
              binding.feeContainer.addView(
                createFeeBreakdownItem("New cost", originalFee)
              )
              binding.feeContainer.addView(
                createFeeBreakdownItem("Change fee", fee)
              )

              if ((previewSummary?.surcharge ?: 0.0) > 0.0) {
                binding.feeContainer.addView(
                  createFeeBreakdownItem(
                    "Surcharge fee",
                    previewSummary?.surcharge ?: 0.0
                  )
                )
              }

              binding.totalValue.text = Money.format(abs(amendment), country)

              val payments = currentUser?.paymentOptions
              // The CVV field is shown only when the change costs extra. Refunds and no-cost
              // changes hide it.
              val hasValidPayment = !payments.isNullOrEmpty() && amendment > 0.0

              if (hasValidPayment) {
                binding.cvvCard.root.visibility = View.VISIBLE
              } else {
                binding.cvvCard.root.visibility = View.GONE
              }
            }
            // This keeps the formatted text, currency included, not the numeric amount.
            bookingTotal = binding.totalValue.text.toString()

            // The category goes into the shared cache before the badge lookups, which read it back
            // from there. The icon and background fall back to the daily and all-day drawables;
            // the badge text has no fallback.
            CacheRepository.BOOKINGS.productCategory = category
            binding.categoryBadge.text =
              Constants.MAPPERS.SECURE_CATEGORY_TO_DISPLAY[CacheRepository.BOOKINGS.productCategory]
            val icon =
              Constants.MAPPERS.SECURE_CATEGORY_TO_TINY_ICONS[CacheRepository.BOOKINGS.productCategory]
                ?: (R.drawable.ic_secure_category_daily_tiny)
            binding.categoryBadge.setCompoundDrawablesWithIntrinsicBounds(
              AppCompatResources.getDrawable(this@VoyagerConfirmBookingActivity, icon),
              null,
              null,
              null
            )
            val bg =
              Constants.MAPPERS.SECURE_CATEGORY_TO_BG[CacheRepository.BOOKINGS.productCategory]
                ?: R.drawable.bg_secure_category_all_day
            binding.categoryBadge.setBackgroundResource(bg)

            // display discounted amount
            val voucherDiscount = previewSummary?.voucherDiscount
            // The promo row needs both a discount from the server and a code entered by the user.
            // It is added after the total has been set, so the total text is not recalculated.
            if (voucherDiscount != null && promotionalCode != null) {
              displayValidPromotionCode()
              voucherId = voucherDiscount.voucherID

              val promoCode = promotionalCode.toString()
              val discountTotal = voucherDiscount.amount ?: 0.0

              binding.feeContainer.addView(
                createFeeBreakdownItem(
                  promoCode,
                  discountTotal
                )
              )

            }

            val giftCardDiscounts = previewSummary?.giftCardDiscounts
            if (!giftCardDiscounts.isNullOrEmpty()) {
              displayGiftCardDiscounts(giftCardDiscounts)
            } else {
              // Cached gift-card discounts are cleared so that an earlier preview's values don't
              // carry over.
              CacheRepository.BOOKINGS.giftCardDiscounts = null
            }

            val giftCardReservations = previewSummary?.giftCardReservations
            if (!giftCardReservations.isNullOrEmpty()) {
              displayAppliedGiftCards(giftCardReservations)
            } else {
              binding.giftCardsAppliedWrapper.visibility = View.GONE
            }
          }

          stopLoading(binding.confirmBookingLayout, loadingOverlay)
          binding.siteCard.visibility = View.VISIBLE
          binding.bookingCard.visibility = View.VISIBLE
          binding.pinAndQrCard.visibility = View.VISIBLE
          binding.paymentCard.root.visibility = View.VISIBLE
        }
        // This runs after both the error and success branches, but not after an invalid preview or
        // an exception.
        validate()
      } catch (e: Exception) {
        // Any failure, including date parsing or first() on an empty list, ends with the overlay
        // removed.
        Log.d(tag, "failed to load booking summary", e)
        stopLoading(binding.confirmBookingLayout, loadingOverlay)
      }
    }
  }
}
