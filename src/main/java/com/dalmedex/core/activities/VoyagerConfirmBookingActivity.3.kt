package com.dalmedex.core.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.toEvent
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.repository.SiteRepository
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.preferences.SharedPrefsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VoyagerConfirmBookingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private var siteId = 0

    private val tag = ""
    private var searchRequest = false
    private var plate: String? = null
    private var categories : Array<String>? = null
    private var site: SiteInfo? = null

    private val scope = MainScope()

    private var currentUser: CurrentUser? = null

    private var hppOpened: Boolean = false
    private var userLeaseId: Int? = null

    private fun setupVehicleCard() {
        binding.vehicleCard.apply {
            root.setOnClickListener {
                goToAddOrSelectVehicle()
            }

            root.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    this@VoyagerConfirmBookingActivity,
                    R.color.colorBackground
                )
            )

            menuPillIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    this@VoyagerConfirmBookingActivity,
                    R.drawable.ic_vehicle
                )
            )
        }
    }

    private fun openTermsActivity() {
        val intent = Intent(this@VoyagerConfirmBookingActivity, TnCActivity::class.java)
        val bundle = Bundle()
        // With no site loaded, the terms extra is null.
        bundle.putString("TermsAndConditions", site?.tnCs)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun optionTermsLink() {
        val defaultLink = getString(R.string.terms_and_conditions_link)
        val link = SharedPrefsService.loadString("TNC_URL")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // An empty stored URL falls back to the bundled default link.
            data = Uri.parse(link.ifEmpty { defaultLink })
        }
        startActivity(intent)
    }

    private fun setupBookingConfirmation() {
        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }
    }

    override fun onResume() {
        super.onResume()

        // Back from the payment page: report the outcome of the pending lease
        if(hppOpened) {
            // Runs on MainScope rather than lifecycleScope, so the dialogs below are shown on the
            // main thread and the lookup is not tied to this activity's lifecycle.
            scope.launch {
                try {
                    // A null lease id is sent as 0 rather than skipping the lookup.
                    val response = LeaseRepository.getUserLease(userLeaseId ?: 0, null)
                    val lease = response.data?.getUserLease

                    // A missing lease is reported the same as a cancelled one.
                    if (lease == null || lease.isCancelled == true) {
                        MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                            .setMessage("Purchase payment failed, your booking was not created. Please try again.")
                            .setPositiveButton("OK") { _, _ -> }
                            .setOnDismissListener {
                                // Clearing both fields on dismiss means the next resume takes the
                                // normal path instead of re-checking this lease.
                                userLeaseId = null
                                hppOpened = false
                            }
                            .show()
                        return@launch
                    }

                    if (lease.isInvalid == true) {
                        MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                            .setMessage("You have exited before completing the payment. Please try again.")
                            .setPositiveButton("OK") { _, _ -> }
                            .setOnDismissListener {
                                userLeaseId = null
                                hppOpened = false
                            }
                            .show()
                        return@launch
                    }

                    MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                        .setMessage("Purchase created successfully.")
                        .setPositiveButton("OK") { _, _ -> }
                        .setOnDismissListener {
                            // The flag makes any later resume of this activity finish at once
                            // through the check further down.
                            Facts.BOOKING_CONFIRMED = true
                            stopRefetchingRepriceObject()
                            finish()
                        }
                        .show()
                    return@launch

                } catch (e: Exception) {
                    // Handled below
                }

                // Reached only when the lookup throws, because every branch inside the try
                // returns.
                MaterialAlertDialogBuilder(this@VoyagerConfirmBookingActivity)
                    .setMessage("Purchase payment failed, your booking was not created. Please try again.")
                    .setPositiveButton("OK") { _, _ -> }
                    .setOnDismissListener {
                        userLeaseId = null
                        hppOpened = false
                    }
                    .show()
            }
            // While a payment result is pending, screen logging and reloading are skipped.
            return
        }

        // A booking already confirmed closes this screen instead of reloading it.
        if(Facts.BOOKING_CONFIRMED){
            stopRefetchingRepriceObject()
            finish()
            return
        }

        GAService.logScreenViewEvent(
            "Confirm Booking",
            this
        )

        plate = getNumberplate()

        currentUser = SharedPrefsService.getCurrentUser()

        // The steps run in order, so loadSite has stored the fetched site before the promotion
        // section and booking options or summary are loaded.
        lifecycleScope.launch {
            loadSite()
            setupVoyagerPromotionSection()
            if(searchRequest) {
                loadSecureCarParkBookingOptions()
            } else {
                loadVoyagerBookingSummary()
            }
        }
    }

    private suspend fun loadSite(){
        val savedSite = SharedPrefsService.getSite(siteId)
        // A cached site is shown first and then replaced by the network result below.
        savedSite?.let{
            loadSiteInfo(savedSite)
        }
        try {
            val siteResponse = SiteRepository.getSiteById(siteId)
            siteResponse.errors?.forEach { Log.d(tag, it.message) }
            val site = siteResponse.data?.getSiteById?.fragments?.siteInfo

            // The fetched value is saved even when it is null.
            SharedPrefsService.saveSite(site)
            site?.let {
                val siteEvent = it.toEvent()
                // Categories ["A", "B"] give "A|B". No categories leave the product type null.
                siteEvent.productType = categories?.joinToString("|")
                GAService.logSiteEvent(
                    siteEvent,
                    this
                )
            }

            // A null site also takes the non-gated branch.
            if(site?.siteType == "Gated"){
                binding.pinAndQrTitle.text = getString(R.string.gated_access_via_bluetooth)
                binding.pinAndQrDescription.text = getString(R.string.access_by_bluetooth_slider, site?.name)
                binding.accessCarContainer.visibility = View.VISIBLE
            } else {
                binding.pinAndQrTitle.text = getString(R.string.pin_qr_access)
                binding.pinAndQrDescription.text = getString(R.string.access_by_qr_and_pin, site?.name ?: "")
                binding.accessCarContainer.visibility = View.GONE
            }
            site?.let {
                this.site = site
                loadSiteInfo(site)
            }
        } catch (e: Exception) {
            // A failed fetch is only logged, so any cached site already shown stays on screen.
            Log.d(tag, "Failed to fetch site", e)
        }
    }

}
