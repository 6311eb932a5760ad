package com.belrazo.sdk.chat.controller;

/**
 * The my todos screen's controller.
 */
public interface MyTodosController {
}
