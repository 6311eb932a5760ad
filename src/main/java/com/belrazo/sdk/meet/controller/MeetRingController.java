/*
 * Lets the host react to an incoming meet's ring screen and release the controller when done.
 */
package com.belrazo.sdk.meet.controller;

import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.meet.model.Meet;

/**
 * Controls the ring screen of an incoming meet.
 */
public interface MeetRingController {
    /**
     * Receives the meet when the user accepts it; the host then joins it.
     */
    void setAcceptActionListener(ActionListener<Meet> listener);

    /**
     * Ends the controller's registration; call it once accept events are no longer wanted.
     */
    void cleanup();
}
