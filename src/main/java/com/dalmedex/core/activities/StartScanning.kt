/*
 * Starts scanning through the Dalmedex manager, optionally after a delay given in milliseconds.
 */
package com.dalmedex.core.activities

import android.view.View
import com.dalmedex.core.helpers.Facts
import com.dalmedex.sdk.managers.DalmedexManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun SessionActivity.startScanningTask(onTime: Long?) {
    onTime?.let {
        delay(it)
        // UI changes are posted to the main thread, and startScan does not wait for them.
        MainScope().launch {
            binding.bottomCard.visibility = View.VISIBLE
            Facts.SESSION_STARTED = false
        }
        DalmedexManager.getInstance().startScan()
    } ?: run {
        DalmedexManager.getInstance().startScan()
    }
}
