/*
 * Backs an access screen that hosts a bottom sheet card and keeps small per-activity caches. Back
 * presses hide the sheet when it is expanded and otherwise fall through to default handling. Site
 * lookups go first to an in-memory map and then to SharedPrefsService, and any site found is
 * stored in the map for later calls. A list of device group facts is serialized with Gson and
 * hashed, so isVisuallyDifferent reports a change only when the hash differs from the one kept
 * from the previous call.
 */
package com.dalmedex.core.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.models.models.DeviceGroupFacts
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.dalmedex.sdk.models.DeviceGroup
import com.dalmedex.sdk.models.DeviceInteraction
import com.dalmedex.sdk.types.DeviceGroupType
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import java.security.NoSuchAlgorithmException

class AccessActivity : AppCompatActivity() {
    private val scope = MainScope()
    private val tag = this::class.simpleName

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<MaterialCardView>
    private var interactions: List<DeviceInteraction>? = null
    private var selectedOption: View? = null
    private var selectedAccessButton: View? = null
    private var currentCode: String? = null
    /**
     * Hash from the last isVisuallyDifferent call. It starts as null and is replaced each time a
     * different hash is seen.
     */
    private var previousHash: String? = null
    private var continueWifiLoop = false
    private var interactionInProgress = false
    private var timeoutTimer: Job? = null
    /**
     * Keyed by site id. It is filled only when SharedPrefsService returns a non-null site, so a
     * miss is looked up again on the next call.
     */
    private var locationMap = mutableMapOf<Int, SiteInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access)
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // The bottom sheet is only set up by setupBottomSheet(), so it may not exist yet
        if (::bottomSheetBehavior.isInitialized && bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.onBackPressed()
        }
    }

    private fun setupBottomSheet() {
        val bsContainer = findViewById<MaterialCardView>(R.id.bottomSheetCard)

        // The card starts hidden as a view, while its behavior below is put in the collapsed
        // state.
        bsContainer.visibility = View.GONE

        bottomSheetBehavior = BottomSheetBehavior.from(bsContainer).apply {
            state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun getSiteInfo(siteId: Int): SiteInfo? {
        if (this.locationMap.containsKey(siteId)) {
            return this.locationMap[siteId]
        }

        val loc = SharedPrefsService.getSite(siteId)
        if (loc != null) {
            this.locationMap[siteId] = loc
        }

        return loc
    }

    private fun deriveDeviceGroupFacts(deviceGroups: List<DeviceGroup>): List<DeviceGroupFacts> {
        val deviceGroupFacts = mutableListOf<DeviceGroupFacts>()
        for (deviceGroup in deviceGroups) {
            val site = deviceGroup.site
            // Only groups of type SITE that carry a site add an entry. Each such entry also warms
            // the site cache through getSiteInfo.
            if (site != null && deviceGroup.type == DeviceGroupType.SITE) {
                deviceGroupFacts.add(DeviceGroupFacts())
                getSiteInfo(site.id)
            }
        }
        return deviceGroupFacts
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun isVisuallyDifferent(deviceGroups: List<DeviceGroupFacts>): Boolean {
        // A simple hash function to detect change
        val stringUpdatedAccessItemGroups = Gson().toJson(deviceGroups)
        val hash = Util.md5(stringUpdatedAccessItemGroups)

        // The new hash is stored before returning, so two calls in a row with the same list give
        // true and then false.
        return if (hash != this.previousHash) {
            this.previousHash = hash
            true
        } else {
            false
        }
    }

}
