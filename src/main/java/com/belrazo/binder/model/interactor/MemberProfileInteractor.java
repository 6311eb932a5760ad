/*
 * Declares the calls on one other user's profile; init gives the SDK and that user, and each later
 * call answers through its own Callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;

import java.util.List;

/**
 * Another user's profile as seen by the signed-in user: shared binders, email status, contact
 * removal and a direct conversation.
 */
public interface MemberProfileInteractor extends Interactor {

    void cleanup();

    void init(MxBinderSdk sdk, UserObject user);

    void fetchSharedBinders(Callback<List<UserBinder>> callback);

    /**
     * The email status arrives as an Integer code.
     */
    void lookupEmailStatus(Callback<Integer> callback);

    void removeContact(Callback<UserObject> callback);

    void startConversation(UserObject chat, Callback<UserBinder> callback);
}
