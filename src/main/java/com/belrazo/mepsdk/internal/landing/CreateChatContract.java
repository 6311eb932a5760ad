package com.belrazo.mepsdk.internal.landing;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

/**
 * Contract between the create-chat screen and its presenter.
 */
public interface CreateChatContract {
    interface View extends MvpView {
        /**
         * After successfully creating the chat session, it will open the chat session.
         * @param userBinder The chat session.
         */
        void openChat(UserBinder userBinder);
    }

    /**
     * Presenter for group chat creation. It takes no initialization argument.
     */
    interface Presenter extends MvpPresenter<CreateChatContract.View, Void> {
        /**
         * Create a new group chat session by the given `name` and `contactInfoList`.
         * @param name  The name of the to be created chat session
         * @param contactInfoList   The invitees of new created chat session
         */
        void createGroupChat(String name, List<ContactInfo> contactInfoList);
    }
}
