/*
 * Shows a help screen with buttons for contact, FAQ, terms, privacy and a report action tied to
 * the user's latest parking session. onCreate wires every listener, then launches a coroutine on
 * the activity's main scope that fetches that session; the report button is made visible, and
 * latestParkingSession set, only when the query returns without errors. Reporting then opens
 * either the session's site or its history details, and onDestroy cancels the scope so the fetch
 * cannot outlive the activity.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityHelpBinding
import com.dalmedex.core.graphql.queries.GetLatestParkingSessionQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.repository.SessionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HelpActivity : AppCompatActivity() {

    private val tag = "HelpActivity"
    private val scope = MainScope()
    private lateinit var binding: ActivityHelpBinding
    private var buildClicks = 0
    private var latestParkingSession: GetLatestParkingSessionQuery.GetLatestParkingSession? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (SharedPrefsService.getBoolean("DeveloperMode")) {
            buildClicks = 8
        }

        binding.toolbarHelp?.toolbar?.setNavigationOnClickListener { finish() }
        binding.toolbarHelp?.toolbarTitle?.text = getString(R.string.help)

        binding.report.setOnClickListener { reportLatestParkingSession() }

        binding.contact.setOnClickListener {
            startActivity(
                Intent(
                    this@HelpActivity,
                    ContactActivity::class.java,
                ),
            )
        }

        binding.faq.setOnClickListener {
            // A URL stored in preferences takes priority, and the bundled string resource is used
            // when the stored value is empty; terms and privacy below follow the same pattern.
            val link = SharedPrefsService.loadString("FAQ_URL")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link.ifEmpty { getString(R.string.faq_link) })
            startActivity(intent)
        }

        binding.terms.setOnClickListener {
            val link = SharedPrefsService.loadString("TNC_URL")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link.ifEmpty { getString(R.string.terms_and_conditions_link) })
            startActivity(intent)
        }

        binding.privacy.setOnClickListener {
            val link = SharedPrefsService.loadString("PRIVACY_URL")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link.ifEmpty { getString(R.string.privacy_policy_link) })
            startActivity(intent)
        }

        binding.build.text = getString(R.string.version_name_code, "1.7.1", "107010")
        getLatestParkingSession()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun reportLatestParkingSession() {
        val latestParkingSessionID = latestParkingSession?.parkingSessionID
        // Comparing with true sends a null session or a null flag to the else branch; if the
        // session is inactive and has no ID, the tap does nothing.
        if (latestParkingSession?.isActive == true) {
            goToSite(latestParkingSession?.site!!)
        } else if (latestParkingSessionID != null) {
            val intent = Intent(this@HelpActivity, HistoryDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("Type", "ParkingSession")
            bundle.putInt("ID", latestParkingSessionID)
            // Falls back to PARKING when the site or its configuration carries no category.
            bundle.putSerializable("SiteCategory", latestParkingSession?.site?.configuration?.siteCategory ?: SiteCategory.PARKING)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun getLatestParkingSession() {
        scope.launch {
            try {
                val response = SessionRepository.getLatestParkingSession()
                // A response without errors can still have null data, which leaves the session
                // null while the button is visible, so taps fall through both branches above.
                if (!response.hasErrors()) {
                    binding.report.visibility = View.VISIBLE
                    latestParkingSession = response.data?.getLatestParkingSession
                }
            } catch (e: Exception) {
                Log.d(tag, "Failed to load latest parking session", e)
            }
        }
    }

    /**
     * Opens the site screen on its site tab and asks it to scroll to the contact section, with the
     * distance looked up from the site ID.
     */
    private fun goToSite(site: GetLatestParkingSessionQuery.Site) {
        val intent = Intent(this, SiteActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("SiteID", site.siteID)
        bundle.putString("SiteDistance", Distance.getFormattedDistanceForSite(site.siteID))
        bundle.putString("SelectedTab", "site")
        bundle.putBoolean("ShouldScrollToContact", true)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
