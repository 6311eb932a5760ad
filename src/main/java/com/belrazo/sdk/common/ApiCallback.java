/*
 * UserBinderUtils.loadBinder calls at most one of the two methods, once per load, guarding against
 * repeats with a flag.
 */
package com.belrazo.sdk.common;

/**
 * Receives the result of an asynchronous SDK call.
 *
 * @param <T> the type of the result
 */
public interface ApiCallback<T> {
    void onCompleted(T result);

    /**
     * @param errorCode    an SDK error code, see ErrorCodeUtils
     * @param errorMessage the message for that code
     */
    void onError(int errorCode, String errorMessage);
}
