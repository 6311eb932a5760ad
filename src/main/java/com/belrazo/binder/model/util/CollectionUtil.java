/*
 * Null-tolerant helpers for collections, used for emptiness tests and log text.
 */
package com.belrazo.binder.model.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    /** For logs: the elements in brackets, or "null". */
    public static String toString(Collection<?> collection) {
        return String.valueOf(collection);
    }
}
