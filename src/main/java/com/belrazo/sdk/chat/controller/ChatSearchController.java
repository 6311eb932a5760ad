/*
 * Registers three hooks for results found by a search within one chat: opening a feed, opening a
 * to-do, and an event that carries a Long. cleanup ends the controller.
 */
package com.belrazo.sdk.chat.controller;

import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;

/**
 * Controls what opening a result of the search in one chat does.
 */
public interface ChatSearchController {
    void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener);

    void setOpenFeedActionListener(ActionListener<FeedData> listener);

    void setOpenTodoActionListener(ActionListener<Todo> listener);

    void cleanup();
}
