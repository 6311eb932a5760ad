/*
 * Lists the user's meets, reports changes to a listener, joins meets by id and releases its
 * resources on cleanup.
 */
package com.belrazo.sdk.meet.repo;

import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.meet.model.MeetSession;

import java.util.List;

/**
 * The user's scheduled meets, kept current while the repo lives.
 */
public interface MeetRepo extends BaseRepo {
    /**
     * Returns the meets known at the time of the call.
     */
    List<Meet> getList();

    void setOnChangedListener(OnRepoChangedListener<Meet> listener);

    /**
     * Joins the meet with the given id; password may be null.
     */
    void joinMeet(String meetId, String password, ApiCallback<MeetSession> apiCallback);

    /**
     * Stops change reports and releases the subscription.
     */
    void cleanup();
}
