package com.dalmedex.core.ui.screens.events

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
    val lifecycleOwner: LifecycleOwner,
    val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Runs when the enclosing DisposableEffect leaves composition or restarts, detaching the
     * observer.
     * Detaches the observer when the effect leaves composition, so the owner stops delivering
     * lifecycle events to it.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
