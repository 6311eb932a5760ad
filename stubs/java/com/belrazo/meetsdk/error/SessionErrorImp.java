// Stand-in for the meeting engine's (com.belrazo.meetsdk) error implementation.
package com.belrazo.meetsdk.error;

import com.belrazo.meetsdk.SessionError;

public class SessionErrorImp implements SessionError {
    private final int code;
    private final String message;

    public SessionErrorImp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static SessionError getError(int code) {
        return new SessionErrorImp(code, "Session error " + code);
    }

    public static SessionError getError(int code, String message) {
        return new SessionErrorImp(code, message);
    }

    @Override
    public int getErrorCode() {
        return code;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
