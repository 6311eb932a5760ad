/*
 * Represents a user record on top of the inherited property store. It adds lazily cached identity
 * fields, display state that callers set, and asynchronous picture and initials-avatar downloads
 * sent through mBinderSdk. Each guarded download keeps its own request-id field, which is set
 * before sending and cleared once the response reports the request done, so a repeat call while
 * one is pending is dropped. Org id and org name favour the signed-in profile when this user is
 * myself, and org name first tries a branding tag. Equality combines base-entity equality with the
 * user id.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.interactor.BrandingInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class UserObject extends EntityBase {
    /**
     * Cached "user_id"; getUserId decides when it is refreshed.
     */
    private String userId;

    /**
     * Non-empty while a "picture" download is in flight, which blocks duplicate requests.
     */
    private String pictureRequestId;

    /**
     * Same role as pictureRequestId, for the 2x picture.
     */
    private String picture2xRequestId;

    /**
     * Same role as pictureRequestId, for the 4x picture.
     */
    private String picture4xRequestId;

    /**
     * Non-empty while a GET_DEFAULT_AVATAR request from downloadNameInitialsAvatar is pending.
     */
    private String nameAvatarRequestId;

    /**
     * This field, anonymousEmail, the sign-field colours, initials and presence status are local
     * state set by callers and are never read from the property store.
     */
    private boolean anonymousUser;

    private String anonymousEmail;

    /**
     * -1 means not loaded; getUserType re-reads the property until it gets a non-negative value.
     */
    private int userType = -1;

    /**
     * Only true is cached; while false, isSocial re-reads "has_social" on every call.
     */
    private boolean social = false;

    private int signFieldColor;

    private int signFieldHandlerColor;

    private String initials;

    /**
     * Presence value returned until setPresenceStatus is called.
     */
    private int presenceStatus = 300;

    public UserObject() {
    }

    public UserObject(String objectId, String eid) {
        super(objectId, eid);
    }

    /**
     * =================================================================================
     * Helpers
     * =================================================================================
     */

    public static boolean isRegistered(UserObject user) {
        // A null user counts as unregistered; otherwise registration rests only on having a
        // non-empty user id.
        if (user == null) {
            return false;
        }
        return !TextUtils.isEmpty(user.getUserId());
    }

    public void downloadNameInitialsAvatar(@NonNull String initials, @Nullable OnDownloadListener listener) {
        // While an earlier request is pending this returns at once, and this call's listener is
        // not attached to anything.
        if (!TextUtils.isEmpty(nameAvatarRequestId)){
            return; // There is an existing request
        }

        JsonRequest request = new JsonRequest("GET_DEFAULT_AVATAR");
        String requestId = UUID.randomUUID().toString();
        request.setRequestId(requestId);
        // The object id is the signed-in user's id from the SDK, not this user's id; the initials
        // are the only per-user input.
        request.setObjectId(mBinderSdk.getUserId());
        request.addDataItem("initials", initials);

        // Set before sendRequest, so a call made during sending already sees a pending request.
        nameAvatarRequestId = requestId;
        mBinderSdk.sendRequest(request, new DownloadAdapter("default_avatar", listener) {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // DownloadAdapter delivers the result to the listener first; the guard is cleared
                // only on a done response, so intermediate responses keep it in place.
                super.onResponse(response, requestId);
                if (response.isRequestDone()) {
                    nameAvatarRequestId = null;
                }
            }
        });
    }

    /**
     * Sends the same GET_DEFAULT_AVATAR request as downloadNameInitialsAvatar but without the
     * pending guard; the path reaches sb only through onComplete.
     */
    public String getNameInitialsAvatar(@NonNull String initials) {
        final StringBuilder sb = new StringBuilder();

        JsonRequest request = new JsonRequest("GET_DEFAULT_AVATAR");
        String requestId =  UUID.randomUUID().toString();
        request.setRequestId(requestId);
        request.setObjectId(mBinderSdk.getUserId());
        request.addDataItem("initials", initials);
        OnDownloadListener listener=new OnDownloadListener() {
            @Override
            public void onProgressUpdate(String instanceId, long bytes, long total) {

            }

            @Override
            public void onComplete(String instanceId, String path) {
                sb.append(path);
            }

            @Override
            public void onError(String instanceId, int code, String description) {

            }
        };
        mBinderSdk.sendRequest(request, new DownloadAdapter("default_avatar", listener));
        // Returns the text that onComplete has appended so far; if no completion has been
        // delivered yet, this is the empty string.
        return sb.toString();
    }

    public void downloadPicture(OnDownloadListener listener) {
        // Single-flight pattern: the id is generated and stored before getPropertyValueAsync, so
        // repeat calls are ignored until a done response clears it.
        if (TextUtils.isEmpty(pictureRequestId)) {
            pictureRequestId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("picture", pictureRequestId, new DownloadAdapter("picture", listener) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        pictureRequestId = null;
                    }
                }
            });
        }
    }

    public void downloadPicture2x(OnDownloadListener listener) {
        // Mirrors downloadPicture for "picture2x" with its own id field, so 1x, 2x and 4x
        // downloads can run at the same time without blocking each other.
        if (TextUtils.isEmpty(picture2xRequestId)) {
            picture2xRequestId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("picture2x", picture2xRequestId, new DownloadAdapter("picture2x", listener) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        picture2xRequestId = null;
                    }
                }
            });
        }
    }

    public void downloadPicture4x(OnDownloadListener listener) {
        if (TextUtils.isEmpty(picture4xRequestId)) {
            picture4xRequestId = UUID.randomUUID().toString();
            super.getPropertyValueAsync("picture4x", picture4xRequestId, new DownloadAdapter("picture4x", listener) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isRequestDone()) {
                        picture4xRequestId = null;
                    }
                }
            });
        }
    }

    /**
     * =================================================================================
     * Accessors/Mutators
     * =================================================================================
     */

    public String getOrgId() {
        // For the signed-in user the org id comes from the profile interactor instead of this
        // record's "group_id".
        if(isMyself()) {
            return MyProfileInteractorImpl.getInstance().getOrgId();
        } else {
            return super.getProperty("group_id");
        }
    }

    public String getOrgName() {
        String brandXName = null;
        // A fresh branding interactor is created and cleaned up on each call; a non-empty brand
        // name wins over every other source.
        BrandingInteractorImpl brandingProvider = new BrandingInteractorImpl();
        brandXName = brandingProvider.getTagValue("OrgConfig_BrandName", null);
        brandingProvider.cleanup();
        if(!TextUtils.isEmpty(brandXName)) {
            return brandXName;
        }

        // Uses the profile's org name when this is myself or when the org id matches the signed-in
        // user's; otherwise uses the record's own "group_name".
        if(isMyself() || getOrgId().equals(MyProfileInteractorImpl.getInstance().getOrgId())) {
            return MyProfileInteractorImpl.getInstance().getOrgName();
        } else {
            return super.getProperty("group_name");
        }
    }

    public String getDisplayId() {
        return getProperty("display_id");
    }

    public String getRawName() {
        return getProperty("name");
    }

    public String getName() {
        // The raw "name" property is passed only when mId is non-empty; otherwise an empty string
        // goes in its place.
        return CoreStringUtil.getFullName(getFirstName(), getLastName(), getEmail(), TextUtils.isEmpty(mId) ? "" : getRawName());
    }

    public String getJobTitle() {
        return super.getProperty("title");
    }

    public String getEmail() {
        return super.getProperty("email");
    }

    public String getFirstName() {
        return super.getProperty("first_name");
    }

    public String getLastName() {
        return super.getProperty("last_name");
    }

    public String getFacebookId() {
        return super.getProperty("facebook_id");
    }

    public String getPicture() {
        return super.getProperty("picture");
    }

    public long getPictureSequence() {
        return super.getPropertyLongValue("picture_sequence");
    }

    public boolean hasPicture() {
        return getPropertyBoolValue("has_picture");
    }

    public String getPicture2x() {
        return super.getProperty("picture2x");
    }

    public long getPicture2xSequence() {
        return super.getPropertyLongValue("picture2x_sequence");
    }

    public String getPicture4x() {
        return super.getProperty("picture4x");
    }

    public long getPicture4xSequence() {
        return super.getPropertyLongValue("picture4x_sequence");
    }

    public long getSequence() {
        return getPropertyLongValue("sequence");
    }

    public String getPhoneNum() {
        return super.getProperty("phone_number");
    }

    public String getWorkPhoneNum() {
        return super.getProperty("work_phone_number");
    }

    public String getExtPhoneNum() {
        return super.getProperty("extension_phone_number");
    }

    public String getTimezone() {
        return super.getProperty("timezone");
    }

    public String getUniqueId() {
        return super.getProperty("unique_id");
    }

    public String getUserId() {
        if(TextUtils.isEmpty(userId)) {
            // Caches once a non-empty id is read; until then every call re-reads the property.
            userId = getProperty("user_id");
        }
        return userId;
    }

    public int getUserType() {
        // Any non-negative value read is cached, 0 included, so later changes to "user_type" are
        // not seen here.
        if(userType < 0) {
            userType = getPropertyIntValue("user_type");
        }
        return userType;
    }

    public int getType() {
        return super.getPropertyIntValue("member_type");
    }

    public boolean isDisabled() {
        return super.getPropertyBoolValue("is_disabled");
    }

    public boolean isBelrazoUser() {
        return super.getPropertyBoolValue("is_belrazo_user");
    }

    public boolean isEmailVerified() {
        return super.getPropertyBoolValue("is_email_verified");
    }

    public boolean isOnline() {
        return false;
    }

    public boolean isDeletedUser() {
        return false;
    }

    public boolean isSocial() {
        if (!social) {
            social = getPropertyBoolValue("has_social");
        }
        return social;
    }

    public int getLoginType() {
        // Reads "user_type" fresh each time, unlike getUserType, which caches it.
        return super.getPropertyIntValue("user_type");
    }

    public boolean isExternalUser() {
        // 120 means external and 0 internal; both checks use the cached value from getUserType.
        return getUserType() == 120;
    }

    public boolean isInternalUser() {
        return getUserType() == 0;
    }

    public boolean isMyself() {
        return super.getPropertyBoolValue("is_myself");
    }

    public String getSubtitle() {
        // Priority order, for example: an internal user with org name "A" and title "B" gets "A |
        // B"; with neither, the email is used; with no email either, the phone number; otherwise
        // the result is empty.
        StringBuilder subTitle = new StringBuilder();
        String orgName = getOrgName();
        if(!TextUtils.isEmpty(orgName)) {
            subTitle.append(orgName);
        }

        // External users show at most the org name and never the job title.
        if(!isExternalUser()) {
            String title = getJobTitle();
            if(!TextUtils.isEmpty(title)) {
                if(!TextUtils.isEmpty(subTitle)) {
                    subTitle.append(" | ");
                }
                subTitle.append(title); // org name + job title
            }
        }

        // Email and phone are fallbacks used only when org name and title produced no text.
        if(TextUtils.isEmpty(subTitle)) {
            String email = getEmail();
            if(!TextUtils.isEmpty(email)) {
                subTitle.append(email); // email
            } else {
                String phoneNumber = getPhoneNum();
                if(!TextUtils.isEmpty(phoneNumber)) {
                    subTitle.append(phoneNumber); // phone number
                }
            }
        }
        return subTitle.toString();
    }

    public void setAnonymousUser(boolean anonymousUser) {
        this.anonymousUser = anonymousUser;
    }

    public boolean isAnonymousUser() {
        return anonymousUser;
    }

    public void setAnonymousEmail(String anonymousEmail) {
        this.anonymousEmail = anonymousEmail;
    }

    public String getAnonymousEmail() {
        return anonymousEmail;
    }

    public void setSignFieldColor(int signFieldColor) {
        this.signFieldColor = signFieldColor;
    }

    public int getSignFieldColor() {
        return signFieldColor;
    }

    public void setSignFieldHandlerColor(int signFieldHandlerColor) {
        this.signFieldHandlerColor = signFieldHandlerColor;
    }

    public int getSignFieldHandlerColor() {
        return signFieldHandlerColor;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public String getInitials() {
        return this.initials;
    }

    public int getPresenceStatus() {
        return presenceStatus;
    }

    public void setPresenceStatus(int presenceStatus) {
        this.presenceStatus = presenceStatus;
    }

    public long getCreatedTime() {
        return super.getPropertyLongValue("created_time");
    }

    public String getDivision() {
        return super.getProperty("division");
    }

    public String getDepartment() {
        return super.getProperty("department");
    }

    public List<String> getUnits() {
        return super.getPropertyStringArrayValue("user_all_units");
    }

    public boolean isOrgAdmin() {
        return getPropertyBoolValue("is_org_admin");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Needs both base equality and a matching user id; two null user ids compare equal through
        // Objects.equals.
        if (!super.equals(o)) return false;
        UserObject that = (UserObject)o;
        return Objects.equals(getUserId(), that.getUserId());
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, keeping the two consistent.
        return Objects.hash(super.hashCode(), getUserId());
    }

    @Override
    public String toString() {
        // Includes the computed display name, so printing reads the name, email and name-part
        // properties.
        return "EntityBase{" + "mId='" + mId + '\'' + ", mObjectId='" + mObjectId + '\'' + ", name='" + getName() + '\'' + '}';
    }
}
