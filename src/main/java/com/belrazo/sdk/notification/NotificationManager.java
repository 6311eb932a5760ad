package com.belrazo.sdk.notification;

/**
 * Handles the SDK's remote notifications for the linked user's server.
 */
public interface NotificationManager {
}
