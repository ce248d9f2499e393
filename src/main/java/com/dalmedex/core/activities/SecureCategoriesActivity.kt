/*
 * Lists the secure car park booking categories for one site and sends the user's choice to the
 * next booking screen. onCreate reads the site ID from the intent, loads the site from
 * SharedPrefsService, resets the cached booking options map and then builds the rows. Rows come
 * from the site's own categories when it has any, and otherwise from four fixed entries. A row
 * from the site's categories writes its early bird and overnight presets into shared fields just
 * before navigating. Every child screen is launched through one result launcher, so a
 * COMPLETE_ACTIVITY result closes this screen with the same code and unwinds the flow.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySecureCategoriesBinding
import com.dalmedex.core.databinding.LayoutSecureCategoryBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.preferences.SharedPrefsService

class SecureCategoriesActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySecureCategoriesBinding

    /**
     * Stays 0 when the intent has no extras, and getInt also yields 0 when the key is absent.
     */
    private var siteId = 0
    private var site: SiteInfo? = null
    /**
     * Written by a category row's click handler and read by goToDateSelection, so each click
     * overwrites the values left by the previous one.
     */
    private var overnightSwitchOn = false
    private var earlyBirdSwitchOn = false

    /**
     * Registered as a property initializer, because the Activity Result API needs launchers
     * registered before the activity starts.
     */
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Constants.RESULT_CODES.COMPLETE_ACTIVITY) {
                setResult(Constants.RESULT_CODES.COMPLETE_ACTIVITY)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecureCategoriesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.create_booking_title)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { this.finish() }

        if (intent.extras != null) {
            val extras = intent.extras
            siteId = extras?.getInt("SiteID") ?: 0
            site = SharedPrefsService.getSite(siteId).also { this.site = it }
        }

        // Cleared before any category is chosen, so options cached by an earlier booking flow are
        // not carried into this one.
        CacheRepository.BOOKINGS.bookingOptionsDictionary = mutableMapOf()

        loadCategories()
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, so coming back after a confirmed booking closes this screen
        // before a screen view is logged.
        if (Facts.BOOKING_CONFIRMED) {
            finish()
            return
        }

        GAService.logScreenViewEvent("Select Category", this)
    }

    private fun loadCategories() {
        // Clears existing rows so that a second call rebuilds the list instead of appending
        // duplicates.
        binding.categories.removeAllViews()

        if (site?.secureCarPark?.categories != null) {
            for (category in site?.secureCarPark?.categories!!) {
                val categoryBinding = LayoutSecureCategoryBinding.inflate(
                    layoutInflater,
                    binding.categories,
                    false,
                )
                // A null or unmapped category type falls back to the daily icon.
                categoryBinding.icon.setImageResource(
                    Constants.MAPPERS.SECURE_CATEGORY_TYPE_TO_ICONS[category?.type]
                        ?: R.drawable.ic_secure_category_daily,
                )
                categoryBinding.name.text = category?.name
                categoryBinding.description.text = category?.description

                // Without a product for this category, preset the early bird / overnight options
                var earlyBird = false
                var overnight = false
                if (site?.secureCarPark?.products != null) {
                    var foundProducts = false
                    for (product in site?.secureCarPark?.products!!) {
                        // Only the product side is lowercased; a product category "Daily" matches
                        // type "daily", but a type "Daily" would never match.
                        if (product?.category?.lowercase() == category?.type) {
                            foundProducts = true
                            break
                        }
                    }
                    // Example: a "daily" category with no daily product gets earlyBird true and
                    // overnight false. If the products list is null, this check is skipped and
                    // both flags stay false.
                    if (!foundProducts) {
                        // These presets belong to this category and are applied when it is
                        // clicked.
                        earlyBird = category?.type == "daily"
                        overnight = category?.type == "night"
                    }
                }

                // Each handler captures its own row's earlyBird and overnight locals, so the
                // shared fields get the clicked row's presets.
                categoryBinding.root.setOnClickListener {
                    earlyBirdSwitchOn = earlyBird
                    overnightSwitchOn = overnight
                    onCategoryClicked(category)
                }

                binding.categories.addView(categoryBinding.root)
            }
        } else {
            // The skip option is shown only when the site has no categories of its own.
            binding.skipToResults.visibility = View.VISIBLE
            binding.skipToResults.setOnClickListener {
                setResult(Constants.RESULT_CODES.COMPLETE_ACTIVITY)
                finish()
            }

            var categoryBinding = LayoutSecureCategoryBinding.inflate(
                layoutInflater,
                binding.categories,
                false,
            )
            categoryBinding.icon.setImageResource(
                Constants.MAPPERS.SECURE_CATEGORY_TYPE_TO_ICONS["hourly"]
                    ?: R.drawable.ic_secure_category_daily,
            )
            categoryBinding.name.text = "Hourly"
            categoryBinding.description.text =
                "The best choice for short-stays or last minute parking."
            // Fixed rows bypass onCategoryClicked, so the switch fields are never assigned here
            // and date selection receives false for both.
            categoryBinding.root.setOnClickListener { goToDateSelection("hourly") }
            binding.categories.addView(categoryBinding.root)

            categoryBinding =
                LayoutSecureCategoryBinding.inflate(layoutInflater, binding.categories, false)
            categoryBinding.icon.setImageResource(
                Constants.MAPPERS.SECURE_CATEGORY_TYPE_TO_ICONS["daily"]
                    ?: R.drawable.ic_secure_category_daily,
            )
            categoryBinding.name.text = "Daily"
            categoryBinding.description.text =
                "Save on all day parking, including Early Bird and Weekend parking."
            categoryBinding.root.setOnClickListener { goToDateSelection("daily") }
            binding.categories.addView(categoryBinding.root)

            categoryBinding =
                LayoutSecureCategoryBinding.inflate(layoutInflater, binding.categories, false)
            categoryBinding.icon.setImageResource(
                Constants.MAPPERS.SECURE_CATEGORY_TYPE_TO_ICONS["multi"]
                    ?: R.drawable.ic_secure_category_daily,
            )
            categoryBinding.name.text = "Multi-Day Parking"
            categoryBinding.description.text =
                "Long and short term parking from 2 days to Monthly and Flexi Parking"
            // Multi-day in the fixed list opens the flexi parking options screen with no extras,
            // unlike the site-category path.
            categoryBinding.root.setOnClickListener {
                val intent = Intent(this, VoyagerFlexiParkingOptionsActivity::class.java)
                addStateRequest.launch(intent)
            }
            binding.categories.addView(categoryBinding.root)

            categoryBinding =
                LayoutSecureCategoryBinding.inflate(layoutInflater, binding.categories, false)
            categoryBinding.icon.setImageResource(
                Constants.MAPPERS.SECURE_CATEGORY_TYPE_TO_ICONS["night"]
                    ?: R.drawable.ic_secure_category_daily,
            )
            categoryBinding.name.text = "Night"
            categoryBinding.description.text = "Save with off peak evening and overnight parking."
            categoryBinding.root.setOnClickListener { goToDateSelection("night") }
            binding.categories.addView(categoryBinding.root)
        }
    }

    private fun onCategoryClicked(category: SiteInfo.Category?) {
        // Only "multi" goes to the more-dates screen; every other type, including a null type,
        // goes to date selection.
        if (category?.type == "multi") {
            goToMoreDatesActivity(category.type)
        } else {
            goToDateSelection(category?.type)
        }
    }

    /**
     * Both flags stay false unless the clicked site category has no matching product.
     */
    private fun goToDateSelection(categoryType: String?) {
        val intent = Intent(this, SecureDateSelectionActivity::class.java)

        val bundle = Bundle()
        bundle.putInt("SiteID", siteId)
        bundle.putString("CategoryType", categoryType)
        // Sends the flags stored by the most recent row click, which stay false unless that click
        // set them.
        bundle.putBoolean("OverNightChecked", overnightSwitchOn)
        bundle.putBoolean("EarlyBirdChecked", earlyBirdSwitchOn)
        intent.putExtras(bundle)

        addStateRequest.launch(intent)
    }

    private fun goToMoreDatesActivity(categoryType: String?) {
        val intent = Intent(this, SecureMoreDatesActivity::class.java)

        val bundle = Bundle()
        bundle.putInt("SiteID", siteId)
        bundle.putString("CategoryType", categoryType)
        // This path is reached only from site-category rows, so the site was loaded and the
        // country comes from it.
        bundle.putSerializable("Mode", Constants.Mode.CREATE)
        bundle.putString("Country", site?.country)
        intent.putExtras(bundle)

        addStateRequest.launch(intent)
    }
}
