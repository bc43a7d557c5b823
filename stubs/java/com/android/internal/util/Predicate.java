package com.android.internal.util;

/**
 * Stand-in for the hidden framework interface that Fresco 0.9.0 names in its public API
 * (MemoryCache.removeAll(Predicate)); the host's android-all for SDK 35 no longer has it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
