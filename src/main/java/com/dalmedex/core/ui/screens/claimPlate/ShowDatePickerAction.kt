/*
 * Callback that shows the given Android DatePickerDialog each time it is invoked.
 */
package com.dalmedex.core.ui.screens.claimPlate

import android.app.DatePickerDialog

internal class ShowDatePickerAction(private val datePickerDialog: DatePickerDialog): Function0<Unit> {
    override operator fun invoke() {
        datePickerDialog.show()
    }
}
