/*
 * Carries a public view url request's outcome: the view, picture and download urls on success, or
 * the error code and message on failure.
 */
package com.belrazo.binder.model.interactor;

/**
 * Result of a public view url request: the view url with its picture and download urls, or the
 * server's error.
 */
public interface OnRequestPublicViewUrlCallback {

    void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl);

    void onRequestPublicViewUrlFailed(int errorCode, String message);
}
