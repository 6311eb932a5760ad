/*
 * ChatRepoImpl holds one listener at a time, so setOnChangedListener replaces any earlier one, and
 * cleanup drops it.
 */
package com.belrazo.sdk.chat.repo;

import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.common.BaseRepo;

import java.util.List;

/**
 * The user's chats, meets left out, kept current while the repo lives.
 */
public interface ChatRepo extends BaseRepo {
    List<Chat> getList();

    void setOnChangedListener(OnRepoChangedListener<Chat> listener);

    void cleanup();
}
