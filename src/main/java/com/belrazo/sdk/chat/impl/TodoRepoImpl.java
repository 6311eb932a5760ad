/*
 * Keeps the chat whose to-dos the repo covers, with no other behavior.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.TodoRepo;

public class TodoRepoImpl implements TodoRepo {
    private final Chat chat;

    public TodoRepoImpl(Chat chat) {
        this.chat = chat;
    }
}
