/*
 * Keeps four shared lambdas for the vessel details screen: a top bar titled with the
 * vessels_details string, bold centred 16 sp labels for the delete and edit actions, and a body
 * that renders Content(1). Only the first and last are wrapped with composableLambdaInstance. The
 * two label lambdas are plain lambdas with a RowScope receiver, so they can only run inside a
 * row-shaped content slot.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.ui.components.navigation.NavigationTopBar

object ComposableSingletonsVesselDetailsActivity {

    /**
     * Lambda-1
     */
    internal var lambda_1: @Composable () -> Unit = composableLambdaInstance(-1612231320, false, @Composable {
        // The title is read through stringResource at composition time, so it follows the current
        // locale and configuration.
        NavigationTopBar(stringResource(R.string.vessels_details))
    }) as @Composable () -> Unit

    /**
     * Lambda-2
     */
    internal var lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.delete_vessel),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Lambda-3
     */
    internal var lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.edit_vessel),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Lambda-4
     */
    internal var lambda_4: @Composable () -> Unit = composableLambdaInstance(89136430, false, @Composable {
        // Unlike the add-vessel singleton, which calls Content() with no arguments, this body
        // always passes the fixed value 1.
        Content(1)
    }) as @Composable () -> Unit
}
