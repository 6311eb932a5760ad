/*
 * Pairs the member-list view with its presenter. The presenter is initialized with the
 * conversation's UserBinder and pushes member lists back through updateMembersView.
 */
package com.belrazo.mepsdk.chat;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

/**
 * The member list of the conversation settings: its view (ConversationSettingMembersFragment) and
 * presenter (ConversationSettingMembersPresenterImpl).
 */
public interface ConversationSettingMembersContract {

    interface View extends MvpView {
        /**
         * The fragment shows this as a long toast.
         */
        void showPendingInviteTip();

        void updateMembersView(List<BinderMember> members);
    }

    interface Presenter extends MvpPresenter<View, UserBinder> {
        boolean canInvite();

        int getMemberCount();

        boolean isBinderDelegate();

        void removeMember(BinderMember member);

        /**
         * The fragment calls setVisible(true) right after it attaches the view.
         */
        void setVisible(boolean visible);
    }
}
