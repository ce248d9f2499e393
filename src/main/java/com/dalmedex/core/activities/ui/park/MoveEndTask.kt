/*
 * Timer task run after a map move ends, on the Timer's own thread: it stores the given point on
 * the fragment, even when null, and loads pins around it if present.
 */
package com.dalmedex.core.activities.ui.park

import com.dalmedex.core.helpers.extensions.toLocation
import com.mapbox.geojson.Point
import java.util.TimerTask

class MoveEndTask(
    private val fragment: ParkFragment,
    private val mapLocationBounds: Point?
) : TimerTask() {
    override fun run() {
        fragment.lastMapLocationBound = mapLocationBounds
        mapLocationBounds?.also { bounds ->
            fragment.loadMapPins(bounds.toLocation())
        }
    }
}
