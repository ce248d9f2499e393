/*
 * Builds a help menu of pill rows for contact, FAQ, terms and conditions and privacy policy, plus
 * a build label. onCreate inflates the view binding, wires the toolbar, then calls
 * setupVoyagerHelp once to fill every row. Contact stays inside the app, while the three link rows
 * open a web address through ACTION_VIEW and prefer a value stored in SharedPrefsService over the
 * bundled string resource.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerHelpBinding
import com.dalmedex.core.services.preferences.SharedPrefsService

class VoyagerHelpActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVoyagerHelpBinding
    private var tag = "VoyagerHelpActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The shared toolbar layout is reused, so only its title text is set per screen.
        binding.toolbarInclude.toolbarTitle.text = getString(R.string.help)
        // The toolbar's navigation icon closes this screen.
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Runs after setContentView, because the pill views it fills come from the binding
        // inflated above.
        setupVoyagerHelp()
    }

    /**
     * Each pill is an included layout exposing menuPillIcon, menuPillTitle and root; the listener
     * goes on root so the whole row responds to taps.
     */
    private fun setupVoyagerHelp() {
        // Contact
        binding.contact.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.secure_parking_phone_large))
        binding.contact.menuPillTitle.text = getString(R.string.contact_us_title)
        binding.contact.root.setOnClickListener {
            // Contact opens ContactActivity in-app instead of a web page, and this screen stays on
            // the back stack beneath it.
            startActivity(Intent(this, ContactActivity::class.java))
        }

        // FAQ
        binding.faq.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.secure_parking_report))
        binding.faq.menuPillTitle.text = getString(R.string.faq)
        binding.faq.root.setOnClickListener {
            val faqUrlString = getString(R.string.faq_link)
            // The override is read on every tap, so a value saved after this screen opened is
            // still used.
            val overrideUrlString = SharedPrefsService.loadString("FAQ_URL")
            // Example: a non-empty value under FAQ_URL is opened as is; an empty one makes ifEmpty
            // fall back to faqUrlString from resources.
            val finalUrlString = overrideUrlString.ifEmpty { faqUrlString }
            // No target package is named, so the system picks whichever app handles the parsed
            // URI.
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(finalUrlString) })
        }

        // Terms and conditions
        binding.termsAndConditions.menuPillIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.secure_parking_legal
            )
        )
        binding.termsAndConditions.menuPillTitle.text = getString(R.string.terms_and_conditions)
        binding.termsAndConditions.root.setOnClickListener {
            val tncUrlString = getString(R.string.terms_and_conditions_link)
            // Same override-then-fallback pattern as the FAQ row, keyed by TNC_URL.
            val overrideUrlString = SharedPrefsService.loadString("TNC_URL")
            val finalUrlString = overrideUrlString.ifEmpty { tncUrlString }
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(finalUrlString) })
        }

        // Privacy policy
        binding.privacyPolicy.menuPillIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_streamline_icon_lock_shield_large))
        binding.privacyPolicy.menuPillTitle.text = getString(R.string.privacy_policy)
        binding.privacyPolicy.root.setOnClickListener {
            val privacyPolicyUrlString = getString(R.string.privacy_policy_link)
            // Keyed by PRIVACY_URL, with privacy_policy_link as the fallback when the stored value
            // is empty.
            val overrideUrlString = SharedPrefsService.loadString("PRIVACY_URL")
            val finalUrlString = overrideUrlString.ifEmpty { privacyPolicyUrlString }
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(finalUrlString) })
        }

        // Display the version of the app
        binding.build.text = "Version 1.7.1 (107010)"
    }
}
