/*
 * Joins a meeting by session code and password. When an account is linked it goes through
 * MEPClient; when none is linked it joins as an anonymous participant using the given name and
 * email. Failures on the anonymous path are turned into MEP SDK error codes before they reach the
 * caller.
 */
package com.belrazo.mepsdk.domain;

import androidx.annotation.NonNull;

import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.meetsdk.error.SessionErrorImp;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.MEPSDKError;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;

public class JoinMeetWithAnonymousUser extends UseCase<JoinMeetWithAnonymousUser.JoinMeetData, Void> {
    /**
     * Kept here instead of in the base class, which receives null, so every result is delivered
     * from this class.
     */
    private ApiCallback<Void> callback;

    public JoinMeetWithAnonymousUser(@NonNull ApiCallback<Void> callback) {
        super(null);
        this.callback = callback;
    }

    @Override
    public void execute(JoinMeetData joinMeetData) {
        // On the linked path, username and email are not used; MEPClient reports to the same
        // callback directly.
        if (MEPClient.isLinked()) {
            MEPClient.joinMeet(joinMeetData.sessionCode, joinMeetData.password, callback);
        } else {
            LiveMeetManager.getInst().joinSessionAsAnonymousForApp(joinMeetData.sessionCode,
                    joinMeetData.username,
                    joinMeetData.email,
                    joinMeetData.password,
                    new LiveMeetManager.OnMeetJoinCallback() {
                        @Override
                        public void onMeetJoined(String eventName) {
                            if (callback != null) {
                                callback.onCompleted(null);
                            }
                        }

                        @Override
                        public void onMeetJoinFailed(int errorCode, String errorMsg) {
                            // 60020 maps to MEPMeetEndedError and 60030 to
                            // MEPIncorrectMeetPasswordError. 2082, 2083 and 2085 map to
                            // MEPPermissionError but keep the message received. Any other code
                            // passes through SessionErrorImp, ErrorCodeUtils and toMEPErrorCode in
                            // turn.
                            if (errorCode == 60020) {
                                if (callback != null) {
                                    callback.onError(MEPSDKError.MEPMeetEndedError.getCode(), MEPSDKError.MEPMeetEndedError.getMessage());
                                }
                            } else if (errorCode == 60030) {
                                if (callback != null) {
                                    callback.onError(MEPSDKError.MEPIncorrectMeetPasswordError.getCode(), MEPSDKError.MEPIncorrectMeetPasswordError.getMessage());
                                }
                            } else if (errorCode == 2085
                                    || errorCode == 2082
                                    || errorCode == 2083) {
                                if (callback != null) {
                                    callback.onError(MEPSDKError.MEPPermissionError.getCode(), errorMsg);
                                }
                            } else if (callback != null) {
                                callback.onError(MEPClientInternal.toMEPErrorCode(ErrorCodeUtils.convertToSDKErrorCode(SessionErrorImp.getError(errorCode))), errorMsg);
                            }
                        }

                        // A personal-room join neither completes nor fails the callback.
                        @Override
                        public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {
                        }
                    });
        }
    }

    @Override
    public void dispose() {
    }


    /**
     * A plain holder that the caller fills before execute; username and email matter only on the
     * anonymous path.
     */
    public static class JoinMeetData {
        public String username;
        public String email;
        public String sessionCode;
        public String password;
    }
}
