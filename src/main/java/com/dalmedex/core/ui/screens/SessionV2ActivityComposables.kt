/*
 * Keeps one composable lambda in an object, so every reference to it shares the same instance.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$SessionV2ActivityKt` {
    /**
     * Wraps the INSTANCE singleton as an untracked composable lambda and casts it to a plain
     * two-argument function type.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        -991346171,
        false,
        `ComposableSingletons$SessionV2ActivityKt$1`.INSTANCE
    ) as (Composer, Int) -> Unit
}
