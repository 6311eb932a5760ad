/*
 * Covers search across every chat. createSearchFragment supplies the search screen as a Fragment
 * for the host to place, and the setters register what happens when a chat, feed or to-do result
 * is opened or a new chat should be created.
 */
package com.belrazo.sdk.chat.controller;

import androidx.fragment.app.Fragment;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;

/**
 * Controls the search over all chats, and what opening a result does.
 */
public interface GlobalSearchController {
    Fragment createSearchFragment();

    void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener);

    /**
     * Receives the email and the user id of a user to start a chat with.
     */
    void setOnCreateChatListener(EventListener<String[]> listener);

    void setOpenChatActionListener(ActionListener<Chat> listener);

    void setOpenFeedActionListener(ActionListener<FeedData> listener);

    void setOpenTodoActionListener(ActionListener<Todo> listener);

    void cleanup();
}
