/*
 * Shows a paged list of enforceable parking sessions and bookings for the site filter held in
 * Facts, optionally narrowed by a number plate. Each resume and each debounced plate edit calls
 * fetchEnforceableSessions, which cancels any running load and clears the list before calling
 * loadEnforceableActiveSessions. The Load more button calls the loader directly, so the next page
 * continues from the last shown item's cursor. addItems renders each page as inflated rows that
 * open a details screen. All loading runs on a MainScope that is cancelled in onDestroy.
 */
package com.dalmedex.core.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.apollographql.apollo.api.Response
import com.google.android.material.appbar.MaterialToolbar
import com.dalmedex.core.R
import com.dalmedex.core.databinding.ActivityEnforcementBinding
import com.dalmedex.core.databinding.LayoutEnforceableBinding
import com.dalmedex.core.graphql.queries.GetEnforceableItemsQuery
import com.dalmedex.core.helpers.Facts
import com.dalmedex.core.helpers.extensions.toHumanReadableDuration
import com.dalmedex.core.repository.EnforcementRepository
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class EnforcementActivity : AppCompatActivity() {

    // ViewBinding instance for enforcement activity layout
    private lateinit var binding: ActivityEnforcementBinding
    /**
     * Runs on the main dispatcher, so the launched block can update views directly.
     */
    private val scope = MainScope()
    /**
     * Holds the single load in flight. It guards against overlapping page loads and is cancelled
     * before a fresh search.
     */
    private var loadJob: Job? = null
    private val tag = "EnforcementActivity"
    /**
     * Holds every shown item in display order, kept in step with the children of
     * enforceableListLayout. Both are cleared together and appended together, because the last
     * entry supplies the cursor for the next page.
     */
    private var enforcementItems: MutableList<GetEnforceableItemsQuery.EnforceableItem?> =
        mutableListOf()

    /**
     * Initializes the activity when it is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the enforcement activity layout and bind it
        binding = ActivityEnforcementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbarTitle: TextView = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.enforcement)
        // Backward navigation using toolbar
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        setupPlateSearch()
        setupFilterBySite()

        // Appends the next page without clearing what is already shown.
        binding.loadMore.setOnClickListener {
            loadEnforceableActiveSessions()
        }
    }

    /**
     * Configures the click listener for the site filter UI element.
     */
    private fun setupFilterBySite() {
        // The site is picked in another screen. onResume refetches afterwards, so the chosen
        // filter takes effect on return.
        binding.selectedSite.setOnClickListener {
            startActivity(Intent(this, EnforceableSitesActivity::class.java))
        }
    }

    /**
     * Configures the number plate text field to filter enforceable items as the user types.
     */
    private fun setupPlateSearch() {
        // Blanks the static plate label and reveals the editable field in the shared plate layout.
        binding.layoutNumberplate.numberplate.text = ""
        binding.layoutNumberplate.numberplateEditText.visibility = View.VISIBLE

        val numberplateTextField = binding.layoutNumberplate.numberplateEditText

        // Listen for text changes with a debounce.
        numberplateTextField.doAfterTextChangedWithDebounce {
            // Filter records whenever an updated numberplate is added
            fetchEnforceableSessions()
        }
    }

    /**
     * Debounced wrapper for TextWatcher's afterTextChanged.
     * Acts once, [debounceTime] milliseconds after the last change.
     */
    private fun EditText.doAfterTextChangedWithDebounce(
        debounceTime: Long = 600L,
        action: () -> Unit
    ) {
        // One Runnable instance is reused so that removeCallbacks can match the copy posted
        // earlier.
        val debounced = Runnable { action() }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Each change restarts the wait, so the action reads the whole text once typing
                // stops.
                removeCallbacks(debounced)
                // For example, typing three characters quickly posts three times. Each post
                // removes the previous one, so only one fetch runs, 600 ms after the last key.
                postDelayed(debounced, debounceTime)
            }
        })
    }

    /**
     * Called every time this activity is resumed from background.
     */
    override fun onResume() {
        super.onResume()
        // Refetches on every resume so that a site picked elsewhere, or state changed in the
        // details screen, is reflected.
        fetchEnforceableSessions()
    }

    override fun onDestroy() {
        // Stops pending loads before the views are torn down.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Clears existing views and triggers fetching of active enforceable parking sessions.
     */
    private fun fetchEnforceableSessions() {
        // Cancels first. Otherwise the active-job guard in the loader would drop this new search
        // while an older page is still loading.
        loadJob?.cancel()
        binding.enforceableListLayout.removeAllViews()
        enforcementItems.clear()
        loadEnforceableActiveSessions()
    }

    /**
     * Fetches enforceable items from the repository and updates the UI.
     */
    private fun loadEnforceableActiveSessions() {
        // Extra Load more taps are ignored while a request runs.
        if (loadJob?.isActive == true) return
        binding.siteName.text = Facts.SELECTED_SITE_NAME_FILTER
        // Captures the plate before launching, so the request uses the text as it was at call
        // time.
        val plate = binding.layoutNumberplate.numberplateEditText.text.toString()
        loadJob = scope.launch {
            try {
                // An empty list requests the first page with a null cursor. Otherwise the request
                // continues after the last shown item.
                val lastCursor = if (enforcementItems.isNotEmpty()) {
                    enforcementItems.last()?.cursor
                } else {
                    null
                }
                val enforcementResponse: Response<GetEnforceableItemsQuery.Data> =
                    EnforcementRepository.getEnforceableItems(
                        Facts.SELECTED_SITE_ID_FILTER,
                        null,
                        lastCursor,
                        plate
                    )
                // A response without data yields a null list, and addItems then adds nothing.
                val getEnforceableItems = enforcementResponse.data?.getEnforceableItems
                val enforceableItems = getEnforceableItems?.enforceableItems
                binding.activeSessionCount.visibility = View.VISIBLE
                addItems(enforceableItems)
                // Checks the accumulated list, not this page, so an empty later page keeps the
                // session_history heading.
                if (enforcementItems.isNotEmpty()) {
                    binding.endLine.visibility = View.VISIBLE
                    binding.activeSessionCount.text = getString(R.string.session_history)
                } else {
                    binding.endLine.visibility = View.GONE
                    binding.activeSessionCount.text = getString(R.string.no_items_found)
                }

                // A missing hasMore is treated as false and hides the button.
                if (getEnforceableItems?.hasMore == true) {
                    binding.loadMore.visibility = View.VISIBLE
                } else {
                    binding.loadMore.visibility = View.GONE
                }
            } catch (exception: Exception) {
                // Failures are only logged. Rows already added stay, and the buttons keep their
                // previous state.
                Log.d(tag, "Failed to get enforceable items", exception)
            }
        }
    }

    /**
     * Populates the UI with enforceable item layouts.
     *
     * @param enforceableItems List of items returned from the server
     */
    private fun addItems(enforceableItems: List<GetEnforceableItemsQuery.EnforceableItem?>?) {
        // A null or empty page leaves the list unchanged.
        if (!enforceableItems.isNullOrEmpty()) {
            for (enforceableItem in enforceableItems) {
                // Inflate item layout
                val enforceableBinding: LayoutEnforceableBinding =
                    LayoutEnforceableBinding.inflate(
                        layoutInflater,
                        binding.enforceableListLayout,
                        false
                    )
                // Set vehicle number
                enforceableBinding.plate.text = enforceableItem?.numberplate

                // Uses a 12-hour time with AM/PM, followed by the day, abbreviated month and year.
                val expiredTimeFormatter: DateTimeFormatter =
                    DateTimeFormatter.ofPattern("hh:mm a 'on' dd MMM yyyy")
                // Picks the time text in this order. UserLease uses timestamp and shows it as
                // expired or expiring. Gateless with an expiry uses expiryTimestamp the same way.
                // Any other expired item with an expiry shows only the expired text. Everything
                // else counts as active and shows elapsed time.
                if (enforceableItem?.type == "UserLease") {
                    // Server timestamps are epoch seconds, so they are multiplied by 1000 for
                    // epoch milliseconds. toString().toLong() converts whatever scalar type the
                    // field holds.
                    val expiredTime = LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(enforceableItem!!.timestamp.toString().toLong() * 1000),
                        ZoneId.systemDefault()
                    )
                    enforceableBinding.timestamp.text = if (enforceableItem.isExpired == true) {
                        getString(R.string.expired_time, expiredTimeFormatter.format(expiredTime))
                    } else {
                        getString(R.string.expiring_time, expiredTimeFormatter.format(expiredTime))
                    }
                } else if (enforceableItem?.siteType == "Gateless" && enforceableItem!!.expiryTimestamp != null) {
                    val expiredTime = LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(enforceableItem.expiryTimestamp.toString().toLong() * 1000),
                        ZoneId.systemDefault()
                    )
                    enforceableBinding.timestamp.text = if (enforceableItem.isExpired == true) {
                        getString(R.string.expired_time, expiredTimeFormatter.format(expiredTime))
                    } else {
                        getString(R.string.expiring_time, expiredTimeFormatter.format(expiredTime))
                    }
                } else if (enforceableItem != null && enforceableItem.isExpired == true && enforceableItem.expiryTimestamp != null) {
                    val expiredTime = LocalDateTime.ofInstant(
                        Instant.ofEpochMilli(enforceableItem.expiryTimestamp.toString().toLong() * 1000),
                        ZoneId.systemDefault()
                    )
                    enforceableBinding.timestamp.text =
                        getString(R.string.expired_time, expiredTimeFormatter.format(expiredTime))
                } else { // Session is active
                    // Gives seconds elapsed since the start. For example, a start 3,600 s ago
                    // gives 3600, which is then formatted by toHumanReadableDuration. A start 45 s
                    // ago shows "0 Mins". The result is truncated to Int.
                    val secondsStarted =
                        ((System.currentTimeMillis() / 1000) - enforceableItem?.timestamp!!).toInt()

                    enforceableBinding.timestamp.text = getString(
                        R.string.final_duration,
                        if (secondsStarted <= 60) "0 Mins" else secondsStarted.toHumanReadableDuration(
                            this@EnforcementActivity
                        )
                    )
                }
                // The item is asserted non-null here. A null entry throws, the exception reaches
                // the loader's catch, and earlier rows of the page stay shown.
                enforceableBinding.site.text = enforceableItem!!.siteName
                // Expired items get a Session or Booking label and the danger color. Active items
                // instead show one type badge.
                if (enforceableItem.isExpired == true) {
                    enforceableBinding.expiredType.visibility = View.VISIBLE
                    if (enforceableItem.type == "ParkingSession") {
                        enforceableBinding.expiredType.text = getString(R.string.session)
                    } else {
                        enforceableBinding.expiredType.text = getString(R.string.booking)
                    }
                    // Only expired rows are recolored. Each row is freshly inflated, so nothing
                    // needs resetting.
                    enforceableBinding.timestamp.setTextColor(
                        ContextCompat.getColor(
                            this@EnforcementActivity,
                            R.color.colorDanger
                        )
                    )
                } else {
                    if (enforceableItem.type == "ParkingSession") {
                        enforceableBinding.sessionType.visibility = View.VISIBLE
                    } else {
                        enforceableBinding.bookingType.visibility = View.VISIBLE
                    }
                }
                // Passes ID and Type to the details screen. Both are asserted non-null when the
                // row is tapped, not when it is built.
                enforceableBinding.root.setOnClickListener {
                    val intentEnforceDetails = Intent(
                        this@EnforcementActivity,
                        EnforcementDetailsActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putInt("ID", enforceableItem.iD!!)
                    bundle.putString("Type", enforceableItem.type!!)
                    intentEnforceDetails.putExtras(bundle)
                    startActivity(intentEnforceDetails)
                }
                // Appends to the list and to the layout together, so the cursor source matches
                // what is shown.
                enforcementItems.add(enforceableItem)
                binding.enforceableListLayout.addView(enforceableBinding.root)
            }
        }
    }
}
