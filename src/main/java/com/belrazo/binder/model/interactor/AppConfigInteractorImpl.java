/*
 * Reads web app configuration through the binder SDK. fetchAppConfig sends READ_APP_CONFIG and
 * builds a WebAppConfig from the reply, and isM0App reduces that reply to a yes-or-no flag.
 * getWebAppId reads the current organization's webapp_id property once, using the organization
 * from MyProfileInteractorImpl, and keeps it in configCache.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.WebAppConfig;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppConfigInteractorImpl implements AppConfigInteractor {
    private MxBinderSdk binderSdk;
    /**
     * Holds only the webapp_id key, filled by getWebAppId. It is never refreshed for the life of
     * the instance, even if the organization changes.
     */
    private Map<String, Object> configCache;

    /**
     * Returns null when no profile interactor is available. That null is then passed as the object
     * ID of the property lookup.
     */
    private String getCurrentOrgId() {
        MyProfileInteractor profileInteractor = MyProfileInteractorImpl.getInstance();
        if (profileInteractor != null) {
            return profileInteractor.getOrgId();
        }

        return null;
    }

    public AppConfigInteractorImpl() {
        configCache = new HashMap<>();
        binderSdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void fetchAppConfig(@NonNull String webAppId, @Nullable final Callback<WebAppConfig> callback) {
        Log.d("AppConfigInteractorImpl", "fetchAppConfig(), webAppId={}", webAppId);
        // A missing SDK fails with an exception and not through the callback.
        if (binderSdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("READ_APP_CONFIG");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("webapp_id", webAppId);

        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(final JsonResponse response, String requestId) {
                Log.d("AppConfigInteractorImpl", "fetchAppConfig, response={}", response.toString());

                // On success the client ID, webapp ID, name and universal flag are taken from the
                // response data. A null callback drops the result.
                if (response.isRequestSuccess()) {
                    JsonResponseData datas = response.getDatas();
                    WebAppConfig config = new WebAppConfig(datas.stringValueWithKey("webapp_client_id"), datas.stringValueWithKey("webapp_id"), datas.stringValueWithKey("webapp_name"), datas.boolValueWithKey("is_universal"));
                    if (callback != null) {
                        callback.onCompleted(config);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }

            }
        });
    }

    @Override
    public String getWebAppId() {
        String webappId = null;
        // containsKey is used in place of a null check, so a null webapp_id, once read, is cached
        // and returned without asking the SDK again. Without an SDK nothing is cached and null is
        // returned.
        if (configCache.containsKey("webapp_id")) {
            webappId = (String) configCache.get("webapp_id");
        } else if (binderSdk != null) {
            webappId = binderSdk.getPropertyStringValue(getCurrentOrgId(), "", "webapp_id");
            configCache.put("webapp_id", webappId);
        }
        Log.d("AppConfigInteractorImpl", "getWebAppId(), return {}", webappId);
        return webappId;
    }

    /**
     * Reduces the fetched config to true only when it exists and is universal. A null config, a
     * non-universal config or any fetch error all give false, so the callback never receives an
     * error. Example: a reply with is_universal false gives false.
     */
    @Override
    public void isM0App(@NonNull final String webAppId, @Nullable final Callback<Boolean> callback) {
        Log.d("AppConfigInteractorImpl", "isM0App(), webAppId={}", webAppId);
        fetchAppConfig(webAppId, new Callback<WebAppConfig>() {
            @Override
            public void onCompleted(WebAppConfig config) {
                Log.d("AppConfigInteractorImpl", "isM0App() onCompleted, resposne={}", config.toString());
                if (callback != null) {
                    boolean result = true;
                    if (config == null) {
                        result = false;
                    } else if (!config.isUniversal()) {
                        result = false;
                    }

                    callback.onCompleted(result);
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.w("AppConfigInteractorImpl", "isM0App() onError, errorCode={}, message={}", errorCode, errorMessage);
                if (callback != null) {
                    callback.onCompleted(false);
                }

            }
        });
    }
}
