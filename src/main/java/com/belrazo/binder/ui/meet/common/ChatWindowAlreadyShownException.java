/*
 * A checked exception carrying only a message, so callers of setChatBadge must handle it.
 */
package com.belrazo.binder.ui.meet.common;

/**
 * Thrown instead of showing an unread badge while the meet chat is open.
 */
public class ChatWindowAlreadyShownException extends Exception {
    public ChatWindowAlreadyShownException(String message) {
        super(message);
    }
}
