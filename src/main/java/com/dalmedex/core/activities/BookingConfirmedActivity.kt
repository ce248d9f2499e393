/*
 * Shows the confirmation screen for a booking from string extras in the launching intent. It shows
 * QR and PIN access details, or a reduced layout for gated sites. The category badge comes from
 * the cached bookings, not from the intent. Once the extras are read, a wallet client is created
 * and queried to reveal the add-to-wallet button; a click saves the pass token, and the outcome
 * returns through onActivityResult under the same request code. Leaving by toolbar or back sets a
 * shared confirmation flag before finishing.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.gms.pay.Pay
import com.google.android.gms.pay.PayClient
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityBookingConfirmedBinding
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.getQrCodeBitmap
import com.dalmedex.core.repository.CacheRepository

class BookingConfirmedActivity: AppCompatActivity() {

    private lateinit var binding: ActivityBookingConfirmedBinding
    private lateinit var walletClient: PayClient
    /**
     * Request code passed to savePassesJwt and matched again in onActivityResult to recognise the
     * wallet result.
     */
    private val addToGoogleWalletRequestCode = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBookingConfirmedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)

        toolbarTitle.text = getString(R.string.booking_confirmed)
        // The toolbar navigation and the back press both set Facts.BOOKING_CONFIRMED to true
        // before finish, so either exit records the confirmation for code that reads the flag.
        toolbar.setNavigationOnClickListener {
            Facts.BOOKING_CONFIRMED = true
            finish()
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Facts.BOOKING_CONFIRMED = true
                finish()
            }
        })

        // Binding, wallet client setup and the button listener all happen only when the intent
        // carries extras; without extras the layout keeps its defaults and walletClient stays
        // uninitialised.
        intent.extras?.let {
            binding.siteName.text = intent.extras?.getString("SiteName")
            binding.siteAddress.text = intent.extras?.getString("SiteAddress")
            binding.enterAfter.text = intent.extras?.getString("EnterAfter")
            binding.startTime.text = intent.extras?.getString("StartTime")
            binding.startTimeDate.text = intent.extras?.getString("StartTimeDate")
            binding.exitAfter.text = intent.extras?.getString("ExitAfter")
            binding.endTime.text = intent.extras?.getString("EndTime")
            binding.endTimeDate.text = intent.extras?.getString("EndTimeDate")
            binding.bookingDate.text = intent.extras?.getString("BookingDate")
            // Callers must supply a Mode extra because the cast is to a non-null type. Only EDIT
            // changes the banner, to the updated text.
            val mode = intent.extras?.get("Mode") as Constants.Mode
            if(mode == Constants.Mode.EDIT){
                binding.resultBanner.text = getString(R.string.booking_updated)
            }
            // Gated sites hide the QR code, access card, separator and PIN. Any other SiteType
            // value, including a missing one, renders the QR from the QRCode extra and shows the
            // PIN; for example, Pin "4821" gives "PIN  4821" with two spaces.
            if(intent.extras?.getString("SiteType") == "Gated") {
                binding.qrCode.visibility = View.GONE
                binding.accessCard.visibility = View.GONE
                binding.or.visibility = View.GONE
                binding.pinCode.visibility = View.GONE
            } else {
                binding.qrCode.setImageBitmap(getQrCodeBitmap(this, intent.extras?.getString("QRCode")))
                binding.pinCode.text = "PIN  " + intent.extras?.getString("Pin")
            }
            // The badge text has no fallback, so an unmapped category leaves it null. The icon and
            // background below fall back to the daily tiny icon and the all-day background.
            binding.categoryBadge.text = Constants.MAPPERS.SECURE_CATEGORY_TO_DISPLAY[CacheRepository.BOOKINGS.productCategory]
            binding.categoryBadge.setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(this, Constants.MAPPERS.SECURE_CATEGORY_TO_TINY_ICONS[CacheRepository.BOOKINGS.productCategory] ?: R.drawable.ic_secure_category_daily_tiny),
                null, null, null
            )
            binding.categoryBadge.setBackgroundResource(Constants.MAPPERS.SECURE_CATEGORY_TO_BG[CacheRepository.BOOKINGS.productCategory] ?: R.drawable.bg_secure_category_all_day)

            walletClient = Pay.getClient(this)
            fetchCanUseGoogleWalletApi()

            binding.addToGoogleWalletButton.root.setOnClickListener {
                val token = intent.extras?.getString("GoogleWalletPass")
                // An absent or empty GoogleWalletPass token makes the click do nothing.
                if (!token.isNullOrEmpty()) {
                    walletClient.savePassesJwt(
                        token,
                        this@BookingConfirmedActivity,
                        addToGoogleWalletRequestCode
                    )
                }
            }
        }
    }

    // Shows the wallet button only when saving passes is available
    private fun fetchCanUseGoogleWalletApi() {
        walletClient.getPayApiAvailabilityStatus(2)
            .addOnSuccessListener { status ->
                status?.let {
                    // The button becomes visible only when the status is 0. A failed query hides
                    // it, and any other status leaves its visibility unchanged.
                    if (it == 0) {
                        binding.addToGoogleWalletButton.root.visibility = View.VISIBLE
                    }
                }
            }
            .addOnFailureListener { binding.addToGoogleWalletButton.root.visibility = View.GONE }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 2 with non-null data is handled, by printing the error message extra;
        // other outcomes are ignored.
        if (requestCode == addToGoogleWalletRequestCode && resultCode == 2 && data != null) {
            val apiErrorMessage = data.getStringExtra("extra_api_error_message")
            println(apiErrorMessage)
        }
    }

}
