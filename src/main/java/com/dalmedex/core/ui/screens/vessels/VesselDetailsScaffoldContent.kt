/*
 * Draws the scaffold body as a composable function object that takes the scaffold's inner padding,
 * lists the vessel in a LazyColumn and shows a Material3 AlertDialog while the shared flag is
 * true. Every dialog text and button handler is a MutableState read during composition, so callers
 * open or reconfigure the dialog by writing those states, which triggers recomposition.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalmedex.core.graphql.queries.GetVesselForUserByIDQuery

/**
 * The body of the vessel details scaffold: a lazy column of vessel items plus the optional
 * alert dialog.
 */
class VesselDetailsScaffoldContent(
    private val vessel: MutableState<GetVesselForUserByIDQuery.GetVesselForUserById?>,
    private val showAlertDialog: MutableState<Boolean>,
    private val alertOnConfirmClick: MutableState<() -> Unit>,
    private val alertConfirmButtonText: MutableState<String>,
    private val alertOnDismissClick: MutableState<() -> Unit>,
    private val alertDismissButtonText: MutableState<String>,
    private val alertTitle: MutableState<String>,
    private val alertText: MutableState<String>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Scaffold inner padding is applied first, then a further 20 dp is added on each side
        // inside it.
        val modifier = Modifier
            .padding(innerPadding)
            .padding(20.dp)

        // The item builder is remembered without keys, so it is built once per composition and
        // receives the state holder rather than a snapshot of the vessel.
        LazyColumn(
            modifier = modifier,
            content = remember { vesselItems(vessel) }
        )

        if (showAlertDialog.value) {
            // Back presses and outside taps go through HideAlertDialogAction on the same flag,
            // while the dismiss button runs whatever handler alertOnDismissClick currently holds.
            AlertDialog(
                onDismissRequest = HideAlertDialogAction(showAlertDialog),
                confirmButton = {
                    TextButton(onClick = alertOnConfirmClick.value) { Text(alertConfirmButtonText.value) }
                },
                dismissButton = {
                    TextButton(onClick = alertOnDismissClick.value) {
                        Text(alertDismissButtonText.value)
                    }
                },
                title = {
                    Text(alertTitle.value)
                },
                text = {
                    Text(alertText.value)
                }
            )
        }
    }
}
