/*
 * Holds the two listeners the favorites screen needs, kept in ActionListenerManager under a null
 * id and the favorites tag. The screen reads them through the public getters, which the interface
 * does not declare.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.controller.MyFavoritesController;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;

/**
 * Registers itself, with no object id, where the favorites screen looks it up, until cleanup.
 */
public class MyFavoritesControllerImpl implements MyFavoritesController {
    private EventListener<Long> messageHistoryBeyondPermissionEventListener;
    private ActionListener<FeedData> openFeedActionListener;

    public MyFavoritesControllerImpl() {
        ActionListenerManager.getInstance().putObject(null, ActionListenerManager.TAG_MYFAVORITES_CONTROLLER, this);
    }

    @Override
    public void cleanup() {
        // Must use the same null id and tag as the constructor, or the entry would stay stored.
        ActionListenerManager.getInstance().removeObject(null, ActionListenerManager.TAG_MYFAVORITES_CONTROLLER);
    }

    /**
     * Null until the app sets it.
     */
    public EventListener<Long> getMessageHistoryBeyondPermissionEventListener() {
        return messageHistoryBeyondPermissionEventListener;
    }

    @Override
    public void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener) {
        messageHistoryBeyondPermissionEventListener = listener;
    }

    public ActionListener<FeedData> getOpenFeedActionListener() {
        return openFeedActionListener;
    }

    @Override
    public void setOpenFeedActionListener(ActionListener<FeedData> listener) {
        openFeedActionListener = listener;
    }
}
