package com.belrazo.sdk.chat.model;

/**
 * A folder of a chat's files.
 */
public interface Folder {
}
