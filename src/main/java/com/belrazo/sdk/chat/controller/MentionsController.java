package com.belrazo.sdk.chat.controller;

/**
 * The mentions screen's controller.
 */
public interface MentionsController {
}
