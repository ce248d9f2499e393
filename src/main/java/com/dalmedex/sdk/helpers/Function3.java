package com.dalmedex.sdk.helpers;

/**
 * Completion of a send: status ("OK" or "FAIL"), the method used and an error message or null.
 */
@FunctionalInterface
public interface Function3<A, B, C> {
    void invoke(A a, B b, C c);
}
