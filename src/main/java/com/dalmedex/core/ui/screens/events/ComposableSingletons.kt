/*
 * Holds the composable lambdas for the event screens that capture no values, each kept as a single
 * shared instance and grouped in one object per activity. For the event passes screen they chain
 * together: lambda2 wraps lambda1 in AppTheme, lambda1 draws Content, and Content uses lambda3 as
 * its Scaffold top bar. The other objects hold top bars, an icon and button labels for the rates,
 * booking and upcoming events screens.
 */
package com.dalmedex.core.ui.screens.events

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.ui.components.navigation.NavigationTopBar
import com.dalmedex.core.ui.theme.AppTheme

object ComposableSingletons {
    object EventPassesActivityKt {
        /**
         * Calls the top-level Content composable. It is read only when lambda2 runs, not when the
         * object is initialised.
         */
        internal val lambda1 = @Composable {
            Content()
        }

        // Screen content wrapped in the app theme; used as the activity's root content
        internal val lambda2 = @Composable {
            AppTheme(content = lambda1)
        }

        /**
         * Content passes this lambda as its Scaffold topBar. The title is resolved from resources
         * on each composition.
         */
        internal val lambda3 = @Composable {
            NavigationTopBar(
                title = stringResource(id = R.string.event_passes)
            )
        }
    }

    object EventRatesActivityKt {
        internal val lambda1 = @Composable {
            NavigationTopBar(
                title = stringResource(id = R.string.event_rates)
            )
        }

        /**
         * Down chevron at 24dp, tinted with the primary colour. Its contentDescription is a fixed
         * literal, not a string resource.
         */
        internal val lambda2 = @Composable {
            Icon(
                painterResource(id = R.drawable.ic_chevron_down),
                "Arrow down",
                modifier = Modifier.size(24.dp),
                tint = colorResource(id = R.color.colorPrimary)
            )
        }

        /**
         * The RowScope receiver lets this lambda fill any slot typed RowScope.() -> Unit, such as
         * a material3 Button's content.
         */
        internal val lambda3: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.book),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    object SelectOtherEventsActivityKt {
        internal val lambda1 = @Composable {
            NavigationTopBar(
                title = stringResource(id = R.string.create_booking)
            )
        }

        /**
         * Same bold 18sp label shape as EventRatesActivityKt.lambda3, but with the continue text.
         */
        internal val lambda2: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(id = R.string.continue_text),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    object UpcomingEventsActivityKt {
        internal val lambda1 = @Composable {
            NavigationTopBar(
                title = stringResource(id = R.string.events)
            )
        }
    }
}
