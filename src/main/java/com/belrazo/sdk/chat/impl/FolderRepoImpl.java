/*
 * Keeps the chat whose folders the repo covers, and adds nothing else.
 */
package com.belrazo.sdk.chat.impl;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.repo.FolderRepo;

public class FolderRepoImpl implements FolderRepo {
    private final Chat chat;

    public FolderRepoImpl(Chat chat) {
        this.chat = chat;
    }
}
