package com.dalmedex.core.ui.components

import androidx.compose.foundation.layout.Box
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

/**
 * Country picker of the plate search: shows the chosen code and offers the given codes in a menu.
 * The caller keeps the code and stores each value from onCountryCodeChange.
 */
@Composable
fun SearchCountryCode(
    countryCode: String,
    postalCodes: Array<String>,
    modifier: Modifier = Modifier,
    onCountryCodeChange: (String) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            Text(countryCode)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            postalCodes.forEach { code ->
                DropdownMenuItem(text = { Text(code) }, onClick = {
                    expanded = false
                    onCountryCodeChange(code)
                })
            }
        }
    }
}
