/*
 * Lets the user choose a plate or vehicle and a bookable rate for one site, then hands off to the
 * next booking screen. Site, country and currency come from the launching intent. Each onResume
 * re-reads the stored user, recomputes the plate, reloads the rate cards and enables the book
 * button through validate. Plate or vehicle picks return through the addState result callback,
 * which only updates fields; the next onResume shows them. The chosen rate is one card's binding
 * and data in selectedCard and selectedRate, which select and deselect keep in step.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityCreateBookingBinding
import com.dalmedex.core.databinding.LayoutBookingRateCardBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetAvailableLeasesQuery
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.helpers.extensions.toPx
import com.dalmedex.core.models.models.DailyFee
import com.dalmedex.core.models.models.UserLeasePreview
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.repository.LeaseRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.core.ui.screens.events.SelectOtherEventsActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CreateBookingActivity : AppCompatActivity()
{
    private lateinit var binding: ActivityCreateBookingBinding
    /**
     * Defaults to 0 when the launching intent has no SiteID extra; it is used both for the rate
     * query and for the stored site lookup.
     */
    private var siteId: Int = 0
    private var country: String = ""
    private var currency: String = ""
    /**
     * Coroutines here run on the main thread, so they can touch views directly; the scope is
     * cancelled in onDestroy to stop pending rate loads.
     */
    private val scope = MainScope()
    private val tag = "CreateBookingActivity"
    /**
     * Rebuilt on every successful rate load alongside the card views.
     */
    private var rateCards = mutableListOf<MaterialCardView>()
    private var selectedCard: LayoutBookingRateCardBinding? = null
    private var selectedRate: GetAvailableLeasesQuery.GetAvailableLease? = null
    /**
     * Holds either a real plate or a placeholder string; validate rejects the add-a-plate
     * placeholder and plates with no letters or digits.
     */
    private var selectedNumberplate: String? = ""
    /**
     * Carries the plate's ID forward as the NumberplateID extra when it is set.
     */
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    private var currentUser: CurrentUser? = null
    /**
     * Set only from a vehicle picker result and takes priority over the stored default vehicle in
     * getNumberplate.
     */
    private var selectedVehicle: CurrentUser.Vehicle? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivityCreateBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tb = findViewById<TextView>(R.id.toolbarTitle)
        tb.text = getString(R.string.create_booking_title)

        findViewById<MaterialToolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                finish()
            }
        }

        intent?.extras?.let { extras ->
            siteId = extras.getInt("SiteID", 0)
            country = extras.getString("Country", "")
            currency = extras.getString("Currency", "")
        }

        // With the vehicles feature the plate row is swapped for a vehicle card, and
        // getNumberplate takes its value from vehicles instead of plates.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            binding.layoutNumberplate.root.visibility = View.GONE
            binding.vehicleContainer.visibility = View.VISIBLE

            binding.vehicleCard.root.setOnClickListener {
                goToAddOrSelectVehicle()
            }

            binding.vehicleCard.menuPillIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_vehicle
                )
            )
        }
    }

    override fun onDestroy()
    {
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume()
    {
        super.onResume()
        // Refreshed on each resume so plates or vehicles added in another screen are seen here.
        this.currentUser = SharedPrefsService.currentUser
        selectedNumberplate = getNumberplate()
        binding.layoutNumberplate.layoutNumberplate.numberplate.text = selectedNumberplate

        // Listeners and rates are set up again on each resume, so a return from the plate screen
        // also reloads the rates.
        setupPlateSelection()
        setupBookingRates()
        setupNextStep()

        // A booking finished further down the flow sets this flag; closing here and clearing it
        // stops the next instance from closing at once too.
        if (Facts.BOOKING_CONFIRMED) {
            finish()
            Facts.BOOKING_CONFIRMED = false
            return
        }

        validate()
    }

    /**
     * Picks the plate to show and returns the value kept in selectedNumberplate, which the caller
     * then overwrites with the return value.
     */
    private fun getNumberplate(): String
    {
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            val defaultVehicle = SharedPrefsService.getDefaultVehicle()
            // Display order is the picked vehicle, then the stored default, then the add-vehicle
            // prompt.
            val defaultVehicleNumberplate = selectedVehicle?.numberplate?.numberplate
                ?: defaultVehicle
                ?: getString(R.string.add_new_vehicle)
            binding.vehicleCard.menuPillTitle.text =
                defaultVehicleNumberplate

            selectedNumberplate = defaultVehicleNumberplate

            // Unlike the label, the returned value leaves out the add-vehicle prompt, so with no
            // vehicle selectedNumberplate ends up empty and validate fails.
            return selectedVehicle?.numberplate?.numberplate ?: defaultVehicle ?: ""
        }

        val numberplates = SharedPrefsService.getNumberplates()
        val defaultNumberplate = SharedPrefsService.getDefaultNumberplate()
        val defaultNumberplateObj = numberplates?.find { it?.numberplate == defaultNumberplate }
        val firstNumberplateObj = numberplates?.firstOrNull()

        // Order is the picked plate, the stored default, the first stored plate, then the
        // add-a-plate placeholder; the placeholder is returned as is, so validate has to compare
        // against it.
        selectedNumberplate = selectedNumberplateObj?.numberplate
            ?: defaultNumberplateObj?.numberplate
                    ?: firstNumberplateObj?.numberplate
                    ?: getString(R.string.add_a_plate)

        // When nothing was picked, the matching stored plate is copied into a Numberplate1 so its
        // ID can be sent on; a plate picked before is never replaced.
        if (selectedNumberplateObj == null) {
            defaultNumberplateObj?.let {
                selectedNumberplateObj = CurrentUser.Numberplate1(
                    numberplateID = it.numberplateID,
                    numberplate = it.numberplate,
                    countryCode = it.countryCode,
                    aNPREnabled = it.aNPREnabled,
                    stateCode = it.stateCode
                )
            }
            // Fall back to the first plate only when there is no default plate
            if (defaultNumberplateObj == null) {
                firstNumberplateObj?.let {
                    selectedNumberplateObj = CurrentUser.Numberplate1(
                        numberplateID = it.numberplateID,
                        numberplate = it.numberplate,
                        countryCode = it.countryCode,
                        aNPREnabled = it.aNPREnabled,
                        stateCode = it.stateCode
                    )
                }
            }
        }

        return selectedNumberplate ?: ""
    }

    private fun setupPlateSelection()
    {
        binding.layoutNumberplate.layoutNumberplate.numberplate.setOnClickListener {
            goToAddOrSelectNumberplate()
        }
    }

    private fun setupBookingRates()
    {
        val site = SharedPrefsService.getSite(siteId)

        // On an error response or exception the selection is cleared and validate runs, so the
        // book button stays disabled with the rate list hidden.
        scope.launch {
            try {
                binding.bookingRates.visibility = View.GONE

                val response = LeaseRepository.getAvailableLeases(siteId)

                if (response.hasErrors()) {
                    response.errors?.forEach { Log.d(tag, it.message) }
                    selectedCard = null
                    selectedRate = null
                    validate()
                    return@launch
                }

                // Old cards are removed before adding new ones, because this runs on every resume.
                binding.bookingRates.removeAllViews()
                rateCards = mutableListOf()
                binding.bookingRates.visibility = View.VISIBLE

                // The previously chosen rate is kept when still offered; otherwise the first
                // available rate is selected by default
                var preselected = true
                // A rate counts as the same when both its rate ID and park ID match the earlier
                // pick; the match found is the very object from this response.
                val keptRate = selectedRate?.let { sel ->
                    response.data?.getAvailableLeases?.find {
                        it != null && it.leaseRateID == sel.leaseRateID && it.leaseParkID == sel.leaseParkID
                    }
                }

                response.data?.getAvailableLeases?.forEach { rate ->
                    rate?.let {
                        val layout = LayoutBookingRateCardBinding.inflate(layoutInflater, binding.bookingRates, false)

                        // If the earlier rate is still offered, only that card is selected;
                        // otherwise preselected is true only for the first non-null rate. With
                        // rates A, B, C and B picked before, B alone is selected; if the earlier
                        // rate has gone, A is.
                        if (keptRate?.let { it === rate } ?: preselected) {
                            select(layout, rate)
                        }

                        val card = layout.card
                        card.setOnClickListener {
                            // Clearing the old card's border first leaves only one card outlined.
                            selectedCard?.let {
                                deselect(it)
                            }

                            select(layout, rate)
                        }

                        setupBookingRate(layout, rate, site)
                        binding.bookingRates.addView(layout.root)
                        rateCards.add(card)

                        preselected = false
                    }
                }

            } catch(ex: Exception)
            {
                Log.d(tag, "Failed to fetch available booking rates", ex)
                selectedCard = null
                selectedRate = null
                validate()
            }
        }
    }

    private fun setupBookingRate(
        rateLayout: LayoutBookingRateCardBinding,
        rate: GetAvailableLeasesQuery.GetAvailableLease,
        site: SiteInfo?
    )
    {
        rateLayout.name.text = rate.leaseRateName
        // Fee text comes from the rate's per-term fee, duration type and daily fees, formatted for
        // the intent's country and the stored site's currency.
        rateLayout.fee.text = Money.formatLeasePreviewFee(
            UserLeasePreview(
                rate.feePerTerm,
                rate.durationType,
                rate.dailyFees?.map { DailyFee(it.fee) }
            ),
            country,
            site?.currency
        )

        // Availability is shown only when the stored site asks for it; the time phrase follows the
        // duration type and is empty for other types.
        if (site?.showBookingAvailability == true) {
            var time = when (rate.durationType) {
                "Days" -> "today"
                "Hours" -> "in the next hour"
                "Months" -> "this month"
                else -> ""
            }

            val availableSpaces = rate.availableSpaces

            // A rate with isAvailable true and 3 spaces shows the plural text in black, 1 space
            // uses the singular text, and 0, null or an unavailable rate shows the no-spaces text
            // in the danger color.
            if (rate.isAvailable == true
                && availableSpaces != null
                && availableSpaces > 0)
            {
                rateLayout.spaces.text = if (availableSpaces == 1)
                    getString(R.string.one_spaces_available_date, time)
                else
                    getString(R.string.num_spaces_available_date, availableSpaces.toString(), time)
                rateLayout.spaces.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            }
            else
            {
                rateLayout.spaces.text = getString(R.string.no_spaces_available_date, time)
                rateLayout.spaces.setTextColor(ContextCompat.getColor(this, R.color.colorDanger))
            }

            rateLayout.spaces.visibility = View.VISIBLE
        } else {
            rateLayout.spaces.visibility = View.GONE
        }
    }

    private fun setupNextStep()
    {
        binding.book.setOnClickListener {
            val bundle = Bundle()
            val gson = Gson()

            // Rates tied to an event series go to event selection with the site and rate as JSON;
            // other rates go to duration selection with each field sent on its own.
            val intent = if (selectedRate?.eventSeriesID != null)
            {
                bundle.putString("site", gson.toJson(SharedPrefsService.getSite(siteId)))
                bundle.putString("bookingRate", gson.toJson(selectedRate))
                // Missing numeric fields fall back to 0, and the hourly billable duration falls
                // back to 60.
                bundle.putInt("eventSeriesId", selectedRate?.eventSeriesID ?: 0)

                Intent(this, SelectOtherEventsActivity::class.java)
            }
            else
            {
                bundle.putInt ("SiteID", siteId)
                bundle.putString ("Country", country)
                bundle.putString ("Currency", currency)
                bundle.putString ("Plate", selectedNumberplate)
                bundle.putInt ("LeaseParkID", selectedRate?.leaseParkID ?: 0)
                bundle.putInt ("LeaseRateID", selectedRate?.leaseRateID ?: 0)
                bundle.putString ("DurationType", selectedRate?.durationType)
                bundle.putInt ("MinimumDuration", selectedRate?.minimumDuration ?: 0)
                bundle.putInt ("MaximumDuration", selectedRate?.maximumDuration ?: 0)
                // Sends the fee text shown on the card, not a number, so the next screen shows the
                // same formatted amount.
                bundle.putString ("SelectedRateFee", selectedCard?.fee?.text.toString())
                // Counts as free only when the per-term fee is exactly 0.0; a null fee is not
                // free.
                bundle.putBoolean ("RateIsFree", selectedRate?.feePerTerm == 0.0)
                bundle.putInt ("BookInAdvanceDuration", selectedRate?.bookInAdvanceDuration ?: 0)
                bundle.putString ("BookInAdvanceUnitType", selectedRate?.bookInAdvanceUnitType)
                bundle.putString("AvailableStartDate", selectedRate?.startDate)
                bundle.putString("AvailableEndDate", selectedRate?.endDate)
                bundle.putInt ("HourlyBillableDuration", selectedRate?.hourlyBillableDuration ?: 60)
                selectedNumberplateObj?.let {
                    bundle.putInt("NumberplateID", it.numberplateID)
                }
                bundle.putString("selectedRate", gson.toJson(selectedRate))

                Intent(this, BookingDurationActivity::class.java)
            }

            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun goToAddOrSelectNumberplate()
    {
        // The placeholder means no plate is stored, so the add screen opens; otherwise the plate
        // list opens in selection mode.
        val intent = Intent(
            this,
            if (selectedNumberplate == getString(R.string.add_a_plate)) AddPlateActivity::class.java else PlatesActivity::class.java
        )

        val bundle = Bundle()
        bundle.putString("Mode", "PlateSelection")
        bundle.putBoolean("CanSelect", true)
        intent.putExtras(bundle)

        addState.launch(intent)
    }

    private fun goToAddOrSelectVehicle()
    {
        // A vehicle list only makes sense when a plate is set; with none, the add-vehicle screen
        // opens.
        val hasSelectedVehicle = selectedNumberplate.isNullOrEmpty().not()
                && selectedNumberplate != getString(R.string.add_new_vehicle)

        val intent = if (hasSelectedVehicle) {
            Intent(this, VehiclesActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putSerializable("Mode", Constants.Mode.SELECT)

                this.putExtras(bundle)
            }
        } else {
            Intent(this, AddVehicleActivity::class.java)
        }

        addState.launch(intent)
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * Activity Result API requires; only the fields change here and the next onResume redraws
     * them.
     */
    private val addState = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK)
        {
            val intent = result.data

            currentUser = SharedPrefsService.currentUser
            val selectedVehicleId = intent?.extras?.getString("vehicleId")
            // Bundle.getInt returns 0 for a missing key, so this is non-null whenever extras
            // exist, and the plate lookup then runs with 0 too.
            val selectedNumberplateId = intent?.extras?.getInt("numberplateId")

            if (selectedVehicleId != null) {
                selectedVehicle = currentUser?.vehicles?.find { it?.vehicleID == selectedVehicleId }
            }

            if (selectedNumberplateId != null) {
                selectedNumberplateObj = currentUser?.numberplates?.find { it?.numberplateID == selectedNumberplateId }
            }
        }
    }

    /**
     * Keeps selectedCard and selectedRate pointing at the same card, then rechecks the button and
     * draws a 3 dp success-colored border.
     */
    private fun select(binding: LayoutBookingRateCardBinding, rate: GetAvailableLeasesQuery.GetAvailableLease)
    {
        selectedCard = binding
        selectedRate = rate
        validate()
        binding.card.strokeWidth = 3.toPx()
        binding.card.setStrokeColor(ContextCompat.getColor(this, R.color.colorSuccess))
    }

    /**
     * Only clears the border; the selected fields are left for the following select call to
     * replace.
     */
    private fun deselect(binding: LayoutBookingRateCardBinding)
    {
        binding.card.strokeWidth = 0
        binding.card.strokeColor = 0
        binding.card.invalidate()
    }

    private fun validate(): Boolean
    {
        // Stripping everything except ASCII letters and digits means a plate such as " - " counts
        // as empty; the placeholder and a missing rate also fail.
        val valid = selectedNumberplate?.replace("[^A-Za-z0-9]".toRegex(), "")?.isEmpty() == false
                && selectedNumberplate.toString() != getString(R.string.add_a_plate)
                && selectedRate != null

        binding.book.isEnabled = valid
        binding.book.isClickable = valid
        // The disabled button is shown at half opacity.
        binding.book.alpha = if (valid) 1.0f else 0.5f
        return valid
    }
}
