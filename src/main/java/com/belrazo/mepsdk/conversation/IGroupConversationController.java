/*
 * Exposes the contacts chosen in the group chat picker and its search controls, and reports
 * collapse requests and data changes to a registered listener.
 */
package com.belrazo.mepsdk.conversation;

import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

/**
 * The page that picks the members of a group chat.
 */
public interface IGroupConversationController {

    List<ContactInfo> getGroupChatData();

    void search(String text);

    void showSearchView(boolean show);

    void setOnGroupConversationListener(OnGroupConversationListener listener);

    interface OnGroupConversationListener {
        void collapseActionView();

        void onDataChanged();
    }
}
