/*
 * Opens the screen for adding a vehicle or plate from the park fragment, choosing the activity by
 * the client flag.
 */
package com.dalmedex.core.activities.ui.park

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalmedex.core.activities.AddPlateActivity
import com.dalmedex.core.activities.AddVehicleActivity
import com.dalmedex.core.helpers.Constants

internal class PlateAddAction(
    private val context: Context,
    private val fragment: ParkFragment
) : () -> Unit {
    override fun invoke() {
        // The isSippi client goes to AddVehicleActivity with Constants.Mode.CREATE stored as a
        // serializable extra under "Mode".
        if (Constants.CLIENTS.isSippi) {
            val intent = Intent(context, AddVehicleActivity::class.java)
            intent.putExtras(
                Bundle().apply {
                    putSerializable("Mode", Constants.Mode.CREATE)
                }
            )
            fragment.startActivity(intent)
        } else {
            // Other clients get AddPlateActivity, and the same "Mode" key carries the String
            // "MapView" instead of a serializable value.
            val intent = Intent(context, AddPlateActivity::class.java)
            intent.putExtras(
                Bundle().apply {
                    putString("Mode", "MapView")
                }
            )
            // fragment.startActivity throws if the fragment is not attached.
            fragment.startActivity(intent)
        }
    }
}
