package com.dalmedex.core.activities

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows the validation success dialog and reloads the screen once it is dismissed.
 */
internal class BeaconValidatedDialogAction(
    private val activity: SessionActivity
) {
    operator fun invoke() {
        MaterialAlertDialogBuilder(activity)
            .setMessage("Your parking session has been validated successfully!")
            .setPositiveButton("OK") { _, _ -> }
            .setOnDismissListener {
                // On any dismissal, validations are refreshed, then the activity restarts with its
                // own intent.
                activity.refreshAppliedValidations()
                activity.finish()
                activity.startActivity(activity.intent)
            }
            .show()
    }
}
