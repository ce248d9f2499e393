/*
 * Lazy-list item that shows a divider, a bold payment-method heading with 8 dp of bottom padding,
 * and a PaymentMethodCard for the user's default payment option. Its only input is that option,
 * fixed at construction.
 */
package com.dalmedex.core.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalmedex.core.graphql.fragment.CurrentUser
import com.dalmedex.core.ui.components.payments.PaymentMethodCard

internal class PaymentMethodItemContent(private val defaultPaymentOption: CurrentUser.PaymentOption) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The item is drawn unless the masked changed flags equal 0b0001_0000 while the composer
        // is skipping. In that case skipToGroupEnd reuses what was drawn before.
        if ((changed and 0b0101_0001 != 0b0001_0000) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-1004214469, changed, -1, "com.dalmedex.core.ui.screens.Content.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelectSessionActivity.kt:222)")
            }
            AppDivider(composer, 0)
            Text(
                text = stringResource(com.dalmedex.core.R.string.payment_method, composer, 6),
                modifier = Modifier.padding(bottom = 8.dp),
                fontWeight = FontWeight.Bold,
            )
            PaymentMethodCard(defaultPaymentOption, composer, 0, 0)
            // The end event is guarded the same way as the start, so trace sections stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
