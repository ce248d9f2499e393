/*
 * Callback accepting a nullable Void result; invoking it has no effect.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import com.dalmedex.core.graphql.fragment.SiteInfo

internal class GeofenceMonitorCallback(
    private val context: Context,
    private val site: SiteInfo
) : (Void?) -> Unit {
    override fun invoke(void: Void?) {
    }
}
