package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlin.Unit

/**
 * VesselLazyColumnContent generates the content for a LazyColumn
 * displaying vessel details.
 *
 * @property nameState The mutable state holding the vessel's name.
 * @property beamState The mutable state holding the vessel's beam.
 * @property lengthState The mutable state holding the vessel's length.
 * @property draftState The mutable state holding the vessel's draft.
 * @property tonState The mutable state holding the vessel's ton.
 */
class VesselLazyColumnContent(
    val nameState: MutableState<String>,
    val beamState: MutableState<String>,
    val lengthState: MutableState<String>,
    val draftState: MutableState<String>,
    val tonState: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    /**
     * Adds the vessel detail item to the LazyColumn.
     *
     * @param lazyColumn The LazyListScope for the LazyColumn.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // All five fields go into one lazy item, so they are composed together, never one field at
        // a time.
        lazyColumn.item {
            // A new VesselItemContent wraps the same five state objects each time; `this` is the
            // item's LazyItemScope.
            VesselItemContent(nameState, beamState, lengthState, draftState, tonState)(this)
        }
    }
}
