/*
 * Caches the current user's boards stored under a user property, "sr_boards" by default, and turns
 * each response entry into a UserBinder built from the cache's object id and the entry's id.
 * Subscription updates are folded into the cached set and sorted into added, updated and deleted.
 */
package com.belrazo.core;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonResponseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SRManager extends BaseObjectCache<UserBinder> {

    public SRManager(@NonNull MxBinderSdk binderSdk) {
        this(binderSdk, "sr_boards");
    }

    /**
     * Caches the boards under another property of the current user, in the same form.
     */
    SRManager(@NonNull MxBinderSdk binderSdk, @NonNull String property) {
        super(binderSdk, binderSdk.getUserId(), property);
    }

    @Override
    protected Collection<UserBinder> parseRetrieveResponse(@NonNull Collection<JsonResponseData> list) {
        Collection<UserBinder> binders = new ArrayList<>();
        for (JsonResponseData data : list) {
            String boardId = data.stringValueWithKey("id");
            binders.add(new UserBinder(mObjectId, boardId));
        }
        return binders;
    }

    @Override
    protected void parseSubscribeResponse(@NonNull Collection<JsonResponseData> list, @NonNull Collection<UserBinder> added,
                                          @NonNull Collection<UserBinder> updated, @NonNull Collection<UserBinder> deleted) {
        // For ADD or UPDATE, a board already cached is reported as updated; otherwise it is cached
        // and reported as added, so an ADD for a known board counts as an update. DELETE removes
        // every cached entry equal to the board and reports each one, and other operations are
        // ignored. Example: ADD b1 on an empty cache reports added, then UPDATE b1 reports
        // updated.
        for (JsonResponseData data : list) {
            String boardId = data.stringValueWithKey("id");
            UserBinder binder = new UserBinder(mObjectId, boardId);
            String operation = data.stringValueWithKey("operation");
            if ("ADD".equals(operation)
                    || "UPDATE".equals(operation)) {
                // Matching depends on UserBinder equality, since a fresh instance is built for
                // each entry.
                if (mObjects.contains(binder)) {
                    updated.add(binder);

                } else {
                    mObjects.add(binder);
                    added.add(binder);
                }
            } else if ("DELETE".equals(operation)) {
                for (Iterator<UserBinder> it = mObjects.iterator(); it.hasNext(); ) {
                    UserBinder group = it.next();
                    if (binder.equals(group)) {
                        it.remove();
                        deleted.add(group);
                    }
                }
            }
        }
    }
}
