/*
 * Draws a white, clickable card for one fuzzy plate match and provides setters that write into
 * caller-held Compose state. The card shows the plate via PlateView, the name in bold, the
 * timestamp formatted by Util.getDateTime, and a grey arrow. It does not store selection itself:
 * it compares its own key to the given selected string and reports clicks through onSelect, while
 * the setters write a selected key or a confirm action into a MutableState.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalmedex.core.R
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.ui.components.numberplates.PlateView

// Card for one fuzzy plate match; outlined in the primary color when its key equals the selected key
@Composable
private fun FuzzyPlateResultCard(
    plate: String,
    name: String,
    timestamp: Int,
    selected: String,
    onSelect: () -> Unit
) {
    // The key joins plate and timestamp with a hyphen, so plate "AB123" at 1700 gives
    // "AB123-1700"; two matches with the same plate stay distinct when their timestamps differ.
    val key = "$plate-$timestamp"
    val isSelected = key == selected
    // The border is always 2 dp wide and is white on white when unselected, so selecting changes
    // only the outline color and the card never changes size.
    Card(
        onClick = { onSelect() },
        modifier = Modifier
            .background(Color.White, shape = RoundedCornerShape(5.dp)),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(
            width = 2.dp,
            color = if (isSelected) MaterialTheme.colorScheme.primary else Color.White
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both columns take weight 1f, so the plate and the text block split the width left
            // over after the arrow equally.
            Column(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PlateView(plate)
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = name, fontWeight = FontWeight.Bold)
                Text(text = Util.getDateTime(timestamp))
            }
            // With a null contentDescription, accessibility services skip this icon.
            Image(
                painter = painterResource(id = R.drawable.ic_streamline_icon_arrow_right_1_grey),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        }
    }
}

private fun contentLambda5(
    selectedFuzzyPlateKey: MutableState<String>,
    res: String
) {
    // Writing the state's value makes Compose recompose its readers; nothing is checked, so an
    // empty or repeated key is stored as given.
    selectedFuzzyPlateKey.value = res
}

private fun contentLambda11(
    selectedFuzzyPlateKey: MutableState<String>,
    res: String
) {
    selectedFuzzyPlateKey.value = res
}

private fun contentLambda14(
    selectedFuzzyPlateKey: MutableState<String>,
    res: String
) {
    selectedFuzzyPlateKey.value = res
}

private fun contentLambda17(
    confirm: MutableState<() -> Unit>,
    res: () -> Unit
) {
    // Only stores the action; it runs later, when whatever reads confirm invokes it.
    confirm.value = res
}

private fun contentLambda20(
    confirm: MutableState<() -> Unit>,
    res: () -> Unit
) {
    confirm.value = res
}

private fun contentLambda23(
    selectedFuzzyPlateKey: MutableState<String>,
    res: String
) {
    selectedFuzzyPlateKey.value = res
}

private fun contentLambda26(
    selectedFuzzyPlateKey: MutableState<String>,
    res: String
) {
    selectedFuzzyPlateKey.value = res
}
