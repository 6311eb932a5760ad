/*
 * Shared enums for the binder model: a binder's load state and a roster's waiting-room decision.
 */
package com.belrazo.binder.model;

public class Constants {
    /** Load state of a binder, as BinderInteractorImpl reports it from its subscription. */
    public enum BinderState {
        NONE, READY, UPTODATE, MEET_UPTODATE
    }

    /** Waiting-room status of a roster; the name is what the server stores. */
    public enum WaitingStatus {
        approved, denied
    }
}
