/*
 * Reads the branding settings of the current user's organization from the binder SDK. These are
 * logo paths, the binder cover, the recording watermark and the hide-logo flag, plus org tags.
 * Synchronous getters read properties through getPropertyStringValue or getPropertyBoolValue. The
 * download methods send a RETRIEVE_PROPERTY request keyed by a fresh UUID, and a DownloadAdapter
 * built with the property name and the caller's listener handles the response. Most methods look
 * up the org id again on each call. Org tags load lazily from the profile interactor and stay
 * cached in orgTags until cleanup clears them.
 */
package com.belrazo.binder.model.interactor;

import android.util.Log;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.util.TextUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

public class BrandingInteractorImpl implements BrandingInteractor {
    private final static String logTag = "BrandingInteractorImpl";

    private final MxBinderSdk binderSdk;
    /**
     * Tag JSON cached by getTagsOrEmpty on first read; cleanup sets it back to null so the next
     * tag read reloads it from the profile.
     */
    private JSONObject orgTags;

    public BrandingInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    /**
     * Null when no profile interactor instance exists; otherwise the profile's org id, which may
     * still be empty.
     */
    private String getOrgId() {
        MyProfileInteractor profileInteractor = MyProfileInteractorImpl.getInstance();
        return profileInteractor == null ? null : profileInteractor.getOrgId();
    }

    @Override
    public boolean isHideBelrazoLogo() {
        String orgId = getOrgId();
        // With a null or empty org id the SDK is not queried and the flag is false.
        return !StringUtils.isEmpty(orgId) ? binderSdk.getPropertyBoolValue(orgId, "",
                "org_is_hide_belrazo_logo") : false;
    }

    @Override
    public boolean hasBranding() {
        return true;
    }

    @Override
    public String getBrandingBinderCoverPath() {
        // The org id goes to the SDK unchecked here, unlike getMainLogoPath, which returns null
        // for an empty org id.
        return binderSdk.getPropertyStringValue(getOrgId(), "", "branding_binder_cover_path");
    }

    @Override
    public void getDefaultBrandingCoverPath(EntityBase.OnDownloadListener listener) {
        // The id is created before the org check so the listener receives an id on both branches.
        String reqId = UUID.randomUUID().toString();
        String orgId = getOrgId();
        if (!StringUtils.isEmpty(orgId)) {
            // The anonymous DownloadAdapter passes the response to the base class, which reports
            // to the listener.
            getPropertyValueAsync("branding_binder_cover_path", reqId, orgId,
                    new DownloadAdapter("branding_binder_cover_path", listener) {
                        @Override
                        public void onResponse(JsonResponse response, String requestId) {
                            super.onResponse(response, requestId);
                            response.isRequestDone();
                        }
                    });

        } else {
            // With no org id this completes at once with an empty path rather than an error.
            listener.onComplete(reqId, "");
        }
    }

    @Override
    public String getBrandingClipWaterMarkPath() {
        return binderSdk.getPropertyStringValue(getOrgId(), "", "branding_record_water_mark_path");
    }

    @Override
    public void downloadBrandingClipWaterMarkPath(EntityBase.OnDownloadListener listener) {
        String reqId = UUID.randomUUID().toString();
        String orgId = getOrgId();
        if (!StringUtils.isEmpty(orgId)) {
            getPropertyValueAsync("branding_record_water_mark_path", reqId, orgId,
                    new DownloadAdapter("branding_record_water_mark_path", listener) {
                        @Override
                        public void onResponse(JsonResponse response, String requestId) {
                            super.onResponse(response, requestId);
                            response.isRequestDone();
                        }
                    });
        } else if (listener != null) {
            // With no org id this reports error code 500, unlike the cover download above; nothing
            // is reported when the listener is null.
            listener.onError(reqId, 500, "download failed");
        }
    }

    @Override
    public String getMainLogoPath() {
        // Each logo getter and download pair delegates to getMainLogoPath or downloadMainLogo with
        // its own property key, so adding a logo variant needs only a new key.
        return getMainLogoPath("branding_main_logo_path");
    }

