/*
 * Runs a callback at once when a permission group (location, Bluetooth or notifications) is
 * already granted. Otherwise it stores the callback under the request code and asks through
 * EasyPermissions. runTask must later be called with that same code from the permission result for
 * the stored callback to run. requestedTasks is process-wide shared state, and nothing here
 * removes its entries, so each code keeps its most recent task. deniedDirectives maps codes to
 * user-facing messages for the denied case.
 */
package com.dalmedex.core.helpers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.dalmedex.core.R
import pub.devrel.easypermissions.EasyPermissions

object Permissions {

    /**
     * These keys are the accepted permission arguments, and any other string makes
     * performTaskOrRequestPermission do nothing, not even store the task.
     */
    val LOCATION = "location"
    val BLUETOOTH = "bluetooth"
    val POST_NOTIFICATIONS = "notifications"

    /**
     * Request codes key both requestedTasks and deniedDirectives, and RC_BLUETOOTH_SDK_SCANNING
     * has no denial message.
     */
    val RC_LOCATION_NAVIGATE_TO_SEARCH = 1
    val RC_LOCATION_NAVIGATE_TO_CURRENT_LOCATION = 2
    val RC_LOCATION_PARKING_OPTIONS = 3
    val RC_BLUETOOTH_SDK_SCANNING = 4
    val RC_POST_NOTIFICATIONS = 5

    val requestedTasks = mutableMapOf<Int, () -> Unit> ()
    val deniedDirectives = mutableMapOf(
        RC_LOCATION_NAVIGATE_TO_SEARCH to "Allow location permission to search for parking",
        RC_LOCATION_NAVIGATE_TO_CURRENT_LOCATION to "Allow location permission go to current location",
        RC_LOCATION_PARKING_OPTIONS to "Allow location permission to find parking nearby",
        RC_POST_NOTIFICATIONS to "Allow post notification permission to receive notifications from this app"
    )

    /**
     * Either fine or coarse location counts as granted.
     */
    fun locationGranted(activity: Activity): Boolean {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                || EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Asks for fine and coarse together, with the rationale text taken from resources.
     */
    fun requestLocation(activity: Activity, requestCode: Int) {
        EasyPermissions.requestPermissions(activity, activity.getString(R.string.location_rationale), requestCode,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun bluetoothGranted(context: Context) : Boolean {
        return EasyPermissions.hasPermissions(context, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun requestBluetooth(activity: Activity, requestCode: Int) {
        EasyPermissions.requestPermissions(activity, activity.getString(R.string.bluetooth_rationale), requestCode,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    }

    private fun postNotificationGranted(context: Context) : Boolean {
        return EasyPermissions.hasPermissions(context, Manifest.permission.POST_NOTIFICATIONS)
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPostNotification(activity: Activity, requestCode: Int) {
        EasyPermissions.requestPermissions(activity, "This app needs post notification permissions to be able to receive notifications.", requestCode,
            Manifest.permission.POST_NOTIFICATIONS)
    }

    fun performTaskOrRequestPermission(activity: Activity, requestCode: Int, permission: String, task: () -> Unit) {
        if (permission == LOCATION) {
            if (locationGranted(activity))
                task.invoke()
            else {
                // Replaces any task already stored under the same request code.
                requestedTasks[requestCode] = task
                requestLocation(activity, requestCode)
            }
        } else if (permission == BLUETOOTH) {
            // Below Android S (API 31) the scan and connect permissions are not runtime
            // permissions, so the task runs straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (bluetoothGranted(activity))
                    task.invoke()
                else {
                    requestedTasks[requestCode] = task
                    requestBluetooth(activity, requestCode)
                }
            } else {
                task.invoke()
            }
        } else if (permission == POST_NOTIFICATIONS) {
            if (postNotificationGranted(activity))
                task.invoke()
            else {
                requestedTasks[requestCode] = task
                // The task is stored on every API level, but the request itself is only made on
                // API 33 and above, matching requestPostNotification's @RequiresApi.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requestPostNotification(activity, requestCode)
            }
        }
    }

    /**
     * Invokes the stored task without removing it, so repeated calls rerun it, and an unknown code
     * does nothing.
     */
    fun runTask(requestCode: Int) {
        if(requestedTasks.containsKey(requestCode))
            requestedTasks[requestCode]?.invoke()
    }
}
