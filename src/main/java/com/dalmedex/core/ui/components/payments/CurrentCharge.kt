/*
 * Shows a "Current Charge" heading above a tappable row holding the amount formatted by
 * Money.format and an information icon. Tapping the row sets a remembered flag, and the
 * AlertDialog below exists only while that flag is true. Both dialog buttons and any dismiss
 * request clear the flag, which removes the dialog on the next recomposition.
 */
package com.dalmedex.core.ui.components.payments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalmedex.core.R
import com.dalmedex.core.helpers.Money

/**
 * Row-scoped button content kept at file level so it can be passed as a button slot; being
 * internal, it is visible only inside this module.
 */
internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text("Confirm")
}
/**
 * Companion to confirmButtonContent with the same row-scoped shape, so either lambda can fill a
 * button slot.
 */
internal val dismissButtonContent: @Composable RowScope.() -> Unit = {
    Text("Dismiss")
}

@Composable
fun CurrentCharge(charge: Double = 0.0, country: String = "GB", currency: String? = null) {
    // Kept with remember, so the open state survives recompositions but not activity recreation,
    // since rememberSaveable is not used.
    val openDialog = remember { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Current Charge",
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        // Intrinsic minimum height gives the text and the 32dp icon one shared height so
        // CenterVertically lines them up, and because padding comes before clickable, the 20dp
        // margin around the row does not respond to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(20.dp)
                .clickable {
                    // Writing the state triggers recomposition, which reaches the if-block below
                    // and composes the dialog.
                    openDialog.value = true
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The charge, country and currency are passed through as given, so a null currency
            // reaches Money.format unchanged.
            Text(
                text = Money.format(charge, country, true, currencyCode = currency),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 28.sp,
            )
            // A null content description makes accessibility services skip the icon, leaving the
            // amount as the row's readable content.
            Image(
                painter = painterResource(R.drawable.ic_streamline_icon_information_circle_64),
                contentDescription = null,
                modifier = Modifier
                    .height(32.dp)
                    .width(32.dp),
            )
        }
    }

    // Showing and hiding is done purely by composing or not composing the dialog; there is no
    // separate show or hide call.
    if (openDialog.value) {
        AlertDialog(
            onDismissRequest = {
                // Dismiss the dialog when the user clicks outside the dialog or on the back
                // button.
                openDialog.value = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        openDialog.value = false
                    }
                ) {
                    // This button and the dismiss button below do the same thing: each only clears
                    // the flag and closes the dialog.
                    Text("Precise location charge")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        openDialog.value = false
                    }
                ) {
                    Text("App overview screen charge")
                }
            }
        )
    }
}
