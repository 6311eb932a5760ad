/*
 * Holds the host's accept listener for the ring screen and makes the controller findable through
 * ActionListenerManager under the ring-controller tag with a null object id. The constructor
 * registers it and cleanup removes the entry again.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.meet.controller.MeetRingController;
import com.belrazo.sdk.meet.model.Meet;

/**
 * Registers itself, with no object id, where the ring screen looks it up, until cleanup.
 */
public class MeetRingControllerImpl implements MeetRingController {
    /**
     * Stays null until the host sets it, so anyone reading it must check.
     */
    private ActionListener<Meet> acceptActionListener;

    public MeetRingControllerImpl() {
        ActionListenerManager.getInstance().putObject(null, ActionListenerManager.TAG_MEET_RING_CONTROLLER, this);
    }

    public ActionListener<Meet> getAcceptActionListener() {
        return acceptActionListener;
    }

    @Override
    public void setAcceptActionListener(ActionListener<Meet> listener) {
        acceptActionListener = listener;
    }

    @Override
    public void cleanup() {
        // Removes by the null id and tag, not by this instance.
        ActionListenerManager.getInstance().removeObject(null, ActionListenerManager.TAG_MEET_RING_CONTROLLER);
    }
}
