/*
 * Draws a number-plate-style label: a rounded, bordered box with a small dot in each corner and
 * centered text. The border and all four dots share one color, which depends on whether the plate
 * is selected.
 */
package com.dalmedex.core.ui.components.numberplates

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.ui.theme.AppTheme

/**
 * Renders a 4dp filled circle; clipping to CircleShape before the background makes the fill round.
 */
@Composable
private fun Dot(
    plateColor: Color,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier
            .size(4.dp)
            .clip(CircleShape)
            .background(plateColor),
    )
}

@Suppress("ktlint:standard:max-line-length")
@Composable
fun PlateView(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    selected: Boolean = false,
) {
    // The same color feeds the border and every dot, so selecting a plate recolors them together.
    val plateColor = if (selected) colorResource(R.color.colorPrimary) else Color.LightGray

    Box(modifier = modifier.border(2.dp, plateColor, RoundedCornerShape(8.dp))) {
        // A Box child with no align sits at TopStart, so this dot needs only padding.
        Dot(plateColor, Modifier.padding(start = 6.dp, top = 6.dp))

        // Align comes before padding, so the 6dp inset is measured from the corner edges.
        Dot(plateColor, Modifier.align(Alignment.TopEnd).padding(top = 6.dp, end = 6.dp))

        Dot(plateColor, Modifier.align(Alignment.BottomStart).padding(start = 6.dp, bottom = 6.dp))

        Dot(plateColor, Modifier.align(Alignment.BottomEnd).padding(bottom = 6.dp, end = 6.dp))

        // A dot ends at 6dp inset plus 4dp size, or 10dp, so the 30dp horizontal padding leaves a
        // 20dp gap between text and dots.
        Box(Modifier.padding(vertical = 6.dp, horizontal = 30.dp)) {
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                fontSize = fontSize,
                fontWeight = fontWeight,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Shows the default unselected plate inside the app theme.
 */
@Composable
@Preview(showBackground = true)
private fun PlateViewPreview() {
    AppTheme {
        PlateView("ABC123")
    }
}
