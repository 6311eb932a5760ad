/*
 * Keeps the chat whose sign files the repo covers, with no other behavior.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.SignFileRepo;

public class SignFileRepoImpl implements SignFileRepo {
    private final Chat chat;

    public SignFileRepoImpl(Chat chat) {
        this.chat = chat;
    }
}
