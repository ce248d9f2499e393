/*
 * Renders one plate search result as a white card whose border turns the theme's primary colour
 * when the caller's selected key matches this result. The row splits its width between the plate
 * drawn by PlateView and the exit time formatted by Util.getDateTime, with a trailing arrow icon.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.queries.SearchExitPlateQuery
import com.dalmedex.core.helpers.Util
import com.dalmedex.core.ui.components.numberplates.PlateView

// Card that shows an exact plate match and its exit time, and calls onSelect when the card is tapped.
@Composable
private fun ExactPlateResultCard(
    plate: SearchExitPlateQuery.SearchExitPlate,
    country: String?,
    selected: String?,
    onSelect: () -> Unit
) {
    // The key is the plate joined to its exit timestamp, e.g. "AB123" and 1700 give "AB123-1700";
    // a null timestamp yields "AB123-null", and a null selected never matches.
    val isSelected = "${plate.plate}-${plate.exitTimestamp}" ==selected

    // One shape serves the background, the card and the border so their corners line up.
    val shape = RoundedCornerShape(5.dp)
    // Unselected cards still get a 2dp border, white on white, so toggling selection changes only
    // colour and never the card's size.
    val borderColor = if (isSelected) MaterialTheme.colorScheme.primary else Color.White

    Card(
        onClick = onSelect,
        modifier = Modifier.background(
            color = Color.White,
            shape = shape
        ),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(2.dp, borderColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This column and the time column both weigh 1f, so they share equally whatever width
            // the arrow icon leaves.
            Column(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PlateView(plate.plate)
            }
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.Start
            ) {
                // With no exit timestamp the column stays empty but still takes its half of the
                // row.
                plate.exitTimestamp?.let {
                    Text(
                        text = "Exit Time",
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = Util.getDateTime(it)
                    )
                }
            }
            // A null content description marks the arrow as decorative for accessibility services.
            Image(
                painter = painterResource(R.drawable.ic_streamline_icon_arrow_right_1_grey),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        }
    }
}
