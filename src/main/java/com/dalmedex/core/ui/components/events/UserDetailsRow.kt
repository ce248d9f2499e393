/*
 * Shows a label and its value side by side across the full width, with the label in bold and both
 * texts at 18sp.
 */
package com.dalmedex.core.ui.components.events

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun UserDetailsRow(label: String, value: String, modifier: Modifier = Modifier) {
    // Top alignment lines up the first lines of both texts when either one wraps.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
        modifier = modifier.fillMaxWidth(),
    ) {
        // The weights split the width left after the 8dp gap one to two, so a 308dp row gives
        // 100dp to the label and 200dp to the value.
        Text(
            modifier = Modifier.weight(1f),
            text = label,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            modifier = Modifier.weight(2f),
            text = value,
            fontSize = 18.sp,
        )
    }
}
