/*
 * Current user's profile entity. Its getters map each value to a fixed property key on the user
 * object. Org-wide capability flags are read from the org object named by the user's org_id.
 * Picture downloads are kept to one request in flight per size by remembering the pending request
 * id.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.interactor.BrandingInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.isdk.protocol.JsonResponse;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Me extends UserObject {
    /**
     * Request id of the picture4x download in flight; empty or null when none is pending.
     */
    private String picture4xRequestId2;
    /**
     * Request id of the picture2x download in flight; empty or null when none is pending.
     */
    private String picture2xRequestId2;

    public Me() {

    }

    public Me(String orgId, String objectId) {
        super(orgId, objectId);
    }

    @Override
    public void downloadPicture2x(final OnDownloadListener listener) {
        // While a picture2x download is pending, this call sends nothing, and the listener passed
        // to it is not registered.
        if (StringUtils.isEmpty(picture2xRequestId2)) {
            picture2xRequestId2 = UUID.randomUUID().toString();
            super.getPropertyValueAsync("picture2x", picture2xRequestId2, new DownloadAdapter("picture2x", listener){
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    // Only a finished request clears the id. Intermediate responses keep it, so
                    // the next call after completion starts a new download.
                    if(response.isRequestDone()){
                        picture2xRequestId2 = null;
                    }
                }
            });
        }
    }

    @Override
    public void downloadPicture4x(final OnDownloadListener listener) {
        // Same single-in-flight guard as downloadPicture2x, keyed by the picture4x request id.
        if (StringUtils.isEmpty(picture4xRequestId2)) {
            picture4xRequestId2 = UUID.randomUUID().toString();
            super.getPropertyValueAsync("picture4x", picture4xRequestId2, new DownloadAdapter("picture4x", listener) {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if(response.isRequestDone()){
                        picture4xRequestId2 = null;
                    }
                }
            });
        }
    }

    @Override
    public String getDepartment() {
        return super.getProperty("department");
    }

    @Override
    public String getDivision() {
        return super.getProperty("division");
    }

    @Override
    public String getInitials() {
        return super.getProperty("initials");
    }

    public String getInitialsText() {
        return super.getProperty("initials_text");
    }

    @Override
    public String getJobTitle() {
        return super.getProperty("title");
    }

    public int getLevelType() {
        return super.getPropertyIntValue("level_type");
    }

    @Override
    public String getOrgId() {
        return super.getProperty("org_id");
    }

    @Override
    public String getOrgName() {
        // A brand name set for the org is shown instead of org_name
        BrandingInteractorImpl brandingInteractor = new BrandingInteractorImpl();
        // A new interactor is created for each call and cleaned up straight away. The null default
        // means an unset brand name falls through to org_name.
        String brandName = brandingInteractor.getTagValue("OrgConfig_BrandName", null);
        brandingInteractor.cleanup();
        return !TextUtils.isEmpty(brandName) ? brandName : super.getProperty("org_name");
    }

    /**
     * Get org type, belrazo-business-single if none is set
     */
    public String getOrgType() {
        String orgType = super.getProperty("org_type");
        // Both null and empty org_type fall back to the default.
        if (StringUtils.isNotEmpty(orgType)) {
            return orgType;
        }
        return "belrazo-business-single";
    }

    @Override
    public String getPicture2x() {
        return super.getProperty("picture2x");
    }

    @Override
    public String getPicture4x() {
        return super.getProperty("picture4x");
    }

    /**
     * Get user's QR token
     */
    public String getQRToken() {
        return getProperty("qr_token");
    }

    @Override
    public String getRawName() {
        return super.getProperty("name");
    }

    /**
     * Get me's SIP configuration
     */
    public String getSIPConfiguration() {
        return super.getProperty("sip_configuration");
    }

    /**
     * Get server time
     */
    public long getServerTime() {
        return getPropertyLongValue("appproxy_server_time");
    }

    /**
     * Get signature
     */
    public String getSignature() {
        return super.getProperty("signature");
    }

    public String getSipRegistrationMessage() {
        return super.getProperty("sip_registration_message");
    }

    /**
     * Get the teams current user belongs to
     *
     * @return an empty list if current user doesn't belong to any team.
     */
    public List<UserTeam> getTeams() {
        List<UserTeam> result = new ArrayList<>();
        // Team ids are not filtered for blanks. Every UserTeam gets the signed-in user's id from
        // the SDK as its object id.
        List<String> teamIds = super.getPropertyStringArrayValue("teams");
        if (teamIds != null) {
            for (String teamId : teamIds) {
                UserTeam team = new UserTeam();
                team.setId(teamId);
                team.setObjectId(mBinderSdk.getUserId());
                result.add(team);
            }
        }
        return result;
    }

    @Override
    public int getType() {
        return super.getPropertyIntValue("member_type");
    }

    @Override
    public String getUniqueId() {
        return super.getProperty("unique_id");
    }

    /**
     * Get the number of unread voice messages
     */
    public int getUnreadVoiceMailCount() {
        // The long property is cast to int, so a count beyond the int range would wrap.
        return (int) super.getPropertyLongValue("sip_unread_voice_mail_count");
    }

    @Override
    public String getUserId() {
        return super.getProperty("user_id");
    }

    public long getUserLasestMentionMeTime() {
        return super.getPropertyLongValue("latest_mentionme_time");
    }

    /**
     * Get user token
     */
    public String getUserToken() {
        return super.getProperty("current_user_token");
    }

    public boolean hasInitials() {
        return super.getPropertyBoolValue("has_initials");
    }

    public boolean hasInitialsText() {
        return super.getPropertyBoolValue("has_initials_text");
    }

    /**
     * Check if the org has Portal APP
     *
     * @return boolean
     */
    public boolean hasPortal() {
        String orgId = this.getOrgId();
        // Without an org id there is no org object to query, so the flag reads as false.
        if (StringUtils.isEmpty(orgId)) {
            return false;
        }

        // Reads the flag from the org object itself, addressed by org id with an empty item id,
        // rather than from the user's properties.
        return mBinderSdk.getPropertyBoolValue(orgId, "", "has_app_portal");
    }

    public boolean hasSignature() {
        return super.getPropertyBoolValue("has_signature");
    }

    /**
     * Check if the org has Subscription APP
     *
     * @return boolean
     */
    public boolean hasSubscription() {
        String orgId = this.getOrgId();
        if (StringUtils.isEmpty(orgId)) {
            return false;
        }

        // Same org-level lookup as hasPortal, for "has_app_subscription".
        return mBinderSdk.getPropertyBoolValue(orgId, "", "has_app_subscription");
    }

    /**
     * Check if there are unread voice messages
     */
    public boolean hasUnreadVoiceMail() {
        return super.getPropertyBoolValue("sip_has_unread_voice_mail");
    }

    @Override
    public boolean isDisabled() {
        return super.getPropertyBoolValue("is_disabled");
    }

    public boolean isEmailNotificationsEnabled() {
        return getPropertyBoolValue("enable_notification_emails");
    }

    @Override
    public boolean isEmailVerified() {
        return super.getPropertyBoolValue("is_email_verified");
    }

    @Override
    public boolean isBelrazoUser() {
        return super.getPropertyBoolValue("is_belrazo_user");
    }

    @Override
    public boolean isMyself() {
        return super.getPropertyBoolValue("is_myself");
    }

    public boolean isOrgInvited() {
        return super.getPropertyBoolValue("is_org_invited");
    }

    /**
     * Check if it's Group member
     */
    public boolean isOrgMember() {
        return getType() == 3;
    }

    public boolean isOrgOwner() {
        return super.getPropertyBoolValue("is_org_owner");
    }

    /**
     * Check if SIP is registered
     */
    public boolean isSipRegistered() {
        return super.getPropertyBoolValue("is_sip_registered");
    }

    public int getBinderNotificationLevel() {
        return getPropertyIntValue("board_notification_level");
    }

    public long getOOOStartTime() {
        return getPropertyLongValue("out_of_office_start_time");
    }

    public long getOOOEndTime() {
        return getPropertyLongValue("out_of_office_end_time");
    }

    public PresenceInteractor.MessageData getOOOMessage() {
        return PresenceInteractor.MessageData.fromJsonString(getProperty("out_of_office_message"));
    }

    public int getMeetNotificationLevel() {
        return getPropertyIntValue("session_notification_level");
    }

    public boolean enableReadReceipt() {
        String orgId = this.getOrgId();
        if (StringUtils.isEmpty(orgId)) {
            return false;
        }

        // Same org-level lookup as hasPortal, for "has_read_receipt".
        return mBinderSdk.getPropertyBoolValue(orgId, "", "has_read_receipt");
    }
}
