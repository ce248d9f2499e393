/*
 * Runs the screen for starting a parking session at one site and for managing the session already
 * open there. onCreate reads the launch extras, and the "Mode" extra picks one of two paths. The
 * start path shows a map, a duration picker and a rate preview, then starts the session through
 * SessionRepository and relaunches this activity in CurrentSession mode. The current path polls
 * the session status every five seconds and renders it through loadSessionStatus. From there the
 * driver can extend the expiry, end the session, apply promotions, save the plate or open a
 * barrier through DalmedexManager callbacks. Shared state lives in CacheRepository.SESSION, the
 * Facts flags and SharedPrefsService, which also carry intent across the picker screens this
 * activity launches.
 */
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
import android.util.TypedValue
import com.dalmedex.core.helpers.extensions.isClaimable
import com.dalmedex.core.helpers.extensions.makeLinks
import com.ncorti.slidetoact.SlideToActView
import android.util.Log
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.helpers.extensions.ErrorHandler
import com.dalmedex.core.helpers.extensions.startLoading
import com.dalmedex.core.helpers.extensions.stopLoading
import com.dalmedex.core.repository.NumberplateRepository
import kotlinx.coroutines.delay
import com.dalmedex.core.repository.VehicleRepository
import android.text.InputFilter
import com.google.gson.Gson
import com.dalmedex.core.graphql.type.PromotionType
import com.dalmedex.core.helpers.Money
import com.dalmedex.core.ui.screens.claimPlate.SippiClaimPlateActivity
import android.view.MotionEvent
import android.view.View.GONE
import android.view.View.INVISIBLE
import com.dalmedex.core.databinding.LayoutCurrentChargeBinding
import com.dalmedex.core.databinding.LayoutCurrentChargesBinding
import com.dalmedex.core.graphql.type.ValidationType
import com.dalmedex.core.helpers.extensions.formatDurationFromSeconds
import com.dalmedex.core.services.billing.BillingService
import com.dalmedex.core.services.zones.ZoneService
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import android.graphics.Color
import com.google.android.material.slider.Slider
import com.dalmedex.core.graphql.type.SiteCategory
import kotlinx.coroutines.SupervisorJob
import kotlin.math.roundToInt
import com.dalmedex.core.repository.GraphQL
import com.dalmedex.core.repository.SessionRepository
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import com.dalmedex.core.databinding.LayoutEndSessionBinding
import com.dalmedex.core.graphql.mutations.EndParkingSessionMutation
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.services.analytics.GAService
import com.dalmedex.core.services.interaction.InteractionService
import java.util.UUID
import kotlinx.coroutines.FlowPreview
import android.graphics.BitmapFactory
import android.net.Uri
import com.dalmedex.core.helpers.Distance
import java.net.URL
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.core.text.HtmlCompat
import com.dalmedex.core.helpers.extensions.formatDurationFromMinutes
import com.dalmedex.core.helpers.extensions.roundToNearest
import com.dalmedex.core.helpers.extensions.snapToNearest
import com.dalmedex.core.repository.RateRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View.VISIBLE
import com.dalmedex.core.graphql.queries.GetSessionStatusQuery
import com.dalmedex.core.helpers.extensions.toLocalDateTime
import com.dalmedex.core.graphql.fragment.NodeInfo
import com.dalmedex.sdk.models.Interaction
import kotlinx.coroutines.cancel
import com.apollographql.apollo.exception.ApolloNetworkException
import com.dalmedex.core.databinding.LayoutEmptyLinearLayoutBinding
import com.dalmedex.core.databinding.LayoutPresavedPromotionsBinding
import com.dalmedex.core.graphql.queries.GetPromotionsForSiteQuery
import com.dalmedex.core.repository.PromotionRepository
import com.dalmedex.sdk.models.Beacon
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.types.DeviceInteractionIntent
import com.dalmedex.sdk.types.DalmedexManagerStatus

/**
 * Serves both the start-session and the current-session screens, chosen once in onCreate from the
 * "Mode" extra. As a DalmedexManagerCallback it receives barrier interactions and beacon
 * validations from the manager, once onCreate has registered it for sites with the GATED feature.
 * Most UI work runs on `scope`, which is cancelled in onDestroy. Polling, scanning, beacon
 * validation and the site image each run on their own CoroutineScope, so that cancel does not
 * reach them.
 */
@Suppress("UNCHECKED_CAST")
@FlowPreview
class SessionActivity : AppCompatActivity(), DalmedexManagerCallback {

    lateinit var binding: ActivitySessionBinding
    /**
     * Site read from the local cache in onCreate. Money formatting uses its country and currency,
     * and siteInOpenState uses it for the open or closed decision. It is kept apart from `site`,
     * which only loadSiteInfo sets.
     */
    var location: SiteInfo? = null
    /**
     * Set only by loadSiteInfo, so it stays null until a cached or freshly loaded site arrives.
     * While it is null, every isClaimable and configuration check in this class takes its
     * non-claimable or false branch.
     */
    private var site: SiteInfo? = null
    /**
     * Bundle.getInt returns 0 for a missing "SiteID", so a launch without that extra works with
     * site 0.
     */
    var siteId: Int = 0
    /**
     * Never null after onCreate, because getInt yields 0 for a missing key. startParkingSession
     * turns 0 back into null before sending it.
     */
    private var zoneId: Int? = null
    private var currentLat: Double? = null
    private var currentLng: Double? = null
    /**
     * These three come from the launch extras and seed currentLocation, which is later sent with
     * beacon validations and forwarded when a started session relaunches this screen.
     */
    private var accuracy: Float? = null
    /**
     * Latest result of updateTotalCharge. setUpPayAfterExit reads its finalFee for the pay button
     * label, so that label is empty-priced until a preview has loaded.
     */
    var ratePreview: GetRatesPreviewQuery.GetRatesPreview? = null
    /**
     * Built when endParkingSession begins. Its value is filled from the final fee, and it is
     * logged in showEndSessionDialog.
     */
    private var purchaseEvent: PurchaseEvent? = null
    /**
     * Starts from the "Gated" extra, and loadSessionStatus overwrites it from the session's
     * siteType on every status render.
     */
    private var isGated: Boolean = false
    private var countryCode: String? = null
    private var numberplates: List<GetNumberplatesQuery.GetNumberplate?>? = null

    /**
     * Receives the result of the plate and vehicle pickers launched by goToAddOrSelectVehicle and
     * goToAddOrSelectNumberplate. currentUser is reread first, so a plate or vehicle added on the
     * picker screen can be found.
     */
    private val addStateRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                currentUser = SharedPrefsService.currentUser
                val vehicleId = result.data?.extras?.getString("vehicleId")
                val numberplateId = result.data?.extras?.getInt("numberplateId")

                if (vehicleId != null) {
                    // A returned vehicle also selects the saved plate object that carries that
                    // vehicle's numberplate ID.
                    selectedVehicle = currentUser?.vehicles?.find { it?.vehicleID == vehicleId }
                    selectedNumberplateObj =
                        currentUser?.numberplates?.find { it?.numberplateID == selectedVehicle?.numberplate?.numberplateID }
                }

