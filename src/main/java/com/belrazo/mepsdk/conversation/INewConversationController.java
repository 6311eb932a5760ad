/*
 * Lets the new-chat host drive search and the top area of the first page. Picks and taps on the
 * invite, project and social entries come back through one listener.
 */
package com.belrazo.mepsdk.conversation;

import android.view.View;

import com.belrazo.binder.ui.vo.ContactInfo;

/**
 * The first page of starting a chat: pick one contact, or go on to a group or a project.
 */
public interface INewConversationController {

    void search(String text);

    void showSearchView(boolean show);

    void showTopView(boolean show);

    void setOnNewConversationListener(OnNewConversationListener listener);

    interface OnNewConversationListener {
        void onItemClick(ContactInfo contact);

        void collapseActionView();

        void onInviteClientClick(View view);

        void onCreateProjectClick(View view);

        void onSocialClick(View view);
    }
}
