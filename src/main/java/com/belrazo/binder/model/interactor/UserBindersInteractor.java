/*
 * Declares the operations on the current user's binders. These include loading and subscribing to
 * binders, optionally only pinned ones, with an OnUserBinderCallback for created, updated and
 * deleted lists. A separate subscription covers an organization's public binders, with its own
 * callback and unsubscribe. The remaining methods are one-shot actions, such as creating,
 * duplicating, deleting, muting, accepting or declining binders, starting conversations, inviting
 * members, and following or unfollowing public binders.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.OrgPublicBinder;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;

import java.util.Collection;
import java.util.List;

public interface UserBindersInteractor extends Interactor {

    /**
     * The pinned flag is passed to both retrieval and subscription.
     */
    void retrieveBinders(boolean pinned, Callback<Collection<UserBinder>> callback);

    void subscribe(boolean pinned, Callback<Collection<UserBinder>> callback);

    /**
     * Overload that adds a forceRefresh flag; the two-argument form takes none.
     */
    void subscribe(boolean pinned, boolean forceRefresh, Callback<Collection<UserBinder>> callback);

    void setOnUserBinderCallback(OnUserBinderCallback onUserBinderCallback);

    void unsubscribe();

    /**
     * Org public binders have their own subscribe, callback setter and unsubscribe, separate from
     * the user binder subscription.
     */
    void subscribeOrgPublicBinders(@NonNull String orgId, Callback<Collection<OrgPublicBinder>> callback);

    void setOnOrgPublicBinderCallback(OnOrgPublicBinderCallback onOrgPublicBinderCallback);

    void unsubscribeOrgPublicBinders();

    void retrieveConversations(InviteesVO invitees, Callback<List<UserBinder>> callback);

    /**
     * Deprecated, please use {@link #startConversation(InviteesVO, boolean, Callback)}
     */
    @Deprecated
    void startConversation(InviteesVO invitees, Callback<UserBinder> callback);

    /**
     * A pingBack flag is also offered on createBinder.
     */
    void startConversation(InviteesVO invitees, boolean pingBack, Callback<UserBinder> callback);

    void createBinder(String name, Callback<UserBinder> callback);

    void createBinder(String name, boolean pingBack, Callback<UserBinder> callback);

    /**
     * Takes a name, computeId, expiry time, and chatbot and meet-me flags for the new binder,
     * which comes back through the callback.
     */
    void createACDSRBinder(final String name, final String computeId, final long expiryTime, final boolean chatbot, final boolean requestMeetMe, final Callback<UserBinder> callback);

    void duplicateBinder(@NonNull UserBinder binder, @NonNull String name, Callback<UserBinder> callback);

    void markBinderAsRead(UserBinder binder, Callback<Void> callback);

    void markBinderAsFavorite(UserBinder binder, boolean favorite, Callback<Void> callback);

    /**
     * The level is a plain int; this interface places no limit on its values.
     */
    void setNotificationLevel(UserBinder binder, int level, Callback<Void> callback);

    void deleteBinder(UserBinder binder, Callback<Void> callback);

    void mute(UserBinder binder, boolean mute, Callback<Void> callback);

    void acceptBinder(UserBinder binder, Callback<Void> callback);

    void declineBinder(UserBinder binder, Callback<Void> callback);

    void queryBinder(@NonNull String binderId, Callback<UserBinder> callback);

    void queryMeet(@NonNull String secretKey, Callback<UserBinder> callback);

    /**
     * Adds a display name to the secret-key lookup of queryMeet.
     */
    void queryMeetAnonymous(@NonNull String secretKey, String displayName, Callback<UserBinder> callback);

    void fetchUserBinder(@NonNull String binderId, Callback<UserBinder> callback);

    void retrieveSimilarBinders(InviteesVO invitees, Callback<List<UserBinder>> callback);

    void followOrgPublicBinder(@NonNull String orgId, @NonNull OrgPublicBinder orgPublicBinder, Callback<Void> callback);

    void unfollowOrgPublicBinder(@NonNull OrgPublicBinder orgPublicBinder, Callback<Void> callback);

    /**
     * Invitation options are notifyType as an int, an optional message, whether to join the audio
     * conference, and whether the message is HTML.
     */
    void inviteMembers(@NonNull UserBinder binder, @NonNull InviteesVO invitees,
                       int notifyType, String message, boolean joinAudioConference,
                       boolean htmlFormat, Callback<Void> callback);

    /**
     * Reports through OnRestrictCallback instead of Callback, passing a continue flag and an
     * InviteesVO.
     */
    void checkIfExistExternalMembers(InviteesVO invitees, OnRestrictCallback callback);

    void cleanup();

    interface OnUserBinderCallback {

        void onUserBindersCreated(List<UserBinder> binders);

        void onUserBindersUpdated(List<UserBinder> binders);

        void onUserBindersDeleted(List<UserBinder> binders);
    }

    /**
     * onUpdated receives one Collection, rather than the separate created, updated and deleted
     * lists that OnUserBinderCallback uses.
     */
    interface OnOrgPublicBinderCallback {

        void onUpdated(Collection<OrgPublicBinder> binders);
    }

    interface OnRestrictCallback {

        void onCompleted(boolean isContinue, InviteesVO inviteesVO);
    }
}
