/*
 * Declares the two sides of the conversation settings screen. The view asks the presenter
 * permission and state questions. The presenter, initialized with the conversation's UserBinder,
 * drives the view through the update callbacks after loads and changes.
 */
package com.belrazo.mepsdk.chat;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * Conversation settings screen: its view (ConversationSettingsFragment) and presenter
 * (ConversationSettingsPresenter).
 */
public interface ConversationSettingsContract {

    interface View extends MvpView {
        void exit();

        void showPendingInviteTip();

        void openResendInvitationView(android.view.View view);

        void showError(int type, UserBinder relation);

        void updateAbstractView();

        /**
         * Takes the shown members and guests apart from their totals, so a partial list can appear
         * with the full count.
         */
        void updateMemberView(List<BinderMember> binderMembers, int totalMembers, List<BinderMember> binderGuests, int totalGuests);

        void updateLeaveView();

        void updateNotificationView();

        /**
         * Reports whether resending the invitation for the given relation binder succeeded.
         */
        void updateResendResult(UserBinder relation, boolean success);

        void onUserRelationPending(boolean isPending);
    }

    interface Presenter extends MvpPresenter<View, UserBinder> {
        boolean canDelete();

        boolean canInvite();

        boolean canLeave();

        void delete();

        String getEmail();

        int getMemberCount();

        int getNotificationLevel();

        String getTitle();

        boolean hasExternalUser();

        boolean hasSocialUser();

        boolean isBinderDelegate();

        boolean isExternal();

        boolean isLoaded();

        boolean isMemberApprovalEnabled();

        boolean isNotificationOff();

        boolean isOne2One();

        boolean isOwner();

        void leave();

        boolean notifyResendRelationInvite();

        void removeMember(BinderMember member);

        void renameConversation(String name);

        /**
         * Receives the tapped Android view, which the presenter can pass back through
         * openResendInvitationView.
         */
        void resendInvitation(android.view.View v);

        void setVisible(boolean visible);

        boolean showEmail();

        boolean showResendInviteView();

        boolean showTodo();

        void updateNotificationLevel(int level);
    }
}
