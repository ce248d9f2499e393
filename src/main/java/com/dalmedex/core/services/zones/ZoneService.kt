/*
 * ZoneService finds which cached zones contain a device location and draws one site's zones on a
 * Mapbox map. zonesInRangeForLocation builds a polygon from each cached zone's single-hitzone
 * points and keeps the zones whose polygon holds the location, using a Turf point-in-polygon test.
 * drawMapZones adds three layers and three GeoJSON sources per zone to one satellite style
 * builder. It also queues one callback per zone that fills those sources after the style loads,
 * and it loads the style only if at least one zone queued a callback.
 */
package com.dalmedex.core.services.zones

import android.content.Context
import android.location.Location
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.GetAppLoadDataQuery
import com.dalmedex.core.repository.CacheRepository
import com.dalmedex.core.services.preferences.SharedPrefsService
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.layers.generated.fillLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.turf.TurfJoins

object ZoneService {

    fun zonesInRangeForLocation(location: Location) : List<GetAppLoadDataQuery.GetZonesNearCoordinate> {
        // A null cache is treated as an empty list, so the method then returns an empty list.
        val localSiteZones = CacheRepository.APP.ZONES_NEAR_COORDINATES ?: mutableListOf()
        val relevantZones = mutableListOf<GetAppLoadDataQuery.GetZonesNearCoordinate>()

        for (zone in localSiteZones) {
            // The safe calls turn a null zone or a missing single hitzone into null, which the
            // check below skips.
            val hitzonePoints = zone?.hitzone?.asSingleHitzone?.points

            // Zones without single hitzone points are not checked
            if(zone != null && hitzonePoints != null){
                var zonePointsMapBox: MutableList<MutableList<Point>> = mutableListOf()
                // Only one ring, the outer boundary, is built, so the polygon has no holes.
                var firstSet: MutableList<Point> = mutableListOf()

                for (point in hitzonePoints){
                    if(point != null){
                        // Index 0 is read as longitude and index 1 as latitude, matching the order
                        // of fromLngLat; the non-null assertions throw if either coordinate is
                        // null.
                        firstSet.add(
                            Point.fromLngLat(point[0]!!,
                            point[1]!!))
                    }
                }

                zonePointsMapBox.add(firstSet)

                // Location exposes latitude and longitude separately, and the longitude must be
                // passed first here.
                val userPoint = Point.fromLngLat(location.longitude, location.latitude)

                val polygon = Polygon.fromLngLats(zonePointsMapBox)
                val inside = TurfJoins.inside(userPoint, polygon)

                if(inside){
                    relevantZones.add(zone)
                }
            }
        }

        // Matching zones keep their cache order.
        return relevantZones
    }

