/*
 * Keeps a cache of the current user's contacts, keyed by server id, on top of BaseObjectCache with
 * the "contacts" key. A full retrieve builds a fresh list of contacts from the response.
 * Subscription batches are applied in place to the shared mObjects collection, and each change is
 * sorted into added, updated and removed lists. Entries with an empty id are logged and skipped on
 * both paths.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserContact;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to handle Contact Book operations for current user
 */
final class UserContactSync extends BaseObjectCache<UserContact> {
    /**
     * Log tag for the warnings about skipped response entries.
     */
    private static final String TAG = "f";

    UserContactSync(@NonNull MxBinderSdk sdk) {
        super(sdk, sdk.getUserId(), "contacts");
    }

    @Override
    protected void initRequest(JsonRequest request) {
        // The base setup runs first so its options are kept, then the initial-contact flag is
        // added on top.
        super.initRequest(request);
        request.addOptionItem("is_initall_contact", true);
    }

    /**
     * Builds a new list and leaves mObjects untouched; each entry needs only an "id" and becomes a
     * contact under mObjectId. An empty input gives an empty list.
     */
    @Override
    protected @NonNull
    Collection<UserContact> parseRetrieveResponse(
            @NonNull Collection<JsonResponseData> respDataList) {
        Collection<UserContact> itemList = new ArrayList<>(respDataList.size());

        for (final JsonResponseData respData : respDataList) {
            String id = respData.stringValueWithKey("id");
            if (TextUtils.isEmpty(id)) {
                Log.w(TAG, "parse retrieve response error: empty id.");
                continue;
            }

            UserContact item = new UserContact(mObjectId, id);
            itemList.add(item);
        }

        return itemList;
    }

    /**
     * Applies one batch to mObjects in order. For example, the batch ADD x, ADD x, DELETE y, with
     * only y cached, puts x in addedItems, puts x again in updatedItems, and puts y in
     * removedItems.
     */
    @Override
    protected void parseSubscribeResponse(@NonNull Collection<JsonResponseData> respDataList,
                                          @NonNull Collection<UserContact> addedItems,
                                          @NonNull Collection<UserContact> updatedItems,
                                          @NonNull Collection<UserContact> removedItems) {
        for (final JsonResponseData respData : respDataList) {
            String id = respData.stringValueWithKey("id");
            if (TextUtils.isEmpty(id)) {
                Log.w(TAG, "parse subscribe response error: empty id.");
                continue;
            }

            // A linear scan of the cache where the first matching id wins, so the cost grows with
            // cache size times batch size.
            UserContact lastMax = null;
            for (UserContact item : mObjects) {
                if (id.equals(item.getId())) {
                    lastMax = item;
                    break;
                }
            }

            String operation = respData.stringValueWithKey("operation");
            if ("ADD".equals(operation) ||
                    "UPDATE".equals(operation)) {

                // A known id is reported as updated unchanged, because the item carries nothing
                // beyond its ids.
                if (lastMax != null) {
                    updatedItems.add(lastMax);
                    continue;
                }

                UserContact item = new UserContact(mObjectId, id);
                mObjects.add(item);
                addedItems.add(item);
            } else if ("DELETE".equals(operation)) {
                if (lastMax != null) {
                    mObjects.remove(lastMax);
                    removedItems.add(lastMax);
                }
            }
        }
    }
}
