/*
 * Shows a title above a full-width outlined button that opens a menu of the options; picking one
 * closes the menu and reports the option. Only the open flag lives here, remembered across
 * recompositions. The selection belongs to the caller, so the button text changes only when the
 * caller passes a new selected.
 */
package com.dalmedex.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * A titled picker: the button shows the selected name (or the placeholder) and opens the options.
 * The caller keeps the selection and stores each option passed to onSelectedGroupChange.
 */
@Composable
fun DropDownMenu(
    title: String,
    options: List<Option>,
    onSelectedGroupChange: (Option) -> Unit,
    placeholder: String = "",
    selected: String? = null,
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }
    Column(modifier) {
        Text(title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        Box {
            OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
                // With selected null the placeholder shows, and the placeholder is an empty string
                // by default.
                Text(selected ?: placeholder)
            }
            // Tapping outside the menu or pressing back closes it without reporting a choice.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // An empty options list opens an empty menu. Each item closes the menu before
                // calling back.
                options.forEach { option ->
                    DropdownMenuItem(text = { Text(option.name) }, onClick = {
                        expanded = false
                        onSelectedGroupChange(option)
                    })
                }
            }
        }
    }
}
