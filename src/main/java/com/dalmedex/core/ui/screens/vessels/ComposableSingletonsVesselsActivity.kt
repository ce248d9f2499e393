/*
 * Supplies the shared lambdas for the vessels list screen: a top bar titled with the vessels
 * string, and a full-width centred description and a 16 dp spacer built as lazy-list items. It
 * also holds a bold label with a RowScope receiver showing the add_new_vessel string, and a body
 * that renders Content(null). The LazyItemScope lambdas can only be invoked inside a lazy list
 * item. The two receiver-less lambdas are wrapped by composableLambdaInstance.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.ui.components.navigation.NavigationTopBar

/**
 * The object name contains a dollar sign, so it must be quoted with backticks to be a legal Kotlin
 * identifier.
 */
object `ComposableSingletons$VesselsActivityKt` {

    /**
     * Lambda-1
     */
    internal var lambda_1: @Composable () -> Unit = composableLambdaInstance(837726427, false, @Composable {
        NavigationTopBar(stringResource(R.string.vessels))
    }) as @Composable () -> Unit

    /**
     * Lambda-2
     */
    internal var lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            stringResource(R.string.vessels_description),
            Modifier.fillMaxWidth(),
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Lambda-3
     */
    internal var lambda_3: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.size(16.dp))
    }

    /**
     * Lambda-4
     */
    internal var lambda_4: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.add_new_vessel),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Lambda-5
     */
    internal var lambda_5: @Composable () -> Unit = composableLambdaInstance(1681699596, false, @Composable {
        // Passes null to Content, whereas the details screen passes 1 and the add screen passes
        // nothing.
        Content(null)
    }) as @Composable () -> Unit
}
