/*
 * Finishes the held activity when invoked; a null activity makes the call do nothing.
 */
package com.dalmedex.core.ui.screens

import android.app.Activity
import kotlin.jvm.functions.Function0

internal class FinishActivityAction(
    private val activity: Activity?
) : Function0<Unit> {
  override fun invoke() {
    activity?.finish()
  }
}
