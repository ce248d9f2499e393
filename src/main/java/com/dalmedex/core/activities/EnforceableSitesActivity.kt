/*
 * Lists the enforceable sites from SiteRepository as tappable rows so the user can pick a site
 * filter. The list is rebuilt in a MainScope coroutine on every onResume. An extra "All sites" row
 * carries a null id. Tapping a row stores its id and name in the Facts filter fields and closes
 * the screen. The row matching the current filter is highlighted.
 */
package com.dalmedex.core.activities

import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityEnforceableSitesBinding
import com.dalmedex.core.databinding.LayoutEnforceableSiteBinding
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.SiteRepository
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EnforceableSitesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEnforceableSitesBinding
    private val scope = MainScope()
    private val tag = "EnforceableSites"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnforceableSitesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // setup toolbar
        val toolBarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolBarTitle.text = getString(R.string.select_site)
        val toolBar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, not just once; removeAllViews keeps the rows
        // from being duplicated.
        loadEnforceableSites()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun loadEnforceableSites() {
        scope.launch {
            try {
                val response = SiteRepository.getEnforceableSites()

                val enforceableSites =  response.data?.getEnforceableSites

                // Cleared before the empty check, so a null or empty result leaves the list blank,
                // without even the "All sites" row.
                binding.enforceableSites.removeAllViews()

                if (enforceableSites.isNullOrEmpty()) {
                    return@launch
                }
                // A null id stands for no site filter, so this row is highlighted when no filter
                // is set.
                addItem(null, "All sites")

                enforceableSites.forEach {
                    // Null entries in the response are skipped.
                    if (it != null) {
                        addItem(it.siteID, it.name)
                    }
                }
            }
            catch (exception: Exception) {
                Log.d(tag, "Failed to get enforceable parking sessions", exception)
            }
        }
    }

    private fun addItem(siteId: Int?, siteName: String) {
        // This local binding shadows the activity's field, which is why the row is added through
        // this.binding at the end.
        val binding = LayoutEnforceableSiteBinding.inflate(layoutInflater, binding.enforceableSites, false)
        binding.content.text = siteName

        binding.root.setOnClickListener {
            Facts.SELECTED_SITE_ID_FILTER = siteId
            Facts.SELECTED_SITE_NAME_FILTER = siteName

            finish()
        }

        // Int? equality matches equal ids or two nulls, so at most the selected row gets the
        // colors; other rows keep their layout defaults.
        if (siteId == Facts.SELECTED_SITE_ID_FILTER) {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(this, R.color.colorInfo)
            )

            binding.content.setTextColor(
                ContextCompat.getColor(this, R.color.white)
            )
        }

        this.binding.enforceableSites.addView(binding.root)
    }

}