                // Bundle.getInt gives 0 when "numberplateId" is absent, so 0 means no plate came
                // back. This check runs after the vehicle lookup, so an explicit plate ID
                // overrides the plate derived from a vehicle.
                if (numberplateId != null && numberplateId != 0) {
                    selectedNumberplateObj =
                        currentUser?.numberplates?.find { it?.numberplateID == numberplateId }
                }
            }
        }

    /**
     * Receives the result of PaymentMethodsActivity launched by selectOrAddPaymentOption. A
     * missing "paymentOptionId" becomes 0, and the lookup then runs with ID 0. When
     * selectedPaymentOption ends up null, onResume falls back to getDefaultPaymentOption.
     */
    private val changePaymentRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                currentUser = SharedPrefsService.currentUser

                val selectedCardId = result.data?.extras?.getInt("paymentOptionId") ?: 0
                selectedPaymentOption =
                    currentUser?.paymentOptions?.find { it?.paymentOptionID == selectedCardId }
            }
        }

    private var currentUser: CurrentUser? = null
    private var selectedVehicle: CurrentUser.Vehicle? = null
    private var selectedNumberplateObj: CurrentUser.Numberplate1? = null
    var selectedPaymentOption: CurrentUser.PaymentOption? = null
    /**
     * Polling job created by periodicallyFetchSessionStatus. onPause and endParkingSession cancel
     * it, and periodicallyFetchSessionStatus only makes a new one when this is null or cancelled.
     */
    private var fetchSessionJob: Job? = null
    /**
     * True when launched with Mode "CurrentSession". It selects the view setup, the slider
     * actions, the onResume branch, and whether duration changes call updateExpiry or
     * updateTotalCharge.
     */
    private var isCurrentSession = false
    /**
     * Set to true when a start or end request begins. While it is true,
     * onPriorityInteractionReceived ignores barrier callbacks, so the slider is not relabelled
     * mid-request.
     */
    private var interacting = false
    /**
     * First interaction that passed shouldShowInteraction. endParkingSession hands it to
     * InteractionService when the session is gated and a barrier is selected.
     */
    private var foundInteraction: DeviceInteraction? = null
    private val defaultDurationInMinutes = 60; // Initial duration in minutes (1 hour)
    private val stepSize = 15; // Increment/decrement step in minutes (15 mins)
    /**
     * Minutes from the session's entry time to its expiry, or from now while no session exists.
     * updateParkUntil changes it, loadSiteInfo clamps it to the maximum, and loadSessionStatus
     * resets it from expiresAt. startParkingSession sends it as autoExpiry seconds, so 90 becomes
     * 5400.
     */
    var currentDurationInMinutes = defaultDurationInMinutes
    /**
     * Defaults to 1440, one day. loadSiteInfo replaces it with calculateMaxSessionDurationMins
     * when that returns a value, and it bounds the plus button, the slider and slider input in
     * updateParkUntil.
     */
    private var maximumDurationInMinutes = 24 * 60
    private lateinit var sessionMapBox: MapboxMap
    lateinit var currentLocation: Location
    /**
     * Text shown on the plate row. It can also hold the add_a_plate or add_new_vehicle placeholder
     * strings, which isMissingPlate and the picker routing treat as no plate chosen.
     */
    private var selectedNumberplate: String = ""
    lateinit var loadingOverlay: View
    /**
     * Barrier ID chosen in onPriorityInteractionReceived. 0 means none, which keeps
     * endParkingSession off the device-interaction path.
     */
    private var selectedNodeId: Int = 0
    /**
     * startWifiLoop checks this flag before every step. It is set to true before the animation
     * starts, and clearing it stops the loop at its next check.
     */
    var continueWifiLoop: Boolean = false
    var currentCode: String? = null

    /**
     * Main-thread scope for UI-bound work. onDestroy cancels it, and that cancels every coroutine
     * launched from it.
     */
    val scope = MainScope()
    val tag = "SessionActivity"

    /**
     * Keys are uppercased beacon Bluetooth IDs whose validation request is still running. Locking
     * on this map guards it and validatedBeaconsMap alike.
     */
    private var beaconsProcessingMap: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Uppercased beacon IDs already applied to the session. refreshAppliedValidations fills it
     * from the server's applied validations and onBeaconValidated from successful requests, and
     * both make later callbacks for those IDs return at once.
     */
    private var validatedBeaconsMap: MutableMap<String, Boolean> = mutableMapOf()

    // Define the time formatter
    private val timeFormatter = DateTimeFormatter.ofPattern("h:mm a")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySessionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The `!!` requires launch extras; getDouble, getInt, getFloat and getBoolean below return
        // 0 or false for any key that is missing.
        val bundle = intent.extras!!
        // These coordinates only centre the map in setupMapSection; the device position comes from
        // the Current* extras below.
        val lat = bundle.getDouble("Latitude")
        val lng = bundle.getDouble("Longitude")
        val mode = bundle.getString("Mode")
        siteId = bundle.getInt("SiteID")
        zoneId = bundle.getInt("ZoneID")
        currentLat = bundle.getDouble("CurrentLatitude")
        currentLng = bundle.getDouble("CurrentLongitude")
        accuracy = bundle.getFloat("Accuracy")
        isGated = bundle.getBoolean("Gated")
        countryCode = bundle.getString("CountryCode")

        // The provider string is only a label for this Location. Its latitude, longitude and
        // accuracy are what later code reads.
        currentLocation = Location("current.location").apply {
            latitude = currentLat ?: 0.0
            longitude = currentLng ?: 0.0
            accuracy = this@SessionActivity.accuracy ?: 0f
        }


        // Inflated without attaching, so it shows only while startLoading has added it to the root
        // and until stopLoading removes it.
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

        // Any Mode other than "CurrentSession", including none, gives the start-session screen.
        isCurrentSession = mode == "CurrentSession"

        // Prefetch site from local cache
        location = SharedPrefsService.getSite(siteId)

        // loadSite calls loadSiteInfo synchronously when the site is cached. That sets `site`
        // before setupNumberplateSection and setupParkingSlider read it just below. In
        // current-session mode it also shows the loading overlay.
        loadSite(siteId, waitForSite = isCurrentSession)

        setupNumberplateSection()
        setupDurationSection()
        // This runs before setupViewsForCurrentSession, which then replaces the slider's complete
        // listener with its own.
        setupParkingSlider(isCurrentSession)

        if (isCurrentSession) {
            setupViewsForCurrentSession()
        } else {
            setupViewsForStartSession(savedInstanceState, lat, lng)
        }

        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)) {
            setupPromotionSection()
            // A code is stored here by savePromotion or the saved-promotions dialog just before
            // this activity relaunches itself. The new instance applies it once. It is copied to a
            // local first and cleared at once, because the launched coroutine runs later and a
            // further recreation must not apply it again.
            if (!CacheRepository.SESSION.SAVE_PROMOTION_CODE.isNullOrEmpty()) {
                val promotionCode = CacheRepository.SESSION.SAVE_PROMOTION_CODE.toString()
                scope.launch { savePromotionToSession(promotionCode) }
                CacheRepository.SESSION.SAVE_PROMOTION_CODE = null
            }
        } else {
            binding.layoutPromotion.root.visibility = View.GONE
            binding.promotionLine.visibility = View.GONE
        }

        // Gated support registers this activity for DalmedexManager callbacks. When
        // Facts.SESSION_STARTED is set, the bottom card stays hidden and scanning starts after a
        // 5000 ms delay instead of immediately.
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
            // Set Callback
            DalmedexManager.getInstance().setCallback(this)

            if (Facts.SESSION_STARTED) {
                binding.bottomCard.visibility = View.INVISIBLE
                startScanning(5000L)
            } else {
                startScanning()
            }
        }
    }

    /**
     * Opens PaymentMethodsActivity, and the pick comes back through changePaymentRequest. The
     * preselected ID is the current choice, else the user's default, else 0.
     */
    private fun selectOrAddPaymentOption() {
        currentUser = SharedPrefsService.currentUser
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

    /**
     * Draws the payment pill for the given option. The card number preview goes through
     * Card.format, and the icon comes from CreditCardTypeMap keyed by card type. A null option or
     * an unmapped type falls back to the small Visa icon.
     */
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
        binding.paymentCard.menuPillIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this, Constants.Cards.CreditCardTypeMap[displayCard?.creditCardType]
                    ?: R.drawable.ic_streamline_icon_credit_card_visa_small
            )
        )
    }

    /**
     * Runs startScanningTask on the Default dispatcher in a scope of its own, so cancelling
     * `scope` in onDestroy does not stop it.
     */
    private fun startScanning(delay: Long? = null) {
        CoroutineScope(Dispatchers.Default).launch {
            startScanningTask(delay)
        }
    }

    /**
     * Creates the SDK configuration on first use, so the site IDs always have a config object to
     * land on.
     */
    private fun setSDKSiteFilter(siteIds: List<Int>) {
        if (DalmedexManager.getInstance().config == null) {
            setupSDKConfig()
        }
        DalmedexManager.getInstance().config.siteIds = siteIds
    }

    /**
     * Builds a configuration from the client code and the stored BLE RSSI threshold. The site list
     * starts empty until setSDKSiteFilter narrows it.
     */
    private fun setupSDKConfig() {
        val config = DalmedexManagerConfiguration()
        config.clientId = Constants.CLIENTS.clientCode
        config.rssiThreshold = SharedPrefsService.bleThreshold
        config.siteIds = listOf()
        DalmedexManager.getInstance().config = config
    }

    private fun setupViewsForCurrentSession() {
        // Renders the cached status first, so the screen is filled before the first network poll
        // returns.
        if (CacheRepository.SESSION.STATUS != null) loadSessionStatus(CacheRepository.SESSION.STATUS!!)
        binding.sessionMapView.visibility = View.GONE
        binding.siteClosed.visibility = View.GONE
        binding.chargeInfo.visibility = View.GONE

        // A fresh read from the prefs cache, which can differ from the `site` field when
        // loadSiteInfo has not run yet.
        val site = SharedPrefsService.getSite(siteId)

        binding.layoutSiteDetails.siteDistance.text = site?.distanceFormatted

        // Non-claimable sites push the numberplate section further down
        if (site != null && !site.isClaimable()) {
            val updateNumberplateWrapperLayout =
                binding.layoutNumberplateSection.root.layoutParams as ViewGroup.MarginLayoutParams
            // Converts 65 dp to pixels for this screen's density. For example, a density of 2.0
            // gives a 130 px top margin.
            updateNumberplateWrapperLayout.topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                65.0f,
                this.resources.displayMetrics
            ).toInt()
        }

        // These expiry rows belong only to the current-session screen; the start screen keeps
        // their default visibility.
        binding.layoutDuration.durationAtExpiryText.visibility = View.VISIBLE
        binding.layoutDuration.durationAtExpiry.visibility = View.VISIBLE
        binding.layoutDuration.chargeAtExpiryText.visibility = View.VISIBLE
        binding.layoutDuration.chargeAtExpiry.visibility = View.VISIBLE

        // Replaces the complete listener that setupParkingSlider installed. On completion this one
        // only recolours the slider, and it does not rebuild it.
        this.binding.parkingSlider.onSlideCompleteListener =
            object : SlideToActView.OnSlideCompleteListener {
                override fun onSlideComplete(view: SlideToActView) {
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
            // Non-claimable sites let the plate be changed, titled by vehicle or plate wording.
            // Claimable sites hide the title instead.
            binding.layoutNumberplateSection.numberplateTitle.text = if (
                CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)
            ) "Update Vehicle" else getString(
                R.string.update_number_plate
            )
        } else {
            binding.layoutNumberplateSection.numberplateTitle.visibility = View.INVISIBLE
        }

        // Opens SiteActivity on its overview tab, passing the distance text currently on screen.
        binding.layoutSiteDetails.siteDetailsWrapper.setOnClickListener {
            val siteActivity = Intent(this, SiteActivity::class.java)

            val bundle = Bundle()
            bundle.putInt("SiteID", siteId)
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

        // Raises the shared flag that asks for session status fetching; onResume's plate dialogs
        // raise it again when they close.
        Facts.SHOULD_FETCH_SESSION_STATUS = true

        // For claimable sites, also checks the server list for whether the session's plate is
        // already saved, which locks the add-plate switch.
        if (site != null && site.isClaimable()) {
            showClaimPlateViews()
            checkForNewPlate()
        }

        // Starts the five-second status poll; onPause stops it and onResume starts it again.
        periodicallyFetchSessionStatus()
    }

    private fun loadSpecialInstructions() {
        // The link appears only when a site is loaded, it has non-empty instructions, and the
        // SPECIAL_INSTRUCTIONS feature is on. Otherwise the section keeps its default visibility.
        if (site != null) {
            if (site?.instructions?.isNotEmpty() == true && CacheRepository
                    .APP.PROFILE.hasFeature(AppFeature.SPECIAL_INSTRUCTIONS)
            ) {
                binding.layoutSpecialInstructions.root.visibility = View.VISIBLE
                binding.instructionLine.visibility = View.VISIBLE

                // makeLinks turns the phrase "Show special instructions" inside the text into a
                // tappable span. The span opens SpecialInstructionsActivity in ShowInstructions
                // mode for this site.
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

    /**
     * Walks the cached saved plates and returns the first one whose text equals the session's
     * plate. It returns null when nothing is cached, no plate matches, or there is no session
     * status.
     */
    private fun getSessionNumberplate(): GetNumberplatesQuery.GetNumberplate? {
        var selectedNumberplate: GetNumberplatesQuery.GetNumberplate? = null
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

    // Enables automatic payment for the session's plate; if the plate is not saved
    // to the account yet, the driver is asked to add it first.
    fun enableANPRForSessionPlate() {
        // A session plate with no saved match has no numberplateID, so the first branch below
        // handles plates that are not yet on the account.
        val it = getSessionNumberplate()

        when(val numberplateId = it?.numberplateID) {
            null -> {
                // After OK, addNumberplate(true) saves the plate with ANPR on, and this screen
                // finishes only when that call reports no errors.
                MaterialAlertDialogBuilder(this)
                    .setTitle("Save plate to enable automatic payment.")
                    .setMessage("Would you like to add this license plate to your account and enable automatic payment on exit?")
                    .setPositiveButton(this@SessionActivity.resources.getString(R.string.ok)) { _,_ ->
                        this.scope.launch {
                            this@SessionActivity.addNumberplate(true) {
                                this@SessionActivity.finish()
                            }
                        }
                    }
                    .setNegativeButton(this@SessionActivity.resources.getString(R.string.cancel)) { _,_ -> }
                    .show()
            } else -> {
                // Enables ANPR on the saved plate, pauses 300 ms, then rereads and caches the
                // plate list. The cache is refreshed whether or not the enable call reported
                // errors, so aNPREnabled checks see the server's current state. The overlay is
                // removed in `finally`, even after an exception.
                this.scope.launch {
                    try {
                        binding.root.startLoading(loadingOverlay)
                        val response = NumberplateRepository.enableANPR(numberplateId)

                        delay(300)
                        val numberplatesResponse = NumberplateRepository.getNumberplates()
                        val numberplates = numberplatesResponse.data?.getNumberplates
                        SharedPrefsService.saveNumberplates(numberplates)

                        // Errors become a dialog whose text ErrorHandler chooses from the response
                        // errors. Exceptions are only logged.
                        if (response.hasErrors()) {
                            val errorMessage = ErrorHandler.getEnableAnprErrorMessage(this@SessionActivity, response.errors)

                            MaterialAlertDialogBuilder(this@SessionActivity)
                                .setTitle("Cannot Enable Plate")
                                .setMessage(errorMessage)
                                .setPositiveButton(this@SessionActivity.resources.getString(R.string.ok)) { _,_ -> }
                                .show()
                        } else {
                            MaterialAlertDialogBuilder(this@SessionActivity)
                                .setMessage("Automatic payments enabled.")
                                .setPositiveButton(this@SessionActivity.resources.getString(R.string.ok)) { _,_ -> }
                                .show()
                        }
                    } catch (e: Exception) {
                        Log.d(tag, "Failed to enable ANPR", e)
                    } finally {
                        binding.root.stopLoading(this@SessionActivity.loadingOverlay)
                    }

                }
            }
        }
    }

    /**
     * Saves the session's plate to the account as a vehicle or a plate, depending on the VEHICLES
     * feature, with the given ANPR flag. It returns without doing anything when the plate is
     * already saved, the session has no plate, or no country code is known. onSuccess runs on the
     * main thread only when the create call had no errors.
     */
    fun addNumberplate(enableANPR: Boolean, onSuccess: () -> Unit) {
        getSessionNumberplate()?.let { return }

        // The status plate is cast with `as?`, so a value that is not a String stops the method
        // just like null does.
        val numberplate = CacheRepository.SESSION.STATUS?.numberplate as? String ?: return
        // The country code from the launch extras wins over the loaded site's country.
        val countryCode = this.countryCode ?: site?.country ?: return

        scope.launch {
            binding.root.startLoading(loadingOverlay)

            try {
                val response = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
                    // Add vehicle query
                    VehicleRepository.createVehicle(numberplate, countryCode, null, enableANPR)
                } else {
                    NumberplateRepository.createNumberplate(numberplate, countryCode, null, enableANPR)
                }

                // The plate list is reread and cached even when the create call failed, so later
                // getSessionNumberplate calls see the server's list.
                delay(300)

                val response2 = NumberplateRepository.getNumberplates()
                SharedPrefsService.saveNumberplates(response2.data?.getNumberplates)

                if (response.hasErrors()) {
                    response.errors?.forEach { error -> Log.d(tag, error.message) }

                    val errorMessage = ErrorHandler.getCreateNumberplateErrorMessage(this@SessionActivity, response.errors)
                    MaterialAlertDialogBuilder(this@SessionActivity)
                        .setTitle("Cannot Enable Plate")
                        .setMessage(errorMessage)
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> }
                        .show()
                } else {
                    onSuccess()
                }
            } catch (ex: Exception) {
                Log.d(tag, "Failed to add plate", ex)
            } finally {
                binding.root.stopLoading(loadingOverlay)
            }
        }
    }

    /**
     * Confirmation step in front of enableANPRForSessionPlate. Cancel does nothing.
     */
    fun enableNewlyAddedPlate() {
        MaterialAlertDialogBuilder(this)
            .setTitle("Enable automatic payment for this plate?")
            .setMessage("This will allow you to drive in and out of the car park without opening the app. You will be charged automatically for your parking on exit. \n \nAutomatic payment is only available for car parks without gates.")
            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ -> enableANPRForSessionPlate() }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
            .show()
    }

    /**
     * Once the session's plate is saved, the switch shows as checked and can no longer be toggled.
     * The alpha of 0.6 is applied whether or not a saved plate was found.
     */
    fun disableAddPlateSwitch() {
        binding.layoutNumberplateSection.addPlateToAccountSwitch.apply {
            isEnabled = getSessionNumberplate() == null
            isClickable = getSessionNumberplate() == null
            isChecked = getSessionNumberplate() != null
            alpha = 0.6f
        }
    }

    /**
     * Rebuilds the user's default option as a CurrentUser.PaymentOption with isDefault forced to
     * true, for handleCardDisplay. It returns null when no user or no default is cached.
     */
    fun getDefaultPaymentOption(): CurrentUser.PaymentOption? {
        val defaultPaymentOption = SharedPrefsService.currentUser?.defaultPaymentOption ?: return null

        return CurrentUser.PaymentOption(
            paymentOptionID = defaultPaymentOption.paymentOptionID,
            cardNumberPreview = defaultPaymentOption.cardNumberPreview,
            creditCardType = defaultPaymentOption.creditCardType,
            canRemove = defaultPaymentOption.canRemove,
            isDefault = true,
            advamAUToken = defaultPaymentOption.advamAUToken,
            advamNZToken = defaultPaymentOption.advamNZToken,
            isAdvamAUTokenized = defaultPaymentOption.isAdvamAUTokenized,
            isAdvamNZTokenized = defaultPaymentOption.isAdvamNZTokenized
        )
    }

    /**
     * Does nothing if the switch is already checked. Otherwise it fetches and caches the plates,
     * and locks the switch if the session's plate is among them. Failures are only logged.
     */
    private fun checkForNewPlate() {
        if (binding.layoutNumberplateSection.addPlateToAccountSwitch.isChecked) return

        scope.launch {
            try {
                val response = NumberplateRepository.getNumberplates()
                val numberplates = response.data?.getNumberplates
                SharedPrefsService.saveNumberplates(numberplates)
                numberplates?.find { it?.numberplate == CacheRepository.SESSION.STATUS?.numberplate }
                    ?.let { disableAddPlateSwitch() }
            }
            catch (ex: Exception) {
                Log.d(tag, "Failed to add plate", ex)
            }
        }
    }

    // endregion Parking Session Methods

    // region View Updates
    private fun showClaimPlateViews() {
        // Claimable sites show the plate switch, the entry-duration card without its exit row, and
        // the payment card.
        binding.layoutNumberplateSection.switchContainer.visibility = View.VISIBLE
        binding.layoutSippiDuration.root.visibility = View.VISIBLE
        binding.layoutSippiDuration.exitRow.visibility = View.GONE
        binding.paymentCardContainerLine.visibility = View.VISIBLE
        binding.paymentCardContainer.visibility = View.VISIBLE

        // Sippi clients get their own pay button. Other clients see pay-on-exit only when the site
        // has LPR pay on exit or on entry, and their switch reads as paying automatically on the
        // next visit.
        if (Constants.CLIENTS.isSippi) {
            binding.sippiPayButtonContainer.visibility = View.VISIBLE
        } else {
            if (site?.configuration?.hasLPRPayOnExit == true || site?.configuration?.hasLPRPayOnEntry == true) {
                binding.payOnExitContainer.visibility = View.VISIBLE
            }
            binding.layoutNumberplateSection.switchText.text =
                getString(R.string.pay_automatically_next_visit)
        }

        if (site != null) {
            binding.layoutSiteDetails.root.visibility = View.VISIBLE
        }

        // The close-parking row follows the site's pay-after-exit flag exactly, shown when true
        // and hidden otherwise.
        if (site?.configuration?.hasLPRPayAfterExit == true) {
            binding.closeParkingContainerLine.visibility = View.VISIBLE
            binding.closeParkingContainer.visibility = View.VISIBLE
        } else {
            binding.closeParkingContainerLine.visibility = View.GONE
            binding.closeParkingContainer.visibility = View.GONE
        }


        // Claimable sites show no map or duration picker here, whatever the caller showed before.
        binding.sessionMapView.visibility = View.GONE
        binding.layoutDuration.root.visibility = View.GONE

        binding.payAndExitNow.setOnClickListener {
            showEndParkingSessionAlert()
        }

        binding.paymentCard.root.setOnClickListener {
            selectOrAddPaymentOption()
        }

        // Opens SippiClaimPlateActivity with the site serialised through Gson, the action "exit",
        // the saved plate text when one is found (otherwise the displayed plate), and the entry
        // timestamp when one exists.
        binding.closeParking.setOnClickListener {
            val gson = Gson()
            val i = Intent(this, SippiClaimPlateActivity::class.java)
            val b = Bundle()
            b.putString("site", gson.toJson(site))
            b.putString("sippiAction", "exit")
            b.putString("plate", getSessionNumberplate()?.numberplate ?: selectedNumberplate)
            CacheRepository.SESSION.STATUS?.entryTimestamp?.let {
                b.putInt("entryTimestamp", it.toInt())
            }
            i.putExtras(b)
            startActivity(i)
        }

        binding.payAutomatically.setOnClickListener {
            // A plate already set for ANPR only gets a notice; anything else goes through the
            // enable flow, which also covers plates not saved yet.
            if (getSessionNumberplate()?.aNPREnabled == true) {
                MaterialAlertDialogBuilder(this)
                    .setMessage("Session is already set to be paid automatically.")
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    }.show()
            } else {
                enableANPRForSessionPlate()
            }
        }

        // Acts only when the switch is turned on while a session exists and its plate is not saved
        // yet. Cancel turns the switch back off. setCancelable(false) means the dialog closes only
        // through a button, so the switch state always matches the choice made.
        binding.layoutNumberplateSection.addPlateToAccountSwitch.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked && CacheRepository.SESSION.STATUS != null && getSessionNumberplate()?.numberplateID == null) {
                val (title, message) = if (Constants.CLIENTS.isSippi) {
                    getString(R.string.add_plate_to_my_account) to "Add the selected plate to your account?"
                } else {
                    "Auto pay" to "Automatically pay next visit?"
                }
                MaterialAlertDialogBuilder(this)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        scope.launch {
                            addNumberplateWithConsent(Constants.CLIENTS.isSippi)
                        }
                    }
                    .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        view.isChecked = false
                    }
                    .setCancelable(false)
                    .show()

            }
        }
    }

    private fun setupViewsForStartSession(savedInstanceState: Bundle?, lat: Double, lng: Double) {
        // The overlay is shown here; the calls in this method do not remove it.
        binding.root.startLoading(loadingOverlay)

        setupMapSection(savedInstanceState, lat, lng)
        // When the site was not cached at onCreate, `site` is still null here, so the duration
        // section is shown instead of the claim views.
        if (site?.isClaimable() == true) {
            showClaimPlateViews()
        } else {
            binding.layoutDuration.root.visibility = View.VISIBLE
        }

        binding.totalCharge.setOnClickListener {
            scope.launch {
                showRatesPreview()
            }
        }
    }

    fun refreshAppliedValidations() {
        val sessionStatus = SharedPrefsService.getSessionStatus()

        // The section is only ever shown here, never hidden, so it stays visible once any
        // validation has applied.
        if (sessionStatus?.feeData?.appliedValidations != null && sessionStatus.feeData.appliedValidations.isNotEmpty()) {
            binding.validationLine.visibility = View.VISIBLE
            binding.layoutValidation.root.visibility = View.VISIBLE
            for (validation in sessionStatus.feeData.appliedValidations) {
                // Recording each applied beacon ID makes onBeaconValidated skip beacons the server
                // already counted. The lock is the same one onBeaconValidated uses.
                if (validation?.validationBeaconUniqueID != null) {
                    synchronized(beaconsProcessingMap) {
                        validatedBeaconsMap[validation.validationBeaconUniqueID.uppercase()] = true
                    }
                }
                // An auto validation replaces the section text; it keeps the last text set when
                // several validations are applied.
                if (validation?.isAutoValidation == true) {
                    binding.layoutValidation.validated.text =
                        "Your parking is auto-validated based on emissions."
                }
            }
        }
    }

    private fun setupPromotionSection() {
        refreshAppliedPromotion()
        // AllCaps is appended to the field's existing filters, so any filters already on the field
        // still apply.
        val filterArray: Array<InputFilter> = binding.layoutPromotion.enterPromotionCode.filters
        binding.layoutPromotion.enterPromotionCode.filters = filterArray.plus(
            InputFilter.AllCaps()
        )
        binding.layoutPromotion.addPromotion.setOnClickListener {
            // The code is uppercased and trimmed before savePromotion stores it and relaunches the
            // screen.
            val promotionCode = binding.layoutPromotion.enterPromotionCode.text.toString().uppercase().trim()
            savePromotion(promotionCode)
        }

        binding.layoutPromotion.selectPreSavedPromotion.setOnClickListener {
            openSavedPromotions(false, null)
        }

        binding.layoutPromotion.removePromotion.setOnClickListener {
            scope.launch {
                removePromotion()
            }
        }
    }

    /**
     * The section appears only on the current-session screen. It shows either the applied
     * promotion with its value or the code entry field, depending on whether the saved status has
     * an applied promotion.
     */
    private fun refreshAppliedPromotion() {
        val sessionStatus = SharedPrefsService.getSessionStatus()
        binding.layoutPromotion.root.visibility = if (isCurrentSession) View.VISIBLE else View.GONE
        binding.promotionLine.visibility = if (isCurrentSession) View.VISIBLE else View.GONE

        val promotion = sessionStatus?.feeData?.appliedPromotion
        if (promotion != null) {
            var value = ""
            // Builds the value text by promotion type. DURATIONHOURS with value 3.0 gives "Up to 3
            // hour(s) free", and PERCENTAGE with 12.5 gives "12.50% off". RATE shows the fee
            // data's validationDiscount as money instead of promotionValue, and other types leave
            // the value empty.
            when (promotion.promotionType) {
                PromotionType.DURATIONDAYS -> {
                    value = "Up to ${"%.0f".format(promotion.promotionValue)} day(s) free"
                }
                PromotionType.DURATIONHOURS -> {
                    value = "Up to ${"%.0f".format(promotion.promotionValue)} hour(s) free"
                }
                PromotionType.FIXED -> {
                    value =
                        "Up to ${Money.format(promotion.promotionValue, location?.country, currencyCode = location?.currency)} off"
                }
                PromotionType.RATE -> {
                    value =
                        "${Money.format(sessionStatus?.feeData?.validationDiscount, location?.country, currencyCode = location?.currency)} off"
                }
                PromotionType.PERCENTAGE -> {
                    value = "${"%.2f".format(promotion.promotionValue)}% off"
                }
                else -> {}
            }
            binding.layoutPromotion.promotionCode.text = promotion.promotionCode
            binding.layoutPromotion.promotionValue.text = value
            binding.layoutPromotion.appliedPromotionWrapper.visibility = View.VISIBLE
            binding.layoutPromotion.enterPromotionWrapper.visibility = View.GONE
        } else {
            binding.layoutPromotion.appliedPromotionWrapper.visibility = View.GONE
            binding.layoutPromotion.enterPromotionWrapper.visibility = View.VISIBLE
        }
    }

    // endregion View Updates

    private fun setupFeeCard() {
        // Only renders the validation section here. The charges dialog is built on each tap, from
        // whatever status is saved at that moment.
        refreshAppliedValidations()
        binding.layoutCurrentCharge.feeCard.setOnClickListener{
            val layout = LayoutCurrentChargesBinding.inflate(layoutInflater)
            // Nothing happens on tap unless a status with fee data is saved.
            SharedPrefsService.getSessionStatus()?.let { sessionStatus ->
                sessionStatus.feeData?.let { feeData ->
                    feeData.charges?.let { charges ->
                        // charge rows are inserted after the table's header rows
                        var i = 1
                        // i starts at 1 and is pre-incremented, so the first charge goes in at
                        // table index 2, the second at 3, and so on.
                        for (charge in charges) {
                            val chargeLayout = LayoutCurrentChargeBinding.inflate(layoutInflater)                     //Inflate a charge row
                            charge?.let {                                                         //For each charge:
                                chargeLayout.rate.text = it.rate?.name                                 // a) Set the rate name
                                chargeLayout.duration.text = formatDurationFromSeconds(it.duration!!.toInt(), timeLeft = false) // b) Add the duration of the charge
                                chargeLayout.fee.text = Money.format(it.fee, location?.country, currencyCode = location?.currency) // c) Add the fee of the charge
                                layout.table.addView(chargeLayout.root, ++i)                     // d) Add the charge layout to the charges layout
                            }
                        }
                    }
                    // Validation rows are appended at the end of the table, labelled with the
                    // beacon location. Day and hour validations, like FIXED, show validationValue
                    // formatted as money. GROUPACCESS hides the fee, and other types leave it as
                    // inflated.
                    feeData.appliedValidations?.let { validations ->
                        validations.forEachIndexed {i,validation ->
                            val chargeLayout = LayoutCurrentChargeBinding.inflate(layoutInflater)
                            validation?.let {
                                chargeLayout.rate.text = getString(R.string.validation_text, validation.validationBeaconLocation)
                                chargeLayout.duration.visibility = GONE
                                when (validation.validationType) {
                                    ValidationType.DURATIONHOURS, ValidationType.DURATIONDAYS -> {
                                        chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(validation.validationValue, location?.country, currencyCode = location?.currency))
                                    }
                                    ValidationType.FIXED -> {
                                        chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(validation.validationValue, location?.country, currencyCode = location?.currency))
                                    }
                                    ValidationType.GROUPACCESS -> {
                                        chargeLayout.fee.visibility = INVISIBLE
                                    }
                                    else -> {}
                                }
                                layout.table.addView(chargeLayout.root)
                            }

                        }
                    }
                    // The promotion row is inserted at index 3 whatever the number of charge rows,
                    // so it can land among them. PERCENTAGE shows the computed promotionDiscount
                    // rather than the percentage itself.
                    feeData.appliedPromotion?.let { promotion ->
                        val chargeLayout = LayoutCurrentChargeBinding.inflate(layoutInflater)
                        promotion.let {
                            chargeLayout.rate.text = getString(R.string.promotion_text, it.promotionCode)
                            chargeLayout.duration.visibility = GONE
                            when (it.promotionType) {
                                PromotionType.DURATIONDAYS -> {
                                    chargeLayout.fee.text = getString(R.string.negative_days, String.format("%.0f", it.promotionValue))
                                }

                                PromotionType.DURATIONHOURS -> {
                                    chargeLayout.fee.text = getString(R.string.negative_hours, String.format("%.0f", it.promotionValue))
                                }

                                PromotionType.FIXED -> {
                                    chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(it.promotionValue, location?.country, currencyCode = location?.currency))
                                }

                                PromotionType.PERCENTAGE -> {
                                    chargeLayout.fee.text = getString(R.string.negative_dollar, Money.format(sessionStatus.feeData?.promotionDiscount, location?.country, currencyCode = location?.currency))
                                }

                                else -> {
                                    // Unhandled promotion types still add a row, but with its rate
                                    // and fee hidden.
                                    chargeLayout.rate.visibility = GONE
                                    chargeLayout.fee.visibility = GONE
                                }
                            }
                            layout.table.addView(chargeLayout.root, 3)
                        }
                    }
                    // The operator fee and the convenience fee rows each show only when their flag
                    // is true, and are hidden otherwise.
                    if (sessionStatus.feeData?.hasAdditionalOperatorFee!!) {
                        layout.creditCardFee.text = Money.format(sessionStatus.feeData?.additionalOperatorFee, location?.country, currencyCode = location?.currency)
                    } else {
                        layout.creditCardFeeRow.visibility = GONE
                    }
                    if (sessionStatus.feeData?.hasConvenienceFee!!) {
                        layout.convenienceFee.text = Money.format(sessionStatus.feeData?.convenienceFee, location?.country, currencyCode = location?.currency)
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
        // Keeps the map in sessionMapBox for this screen; zones for the site are drawn before the
        // camera is set.
        binding.sessionMapView.mapboxMap.also { sessionMapBox = it }
        ZoneService.drawMapZones(this, sessionMapBox, siteId)

        // Point.fromLngLat takes longitude first. The camera centres on the launch coordinates at
        // zoom 15.5.
        sessionMapBox.setCamera(CameraOptions.Builder().center(Point.fromLngLat(lng, lat))
            .zoom(15.5).build())

        // disable rotate/pitch gestures and hide the map ornaments
        binding.sessionMapView.gestures.rotateEnabled = false
        binding.sessionMapView.gestures.pitchEnabled = false
        binding.sessionMapView.attribution.enabled = false
        binding.sessionMapView.scalebar.enabled = false
        binding.sessionMapView.logo.enabled = false

        // While a finger drags the map, the scroll view is told not to intercept, so panning moves
        // the map instead of the page. Up or cancel releases that hold and calls performClick.
        // Every event is then forwarded to the map, and its result is returned.
        binding.sessionMapView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    binding.nestedScrollView.requestDisallowInterceptTouchEvent(true);
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.performClick()
                    binding.nestedScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }
            binding.sessionMapView.onTouchEvent(event)
        }
    }

    private fun setupNumberplateSection() {
        // Only loaded, non-claimable sites make the plate row tappable. The picker is told a card
        // is missing when the cached user has no default payment option.
        site?.let {
            if (!it.isClaimable()) {
                binding.layoutNumberplateSection.layoutNumberplate.root.setOnClickListener {
                    val user = CacheRepository.APP.CURRENT_USER
                    goToAddOrSelectNumberplate(user?.defaultPaymentOption == null)
                }
            }
        }
    }

    /**
     * The add_new_vehicle placeholder means no vehicle exists yet, so AddVehicleActivity opens
     * with the missing-card flag. Otherwise VehiclesActivity opens in SELECT mode. Both return
     * through addStateRequest.
     */
    private fun goToAddOrSelectVehicle(isMissingCreditCard: Boolean) {
        val credentialsIntent: Intent
        val intentBundle = Bundle()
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
        // Facts.STARTING_SESSION makes onResume call startParkingSession once the driver returns
        // from the picker.
        Facts.STARTING_SESSION = isStartingSession
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            // Select or add vehicle activity
            goToAddOrSelectVehicle(isMissingCreditCard)
        } else {
            // The add_a_plate placeholder opens AddPlateActivity, and any chosen plate opens
            // PlatesActivity. Both get the same selection extras.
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
        // Set before leaving, so onResume retries the session start after a card is added.
        Facts.STARTING_SESSION = true
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.WIND_CAVE_HOSTED_PAYMENT)) {
            // With hosted payment enabled, a hosted session is created through BillingService.
            // Each returned error's extensions "code" is shown through handleErrorCode, and its OK
            // button relaunches this screen.
            val err = BillingService.createWindcaveSession(this)
            if (err != null) {
                err.forEach { graphQLError ->
                    val errCode = (graphQLError.customAttributes["extensions"] as LinkedHashMap<*, *>)["code"] as String
                    handleErrorCode(errCode, "Error creating Windcave session")
                }
            }
        } else {
            val credentialsIntent = Intent(this, AddPaymentMethodActivity::class.java)
            startActivity(credentialsIntent)
        }
    }

    /**
     * Wires the minus/plus buttons and the duration slider to the park-until time.
     */
    private fun setupDurationSection() {
        // Renders the initial park-until state with neither a step nor a slider value.
        updateParkUntil(null, null)

        binding.layoutDuration.minus.setOnClickListener {
            updateParkUntil(
                false,
                null
            )
        }
        binding.layoutDuration.plus.setOnClickListener {
            updateParkUntil(
                true,
                null
            )
        }
        // While dragging, preventFromCallingApi is true, so each tick only updates labels. No
        // expiry update or rate preview is requested. Programmatic value changes arrive with
        // fromUser false and are ignored, which keeps updateParkUntil from re-entering itself.
        binding.layoutDuration.durationSlider.addOnChangeListener { _, value, fromUser ->
            if (fromUser) {
                updateParkUntil(
                    null,
                    value.roundToInt(),
                    true
                )
            }
        }

        binding.layoutDuration.durationSlider.addOnSliderTouchListener(object :
            Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}
            // The final position on release is processed again with API calls allowed.
            override fun onStopTrackingTouch(slider: Slider) {
                updateParkUntil(
                    null,
                    slider.value.roundToInt()
                )
            }
        })
    }

    /**
     * Plays the gate-opening animation on the slider, with four icons 500 ms apart, which makes a
     * cycle of about two seconds. The flag is checked before every step, so clearing
     * continueWifiLoop stops it within one step. Each full cycle ends by calling itself while the
     * flag stays set.
     */
    suspend fun startWifiLoop() {
        if (continueWifiLoop) {
            binding.parkingSlider.text =
                getString(R.string.gate_opening)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setIconColor(ContextCompat.getColor(
                this,
                R.color.colorInfo
            ))
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_1)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_2)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_3)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            binding.parkingSlider.setSliderIcon(R.drawable.ic_streamline_icon_wifi_4)
        }

        if (continueWifiLoop) {
            delay(500L)
        }

        if (continueWifiLoop) {
            startWifiLoop()
        }
    }

    /**
     * Helper method to determine if a user missing a numberplate
     * @return a boolean value indicating whether or not the user is missing a numberplate
     * */
    private fun isMissingPlate() : Boolean {
        // Empty text or either placeholder counts as missing. The placeholders are compared
        // against string resources, so the check follows the current locale.
        return ((selectedNumberplate.isEmpty() || selectedNumberplate == getString(R.string.add_a_plate) || selectedNumberplate == getString(R.string.add_new_vehicle)))
    }

    private fun showEndParkingSessionAlert(){
        // The fee shown is the cached status's preview fee, with currency, formatted for the
        // site's country and currency.
        MaterialAlertDialogBuilder(this)
            .setMessage(getString(
                R.string.end_session_confirmation,
                Money.format(
                    CacheRepository.SESSION.STATUS?.previewFee,
                    CacheRepository.SESSION.STATUS?.siteCountry,
                    true,
                    currencyCode = CacheRepository.SESSION.STATUS?.siteCurrency
                )
            ))
            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                endParkingSession()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
            }
            .show()
    }
    /**
     * Returns the slider to its uncompleted start state with the mooring or parking start text and
     * the vehicle icon, even on the current-session screen.
     */
    private fun resetSliderFunc() {
        binding.parkingSlider.setCompleted(completed = false, withAnimation = true)
        binding.parkingSlider.text = if(site?.configuration?.siteCategory == SiteCategory.MOORING){
            getString(R.string.slide_to_start_mooring)
        } else{
            getString(R.string.slide_to_start_parking)
        }
        binding.parkingSlider.setSliderIcon(
            R.drawable.ic_vehicle_v2
        )
    }


    private fun setupParkingSlider(isCurrentSession: Boolean) {
        // Text shown while the slide is loading; current sessions also get a danger-coloured icon
        // instead of success.
        val textResId = if (isCurrentSession) R.string.stopping else R.string.starting
        val colorResId = if (isCurrentSession) R.color.colorDanger else R.color.colorSuccess

        binding.parkingSlider.setIconColor(ContextCompat.getColor(this, colorResId))
        // The outer colour is a translucent light grey (alpha 50 of 255); showSomethingWentWrong
        // restores this same value.
        binding.parkingSlider.outerColor = Color.argb(50, 189, 189, 189)

        val slideStart = if (site?.configuration?.siteCategory == SiteCategory.MOORING) {
            getString(R.string.slide_to_start_mooring)
        } else {
            getString(R.string.slide_to_start_parking)
        }

        val slideEnd = if (site?.configuration?.siteCategory == SiteCategory.MOORING) {
            getString(R.string.slide_to_stop_mooring)
        } else {
            getString(R.string.slide_to_stop_parking)
        }

        binding.parkingSlider.text = if (isCurrentSession) slideEnd else slideStart

        binding.parkingSlider.onSlideLoadingStartedListener = object :
            SlideToActView.OnSlideLoadingStartedListener {
            override fun onSlideLoadingStarted(slideToActView: SlideToActView) {
                // Gated sites animate the gate opening instead of showing the starting or stopping
                // text.
                if (isGated) {
                    scope.launch {
                        continueWifiLoop = true
                        startWifiLoop()
                    }
                } else {
                    binding.parkingSlider.text = getString(textResId)
                    binding.parkingSlider.setIconColor(
                        ContextCompat.getColor(
                            this@SessionActivity,
                            R.color.colorDefault
                        )
                    )
                }

                if (isCurrentSession) {
                    // A gated session ends without confirmation. Otherwise a confirmation dialog
                    // is shown, and dismissedByPositiveButton stops the dismiss listener, which
                    // also fires after Confirm, from resetting the slider.
                    if(isGated){
                        endParkingSession()
                    } else{
                        var dismissedByPositiveButton = false

                        MaterialAlertDialogBuilder(this@SessionActivity)
                            .setMessage(
                                getString(
                                    R.string.end_session_confirmation,
                                    Money.format(
                                        CacheRepository.SESSION.STATUS?.previewFee,
                                        CacheRepository.SESSION.STATUS?.siteCountry,
                                        true,
                                        currencyCode = CacheRepository.SESSION.STATUS?.siteCurrency
                                    )
                                )
                            )
                            .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                                dismissedByPositiveButton = true // Mark it as "Confirm"
                                endParkingSession()
                            }
                            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                                resetSliderFunc() // Reset when Cancel is clicked
                            }
                            .setOnDismissListener {
                                // Reset slider when dialog is dismissed without pressing "Confirm"
                                if (!dismissedByPositiveButton) resetSliderFunc()
                            }
                            .show()
                    }

                } else {
                    // Before starting, a missing plate is handled first and a missing card second.
                    // Each resets the slider and leaves for a picker that sets
                    // Facts.STARTING_SESSION, so the start is retried in onResume.
                    val paymentOption = CacheRepository.APP.CURRENT_USER?.defaultPaymentOption

                    val isMissingCreditCard = (paymentOption == null)
                    val isMissingNumberPlate = isMissingPlate()

                    // If missing a number plate, go to choose one
                    if (isMissingNumberPlate) {
                        binding.parkingSlider.setCompleted(completed = false, withAnimation = true)
                        goToAddOrSelectNumberplate(isMissingCreditCard, !isCurrentSession)
                        return
                    }

                    // If missing a payment method, go to the add payment method screen
                    if (isMissingCreditCard) {
                        binding.parkingSlider.setCompleted(completed = false, withAnimation = true)
                        goToAddPaymentMethod()
                        return
                    }

                    // If they're not missing either, start the parking session
                    startParkingSession()
                }
            }
        }

        binding.parkingSlider.onSlideCompleteListener = object :
            SlideToActView.OnSlideCompleteListener {
            // Rebuilding the slider restores its colours, text and listeners after each
            // completion.
            override fun onSlideComplete(slideToActView: SlideToActView) {
                setupParkingSlider(isCurrentSession)
            }
        }
    }

    private fun setUpPayAfterExit() {
        val status = SharedPrefsService.getSessionStatus()
        val exitDateFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")
        // exitTimestamp is in epoch seconds; it is multiplied by 1000 for milliseconds and shown
        // in the device's time zone.
        val exitTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(status?.exitTimestamp.toString().toLong() * 1000), ZoneId.systemDefault())

        with(binding) {
            // Pay after exit replaces the other two pay buttons. Its label is the last rate
            // preview's final fee in the session's currency.
            payAutomatically.visibility = View.GONE
            payAndExitNow.visibility = View.GONE
            payAfterExit.visibility = View.VISIBLE

            infoBox.visibility = View.VISIBLE
            infoText.text = getString(R.string.pay_after_exit_info, timeFormatter.format(exitTime), exitDateFormatter.format(exitTime))

            val siteCountry = CacheRepository.SESSION.STATUS?.siteCountry
            val siteCurrency = CacheRepository.SESSION.STATUS?.siteCurrency
            payAfterExit.text = getString(R.string.pay_amount, Money.format(ratePreview?.finalFee, siteCountry, true, currencyCode = siteCurrency))
            payAfterExit.setOnClickListener {
                scope.launch {
                    payAfterExit(status)
                }
            }
        }
    }

    private fun startParkingSession() {
            // A guard for onResume's retry, which calls this without the slider's checks.
            if (isMissingPlate()) {
                return
            }

        scope.launch {
            try {
                interacting = true

                // The add_a_plate placeholder becomes an empty plate string in the request.
                val plate = if (selectedNumberplate == getString(R.string.add_a_plate)) "" else selectedNumberplate

                val nullZoneId: Int? = if (zoneId != null && zoneId != 0) { // 0 means no zone selected (not null)
                    zoneId
                } else {
                    null
                }

                // autoExpiry is in seconds; a 90-minute duration sends 5400.
                val response = SessionRepository.startParkingSession(autoExpiry = (currentDurationInMinutes * 60),
                                                                     numberplate = plate,
                                                                     siteId = siteId,
                                                                     zoneId = nullZoneId,
                                                                     numberplateId = selectedNumberplateObj?.numberplateID)

                // Each error is turned into one message. Known message substrings map to fixed
                // texts, and anything else is looked up by its extensions "code". For every error
                // a dialog is shown and the slider is set to its error look.
                if (response.errors != null) {
                    for (error in response.errors!!) {
                        val extensions = (error.customAttributes["extensions"] as LinkedHashMap<*, *>)
                        val code = extensions["code"] as String
                        val message = if (error.message.orEmpty().contains("Unsupported card type")) {
                            error.message.orEmpty().replace("GQL: ", "")
                        } else if (error.message.orEmpty().contains("invalid numberplate")) {
                            "Please select a ${if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) "vehicle" else "numberplate"}"
                        } else if (error.message.orEmpty().contains("LeaseAlreadyUsedForSite")) {
                            getString(R.string.error_lease_already_used_for_site)
                        } else if (error.message.orEmpty().contains("SessionNotRequiredOnNonGatedSites")) {
                            getString(R.string.error_session_not_required_on_non_gated_sites)
                        } else if (error.message.orEmpty().contains("SessionLimitReached")) {
                            "You have reached the maximum number of daily sessions for this site."
                        } else {
                            GraphQL.Errors.getErrorMessage(code)
                        }

                        message?.let {
                            MaterialAlertDialogBuilder(this@SessionActivity)
                                    .setTitle(R.string.error_starting_parking)
                                    .setMessage(it)
                                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                                        // do nothing
                                    }
                                    .show()
                        }

                        showSomethingWentWrong()

                        Log.d(tag, error.message)
                    }

                }

                // Success relaunches in CurrentSession mode, or opens SpecialInstructionsActivity
                // first when the site has instructions. REORDER_TO_FRONT brings an existing
                // instance forward instead of stacking another.
                if (!response.hasErrors()) {
                    // Update slider
                    binding.parkingSlider.setCompleted(completed = false, true)
                    binding.parkingSlider.text = getString(R.string.session_started)

                    val hasSpecialInstructions = (site?.instructions != null) && (site?.instructions!!.isNotEmpty())

                    // Pass parameters to the next activity
                    val parameters = Bundle()

                    val intent = Intent(this@SessionActivity, if (!hasSpecialInstructions) {
                        SessionActivity::class.java
                    } else {
                        SpecialInstructionsActivity::class.java
                    })

                    // If a session has been started
                    with(parameters) {

                        // Only position, site, title and mode are forwarded. The next instance
                        // therefore starts with isGated false and zoneId 0, until
                        // loadSessionStatus sets isGated from the session's siteType.
                        putDouble("Latitude", currentLocation.latitude)
                        putDouble("Longitude", currentLocation.longitude)
                        putFloat("Accuracy", currentLocation.accuracy)

                        putInt("SiteID", siteId)
                        putString("Title", getString(R.string.current_parking_details))
                        putString("Mode", "CurrentSession")
                    }

                    intent.putExtras(parameters)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

                    // With promotions enabled, openSavedPromotions decides when to finish and
                    // start the intent: right away when none are saved, or after the driver picks
                    // one or cancels.
                    if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)) {
                        openSavedPromotions(true, intent)
                    } else {
                        finish()
                        startActivity(intent)
                    }

                }
            } catch (e: Exception) { // Catch any exceptions that occur during the parking session start request
                Log.d(tag, "Error starting parking session", e)
                showSomethingWentWrong()
            }
        }
    }

    fun abortParkingSession() {
        scope.launch {
            try {
                // A null stored hash is sent as an empty string.
                val response = SessionRepository.abortParkingSessionDueToBluetoothFailure(abortParkingSessionHash = CacheRepository.APP.ABORT_PARKING_SESSION_HASH ?: "")

                if (response.hasErrors()) {
                    response.errors?.forEach {
                        Log.d(tag, it.message)
                    }
                    return@launch // if server returns an error, keep the abortToken
                }

                // The hash is cleared only after a response without errors, and then the slider
                // still shows its error look.
                CacheRepository.APP.ABORT_PARKING_SESSION_HASH = null

                showSomethingWentWrong()
            } catch (e: Exception) { // Catch any exceptions that occur during the abort request
                Log.d(tag, "Error aborting parking session", e)
                showSomethingWentWrong()
            }
        }
    }

    private fun endParkingSession() {
        scope.launch {
            val status = CacheRepository.SESSION.STATUS
            // Every end attempt gets a random UUID event ID; its value is filled from the final
            // fee in showEndSessionDialog.
            purchaseEvent = PurchaseEvent(
                UUID.randomUUID().toString(),
                status?.siteID,
                status?.siteName,
                status?.siteCurrency,
                null,
                "ANT"
            )
            // Polling stops here so status renders do not run while the session is ending.
            fetchSessionJob?.cancel()
            interacting = true
            val accessCode = DalmedexManager.getInstance().accessCode

            // Gated sites end the session through the device interaction first
            if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.GATED)) {
                // The device-interaction path needs both a gated session and a barrier picked by
                // onPriorityInteractionReceived. Only then is foundInteraction set for the `!!`
                // below. The SDK access code is attached before handing it over.
                if (isGated && selectedNodeId > 0) {
                    foundInteraction?.accessCode = accessCode
                    InteractionService.endGatedSession(
                        foundInteraction!!
                    ) { result, method, errorMessage ->
                        EndParkingSessionResultAction(this@SessionActivity)(result, method, errorMessage)
                    }
                    // Skips the mutation here; EndParkingSessionResultAction shows the end dialog,
                    // or ends the session through completeEndingGatedSession after a failover.
                    return@launch
                }
            }

            try {
                // The non-gated path ends the session by mutation, passing the SDK access code
                // when the manager has one.
                val response =
                    SessionRepository.endParkingSession(accessCode?.code, null, null, null)

                if (response.hasErrors()) {
                    val errorExtensionMap = ErrorHandler.getErrorExtensions(response.errors)

                    // The extensions "code" and the first error message go to handleErrorCode. It
                    // matches INTERNAL_SERVER_ERROR with a PaymentExpressError message to the
                    // failed-payment text.
                    if (errorExtensionMap != null) {
                        val errorCode = errorExtensionMap["code"]
                        handleErrorCode(
                            "$errorCode", "Error paying for parking session",
                            null, response.errors?.first()?.message
                        )
                    }

                    response.errors?.forEach { error ->
                        Log.d(tag, error.message)
                    }
                } else {
                    // An overstay charge opens its own screen. Otherwise the `?: { }()` lambda
                    // runs and shows the end dialog, but only while the activity is at least
                    // STARTED, so no dialog is raised over a stopped screen.
                    response.data?.endParkingSession?.overstayCharge?.let { charge ->
                        showOverstayCharge(charge)
                    } ?: {
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            showEndSessionDialog(response.data?.endParkingSession)
                        }
                    }()
                }

            } catch (e: Exception) {
                // Any exception shows the slider error look and then closes the screen at once.
                println(e)
                showSomethingWentWrong()
                finish()
            }
        }
    }

    private fun showOverstayCharge(charge: EndParkingSessionMutation.OverstayCharge) {
        // The charge is passed to VoyagerOverstayCharges as Gson JSON in the "overstayCharge"
        // extra.
        val gson = Gson()
        val myIntent = Intent(this, VoyagerOverstayCharges::class.java)
        val b = Bundle()
        b.putString("overstayCharge", gson.toJson(charge))
        myIntent.putExtras(b)
        startActivity(myIntent)
    }

    fun completeEndingGatedSession() {
        scope.launch {
            try {
                // Ends the session with no access code or other arguments once the gated failover
                // has completed elsewhere.
                val response =
                    SessionRepository.endParkingSession()
                showEndSessionDialog(response.data?.endParkingSession)
            } catch (e: Exception) {
                Log.d(tag, "Error ending gated session", e)
                showSomethingWentWrong()
            }
        }
    }

    @Suppress("SetTextI18n")
    @SuppressLint("StringFormatMatches")
    fun showEndSessionDialog(
        parkingSession: EndParkingSessionMutation.EndParkingSession?
    ) {
        // Posted to the UI thread, since callers include InteractionService result handlers as
        // well as main-thread code.
        runOnUiThread {

            if (parkingSession?.overstayCharge != null) {
                showOverstayCharge(parkingSession.overstayCharge!!)
            } else {
                if (purchaseEvent != null) {
                    // The purchase value is the final fee, or 0.0 when the server returned none.
                    purchaseEvent?.value = parkingSession?.finalFee ?: 0.0
                    GAService.logPurchaseEvent(purchaseEvent, this)
                }
                val binding = LayoutEndSessionBinding.inflate(layoutInflater)
                val readableFee =
                    Money.format(parkingSession?.finalFee, location?.country, true, currencyCode = location?.currency)
                var finalDuration = parkingSession?.finalDuration
                // Offline, the fee is replaced by a "please go online" text. The duration becomes
                // now minus the cached entry time, in seconds. For example, an entry 5400 seconds
                // ago shows 1 h 30 m, and a missing entry time subtracts 0.
                if (CacheRepository.SESSION.OUT_OF_SYNC == true) {
                    // Without a server result, estimate the duration from the cached entry time
                    binding.totalCharge.text = getString(R.string.please_go_online)
                    finalDuration = (System.currentTimeMillis() / 1000).toInt().minus(
                        CacheRepository.SESSION.STATUS?.entryTimestamp ?: 0
                    )
                } else {
                    binding.totalCharge.text = getString(R.string.total_charge_at_end, readableFee)
                }

                binding.duration.text = getString(
                    R.string.final_duration,
                    finalDuration?.toHumanReadableDuration(this, true)
                )
                // The session is cleared from memory, prefs and the OutOfSync key, and scanning
                // stops, before the dialog shows. Other screens therefore see no session even if
                // this dialog is never dismissed.
                CacheRepository.SESSION.STATUS = null
                CacheRepository.SESSION.OUT_OF_SYNC = null
                SharedPrefsService.saveSessionStatus(null)
                SharedPrefsService.removeValue("OutOfSync")
                DalmedexManager.getInstance().stopScan()

                MaterialAlertDialogBuilder(this)
                    .setView(binding.root)
                    .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    }
                    .setOnDismissListener {
                        // Claimable sites report RESULT_OK to the caller; every dismissal,
                        // including through OK, closes the screen.
                        if (site?.isClaimable() == true) {
                            setResult(Activity.RESULT_OK)
                        }
                        finish()
                    }
                    .show()
            }


        }

    }

    @Suppress("SetTextI18n")
    private fun updateExpiry(newTime: Int) {
        scope.launch {
            try {
                binding.layoutDuration.chargeAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLoadingCharge
                    )
                )
                binding.layoutDuration.durationAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLoadingCharge
                    )
                )
                binding.layoutDuration.parkUntil.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLoadingCharge
                    )
                )
                SessionRepository.updateAutoExpiry(newTime)
                binding.layoutDuration.chargeAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorLinks
                    )
                )
                binding.layoutDuration.durationAtExpiry.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorBlack
                    )
                )
                binding.layoutDuration.parkUntil.setTextColor(
                    ContextCompat.getColor(
                        this@SessionActivity,
                        R.color.colorBlack
                    )
                )

            } catch (e: Exception) {
                Log.d(tag, "Error getting rates preview", e)
            }
        }
    }

    fun showSomethingWentWrong() {
        // Shows the error look for 2000 ms, then restores the success icon colour and the grey
        // outer colour, and resets the text and icon through resetSliderFunc.
        binding.parkingSlider.apply {
            setText(getString(R.string.oops_something_went_wrong))
            setSliderIcon(R.drawable.ic_streamline_icon_close)
            setOuterColor(
                ContextCompat.getColor(this@SessionActivity, R.color.colorLightDanger)
            )
            setIconColor(ContextCompat.getColor(this@SessionActivity, R.color.colorDanger))
            setTextColor(ContextCompat.getColor(this@SessionActivity, R.color.colorBlack))
        }
        scope.launch {
            delay(2000) // 2 seconds delay
            binding.parkingSlider.apply {
                setIconColor(ContextCompat.getColor(this@SessionActivity, R.color.colorSuccess))
                setOuterColor(Color.argb(50, 189, 189, 189))
            }
            resetSliderFunc()
        }
    }

    private fun loadSite(siteId: Int, waitForSite: Boolean) {
        // A cached site is rendered immediately; LoadSiteAction then runs every time on `scope`,
        // cached or not.
        val site = SharedPrefsService.getSite(siteId)

        if (site != null) {
            loadSiteInfo(site)
        }

        if (waitForSite) {
            startLoading(binding.root as ViewGroup, loadingOverlay)
        }

        scope.launch {
            LoadSiteAction(siteId, this@SessionActivity)()
        }
    }

    /**
     * Returns the longest allowed duration in minutes, or null for no limit beyond the default.
     * All divisions truncate, so 119 seconds count as 1 minute.
     */
    private fun calculateMaxSessionDurationMins(): Int? {
        val site = this.site ?: return null

        // Epoch seconds do not depend on the calendar's time zone; UTC is only the calendar's
        // label.
        val currentTimeInSeconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            .div(1000).toInt()

        when {
            site.nextClosingTime != null -> {
                // Minutes until the next closing time; for example, closing 5400 seconds from now
                // gives 90.
                val siteClosingTimeDiff = (site.nextClosingTime!! - currentTimeInSeconds) / 60
                site.configuration?.maxSessionDuration?.let { maxSessionDuration ->
                    if (isCurrentSession) {
                        val sessionEllapsedTime = CacheRepository.SESSION.STATUS?.entryTimestamp
                        val maxSessionFinishTime =
                            sessionEllapsedTime?.plus(maxSessionDuration * 60)
                        val maxStayTimeLeft =
                            if (maxSessionFinishTime != null) (maxSessionFinishTime - currentTimeInSeconds) / 60 else null
                        return maxStayTimeLeft ?: maxSessionDuration
                    }
                    site.configuration?.maxDuration?.let {
                        // On the start screen, when nextClosingTime exceeds maxDuration, the max
                        // session duration wins over the closing time.
                        if (site.nextClosingTime!! > it) {
                            return site.configuration!!.maxSessionDuration
                        }
                    }
                }
                // Otherwise the closing time caps the duration only when it is between 1 and one
                // less than the current maximum. For example, 90 minutes to closing with the
                // default 1440 returns 90, and a closing time already passed returns null.
                return if (site.nextClosingTime!! > 0 && siteClosingTimeDiff in 1 until maximumDurationInMinutes) {
                    siteClosingTimeDiff
                } else {
                    null
                }
            }

            site.configuration?.maxDuration == null -> {
                return null
            }

            else -> return site.configuration?.maxDuration?.let { (it - currentTimeInSeconds) / 60 }
        }
    }

    fun loadSiteInfo(site: SiteInfo) {
        // This is the only place `site` is set, so everything in this class that reads the loaded
        // site depends on this call.
        this.site = site

        // The Distance helper's value is preferred, falling back to the cached site's formatted
        // distance.
        binding.layoutSiteDetails.siteDistance.text =
            Distance.getFormattedDistanceForSite(siteId) ?: location?.distanceFormatted
        binding.layoutSiteDetails.siteName.text = site.name
        binding.layoutSiteDetails.siteAddress.text = site.address
        loadSpecialInstructions()

        // The image URL comes from a string resource template filled with the site's coordinates,
        // street view rotation and API key resource.
        val siteImageUrl = getString(
            R.string.site_image_url,
            site.latitude,
            site.longitude,
            site.streetViewRotation.toString(),
            getString(R.string.google_street_view_api_key)
        )

        // Downloaded on the IO dispatcher in its own scope. runCatching swallows network or decode
        // failures, which leaves the image view unchanged.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val bmp = URL(siteImageUrl).openConnection().getInputStream().use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
                // Views may only be touched on the main thread
                withContext(Dispatchers.Main) {
                    binding.layoutSiteDetails.siteImage.setImageBitmap(bmp)
                }
            }
        }

        // The directions link opens the site coordinates as a driving route, with the intent
        // limited to the Google Maps app package.
        binding.layoutSiteDetails.directionsLink.makeLinks(
            Pair(getString(R.string.get_directions), View.OnClickListener {
                val latitude = site.latitude
                val longitude = site.longitude
                val uri =
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$latitude,$longitude&mode=d")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.google.android.apps.maps")
                startActivity(intent)
            })
        )

        // A computed maximum replaces the default and the slider's upper end. getMaxDuration turns
        // a non-positive value into 1 for the slider only, so a negative maximum stays in the
        // field.
        calculateMaxSessionDurationMins()?.let {
            maximumDurationInMinutes = it
            binding.layoutDuration.durationSlider.valueTo =
                maximumDurationInMinutes.toFloat().getMaxDuration()
        }
        // The chosen duration is clamped to the new maximum. For example, a site closing in 45
        // minutes turns the default 60 into 45.
        if (currentDurationInMinutes > maximumDurationInMinutes) {
            currentDurationInMinutes = maximumDurationInMinutes
        }
    }

    private fun loadNumberplate() {
        currentUser = SharedPrefsService.currentUser

        // Placeholder first, so a driver with nothing saved sees add_a_plate. Under the VEHICLES
        // feature the final fallback is add_new_vehicle instead.
        selectedNumberplate = getString(R.string.add_a_plate)
        if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
            // Order of choice: the picked vehicle, then the saved default vehicle, then the
            // vehicle placeholder.
            selectedVehicle?.let {
                selectedNumberplate = it.numberplate.numberplate
            } ?: SharedPrefsService.getDefaultVehicle()?.let {
                selectedNumberplate = it
            } ?: run {
                selectedNumberplate = getString(R.string.add_new_vehicle)
            }
        } else if (selectedNumberplateObj != null) {
            selectedNumberplate = selectedNumberplateObj?.numberplate ?: ""
        } else if (Facts.SELECTED_NUMBERPLATE.isEmpty()) {
            numberplates = SharedPrefsService.getNumberplates()
            if (!numberplates.isNullOrEmpty()) {
                numberplates!![0]?.let { numberplate ->
                    selectedNumberplate = numberplate.numberplate
                    selectedNumberplateObj = currentUser?.numberplates?.find {
                        it?.numberplateID == numberplate.numberplateID
                    }
                }
            }
        } else {
            selectedNumberplate = Facts.SELECTED_NUMBERPLATE
            selectedNumberplateObj =
                currentUser?.numberplates?.find { it?.numberplate == Facts.SELECTED_NUMBERPLATE }
        }
        binding.layoutNumberplateSection.layoutNumberplate.numberplate.text = selectedNumberplate
    }

    private fun siteInOpenState(): Boolean {
        // Reads the prefs copy in `location`, not `site`. A missing site or an isOpen that is null
        // or false counts as closed.
        val site = this.location ?: return false
        site.isOpen ?: return false
        if (site.isOpen != true) return false
        // No closing time, or one of 0 or below, means open with no end. Otherwise the site counts
        // as open until that epoch second has passed.
        if (site.nextClosingTime == null || site.nextClosingTime!! <= 0) return true

        val currentTimeInSeconds = System.currentTimeMillis().div(1000)
        val nextClosingTimeDiffActual = site.nextClosingTime!! - currentTimeInSeconds

        return nextClosingTimeDiffActual >= 0
    }

    fun updateParkUntil(
        addTime: Boolean?,
        sliderValue : Int?,
        preventFromCallingApi: Boolean = false,
    ) {
        // minutes counts from the session's entry time, or from now when no session is cached, so
        // on the start screen it equals the remaining time.
        var minutes = currentDurationInMinutes
        val entryTimestamp = CacheRepository.SESSION.STATUS?.entryTimestamp ?: (System.currentTimeMillis() / 1000).toInt()
        val serverTimestamp = CacheRepository.SESSION.STATUS?.serverTimestamp?.toLong() ?: (System.currentTimeMillis() / 1000)

        // desiredExpiry is the minutes left from server time to expiry. For example, entry 1800
        // seconds before server time with minutes 60 gives (3600-1800)/60 = 30.
        var desiredExpiry = ((minutes * 60) + entryTimestamp - serverTimestamp).div(60)

        if (addTime != null) {
            // Plus adds 15 minutes. Minus first snaps down to a multiple of 15, so 50 becomes 45,
            // and only an aligned value drops a full step, so 45 becomes 30.
            minutes = if (addTime) {
                minutes + stepSize
            } else {
                if (minutes % stepSize != 0) {
                    minutes - minutes % stepSize
                } else {
                    minutes - stepSize // everything is aligned
                }
            }
            desiredExpiry = ((minutes * 60) + entryTimestamp - serverTimestamp).div(60)

            // number will be negative if trying to make it less than the current time | Ignorable
            if (!addTime && desiredExpiry < 1) {
                return
            }

            if (addTime && desiredExpiry > maximumDurationInMinutes) {
                return
            }
        }

        if (sliderValue != null) {
            // slider minutes (relative to server time) converted to minutes since entry
            minutes = ceil((((sliderValue * 60) + serverTimestamp - entryTimestamp) / 60).toDouble()).toInt()

            // Slider input is snapped with the 15-minute step, except when the slider sits at its
            // upper end and that end differs from maximumDurationInMinutes.
            minutes =
                if (!(sliderValue == binding.layoutDuration.durationSlider.valueTo.toInt() && binding.layoutDuration.durationSlider.valueTo.toInt() != maximumDurationInMinutes)) {
                    minutes.snapToNearest(stepSize.toDouble())
                } else {
                    minutes
                }

            desiredExpiry = ((minutes * 60L) + entryTimestamp - serverTimestamp).div(60)

            // Out-of-range slider input puts the slider back at the current remaining time, if
            // that fits 0 to 1440, and changes nothing else.
            if (desiredExpiry < 1 || desiredExpiry > maximumDurationInMinutes) {

                val currentDesiredExpiry = ((currentDurationInMinutes * 60L) + entryTimestamp - serverTimestamp).div(60)
                if (currentDesiredExpiry in 0 until 1441 ) {
                    binding.layoutDuration.durationSlider.value = currentDesiredExpiry.toFloat()
                }

                return
            }
        }

        if (siteInOpenState()) {
            showOpenState()

            // Minus stays enabled only when at least 16 minutes remain, so a step cannot go below
            // one minute. Plus stays enabled only while a further 15 minutes still fits the
            // maximum.
            if(desiredExpiry > 1 && (desiredExpiry - stepSize) >= 1) {
                enableMinus()
            } else {
                disableMinus()
            }

            if (desiredExpiry < maximumDurationInMinutes && (desiredExpiry + stepSize) <= maximumDurationInMinutes) {
                enablePlus()
            } else {
                disablePlus()
            }
        } else {
            // A closed site shows its closed state and skips updating the time and charge labels.
            showClosedState()
            return
        }

        // Expiry as epoch milliseconds, shown as an uppercased h:mm a time in the configuration's
        // first locale.
        val rawDateString = (((minutes * 60) + entryTimestamp) ).toLong() * 1000
        val dateString = SimpleDateFormat("h:mm a", getCurrentLocale(this)).format(Date(
            rawDateString
        ))
        binding.layoutDuration.parkUntil.text = dateString.uppercase(Locale.getDefault())

        currentDurationInMinutes = minutes

        // charge holds the minutes left, clamped at 0. For example, 95 splits into 1 hour and 35
        // minutes for the display.
        var charge = (((minutes * 60L) + entryTimestamp - serverTimestamp)).div(60)
        if (charge < 0) charge = 0

        binding.layoutDuration.durationAtExpiry.text = formatDurationFromMinutes(currentDurationInMinutes)
        val ch = charge.div(60).toInt()
        val cm = charge.rem(60).toInt()

        adjustHourMinuteDisplay(ch, cm)


        binding.layoutDuration.durationAtExpiry.text = formatDurationFromMinutes(currentDurationInMinutes)

        // The slider only receives values between 0 and 1440; others leave it where it is.
        if (charge in 0 until 1441 ) {
            binding.layoutDuration.durationSlider.value = charge.toFloat()
        }

        // With no time left, the slider and both buttons are locked until a later call enables
        // them through showOpenState.
        if (charge < 1) {
            binding.layoutDuration.durationSlider.isEnabled = false
            disablePlus()
            disableMinus()
        }

        // Only a user change on the current-session screen updates the server expiry, sending
        // epoch seconds. The start screen requests a new rate preview on every call unless that is
        // prevented.
        if (addTime != null || sliderValue != null) {
            if (!preventFromCallingApi && isCurrentSession) updateExpiry(rawDateString.div(1000).toInt())
        }

        if (!isCurrentSession && !preventFromCallingApi) {
            updateTotalCharge()
        }
    }

    /**
     * Locks the duration controls and swaps the slider and charge info for the closed notice,
     * showing zero time.
     */
    private fun showClosedState() {
        disablePlus()
        disableMinus()
        binding.layoutDuration.durationSlider.isEnabled = false

        binding.parkingSlider.visibility = View.GONE
        binding.chargeInfo.visibility = View.GONE
        binding.siteClosed.visibility = View.VISIBLE

        adjustHourMinuteDisplay(0, 0)
    }

    private fun showOpenState() {
        // Enables both buttons as a baseline; updateParkUntil then disables each one that would
        // leave the allowed range.
        enablePlus()
        enableMinus()
        binding.layoutDuration.durationSlider.isEnabled = true

        binding.parkingSlider.visibility = View.VISIBLE
        binding.chargeInfo.visibility = View.VISIBLE
        binding.siteClosed.visibility = View.GONE
    }

    private fun getCurrentLocale(context: Context): Locale? {
        // Uses the first of the configuration's locales for the park-until time format.
        return context.resources.configuration.locales[0]
    }

    private fun updateTotalCharge() {
        // The total turns to the loading colour until a preview arrives; if the request fails, it
        // keeps that colour and the old amount.
        binding.totalCharge.setTextColor(ContextCompat.getColor(this, R.color.colorLoadingCharge))
        scope.launch {
            try {
                val durationInSeconds = currentDurationInMinutes * 60
                val response = RateRepository.getRatesPreview(siteId, durationInSeconds)

                response.errors?.let {
                    it.forEach { error ->
                        Log.d(tag, error.message)
                    }
                }

                response.data?.getRatesPreview?.let {
                    ratePreview = it
                    binding.totalCharge.text = Money.format(it.finalFee, location?.country, true, currencyCode = location?.currency)
                    binding.totalCharge.setTextColor(ContextCompat.getColor(this@SessionActivity, R.color.colorText))
                }
            } catch (e: Exception) {
                Log.d(tag, "Error getting rates preview", e)
            }
        }
    }

    private fun adjustHourMinuteDisplay(hrs: Int, mins: Int) {
        // The plural labels follow each count. On the current-session screen the minute label is
        // wrapped in the time_left text.
        val hourLabel = resources.getQuantityString(R.plurals.hour, hrs)
        var minuteLabel = resources.getQuantityString(R.plurals.minute, mins)

        if (isCurrentSession) {
            minuteLabel = getString(R.string.time_left, minuteLabel)
        }

        // Hours are left out at zero. For example, 1 and 35 render as bold 1 hour then bold 35
        // minutes, while 0 and 20 render only the minutes.
        val html = if (hrs > 0)
            "<b>${hrs}</b> &nbsp;<small>$hourLabel</small> \t &nbsp;<b>${mins}</b> &nbsp;<small>$minuteLabel</small>"
        else
            "<b>${mins}</b> &nbsp;<small>$minuteLabel</small>"

        binding.layoutDuration.durationLeft.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun periodicallyFetchSessionStatus(){
        // A new job starts only when none exists or the last was cancelled. It fetches once, then
        // every 5 seconds on the IO dispatcher, until cancelled by onPause or endParkingSession.
        if (fetchSessionJob == null || fetchSessionJob!!.isCancelled) {
            fetchSessionJob = CoroutineScope(Dispatchers.IO).launch {
                getSessionStatus()

                while (true) {
                    delay(5000) // 5 second delay
                    getSessionStatus()
                }
            }
        }
    }


    suspend fun getSessionStatus() {
        // Re-renders the cached status before each request, so the screen stays filled while
        // offline.
        loadSessionStatus(CacheRepository.SESSION.STATUS)

        try {
            val sessionStatus = SessionRepository.getSessionStatus()

            sessionStatus.errors?.let {
                it.forEach { error ->
                    Log.d(tag, error.message)
                }
            }

            // The response is handled by GetSessionStatusAction on a separate MainScope, which
            // scope.cancel() in onDestroy does not reach.
            val mainScope = MainScope()  // Initialize the main scope
            mainScope.launch {
                GetSessionStatusAction(this@SessionActivity, sessionStatus)()
            }
        } catch (e: Exception) {
            Log.d(tag, "Failed to fetch session status", e)
            // A failed request falls back to the cached status, or closes the screen when there is
            // none.
            this.loadSessionStatusOrFinish()
        }
    }

    fun loadSessionStatusOrFinish() {
        // A missing status or a "none" status closes the screen; otherwise the cached status is
        // rendered.
        if (CacheRepository.SESSION.STATUS != null && CacheRepository.SESSION.STATUS?.sessionStatus != "none") {
            loadSessionStatus(CacheRepository.SESSION.STATUS!!)
        } else {
            this.finish()
        }
    }

    private fun checkIsConnected(): Boolean {
        // Counts Wi-Fi, cellular, Ethernet or Bluetooth transports as connected; no active network
        // or no capabilities gives false.
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetwork?.let { activeNetwork ->
            connectivityManager.getNetworkCapabilities(activeNetwork)?.let { networkCapabilities ->
                (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            }
        } ?: false
    }

    private fun loadSessionStatus(status: GetSessionStatusQuery.GetSessionStatus?) {
        // Runs on the main thread in its own MainScope. It saves the status first, so the
        // validation and promotion refreshes below read this status from prefs.
        MainScope().launch {
            binding.layoutDuration.root.visibility = GONE
            SharedPrefsService.saveSessionStatus(status)
            refreshAppliedValidations()

            if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.PROMOTIONS)) {
                refreshAppliedPromotion()
            }

            // With no plate in the status, both the label and selectedNumberplate fall back to the
            // add_a_plate placeholder.
            binding.layoutNumberplateSection.layoutNumberplate.numberplate.text =
                status?.numberplate?.toString() ?: getString(R.string.add_a_plate)

            selectedNumberplate =
                status?.numberplate?.toString() ?: getString(R.string.add_a_plate)

            val siteType = status?.siteType

            binding.root.stopLoading(loadingOverlay)

            // The detailed render happens only for an open session. Any other status only updates
            // the plate, validations and promotion.
            if (status != null && status.sessionStatus == "open") {
                if (status.siteID != null && status.siteID != 0) {
                    // A lost connection marks the session out of sync. The fee card then gives way
                    // to a connect-to-internet message, and showEndSessionDialog estimates the
                    // duration locally.
                    if (!checkIsConnected()) {
                        CacheRepository.SESSION.OUT_OF_SYNC = true
                    }
                    // The SDK scans only for the session's site while it is open; a missing or 0
                    // site ID clears the filter instead.
                    setSDKSiteFilter(listOf(status.siteID))

                    if (CacheRepository.SESSION.OUT_OF_SYNC == true) {
                        binding.layoutCurrentCharge.feeCard.visibility = GONE
                        binding.layoutCurrentCharge.connectToInternetMessage.visibility = VISIBLE
                    } else {
                        binding.layoutCurrentCharge.feeCard.visibility = VISIBLE
                        binding.layoutCurrentCharge.connectToInternetMessage.visibility = GONE
                    }

                    binding.layoutCurrentCharge.fee.text =
                        Money.format(status.previewFee, status.siteCountry, showCurrency = true, currencyCode = status.siteCurrency)

                    // Falls back to the device clock (in seconds) when the server sent no timestamp
                    val serverTimestamp = status.serverTimestamp ?: (System.currentTimeMillis() / 1000).toInt()
                    
                    when (siteType) {

                        "Gated" -> {

                            // Gated sessions use the elapsed-or-remaining duration card, shown
                            // only for non-claimable sites.
                            isGated = true

                            if (site != null) {
                                if (!site!!.isClaimable()) {
                                    binding.layoutGatedDuration.root.visibility = VISIBLE
                                    binding.layoutDuration.root.visibility = GONE
                                }
                            }

                            binding.layoutGatedDuration.durationTitle.text = getString(R.string.duration)

                            // With no expiry, or with a user lease, the card shows elapsed time
                            // since entry, and 60 seconds or less shows "0 Mins". Otherwise it
                            // shows the time left until expiresAt. For example, 45 seconds left
                            // also shows "0 Mins".
                            if (status.expiresAt == null || status.userLeaseID != null) {
                                val difference = serverTimestamp - status.entryTimestamp!!

                                val duration = if (difference <= 60) "0 Mins" else difference.toHumanReadableDuration(
                                    this@SessionActivity
                                )

                                binding.layoutGatedDuration.durationText.text = duration

                            } else {

                                var timeRemaining: String? = (status.expiresAt!! - serverTimestamp).toHumanReadableDuration(
                                    this@SessionActivity
                                )

                                if (status.expiresAt!! - serverTimestamp <= 60) {
                                    timeRemaining = "0 Mins"
                                }

                                binding.layoutGatedDuration.durationText.text =
                                    getString(R.string.time_left, timeRemaining)
                            }
                        }

                        else -> {
                            binding.layoutDuration.durationTitle.text =
                                getString(R.string.update_duration)

                            if (site?.isClaimable() == false) {
                                binding.layoutDuration.root.visibility = VISIBLE
                            }

                            isGated = false

                            binding.layoutDuration.chargeAtExpiry.text =
                                Money.format(status.expiryTimeFeeData?.finalFee, country = location?.country, currencyCode = location?.currency)

                            // The duration becomes the expiry minus the entry time, in minutes.
                            // For example, 5400 seconds becomes 90. It stays unchanged when either
                            // timestamp is missing.
                            status.entryTimestamp?.let {
                                (status.expiresAt?.minus(
                                    it
                                )
                                )?.div(60)
                            }?.let { currentDurationInMinutes = it }

                            // Called with no step or slider value, so it only redraws and makes no
                            // expiry or rate request.
                            updateParkUntil(null, null)

                            binding.parkingSlider.setIconColor(ContextCompat.getColor(this@SessionActivity, R.color.colorDanger))
                        }
                    }

                    site?.let {
                        // Claimable sites show elapsed time, entry time and the pay-and-exit price
                        // without currency. Pay-automatically follows the site's LPR flag.
                        if (it.isClaimable()) {
                            binding.payAutomatically.visibility = if (site?.configuration?.hasLPRPayAutomatically == true) VISIBLE else GONE
                            binding.layoutSippiDuration.durationValue.text = status.entryTimestamp?.let {
                                val difference = serverTimestamp - it
                                if (difference > 60) difference.toHumanReadableDuration(this@SessionActivity) else "0 Mins"
                            }
                            binding.layoutSippiDuration.entryValue.text =
                                timeFormatter.format(status.entryTimestamp?.let {
                                    it.toLong().toLocalDateTime()
                                })
                            binding.payAndExitNow.text =
                                getString(R.string.pay_and_exit_now, Money.format(status.previewFee, status.siteCountry, showCurrency = false, currencyCode = status.siteCurrency))

                            // A plate already saved to the account locks the add-plate switch,
                            // unless the switch is already on.
                            if (getSessionNumberplate() != null) {
                                if (!binding.layoutNumberplateSection.addPlateToAccountSwitch.isChecked) {
                                    disableAddPlateSwitch()
                                }
                            }

                            if (Constants.CLIENTS.isSippi) {
                                // Sippi clients on auto-pay sites switch to pay-after-exit once
                                // the session has an exit time.
                                if (site?.configuration?.hasLPRPayAutomatically == true && status.exitTimestamp != null) {
                                    setUpPayAfterExit()
                                }
                            }
                        }
                    }

                    // Sessions on an event pass hide the promotion section.
                    if (status.eventPassID != null) {
                        binding.layoutPromotion.root.visibility = GONE
                        binding.promotionLine.visibility = GONE
                    }

                    binding.layoutCurrentCharge.root.visibility = VISIBLE
                    if (site != null) {
                        binding.layoutSiteDetails.root.visibility = VISIBLE
                    }

                } else {
                    setSDKSiteFilter(emptyList())
                }
            }
        }
    }

    /**
     * Each button is turned off by swapping to its greyed icon and clearing isClickable. These
     * four helpers are the only way the duration buttons change state.
     */
    private fun enableMinus() {
        binding.layoutDuration.minus.setImageDrawable(ContextCompat.getDrawable(this@SessionActivity, R.drawable.ic_streamline_icon_subtract_circle))
        binding.layoutDuration.minus.isClickable = true
    }

    private fun disableMinus() {
        binding.layoutDuration.minus.setImageDrawable(ContextCompat.getDrawable(this@SessionActivity, R.drawable.ic_streamline_icon_subtract_circle_disabled))
        binding.layoutDuration.minus.isClickable = false
    }

    private fun enablePlus() {
        binding.layoutDuration.plus.setImageDrawable(ContextCompat.getDrawable(this@SessionActivity, R.drawable.ic_streamline_icon_add_circle))
        binding.layoutDuration.plus.isClickable = true
    }

    private fun disablePlus() {
        binding.layoutDuration.plus.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_streamline_icon_add_circle_disabled));
        binding.layoutDuration.plus.isClickable = false
    }


    private fun updateSessionNumberplate(numberplate: CurrentUser.Numberplate1) {
        // Runs the plate change for the open session on `scope`.
        scope.launch {
            performNumberplateUpdate(numberplate)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched on `scope`. Work launched on the IO, Default or
        // separate Main scopes is not affected.
        scope.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Stops the status poll while the screen is not in front; onResume starts it again.
        fetchSessionJob?.cancel()
    }

    override fun onResume() {
        super.onResume()

        if (isCurrentSession) {
            // Claimable sites show the picked card, or the user's default when none was picked.
            if (site?.isClaimable() == true) {
                handleCardDisplay(selectedPaymentOption ?: getDefaultPaymentOption())
            }

            val s = SharedPrefsService.getSessionStatus()

            // The plate picked on the way back: the selected vehicle's plate under VEHICLES, else
            // the plate remembered in Facts.
            val currentNumberplate = if (CacheRepository.APP.PROFILE.hasFeature(AppFeature.VEHICLES)) {
                selectedVehicle?.numberplate?.numberplate ?: ""
            } else {
                Facts.SELECTED_NUMBERPLATE
            }

            val changedNumberplate = s?.numberplate != null && s.numberplate != currentNumberplate

            // After a completed selection that differs from the session's plate, the change needs
            // confirmation. The dismiss listener also runs after Confirm, so in every case both
            // flags end reset and the label shows the status plate until the next poll.
            if (Facts.PLATE_SELECTION_COMPLETED && changedNumberplate && currentNumberplate.isNotEmpty()) {
                val x = s?.numberplate
                MaterialAlertDialogBuilder(this)
                    .setMessage("Are you sure you want to change the plate for this session from $x to $currentNumberplate")
                    .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                        Facts.PLATE_SELECTION_COMPLETED = false
                        selectedNumberplateObj?.let { updateSessionNumberplate(it) }

                    }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        Facts.SHOULD_FETCH_SESSION_STATUS = true
                        Facts.PLATE_SELECTION_COMPLETED = false
                        binding.layoutNumberplateSection.layoutNumberplate.numberplate.setText(s?.numberplate.toString())
                    }
                    .setOnDismissListener {
                        Facts.SHOULD_FETCH_SESSION_STATUS = true
                        Facts.PLATE_SELECTION_COMPLETED = false
                        binding.layoutNumberplateSection.layoutNumberplate.numberplate.setText(s?.numberplate.toString())
                    }
                    .show()
            } else {

                // A gated session without a plate takes the picked plate without asking.
                if (isGated && s?.numberplate == null) {
                    Facts.PLATE_SELECTION_COMPLETED = false
                    selectedNumberplateObj?.let { updateSessionNumberplate(it) }
                } else {
                    Facts.SHOULD_FETCH_SESSION_STATUS = true
                }

            }
            // Restarts polling, which onPause cancelled; it does nothing while a live job exists.
            periodicallyFetchSessionStatus()

        } else {

            // The start screen picks its plate each time it returns to the front, so a plate added
            // in a picker shows at once.
            loadNumberplate()

            GAService.logScreenViewEvent("Start Parking Session", this)
        }

        // Set by goToAddOrSelectNumberplate or goToAddPaymentMethod before leaving. The start is
        // retried here, and startParkingSession returns early if the plate is still missing. The
        // flag is cleared right after the coroutine launches, not after the request finishes.
        if (Facts.STARTING_SESSION) {
            startParkingSession()
            Facts.STARTING_SESSION = false
        }

        // start() has no effect on a job that is already running, including one just created by
        // periodicallyFetchSessionStatus.
        fetchSessionJob?.start()

    }

    // An interaction is only offered for an exit barrier of its site while a session is open
    private fun shouldShowInteraction(interaction: DeviceInteraction): Boolean {
        // The barrier's site must be cached, otherwise the interaction is not offered.
        val site = SharedPrefsService.getSite(interaction.barrier!!.siteId) ?: return false

        var info: NodeInfo? = null
        val lanes = site.lanes
        if (lanes != null) {
            // Looks for the barrier ID on either node of every lane. `continue` skips node2 once
            // node1 matches, and a later lane that matches replaces an earlier one.
            for (lane in lanes) {
                val node1Info = lane?.node1?.fragments?.nodeInfo
                if (node1Info != null && node1Info.nodeID == interaction.barrier!!.id) {
                    info = node1Info
                    continue
                }
                val node2Info = lane?.node2?.fragments?.nodeInfo
                if (node2Info != null && node2Info.nodeID == interaction.barrier!!.id) {
                    info = node2Info
                }
            }
        }

        if (info == null) {
            return false
        }

        val status = CacheRepository.SESSION.STATUS
        if (status?.sessionStatus == "open") {
            // Only an open session with an Exit or EntryAndExit barrier qualifies, so entry-only
            // barriers are never offered here.
            return info.typeOfAccess?.rawValue == "Exit" || info.typeOfAccess?.rawValue == "EntryAndExit"
        }
        return false
    }

    override fun onPriorityInteractionReceived(interactions: List<DeviceInteraction>) {
        // Callbacks are ignored while a start or end is in progress, and on sites whose siteType
        // is not "Gated".
        if (interacting) {
            //don't listen to priority if already interacting
            return
        }

        if (site?.siteType != "Gated") {
            return
        }

        foundInteraction = interactions.firstOrNull { it ->
            shouldShowInteraction(it)
        }

        val timeSinceInteraction = System.currentTimeMillis() - Facts.LAST_INTERACTION_TIME

        // Within 5000 ms of the last interaction, or with no eligible barrier, the slider is
        // locked with "please move closer". For example, an interaction 3000 ms ago locks it.
        if (timeSinceInteraction < 5000 || foundInteraction == null) {
            MainScope().launch {
                binding.parkingSlider.setIconColor(ContextCompat.getColor(
                    this@SessionActivity, R.color.colorDefault))
                binding.parkingSlider.text = getString(R.string.please_move_closer)

                binding.parkingSlider.isLocked = true

            }
        } else {
            // The barrier ID is stored for endParkingSession's gated path, and the slider is
            // unlocked with the open-gate prompt.
            selectedNodeId = foundInteraction!!.barrier!!.id

            MainScope().launch {

                binding.parkingSlider.setIconColor(ContextCompat.getColor(
                    this@SessionActivity, R.color.colorDanger))
                binding.parkingSlider.text = getString(R.string.slide_to_open_gate)
                binding.parkingSlider.isLocked = false
                binding.bottomCard.visibility = View.VISIBLE
            }
        }

    }


    override fun onInteractionReceived(interaction: Interaction) {
        // Each interaction outcome is reported on `scope`, so reports stop once the activity is
        // destroyed.
        scope.launch {
            reportInteractionOutcome(interaction)
        }
    }

    override fun onBeaconValidated(beacon: Beacon) {
        // IDs are uppercased with ROOT, so "ab12" and "AB12" share one entry in both maps.
        val bluetoothId = beacon.bluetoothId.uppercase(Locale.ROOT)
        // Skip beacons that are already being validated or were validated before
        synchronized(beaconsProcessingMap) {
            if (beaconsProcessingMap[bluetoothId] == true) {
                return
            }
            if (validatedBeaconsMap[bluetoothId] == true) {
                return
            }
            beaconsProcessingMap[bluetoothId] = true
        }

        // Validation runs on the IO dispatcher, and the id is marked as processing before it starts
        // so that repeated callbacks for the same beacon are dropped until this request finishes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Sends the original-case ID with the position from the launch extras.
                val response = SessionRepository.validateParkingSession(
                    beacon.bluetoothId,
                    currentLocation.latitude,
                    currentLocation.longitude
                )
                if (response.errors != null) {
                    for (error in response.errors!!) {
                        Log.d(tag, error.message)
                    }
                }

                // Only an explicit true result moves the ID from processing to validated. The
                // promotion refresh and the validated dialog then run on the main thread.
                if (response.data != null && response.data!!.validateParkingSession == true) {
                    synchronized(beaconsProcessingMap) {
                        beaconsProcessingMap.remove(bluetoothId)
                        validatedBeaconsMap[bluetoothId] = true
                    }
                    MainScope().launch {
                        refreshAppliedPromotion()
                        BeaconValidatedDialogAction(this@SessionActivity)()
                    }
                }

            } catch (e: Exception) {
                // After an exception the ID leaves the processing map, so a later callback for the
                // same beacon can try again.
                synchronized(beaconsProcessingMap) { beaconsProcessingMap.remove(bluetoothId) }
                Log.d(tag, "Error validating session", e)
            }
        }
    }

    private fun savePromotion(promotionCode: String) {
        scope.launch {
            // The code rides in SAVE_PROMOTION_CODE across the relaunch done by completePromotion,
            // and the new instance's onCreate applies it.
            CacheRepository.SESSION.SAVE_PROMOTION_CODE = promotionCode
            completePromotion()
        }
    }

    private fun openSavedPromotions(isStartingSession: Boolean, activity: Intent?) {
        scope.launch {
            try {
                // Loads the promotions saved for this site. An error passes the first error's
                // message to handleErrorCode as its code, so substring rules such as "No saved
                // promotion codes" match on that text.
                val response = PromotionRepository.getPromotionsForSite(siteId)
                if (response.hasErrors()) {
                    val error = response.errors?.get(0)?.message
                    error?.let {
                        handleErrorCode(it, "Saved promotions", activity, null)
                    }
                    return@launch
                }

                // In the start flow an empty list goes straight on to the current-session intent;
                // otherwise the driver is told to enter a code.
                if (response.data?.getPromotionsForSite?.isEmpty() == true) {
                    if (isStartingSession) {
                        finish()
                        startActivity(activity)
                        return@launch
                    }
                    MaterialAlertDialogBuilder(this@SessionActivity)
                        .setTitle("No Saved Promotions")
                        .setMessage("Enter a promotion code in the text area to apply")
                        .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                        }
                        .show()
                    return@launch
                }
                showSavedPromotionsDialog(response.data?.getPromotionsForSite, activity)
            } catch (e: ApolloNetworkException) {
                Log.d(tag, "Network Error", e)
                MaterialAlertDialogBuilder(this@SessionActivity)
                    .setTitle("Error while getting Promotion")
                    .setMessage("Something Went Wrong")
                    .show()
            } catch (e: Exception) {
                Log.d(tag, "Failed to get promotion", e)
            }
        }
    }

    private fun showSavedPromotionsDialog(promotions: List<GetPromotionsForSiteQuery.GetPromotionsForSite?>?,
                                          activity: Intent?) {
        // Nothing is shown for a null or empty list. Otherwise one card per promotion is added to
        // a single dialog, on the UI thread.
        if (promotions?.isEmpty() == true) return
        if (promotions == null) return

        runOnUiThread {
            val binding = LayoutEmptyLinearLayoutBinding.inflate(layoutInflater)
            // Cancel on the session screen only refreshes the promotion view. In the start flow it
            // clears any pending code and continues to the current-session intent.
            val dialog = MaterialAlertDialogBuilder(this)
                .setView(binding.root)
                .setPositiveButton(resources.getString(R.string.cancel)) { _, _ ->
                    if (activity == null) {
                        refreshAppliedPromotion()
                    } else {
                        CacheRepository.SESSION.SAVE_PROMOTION_CODE = null
                        finish()
                        activity.let { startActivity(it) }
                    }
                }.show()

            promotions.forEach { promo ->
                val promotionBinding = LayoutPresavedPromotionsBinding.inflate(layoutInflater)
                // The default discount is the value with no decimals, so 5.0 shows "5". FIXED
                // switches to money, PERCENTAGE to two decimals with "%", and RATE to "Discounted
                // Rate".
                var discount = String.format("%.0f", promo?.promotionValue)
                var discountOff = "off"
                // True while the promotion's start time is still in the future
                val expiryIsAfterStartExpiry =
                    promo?.startTimestamp?.let {
                        (System.currentTimeMillis() / 1000).toInt() < it
                    } ?: false
                var expiryInfo = ""
                val startExpiry = if (promo?.startTimestamp != null) " from " + promo.startDateFormatted else ""
                val endExpiry = if (promo?.endTimestamp != null) {
                    " to " + promo.endDateFormatted
                } else ""

                // A limit shows the uses left; for example, a limit of 3 with 1 use shows "2
                // use(s) remaining".
                val useInfo = if (promo?.userLimit == null) {
                    "No Limit"
                } else {
                    "${promo.userLimit!! - promo.useCount} use(s) remaining"
                }

                // A promotion that has not started shows its validity window. Otherwise it shows
                // no expiration when no end exists, else its end date.
                if (expiryIsAfterStartExpiry) {
                    expiryInfo = "Valid$startExpiry$endExpiry"
                } else if (promo?.endTimestamp == null) {
                    expiryInfo = "No expiration"
                } else {
                    expiryInfo = "Expires on ${promo.endDateFormatted}"
                }

                when (promo?.promotionType) {
                    PromotionType.DURATIONDAYS -> {
                        discountOff = "day(s) free"
                    }

                    PromotionType.DURATIONHOURS -> {
                        discountOff = "hour(s) free"
                    }

                    PromotionType.FIXED -> {
                        discount = Money.format(
                            promo.promotionValue,
                            location?.country,
                            currencyCode = location?.currency
                        )
                        discountOff = "off"
                    }

                    PromotionType.PERCENTAGE -> {
                        discount = String.format("%.2f", promo.promotionValue)
                        promotionBinding.upTo.visibility = View.GONE
                        discount += "%"
                    }

                    PromotionType.RATE -> {
                        discount = "Discounted"
                        promotionBinding.upTo.visibility = View.GONE
                        discountOff = "Rate"
                    }

                    else -> {}
                }

                promotionBinding.promotionCode.setText(promo?.promotionCode)
                promotionBinding.expiryInformation.text = expiryInfo
                promotionBinding.useInformation.text = useInfo
                promotionBinding.discount.setText(discount)
                promotionBinding.discountOff.setText(discountOff)

                // Picking a promotion on the session screen saves it and relaunches the screen. In
                // the start flow the code is stored and the current-session intent is started, and
                // that instance applies it in onCreate.
                promotionBinding.addPromotion.setOnClickListener {
                    dialog.dismiss()
                    if (activity == null) {
                        savePromotion("${promo?.promotionCode}")
                    } else {
                        CacheRepository.SESSION.SAVE_PROMOTION_CODE = "${promo?.promotionCode}"
                        finish()
                        activity.let { startActivity(it) }
                    }
                }
                binding.emptyLinearLayout.addView(promotionBinding.root)
            }
        }
    }

    fun completePromotion() {
        // Relaunches this screen with its own intent, so every view is rebuilt from the latest
        // saved status.
        refreshAppliedPromotion()
        finish()
        startActivity(intent)
    }

    fun handleErrorCode(errorCode: String, title: String?, intent: Intent? = null, message: String? = null) {
        var dialogTitle: String? = title
        // Matching uses case-insensitive substrings for the promotion and payment texts and exact
        // comparison for the session codes. Anything unmatched gets a generic retry message.
        val dialogMessage: String? = when {
            errorCode.contains(
                "Promotion code does not exist", true
            ) -> "Please supply a valid promotion code"

            // In the start flow, "No saved promotion codes" finishes and opens the given intent,
            // and still shows a dialog with an empty message.
            errorCode.contains(
                "No saved promotion codes", true
            ) -> if (intent == null) "You do not have any saved promotion codes for this site" else {
                finish()
                startActivity(intent)
                ""
            }

            errorCode.contains(
                "parking session promotion not found", true
            ) -> "Parking session promotion not found, please try again"

            errorCode.contains(
                "Promotion is not active", true
            ) -> "You have entered a promotion code that is not currently active, please try again"

            errorCode == "PARKING_SESSION_NOT_FOUND" -> "The parking session you are attempting to pay for was not found, please try again."
            errorCode == "NOT_FOUND" -> "The parking session you are attempting to pay for does not have an exit time, please try again."
            errorCode == "SITE_NOT_FOUND" -> "A site was not found for the session you are attempting to pay for, please try again."
            errorCode == "INTERNAL_SERVER_ERROR" -> when {
                message?.contains("PaymentExpressError") == true -> {
                    val outstandingBalanceExpiryMinutes = site?.configuration?.outstandingBalanceExpiryMinutes
                    dialogTitle = "Payment failed"

                    // A PaymentExpressError with a positive balance expiry gives the window in
                    // words; for example, 30 minutes becomes 1800 seconds for
                    // toHumanReadableDuration. A negative value gives an empty message, and 0 or
                    // null gives the text without a window.
                    if (outstandingBalanceExpiryMinutes != null && outstandingBalanceExpiryMinutes != 0) {
                        when {
                            outstandingBalanceExpiryMinutes > 0 -> "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again within ${
                                (outstandingBalanceExpiryMinutes * 60).toHumanReadableDuration(
                                    this
                                ).lowercase()
                            } to avoid parking fines."

                            else -> ""
                        }
                    } else "Your session has ended, however your payment was unsuccessful. Please update your payment details and try again."
                }

                else -> "Something went wrong, please try again."
            }

            errorCode.contains(
                "PAYMENT_OPTION_ERROR", true
            ) -> {
                dialogTitle = "Error Adding Payment Option"
                "An error occurred while attempting to tokenize a new payment option."
            }

            errorCode.contains(
                "MAX_PAYMENT_OPTION_LIMIT_REACHED", true
            ) -> {
                dialogTitle = this.getString(R.string.max_card_title)
                this.getString(R.string.max_card_message)
            }

            else -> "Something went wrong, please try again."
        }

        // OK always calls completePromotion, so every error dialog ends by relaunching this
        // screen.
        MaterialAlertDialogBuilder(this).setTitle(dialogTitle).setMessage(dialogMessage).setPositiveButton(
            this.resources.getString(R.string.ok)
        ) { _, _ ->
            completePromotion()
        }.show()
    }

    private fun Float.getMaxDuration(): Float {
        // Turns a non-positive maximum into 1 for the slider's upper end; other values pass
        // through unchanged.
        return if (this <= 0) 1f else this
    }

    /**
     * The remaining DalmedexManagerCallback callbacks have empty bodies, so these manager events
     * cause nothing on this screen.
     */
    override fun onAccessCodeRequested(remaining: Int) {
    }

    override fun onDevicesDiscovered(bluetoothIds: List<String>) {
    }

    override fun onDevicesUpdated(deviceGroups: List<DeviceGroup>) {
    }

    override fun onError(exception: Exception) {
    }

    override fun onNoValidPreAuthCommandAvailable(siteId: String, barrierId: String) {
    }

    override fun onNotified(code: String, intent: DeviceInteractionIntent, result: String) {
    }

    override fun onStatusChange(status: DalmedexManagerStatus) {
    }
}
