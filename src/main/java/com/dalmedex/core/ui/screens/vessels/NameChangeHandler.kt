/*
 * Stores name edits of up to 35 characters, and leaves the name unchanged for longer input such as
 * a 36-character paste.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.MutableState

class NameChangeHandler(
    private val nameState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.length <= 35) nameState.value = it
    }
}
