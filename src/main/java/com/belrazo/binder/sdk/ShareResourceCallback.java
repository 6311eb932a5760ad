/*
 * Tells the host that sharing a resource failed, with an error code and a message.
 */
package com.belrazo.binder.sdk;

public interface ShareResourceCallback {
    void shareResourceFailed(int errorCode, String errorMessage);
}
