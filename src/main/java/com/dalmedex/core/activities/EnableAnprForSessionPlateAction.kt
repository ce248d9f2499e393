package com.dalmedex.core.activities

/**
 * Opens the add-numberplate flow and enables ANPR for the session plate
 * once a plate has been added.
 */
internal class EnableAnprForSessionPlateAction(
    private val activity: SessionActivity
) {
    operator fun invoke() {
        activity.addNumberplate(false) {
            // Runs only as the addNumberplate callback, so a plate exists first.
            activity.enableANPRForSessionPlate()
        }
    }
}
