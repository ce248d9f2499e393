package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.makeLinks
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.ncorti.slidetoact.SlideToActView

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {
    private lateinit var binding: ActivitySessionBinding

    private var siteId = 0
    private var location: SiteInfo? = null
    private var site: SiteInfo? = null
    private var numberplates: List<GetNumberplatesQuery.GetNumberplate>? = null

    private var isGated = false

    private fun setupViewsForCurrentSession() {
        // The cached session status is applied only when one exists; otherwise the views keep
        // their layout defaults.
        if (CacheRepository.SESSION.STATUS != null) loadSessionStatus(CacheRepository.SESSION.STATUS!!)
        binding.sessionMapView.visibility = View.GONE
        binding.siteClosed.visibility = View.GONE
        binding.chargeInfo.visibility = View.GONE

        // This local shadows the `site` property, so `loadSpecialInstructions` still reads the
        // property, which this method never sets.
        val site = SharedPrefsService.getSite(siteId)

        binding.layoutSiteDetails.siteDistance.text = site?.distanceFormatted

        // Non-claimable sites push the numberplate section further down
        if (site != null && !site.isClaimable()) {
            val updateNumberplateWrapperLayout =
                binding.layoutNumberplateSection.root.layoutParams as ViewGroup.MarginLayoutParams
            // 65 dp is converted to pixels for the current screen density and truncated, e.g.
            // density 2.0 gives 130 px.
            updateNumberplateWrapperLayout.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                65.0f,
                this.resources.displayMetrics
            ).toInt()
        }

        binding.layoutDuration.durationAtExpiryText.visibility = View.VISIBLE
        binding.layoutDuration.durationAtExpiry.visibility = View.VISIBLE
        binding.layoutDuration.chargeAtExpiryText.visibility = View.VISIBLE
        binding.layoutDuration.chargeAtExpiry.visibility = View.VISIBLE

        this.binding.parkingSlider.onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
                    // Gated sites only recolour the icon. Other sites also switch the slider to a
                    // "stopping" text and a loading icon.
                    if (isGated) {
                        binding.parkingSlider.iconColor =
                            ContextCompat.getColor(
                                this@SessionActivity,
                                R.color.colorInfo
                            )
                    } else {
                        binding.parkingSlider.text = getString(R.string.stopping)
                        binding.parkingSlider.sliderIcon =
                            R.drawable.ic_streamline_icon_loading_circle
                        binding.parkingSlider.iconColor =
                            ContextCompat.getColor(
                                this@SessionActivity,
                                R.color.colorDefault
                            )
                    }
                }
            }

        if (site != null && !site.isClaimable()) {
            binding.layoutNumberplateSection.numberplateTitle.text = if (
                CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)
            ) "Update Vehicle" else getString(
                R.string.update_number_plate
            )
        } else {
            // INVISIBLE rather than GONE keeps the title's space, so the sections below it do not
            // shift.
            binding.layoutNumberplateSection.numberplateTitle.visibility = View.INVISIBLE
        }

        binding.layoutSiteDetails.siteDetailsWrapper.setOnClickListener {
            val siteActivity = Intent(this, SiteActivity::class.java)

            val bundle = Bundle()
            bundle.putInt("SiteID", siteId)
            // The title comes from `location`, not `site`, so this extra is null until `location`
            // is assigned.
            bundle.putString("Title", this.location?.name)
            bundle.putString(
                "SiteDistance",
                binding.layoutSiteDetails.siteDistance.text.toString()
            )
            bundle.putString("SelectedTab", "overview")

            siteActivity.putExtras(bundle)
            startActivity(siteActivity)
        }

        setupFeeCard()

        // The flag is set before polling starts so the first periodic fetch is not skipped.
        Facts.SHOULD_FETCH_SESSION_STATUS = true

        if (site != null && site.isClaimable()) {
            showClaimPlateViews()
            checkForNewPlate()
        }

        periodicallyFetchSessionStatus()
    }

    private fun loadSpecialInstructions() {
        if (site != null) {
            // Null instructions count as none; the section also needs the SPECIAL_INSTRUCTIONS
            // feature.
            if (site?.instructions?.isNotEmpty() == true && CacheRepository
                    .APP.PROFILE.hasFeature(AppFeature.SPECIAL_INSTRUCTIONS)
            ) {
                binding.layoutSpecialInstructions.root.visibility = View.VISIBLE
                binding.instructionLine.visibility = View.VISIBLE

                binding.layoutSpecialInstructions.instructionsText.makeLinks(
                    Pair("Show special instructions", View.OnClickListener {
                        val siteActivity = Intent(this, SpecialInstructionsActivity::class.java)

                        val bundle = Bundle()
                        bundle.putInt("SiteID", siteId)
                        bundle.putString(
                            "Title",
                            getString(R.string.current_parking_details)
                        )
                        bundle.putString(
                            "Mode",
                            "ShowInstructions"
                        )

                        siteActivity.putExtras(bundle)
                        startActivity(siteActivity)
                    })
                )
            }
        }
    }

    private fun getSessionNumberplate(): GetNumberplatesQuery.GetNumberplate? {
        var selectedNumberplate: GetNumberplatesQuery.GetNumberplate? = null
        // Returns null when no plates are stored or none match. Null entries are skipped, and the
        // first match wins.
        for (numberplate in SharedPrefsService.getNumberplates() ?: return null) {
            if (numberplate != null) {
                if (numberplate.numberplate == CacheRepository.SESSION.STATUS?.numberplate) {
                    selectedNumberplate = numberplate
                    break
                }
            }
        }
        return selectedNumberplate
    }

}
