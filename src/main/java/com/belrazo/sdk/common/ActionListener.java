/*
 * Gets the view that was acted on plus a typed payload, such as a Chat.
 */
package com.belrazo.sdk.common;

import android.view.View;

/**
 * Receives a user action on a view, with the object the action applies to.
 */
public interface ActionListener<T> {
    void onAction(View view, T data);
}
