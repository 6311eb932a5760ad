/*
 * Wraps one group (org) entity and exposes its settings. Boolean and string flags come from two
 * JSON documents read from the group's "group_tags" and "group_caps" properties; other values are
 * read directly as plain properties. The two documents are parsed once at construction. They are
 * parsed again whenever a subscription event reports the group as subscribed or updated, so later
 * reads see the new values. Callers register listeners through subscribe(). The first listener (or
 * the subscribe constructor flag) sends one long-lived SUBSCRIBE_GROUP request. Events pushed back
 * for it are fanned out to every registered listener. cleanup() drops all listeners and sends the
 * matching unsubscribe.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupObject extends EntityBase {
    private final static String TAG = GroupObject.class.getSimpleName();
    /** The org's subscription_status once its account has expired. */
    public static final int SUBSCRIPTION_STATUS_EXPIRED = 2;

    /**
     * Callbacks for a group subscription. onSubscribed fires when a GROUP_SUBSCRIBED event
     * arrives, and also at once for a listener added after that. onUpdated fires on GROUP_UPDATED,
     * and onError fires for responses with an ERROR code type.
     */
    public interface OnSubscribeListener {
        void onSubscribed();
        void onUpdated();
        void onError(int errorCode, String msg);
    }

    /**
     * Tag values also accept "1" and "0", so a tag of "1" reads as true. A cap of "1" matches
     * neither form and falls back to the caller's default.
     */
    private static class TagsConfig extends ConfigBase{
        @Override
        boolean isTrueValue(@NonNull String value) {
            return super.isTrueValue(value) || "1".equalsIgnoreCase(value);
        }

        @Override
        boolean isFalseValue(@NonNull String value) {
            return super.isFalseValue(value) || "0".equalsIgnoreCase(value);
        }
    }

    private static class CapsConfig extends ConfigBase {

    }

    /**
     * Holds one parsed JSON object and answers typed lookups on it. It starts as an empty object,
     * so lookups before a successful parse return defaults.
     */
    private static abstract class ConfigBase {
        JSONObject json = new JSONObject();

        /**
         * Any exception from parsing keeps the object from the last successful parse, or the
         * initial empty one. Stale values therefore survive a malformed or absent update.
         */
        void parseJson(String json) {
            try {
                this.json = new JSONObject(json);
            } catch (Exception e) {
                Log.w(TAG, "Invalid tags[{}]", json);
            }
        }

        /**
         * optString yields an empty string for a missing key, so callers such as
         * getBrandNameOrName test for emptiness rather than null.
         */
        String getString(String key) {
            return json.optString(key);
        }

        /**
         * The default is returned both when the key is absent and when the value is neither a true
         * nor a false form. For example, "yes" returns defValue. A JSON boolean true is read
         * through optString as "true", so booleans and strings both work.
         */
        boolean getBoolean(String key, boolean defValue) {
            boolean result = defValue;
            if (json.has(key)) {
                String value = json.optString(key);
                if (isTrueValue(value)) {
                    result = true;
                } else if (isFalseValue(value)) {
                    result = false;
                }
            }
            return result;
        }

        boolean isTrueValue(@NonNull String value) {
            return Boolean.TRUE.toString().equalsIgnoreCase(value);
        }

        boolean isFalseValue(@NonNull String value) {
            return Boolean.FALSE.toString().equalsIgnoreCase(value);
        }
    }

    /**
     * Listeners are kept in a set, so the same listener registered twice is held once.
     */
    private final Set<OnSubscribeListener> listeners = new ArraySet<>();
    /**
     * A non-empty value means a SUBSCRIBE_GROUP request has been sent and not yet cancelled. It is
     * also the key under which the SDK delivers that subscription's responses.
     */
    private String subscriptionId;
    /**
     * Set once any GROUP_SUBSCRIBED event arrives. It lets subscribe() confirm late listeners
     * immediately.
     */
    private boolean subscribed;
    private final TagsConfig tagsConfig;
    private final CapsConfig capsConfig;

    public GroupObject(@NonNull MxBinderSdk mxBinderSdk, @NonNull String groupId) {
        this(mxBinderSdk, groupId, false);
    }

    public GroupObject(@NonNull MxBinderSdk mxBinderSdk, @NonNull String groupId, boolean subscribe) {
        super(mxBinderSdk, groupId, null);
        // Both configs are parsed after super() because getTags() and getCaps() read properties
        // through the base entity.
        tagsConfig = new TagsConfig();
        tagsConfig.parseJson(getTags());
        capsConfig = new CapsConfig();
        capsConfig.parseJson(getCaps());
        // Subscribing here happens with no listeners yet. Events before the first subscribe() only
        // refresh the configs, and that later call will not send a second request.
        if (subscribe) {
            sendSubscribe();
        }
    }

    public boolean autoRecordMeet() {
        return tagsConfig.getBoolean("START_WITH_RECORDING", true);
    }

    public boolean canShareMeetRecord() {
        // "group_settings" is its own JSON string. A missing value, an empty value or malformed
        // JSON all allow sharing.
        String json = getProperty("group_settings");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean disableMeetRecordingSharing = jsonObject.optBoolean("disable_meet_recording_sharing", false);
                return !disableMeetRecordingSharing;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean canShareScreen() {
        return tagsConfig.getBoolean("Show_Meet_Share_Screen", true);
    }

    public boolean canUploadFile() {
        return tagsConfig.getBoolean("Show_Add_File", true);
    }

    public void cleanup() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
        if (!TextUtils.isEmpty(subscriptionId)) {
            sendUnsubscribe();
        }
    }

    public boolean disableCreateUserCreation() {
        return capsConfig.getBoolean("disable_user_creation", false);
    }

    public boolean enableAttendeeAnnotateInMeet() {
        return tagsConfig.getBoolean("Enable_Attendee_Annotate_In_Meet", true);
    }

    public boolean enableAttendeeChatInMeet() {
        return tagsConfig.getBoolean("Enable_Attendee_Chat_In_Meet", true);
    }

    public boolean enableCall() {
        return tagsConfig.getBoolean("Enable_Call", true);
    }

    public boolean enableDirectInvitation() {
        return capsConfig.getBoolean("enable_direct_invitation", false);
    }

    public boolean enablePhoneNumberSignUp() {
        return capsConfig.getBoolean("enable_phone_number_sign_up", false);
    }

    public boolean enableQrCode() {
        return tagsConfig.getBoolean("Enable_QRCode", true);
    }

    public boolean enableSecureTokenUrl() {
        return tagsConfig.getBoolean("Enable_Secure_Token_Url", true);
    }

    public boolean enableVCF() {
        return tagsConfig.getBoolean("Enable_VCF", true);
    }

    public boolean enableVoiceMessage() {
        return tagsConfig.getBoolean("Enable_Voice_Message", true);
    }

    public String getBrandName() {
        return tagsConfig.getString("OrgConfig_BrandName");
    }
    
    public String getBrandNameOrName() {
        String brandName = getBrandName();
        return TextUtils.isEmpty(brandName) ? getName() : brandName;
    }
    
    
    public String getCaps() {
        return getProperty("group_caps");
    }

    public long getContentEditInterval() {
        // Returns -1 when the group has no interval flag, so callers can tell "unset" from a real
        // value.
        return hasContentEditInterval() ? getPropertyLongValue("content_editable_interval") : -1;
    }

    public String getDefaultRM() {
        return tagsConfig.getString("OrgConfig_Default_RM");
    }

    public String getGroupId() {
        String groupId = getProperty("id");

        // Without an "id" property, an anonymous object ("AN_xxx") carries the group id after its prefix.
        if (TextUtils.isEmpty(groupId) && isAnonymousObject()) {
            // For example, "AN_1234" yields "1234".
            groupId = mObjectId.substring(3);
        }

        return groupId;
    }

    public int getGroupSubscriptionStatus() {
        return getPropertyIntValue("subscription_status");
    }

    public String getGroupSupportEmail() {
        return getProperty("support_email");
    }

    public String getMainColorRectLogo() {
        return tagsConfig.getString("Main_Color_Rectangle_Logo");
    }

    public String getMainColorRectLogoLeft() {
        return tagsConfig.getString("Main_Color_Rectangle_Logo_Left");
    }

    public String getMainWhiteRectLogo() {
        return tagsConfig.getString("Main_White_Rectangle_Logo");
    }

    public String getBelrazoLogoUrl() {
        return tagsConfig.getString("Belrazo_Logo_Url");
    }

    public String getName() {
        return getProperty("name");
    }

    public String getPolicyUrl() {
        return getProperty("group_tac");
    }

    public String getTags() {
        return getProperty("group_tags");
    }

    public boolean hasContentEditInterval() {
        return getPropertyBoolValue("has_content_editable_interval");
    }

    public boolean hasLine() {
        return getPropertyBoolValue("has_line_integration");
    }

    public boolean hasSocialConnector() {
        // The three integration flags are OR-ed, so any one of them is enough.
        return hasWeChat() || hasWhatsApp() || hasLine();
    }

    public boolean hasWeChat() {
        return getPropertyBoolValue("has_wechat_integration");
    }

    public boolean hasWhatsApp() {
        return getPropertyBoolValue("has_whatsapp_integration");
    }

    public boolean hideBelrazoLogo() {
        return capsConfig.getBoolean("hide_belrazo_logo", false);
    }

    public boolean isACDEnabled() {
        return capsConfig.getBoolean("enable_acd", false);
    }

    public boolean isOnlineBilling() {
        return capsConfig.getBoolean("is_online_billing", false);
    }

    public boolean isPhoneNumberSignUpPrimary() {
        // Both caps must be true. A primary flag without phone sign-up enabled still returns
        // false.
        return enablePhoneNumberSignUp() && primaryPhoneNumberSignUp();
    }

    public boolean isPrivateMeetingEnabled() {
        return getPropertyBoolValue("enable_private_meet");
    }

    public boolean isSREnabled() {
        return capsConfig.getBoolean("enable_service_request", false);
    }

    public boolean isSubscriptionEnabled() {
        return capsConfig.getBoolean("enable_channel_subscription", false);
    }

    public boolean primaryPhoneNumberSignUp() {
        return capsConfig.getBoolean("primary_sign_up_phone_number", false);
    }

    public boolean showConversationEmail() {
        return tagsConfig.getBoolean("Show_Binder_Email_Address", true);
    }

    public boolean showDeletedUserName() {
        return tagsConfig.getBoolean("Show_Deleted_User_Name", true);
    }

    public boolean showMeetLink() {
        return tagsConfig.getBoolean("SHOW_MEET_LINK", true);
    }

    public boolean showMeetVideo() {
        return tagsConfig.getBoolean("Show_Meet_Video", true);
    }

    public boolean showToDo() {
        return tagsConfig.getBoolean("Show_Todo", false);
    }

    private boolean isAnonymousObject() {
        return mObjectId != null && mObjectId.startsWith("AN_");
    }

    public void subscribe(OnSubscribeListener listener) {
        // A null listener is ignored. A listener already in the set is only logged, so it gets no
        // second onSubscribed.
        if (listener == null) {
            return;
        }
        if (!listeners.add(listener)) {
            Log.w(TAG, "subscribe failed, add listener error!");
            return;
        }
        // Only the first listener triggers the network request. Later ones share the existing
        // subscription. If the group has not been confirmed yet, they wait for the
        // GROUP_SUBSCRIBED event.
        if (TextUtils.isEmpty(subscriptionId)) {
            sendSubscribe();
        } else {
            Log.d(TAG, "subscribe(), count={}", listeners.size());
            if (subscribed) {
                listener.onSubscribed();
            }
        }
    }

    public void unsubscribe(OnSubscribeListener listener) {
        if (listener == null) {
            return;
        }
        // Removing a listener that was never added has no effect.
        listeners.remove(listener);
        if (!listeners.isEmpty()) {
            Log.d(TAG, "unsubscribe(), count={}", listeners.size());
            return;
        }
    }


    private void sendSubscribe() {
        // A fresh UUID serves both as the request id and as the key for the SDK's subscribe
        // listener. This ties every pushed response back to this object.
        subscriptionId = UUID.randomUUID().toString();
        // The handler is registered before the request is sent, so it is already in place when
        // responses for the id come back. Both callbacks treat responses the same way. A failed
        // response whose code type is not ERROR is ignored.
        mBinderSdk.registerSubscribeListener(subscriptionId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                Log.d(TAG, "subscribe(), resp={}", resp);
                if (resp.isRequestSuccess()) {
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        handleEvents2(respData);
                    }
                } else if (resp.getCodeType() == JsonResponse.ResponseCodeType.ERROR) {
                    notifyError(resp.getErrorCode(), resp.getErrorDescription());
                }
            }

            @Override
            public void onExecute(JsonResponse resp, String requestId) {
                if (resp.isRequestSuccess()) {
                    JsonResponseData respData = resp.getDatas();
                    if (respData != null) {
                        handleEvents2(respData);
                    }
                } else if (resp.getCodeType() == JsonResponse.ResponseCodeType.ERROR) {
                    notifyError(resp.getErrorCode(), resp.getErrorDescription());
                }
            }
        });

        JsonRequest req = new JsonRequest("SUBSCRIBE_GROUP");
        req.setRequestId(subscriptionId);
        req.setSubscribe(true);
        req.setObjectId(mObjectId);
        Log.d(TAG, "subscribe(), request={}", req);
        mBinderSdk.sendLongRequest(req);
    }

    private void sendUnsubscribe() {
        if (!TextUtils.isEmpty(subscriptionId)) {
            // The unsubscribe reuses the subscription's request id and sends no response handler.
            // Clearing the id afterwards lets a later subscribe() start a new subscription.
            JsonRequest req = new JsonRequest("UNSUBSCRIBE_GROUP");
            req.setRequestId(subscriptionId);
            req.setObjectId(mObjectId);
            Log.d(TAG, "unsubscribe(), request={}", req);
            mBinderSdk.sendRequest(req, null);
            mBinderSdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }

    /**
     * Scans all events in one response. The local subscribed flag records whether this batch
     * confirmed the subscription. The field of the same name keeps that fact for later listeners.
     */
    private void handleEvents2(@NonNull JsonResponseData data) {
        boolean updated = false;
        boolean subscribed = false;
        List<JsonResponseData> events = data.datasWithKey("event");
        for (JsonResponseData event : events) {
            String eventName = event.stringValueWithKey("name");
            Log.d(TAG, "handleEvents(), eventName={}", eventName);
            if ("GROUP_UPDATED".equals(eventName)) {
                updated = true;
            } else if ("GROUP_SUBSCRIBED".equals(eventName)) {
                this.subscribed = true;
                subscribed = true;
            } else {
                Log.i(TAG, "handleEvents(), unsupported event={}", eventName);
            }
        }
        // If neither known event is present, nothing is re-parsed and no listener is called. If
        // both are present, each listener gets onSubscribed and then onUpdated.
        if (updated || subscribed) {
            // The configs are re-parsed before listeners run, so callbacks read the new flag
            // values.
            tagsConfig.parseJson(getTags());
            capsConfig.parseJson(getCaps());
            // Iterating over a copy lets a callback subscribe or unsubscribe without changing the
            // set being walked.
            final List<OnSubscribeListener> dup = new ArrayList<>(listeners);
            for (OnSubscribeListener listener: dup) {
                if (subscribed) {
                    listener.onSubscribed();
                }
                if (updated) {
                    listener.onUpdated();
                }
            }
        }
    }

    private void notifyError(int errCode, String errMsg) {
        // Same copy-before-iterate pattern as event dispatch, so onError may remove its own
        // listener.
        final List<OnSubscribeListener> dup = new ArrayList<>(listeners);
        for (OnSubscribeListener listener: dup) {
            listener.onError(errCode, errMsg);
        }
    }
}
