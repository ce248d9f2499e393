package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View.GONE
import android.view.View.INVISIBLE
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.databinding.LayoutCurrentChargeBinding
import com.dalmedex.core.databinding.LayoutCurrentChargesBinding
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.graphql.type.ValidationType
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.formatDurationFromSeconds
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.services.zones.ZoneService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {
    private var selectedNumberplate: String? = null
    lateinit var binding: ActivitySessionBinding
    var siteId: Int = 0
    private var site: SiteInfo? = null
    private lateinit var sessionMapBox: MapboxMap
    var location: SiteInfo? = null
    /**
     * AndroidX only allows result launchers to be registered before the activity is started, so
     * this is a property initialiser and not set up later.
     */
    private val addStateRequest: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        checkIfNumberPlateSelected()
        // Both prefs are asserted non-null. selectedVehicle is only read when the numberplate is
        // empty.
        if (SharedPrefsService.selectedNumberplate!!.isNotEmpty() || SharedPrefsService.selectedVehicle!!.isNotEmpty()) {
            selectedNumberplate = SharedPrefsService.selectedNumberplate
            binding.layoutNumberplateSection.layoutNumberplate.numberplate.text = SharedPrefsService.selectedNumberplate
            binding.layoutNumberplateSection.layoutNumberplate.noPLateAdded.visibility = GONE
        }
    }

    private fun setupFeeCard() {
        refreshAppliedValidations()
        binding.layoutCurrentCharge.feeCard.setOnClickListener{
            val layout = LayoutCurrentChargesBinding.inflate(layoutInflater)
            SharedPrefsService.sessionStatus?.let { sessionStatus ->
                sessionStatus.feeData?.let { feeData ->
                    feeData.charges?.let { charges ->
                        // charge rows are inserted after the table's header rows
                        var i = 1
                        for (charge in charges) {
                            val chargeLayout = LayoutCurrentChargeBinding.inflate(layoutInflater)                     //Inflate a charge row
                            charge?.let {                                                         //For each charge:
                                chargeLayout.rate.text = it.rate?.name                                 // a) Set the rate name
                                // Duration is in seconds and must be non-null; a charge without a
                                // duration throws here.
                                chargeLayout.duration.text = it.duration!!.toInt().formatDurationFromSeconds(showAgeText = false) // b) Add the duration of the charge
                                chargeLayout.fee.text = Money.format(it.fee, location?.country, currency = location?.currency) // c) Add the fee of the charge
                                // i starts at 1 and is pre-incremented, so the first charge goes
                                // in at index 2, the next at 3, and so on, keeping the charges in
                                // list order.
                                layout.table.addView(chargeLayout.root, ++i)                     // d) Add the charge layout to the charges layout
                            }
                        }
                    }
                    feeData.appliedValidations?.let { validations ->
                        validations.forEachIndexed {i,validation ->
                            val chargeLayout = LayoutCurrentChargeBinding.inflate(layoutInflater)
                            validation?.let {
                                chargeLayout.rate.text = getString(R.string.validation_text, validation.validationBeaconLocation)
                                chargeLayout.duration.visibility = GONE
                                when (validation.validationType) {
                                    ValidationType.TIME -> {
                                        chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(validation.validationValue, location?.country, currency = location?.currency))
                                    }
                                    ValidationType.DOLLAR -> {
                                        chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(validation.validationValue, location?.country, currency = location?.currency))
                                    }
                                    ValidationType.BEACONNAME -> {
                                        chargeLayout.fee.visibility = INVISIBLE
                                    }
                                    else -> {}
                                }
                                // Validation rows are added with no index, so they go after every
                                // row already in the table.
                                layout.table.addView(chargeLayout.root)
                            }

                        }
                    }
                    feeData.appliedPromotion?.let { promotion ->
                        val chargeLayout = LayoutCurrentChargeBinding.inflate(layoutInflater)
                        promotion.let {
                            chargeLayout.rate.text = getString(R.string.promotion_text, it.promotionCode)
                            chargeLayout.duration.visibility = GONE
                            when (it.promotionType) {
                                PromotionType.FREEDAY -> {
                                    // "%.0f" shows a whole number, e.g. 1.5 shows as "2".
                                    chargeLayout.fee.text = getString(R.string.negative_days, String.format("%.0f", it.promotionValue))
                                }

                                PromotionType.FREETIME -> {
                                    chargeLayout.fee.text = getString(R.string.negative_hours, String.format("%.0f", it.promotionValue))
                                }

                                PromotionType.DOLLARS -> {
                                    chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(it.promotionValue, location?.country, currency = location?.currency))
                                }

                                PromotionType.PERCENTAGE -> {
                                    // The percentage promotion shows the discount amount from
                                    // feeData, not promotionValue.
                                    chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(sessionStatus.feeData?.promotionDiscount, location?.country, currency = location?.currency))
                                }

                                else -> {
                                    // Unknown promotion types still add a row, but with its rate
                                    // and fee hidden.
                                    chargeLayout.rate.visibility = GONE
                                    chargeLayout.fee.visibility = GONE
                                }
                            }
                            // The promotion row goes in at fixed index 3, so charge rows at index
                            // 3 and above move down one place.
                            layout.table.addView(chargeLayout.root, 3)
                        }
                    }
                    // Throws if feeData or the flag is null; a false flag hides the whole row.
                    if (sessionStatus.feeData?.hasAdditionalOperatorFee!!) {
                        layout.creditCardFee.text = Money.format(sessionStatus.feeData?.additionalOperatorFee, location?.country, currency = location?.currency)
                    } else {
                        layout.creditCardFeeRow.visibility = GONE
                    }
                    if (sessionStatus.feeData?.hasConvenienceFee!!) {
                        layout.convenienceFee.text = Money.format(sessionStatus.feeData?.convenienceFee, location?.country, currency = location?.currency)
                    } else {
                        layout.convenienceFeeRow.visibility = GONE
                    }

                    val dialog = MaterialAlertDialogBuilder(this).setView(layout.root)
                        .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ ->
                        }
                    dialog.show()
                }
            }
        }
    }

    private fun setupMapSection(savedInstanceState: Bundle?, lat: Double, lng: Double) {
        // sessionMapBox must be assigned before drawMapZones and setCamera use it.
        binding.sessionMapView.mapboxMap.also { sessionMapBox = it }
        ZoneService.drawMapZones(this, sessionMapBox, siteId)

        // fromLngLat takes longitude first, the reverse of this method's parameter order.
        sessionMapBox.setCamera(CameraOptions.Builder().center(Point.fromLngLat(lng, lat))
            .zoom(15.5).build())

        // disable rotate/pitch gestures and hide the map ornaments
        binding.sessionMapView.gestures.rotateEnabled = false
        binding.sessionMapView.gestures.pitchEnabled = false
        binding.sessionMapView.attribution.enabled = false
        binding.sessionMapView.scalebar.enabled = false
        binding.sessionMapView.logo.enabled = false

        // While the finger moves, the scroll view is stopped from taking the gesture, so a drag
        // pans the map instead of scrolling the page. Release or cancel gives scrolling back.
        binding.sessionMapView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    binding.nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Calling performClick on release keeps the map's click and accessibility
                    // handling, since this listener takes over touch events.
                    view.performClick()
                    binding.nestedScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
            // The map view still gets every event, and its result is returned as whether the event
            // was handled.
            binding.sessionMapView.onTouchEvent(event)
        }
    }

    private fun setupNumberplateSection() {
        site?.let {
            // On claimable sites no listener is set, so tapping the numberplate does nothing.
            if (!isClaimable(it)) {
                binding.layoutNumberplateSection.layoutNumberplate.root.setOnClickListener {
                    val user = CacheRepository.APP.CURRENT_USER
                    // A user with no default payment option, or no cached user, counts as missing
                    // a credit card.
                    goToAddOrSelectNumberplate(user?.defaultPaymentOption == null)
                }
            }
        }
    }

    private fun goToAddOrSelectVehicle(isMissingCreditCard: Boolean) {
        val credentialsIntent: Intent
        val intentBundle = Bundle()
        // The selection is checked against a localized label, so this only matches when the stored
        // text is that exact string.
        if (selectedNumberplate == getString(R.string.add_new_vehicle)) {
            credentialsIntent = Intent(this, AddVehicleActivity::class.java)
            intentBundle.putBoolean("missingPaymentMethod", isMissingCreditCard)
        } else {
            credentialsIntent = Intent(this, VehiclesActivity::class.java)
            intentBundle.putSerializable("Mode", Constants.Mode.SELECT)
        }
        credentialsIntent.putExtras(intentBundle)
        addStateRequest.launch(credentialsIntent)
    }

    private fun goToAddOrSelectNumberplate(isMissingCreditCard: Boolean = false, isStartingSession: Boolean = false) {
        // Set before launching so the next screen can tell if a session is being started.
        Facts.STARTING_SESSION = isStartingSession
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            // Select or add vehicle activity
            goToAddOrSelectVehicle(isMissingCreditCard)
        } else {
            val credentialsIntent = if (selectedNumberplate == getString(R.string.add_a_plate)) Intent(
                this, AddPlateActivity::class.java) else Intent(this, PlatesActivity::class.java)
            val intent = Bundle()
            intent.putString("Mode", "PlateSelection")
            intent.putBoolean("CanSelect", true)
            intent.putBoolean("isMissingCreditCard", isMissingCreditCard)
            credentialsIntent.putExtras(intent)
            addStateRequest.launch(credentialsIntent)
        }

    }

    private fun goToAddPaymentMethod() {
        Facts.STARTING_SESSION = true
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
            val err = BillingService.createWindcaveSession(this)
            if (err != null) {
                err.forEach { graphQLError ->
                    val errCode = (graphQLError.customAttributes["extensions"] as LinkedHashMap<*, *>)["code"] as String
                    handleErrorCode(errCode, "Error creating Windcave session")
                }
            }
        } else {
            // Started without addStateRequest, so returning from this screen does not refresh the
            // numberplate section.
            val credentialsIntent = Intent(this, AddPaymentMethodActivity::class.java)
            startActivity(credentialsIntent)
        }
    }
}
