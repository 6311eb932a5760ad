/*
 * Registers an open-feed action and an event that carries a Long for the favorites screen; cleanup
 * ends the controller.
 */
package com.belrazo.sdk.chat.controller;

import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;

/**
 * Controls what opening one of the user's favorite feeds does.
 */
public interface MyFavoritesController {
    void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener);

    void setOpenFeedActionListener(ActionListener<FeedData> listener);

    void cleanup();
}
