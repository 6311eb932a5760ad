package com.belrazo.sdk.chat.model;

/**
 * A file of a chat.
 */
public interface File {
}
