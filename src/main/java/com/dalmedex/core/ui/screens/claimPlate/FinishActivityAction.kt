/*
 * Callback that finishes the held activity; with a null activity it does nothing.
 */
package com.dalmedex.core.ui.screens.claimPlate

import android.app.Activity

internal class FinishActivityAction(private val activity: Activity?) : Function0<Unit> {
    override operator fun invoke() {
        activity?.finish()
    }
}
