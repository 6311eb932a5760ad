/*
 * Declares the presenter contract for the chat screen. It extends MvpPresenter with ChatView as
 * the view type and UserBinder as the data type. The screen calls these methods to load and page
 * feeds, send messages and voice notes, manage to-dos, comments, files, flows and meetings, resend
 * invitations, and query permissions. Results go back through the ChatView callbacks.
 */
package com.belrazo.binder.ui.chat;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

public interface ChatPresenter extends MvpPresenter<ChatView, UserBinder> {

    /**
     * The timestamp is nullable, so callers may give only the entity id.
     */
    void setEntityBase(String entityId, @Nullable Long timestamp);

    void uploadOpenInFiles(UserBinder binder);

    void updateACDStatus(long status);

    int getSocialType();

    void setFront(boolean isFront);

    void setVoiceButtonHold(boolean hold);

    void loadMoreFeeds(boolean older);

    /**
     * count is a boxed Integer and may be null. The shorter overload takes only the older flag.
     */
    void loadMoreFeeds(boolean older, Integer count, boolean smoothScroll);

    void sendVoiceMessage(BinderFeed feed, String mFileName, long length, String comment);

    void createUrlFile(String url, BinderFolder parent, String title);

    boolean handleShareResource(String title, String message, String shareURL);

    boolean handleShareResourceFailed(int errorCode, String errorMsg);

    void startScheduledMeet(UserBinder userBinder);

    void initateVoiceCall(BinderMember member);

    void joinMeet(UserBinder userBinder);

    void deleteSignatureFile(BinderFeed feed);

    void sendTypeIndication();

    /**
     * Callers must pass a non-null feed here and in cancelUploading.
     */
    void deletePureTodo(@NonNull BinderFeed feed);

    void cancelUploading(@NonNull BinderFeed feed);

    boolean isPublicConversation();

    void preScrollToNewMessage();

    void botPostBack(BinderFeed feed, String title, String payload, String url, String forwardTo);

    void createWebAppToken(BinderFeed feed);

    void switchLocalBinder();

    void clearUnreadMessages();

    /**
     * needConfirm tells the implementation whether to ask the user before deleting.
     */
    void deleteFeed(@NonNull BinderFeed feed, boolean needConfirm);

    void setCopiedFeed(BinderFeed feed);

    void setCopiedFiles(List<BinderFile> files);

    void setForwardTodo(BinderTodo todo);

    /**
     * isFavorite is the state to set, not a toggle, and the feed must be non-null.
     */
    void setFavorite(@NonNull BinderFeed feed, boolean isFavorite);

    /**
     * One overload takes a page list with an isPageOriginName flag; the other takes a single
     * resource.
     */
    void requestDownloadUrl(String fileName, List<BinderPage> pages, boolean isPageOriginName);

    void requestDownloadUrl(String fileName, BinderResource resource);

    void requestFilePublicViewUrlForShare(BinderFile file, List<BinderPage> pages);

    void requestBinderEmailAddress();

    void deletePageFeed(BinderFeed feed);

    void createTodo(String feedItem, String todoTitle, List<String> assignee);

    void setFlowBookmark(BinderFlow binderFlow, boolean isBookmark);

    void deleteTodoComment(BinderFeed feed);

    void updateTodoComment(BinderFeed feed, String comment, List<String> mentionedUsers);

    void addToDoWithFeedResource(BinderFeed feed, String comment, List<String> mentionedUsers);

    void deleteTodoAttachment(BinderFeed feed);

    void deleteFlowAttachment(BinderFeed feed);

    void deleteFlowComment(BinderFeed feed);

    void updateFlowComment(BinderFeed feed, String comment, List<String> mentionedUsers);

    void deletePageComment(BinderFeed feed);

    void updatePageComment(BinderFeed feed, String comment, List<String> mentionedUsers);

    void createVoiceMessageFeed(String filePath);

    void updateCommentOffline(@NonNull BinderFeed feed, String comment, List<String> usersId);

    void createCommentOffline(String comment, String cmtString, long timeOnPage, String pageId, List<String> mentionedUsers);

    void createBinderTodoWithMessage(String comments, List<String> mentionedUsers);

    /**
     * Both the feed and the binder must be non-null; recordId selects the recording.
     */
    void fetchMeetRecordUrlForShare(@NonNull BinderFeed feed,
                                    @NonNull UserBinder userBinder, long recordId);

    void fetchPublicViewUrlForShare(BinderFeed feed, BinderResource resource);

    /**
     * It has the same View-taking shape as OnActionListener.onSendInvitation, so a listener can
     * pass its click straight here.
     */
    void resendInvitation(View view);

    boolean handleUserProfile(BinderMember member);

    void reloadMentionList();

    boolean isBinderUpToDate();

    void updateDescription(String text);

    boolean hasCopyMoveToAnotherBinder();

    boolean hasAddFile();

    boolean canShowDescription();

    boolean ownerHasDelegate();

    boolean isDelegateOrOwner();

    boolean notifyResendRelationInvite();

    boolean isLoadNewest();

    boolean handleAddButtonClick();

    void setSendNotificationOff(boolean isTurnOff);

    boolean canWrite();

    void reloadFeeds();
}
