/*
 * Lets a chat's search screen reach listeners the app supplies. The instance is stored with
 * ActionListenerManager under the chat's id and the search-controller tag. The app sets listeners
 * through the interface setters, and the screen reads them back through the public getters, which
 * the interface does not declare. Each listener stays null until it is set.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.controller.ChatSearchController;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;

/**
 * Registers itself under the chat id, where the chat's search screen looks it up, until cleanup.
 */
public class ChatSearchControllerImpl implements ChatSearchController {
    /**
     * The chat is kept so that cleanup removes the entry under the same id it was stored under.
     */
    private final Chat chat;
    private EventListener<Long> messageHistoryBeyondPermissionEventListener;
    private ActionListener<FeedData> openFeedActionListener;
    private ActionListener<Todo> openTodoActionListener;

    public ChatSearchControllerImpl(Chat chat) {
        this.chat = chat;
        ActionListenerManager.getInstance().putObject(chat.getId(), ActionListenerManager.TAG_CHAT_SEARCH_CONTROLLER, this);
    }

    @Override
    public void cleanup() {
        ActionListenerManager.getInstance().removeObject(chat.getId(), ActionListenerManager.TAG_CHAT_SEARCH_CONTROLLER);
    }

    /**
     * Returns null if the app never set this listener, so readers must check before calling it.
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

    public ActionListener<Todo> getOpenTodoActionListener() {
        return openTodoActionListener;
    }

    @Override
    public void setOpenTodoActionListener(ActionListener<Todo> listener) {
        openTodoActionListener = listener;
    }
}
