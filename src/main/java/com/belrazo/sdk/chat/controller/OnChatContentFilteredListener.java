/*
 * Each call pairs one content with its own filter, and that filter's handle call carries the
 * answer.
 */
package com.belrazo.sdk.chat.controller;

import com.belrazo.sdk.chat.model.ChatContent;

/**
 * Asked before a content goes into a chat; answers through the filter.
 */
public interface OnChatContentFilteredListener {
    void onChatContentFiltered(ChatContent content, ChatContentFilter filter);
}
