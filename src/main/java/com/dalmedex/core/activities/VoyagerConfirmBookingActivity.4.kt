package com.dalmedex.core.activities

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Constants
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VoyagerConfirmBookingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private var timezone: String? = null
    private var cardInvalid = false
    private var isOnlyAUTokenized = false
    private var isOnlyNZTokenized = false
    private var flowType: String? = null
    private var country: String? = null
    private val scope = MainScope()


    private fun loadSiteInfo(site: SiteInfo) {
        // Site timezone
        timezone = site.timezone

        // Site image
        val uri = getString(
            R.string.site_image_url,
            site.latitude,
            site.longitude,
            site.streetViewRotation.toString(),
            getString(R.string.google_street_view_api_key)
        )

        // Any fetch or decode failure is ignored, so the site image is simply not set.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val input: InputStream = URL(uri).openConnection().getInputStream()
                val bitmap = BitmapFactory.decodeStream(input)
                binding.siteImage.setImageBitmap(bitmap)
            } catch (_: Throwable) {
            }
        }
    }

    private fun handleCardDisplay(displayCard: CurrentUser.PaymentOption?) {
        val paymentConstraintView = binding.paymentCard.root
        paymentConstraintView.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.colorBackground
            )
        )

        if (displayCard?.cardNumberPreview == null) {
            binding.paymentCard.menuPillTitle.text = getString(R.string.add_payment_method)
        } else {
            binding.paymentCard.menuPillTitle.text = Card.format(displayCard.cardNumberPreview)
        }

        // Region checks run only in the Voyager flow for client "SE"; elsewhere the preview or
        // add-method text set above stays.
        if (flowType == Constants.FLOW_TYPES.VOYAGER && Constants.CLIENTS.clientCode == "SE") {
            // A card tokenized for neither region is invalid. A null card is not, so it keeps the
            // add-method prompt. Because flags are compared with == true/false, a null flag
            // matches neither.
            cardInvalid = displayCard != null && displayCard.isAdvamAUTokenized == false &&
                    displayCard.isAdvamNZTokenized == false
            // The site is in NZ but the card is tokenized only for AU, so the message names New
            // Zealand.
            isOnlyAUTokenized = country == "NZ" &&
                    displayCard != null && displayCard.isAdvamAUTokenized == true && displayCard.isAdvamNZTokenized == false
            isOnlyNZTokenized = country == "AU" &&
                    displayCard != null && displayCard.isAdvamAUTokenized == false && displayCard.isAdvamNZTokenized == true

            // The three flags cannot be true together, so this order only picks the message.
            if (cardInvalid) {
                binding.paymentCard.menuPillTitle.text =
                    getString(R.string.invalid_payment_method)
            } else if (isOnlyAUTokenized) {
                binding.paymentCard.menuPillTitle.text =
                    getString(R.string.invalid_payment_method_country, "New Zealand")
            } else if (isOnlyNZTokenized) {
                binding.paymentCard.menuPillTitle.text =
                    getString(R.string.invalid_payment_method_country, "Australian")
            }
        }


        // An unknown or null card type falls back to the Visa icon.
        binding.paymentCard.menuPillIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this, Constants.Cards.creditCardTypeMap[displayCard?.creditCardType]
                    ?: R.drawable.ic_streamline_icon_credit_card_visa_small
            )
        )
    }
}
