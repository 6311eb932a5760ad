/*
 * Declares the two sides of the inbox screen. The view shows new clients and pending
 * conversations, opens chats or the resend screen, and reports errors and resend results. The
 * presenter takes resend and mock-binder requests from that view.
 */
package com.belrazo.mepsdk.inbox;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface InboxEntryContract {
    interface View extends MvpView{
        void openChat(String binderId);
        void openResendInvitationView(UserBinder binder);
        void showError(int error,UserBinder pendingConversation);
        void showError(String message);
        void showNewClients(List<UserRelation> clients);
        void showPendingConversations(List<UserBinder> pendingConversations);
        void addPendingConversations(List<UserBinder> pendingConversations);
        void deletePendingConversations(List<UserBinder> pendingConversations);
        void updateResendResult(UserBinder binder,boolean success);
    }

    /**
     * The presenter is bound to this View type with Void as its second type argument, and adds
     * only the two user actions the screen starts.
     */
    interface Presenter extends MvpPresenter<View,Void>{
         void resend(UserBinder binder);
         void createMockBinder(UserRelation client);
    }
}
