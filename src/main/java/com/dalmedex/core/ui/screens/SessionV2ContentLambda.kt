/*
 * Renders the body of a parking session screen from state that the enclosing screen owns and
 * passes into the constructor. Each call to invoke draws two things: a modal bottom sheet with a
 * rates breakdown, shown only while showBottomSheet is true, and a lazy column whose rows come
 * from sessionV2Items. Both receive the same site and ratePreview state objects. Because they
 * share these objects, a change to ratePreview made anywhere reaches the sheet and the list on
 * their next recomposition.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

// Scaffold body of the session screen: the optional rate preview sheet and the session list
@OptIn(ExperimentalMaterial3Api::class)
internal class SessionV2ContentLambda(
    private val sheetState: SheetState,
    private val showBottomSheet: MutableState<Boolean>,
    private val site: SiteInfo,
    private val ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    private val parkingMode: SiteCategory,
    private val vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    private val context: Context,
    private val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val currentDurationInMinutes: MutableIntState,
    private val maximumDurationInMinutes: Int,
    private val stepSize: Int,
    private val locale: Locale,
    private val timeUntil: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val totalCharge: MutableState<String>
) {
    /**
     * Called as a function with the scaffold's inner padding, so an instance can be passed
     * wherever a content lambda taking PaddingValues is expected.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Reading showBottomSheet.value during composition subscribes this block to it, so setting
        // the flag from anywhere adds or removes the sheet on the next recomposition.
        if (showBottomSheet.value) {
            // remember keeps one lambda instance across recompositions; running it clears the
            // flag, and the check above then drops the sheet.
            val onDismissRequest = remember { { showBottomSheet.value = false } }
            ModalBottomSheet(
                onDismissRequest = onDismissRequest,
                sheetState = sheetState
            ) {
                // Content runs with a RatesBreakdownSheet as its receiver; a new instance is built
                // from site and ratePreview whenever the sheet body recomposes.
                with(RatesBreakdownSheet(site, ratePreview)) { Content() }
            }
        }
        LazyColumn(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // innerPadding is not applied to the column's Modifier here; it goes to sessionV2Items
            // together with the shared state objects.
            sessionV2Items(innerPadding, site, parkingMode, vessel, context, startActivityWithResult, currentDurationInMinutes, maximumDurationInMinutes, stepSize, locale, timeUntil, coroutineScope, ratePreview, totalCharge)
        }
    }
}
