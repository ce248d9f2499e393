/*
 * A callback that writes each chosen numberplate id into the shared nullable id state.
 */
package com.dalmedex.core.ui.screens.events.eventCheckIn

import androidx.compose.runtime.MutableState

private class NumberplateIdChangeHandler internal constructor(
    private val numberplateIdState: MutableState<Int?>
) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        numberplateIdState.value = value
    }
}
