package com.belrazo.sdk.chat.controller;

/**
 * Controls a file's screen.
 */
public interface FileController {
}
