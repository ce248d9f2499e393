/*
 * Formats money amounts as locale-aware currency text and lease fees as single prices or ranges
 * with a duration unit. Both format overloads end in getNumberFormatByCountry, where a recognised
 * currency code overrides the country. formatLeasePreviewFee builds on the English overload
 * through getMoneyFormatted.
 */
package com.dalmedex.core.helpers

import com.dalmedex.core.models.models.UserLeasePreview
import java.text.NumberFormat
import java.util.Locale

object Money {
    /**
     * This overload always formats with English; negative shows the amount as taken off (a refund).
     */
    fun format(amount: Double?, country: String?, showCurrency: Boolean = false, showDecimal: Boolean = true, currencyCode: String? = "", negative: Boolean = false): String {
        return format(if (negative) -(amount ?: 0.00) else amount, "en", country, showCurrency, showDecimal, currencyCode)
    }

    /**
     * showDecimal false only lowers the minimum to zero digits, so 5.0 prints without decimals
     * while 5.5 keeps them. With showCurrency the ISO code goes in front, as in "NZD $12.00".
     */
    fun format(amount: Double?, language: String?, country: String?, showCurrency: Boolean = false, showDecimal: Boolean = true, currencyCode: String? = ""): String {
        val format = getNumberFormatByCountry(country, language, currencyCode)
        if (showDecimal)
            format.minimumFractionDigits = 2
        else
            format.minimumFractionDigits = 0
        return format.run {
            val code = currency?.currencyCode
            val value = format.format(amount ?: 0.00)
            if(code != null && showCurrency) "$code $value" else value
        }
    }

    /**
     * Example: currency "GBP" with country "US" gives the tag "en-GB" and pounds. "EUR" is
     * unmapped, so the given country stays. A null country falls back to AU when
     * Constants.CLIENTS.isSecureParking is set, else to US.
     */
    private fun getNumberFormatByCountry(country: String?, language: String? = "en", currencyCode: String? = ""):
            NumberFormat = run numberFormat@ {
        // A known currency code decides the country used for formatting
        val currencyCountryCodeMapper = mapOf(
            "USD" to "US",
            "AUD" to "AU",
            "NZD" to "NZ",
            "GBP" to "GB"
        )
        val mappedCountryCode = currencyCode?.let { currencyCountryCodeMapper[it] }
        val countryCodeFallback = if (Constants.CLIENTS.isSecureParking) "AU" else "US"
        var country: String? = country

        if(!mappedCountryCode.isNullOrEmpty())
            country = mappedCountryCode

        return@numberFormat NumberFormat.getCurrencyInstance(Locale.forLanguageTag("${language ?: "en"}-${country ?: countryCodeFallback.lowercase()}"))
    }

    /**
     * Returns the ISO code of that locale's currency, such as "NZD" for "NZ", or null when the
     * format has none.
     */
    fun getCurrencyFromCountry(country: String?, language: String? = "en"): String? {
        var format = getNumberFormatByCountry(country, language)
        return format.run {
            currency?.currencyCode
        }
    }

    fun formatLeasePreviewFee(rate: UserLeasePreview, country: String?, currency: String?): String {
        if (rate.dailyFees == null)
            return getMoneyFormatted(country, currency, rate, rate.feePerTerm)
        // Min and max compare numerically; equal ends give one price, otherwise "low - high", each
        // side carrying its own unit suffix.
        val minFee = rate.dailyFees.minBy { it.fee.toDouble() }.fee
        val maxFee = rate.dailyFees.maxBy { it.fee.toDouble() }.fee
        return if (minFee == maxFee) getMoneyFormatted(country, currency, rate, minFee)
        else "${getMoneyFormatted(country, currency, rate, minFee)} - ${
            getMoneyFormatted(
                country, currency, rate, maxFee
            )
        }"
    }

    private fun getMoneyFormatted(country: String?, currency: String?, preview: UserLeasePreview, fee: Double?): String {
        // Null and zero fees both read "Free". Other amounts show without a currency code and gain
        // " / unit" when LEASE_DURATION_UNITS maps the durationType.
        if (fee == null || fee == 0.0)
            return "Free"
        val feeFormatted = format(fee, country, currencyCode = currency, showCurrency = false)
        val leaseDurationUnit = Constants.MAPPERS.LEASE_DURATION_UNITS[preview.durationType]
        if (leaseDurationUnit.isNullOrEmpty()) return feeFormatted
        return "$feeFormatted / $leaseDurationUnit"
    }
}
