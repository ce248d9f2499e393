package com.dalmedex.core.ui.screens

// Default no-op callback for showing the alert
internal object ShowAlertLambda : () -> Unit {
    /**
     * Stateless singleton; invoking it has no effect and is safe to repeat.
     */
    override fun invoke() {
    }
}
