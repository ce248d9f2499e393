package com.dalmedex.core.ui.screens

// Default no-op callback for starting a parking session
internal object StartParkingSessionLambda1 : () -> Unit {
    /**
     * Stateless singleton; invoking it has no effect and is safe to repeat.
     */
    override fun invoke() {
    }
}
