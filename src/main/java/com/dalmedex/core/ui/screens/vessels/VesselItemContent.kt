package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dalmedex.core.R

/**
 * Displays the content of a vessel item: one detail card per editable vessel field.
 *
 * @property nameState The state holding the name of the vessel.
 * @property beamState The state holding the beam measurement of the vessel.
 * @property lengthState The state holding the length measurement of the vessel.
 * @property draftState The state holding the draft measurement of the vessel.
 * @property tonState The state holding the ton measurement of the vessel.
 */
class VesselItemContent(
    val nameState: MutableState<String>,
    val beamState: MutableState<String>,
    val lengthState: MutableState<String>,
    val draftState: MutableState<String>,
    val tonState: MutableState<String>,
) {
    /**
     * Composes the content of a vessel item.
     *
     * @param item The LazyItemScope for the item content.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The fields stack top to bottom in this order, 16 dp apart.
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Name is the only field using the same resource for both texts and keeping the
            // default keyboard; the other four use an "_optional" resource first.
            DetailCard(
                R.string.vessel_name,
                nameState.value,
                remember { { value: String -> nameState.value = value } },
                stringResource(R.string.vessel_name)
            )
            // KeyboardType.Number only picks the soft keyboard; the typed value is still stored as
            // a String here, with no parsing or range check.
            DetailCard(
                R.string.vessel_beam_optional,
                beamState.value,
                remember { { value: String -> beamState.value = value } },
                stringResource(R.string.vessel_beam),
                KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            DetailCard(
                R.string.vessel_length_optional,
                lengthState.value,
                remember { { value: String -> lengthState.value = value } },
                stringResource(R.string.vessel_length),
                KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            DetailCard(
                R.string.vessel_draft_optional,
                draftState.value,
                remember { { value: String -> draftState.value = value } },
                stringResource(R.string.vessel_draft),
                KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            DetailCard(
                R.string.vessel_ton_optional,
                tonState.value,
                remember { { value: String -> tonState.value = value } },
                stringResource(R.string.vessel_ton),
                KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}
