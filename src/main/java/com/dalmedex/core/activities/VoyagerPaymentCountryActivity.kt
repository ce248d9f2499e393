/*
 * Lets the user say whether their card is Australian or New Zealand before card entry. Two
 * switches act as an exclusive pair: each listener flips the other, stores AU or NZ in countryCode
 * and refreshes the continue button through checkContinue. assignCountryCode runs last in
 * onCreate, after the listeners are attached, so its initial check runs them and seeds countryCode
 * from the device locale. Continuing forwards the received Mode and the chosen code to
 * AddPaymentMethodActivity and closes this screen.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerPaymentCountryBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.services.preferences.SharedPrefsService

class VoyagerPaymentCountryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVoyagerPaymentCountryBinding
    private lateinit var loadingOverlay: View
    private var currentUser: CurrentUser? = null
    /**
     * Stays CREATE when the activity is started without extras.
     */
    private var mode: Constants.Mode = Constants.Mode.CREATE
    /**
     * Written only by the switch listeners; it is sent as the "CountryCode" extra.
     */
    private var countryCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerPaymentCountryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbarInclude.toolbarTitle.text = this.getString(R.string.card_location)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        loadingOverlay = layoutInflater.inflate(
            R.layout.layout_loading, binding.root as ViewGroup, false
        )

        currentUser = SharedPrefsService.currentUser

        val bundle = intent?.extras
        if (bundle != null) {
            // The "Mode" extra is cast back to the Serializable Constants.Mode enum and forwarded
            // later under the same key.
            mode = bundle.get("Mode") as Constants.Mode
        }

        binding.addCardDetails.setOnClickListener {
            val intent = Intent(this, AddPaymentMethodActivity::class.java)

            val bundle = Bundle()
            bundle.putSerializable("Mode", mode)
            bundle.putString("CountryCode", countryCode)
            intent.putExtras(bundle)

            startActivity(intent)

            // Finishing here means going back from card entry skips the country choice.
            finish()
        }

        binding.australiaSwitch.setOnCheckedChangeListener { _, checked ->
            binding.newZealandSwitch.isChecked = !checked
            // Example: unchecking Australia sets New Zealand on, whose listener sets countryCode
            // to NZ; back here countryCode becomes NZ again, so turning one switch off always
            // turns the other on.
            binding.australiaSwitch.isChecked = checked
            countryCode = if (checked) "AU" else "NZ"
            checkContinue()
        }

        binding.newZealandSwitch.setOnCheckedChangeListener { _, checked ->
            binding.australiaSwitch.isChecked = !checked
            binding.newZealandSwitch.isChecked = checked
            countryCode = if (checked) "NZ" else "AU"
            checkContinue()
        }

        assignCountryCode()
    }

    private fun checkContinue() {
        // The dimmed branch sets alpha 0.3 and blocks taps so the button cannot forward a missing
        // countryCode.
        if (binding.australiaSwitch.isChecked || binding.newZealandSwitch.isChecked) {
            binding.addCardDetails.apply {
                alpha = 1f
                isEnabled = true
                isClickable = true
            }
        } else {
            binding.addCardDetails.apply {
                alpha = 0.3f
                isEnabled = false
                isClickable = false
            }
        }
    }

    private fun assignCountryCode() {
        // A locale country of NZ selects New Zealand; any other value, empty included, selects
        // Australia.
        val countryCodeAssigned = resources.configuration.locale.country.equals("NZ")
        if (countryCodeAssigned) {
            binding.newZealandSwitch.isChecked = true
        } else {
            binding.australiaSwitch.isChecked = true
        }
    }
}
