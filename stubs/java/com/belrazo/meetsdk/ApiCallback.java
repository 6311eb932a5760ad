// Stand-in for the meeting engine's (com.belrazo.meetsdk) result callback.
package com.belrazo.meetsdk;

public interface ApiCallback<T> {
    void onCompleted(T result);

    void onFailed(SessionError error);
}
