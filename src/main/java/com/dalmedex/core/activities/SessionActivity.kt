package com.dalmedex.core.activities

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivitySessionBinding
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetNumberplatesQuery
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.helpers.Card
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.models.models.PurchaseEvent
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import com.dalmedex.sdk.configuration.DalmedexManagerConfiguration
import com.dalmedex.sdk.managers.DalmedexManager
import com.dalmedex.sdk.models.DeviceInteraction
import com.mapbox.maps.MapboxMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.time.format.DateTimeFormatter

class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    private lateinit var binding: ActivitySessionBinding
    private var location: SiteInfo? = null
    private var site: SiteInfo? = null
    private var siteId: Int = 0
    private var zoneId: Int? = null
    private var currentLat: Double? = null
    private var currentLng: Double? = null
    private var accuracy: Float? = null
    private var ratePreview: GetRatesPreviewQuery.GetRatesPreview? = null
    private var purchaseEvent: PurchaseEvent? = null
    private var isGated: Boolean = false
    private var countryCode: String? = null
    private var numberplates: List<GetNumberplatesQuery.GetNumberplate>? = null

    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The user is reloaded from preferences so the lookups below use the latest stored
                // vehicles and numberplates.
                currentUser = SharedPrefsService.getCurrentUser()
                val vehicleId = result.data?.extras?.getString("vehicleId")
                // getInt returns 0 when the key is absent, so this is null only when there is no
                // data or extras. That is why 0 is also excluded below.
                val numberplateId = result.data?.extras?.getInt("numberplateId")

                if (vehicleId != null) {
                    selectedVehicle = currentUser?.vehicles?.find { it?.vehicleID == vehicleId }
                    selectedNumberplateObj =
                        currentUser?.numberplates?.find { it?.numberplateID == selectedVehicle?.numberplate?.numberplateID }
                }

                // This runs after the vehicle lookup, so an explicit numberplate id overrides the
                // vehicle's own plate.
                if (numberplateId != null && numberplateId != 0) {
                    selectedNumberplateObj =
                        currentUser?.numberplates?.find { it?.numberplateID == numberplateId }
                }
            }
        }

    private val changePaymentRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                currentUser = SharedPrefsService.getCurrentUser()

                // A missing id becomes 0, and the selection becomes null unless some option has id
                // 0.
                val selectedCardId = result.data?.extras?.getInt("paymentOptionId") ?: 0
                selectedPaymentOption =
                    currentUser?.paymentOptions?.find { it?.paymentOptionID == selectedCardId }
            }
        }

    private var currentUser: CurrentUser? = null
    private var selectedVehicle: CurrentUser.Vehicle? = null
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    private var selectedPaymentOption: CurrentUser.PaymentOption? = null
    private var fetchSessionJob: Job? = null
    private var isCurrentSession = false
    private var interacting = false
    private var foundInteraction: DeviceInteraction? = null
    private val defaultDurationInMinutes = 60; // Initial duration in minutes (1 hour)
    private val stepSize = 15; // Increment/decrement step in minutes (15 mins)
    /**
     * The duration starts at 60 minutes, changes in 15-minute steps and is capped at 24 * 60 =
     * 1440 minutes.
     */
    private var currentDurationInMinutes = defaultDurationInMinutes
    private var maximumDurationInMinutes = 24 * 60
    private var sessionMapBox: MapboxMap? = null
    private lateinit var currentLocation: Location
    private var selectedNumberplate: String = ""
    private lateinit var loadingOverlay: View
    private var selectedNodeId: Int = 0
    private var continueWifiLoop: Boolean = false
    private var currentCode: String? = null

    private val scope = MainScope()
    private val tag = "SessionActivity"

    private var beaconsProcessingMap: MutableMap<String, Boolean> = mutableMapOf()
    private var validatedBeaconsMap: MutableMap<String, Boolean> = mutableMapOf()

    // Define the time formatter
    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm a")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySessionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity must be started with extras; if there are none, this throws before any view
        // is set up.
        val bundle = intent.extras!!
        val lat = bundle.getDouble("Latitude")
        val lng = bundle.getDouble("Longitude")
        val mode = bundle.getString("Mode")
        siteId = bundle.getInt("SiteID")
        // getInt returns 0 for a missing key, so zoneId is never null after this line. The same
        // zero default applies to the other numeric extras.
        zoneId = bundle.getInt("ZoneID")
        currentLat = bundle.getDouble("CurrentLatitude")
        currentLng = bundle.getDouble("CurrentLongitude")
        accuracy = bundle.getFloat("Accuracy")
        isGated = bundle.getBoolean("Gated")
        countryCode = bundle.getString("CountryCode")

        // Missing current coordinates or accuracy arrive as 0, so this location can sit at 0,0
        // with accuracy 0.
        currentLocation = Location("current.location").apply {
            latitude = currentLat ?: 0.0
            longitude = currentLng ?: 0.0
            accuracy = this@SessionActivity.accuracy ?: 0f
        }


        // Passing false only inflates the overlay with the root's layout params; it is not
        // attached to the root here.
        loadingOverlay =
            layoutInflater.inflate(R.layout.layout_loading, binding.root as ViewGroup, false)
        findViewById<TextView>(R.id.toolbarTitle).text = bundle.getString("Title")
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            binding.layoutNumberplateSection.numberplateTitle.text =
                this.getString(R.string.select_vehicle)
        }

        // Only the exact string "CurrentSession" selects current-session mode; any other or
        // missing mode starts a new session.
        isCurrentSession = mode == "CurrentSession"

        // Prefetch site from local cache
        location = SharedPrefsService.getSite(siteId)

        loadSite(siteId, waitForSite = isCurrentSession)

        setupNumberplateSection()
        setupDurationSection()
        setupParkingSlider(isCurrentSession)

        if (isCurrentSession) {
            setupViewsForCurrentSession()
        } else {
            setupViewsForStartSession(savedInstanceState, lat, lng)
        }

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)) {
            setupPromotionSection()
            // A pending promotion code is applied once and then cleared, so it is not applied
            // again on the next launch.
            if (!CacheRepository.SESSION.SAVE_PROMOTION_CODE.isNullOrEmpty()) {
                savePromotion(CacheRepository.SESSION.SAVE_PROMOTION_CODE.toString())
                CacheRepository.SESSION.SAVE_PROMOTION_CODE = null
            }
        } else {
            binding.layoutPromotion.root.visibility = View.GONE
            binding.promotionLine.visibility = View.GONE
        }

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
            // Set Callback
            DalmedexManager.getInstance().setCallback(this)

            // With a session already started, the bottom card is hidden and scanning starts after
            // a 5000 ms delay.
            if (Facts.SESSION_STARTED) {
                binding.bottomCard.visibility = View.INVISIBLE
                startScanning(5000L)
            } else {
                startScanning()
            }
        }
    }

    /**
     * The preselected card is the current selection, then the user's default, then 0 if neither
     * exists.
     */
    private fun selectOrAddPaymentOption() {
        currentUser = SharedPrefsService.getCurrentUser()
        var selectedCardId: Int? = null

        // Set the selected payment option ID from the currently selected payment option or the default one
        if (selectedPaymentOption != null) {
            selectedCardId = selectedPaymentOption?.paymentOptionID
        } else if (currentUser != null) {
            selectedCardId = currentUser?.defaultPaymentOption?.paymentOptionID
        }

        val intent = Intent(this, PaymentMethodsActivity::class.java)
        val bundle = Bundle()

        // If there are no payment options, open the payment methods screen in create mode
        if (currentUser?.paymentOptions?.isEmpty() == true) {
            bundle.putSerializable("Mode", Constants.Mode.CREATE)
        } else {
            bundle.putSerializable("Mode", Constants.Mode.SELECT)
            bundle.putInt("SelectedCardID", selectedCardId ?: 0)
        }

        intent.putExtras(bundle)
        changePaymentRequest.launch(intent)
    }

    private fun handleCardDisplay(displayCard: CurrentUser.PaymentOption?) {
        binding.paymentCard.root.setBackgroundTintList(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    R.color.colorBackground
                )
            )
        )
        binding.paymentCard.menuPillTitle.text =
            Card.format(displayCard?.cardNumberPreview)
        // Card types not in the map fall back to the Visa icon.
        binding.paymentCard.menuPillIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this, Constants.Cards.creditCardTypeMap[displayCard?.creditCardType]
                    ?: R.drawable.ic_streamline_icon_credit_card_visa_small
            )
        )
    }

    private fun startScanning(delay: Long? = null) {
        // Scanning is launched on the Default dispatcher, off the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            DalmedexScannerHelper.startScanningTask(delay, this@SessionActivity)
        }
    }

    private fun setSDKSiteFilter(siteIds: List<Int>) {
        // The config is created on first use, so the siteIds assignment below always has a target.
        // The new config starts with an empty site list.
        if (DalmedexManager.getInstance().config == null) {
            setupSDKConfig()
        }
        DalmedexManager.getInstance().config.siteIds = siteIds
    }

    private fun setupSDKConfig() {
        val config = DalmedexManagerConfiguration()
        config.clientId = Constants.CLIENTS.clientCode
        config.rssiThreshold = SharedPrefsService.getBleThreshold()
        config.siteIds = listOf()
        DalmedexManager.getInstance().config = config
    }
}
