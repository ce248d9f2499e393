/*
 * Draws a 50 dp top bar with a centered white title and, unless disableFinish is true, a back
 * arrow at the start. Tapping the arrow pops the given NavHostController's back stack, or finishes
 * the hosting Activity when no controller is passed. A preview renders the bar inside AppTheme.
 */
package com.dalmedex.core.ui.components.navigation

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.dalmedex.core.R
import com.dalmedex.core.ui.theme.AppTheme

@Composable
fun NavigationTopBar(
    title: String,
    disableFinish: Boolean = false,
    controller: NavHostController? = null,
) {
    val context = LocalContext.current
    // The safe cast gives null when the context is not an Activity, so a click with no controller
    // then does nothing.
    val activity = (context as? Activity)
    Box(
        modifier = Modifier
            .height(50.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary),
        contentAlignment = Alignment.TopStart
    ) {
        // When disableFinish is true, no arrow or click target is composed at all, and only the
        // title remains.
        if (!disableFinish) {
            // Remembered so that the same interaction source, and with it the ripple state,
            // survives recomposition.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .padding(start = 6.dp, end = 24.dp)
                    .align(Alignment.CenterStart)
                    .clip(RoundedCornerShape(24.dp))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = false),
                        onClick = {
                            // Navigate back if a controller is given, otherwise close the hosting activity
                            if(controller != null)controller.popBackStack()
                            else activity?.finish()
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_streamline_icon_arrow_left_1_small),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(12.dp)
                )
            }
        }
        // Box stacks its children, so the title is centered across the full bar width whether or
        // not the arrow is shown.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 22.sp
        )
    }
}

@Preview
@Composable
fun NavigationTopBarPreview() {
    AppTheme {
        // Relies on the default arguments, so the arrow is shown, and the long title shows how
        // centered text sits beside it.
        NavigationTopBar("This is a really long title")
    }
}
