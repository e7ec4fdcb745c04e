/*
 * Stand-in for Android's hidden com.android.internal.util.Predicate, which Fresco 0.10.0 uses and
 * which left the platform in API 28. Same single method as the original.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
