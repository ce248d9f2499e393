/*
 * Holds the state for claiming a numberplate at a site and turns the user's pick into claim input.
 * The screen sets searchForPlate, then calls searchPlate for entry claims or searchExitPlate for
 * exit claims. Each search tries an exact repository match, falls back to a fuzzy one, and records
 * the outcome in mode ("Exact", "fuzzy" or "honesty") along with the matching list. These Compose
 * state fields are written from an IO coroutine and read by the UI. getClaimEntryPlateInput then
 * reads mode to decide which plate text and entry time go into the claim.
 */
package com.dalmedex.core.ui.screens.claimPlate

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.graphql.queries.SearchPlateQuery
import com.dalmedex.core.graphql.type.MatchType
import com.dalmedex.core.helpers.Constants
import com.dalmedex.core.repository.NumberplateRepository
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClaimPlateViewModel(
    val site: SiteInfo,
    val entryTimestamp: Int?,
    plate: String,
    val sippiAction: String = "Entry",
) : ViewModel() {
    private val tag = "ClaimPlate"
    var plateText by mutableStateOf(plate)
    var claimedDate by mutableStateOf(CalendarDate())
    var exitPlateList by mutableStateOf<List<SearchExitPlateQuery.SearchExitPlate>?>(null)
    var searchForPlate by mutableStateOf(false)
    var isLoading by mutableStateOf(false)

    /**
     * Starts as "Exact" only when sippiAction is exactly the lowercase "exit", otherwise "search";
     * the search methods overwrite it with their outcome.
     */
    var mode: String by mutableStateOf(if (sippiAction == "exit") "Exact" else "search")

    var plateList by mutableStateOf<List<SearchPlateQuery.SearchPlate>?>(null)

    /**
     * Returns right after launching on viewModelScope, so results arrive later through plateList,
     * mode and isLoading. Does nothing unless searchForPlate is set; a finished search clears it,
     * while a thrown error leaves it set so the search can run again.
     */
    suspend fun searchPlate(onSinglePlateFound: (SearchPlateQuery.SearchPlate) -> Unit) {
        if (!searchForPlate) return
        isLoading = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val exactPlate =
                    NumberplateRepository.searchPlate(plateText, site.siteID, MatchType.EXACT).data?.searchPlate
                if (!exactPlate.isNullOrEmpty()) {
                    // A lone exact match goes straight to onSinglePlateFound, but only when it has
                    // an entry timestamp; otherwise plateList and mode keep their previous values.
                    if (exactPlate.size == 1) {
                        val firstPlate = exactPlate.first()
                        if (firstPlate.entryTimestamp != null) {
                            onSinglePlateFound(firstPlate)
                            plateList = exactPlate
                            mode = "Exact"
                        }
                    } else {
                        plateList = exactPlate
                        mode = "Exact"
                    }
                } else {
                    // With no exact hit, a fuzzy search decides between listing candidates and
                    // "honesty" mode, where the claim later takes its entry time from claimedDate.
                    val plateSearchResult =
                        NumberplateRepository.searchPlate(plateText, site.siteID, MatchType.FUZZY).data?.searchPlate
                    if (!plateSearchResult.isNullOrEmpty()) {
                        plateList = plateSearchResult
                        mode = "fuzzy"
                    } else {
                        mode = "honesty"
                    }
                }
                searchForPlate = false
            } catch (e: Exception) {
                Log.d(tag, "failed to search for plate " + e.message)
            } finally {
                isLoading = false
            }
        }
    }

    suspend fun searchExitPlate() {
        if (!searchForPlate) {
            return
        }
        // Exit searches need the entry time; without one nothing is launched and isLoading is
        // never set.
        if (entryTimestamp != null) {
            isLoading = true
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // A missing result ends the search without trying a fuzzy match
                    val exitPlate = NumberplateRepository.searchExitPlate(
                        plateText,
                        site.siteID,
                        entryTimestamp,
                        MatchType.EXACT,
                    ).data?.searchExitPlate ?: return@launch

                    if (exitPlate.isNotEmpty()) {
                        searchForPlate = false
                        exitPlateList = exitPlate
                        mode = "Exact"
                    } else {
                        val plateSearchResult = NumberplateRepository.searchExitPlate(
                            plateText,
                            site.siteID,
                            entryTimestamp,
                            MatchType.FUZZY,
                        ).data?.searchExitPlate
                        // A null fuzzy result leaves searchForPlate set and mode unchanged, so the
                        // search can be retried.
                        if (plateSearchResult != null) {
                            if (plateSearchResult.isEmpty()) {
                                mode = "honesty"
                            } else {
                                exitPlateList = plateSearchResult
                                mode = "fuzzy"
                            }
                            searchForPlate = false
                        }
                    }
                } catch (e: Exception) {
                    Log.d(tag, "failed to search for exit plate " + e.message)
                } finally {
                    isLoading = false
                }
            }
        }
    }

    /**
     * Builds epoch seconds from claimedDate in the device's default time zone with seconds zeroed;
     * claimedDate.month goes straight into Calendar.MONTH, which counts January as 0.
     */
    fun getTimestampFromClaimedDate(): Int {
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.YEAR, claimedDate.year)
        cal[Calendar.MONTH] = claimedDate.month
        cal[Calendar.DAY_OF_MONTH] = claimedDate.day
        cal[Calendar.HOUR_OF_DAY] = claimedDate.hour
        cal[Calendar.MINUTE] = claimedDate.minute
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        return (cal.timeInMillis / 1000).toInt()
    }

    fun getClaimEntryPlateInput(selectedItem: SearchPlateQuery.SearchPlate?): GetClaimEntryPlateInput {

        val isLPRQRSite: Boolean =
            site.configuration?.hasLPRPayOnEntry == true || site.configuration?.hasLPRPayOnExit == true

        // Example: mode "fuzzy", a client that is not Sippi, and a site with LPR pay on exit gives
        // a contract match, so the typed plateText is claimed and the selected plate goes into
        // misreadPlate.
        val isContractMatch: Boolean = mode == "fuzzy" && !Constants.CLIENTS.isSippi && isLPRQRSite

        val didYouMean: String? = if (isContractMatch) selectedItem?.numberplate?.toString() else null

        val plate: String? = if (isContractMatch || mode == "honesty") {
            plateText
        } else {
            selectedItem?.numberplate?.toString()
        }

        // Matched modes take the selected item's entry time, or 0 if nothing is selected;
        // "honesty" and "search" use claimedDate instead.
        val entryTimestamp: Int = if (mode == "fuzzy" || mode == "Exact") {
            selectedItem?.entryTimestamp ?: 0
        } else {
            getTimestampFromClaimedDate()
        }
        return GetClaimEntryPlateInput(plateToClaim = plate, entryTimestamp = entryTimestamp, misreadPlate = didYouMean)
    }

    fun getClaimAlertMessage(plate: String, timestamp: String): String {
        var alertBody = "Plate: $plate\nEntry Time: $timestamp\n\nDo you want to select this registration plate to pay for your parking?"
        // Uses the same LPR pay-on-entry or pay-on-exit test as isLPRQRSite in
        // getClaimEntryPlateInput.
        if (this.site.configuration?.hasLPRPayOnExit == true || this.site.configuration?.hasLPRPayOnEntry == true) {
            alertBody += " Payment will be made automatically on Exit."
        }
        return alertBody
    }
}
