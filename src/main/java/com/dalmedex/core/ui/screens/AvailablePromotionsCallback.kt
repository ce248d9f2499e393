/*
 * Singleton (String) -> Unit handler that discards every message passed to it.
 */
package com.dalmedex.core.ui.screens

internal object AvailablePromotionsCallback : (String) -> Unit {
    override fun invoke(message: String) {
        // Ignores the value.
    }
}
