/*
 * Defines a view that can open a conversation or report a network error, plus a presenter that
 * creates a channel for a user relation and opens it. `createBelrazoChannel` shows progress and
 * asks the relation interactor for a channel. On success, `openChatBinder` queries the UserBinder
 * for the returned chat id and tells the view to open it. Every callback that still finds a view
 * attached hides the progress. `initialize` must run first, and `cleanup` makes later channel
 * requests no-ops.
 */
package com.belrazo.mepsdk.chat;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

public interface StartConversationCardContract {

    interface View extends MvpView {
        /**
         * Open the conversation with given binder
         *
         * @param binder The conversation
         */
        void openBinder(UserBinder binder);

        /**
         * Show connection error to network
         */
        void showNetworkError();
    }

    class Presenter implements MvpPresenter<View, UserRelation> {

        private View view;
        /**
         * Null before `initialize` and after `cleanup`; `createBelrazoChannel` relies on that null
         * to do nothing.
         */
        private UserRelationInteractorImpl interactor;

        @Override
        public void cleanup() {
            // The null check lets `cleanup` run twice or before `initialize` without failing.
            if (interactor != null) {
                interactor.cleanup();
                interactor = null;
            }
        }

        @Override
        public void initialize(UserRelation args) {
            interactor = new UserRelationInteractorImpl();
            // The relation argument is unused here; createBelrazoChannel takes the relation on each
            // call instead.
            interactor.init(SdkFactory.getBinderSdk(), null);
        }

        @Override
        public void onViewCreate(View view) {
            this.view = view;
        }

        @Override
        public void onViewDestroy() {
            this.view = null;
        }

        /**
         * Create the belrazo channel
         *
         * @param relation The relation
         */
        public void createBelrazoChannel(UserRelation relation) {
            // Returns before showing progress, so the view is never left with a spinner when there
            // is no interactor.
            if (interactor == null) {
                return;
            }
            if (view != null) {
                view.showProgress();
            }
            interactor.createBelrazoChannel(relation, false, new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String chatId) {
                    openChatBinder(chatId);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // The alert is shown first, then progress is hidden; a detached view gets
                    // neither.
                    if (view != null) {
                        view.showNetworkError();
                        view.hideProgress();
                    }
                }
            });
        }

        /**
         * Second step after channel creation. The query goes through a user-binders interactor
         * from `InteractorFactory` rather than `interactor`. A failed query only hides progress
         * and shows no error.
         */
        private void openChatBinder(String chatId) {
            Log.i("StartConversationCardContract.Presenter", "queryBinder:chatID=" + chatId);
            InteractorFactory.getInstance().makeUserBindersInteractor().queryBinder(chatId, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder userBinder) {
                    if (view != null) {
                        view.openBinder(userBinder);
                        // The binder is opened before progress is hidden.
                        view.hideProgress();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }
}
