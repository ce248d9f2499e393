/*
 * Fills a Mapbox step expression that picks a cluster's circle colour from its point_count: a base
 * colour, then one from 5 points and one from 20.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import androidx.core.content.ContextCompat
import com.dalmedex.core.R
import com.mapbox.maps.extension.style.expressions.generated.Expression

internal class ClusterColorStep(
    private val context: Context
) : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.get(PointCountKey)
        builder.color(ContextCompat.getColor(context, R.color.colorPrimary))
        // Stops must ascend: under 5 takes the first colour, 5 to 19 the second, 20 and up the
        // third; all three are colorPrimary.
        builder.literal(5L)
        builder.color(ContextCompat.getColor(context, R.color.colorPrimary))
        builder.literal(20L)
        builder.color(ContextCompat.getColor(context, R.color.colorPrimary))
    }
}
