package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRole;
import com.belrazo.binder.model.vo.InviteesVO;

import java.util.List;

import org.json.JSONObject;

/**
 * Contract for the signed-in user's profile, organization membership, tags, SIP state and personal
 * room. Almost every change request returns void and reports its outcome only through the
 * Interactor.Callback argument. Code that reads the profile right after such a call cannot count
 * on seeing the new value yet.
 */
public interface MyProfileInteractor extends Interactor {
    /**
     * Stages of the user data upgrade, in the order NONE, UPGRADING, UPGRADE_COMPLETED. Reordering
     * the constants changes their ordinal() values, 0 to 2. Any code that stores or compares
     * ordinals would then read the wrong stage.
     */
    enum DataUpgradeStatus {
        NONE,
        UPGRADING,
        UPGRADE_COMPLETED
    }

    /**
     * Interface definition for a callback to be invoked when my profile info changes.
     */
    interface OnMyProfileCallback {
        /**
         * Called when one of the current user's info changed.
         */
        void onProfileUpdated();

        /**
         * Called when data upgrade is running
         */
        void onUserUpgrading();

        /**
         * Called when data upgrade is completed
         */
        void onUserUpgradeCompleted();

        /**
         * Called when one of the current user's email is verified.
         */
        void onEmailVerified();

        /**
         * Called when meet room info is updated.
         *
         * @param binder The updated meet room.
         */
        void onMeetRoomUpdated(BinderObject binder);

        /**
         * Called when user's organization info updated.
         */
        void onUserOrgUpdated();

        /**
         * Called when user's organization info is up to date.
         */
        void onOrgUpToDate();
    }

    /**
     * Listener for the current user's tags, registered with addTagCallback and removed with
     * removeTagCallback. Every method receives the affected tag. In onTagDeleted the parameter
     * called newTag is the tag that was removed, not a new one.
     */
    interface OnTagCallback {
        /**
         * Callback when new tag added.
         *
         * @param newTag the tag which has been added
         */
        void onTagCreated(MxTag newTag);

        /**
         * Callback when tag changed.
         *
         * @param newTag the tag which has been changed
         */
        void onTagupdated(MxTag newTag);

        /**
         * Callback when tag removed.
         *
         * @param newTag the tag which has been removed
         */
        void onTagDeleted(MxTag newTag);
    }

    /**
     * Listener for role changes, registered with addUserRoleCallback. The argument is the role
     * after the change. getUserRole gives the same kind of value on demand.
     */
    interface OnUserRoleCallback {
        /**
         * Callback when user role changed.
         *
         * @param userRole The role which has been changed
         */
        void onUserRoleUpdated(UserRole userRole);
    }

    /**
     * Preference key for the cached organization tags. Renaming this string or PREF_MOCK_ORG_CACHE
     * leaves values already stored under the old key unread. The short value "tags" also collides
     * with any other entry named "tags" in the same preferences store.
     */
    String PREF_KEY_CACHED_ORG_TAGS = "tags";
    String PREF_MOCK_ORG_CACHE = "mock_org_cache";
    // tag key for the registered soft phone device identifier
    String UC_TAG_KEY = "MXSoftPhoneRegisteredDeviceIdentifier";

    /**
     * Plain holder delivered by fetchPersonalRoom, with public mutable fields and no constructor
     * logic. Either field stays null unless it is assigned. As a class nested in an interface it
     * is implicitly static, so it can be created without an interactor instance.
     */
    public class PersonalRoomData {
        public String binderId;   // the personal/meet room binder Id
        public String meetKey; //the meet room key
    }

    // release memory
    void release();

    /**
     * Subscribe the states of my profile.
     */
    void subscribe();

    /**
     * Get the content edit interval.
     */
    long getContentEditInterval();

    /**
     * Get my profile from cache. The profile is constantly updated according to push state from server.
     *
     * @return The profile.
     */
    @NonNull
    Me getCurrentUser();

