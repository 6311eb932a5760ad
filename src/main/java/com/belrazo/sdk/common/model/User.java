package com.belrazo.sdk.common.model;

import com.belrazo.sdk.common.ApiCallback;

/**
 * A user: a chat member, a meet participant or a contact.
 */
public interface User {

    /**
     * @return true when this user is the signed-in user
     */
    boolean isMyself();

    /**
     * Fetches the avatar of this user.
     *
     * @param apiCallback receives the local path of the avatar
     */
    void fetchAvatar(ApiCallback<String> apiCallback);
}
