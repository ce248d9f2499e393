/*
 * Builds the items of a session screen's lazy list. The first item is a map of the site, and the
 * second is the session actions item. Duration, time, vessel, preview and charge arrive as shared
 * state objects and pass unchanged to SessionActionsItem, so its controls and callbacks all update
 * the same values. The map is configured once, when its Android view is created.
 */
package com.dalmedex.core.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.graphql.queries.GetRatesPreviewQuery
import com.dalmedex.core.graphql.queries.GetVesselsForUserQuery
import com.dalmedex.core.graphql.type.SiteCategory
import com.dalmedex.core.services.zones.ZoneService
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.delegates.MapPluginProviderDelegate
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

internal data class SessionLazyColumn(
    val innerPadding: PaddingValues,
    val site: SiteInfo,
    val parkingMode: SiteCategory,
    val vessel: MutableState<GetVesselsForUserQuery.GetVesselsForUser?>,
    val context: Context,
    val startActivityWithResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val currentDurationInMinutes: MutableIntState,
    val maximumDurationInMinutes: Int,
    val stepSize: Int,
    val locale: Locale,
    val timeUntil: MutableState<String>,
    val coroutineScope: CoroutineScope,
    val ratePreview: MutableState<GetRatesPreviewQuery.GetRatesPreview?>,
    val totalCharge: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Static map preview centred on the site, with its zones drawn
        lazyListScope.item {
            // AndroidView calls factory only when it creates the view, and no update block is
            // given. A later change to site therefore does not move the camera or redraw the
            // zones.
            AndroidView(
                factory = { context ->
                    val view = MapView(context)
                    val info = site
                    val mapboxMap = view.mapboxMap
                    mapboxMap.apply {
                        // The plugin extensions (gestures, attribution, scalebar, logo) are
                        // reached through MapView as a MapPluginProviderDelegate.
                        val delegate: MapPluginProviderDelegate = view
                        // Rotation, tilt and panning are switched off, and the branding overlays
                        // are hidden. This leaves a fixed preview that does not take over the
                        // list's scroll gestures.
                        delegate.gestures.rotateEnabled = false
                        delegate.gestures.pitchEnabled = false
                        delegate.attribution.enabled = false
                        delegate.scalebar.enabled = false
                        delegate.logo.enabled = false
                        delegate.gestures.scrollEnabled = false
                        // Point.fromLngLat takes longitude first, so the site's coordinates are
                        // passed in that order, at zoom 15.5.
                        val options = CameraOptions.Builder()
                            .center(
                                Point.fromLngLat(
                                    info.longitude,
                                    info.latitude
                                )
                            )
                            .zoom(15.5)
                            .build()
                        setCamera(options)
                        // Zone drawing uses the site ID and runs after the camera is set.
                        ZoneService.drawMapZones(context, mapboxMap, info.siteID)
                    }
                    view
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .padding(top = innerPadding.calculateTopPadding())
            )
        }
        lazyListScope.item {
            val rp = ratePreview
            SessionActionsItem(
                innerPadding,
                parkingMode,
                vessel,
                context,
                startActivityWithResult,
                currentDurationInMinutes,
                maximumDurationInMinutes,
                stepSize,
                locale,
                timeUntil,
                coroutineScope,
                site,
                rp,
                totalCharge
            )
        }
    }
}
