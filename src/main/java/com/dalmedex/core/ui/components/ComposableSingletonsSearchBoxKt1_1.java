/*
 * Supplies the single shared INSTANCE used as the text-change handler of the empty SearchBox in
 * ComposableSingletonsSearchBoxKt1. It keeps no state, so one object serves every call.
 */
package com.dalmedex.core.ui.components;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Value-change callback that ignores the entered text.
 */
final class ComposableSingletonsSearchBoxKt1_1 extends Lambda<Unit> implements Function1<String, Unit> {
    public static final ComposableSingletonsSearchBoxKt1_1 INSTANCE = new ComposableSingletonsSearchBoxKt1_1();

    ComposableSingletonsSearchBoxKt1_1() {
        super(1);
    }

    /**
     * Returns Unit without reading its argument, so the typed string goes no further.
     */
    @Override
    public Unit invoke(String it) {
        return Unit.INSTANCE;
    }
}
