/*
 * Declares what an invitee must answer: whether it is the current user, and its first name.
 */
package com.belrazo.binder.ui.vo;

/**
 * Someone invited to a meet or conversation.
 */
public interface Invitee {
    boolean isMyself();

    String getFirstName();
}
