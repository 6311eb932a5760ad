/*
 * Enumerates SDK error kinds, each pairing a numeric code with a message text. The two string
 * constants are extra message texts kept outside the enum values.
 */
package com.belrazo.mepsdk;

public enum MEPSDKError {
    /**
     * Codes 101 to 112 each appear once, but declaration order differs from code order (104
     * follows 106). Since codes start at 101, ordinal() never equals a code; use getCode().
     */
    MEPDomainsError(101, "domains not found"),
    MEPInvalidAccountError(102, "invalid account"),
    MEPNotLinkedError(103, "account not linked"),
    MEPObjectNotFoundError(105, "object not found"),
    MEPMeetEndedError(106, "meet already ended"),
    MEPNetworkError(104,"cannot connect to server"),
    MEPUnknownError(108,"unknown error"),
    MEPAuthorizedError(109,"invalid account type"),
    MEPAccountDisabledError(110,"account not active"),
    MEPAccountLockedError(111,"account locked"),
    MEPPermissionError(107, "permission denied"),
    MEPIncorrectMeetPasswordError(112, "incorrect meet password"),
    ;

    public static final String ERR_MSG_INVALID_ACD_CHANNEL = "invalid channel";
    public static final String ERR_MSG_NO_AVAILABLE_ACD_CHANNELS = "no available channels";

    private int code;
    private String message;

    MEPSDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage(){
        return message;
    }

    /**
     * Enum constants are single shared instances, so a new message is seen by every holder of this
     * constant for the rest of the process.
     */
    public void setMessage(String msg){
        this.message = msg;
    }
}
