/*
 * Opens AddVehicleActivity from the park fragment with Constants.Mode.CREATE as a serializable
 * "Mode" extra; unlike PlateAddAction it never checks the client flag.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalmedex.core.activities.AddVehicleActivity
import com.dalmedex.core.helpers.Constants

internal class VehicleAddAction(
    private val context: Context,
    private val fragment: ParkFragment
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(context, AddVehicleActivity::class.java)
        intent.putExtras(
            Bundle().apply {
                putSerializable("Mode", Constants.Mode.CREATE)
            }
        )
        // Throws if the fragment is not attached to an activity.
        fragment.startActivity(intent)
    }
}
