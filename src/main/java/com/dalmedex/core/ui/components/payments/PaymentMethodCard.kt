package com.dalmedex.core.ui.components.payments

import androidx.compose.runtime.Composable

/**
 * Top-level value, so every caller shares this one lambda instance.
 */
internal val paymentMethodCardContent: @Composable () -> Unit = {
    PaymentMethodCard()
}
