package com.dalmedex.core.ui.screens

// Default no-op confirm action of the alert
internal object AlertOnConfirmClickLambda : () -> Unit {
    /**
     * Stateless singleton; invoking it has no effect and is safe to repeat.
     */
    override fun invoke() {
    }
}
