/*
 * Contract for posting one user activity record through a Callback, plus cleanup.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

public interface ActivityLogInteractor extends Interactor {

    void cleanup();

    void postActivityLog(String actionGroupId, String actionTypeId, String clientIp, String detail, @NonNull final Callback<Void> callback);
}
