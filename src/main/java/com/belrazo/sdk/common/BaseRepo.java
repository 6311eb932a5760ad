/*
 * Declares only the change listener; ChatRepoImpl calls its methods with freshly wrapped lists of
 * the created, updated or deleted chats.
 */
package com.belrazo.sdk.common;

import java.util.List;

/**
 * Base of the SDK repos.
 */
public interface BaseRepo {

    /**
     * Receives the objects created, updated or deleted in a repo.
     */
    interface OnRepoChangedListener<T> {
        void onCreated(List<T> list);

        void onUpdated(List<T> list);

        void onDeleted(List<T> list);
    }
}
