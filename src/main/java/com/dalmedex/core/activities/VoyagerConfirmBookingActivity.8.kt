package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityConfirmBookingVoyagerBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VoyagerConfirmBookingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityConfirmBookingVoyagerBinding
    private lateinit var tag: String
    private val scope = MainScope()
    private lateinit var selectVehicleStateRequest: ActivityResultLauncher<Intent>
    private lateinit var addStateRequest: ActivityResultLauncher<Intent>
    private var currentUser: CurrentUser? = null

    var bookingHeaderReference: String? = null
    private var plate: String? = null
    private var numberplateId: Int = 0
    private var flowType: String? = null
    private var voucherId: String? = null
    private var country: String? = null
    private var defaultPaymentOption: CurrentUser.DefaultPaymentOption? = null
    private var promotionalCode: String? = null
    private var selectedVehicle: CurrentUser.Vehicle? = null
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    private var selectedPaymentOption: CurrentUser.PaymentOption? = null


    private fun getNumberplate(): String? {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            var numberplate = SharedPrefsService.getDefaultVehicle()
            // Elvis binds tighter than !=, so this reads (vehicle plate ?: plate) != null: a
            // chosen vehicle's plate, else the held plate, overrides the saved default vehicle.
            if (selectedVehicle?.numberplate?.numberplate ?: plate != null) numberplate = selectedVehicle?.numberplate?.numberplate ?: plate
            // With no plate from any source, the card shows the "add new vehicle" prompt instead.
            binding.vehicleCard.menuPillTitle.text = numberplate
                ?: getString(R.string.add_new_vehicle)
            return numberplate
        }
        else{
            // Get saved plates
            val savedPlates  = SharedPrefsService.getNumberplates()
            val apiSelectedPlate = SharedPrefsService.getDefaultNumberplate()

            // Get default number plate
            val savedNumberplate = savedPlates?.find { it?.numberplate == apiSelectedPlate }

            // Get first available number plate
            val firstNumberplate = savedPlates?.firstOrNull()

            // Get number plate matching numberplateId
            val selectedNumberplate = savedPlates?.find { it?.numberplateID == numberplateId }

            // Priority is the picked plate object, then the held plate, then the saved default,
            // then the first saved plate, then the "add a plate" text. When nothing is saved, that
            // placeholder text is stored in plate.
            plate = selectedNumberplateObj?.numberplate ?: plate ?: savedNumberplate?.numberplate
            ?: firstNumberplate?.numberplate ?: getString(R.string.add_a_plate)

            // The plate object is only derived when none has been picked yet. The order is an ID
            // match on numberplateId, then the saved default, then the first saved plate; each
            // copies the same five fields.
            if(selectedNumberplateObj == null){
                selectedNumberplate?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        stateCode = it.stateCode,
                        ANPREnabled = it.ANPREnabled
                    )
                }
                if (selectedNumberplateObj == null) savedNumberplate?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        stateCode = it.stateCode,
                        ANPREnabled = it.ANPREnabled
                    )
                }
                if (selectedNumberplateObj == null) firstNumberplate?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        stateCode = it.stateCode,
                        ANPREnabled = it.ANPREnabled
                    )
                }


            }

            return plate ?: ""
        }


    }


    private fun goToAddOrSelectVehicle() {
        // Only a non-empty plate opens the vehicle list in SELECT mode; otherwise the user goes
        // straight to adding a vehicle.
        val intent = if (plate != null && plate?.isNotEmpty() == true) {
            Intent(this, VehiclesActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable("Mode", Constants.Mode.SELECT)
                putExtras(bundle)
            }
        } else {
            Intent(this, AddVehicleActivity::class.java)
        }

        selectVehicleStateRequest.launch(intent)
    }


    private fun goToAddOrSelectNumberplate(){
        val intent = Intent(this, PlatesActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putString("Mode", "PlateSelection")
            bundle.putBoolean("CanSelect", true)
            putExtras(bundle)
        }

        // This shares the vehicle launcher, so plate picks return through the same result
        // callback.
        selectVehicleStateRequest.launch(intent)

    }

    private fun selectOrAddPaymentOption() {
        // A payment option picked on this screen wins over the user's default.
        val creditCardId = if (selectedPaymentOption != null) {
            selectedPaymentOption?.paymentOptionID
        } else {
            defaultPaymentOption?.paymentOptionID
        }
        val intent = Intent(this, PaymentMethodsActivity::class.java)
        val bundle = Bundle()
        // Only a known, empty list opens CREATE mode. A null list, such as with no current user,
        // falls through to SELECT.
        if (currentUser?.paymentOptions?.isEmpty() == true) {
            bundle.putSerializable("Mode", Constants.Mode.CREATE)
        } else {
            bundle.putSerializable("Mode", Constants.Mode.SELECT)
            // 0 is sent when neither a picked nor a default option has an ID.
            bundle.putInt("SelectedCardID", creditCardId ?: 0)
        }
        bundle.putString("CountryCode", country)
        // FlowType is only passed on for the voyager flow.
        if(flowType == Constants.FLOW_TYPES.VOYAGER) bundle.putString("FlowType", flowType)

        intent.putExtras(bundle)

        addStateRequest.launch(intent)
    }

    private fun applyPromotionalCode() {
        // The code is upper-cased and trimmed, so " abc1 " is cached as "ABC1". It is cached
        // before the summary reload runs.
        promotionalCode = binding.promotionCodeTextBox.text.toString().uppercase().trim()
        CacheRepository.BOOKINGS.voucherCode = promotionalCode
        loadVoyagerBookingSummary()
    }

    private fun removePromotionalCode() {
        // The button is disabled while the cancellation request runs, so it can't be tapped again
        // mid-request.
        binding.promotionRemove.isEnabled = false;
        scope.launch {
            try {
                if (voucherId == null) {
                    return@launch
                }

                // Cancels any reservation created on the backend for the given bookingReference and voucherId.
                val reservationResponse = PromotionRepository.cancelVoucherReservation(
                    voucherId.toString(),
                    bookingHeaderReference.toString()
                )

                if (reservationResponse.hasErrors() == false) {
                    promotionalCode = null
                    voucherId = null
                    binding.promotionCodeTextBox.text = null
                    binding.successFailureBanner.visibility = View.GONE
                    binding.promotionCodeAppliedWrapper.visibility = View.GONE
                    CacheRepository.BOOKINGS.voucherCode = null
                    loadVoyagerBookingSummary()
                    binding.promotionRemove.isEnabled = true;
                } else {
                    binding.promotionRemove.isEnabled = true;
                    // Only the first error's message is passed on, or an empty string when it has
                    // none.
                    handleErrorCode(
                        reservationResponse.errors?.get(0)?.message
                            ?: "",
                        "Error removing reservation",
                        false
                    )
                }

            } catch (e: Exception) {
                binding.promotionRemove.isEnabled = true;
                // Exceptions are only logged; no message is shown to the user.
                Log.d(tag, "Failed to remove reservation", e)
            }
        }
    }

    private fun displayInvalidPromotionalCode(){
        binding.successFailureBanner.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorDanger
            )
        )
        binding.successFailureBanner.text = getString(R.string.invalid_promo_code)
        binding.successFailureBanner.visibility = View.VISIBLE
        binding.promotionCodeAppliedWrapper.visibility = View.GONE

        // The rejected code is dropped from the field and the cache, so later summary loads don't
        // send it again.
        promotionalCode = null
        CacheRepository.BOOKINGS.voucherCode = null
    }

    private fun displayValidPromotionCode(){
        binding.successFailureBanner.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.colorSuccess
            )
        )
        binding.successFailureBanner.text = getString(R.string.valid_promo_code)
        binding.successFailureBanner.visibility = View.VISIBLE
        // The applied code is echoed back in its normalised form.
        binding.promotionCodeApplied.text = promotionalCode
        binding.promotionCodeAppliedWrapper.visibility = View.VISIBLE
    }



}
