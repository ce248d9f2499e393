/*
 * Renders a screen body for the given padding: a padded lazy list built from the name, beam,
 * length, draft and ton states, plus an alert dialog shown while showAlertDialog is true. Every
 * value arrives as a MutableState owned by the caller. When the caller changes those states, the
 * list and the dialog's title, text and buttons update on recomposition.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AddVesselContentLambda(
        private val name: MutableState<String>,
        private val beam: MutableState<String>,
        private val length: MutableState<String>,
        private val draft: MutableState<String>,
        private val ton: MutableState<String>,
        private val showAlertDialog: MutableState<Boolean>,
        private val alertOnConfirmClick: MutableState<() -> Unit>,
        private val alertConfirmButtonText: MutableState<String>,
        private val alertOnDismissClick: MutableState<() -> Unit>,
        private val alertDismissButtonText: MutableState<String>,
        private val alertTitle: MutableState<String>,
        private val alertText: MutableState<String>) : @Composable (PaddingValues) -> Unit
{
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The scaffold's inner padding is applied first so the content clears its bars, then a
        // further 20dp margin sits inside that.
        val modifier = Modifier.padding(innerPadding).padding(20.dp)

        LazyColumn(
                modifier = modifier,
                content = remember { VesselLazyColumnContent(name, beam, length, draft, ton) }
        )

        if (showAlertDialog.value) {
            AlertDialog(
                    onDismissRequest = remember { HideAlertDialogAction(showAlertDialog) },
                    confirmButton = { AlertConfirmButton(alertOnConfirmClick, alertConfirmButtonText)() },
                    dismissButton = { AlertDismissButton(alertOnDismissClick, alertDismissButtonText)() },
                    title = { AlertTitleText(alertTitle)() },
                    text = { Text(alertText.value) }
            )
        }
    }
}
