/*
 * Keeps the chat whose files the repo covers, with no other behavior.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.FileRepo;

public class FileRepoImpl implements FileRepo {
    private final Chat chat;

    public FileRepoImpl(Chat chat) {
        this.chat = chat;
    }
}
