/*
 * Stores a name and a byte size exactly as given, with no check for a null name or a negative
 * size, and cannot change afterward.
 */
package com.belrazo.sdk.chat.model;

/**
 * A content about to go into a chat: its file name and size in bytes.
 */
public class ChatContent {
    private final String name;
    private final long size;

    public ChatContent(String name, long size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
