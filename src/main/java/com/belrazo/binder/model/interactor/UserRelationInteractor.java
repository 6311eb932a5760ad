/*
 * Declares the relation operations the app uses. init supplies the SDK and a change listener.
 * retrieve and subscribe deliver the relation list to a Callback, and the other methods create,
 * confirm, re-invite or verify, each passing its result back through a Callback. Subscription
 * pushes arrive separately through OnUserRelationCallback, and cleanup ends that subscription.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.isdk.MxBinderSdk;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * UserRelationInteractor
 */
public interface UserRelationInteractor {

    /**
     * Receives batches from subscription pushes. In the implementation each call carries a
     * non-empty list, and the calls come in the order created, updated, deleted.
     */
    interface OnUserRelationCallback {
        void onRelationsCreated(List<UserRelation> relations);
        void onRelationsUpdated(List<UserRelation> relations);
        void onRelationsDeleted(List<UserRelation> relations);
    }

    void init(MxBinderSdk sdk, OnUserRelationCallback listener);
    void cleanup();

    void retrieve(Interactor.Callback<Collection<UserRelation>> callback);

    void subscribe(Interactor.Callback<Collection<UserRelation>> callback);

    void createBelrazoChannel(@NonNull UserRelation relation, boolean resendEmail, Interactor.Callback<String> callback);

    void createRelationWithQRToken(@NonNull String qrToken, Interactor.Callback<UserRelation> callback);

    void createRelation(@Nullable String firstName, @Nullable String lastName, @Nullable String email, @Nullable String uniqueId, @Nullable String phone, Interactor.Callback<UserRelation> callback);

    void createSocialChannel(@NonNull String email, String firstName, String lastName, String phoneNumber, String userId, int type, Interactor.Callback<String> callback);

    void reInviteSocialChannel(@NonNull String relationId, String email, String phoneNumber, int type, Interactor.Callback<Void> callback);

    void resendInvitationForBelrazoChannel(@NonNull UserRelation relation, boolean resendEmail, boolean resendSms, Interactor.Callback<String> callback);

    void requestEmailVerification(@NonNull String clientUserId, Interactor.Callback<Void> callback);

    void inviteInternalUser(@Nullable String firstName, @Nullable String lastName, @Nullable String email, @Nullable String phoneNumber, Interactor.Callback<Void> callback);

    /**
     * Unlike the createRelation overload above, this one returns the relation paired with its
     * board id, and it fails when the response has no relation id.
     */
    void createRelation(@NonNull String qrToken, Interactor.Callback<Map.Entry<UserRelation, String>> callback);
}
