/*
 * Holds one shared composable lambda, lambda_1, that draws an empty search box. Callers reuse this
 * single instance instead of creating one per composition.
 */
package com.dalmedex.core.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Singleton composable lambda instances for the search box.
 */
public final class ComposableSingletonsSearchBoxKt {
    public static final ComposableSingletonsSearchBoxKt INSTANCE = new ComposableSingletonsSearchBoxKt();

    /**
     * Created once when the class loads. It wraps the ComposableSingletonsSearchBoxKt1 body with a
     * fixed key, and the body's trace events use the same key.
     */
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            -2088175577, false, ComposableSingletonsSearchBoxKt1.INSTANCE);

    public final Function2<Composer, Integer, Unit> getLambda_1$core_secureProduction() {
        return lambda_1;
    }
}
