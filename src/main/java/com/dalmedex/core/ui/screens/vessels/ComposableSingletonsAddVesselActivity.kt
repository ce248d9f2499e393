/*
 * Holds one shared, reusable composable lambda whose only job is to render Content() with no
 * arguments.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsAddVesselActivity {

    /**
     * Lambda-1
     */
    internal var lambda_1: @Composable () -> Unit = composableLambdaInstance(-2038267752, false, @Composable {
        Content()
    }) as @Composable () -> Unit
}
