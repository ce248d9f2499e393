/*
 * Configures the Mapbox location component to show the user with a pulsing 2D puck drawn from the
 * app's user icon and stroke drawables.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.dalmedex.core.R
import com.mapbox.maps.extension.style.expressions.dsl.generated.interpolate
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

internal class LocationComponentConfigurator(
    private val context: Context
) : (LocationComponentSettings) -> Unit {
    override fun invoke(settings: LocationComponentSettings) {
        settings.enabled = true
        settings.pulsingEnabled = true
        // The scale expression, serialised to JSON from PuckRadiusInterpolation, grows the puck
        // linearly from 0.6 at zoom 0 to 1.0 at zoom 20, so zoom 10 gives 0.8.
        settings.locationPuck = LocationPuck2D(
            bearingImage = AppCompatResources.getDrawable(context, R.drawable.mapbox_user_icon),
            shadowImage = AppCompatResources.getDrawable(context, R.drawable.mapbox_user_stroke_icon),
            scaleExpression = interpolate(PuckRadiusInterpolation).toJson()
        )
    }
}
