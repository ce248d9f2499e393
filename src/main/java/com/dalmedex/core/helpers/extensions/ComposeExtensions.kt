/*
 * Applies the modifier block only when the condition holds, else returns the receiver.
 */
package com.dalmedex.core.helpers.extensions

import androidx.compose.ui.Modifier

fun Modifier.modifyIf(condition : Boolean, modify : Modifier.() -> Modifier): Modifier {
    return if(condition) {
        modify()
    } else {
        this
    }
}
