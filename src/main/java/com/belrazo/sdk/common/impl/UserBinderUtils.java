/*
 * Wraps the binder interactors in two static helpers: one returns a user binder straight away, and
 * the other turns a load into a single ApiCallback result.
 */
package com.belrazo.sdk.common.impl;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.common.ApiCallback;

/**
 * Looks up the user's binders.
 */
public class UserBinderUtils {

    /**
     * The user's binder of the given binder id, as the core answers at once; null when it does not.
     */
    public static UserBinder getUserBinder(String binderId) {
        // A one-slot array lets the anonymous callback write a result, since it can only capture
        // effectively final locals.
        final UserBinder[] found = new UserBinder[1];
        InteractorFactory.getInstance().makeUserBindersInteractor().fetchUserBinder(binderId, new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder binder) {
                found[0] = binder;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        // Still null if the callback runs after fetchUserBinder returns, or if it reports an
        // error, which is ignored.
        return found[0];
    }

    /**
     * Loads the binder with the interactor and hands it over once it is up to date, once. Errors
     * keep the core's code.
     */
    public static void loadBinder(@NonNull final BinderInteractor interactor, @NonNull String binderId,
                                  @NonNull final ApiCallback<BinderObject> callback) {
        // Initializes the interactor before loading; the binder read in onCompleted comes from
        // this same interactor.
        interactor.init(null);
        interactor.load(binderId, new Interactor.Callback<Constants.BinderState>() {
            private boolean done;

            @Override
            public void onCompleted(Constants.BinderState state) {
                // The first callback of either kind wins, whatever state it reports, and every
                // later one is ignored.
                if (!done) {
                    done = true;
                    callback.onCompleted(interactor.getBinder());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (!done) {
                    done = true;
                    callback.onError(errorCode, message);
                }
            }
        });
    }
}
