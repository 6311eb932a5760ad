/*
 * Works like the per-chat search controller, but for search across all chats. It stores itself
 * with ActionListenerManager under a null id and the global-search tag. It takes the app's
 * listeners through the setters, and the search screens read them back through getters the
 * interface does not declare. It also builds the search fragment the app shows.
 */
package com.belrazo.sdk.chat.impl;

import androidx.fragment.app.Fragment;

import com.belrazo.binder.ui.search.global.GlobalSearchFragment;
import com.belrazo.sdk.chat.controller.GlobalSearchController;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.FeedData;
import com.belrazo.sdk.chat.model.Todo;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.sdk.common.impl.ActionListenerManager;

/**
 * Registers itself, with no object id, where the search screens look it up, until cleanup.
 */
public class GlobalSearchControllerImpl implements GlobalSearchController {
    private EventListener<Long> messageHistoryBeyondPermissionEventListener;
    private EventListener<String[]> onCreateChatListener;
    private ActionListener<Chat> openChatActionListener;
    private ActionListener<FeedData> openFeedActionListener;
    private ActionListener<Todo> openTodoActionListener;

    public GlobalSearchControllerImpl() {
        // A null id means the entry is keyed by the tag alone, so cleanup must pass null as well
        // to remove it.
        ActionListenerManager.getInstance().putObject(null, ActionListenerManager.TAG_GLOBAL_SEARCH_CONTROLLER, this);
    }

    @Override
    public Fragment createSearchFragment() {
        // A new fragment is built on every call; nothing here links it to this controller
        // instance.
        return new GlobalSearchFragment();
    }

    @Override
    public void cleanup() {
        ActionListenerManager.getInstance().removeObject(null, ActionListenerManager.TAG_GLOBAL_SEARCH_CONTROLLER);
    }

    /**
     * Like every getter here, returns null until the matching setter runs, and the last setter
     * call wins.
     */
    public EventListener<Long> getMessageHistoryBeyondPermissionEventListener() {
        return messageHistoryBeyondPermissionEventListener;
    }

    @Override
    public void setOnMessageHistoryBeyondPermissionEventListener(EventListener<Long> listener) {
        messageHistoryBeyondPermissionEventListener = listener;
    }

    public EventListener<String[]> getOnCreateChatListener() {
        return onCreateChatListener;
    }

    @Override
    public void setOnCreateChatListener(EventListener<String[]> listener) {
        onCreateChatListener = listener;
    }

    public ActionListener<Chat> getOpenChatActionListener() {
        return openChatActionListener;
    }

    @Override
    public void setOpenChatActionListener(ActionListener<Chat> listener) {
        openChatActionListener = listener;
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
