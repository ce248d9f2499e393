/*
 * Shows the one DatePickerDialog supplied by the caller each time it is invoked, reusing that
 * instance.
 */
package com.dalmedex.core.ui.screens

import android.app.DatePickerDialog
import kotlin.jvm.functions.Function0

internal class ShowDatePickerDialog(
    private val datePickerDialog: DatePickerDialog
) : Function0<Unit> {
  override fun invoke() {
    datePickerDialog.show()
  }
}
