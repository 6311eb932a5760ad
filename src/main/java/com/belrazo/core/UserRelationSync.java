/*
 * Keeps a cache of the current user's relations, keyed by server id, on top of BaseObjectCache
 * with the "relations" key. A retrieve response becomes a new list of relations. Subscription
 * entries add, report or remove items in the shared mObjects collection and are recorded in the
 * matching output list. Blank ids are logged and dropped on both paths.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Used to handle relation operations for current user
 */
final class UserRelationSync extends BaseObjectCache<UserRelation> {
    /**
     * Log tag used by both parse methods.
     */
    private static final String TAG = "g";

    UserRelationSync(@NonNull MxBinderSdk sdk) {
        super(sdk, sdk.getUserId(), "relations");
    }

    /**
     * Returns a fresh list sized to the response, so skipped blank ids only leave unused capacity.
     * The cached mObjects are not modified here.
     */
    @Override
    protected @NonNull
    Collection<UserRelation> parseRetrieveResponse(
            @NonNull Collection<JsonResponseData> respDataList) {
        Collection<UserRelation> itemList = new ArrayList<>(respDataList.size());

        for (final JsonResponseData respData : respDataList) {
            String id = respData.stringValueWithKey("id");
            if (TextUtils.isEmpty(id)) {
                Log.w(TAG, "parse retrieve response error: empty id.");
                continue;
            }

            UserRelation item = new UserRelation(mObjectId, id);
            itemList.add(item);
        }

        return itemList;
    }

    /**
     * Changes are applied one entry at a time, so later entries see earlier ones. An UPDATE for a
     * new id therefore creates the item, and a second ADD of that id in the same batch lands in
     * updatedItems.
     */
    @Override
    protected void parseSubscribeResponse(@NonNull Collection<JsonResponseData> respDataList,
                                          @NonNull Collection<UserRelation> addedItems,
                                          @NonNull Collection<UserRelation> updatedItems,
                                          @NonNull Collection<UserRelation> removedItems) {
        for (final JsonResponseData respData : respDataList) {
            String id = respData.stringValueWithKey("id");
            if (TextUtils.isEmpty(id)) {
                Log.w(TAG, "parse subscribe response error: empty id.");
                continue;
            }

            // The first cached relation whose id matches, or null if there is none.
            UserRelation lastMax = null;
            for (UserRelation item : mObjects) {
                if (id.equals(item.getId())) {
                    lastMax = item;
                    break;
                }
            }

            String operation = respData.stringValueWithKey("operation");
            if ("ADD".equals(operation) ||
                    "UPDATE".equals(operation)) {

                // An existing relation is reported but not replaced, because only its ids are
                // stored.
                if (lastMax != null) {
                    updatedItems.add(lastMax);
                    continue;
                }

                UserRelation item = new UserRelation(mObjectId, id);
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
