/*
 * Declares how the group binders of an organization are tracked. init takes an org id and an
 * OnGroupBinderCallback that receives lists of created, updated and deleted binders and single
 * last-feed updates. subscribe takes a callback for a List<GroupBinder>, and single binders can be
 * subscribed or unsubscribed with a Void callback.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.GroupBinder;

import java.util.List;

public interface GroupBindersInteractor {

    interface OnGroupBinderCallback {
        void onGroupBindersCreated(List<GroupBinder> binders);

        void onGroupBindersUpdated(List<GroupBinder> binders);

        void onLastFeedUpdated(GroupBinder binder);

        void onGroupBindersDeleted(List<GroupBinder> binders);
    }

    void init(String orgId, OnGroupBinderCallback callback);

    void subscribe(Interactor.Callback<List<GroupBinder>> callback);

    void cleanup();

    void unsubscribeGroupBinder(@NonNull GroupBinder groupBinder, Interactor.Callback<Void> callback);

    void subscribeGroupBinder(@NonNull GroupBinder groupBinder, Interactor.Callback<Void> callback);

}