    @Override
    public void downloadMainLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_main_logo_path", listener);
    }

    @Override
    public String getWhiteRectMainLogo() {
        return getMainLogoPath("branding_main_white_rectangle_logo_path");
    }

    @Override
    public void downloadWhiteRectMainLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_main_white_rectangle_logo_path", listener);
    }

    @Override
    public String getColoredRectMainLogo() {
        return getMainLogoPath("branding_main_color_rectangle_logo_path");
    }

    @Override
    public void downloadColoredRectMainLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_main_color_rectangle_logo_path", listener);
    }

    @Override
    public String getWhiteSquareMainLogo() {
        return getMainLogoPath("branding_main_white_square_logo_path");
    }

    @Override
    public void downloadWhiteSquareMainLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_main_white_square_logo_path", listener);
    }

    @Override
    public String getColoredSquareMainLogo() {
        return getMainLogoPath("branding_main_color_square_logo_path");
    }

    @Override
    public void downloadColoredSquareMainLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_main_color_square_logo_path", listener);
    }

    @Override
    public String getWhitePowerByLogo() {
        return getMainLogoPath("branding_white_powerby_logo_path");
    }

    @Override
    public void downloadWhitePowerByLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_white_powerby_logo_path", listener);
    }

    @Override
    public String getColorPowerByLogo() {
        return getMainLogoPath("branding_color_powerby_logo_path");
    }

    @Override
    public void downloadColorPowerByLogo(EntityBase.OnDownloadListener listener) {
        downloadMainLogo("branding_color_powerby_logo_path", listener);
    }

    @Override
    public void cleanup() {
        // Only the tag cache is dropped; property values are read from the SDK on every call.
        orgTags = null;
    }

    @Override
    public int getTagValue(String key, int defaultValue) {
        JSONObject jsonObject = getTagsOrEmpty();
        // optInt falls back to defaultValue when the key is missing or can't be coerced to an int.
        // For example, tags {"limit":"5"} give getTagValue("limit", 0) == 5.
        return jsonObject != null ? jsonObject.optInt(key, defaultValue) : defaultValue;
    }

    @Override
    public String getTagValue(String key, String defaultValue) {
        JSONObject jsonObject = getTagsOrEmpty();
        // optString returns defaultValue only when the key is absent; other value types come back
        // as their string form.
        return jsonObject != null ? jsonObject.optString(key, defaultValue) : defaultValue;
    }

    /**
     * Without an SDK this returns a new empty object and caches nothing. Otherwise it loads tags
     * from the profile once and reuses them. It returns null when there is no profile interactor
     * or the profile gives null, and a null result is retried on the next call; this is why both
     * getTagValue overloads check for null.
     */
    private JSONObject getTagsOrEmpty() {
        if (binderSdk == null) {
            return new JSONObject();
        }

        if (orgTags == null) {
            MyProfileInteractor profileInteractor = MyProfileInteractorImpl.getInstance();
            if (profileInteractor != null) {
                orgTags = profileInteractor.getOrgTags();
            }
        }

        return orgTags;
    }

    protected void getPropertyValueAsync(String property, String requestId, String objectId,
                                         MxBinderSdk.OnResponseListener listener) {
        // Without an SDK no request is sent and the listener is never called.
        if (binderSdk == null) {
            return;
        }

        JsonRequest req = new JsonRequest("RETRIEVE_PROPERTY");
        req.setRequestId(requestId);
        req.setObjectId(objectId);
        // The properties item is a one-element list, so each request fetches a single property of
        // the object given as objectId.
        req.addDataItem("properties", Arrays.asList(new String[]{property}));
        // Progress reporting is turned on only when a listener is supplied.
        if (listener != null) {
            req.setReportProgress(true);
        }
        binderSdk.sendRequest(req, listener);
    }

    /**
     * type is the property key to fetch. An empty org id is logged and reported as onError with an
     * empty request id, code -1 and an empty message.
     */
    public void downloadMainLogo(String type, EntityBase.OnDownloadListener listener) {
        String orgId = getOrgId();
        String reqId = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(orgId)) {
            getPropertyValueAsync(type, reqId, orgId,
                    new DownloadAdapter(type, listener));
        } else {
            Log.w(logTag, "downloadMainLogo: org id is empty!!");
            if (listener != null) {
                listener.onError("", -1, "");
            }
        }
    }

    /**
     * Returns null for a null or empty org id without calling the SDK; otherwise returns the SDK's
     * property string for that key.
     */
    public String getMainLogoPath(String type) {
        String orgId = getOrgId();
        String mainLogoPath = null;
        if (!TextUtils.isEmpty(orgId)) {
            mainLogoPath = binderSdk.getPropertyStringValue(orgId, "", type);
        }
        return mainLogoPath;
    }
}
