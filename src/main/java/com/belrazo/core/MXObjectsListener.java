/*
 * Each callback receives a whole batch as a collection, so a single change can report many items
 * at once.
 */
package com.belrazo.core;

import java.util.Collection;

/**
 * Receives the objects created, updated and deleted in a cached list.
 */
public interface MXObjectsListener<T> {
    void onCreated(Collection<T> items);

    void onUpdated(Collection<T> items);

    void onDeleted(Collection<T> items);
}