    /**
     * Get the device identifier of the soft phone.
     *
     * @return the device identifier
     */
    String getUCDeviceIdentifier();

    /**
     * Check if SIP is registered or not.
     *
     * @return true to indicate it is registered already. false to indicate it is not registered.
     */
    boolean isSipRegistered();

    /**
     * Get error message of SIP registration.
     *
     * @return the registration message
     */
    String getSipRegistrationMessage();

    /**
     * Check if user has SIP call history.
     *
     * @return true to indicate user has call history. false to indicate not.
     */
    boolean hasSIPCall();

    /**
     * Check if the current user has Initials.
     *
     * @return TRUE if user has Initials. FALSE otherwise.
     */
    boolean hasInitials();

    /**
     * Get the user's Initials URI.
     *
     * @return The URI of the user's Initials.
     */
    String getInitials();

    /**
     * Check if the current user has Initials text.
     *
     * @return TRUE if user has initial text. FALSE otherwise.
     */
    boolean hasInitialsText();

    /**
     * Get the user's initial text.
     *
     * @return initial text of the user
     */
    String getInitialsText();

    /**
     * Download the Initials image from server.
     *
     * @param listener To listen to download progress and status.
     */
    void downloadUserInitials(EntityBase.OnDownloadListener listener);

    /**
     * Check if the current user has signature.
     *
     * @return TRUE if user has signature. FALSE otherwise.
     */
    boolean hasSignature();

    /**
     * Get the user's signature URI.
     *
     * @return The URI of the user's signature.
     */
    String getSignature();

    /**
     * Get the level type of the user.
     *
     * @return the user's level type.
     */
    int getUserLevelType();

    /**
     * Get organization identifier of current user.
     *
     * @return organization identifier of current user.
     */
    public String getOrgId();

    /**
     * Get organization type of current user.
     *
     * @return org type
     */
    public String getOrgType();

    /**
     * Get organization name of current user.
     *
     * @return organization name of current user.
     */
    public String getOrgName();

    /**
     * Get organization alias of current user.
     *
     * @return organization alias of current user.
     */
    public String getOrgAlias();

    /**
     * Get user alias of current user.
     *
     * @return user alias of current user.
     */
    public String getOrgUserAlias();

    /**
     * Get user's organization role.
     *
     * @return the users organization role.
     */
    public UserRole getUserRole();

    /**
     * Get my organization resource.
     *
     * @param callback If succeeded, the resource url.
     */
    void getOrgResource(String sequence, Interactor.Callback<String> callback);

    /**
     * Get personal room of current user.
     *
     * @return return personal room.
     */
    public UserBinder getPersonalRoom();

    /**
     * Current state of the data upgrade. Transitions are also pushed through onUserUpgrading and
     * onUserUpgradeCompleted. Reading this value lets a caller that registers its
     * OnMyProfileCallback late still learn the present state.
     */
    public DataUpgradeStatus getDataUpgradeStatus();

    /**
     * Get personal room url of current user.
     *
     * @return return personal room url.
     */
    public String getPersonalUrl();

    /**
     * Get original personal room url of current user.
     *
     * @return Original personal room url.
     */
    public String getOriginalPersonalUrl();

    /**
     * Get plan package info.
     *
     * @param callback If succeeded, the plan package json.
     */
    public void fetchPlanPackage(Interactor.Callback<JSONObject> callback);

    /**
     * Get personal room data.
     *
     * @param callback If succeeded, the personal room data.
     */
    public void fetchPersonalRoom(String orgAlias, String orgMemberAlias, Interactor.Callback<PersonalRoomData> callback);

    /**
     * Fetch the mock organization.
     *
     * @param callback If succeeded, the organization.
     */
    void fetchMockOrgId(String type, Interactor.Callback<GroupObject> callback);

