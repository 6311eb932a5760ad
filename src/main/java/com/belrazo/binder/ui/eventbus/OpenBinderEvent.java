/*
 * Immutable carrier of one UserBinder, set in the constructor and returned unchanged; null is not
 * rejected.
 */
package com.belrazo.binder.ui.eventbus;

import com.belrazo.binder.model.entity.UserBinder;

/**
 * Asks whoever shows conversations to open this one.
 */
public class OpenBinderEvent {
    private final UserBinder binder;

    public OpenBinderEvent(UserBinder binder) {
        this.binder = binder;
    }

    public UserBinder getBinder() {
        return binder;
    }
}
