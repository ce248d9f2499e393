/*
 * Adds a plate, turns off the add-plate switch, and when consent is requested confirms by dialog
 * before enabling the plate.
 */
package com.dalmedex.core.activities

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalmedex.core.R

fun SessionActivity.addNumberplateWithConsent(showAnprEnableConsent: Boolean) {
    addNumberplate(!showAnprEnableConsent) {
        disableAddPlateSwitch()
        if (showAnprEnableConsent) {
            // Only the OK button enables the plate.
            MaterialAlertDialogBuilder(this@addNumberplateWithConsent)
                .setMessage("Plate saved to your account.")
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    enableNewlyAddedPlate()
                }.show()
        }
    }
}
