/*
 * The contract the chat list adapter calls to get each feed's text and facts about the
 * conversation. getBinderId also selects the ChatController the adapter looks up when it is built.
 */
package com.belrazo.binder.ui.chat;

import com.belrazo.binder.model.entity.BinderFeed;

/**
 * What the chat list adapter asks of the conversation it shows (ChatPresenterImpl provides it).
 */
public interface BinderChatProvider {
    String getBinderId();

    /** The text a feed row shows. */
    String getFeedContentText(BinderFeed feed);

    String getBinderDescription(BinderFeed feed);

    boolean canAnnotate(BinderFeed feed);

    boolean hasSocialUser();

    boolean isExternal();

    boolean isOwner();

    boolean isPublicConversation();

    void loadCreateBinderFeed();
}
