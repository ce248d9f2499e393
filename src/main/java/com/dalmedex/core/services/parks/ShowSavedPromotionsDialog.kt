/*
 * Shows a dialog that lists a site's saved promotions, with one inflated row for each entry giving
 * its code, discount, validity and remaining uses. Tapping a row's add button stores that code in
 * the session cache and dismisses the dialog. Any dismissal, including the cancel button, starts
 * the passed intent. Rows are added to the layout after the dialog is already showing.
 */
package com.dalmedex.core.services.parks

import android.content.Intent
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutEmptyLinearLayoutBinding
import com.dalmedex.core.databinding.LayoutPresavedPromotionsBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.repository.CacheRepository

suspend fun ParkingOptionsService.showSavedPromotionsDialog(
    promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>?,
    location: SiteInfo?,
    intent: Intent
) {
    // A null list shows no dialog and never starts the intent, while an empty list still shows an
    // empty dialog.
    promotions?:return
    val binding = LayoutEmptyLinearLayoutBinding.inflate(layoutInflater)
    val dialog = MaterialAlertDialogBuilder(context)
        .setView(binding.root)
        .setPositiveButton(context.getString(R.string.cancel), null)
        .setOnDismissListener {
            context.startActivity(intent)
        }
        .show()
    for (site in promotions){
        val promotionBinding = LayoutPresavedPromotionsBinding.inflate(layoutInflater)
        // This whole-number text is the fallback for unmatched types, so a value of 2.6 shows as
        // "3".
        var memory = String.format("%.0f", site?.promotionValue)
        var validMessage = ""
        // This is true only while the current epoch second is before startTimestamp, so it selects
        // the "Valid from…" text for promotions not yet started. A null start gives false.
        var valid = if (site?.startTimestamp != null)(System.currentTimeMillis()/1000).toInt() < site?.startTimestamp!!.toInt() else false
        var initialString = if (site?.startTimestamp!=null) " from ${site?.startDateFormatted}" else ""
        var endingString = if (site?.endTimestamp!=null) " to ${site?.endDateFormatted}" else ""
        // The remaining count is userLimit minus useCount, so a limit of 5 with 2 uses gives "3
        // use(s) remaining".
        var userLimit = if (site?.userLimit!=null) "${site.userLimit!!.toInt()-site.useCount} use(s) remaining" else "No Limit"
        // When not valid, the end date is shown if one exists, otherwise "No expiration".
        var expiry = if (valid) "Valid$initialString$endingString" else if (site?.endTimestamp != null) "Expires on ${site.endDateFormatted}" else "No expiration"
        when(site?.promotionType){
            PromotionType.DURATIONDAYS->{
                memory = String.format("%.0f", site.promotionValue)
                validMessage = "day(s) free"
            }
            PromotionType.DURATIONHOURS->{
                memory = String.format("%.0f",site.promotionValue)
                validMessage = "hour(s) free"
            }
            PromotionType.FIXED->{
                // Fixed discounts are formatted as money using the site's country and currency.
                memory = Money.format(site.promotionValue, location?.country, currencyCode = location?.currency)
                validMessage = "off"
            }
            PromotionType.PERCENTAGE->{
                // Two decimals are kept, so 15.0 becomes "15.00%", and the "up to" label is hidden
                // for percentages.
                memory = String.format("%.2f",site?.promotionValue) + "%"
                validMessage = "off"
                promotionBinding.upTo.visibility = View.GONE
            }
            else -> {
                validMessage = "off"
            }
        }
        promotionBinding.promotionCode.text = site?.promotionCode
        promotionBinding.expiryInformation.text = expiry
        promotionBinding.discount.text = memory
        promotionBinding.discountOff.text = validMessage
        promotionBinding.useInformation.text = userLimit
        promotionBinding.addPromotion.setOnClickListener {
            // The code is saved before dismiss, so the dismiss listener starts the intent only
            // after the cache is set.
            CacheRepository.SESSION.SAVE_PROMOTION_CODE = site?.promotionCode.toString()
            dialog.dismiss()
        }
        binding.emptyLinearLayout.addView(promotionBinding.root)
    }
}
