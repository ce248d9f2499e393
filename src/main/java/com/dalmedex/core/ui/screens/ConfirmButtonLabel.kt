/*
 * Draws the bold 18sp confirm button label; it must be called inside a RowScope, such as a
 * Button's content.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.ConfirmButtonLabel(sippiAction: String, claimPlateSelected: Boolean) {
    // Any sippiAction other than "Entry" reads as Exit; the text is white while a plate is
    // selected and black otherwise.
    Text(
        "Confirm Parking ${if (sippiAction == "Entry") "Entry" else "Exit"} Time",
        color = if (claimPlateSelected) Color.White else Color.Black,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
