/*
 * Loads the signed-in user's contacts from the server, once or as a subscription, and maps each
 * contact id to one cached UserContact. retrieveContacts and the first answer of subscribe both go
 * through handleContactsResponse; later pushes go through handleContactsUpdate, which edits the
 * cache and reports to the callback from init. init must come before any request, since every call
 * reads the SDK it stores, and cleanup drops the subscription, callback and cache.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the user's contacts by id, so lists and pushed updates hand out the same UserContact for a
 * given contact.
 */
public class UserContactsInteractorImpl implements UserContactsInteractor {

    private static final String TAG = "UserContactsInteractorImpl";

    /**
     * Set by init and used by every request, so init must come first.
     */
    private MxBinderSdk sdk;
    private OnUserContactCallback contactCallback;
    /**
     * Cache of contacts by id; the same id always maps to one object until a DELETE push or
     * cleanup removes it.
     */
    private final Map<String, UserContact> contacts = new LinkedHashMap<>();
    /**
     * Id of the live subscription, used both as its request id and as its listener key; null when
     * none.
     */
    private String subscribeId;

    @Override
    public void init(MxBinderSdk sdk, OnUserContactCallback callback) {
        this.sdk = sdk;
        this.contactCallback = callback;
    }

    @Override
    public void cleanup() {
        // Only an active subscription is unregistered; with none, cleanup just clears the callback
        // and cache.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
        contactCallback = null;
        contacts.clear();
    }

    @Override
    public void retrieveContacts(final Callback<Collection<UserContact>> callback) {
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(sdk.getUserId());
        req.addDataItem("property", "contacts");

        Log.d(TAG, "retrieveContacts(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleContactsResponse(response, callback);
            }
        });
    }

    @Override
    public void subscribe(final Callback<Collection<UserContact>> callback) {
        // A second subscribe replaces the first: the old listener is dropped before a new id is
        // made, so only one listener gets pushes.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
        }
        subscribeId = UUID.randomUUID().toString();
        // The listener is registered before the request is sent, under the same id that is set as
        // the request id below.
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleContactsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleContactsUpdate(response);
            }
        });

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(subscribeId);
        req.setObjectId(sdk.getUserId());
        req.setSubscribe(true);
        req.addDataItem("property", "contacts");

        Log.d(TAG, "subscribe(), req={}", req);
        // Sent as a long request with no response listener; answers come through the subscribe
        // listener.
        sdk.sendLongRequest(req);
    }

    private void handleContactsResponse(JsonResponse response, Callback<Collection<UserContact>> callback) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<UserContact> result = new ArrayList<>();
            JsonResponseData data = response.getDatas();
            // A missing body or list completes with an empty list rather than an error.
            List<JsonResponseData> items = data == null ? null : data.datasWithKey("contacts");
            if (items != null) {
                for (JsonResponseData item : items) {
                    // getOrCreate keeps old objects, so contacts cached earlier are reused and
                    // contacts absent from this reply stay in the cache.
                    result.add(getOrCreate(item.stringValueWithKey("id")));
                }
            }
            if (callback != null) callback.onCompleted(result);
        } else if (callback != null) {
            callback.onError(response.getErrorCode(), response.getErrorDescription());
        }
    }

    // Sorts pushed contacts into created, updated and deleted, and tells the callback in that order.
    private void handleContactsUpdate(JsonResponse response) {
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return;
        }
        List<UserContact> created = new ArrayList<>();
        List<UserContact> updated = new ArrayList<>();
        List<UserContact> deleted = new ArrayList<>();
        JsonResponseData data = response.getDatas();
        List<JsonResponseData> items = data == null ? null : data.datasWithKey("contacts");
        if (items != null) {
            for (JsonResponseData item : items) {
                String id = item.stringValueWithKey("id");
                String operation = item.stringValueWithKey("operation");
                // Example: items ADD a, UPDATE b, DELETE z with z never cached give created [a],
                // updated [b] and no deleted list, so only the first two callbacks fire; unknown
                // operations are skipped.
                if ("ADD".equals(operation)) {
                    created.add(getOrCreate(id));
                } else if ("UPDATE".equals(operation)) {
                    updated.add(getOrCreate(id));
                } else if ("DELETE".equals(operation)) {
                    // The cache changes whether or not a callback is set.
                    UserContact contact = contacts.remove(id);
                    if (contact != null) deleted.add(contact);
                }
            }
        }
        if (contactCallback != null) {
            if (!created.isEmpty()) contactCallback.onContactsCreated(created);
            if (!updated.isEmpty()) contactCallback.onContactsUpdated(updated);
            if (!deleted.isEmpty()) contactCallback.onContactsDeleted(deleted);
        }
    }

    private UserContact getOrCreate(String id) {
        UserContact contact = contacts.get(id);
        if (contact == null) {
            // New contacts are tied to the signed-in user's id and the contact id.
            contact = new UserContact(sdk.getUserId(), id);
            contacts.put(id, contact);
        }
        return contact;
    }
}
