/*
 * Declares the callbacks a chat screen implements so its presenter can push list changes, scroll
 * requests, banners, errors and the results of asynchronous requests. Apart from one query, every
 * method is a void command from the presenter to the screen.
 */
package com.belrazo.binder.ui.chat;

import android.view.View;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface ChatView extends MvpView {
    void setListItems(List<BinderFeed> feeds);

    void notifyListDataChanged();

    /**
     * end and withNewData describe the page of items just loaded.
     */
    void onLoadMoreData(List<BinderFeed> items, boolean end, boolean withNewData);

    /**
     * The asynchronous request results come in success and failure pairs, and each failure carries
     * an error code and message. The pairs cover download URLs, public view URLs for resources and
     * for pages, copying, and moving.
     */
    void onRequestDownloadUrlSuccess(String url, String fileName);

    void onRequestDownloadUrlFailed(int errorCode, String errorMsg);

    void showBinderEmail(String email);

    void onResourceRequestPublicViewUrlSuccess(BinderFeed feed, String previewUrl,
                                               String title, String message);

    void onResourceRequestPublicViewUrlFailed(int errorCode, String errorMsg);

    void reloadBots(List<Bot> newBots);

    void reloadBinderMembers(List<BinderMember> members);

    void navigateToBotAutoLink(String botUrl);

    void onPageRequestPublicViewUrlSuccess(BinderFile binderFile, List<BinderPage> pages, String previewUrl,
                                           String title, String message);

    void onPageRequestPublicViewUrlFailed(int errorCode, String errorMsg);

    void showPendingDocuments(int pendingDocumentsCount);

    void onUserEnterBinder(BinderInteractor.ReadStatus readStatus);

    void onCopyFeedResourceSuccess(UserBinder binder, boolean sendNotificationOn);

    void onCopyFeedResourceFailed();

    void onFileMoveSuccess(UserBinder binder);

    void onFileMoveFailed();

    void scrollToBottom();

    void addPageButtonClicked();

    void notifyItemsDeleted(List<BinderFeed> items);

    void openResendInvitationView(View view);

    void updateResendResult(UserBinder binder, boolean result);

    /**
     * addLoadingFootView and removeLoadingFootView form a pair around a load in progress.
     */
    void addLoadingFootView();

    void removeLoadingFootView();

    void refreshSendChatUI(boolean isMember, boolean isPending);

    void updateACDStatus(BinderObject object, boolean registered);

    void showDescription(BinderObject object);

    void scrollToFeed(EntityBase feed, boolean withAnimator);

    void showSyncLocalBinderError(int code);

    void showError(int resId, UserBinder binder);

    void onUserRelationPending(boolean show);

    void navigateToMeet(String meetUrl);

    void startRecording(BinderFeed feed);

    void updateTypingIndicator(BinderMember member, long lastTypingMillis);

    void setTargetFeed(BinderFeed feed);

    void showPendingInvites(int pendingInvites);

    void showPendingTransactions(int pendingTransactions);

    void updateListUI();

    void notifyItemsAdded(List<BinderFeed> items, boolean updateFlowHeader);

    void showNewMessageBadge(boolean show, int num);

    /**
     * This is the only method here that returns a value, letting the presenter ask the screen
     * about its scroll position.
     */
    boolean isLastPosition();

    void notifyItemsUpdated(List<BinderFeed> items);
}
