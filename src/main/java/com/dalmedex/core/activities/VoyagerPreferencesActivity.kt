/*
 * Shows the marketing preferences screen: a toolbar whose back icon closes it, and body text in
 * which the phrase "Use this link" is made tappable to open a fixed web page through ACTION_VIEW.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityVoyagerPreferencesBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.services.preferences.SharedPrefsService

class VoyagerPreferencesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVoyagerPreferencesBinding
    private lateinit var loadingOverlay: View
    private var currentUser: CurrentUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoyagerPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root as ViewGroup, false)

        // The cached user is read from SharedPrefsService when the screen is created.
        currentUser = SharedPrefsService.currentUser

        binding.toolbarInclude.toolbarTitle.text = getString(R.string.preferences)
        // The toolbar's navigation icon closes the screen.
        binding.toolbarInclude.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Pairs the phrase to mark in the body text with the listener to run on it, for the
        // makeLinks extension.
        val link = Pair("Use this link", View.OnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                // This address is hard-coded, unlike the help screen links, which can be
                // overridden from stored preferences.
                data = Uri.parse("https://www.parking-operator.example/preferences")
            })
        })
        binding.marketingTextBody.makeLinks(link)
    }
}
