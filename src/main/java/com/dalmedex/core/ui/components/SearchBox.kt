/*
 * Wraps a Material3 TextField as a single-line, rounded, bordered search input whose text belongs
 * to the caller: each edit goes to onValueChange, and the field shows only the text passed back
 * in. A search is submitted to onSubmit by either the soft keyboard's Search action or the release
 * of a hardware Enter key. When onSubmit is null, both paths do nothing.
 */
package com.dalmedex.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.dalmedex.core.R
import com.dalmedex.core.ui.theme.AppTheme

@Composable
fun SearchBox(
    modifier: Modifier = Modifier,
    text: String,
    placeHolder: String,
    leadingIcon: (@Composable () -> Unit)? = null,
    onSubmit: (() -> Unit)? = null,
    onValueChange: (String) -> Unit
) {
    TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
            .border(2.dp, MaterialTheme.colorScheme.outline, shape = RoundedCornerShape(10.dp))
            .onKeyEvent {
                // Releasing Enter on a hardware keyboard submits the search
                when {
                    // Only KeyUp matches, so a press that sends both a down and an up event
                    // submits once; the down event falls to the else branch and is not consumed.
                    it.type == KeyEventType.KeyUp && it.key == Key.Enter -> {
                        onSubmit?.invoke()
                        // True consumes the release even when onSubmit is null, so it is not
                        // passed on to other handlers.
                        return@onKeyEvent true
                    }
                    else -> return@onKeyEvent false
                }
            },
        placeholder = { Text(placeHolder) },
        leadingIcon = leadingIcon,
        singleLine = true,
        shape = RoundedCornerShape(10.dp),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(
            onSearch = { onSubmit?.invoke() }
        ),
        colors = TextFieldDefaults.colors(
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        )
    )
}

@DevicePreviews
@Composable
private fun DefaultPreview() {
    AppTheme {
        // The empty trailing lambda is onValueChange, so typing in the preview never changes the
        // shown text.
        SearchBox(
            text = "Search",
            placeHolder = "Search",
            leadingIcon = {
                Image(
                    painterResource(R.drawable.ic_search_line),
                    contentDescription = "Search",
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
                )
            }
        ) {}
    }
}