    /**
     * The zones are read from SharedPrefsService for siteId, not from the cache used by
     * zonesInRangeForLocation.
     */
    fun drawMapZones(context: Context, sessionMapBox: MapboxMap, siteId: Int) {
        val localSiteZones = SharedPrefsService.getZonesForSite(siteId)
        // One style holds every zone's layers and sources; each zone fills its own once it loads.
        val zonesStyle = StyleExtensionImpl.Builder("mapbox://styles/mapbox/satellite-v9")
        // Sources can only be given data once the built style is loaded, so each zone's data step
        // is deferred into this list.
        val onZonesLoaded = mutableListOf<Style.OnStyleLoaded>()

        if (localSiteZones != null) {
            for (zone in localSiteZones.filterNotNull()) {
                // Only zones whose hitzone typename is "SingleHitzone" are drawn; other zones add
                // nothing.
                if(zone.hitzone?.__typename == "SingleHitzone") {

                    // All six names derive from zoneID, so zoneID 7 yields "zone7", "zoneLayer7",
                    // "zoneLine7" and so on; two zones with the same id would produce the same
                    // names.
                    val zoneSourceName = "zone${zone.zoneID}"
                    val zoneLayerName = "zoneLayer${zone.zoneID}"
                    val zoneLineSourceName = "zoneLine${zone.zoneID}"
                    val zoneLineLayerName = "zoneLayerLine${zone.zoneID}"
                    val zoneInnerSourceName = "zoneInner${zone.zoneID}"
                    val zoneInnerLayerName = "zoneLayerInner${zone.zoneID}"

                    val outerMapPoints: MutableList<Point> = mutableListOf()
                    val innerMapPoints: MutableList<Point> = mutableListOf()

                    // A zone without hitzone points is skipped; the others are still drawn.
                    if (zone.hitzone?.asSingleHitzone?.points == null) {
                        continue
                    }

                    for (point in zone.hitzone?.asSingleHitzone?.points!!) {
                        if (point != null) {
                            // Here a null coordinate falls back to 0.0, whereas
                            // zonesInRangeForLocation asserts non-null.
                            outerMapPoints.add(
                                Point.fromLngLat(
                                    point[0] ?: 0.0,
                                    point[1] ?: 0.0
                                )
                            )
                        }
                    }

                    //Must add first point to end for connected hard edge
                    outerMapPoints.addAll(outerMapPoints.take(1))

                    // The inner area comes from the zone's own points, which carry longitude and
                    // latitude fields rather than an index pair.
                    for (point in zone.points) {
                        if (point != null) {
                            innerMapPoints.add(Point.fromLngLat(point.longitude, point.latitude))
                        }
                    }

                    // Both areas are closed rings: a fill layer fills a polygon and a line layer
                    // draws its outline.
                    val polyline = Feature.fromGeometry(Polygon.fromLngLats(listOf(outerMapPoints)))
                    // The inner ring is closed by appending its first point, so [A, B, C] becomes
                    // [A, B, C, A].
                    val polyFill = Feature.fromGeometry(Polygon.fromLngLats(listOf(innerMapPoints + innerMapPoints.take(1))))

                    val featuresOuter = FeatureCollection.fromFeature(polyline)
                    val featuresInner = FeatureCollection.fromFeature(polyFill)
                    // Each layer is tied to its source only by name, so the layer and source names
                    // must stay paired.
                    zonesStyle.apply {
                        +fillLayer(zoneLayerName, zoneSourceName) {
                            fillColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            fillOpacity(0.3)
                        }
                        +lineLayer(zoneLineLayerName, zoneLineSourceName) {
                            lineColor(ContextCompat.getColor(context, R.color.white))
                        }
                        +fillLayer(zoneInnerLayerName, zoneInnerSourceName) {
                            fillColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            fillOpacity(0.3)
                        }
                        +geoJsonSource(zoneSourceName) {
                            cluster(false)
                        }
                        +geoJsonSource(zoneLineSourceName) {
                            cluster(false)
                        }
                        +geoJsonSource(zoneInnerSourceName) {
                            cluster(false)
                        }
                    }
                    // Each callback captures this zone's source names and feature collections, so
                    // every zone fills only its own sources.
                    onZonesLoaded += Style.OnStyleLoaded { style ->
                        val soResult =
                            style.getSourceAs<GeoJsonSource>(zoneSourceName)
                        val streamsSourceResult =
                            style.getSourceAs<GeoJsonSource>(zoneLineSourceName)
                        val zoneInnerSourceResult =
                            style.getSourceAs<GeoJsonSource>(zoneInnerSourceName)
                        // The outer collection feeds both the fill source and the line source, so
                        // the fill and its outline share one shape; a source that is not found is
                        // skipped by the safe call.
                        soResult?.featureCollection(featuresOuter)
                        streamsSourceResult?.featureCollection(featuresOuter)
                        zoneInnerSourceResult?.featureCollection(featuresInner)
                    }
                }
            }
        }
        // If no zone qualified, the map's current style is left unchanged.
        if (onZonesLoaded.isNotEmpty()) {
            // The callbacks run in the order their zones were added, all on the same loaded style.
            sessionMapBox.loadStyle(zonesStyle.build()) { style -> onZonesLoaded.forEach { it.onStyleLoaded(style) } }
        }
    }

}