    /**
     * Create personal room of current user.
     *
     * @param callback If succeeded, the personal room.
     */
    public void createPersonalRoom(Interactor.Callback<String> callback, String topic);

    /**
     * Check if current organization owner is me.
     *
     * @return true
     */
    boolean isOrgOwner();

    /**
     * Check if current organization member is me.
     *
     * @return true
     */
    boolean isOrgMember();

    /**
     * Check if is invited to a organization.
     *
     * @return true
     */
    boolean isOrgInvited();

    /**
     * Update my profile info.
     *
     * @param firstName New first name.
     * @param lastName New last name.
     * @param phone New phone number.
     * @param callback To indicate if the profile is updated.
     */
    public void updateUserInfo(String firstName, String lastName, String phone,
                               Interactor.Callback<Void> callback);

    /**
     * Overload that also sets title and extension phone number. The three-argument form has no
     * parameters for these two fields. updateJobTitle changes the title on its own.
     */
    void updateUserInfo(String firstName, String lastName, String title, String phoneNumber, String extensionPhoneNumber,
                        Interactor.Callback<Void> callback);

    /**
     * Update my profile picture.
     *
     * @param picturePath16x  path of the thumbnail picture
     * @param picturePath64x  path of the 2x thumbnail picture
     * @param picturePath128x path of the 4x thumbnail picture
     * @param callback        To indicate if the profile is updated.
     */
    void updateUserProfilePicture(String picturePath16x, String picturePath64x, String picturePath128x,
                                  Interactor.Callback<Void> callback);

    /**
     * Counterpart of updateUserProfilePicture. It takes no file arguments, and its result is known
     * only once callback fires.
     */
    void clearUserProfilePicture(Interactor.Callback<Void> callback);

    /**
     * Send a feedback to server.
     *
     * @param subject  subject of the feedback
     * @param message  content message of the feedback.
     * @param callback To indicate if the feedback is sent.
     */
    public void sendFeedback(@NonNull String subject, @NonNull String message, Interactor.Callback<Void> callback);

    /**
     * Request server to send an email verification.
     *
     * @param callback To indicate if the request is sent successful.
     */
    public void requestEmailVerification(Interactor.Callback<Void> callback);

    /**
     * Check user's password.
     *
     * @param passwd   The password.
     * @param callback To indicate if the password is correct.
     */
    void verifyPassword(String passwd, Interactor.Callback<Void> callback);

    /**
     * Change user's password;
     *
     * @param oldPassword current password of the logged in user
     * @param newPassword new password to be updated for the user
     * @param callback The callback to be invoked when change password succeed or failed.
     */
    void changePassword(@NonNull String oldPassword, @NonNull String newPassword,
                        Interactor.Callback<Void> callback);

    /**
     * Set Org User Alias.
     *
     * @param alias  User Alias of the logged in user
     * @param callback The callback to be invoked when createing Org Alias succeed or failed.
     */
    void setOrgUserAlias(@NonNull String alias, Interactor.Callback<Void> callback);

    /**
     * Accept organization invitations.
     *
     * @param id      organization Id
     * @param callback The callback to be invoked when accept invitation succeed or failed.
     */
    void acceptOrgInvitation(String id, Interactor.Callback<Void> callback);

    /**
     * Decline organization invitations.
     *
     * @param id      organization Id
     * @param callback The callback to be invoked when decline invitation succeed or failed.
     */
    void declineOrgInvitation(String id, Interactor.Callback<Void> callback);

    /**
     * Reports one soft-phone call: its id, both party numbers, start time, duration and direction.
     * Success or failure comes back only through callback.
     */
    void sendUCCallFeed(String callId,
                        String callerNumber, String calleeNumber,
                        long startTime, long durations,
                        int direction,
                        Interactor.Callback<Void> callback);

    /**
     * add a MyProfileCallback instance.
     *
     * @param callback
     */
    void addMyProfileCallback(OnMyProfileCallback callback);

