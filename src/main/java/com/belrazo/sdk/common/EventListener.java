/*
 * Delivers one typed payload per event, such as an AuditEvent.
 */
package com.belrazo.sdk.common;

/**
 * Receives an event with its data.
 */
public interface EventListener<T> {
    void onEvent(T data);
}
