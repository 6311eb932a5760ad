/*
 * Both asynchronous calls take the web app id explicitly and accept a null callback, so they can
 * be fired without waiting for any result.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.WebAppConfig;

/**
 * Web app config of the current org.
 */
public interface AppConfigInteractor extends Interactor {

    void fetchAppConfig(@NonNull String webAppId, @Nullable Callback<WebAppConfig> callback);

    String getWebAppId();

    void isM0App(@NonNull String webAppId, @Nullable Callback<Boolean> callback);
}
