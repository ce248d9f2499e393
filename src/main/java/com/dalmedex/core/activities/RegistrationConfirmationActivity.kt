/*
 * Shows the last consent step of account creation. It turns phrases in the consent texts into
 * tappable links, and it shows optional marketing and terms sections depending on features of the
 * cached app profile. The confirm button stays disabled until the age switch is on. Pressing it
 * opens PermissionsActivity through a result launcher. When that activity returns RESULT_OK, this
 * screen returns RESULT_OK too, carrying the marketing switch value under "agreeToMarketing", and
 * then finishes. The switch value is kept in a field because the result callback runs later and
 * reads it then.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityRegistrationConfirmationBinding
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import java.io.Serializable

class RegistrationConfirmationActivity : AppCompatActivity() {

    private lateinit var loadingOverlay: View
    private lateinit var binding: ActivityRegistrationConfirmationBinding
    private var userLocaleCountryCode: String? = null
    /**
     * Stays null until the marketing switch is first toggled, so the returned extra can be null
     * rather than false.
     */
    private var marketingSwitchIsChecked: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityRegistrationConfirmationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbarText: TextView = findViewById(R.id.toolbarTitle)
        toolbarText.text = getString(R.string.create_account)

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION)) {
            binding.contractImg.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.client
                )
            )
        }

        val toolbar: MaterialToolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // Read once here and used by the privacy link below. For example, "AU" selects
        // privacy_policy_link, and any other country selects privacy_policy_link_nz.
        userLocaleCountryCode = resources.configuration.locale.country

        binding.consentDescription.makeLinks(
            "Privacy Policy" to View.OnClickListener {
                val privacyPolicySrc: String =
                    if (userLocaleCountryCode == "AU") getString(R.string.privacy_policy_link) else getString(
                        R.string.privacy_policy_link_nz
                    )
                // A non-empty stored "PRIVACY_URL" overrides both resource links. Only an empty
                // string falls back to the locale-chosen resource.
                val sharedPrefsLink = SharedPrefsService.loadString("PRIVACY_URL")

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse(
                        sharedPrefsLink.ifEmpty {
                            privacyPolicySrc
                        }
                    )
                startActivity(intent)
            }
        )

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.MARKETING_CONSENT)) {
            binding.agreeMarketingWrapper.visibility = View.VISIBLE
            val marketingText: CharSequence = binding.agreeMarketingText.text
            // The link is attached only when the displayed text contains this exact phrase. A text
            // without it is left with no mail link.
            if (marketingText.contains("emailing us")) {
                binding.agreeMarketingText.makeLinks(
                    "emailing us" to View.OnClickListener {
                        val mailTo: String = getString(R.string.contact_email)
                        val to = Intent(
                            Intent.ACTION_VIEW, Uri.fromParts(
                                "mailto", mailTo, null
                            )
                        )
                        // Opens a mailto URI built from the contact_email resource, with a fixed
                        // subject for withdrawing consent.
                        to.putExtra(Intent.EXTRA_SUBJECT, "Withdrawal Email Consent")
                        startActivity(to)
                    })
            }
        }
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.TERMS_AND_CONDITIONS)) {
            val privacyPolicySrc: String = getString(R.string.terms_and_conditions_link)
            binding.ageConsentWrapper.visibility = View.VISIBLE
            binding.ageConsentText.makeLinks(
                "Terms & Conditions" to View.OnClickListener {
                    // The same override rule applies here: a non-empty stored "TNC_URL" wins, and
                    // otherwise the terms_and_conditions_link resource is used.
                    val sharedPrefsLink = SharedPrefsService.loadString("TNC_URL")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse(
                            sharedPrefsLink.ifEmpty {
                                privacyPolicySrc
                            }
                        )
                    startActivity(intent)
                })
        }

        // Starts disabled and dimmed. Only the age switch listener below turns it on.
        binding.registrationConfirmationBtn.isClickable = false
        binding.registrationConfirmationBtn.isEnabled = false
        binding.registrationConfirmationBtn.alpha = 0.5f

        binding.agreeMarketingSwitch.setOnCheckedChangeListener { _, isChecked ->
            marketingSwitchIsChecked = isChecked
        }

        // Keeps the button in step with the switch. On means clickable, enabled and alpha 1. Off
        // returns it to disabled and 0.5.
        binding.agreeAgeSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.registrationConfirmationBtn.isClickable = isChecked
            binding.registrationConfirmationBtn.isEnabled = isChecked
            if (isChecked) {
                binding.registrationConfirmationBtn.alpha = 1f
            } else binding.registrationConfirmationBtn.alpha = 0.5f
        }

        // Inflated against the form so it gets matching layout params, but with attachToRoot false
        // it is not added to the view tree here.
        loadingOverlay =
            layoutInflater.inflate(
                R.layout.layout_loading,
                binding.registrationConfirmationForm,
                false
            )

        binding.registrationConfirmationBtn.setOnClickListener {
            val intent = Intent(this, PermissionsActivity::class.java)
            addStateRequest.launch(intent)
        }
    }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val addStateRequest: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val resultIntent = Intent()
                // The cast selects the Serializable overload of putExtra, which lets the nullable
                // Boolean be passed through, including null.
                resultIntent.putExtra("agreeToMarketing", marketingSwitchIsChecked as Serializable?)
                setResult(RESULT_OK, resultIntent)
                finish()
            }
        }
}
