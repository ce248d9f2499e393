/*
 * Renders a vessel's name inside a white elevated card, with an optional fixed vessel icon to its
 * left. The preview shows the default layout, which includes the icon.
 */
package com.dalmedex.core.ui.components.vessels

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R

@Composable
fun VesselCard(
    name: String,
    modifier: Modifier = Modifier,
    withImage: Boolean = true
) {
    // The caller's modifier is extended with fillMaxWidth, so the card spans the available width
    // whatever the caller passes.
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        ),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // When withImage is false, no icon is composed at all, and the weighted text then gets
            // the whole row.
            if (withImage) {
                Image(
                    painter = painterResource(id = R.drawable.ic_vessel),
                    contentDescription = "Vessel Icon",
                    modifier = Modifier
                        .size(40.dp),
                    contentScale = ContentScale.Fit
                )
            }
            // weight(1f) gives the text all the width left after the 40 dp icon. Centre alignment
            // is therefore within that remaining space, so with the icon the name sits right of
            // the card's centre.
            Text(
                text = name,
                modifier = Modifier
                    .padding(8.dp)
                    .weight(1f),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
@Preview
fun VesselCardPreview() {
    VesselCard("Vessel Name")
}
