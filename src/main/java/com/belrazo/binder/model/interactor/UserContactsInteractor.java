/*
 * Declares the contact calls: init gives the SDK and the OnUserContactCallback, retrieveContacts
 * answers once, and subscribe answers with the current list and then passes later changes to that
 * callback.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.isdk.MxBinderSdk;

import java.util.Collection;
import java.util.List;

/**
 * The signed-in user's contacts: a one-shot list and a subscription whose changes go to the
 * OnUserContactCallback given to init.
 */
public interface UserContactsInteractor extends Interactor {

    void init(MxBinderSdk sdk, OnUserContactCallback callback);

    void cleanup();

    void retrieveContacts(Callback<Collection<UserContact>> callback);

    void subscribe(Callback<Collection<UserContact>> callback);

    /**
     * Each call carries one batch of contacts.
     */
    interface OnUserContactCallback {
        void onContactsCreated(List<UserContact> contacts);

        void onContactsUpdated(List<UserContact> contacts);

        void onContactsDeleted(List<UserContact> contacts);
    }
}
