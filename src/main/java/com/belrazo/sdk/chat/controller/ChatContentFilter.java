package com.belrazo.sdk.chat.controller;

/**
 * Lets a filter decide whether a content goes into a chat.
 */
public interface ChatContentFilter {
    /**
     * @param accepted true to let the content in, false to drop it
     */
    void handle(boolean accepted);
}
