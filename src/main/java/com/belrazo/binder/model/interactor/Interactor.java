/*
 * A marker type whose only member is the generic Callback interface that the interactor
 * implementations and their callers share.
 */
package com.belrazo.binder.model.interactor;

/**
 * Base of the model interactors. Results come back through a Callback: onCompleted with the
 * result, or onError with the server's error code and message.
 */
public interface Interactor {

    interface Callback<T> {
        void onCompleted(T result);

        void onError(int errorCode, String message);
    }
}
