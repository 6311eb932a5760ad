/*
 * Declares only a nested listener, called when a to-do's detail screen closes.
 */
package com.belrazo.sdk.chat.controller;

/**
 * Controls a to-do's screen.
 */
public interface TodoController {

    interface TodoDetailActionListener {
        /**
         * The to-do's detail screen was closed.
         */
        void onClose();
    }
}
