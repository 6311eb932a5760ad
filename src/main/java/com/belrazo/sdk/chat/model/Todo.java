package com.belrazo.sdk.chat.model;

/**
 * A to-do of a chat.
 */
public interface Todo {
}
