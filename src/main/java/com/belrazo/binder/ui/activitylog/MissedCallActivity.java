/*
 * Holds the caller, callee and session key, each set by its own setter and null until set.
 */
package com.belrazo.binder.ui.activitylog;

/**
 * A missed call, posted to the activity log as JSON.
 */
public class MissedCallActivity {
    private String caller;
    private String callee;
    private String session_key;

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }
}
