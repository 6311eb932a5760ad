/*
 * Each provider is asked for separately, so a host may supply one and return null for the other.
 */
package com.belrazo.binder.ui.app;

import com.belrazo.binder.ui.provider.CloudStorageServiceProvider;
import com.belrazo.binder.ui.provider.PushNotificationProvider;

/**
 * Services of partners that the host plugs in: push notifications and cloud storage import.
 * Either may be null.
 */
public interface PartnerServiceFactory {
    PushNotificationProvider getPushNotificationProvider();

    CloudStorageServiceProvider getCloudStorageProvider();
}
