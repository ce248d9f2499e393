/*
 * Builds one checkbox per non-null cached car park filter in a coroutine on the fragment's
 * lifecycle scope and adds it to the map controls' filter wrapper. Checking or unchecking a box
 * adds or removes its service id in filterActiveList, then reloads the bottom sheet options. Any
 * exception is logged and not rethrown.
 */
package com.dalmedex.core.activities.ui.park

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dalmedex.core.R
import com.dalmedex.core.repository.SiteRepository
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
fun ParkFragment.setupSiteFilters(context: Context) = lifecycleScope.launch {
    try {
        val secureCarParkFiltersFromCacheResponse =
            SiteRepository.getSecureCarParkFiltersFromCache()

        val cache = secureCarParkFiltersFromCacheResponse.data?.getSecureCarParkFiltersFromCache

        // A null or empty cache adds no options.
        if (cache != null && cache.isNotEmpty()) {
            cache.forEach { filter ->
                val filterOption = CheckBox(context).apply {
                    // For a null entry the CheckBox stays blank and is never added.
                    filter?.let { filterFromCache ->
                        text = filterFromCache.serviceName
                        buttonTintList =
                            ContextCompat.getColorStateList(
                                context,
                                R.color.primary_selector_colors
                            )
                        setOnCheckedChangeListener { _, isChecked ->
                            if (filterFromCache.serviceId != null) {
                                if (isChecked) filterActiveList.add(filterFromCache.serviceId)
                                else filterActiveList.remove(filterFromCache.serviceId)

                                parkingOptionsService?.loadBottomSheetOptions()
                            }
                        }
                    }
                }

                // Only filters present in the cache get an option
                if (filter != null) {
                    // If _binding is null, the option is silently not added.
                    _binding?.layoutMapControls?.filterOptionsWrapper?.addView(filterOption)
                }
            }
        }
    } catch (e: Exception) {
        Log.d(tag, "Failed to get cached car park filters", e)
    }
}
