/*
 * Turns raw error codes into the SDK's small, fixed set of codes, and each SDK code into a short
 * English message. Callers can pass the result of convertToSDKErrorCode straight into
 * convertToSDKErrorMessage. Any code not listed falls to ERROR_UNKNOWN, and the session-error
 * overload unwraps the code first.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.meetsdk.SessionError;

/**
 * Maps the codes of the core and the meeting engine to the SDK's error codes, and gives each SDK
 * code its message.
 */
public class ErrorCodeUtils {
    /**
     * These values are public and reach callers through onError, so renumbering them would change
     * what existing callers compare against.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_NOT_LINKED = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_PERMISSION = 3;
    public static final int ERROR_EXCEED_LIMIT = 4;
    public static final int ERROR_TIMEOUT = 5;
    /**
     * The account, or its access to a meet, is not allowed.
     */
    public static final int ERROR_ACCESS_DENIED = 6;
    public static final int ERROR_INVALID_PARAMETER = 7;
    public static final int ERROR_ACCOUNT_DISABLED = 8;
    public static final int ERROR_OBJECT_NOT_FOUND = 9;
    public static final int ERROR_CONFLICT = 10;
    public static final int ERROR_MEET_ENDED = 11;
    public static final int ERROR_INCORRECT_MEET_PASSWORD = 12;

    /**
     * The core reports HTTP-like detail codes, and 3000 when there is no connection; the meeting
     * engine reports 2082, 2083 and 2085 for a denied join, 60020 for an ended meet and 60030 for
     * a wrong meet password.
     */
    public static int convertToSDKErrorCode(int errorCode) {
        // For example, 504 takes the timeout branch and yields ERROR_TIMEOUT, whose message is
        // "request timed out", while 500 has no case and yields ERROR_UNKNOWN. No case here
        // returns ERROR_NOT_LINKED.
        switch (errorCode) {
            case 3000:
                return ERROR_NETWORK;
            case 408:
            case 504:
                return ERROR_TIMEOUT;
            case 400:
                return ERROR_INVALID_PARAMETER;
            case 401:
            case 2082:
            case 2083:
            case 2085:
                return ERROR_ACCESS_DENIED;
            case 403:
                return ERROR_PERMISSION;
            case 404:
                return ERROR_OBJECT_NOT_FOUND;
            case 409:
                return ERROR_CONFLICT;
            case 413:
                return ERROR_EXCEED_LIMIT;
            case 423:
                return ERROR_ACCOUNT_DISABLED;
            case 60020:
                return ERROR_MEET_ENDED;
            case 60030:
                return ERROR_INCORRECT_MEET_PASSWORD;
            // The incoming code is lost here, so callers that need it must keep it themselves.
            default:
                return ERROR_UNKNOWN;
        }
    }

    public static int convertToSDKErrorCode(SessionError error) {
        // A null error yields ERROR_UNKNOWN instead of dereferencing null.
        return error == null ? ERROR_UNKNOWN : convertToSDKErrorCode(error.getErrorCode());
    }

    public static String convertToSDKErrorMessage(int sdkErrorCode) {
        // ERROR_UNKNOWN has no case of its own and, like any unrecognized value, gets the default
        // message.
        switch (sdkErrorCode) {
            case ERROR_NOT_LINKED:
                return "account not linked";
            case ERROR_NETWORK:
                return "cannot connect to server";
            case ERROR_PERMISSION:
                return "permission denied";
            case ERROR_EXCEED_LIMIT:
                return "limit exceeded";
            case ERROR_TIMEOUT:
                return "request timed out";
            case ERROR_ACCESS_DENIED:
                return "access denied";
            case ERROR_INVALID_PARAMETER:
                return "invalid parameter";
            case ERROR_ACCOUNT_DISABLED:
                return "account not active";
            case ERROR_OBJECT_NOT_FOUND:
                return "object not found";
            case ERROR_CONFLICT:
                return "object already exists";
            case ERROR_MEET_ENDED:
                return "meet already ended";
            case ERROR_INCORRECT_MEET_PASSWORD:
                return "incorrect meet password";
            default:
                return "unknown error";
        }
    }
}
