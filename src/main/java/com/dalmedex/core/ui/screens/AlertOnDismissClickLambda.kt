package com.dalmedex.core.ui.screens

// Default no-op dismiss action of the alert
internal object AlertOnDismissClickLambda : () -> Unit {
    /**
     * Stateless singleton; invoking it has no effect and is safe to repeat.
     */
    override fun invoke() {
    }
}
