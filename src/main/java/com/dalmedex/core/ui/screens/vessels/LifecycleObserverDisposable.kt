/*
 * Acts as a DisposableEffectResult. When Compose disposes the effect that returned it, on leaving
 * composition or on a key change, it detaches the given observer from the owner's lifecycle.
 */
package com.dalmedex.core.ui.screens.vessels

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer as LifecycleObserver)
    }
}