    /**
     * remove a MyProfileCallback instance.
     *
     * @param callback Callback to indicate if the operation is success.
     */
    void removeMyProfileCallback(OnMyProfileCallback callback);

    /**
     * Request Server return ampy subject binder which the email address not exists.
     *
     * @param callback
     */
    void getAnonymousUser(Interactor.Callback<String> callback);

    /**
     * set Binder notification level.
     *
     * @param level  new level
     * @param callback Callback to indicate if the operation is success.
     */
    void setBinderNotificationLevel(int level, Interactor.Callback<Void> callback);

    /**
     * set Meet notification level.
     *
     * @param level  new level
     * @param callback Callback to indicate if the operation is success.
     */
    void setMeetNotificationLevel(int level, Interactor.Callback<Void> callback);

    /**
     * Set if enable email notification.
     *
     * @param enable   true to enable, need to verify his/her email first.
     *                 false to disable and will not get email notification when he/she is offline.
     * @param callback Callback to indicate if the operation is success.
     */
    void setEmailNotificationEnabled(boolean enable, Interactor.Callback<Void> callback);

    /**
     * update a user tag
     *
     * @param tag         the tag to update
     * @param newTagValue new tag value
     * @param callback Callback to indicate if the operation is success.
     */
    void updateUserTag(MxTag tag, String newTagValue, Interactor.Callback<Void> callback);

    /**
     * create a user tag
     *
     * @param tagKey   tag name
     * @param tagValue tag value
     * @param callback Callback to indicate if the operation is success.
     */
    void createUserTag(String tagKey, String tagValue, Interactor.Callback<Void> callback);

    /**
     * delete a user tag
     *
     * @param tag      the deleting tag
     * @param callback The callback to be invoked when deleting the tag succeed or failed.
     */
    void deleteUserTag(MxTag tag, Interactor.Callback<Void> callback);

    /**
     * How to add and delete the callback send to this class
     *
     * @param callback
     */
    void addTagCallback(OnTagCallback callback);

    /**
     * Pair every addTagCallback with this call using the same instance, so a listener stops
     * receiving tag events once its owner is done.
     */
    void removeTagCallback(OnTagCallback callback);

    /**
     * How to add and delete the callback send to this class
     *
     * @param callback
     */
    public void addUserRoleCallback(OnUserRoleCallback callback);

    /**
     * Pair every addUserRoleCallback with this call using the same instance.
     */
    public void removeUserRoleCallback(OnUserRoleCallback callback);


    /**
     * Signs the current user out. The int comes back at once as the return value, while the
     * outcome of the request arrives later through callback, so the two must not be treated as the
     * same result.
     */
    int logout(Interactor.Callback<Void> callback);

    /**
     * Same shape as logout, an int return plus a callback. Choose one of the two per sign-out
     * rather than calling both.
     */
    int logoutWithNotification(Interactor.Callback<Void> callback);

    /**
     * get the organization tags
     *
     * @return
     */
    List<MxTag> getTags();

    /**
     * Organization tags as a raw JSONObject. getTags returns them as a typed MxTag list instead,
     * so callers parse the JSON here themselves.
     */
    JSONObject getOrgTags();

    /**
      * delete signee's signature
      */
    @Deprecated
    void deleteSignature(Interactor.Callback<Void> callback);

    /**
     * Raw SIP configuration string. isSIPConfigured answers the yes/no question without parsing
     * it.
     */
    String getSIPConfiguration();

    boolean hasDelegate();

    /**
     * Upload user account signature.
     *
     * @param filePath  the user signature
     * @param callback  The callback to be invoked when user signature is updated.
     */
    void updateUserSignature(@NonNull String filePath, Interactor.Callback<Void> callback);

    /**
     * Update user account initials.
     *
     * @param initials       the user initials in uri string format, which starts with "file://"
     * @param initialsText   the user initials names in json format
     * @param callback       The callback to be invoked when user initials is updated.
     */
    void updateUserInitials(@NonNull String initials, String initialsText, Interactor.Callback<Void> callback);

