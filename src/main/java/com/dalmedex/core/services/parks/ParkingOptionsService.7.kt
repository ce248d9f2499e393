package com.dalmedex.core.services.parks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.text.HtmlCompat
import com.dalmedex.core.R
import com.dalmedex.core.databinding.LayoutBottomSheetBinding
import com.dalmedex.core.databinding.LayoutSessionOptionBinding
import com.dalmedex.core.graphql.type.AccessType
import com.dalmedex.core.models.map.BottomSheetOption
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.types.AppFeature
import com.dalmedex.sdk.callbacks.DalmedexManagerCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ParkingOptionsService : DalmedexManagerCallback {
  // MARK: - Properties
  companion object {
    private var service: ParkingOptionsService? = null
  }

  private var hasCurrentSession: Boolean = false
  private var processingBottomSheet: Boolean = false
  private var gatedSiteIdShowing: Int = -1
  private lateinit var accessTypeShowing: AccessType

  internal var searchPinPlaced: Boolean = false
  private lateinit var context: Context
  private lateinit var layoutInflater: LayoutInflater
  internal var bottomSheet: LayoutBottomSheetBinding? = null
  internal var firstOptionFromMap: BottomSheetOption? = null
  internal var gatedOptionView: LayoutSessionOptionBinding? = null
  internal var gatedOptionsCount: Int = 0
  internal var mapOptionsCount: Int = 0
  internal var searchLoading: Boolean = false

  private fun updateBottomSheetOptions() {
    // Re-entrancy guard. The flag is cleared only when the launched coroutine finishes (the
    // empty-result return or the end), so calls made while a rebuild runs are dropped, not queued.
    if (processingBottomSheet) return
    // During an active session the list is rebuilt only when the voyager feature is on and a
    // search pin is placed.
    if (hasCurrentSession && (!CacheRepository.APP.PROFILE.hasFeature(AppFeature.VOYAGER_INTEGRATION) || !searchPinPlaced)) return
    processingBottomSheet = true
    gatedOptionView = null
    firstOptionFromMap = null

    MainScope().launch {
      var locations = getBottomSheetOptionsFromMapLocations()
      var addedSiteIds = mutableMapOf<Int, Boolean>()
      var isFirst: Boolean = true

      if (locations.isNotEmpty() && !hasCurrentSession) {
        bottomSheet?.bottomSheetCard?.visibility = View.VISIBLE
        bottomSheet?.bottomSheetHandle?.visibility = View.VISIBLE
      }

      if (locations.isEmpty()) {
        if (hasCurrentSession) {
          if (searchPinPlaced) {
            bottomSheet?.bottomSheetHandle?.visibility = View.VISIBLE
            bottomSheet?.handleHint?.visibility = View.VISIBLE
          } else {
            bottomSheet?.handleHint?.visibility = View.GONE
          }
        } else {
          bottomSheet?.bottomSheetHandle?.visibility = View.GONE
        }
      }

      // Old option views are removed before the empty check, so an empty result also clears the
      // list.
      removeAllOptions()

      if (locations.isEmpty()) {
        mapOptionsCount = 0
        searchLoading = false
        processingBottomSheet = false
        updateOptionsNearbyCount()
        return@launch
      }

      // During a session with no search pin the count stays 0, so the hint reads as having no
      // options.
      mapOptionsCount = if (hasCurrentSession && !searchPinPlaced) 0 else locations.count()
      updateOptionsNearbyCount()

      // Sorting by siteID puts duplicate sites next to each other. Only the first option per site
      // gets a view. isFirst is true only on the first pass, which is always added.
      for (option in locations.sortedBy { it.site.siteID }) {
        // Show each site only once
        if (addedSiteIds[option.site.siteID] == null) {
          addedSiteIds[option.site.siteID] = true

          val areaView = getOptionLayoutToBottomSheet(option, isFirst)
          bottomSheet?.bottomSheetOptions?.addView(areaView.root)
          if (isFirst) {
            firstOptionFromMap = option
          }
        }

        isFirst = false
      }

      if (searchPinPlaced && searchLoading && mapOptionsCount > 0) {
        delay(500L)
        expand()
      }

      searchLoading = false
      processingBottomSheet = false
      decideWhetherToShowGate(true)
    }
  }

  /**
   * Scoped posts the update to the main scope. Unscoped runs it at once on the caller's thread.
   */
  private fun updateOptionsNearbyCount(scoped: Boolean = true) {
    if (scoped) {
      MainScope().launch {
        updateOptionsNearbyCountUnscoped()
      }
    } else {
      updateOptionsNearbyCountUnscoped()
    }
  }

  private fun updateOptionsNearbyCountUnscoped() {
    val totalCount = mapOptionsCount + gatedOptionsCount
    // For example, 7 gives "7" and 12 gives "10+".
    val countText: String = if (totalCount < 10) totalCount.toString() else "10+"
    val text: String

    if (totalCount == 0) {
      if (!searchPinPlaced) {
        text = context.getString(R.string.no_options_nearby)
      } else {
        text = if (searchLoading) {
          context.getString(R.string.loading)
        } else {
          context.getString(R.string.no_results_found)
        }
      }
    } else {
      text = if (searchPinPlaced) {
        "Search results:"
      } else {
        "<b>$countText</b> options nearby:"
      }
    }

    // The text may hold <b> markup, so it is parsed as HTML.
    val parsedText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    bottomSheet?.handleHint?.text = parsedText

    if (hasCurrentSession && (totalCount == 0 || !shouldShowExitGate(gatedSiteIdShowing, accessTypeShowing))) {
      bottomSheet?.handleHint?.visibility = View.GONE
    } else {
      bottomSheet?.handleHint?.visibility = View.VISIBLE
    }
  }

  // MARK: - Options
  private fun getOptionLayoutToBottomSheet(
    option: BottomSheetOption,
    isFirst: Boolean = false
  ): LayoutSessionOptionBinding {
    // The parent is passed only for layout params. The view is attached later by addView, so
    // attachToParent is false.
    val optionLayout = LayoutSessionOptionBinding.inflate(layoutInflater, bottomSheet?.bottomSheetOptions, false)

    populateOptionLayout(option, optionLayout, isFirst)

    return optionLayout
  }

}
