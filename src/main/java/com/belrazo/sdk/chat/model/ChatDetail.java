package com.belrazo.sdk.chat.model;

/**
 * Details of a chat beyond those Chat gives.
 */
public interface ChatDetail {
}