    /**
     * Clear user account initials.
     *
     * @param callback The callback to be invoked when user initials is cleared.
     */
    void clearUserInitials(Interactor.Callback<Void> callback);

    /**
     * Clear user account signature.
     *
     * @param callback The callback to be invoked when user signature is cleared.
     */
    void clearUserSignature(Interactor.Callback<Void> callback);

    /**
     * Update user initials.
     *
     * @param initials the user initials in uri string format, which starts with "file://"
     * @param callback The callback to be invoked when user initials is updated.
     */
    void updateUserInitials(String initials, Interactor.Callback<Void> callback);

    /**
     * Download user account signature.
     *
     * @param listener The callback to be invoked when user signature is downloaded.
     */
    void downloadUserSignature(EntityBase.OnDownloadListener listener);
    /**
     * Updata user's timezone
     * @param timezone  the users timezone to be updated.
     * @param cb
     */
    void updateUserTimeZone(String timezone, Interactor.Callback<Void> cb);
    /**
     * Update the email for my profile.
     *
     * @param email    The email address to be update.
     * @param callback The callback to be invoked the email is updated.
     */
    void updateUserEmail(@NonNull String email, Interactor.Callback<Void> callback);

    /**
     * Send the BusinessPro creation information to Customer Service.
     *
     * @param callback
     */
    void sendBusinessProInfo(final Interactor.Callback<Void> callback);

    /**
     * Create QrTokens
     *
     * @param callback
     */
    void createQRToken(final Interactor.Callback<String> callback);

    /**
     * Checks if the SIP service is configured
     *
     * @return TRUE if the SIP service is configured. FALSE otherwise.
     */
    boolean isSIPConfigured();

    /**
     * Checks if the SIP voice mail service is configured or not
     *
     * @return TRUE if SIP voice mail is configured. FALSE otherwise.
     */
    boolean isSIPVoiceMailConfigured();

    /**
     * Check if there are unread voice mail
     *
     * @return TRUE if it has one or more unread voice mail. FALSE otherwise.
     */
    boolean hasUnreadVoiceMail();

    /**
     * Get the number of unread voice mail
     *
     * @return the number of unread voice mail
     */
    int getUnreadVoiceMailCount();

    /**
     * fecth the all mxbots
     */
    void fetchAllBots(final Interactor.Callback<List<BizGroupMember>> callback);

    /**
     * notify when meet room is updated from page
     */
    void notifyMeetRoomUpdated(BinderObject binderObject);

    /**
     * read specified page resource.
     *
     * @param url      the resource url.
     * @param callback Callback to get place resource path, notify no resource or receive the error occurs.
     */
    void readAppResource(@NonNull String url, Interactor.Callback<String> callback);

    /**
     * Invite external users to organization
     *
     * @param inviteesVO the invitees
     */
    void inviteOrgMembers(InviteesVO inviteesVO, Interactor.Callback<Void> callback);

    /**
     * create organization
     *
     * @param name  name of the organization
     * @param planCode plan code of the organization
     */
    void createOrg(@NonNull String name, @NonNull String planCode, Interactor.Callback<Void> callback);

    /**
     * Checks it is a meet room binder or not
     *
     * @param meetRoomKey
     * @param callback
     */
    void checkIsMeetRoom(@NonNull String meetRoomKey, Interactor.Callback<BinderObject> callback);

    /**
     * Pair with unsubscribeMeetRoom for the same meetRoomKey. The callback has the same type as in
     * checkIsMeetRoom.
     */
    void subscribeMeetRoom(@NonNull String meetRoomKey, Interactor.Callback<BinderObject> callback);

    void unsubscribeMeetRoom(String meetRoomKey);

    /**
     * Update user's job title
     */
    void updateJobTitle(String jobTitle, final Interactor.Callback<Void> callback);
}
