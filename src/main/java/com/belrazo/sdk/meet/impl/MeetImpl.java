/*
 * Wraps one UserBinder as a Meet; the repo builds a fresh wrapper each time it reports a meet.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.sdk.meet.model.Meet;

/**
 * A Meet over the user's meet binder.
 */
public class MeetImpl implements Meet {
    private final UserBinder userBinder;

    public MeetImpl(UserBinder userBinder) {
        this.userBinder = userBinder;
    }

    public UserBinder getUserBinder() {
        return userBinder;
    }
}
