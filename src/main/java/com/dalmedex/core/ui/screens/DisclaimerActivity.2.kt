package com.dalmedex.core.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dalmedex.core.R
import com.dalmedex.core.ui.components.navigation.NavigationTopBar

/**
 * Refers to the same instance as disclaimerActivity1, so no new lambda is created here.
 */
internal val lambda1:
    @Composable
    () -> Unit =
    disclaimerActivity1

internal val lambda2:
    @Composable
    () -> Unit =
    disclaimerActivity2

internal val lambda3:
    @Composable
    () -> Unit =
    @Composable { NavigationTopBar("Disclaimer", isBackBtnEnabled = true) }

/**
 * Content for one LazyColumn item: a centered icon on a white circle, followed by the disclaimer
 * text.
 */
internal val lambda4:
    @Composable
    LazyItemScope.() -> Unit =
    {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            // Modifier order matters here: the white circle is drawn over the full 120dp square,
            // then the 20dp padding shrinks the icon to 120 - 2*20 = 80dp inside it.
            Image(
                painter = painterResource(R.drawable.ic_streamline_file_check),
                contentDescription = null,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary),
                modifier = Modifier
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(50)
                    )
                    .height(120.dp)
                    .width(120.dp)
                    .padding(20.dp)
            )
        }
        Text(
            text = "Always drive vigilantly according to road conditions and in accordance with traffic laws. It is strictly forbidden to hold a mobile device in hand while driving or to use the service in a non-verbal manner for any purpose while driving, unless you are doing so in accordance with all traffic laws.\n\n" +
                    "Alternatively, any interactions with the service can be done by a passenger other than the driver, provided it does not interfere with the due course of driving and does not distract the driver's attention to the road.",
            modifier = Modifier.fillMaxWidth()
        )
    }

/**
 * innerPadding is applied first so the list stays clear of the top bar, then an extra 20dp margin
 * is added inside it.
 */
internal val lambda5:
    @Composable
    (PaddingValues) -> Unit =
    { innerPadding ->
        LazyColumn(modifier = Modifier
            .padding(innerPadding)
            .padding(20.dp)) {
            // The whole disclaimer is one item; the LazyColumn lets the long text scroll on small
            // screens.
            item(content = lambda4)
        }
    }

/**
 * Calls the package-level Content(), the same one
 * ComposableSingletonsPreferencesActivityKt1.lambda1 calls.
 */
internal val lambda6:
    @Composable
    () -> Unit =
    {
        Content()
    }
