/*
 * Lets ViewModelProvider build a ClaimPlateViewModel with a site, plate, action and optional entry
 * time.
 */
package com.dalmedex.core.ui.screens.claimPlate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalmedex.core.graphql.fragment.SiteInfo

class ClaimPlateViewModelFactory(
    private val site: SiteInfo,
    private val plate: String,
    private val sippiAction: String,
    private val entryTimestamp: Int?,
) :
    ViewModelProvider.Factory {
    /**
     * Passes arguments in the constructor's order, which differs from this class's, and rejects
     * any unrelated class with IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ClaimPlateViewModel::class.java)) {
            return ClaimPlateViewModel(site, entryTimestamp, plate, sippiAction) as T
        }
        throw IllegalArgumentException("UNKNOWN VIEW MODEL CLASS")
    }
}
