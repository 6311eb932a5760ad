package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserCallLog;

/**
 * The signed-in user's call logs. The factory hands out one shared instance.
 */
public interface UserCallLogsInteractor extends Interactor {
    /**
     * Logs a call held as the meet of the session key, outgoing (type 10) or incoming (20); the
     * callback gets the log, whose status then follows the call.
     */
    void createCallLog(String sessionKey, int callType, Interactor.Callback<UserCallLog> callback);
}
