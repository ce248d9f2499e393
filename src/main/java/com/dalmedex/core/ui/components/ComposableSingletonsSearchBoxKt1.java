/*
 * Composable body for lambda_1: it draws a SearchBox with empty text, a placeholder hint and a
 * callback that discards input.
 */
package com.dalmedex.core.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletonsSearchBoxKt1 extends Lambda<Unit> implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletonsSearchBoxKt1 INSTANCE = new ComposableSingletonsSearchBoxKt1();

    ComposableSingletonsSearchBoxKt1() {
        super(2);
    }

    /**
     * Boxed entry point required by Function2; it unboxes the change flags and hands them to the
     * int overload.
     */
    @Override
    public Unit invoke(Composer composer, Integer changed) {
        invoke(composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Skips the whole group when the flags masked by 0xb equal 2 and the composer allows
        // skipping. Otherwise it emits the search box.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and end sit under the same isTraceInProgress check, so tooling sees a
            // matched pair of events around the SearchBox call.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2088175577, changed, -1,
                        "com.dalmedex.core.ui.components.ComposableSingletons$SearchBoxKt.lambda-1.<anonymous> (SearchBox.kt:70)");
            }
            // Empty search box with a placeholder hint; parameters with mask bits 0, 3 and 4 use their defaults
            SearchBoxKt.SearchBox(null, "", "Search...", null, null,
                    (Function1) ComposableSingletonsSearchBoxKt1_1.INSTANCE, composer, 197040, 25);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
