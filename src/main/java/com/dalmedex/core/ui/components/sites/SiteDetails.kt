/*
 * Renders a compact summary of one site: its name, address, distance, a "Get Directions" link, and
 * a site image. The text column sits to the left of the image in a single row. The row measures
 * itself at intrinsic height, so the image stretches to match the text column's height. Tapping
 * the link opens a directions URL for the site's coordinates.
 */
package com.dalmedex.core.ui.components.sites

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.graphql.fragment.SiteInfo
import com.dalmedex.core.helpers.Distance
import com.dalmedex.core.ui.data.SiteData

@Composable
fun CompressedSiteDetails(site: SiteInfo) {
    // Read here during composition, because the clickable lambda below is not composable and
    // cannot read LocalContext itself.
    val context = LocalContext.current
    // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height, so the image's
    // fillMaxHeight has a finite height to fill.
    Row (
        modifier = Modifier
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ){
        // Weights 4f here and 2f on the image split the row's width 4/(4+2), giving the text about
        // two thirds and the image one third.
        Column ( modifier = Modifier
            .weight(4f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start){
            Text (
                text = site.name,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
            Text(
                text = site.address
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Bottom) {
                Image(
                    painter = painterResource(
                        R.drawable.ic_streamline_icon_business_crossroad
                    ),
                    contentDescription = "Flag",
                    modifier = Modifier.width(16.dp).height(16.dp)
                )
                // The lookup uses only the site ID; a null result shows as empty text, so the
                // icons still keep their places.
                Text(
                    text = Distance.getFormattedDistanceForSite(site.siteID) ?: "",
                    color = Color.Gray
                )
                Image(
                    painter = painterResource(
                        R.drawable.ic_streamline_icon_share_2
                    ),
                    contentDescription = "Flag",
                    modifier = Modifier.width(16.dp).height(16.dp)
                )
                Text(
                    text = "Get Directions",
                    modifier = Modifier.clickable {
                        // The site's coordinates fill the destination parameter; for example,
                        // latitude 40.1 and longitude -3.5 give destination=40.1,-3.5.
                        val gmmIntentUri =
                            Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${site.latitude},${site.longitude}&mode=d")

                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri).apply {
                            // Setting the package limits the view intent to that single app
                            // instead of letting the system offer a chooser.
                            setPackage("com.google.android.apps.maps")
                        }
                        context.startActivity(mapIntent)
                    },

                    color = Color(0xFF4A90E2),
                    style = TextStyle (
                        textDecoration = TextDecoration.Underline
                    )
                )
            }
        }
        // Fills the row's intrinsic height with 10 dp of padding on every side, so it lines up
        // with the text column's height.
        Image(
            painter = painterResource(R.drawable.site),
            contentDescription = "Default Site Image",
            modifier = Modifier
                .weight(2f)
                .fillMaxHeight()
                .padding(10.dp),
        )
    }
}

@Preview
@Composable
fun SitesComponentsPreview() {
    // Uses the static sample from SiteData, so the preview needs no network data.
    CompressedSiteDetails(SiteData.siteInfo)
}
