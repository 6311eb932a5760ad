/*
 * Presents the chat of one binder: it turns view requests into interactor calls, and turns binder,
 * feed, member, signature file and transaction callbacks into view updates. initialize must run
 * before onViewCreate. onViewCreate starts the binder load, and onBinderLoadSuccess then starts
 * the subscriptions and the first reloadFeeds. Loaded feeds live in feedList, a window that
 * reloadFeeds and loadFeedsBy replace, loadMoreFeeds extends at either end, and live feed
 * callbacks extend or trim. Copy, forward and share flows run in two steps: a setter or request
 * stores the chosen item, and a later bus event handled in onSubscribeEvent supplies the target
 * and clears the stored item.
 */
package com.belrazo.binder.ui.chat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BinderFeedsInteractor;
import com.belrazo.binder.model.interactor.BinderFeedsInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFlowInteractor;
import com.belrazo.binder.model.interactor.BinderFlowInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.TodoProfileInteractor;
import com.belrazo.binder.model.interactor.TodoProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.model.util.LocalBoardUtils;
import com.belrazo.binder.sdk.MXUICustomizer;
import com.belrazo.binder.sdk.ShareResourceCallback;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.bbcode.BBCodeMaps;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.eventbus.SwitchBinderEvent;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.flaggr.Flaggr;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.notification.MEPNotificationHelper;
import com.belrazo.binder.ui.util.BinderFeedUtil;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.BinderPageUtil;
import com.belrazo.binder.ui.util.BinderReferenceUtil;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.PostActivityUtil;
import com.belrazo.binder.ui.util.UserNameUtil;
import com.belrazo.binder.ui.vo.BinderFileVO;
import com.belrazo.binder.ui.vo.BinderFolderVO;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.common.framework.R;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.RelationManager;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.model.ShareData;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

/**
 * <p>
 * The Presenter implement for Binder Conversation.
 */
public class ChatPresenterImpl extends MvpPresenterBase<ChatView, UserBinder> implements ChatPresenter, BinderChatProvider, BinderInteractor.OnBinderCallback, PageElementsDataProvider, BinderFeedsInteractor.OnBinderFeedCallback, BinderFileFolderInteractor.OnSignatureFileCallback, BinderInteractor.OnTransactionCallback {
    /**
     * Page size for feed loading. A backward load asks for at least this many feeds, a forward
     * load is limited to this many, and reloadFeeds passes it as both count and limit.
     */
    public static final int LOAD_FEED_BACKWARD_COUNT = 30;
    private static final String TAG = "ChatPresenterImpl";
    private BinderFeedsInteractor feedsInteractor;
    private BinderInteractor binderInteractor;
    private BinderFileFolderInteractor fileFolderInteractor;
    private RelationManager relationManager;
    private UserRelationInteractorImpl relationInteractor;
    /**
     * forwardTodo, copiedFeed, publicViewResource, downloadFile and copiedFiles hold what the user
     * picked before a target is known. The matching case in onSubscribeEvent reads the value and
     * sets it back to null once its request ends; cleanup clears all of them except forwardTodo.
     */
    private BinderTodo forwardTodo = null;
    private BinderFeed copiedFeed = null;
    private BinderResource publicViewResource = null;
    private BinderFile downloadFile = null;
    private List<BinderFile> copiedFiles = null;
    /**
     * Receives the element list from the subscription in getPageElements and keeps the last list
     * stored. If a subscription reports an error, the list from an earlier call is returned
     * instead. cleanup sets it to null.
     */
    private AtomicReference<List<BinderPageElement>> elementsRef = new AtomicReference<List<BinderPageElement>>();
    private UserBinder userBinder;
    /**
     * Created in initialize with only the binder id set, and the same instance is handed to the
     * feeds and file-folder interactors. The permission, ACD, channel and description checks in
     * this class all read from it.
     */
    private BinderObject binderObject;
    private ChatControllerImpl chatController;
    /**
     * Guards syncLocalBinder, so the local board is synced at most once until switchLocalBinder or
     * cleanup sets this back to false.
     */
    private boolean localBoardSynced;
    /**
     * Set by setFront. clearUnreadMessages marks the binder as read only while this is true.
     */
    private boolean isFront;
    private UserRelation userRelation;
    /**
     * Replaced as a whole by the signature file subscription started in onBinderLoadSuccess. The
     * created, deleted and updated callbacks then edit it in place, and each edit is followed by a
     * recount of pending documents.
     */
    private List<SignatureFile> signatureFiles;
    /**
     * Replaced as a whole by the transaction subscription in onBinderLoadSuccess. The created and
     * deleted callbacks then add to it or remove from it before recounting.
     */
    private List<BinderTransaction> binderTransactions;
    /**
     * Feed sequence that reloadFeeds loads around; null means the newest feeds are loaded.
     * setEntityBase sets it directly when no entity key is given; otherwise reloadFeeds derives it
     * from the fetched entity.
     */
    private Long baseFeedSequence = null;
    // convert entity sequence to feed sequence
    private String entityBaseKey = null;
    /**
     * Paired with entityBaseKey. Both are non-null only between a setEntityBase call with a key
     * and the fetch in reloadFeeds, which clears both before reloading.
     */
    private Long entitySequence = null;

    /**
     * Feeds loaded so far, oldest first. loadFeedsBy replaces the whole list, backward loads
     * prepend, forward loads append, live new feeds append only while isLoadNewest is true, and
     * deletions remove entries. The first and last entries are the anchors for loadMoreFeeds.
     */
    private final LinkedList<BinderFeed> feedList = new LinkedList<>();

    /**
     * True when the window reaches the latest feed. reloadFeeds sets it when there is no base
     * sequence, a forward load that returns nothing sets it, and reloading around a base sequence
     * clears it. While it is true, forward loads are skipped and live new feeds are appended to
     * feedList.
     */
    private boolean isLoadNewest = false;

    /**
     * Null until the first onBinderLoadSuccess, then that call's flag, and true after
     * onBinderUpToDate. hasSocialUser uses the null state to choose between userBinder and
     * binderObject; isBinderUpToDate treats null as false.
     */
    private Boolean binderUpToDate = null;
    /**
     * Taken from the has_board_owner_delegate key of the owner capability response.
     * updatePendingInvites reads it through ownerHasDelegate.
     */
    private boolean ownerHasDelegateFlag;
    /**
     * Tags from the owner capability response. hasAddFile and hasCopyMoveToAnotherBinder treat a
     * missing map or a missing key as allowed, and any value other than "1" as denied.
     */
    private Map<String, String> binderTags;

    /**
     * Registered in onBinderLoadSuccess for this binder's relation and removed in cleanup. An
     * update recomputes the pending relation state shown by the view; a deletion is ignored.
     */
    private final RelationManager.OnRelationListener relationListener = new RelationManager.OnRelationListener() {
        @Override
        public void onRelationUpdated(UserRelation userRelation) {
            updateUserRelationPending();
        }

        @Override
        public void onRelationDeleted(UserRelation userRelation) {

        }
    };

    @Override
    public void initialize(UserBinder binder) {
        BusProvider.getInstance().register(this);
        userBinder = binder;
        feedsInteractor = makeFeedsInteractor();
        // A fresh BinderObject that holds only the id. The feeds interactor is bound to it here,
        // before the binder itself is loaded in onViewCreate.
        binderObject = new BinderObject();
        binderObject.setObjectId(userBinder.getBinderId());
        feedsInteractor.init(binderObject, this);
        binderInteractor = makeBinderInteractor();
        fileFolderInteractor = makeFileFolderInteractor();
        relationManager = MEPCoreManager.getInstance().getRelationManager();
        relationInteractor = new UserRelationInteractorImpl();
        // The relation interactor gets the binder SDK and no callback; its results arrive through
        // the per-call callbacks in resendInvitation.
        relationInteractor.init(SdkFactory.getBinderSdk(), null);
    }

    @Override
    public void onViewCreate(ChatView view) {
        super.onViewCreate(view);
        showProgress();
        binderInteractor.init(this);
        binderInteractor.setOnTransactionCallback(this);
        fileFolderInteractor.init(binderObject, null, this);
        binderInteractor.load(userBinder, null);
        // Looked up by binder id under the "ChatController" key and may be null. Every method that
        // uses it checks for null first and otherwise falls back to returning false or doing
        // nothing.
        chatController = (ChatControllerImpl) ActionListenerManager.getInstance().getObject(userBinder.getBinderId(), "ChatController");
    }

    /**
     * Package-private factories, so a subclass in the same package can return other interactor
     * implementations. initialize calls each of them once.
     */
    BinderFeedsInteractor makeFeedsInteractor() {
        return new BinderFeedsInteractorImpl();
    }

    BinderInteractor makeBinderInteractor() {
        return new BinderInteractorImpl();
    }

    BinderFileFolderInteractor makeFileFolderInteractor() {
        return new BinderFileFolderInteractorImpl();
    }

    @Override
    public void addToDoWithFeedResource(final BinderFeed feed, String content, List<String> atList) {
        final List<EntityBase> targets = new ArrayList<>();
        BinderResource resource = feed.getResource();
        if (resource != null) {
            BinderFile binderFile = resource.getFile();
            if (binderFile != null) {
                targets.add(binderFile);
            }
        }

        if (targets.isEmpty()) {
            BinderPage page = feed.getFirstPage();
            if (page != null) {
                targets.add(page);
            }
        }

        if (targets.isEmpty()) {
            Log.e(TAG, "addToDoWithFeedResource: Can not create todo if without resource.");
            return;
        }

        if (feedsInteractor != null) {
            feedsInteractor.createTodo(content, null, atList, new Interactor.Callback<BinderTodo>() {
                @Override
                public void onCompleted(BinderTodo response) {
                    final TodoProfileInteractor todoInteractor =
                            new TodoProfileInteractorImpl();
                    todoInteractor.init(response, null);
                    todoInteractor.createReferences(targets, new Interactor.Callback<Void>() {

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG,
                                    "onError called with: errorCode = {}, message = {}",
                                    errorCode, errorMsg);
                            todoInteractor.cleanup();
                        }

                        @Override
                        public void onCompleted(Void response) {
                            Log.i(TAG, "onCompleted called with: response = {}",
                                    response);
                            todoInteractor.cleanup();

                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "createTodo errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void botPostBack(BinderFeed feed, String label, String submitValue,
                            String mentionsId, String url) {
        // Shows progress and hands the post-back data and the current view to a BotPostBackTask;
        // this method does not hide the progress itself.
        showProgress();
        new BotPostBackTask(feed, label, submitValue, mentionsId, url, mView)
                .execute();
    }

    @Override
    public boolean canAnnotate(BinderFeed feed) {
        if (userBinder == null) {
            return false;
        }

        boolean result = false;
        if (canWrite()) {
            BinderPage page = feed.getFirstPage();
            if (page != null) {
                result = BinderPageUtil.isAnnotationAvailable(page);
            }
        }

        return result;
    }

    @Override
    public boolean canShowDescription() {
        // Only a loaded binder that is neither a subscription nor SR and has non-empty description
        // text qualifies. onBinderLoadSuccess calls this before passing binderObject to the view.
        return binderObject != null && !binderObject.isSubscription() && !binderObject.isSR() && !TextUtils.isEmpty(binderObject.getDescription());
    }

    @Override
    public boolean canWrite() {
        return BinderUtil.canWrite(binderObject);
    }

    @Override
    public void cancelUploading(@NonNull BinderFeed feed) {
        if (feedsInteractor != null) {
            feedsInteractor.cancelUploadingFeed(feed, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.d(TAG, "cancelUploading(), success!");
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "cancelUploading(), errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();

        if (userRelation != null) {
            relationManager.unsubscribeRelationUpdated(userRelation, relationListener);
        }

        if (feedsInteractor != null) {
            feedsInteractor.cleanup();
            feedsInteractor = null;
        }

        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }

        if (fileFolderInteractor != null) {
            fileFolderInteractor.cleanup();
            fileFolderInteractor = null;
        }

        copiedFeed = null;
        copiedFiles = null;
        publicViewResource = null;
        downloadFile = null;
        elementsRef.set(null);
        localBoardSynced = false;

        if (relationInteractor != null) {
            relationInteractor.cleanup();
            relationInteractor = null;
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void clearUnreadMessages() {
        // Marking as read needs the screen to be in front, but the notification for the binder is
        // cancelled whenever a userBinder exists.
        if (userBinder != null && isFront) {
            userBinder.markAsRead(null);
        }

        if (userBinder != null) {
            MEPNotificationHelper.getInstance().cancel(userBinder.getBinderId());
        }
    }

    @Override
    public void createBinderTodoWithMessage(final String message, List<String> atList) {
        createTodo(message, null, atList);
    }

    @Override
    public void createCommentOffline(String content, String mentionsAll, long attachments,
                                     String annotation, List<String> atList) {
        if (feedsInteractor != null) {
            String origContent = content;
            for (Object entry : BBCodeMaps.getFilterMap().entrySet()) {
                content = content.replaceAll(((Entry) entry).getKey().toString(), ((Entry) entry).getValue().toString());
            }

            if (content.equals(origContent)) {
                origContent = null;
            }

            feedsInteractor.sendTextMessage(content, origContent, atList, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "sendTextMessage errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(Void response) {

                }
            });
        }
    }

    @Override
    public void createTodo(String content, String description, List<String> atList) {
        if (feedsInteractor != null) {
            feedsInteractor.createTodo(content, description, atList, new Interactor.Callback<BinderTodo>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "createTodo errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(BinderTodo response) {

                }
            });
        }
    }

    @Override
    public void createUrlFile(String displayName, BinderFolder folder,
                              String url) {
        FileImportInteractor urlFileInteractor =
                new FileImportInteractorImpl();
        urlFileInteractor.init(binderObject);

        urlFileInteractor.createUrlFile(folder, displayName, url, false, new Interactor.Callback<BinderFile>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "createUrlFile errorCode = {}, message = {}",
                        errorCode, errorMsg);
            }

            @Override
            public void onCompleted(BinderFile response) {

            }
        });
    }

    @Override
    public void createVoiceMessageFeed(String displayName) {
        if (feedsInteractor != null) {
            BinderFeed feed = feedsInteractor.createVoiceMessageFeed(displayName);
            if (mView != null) {
                mView.startRecording(feed);
            }
        }
    }

    @Override
    public void createWebAppToken(BinderFeed feed) {
        showProgress();

        if (feedsInteractor != null) {
            feedsInteractor.createWebAppToken(feed, new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String linkUrl) {
                    hideProgress();

                    if (mView != null) {
                        mView.navigateToBotAutoLink(linkUrl);
                    }
                }

                @Override
                public void onError(int errorCode, String s) {
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void deleteFeed(@NonNull BinderFeed feed, boolean shouldDeleteResource) {
        if (feed == null) {
            return;
        }

        if (feedsInteractor != null) {
            feedsInteractor.deleteFeed(feed, shouldDeleteResource, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deleteFeed errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(Void response) {

                }
            });
        }
    }

    @Override
    public void deleteFlowAttachment(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        if (feed.getFlow() == null) {
            return;
        }

        final FlowReference flowReference = feed.getFlowReference();
        if (flowReference == null) {
            return;
        }

        List<EntityBase> files = flowReference.getFiles();
        final List<BinderFile> binderFiles = new ArrayList<>();

        for (EntityBase entity : files) {
            if (entity instanceof BinderFile) {
                binderFiles.add((BinderFile) entity);
            } else {
                if (entity instanceof BinderPage) {
                    BinderPage page = (BinderPage) entity;
                    BinderFile file = page.getFile();
                    if (file != null) {
                        binderFiles.add(file);
                    }
                }
            }
        }

        final BinderFileFolderInteractor folderInteractor = new BinderFileFolderInteractorImpl();
        folderInteractor.init(binderInteractor.getBinder(), null, null);
        folderInteractor.deleteFiles(binderFiles, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                folderInteractor.cleanup();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "deleteFiles(), errorCode={}, message={}", errorCode, errorMessage);
                folderInteractor.cleanup();
            }
        });
    }

    @Override
    public void deleteFlowComment(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        if (feed.isFlowReply()) {

            feedsInteractor.deleteComment(BinderFeedUtil.getComment(feed), new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deleteComment errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(Void response) {

                }
            });
        } else {
            final BinderFlow flow = feed.getFlow();
            if (flow == null) {
                return;
            }

            final BinderComment comment = feed.getFlowComment();
            if (comment == null) {
                return;
            }

            final BinderFlowInteractor flowInteractor =
                    new BinderFlowInteractorImpl();
            flowInteractor.init(flow, null, null, null, null);

            flowInteractor.deleteTextMessage(comment, new Interactor.Callback<Void>() {
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "deleteFlowComment errorCode = {}, message = {}",
                            i, s);
                    flowInteractor.cleanup();
                }

                @Override
                public void onCompleted(Void response) {
                    flowInteractor.cleanup();
                }
            });

        }
    }

    @Override
    public void deletePageComment(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        BinderComment comment;
        BinderPage page;

        if (feed.isPositionCommentFeed()) {
            comment = feed.getPositionComment();
            page = comment.getPage();
        } else {
            comment = feed.getPageComment();
            page = feed.getFirstPage();
        }

        if (comment == null || page == null) {
            return;
        }

        final PageProfileInteractor pageInteractor = new PageProfileInteractorImpl();
        pageInteractor.init(page, null);

        pageInteractor.deleteComment(comment, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "PAGE deleteComment(), completed.");
                if (pageInteractor != null) {
                    pageInteractor.cleanup();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "PAGE deleteComment(), errorCode={}, message={}", errorCode, errorMsg);
                if (pageInteractor != null) {
                    pageInteractor.cleanup();
                }
            }
        });

    }

    @Override
    public void deletePageFeed(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        String resourceName = feed.getResourceName();
        if (resourceName != null && resourceName.length() > 0) {
            deleteFeed(feed, true);
        } else {
            deleteFeed(feed, false);
        }
    }

    @Override
    public void deletePureTodo(@NonNull BinderFeed feed) {
        if (feed == null) {
            return;
        }

        BinderFlow flow = feed.getFlow();
        if (flow == null) {
            return;
        }

        if (binderInteractor != null) {
            binderInteractor.deleteTodo(flow, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deletePureTodo errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(Void response) {

                }
            });
        }
    }

    @Override
    public void deleteSignatureFile(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        final SignatureFile signatureFile = feed.getSignatureFile();
        if (binderInteractor != null) {
            binderInteractor.deleteSignatureFile(signatureFile, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "deleteSignatureFile(), completed.");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "deleteSignatureFile(), errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

    @Override
    public void deleteTodoAttachment(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        BinderTodo todo = feed.getTodo();
        if (todo == null || todo.isDeleted()) {
            return;
        }

        final BinderReference reference = feed.getTodoReference();
        if (reference == null || reference.isDeleted()) {
            return;
        }

        final List<EntityBase> files = reference.getFiles();
        final List<BinderFile> binderFiles = new ArrayList<>();
        for (EntityBase entity : files) {
            if (entity instanceof BinderFile) {
                binderFiles.add((BinderFile) entity);
            } else {
                if (entity instanceof BinderPage) {
                    BinderPage page = (BinderPage) entity;
                    BinderFile file = page.getFile();
                    if (file != null) {
                        binderFiles.add(file);
                    }
                }
            }
        }

        final BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
        interactor.init(binderInteractor.getBinder(), null, null);
        interactor.deleteFiles(binderFiles, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                interactor.cleanup();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "deleteFiles(), errorCode={}, message={}", errorCode, errorMessage);
                interactor.cleanup();
            }
        });
    }

    @Override
    public void deleteTodoComment(BinderFeed feed) {
        if (feed == null) {
            return;
        }

        BinderTodo todo = feed.getTodo();
        if (todo == null || todo.isDeleted()) {
            return;
        }

        final TodoProfileInteractor todoInteractor = new TodoProfileInteractorImpl();
        todoInteractor.init(todo, null);

        BinderComment comment = feed.getTodoComment();
        todoInteractor.deleteComment(comment, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "Todo deleteComment(), completed.");
                if (todoInteractor != null) {
                    todoInteractor.cleanup();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "Todo deleteComment(), errorCode={}, message={}", errorCode, errorMsg);
                if (todoInteractor != null) {
                    todoInteractor.cleanup();
                }
            }
        });
    }

    @Override
    public void fetchMeetRecordUrlForShare(@NonNull BinderFeed feed, @NonNull UserBinder binder, long start) {
        new MeetRecordShareTask(feed, start).load(binder);
    }

    @Override
    public void fetchPublicViewUrlForShare(final BinderFeed feed, BinderResource resource) {
        if (binderInteractor != null) {
            publicViewResource = resource;
            showProgress();
            binderInteractor.fetchPublicViewUrl(resource, new OnRequestPublicViewUrlCallback() {

                @Override
                public void onRequestPublicViewUrlFailed(int errorCode,
                                                         String errorMsg) {
                    Log.e(TAG, "fetchPublicViewUrlForShare errorCode = {}, message = {}",
                            errorCode, errorMsg);
                    if (mView != null) {
                        mView.onResourceRequestPublicViewUrlFailed(errorCode, errorMsg);
                    }
                    hideProgress();
                }

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                    Log.d(TAG, "fetchPublicViewUrlForShare viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, pictureUrl, downloadUrl);
                    if (mView != null) {
                        mView.onResourceRequestPublicViewUrlSuccess(feed, viewUrl, pictureUrl, downloadUrl);
                    }
                    hideProgress();
                }
            });
        }
    }

    @Override
    public String getBinderDescription(BinderFeed feed) {
        String creatorName = null;

        if (binderObject.getOwner() != null) {
            BinderMember owner = binderObject.getOwner();
            creatorName = UserNameUtil.getMemberFullName(owner);
        }

        String dateTime = DateUtils.formatDateTime(ApplicationDelegate.getInstance().getApplication(),
                feed.getTimestamp(), DateUtils.FORMAT_SHOW_DATE |
                       DateUtils.FORMAT_SHOW_YEAR);

        String description = ApplicationDelegate.getString(R.string.This_conversation_was_initiated_by,
                TextUtils.isEmpty(creatorName) ? "" : creatorName,dateTime);

        return description;
    }

    @Override
    public String getBinderId() {
        if (userBinder != null) {
            return userBinder.getBinderId();
        }
        return null;
    }

    @Override
    public String getFeedContentText(BinderFeed feed) {
        String actor = BinderFeedUtil.getActorName(feed);
        String content = "";
        int type = feed.getType();

        switch (type) {

            case 100:
                content = ApplicationDelegate.getString(R.string.user_started_this_conversation, actor);
                break;

            case 101:
                content = ApplicationDelegate.getString(R.string.renamed_this_binder_to, actor, feed.getBinderName());
                break;

            case 506: {
                // Role text follows the affected member: viewer first, then editor split into
                // delegate or plain editor, else the generic role change. With no affected member,
                // the generic text is used.
                BinderMember m = feed.getEffectedUser();
                if (m != null) {
                    if (m.isViewer()) {
                        content = ApplicationDelegate.getString(R.string.x_changed_role_to_viewer, actor, BinderFeedUtil.getEffectUserName(feed));
                    } else if (m.isEditor()) {
                        if (m.isDelegate()) {
                            content = ApplicationDelegate.getString(R.string.x_changed_role_to_delegate, actor, BinderFeedUtil.getEffectUserName(feed));
                        } else {
                            content = ApplicationDelegate.getString(R.string.x_changed_role_to_editor, actor, BinderFeedUtil.getEffectUserName(feed));
                        }
                    } else {
                        content = ApplicationDelegate.getString(R.string.x_changed_role, actor, BinderFeedUtil.getEffectUserName(feed));
                    }
                } else {
                    content = ApplicationDelegate.getString(R.string.x_changed_role, actor, BinderFeedUtil.getEffectUserName(feed));
                }
                break;
            }
            case 200:
            case 201: {
                // Null, not the empty default, is returned here unless the subtype is 6. In that
                // case the file name is used when the resource has one, else the text without a
                // name.
                content = null;
                if (BinderFeedUtil.getFeedPageCreateSubType(feed) == 6) {
                    BinderResource resource = feed.getResource();
                    if (resource != null && !TextUtils.isEmpty(resource.getName())) {
                        content = ApplicationDelegate.getString(R.string.failed_to_generate_preview_pages, resource.getName());
                    } else {
                        content = ApplicationDelegate.getString(R.string.failed_to_generate_preview_page_for_this_file);
                    }
                }
                break;
            }
            case 500: {
                // If actor and affected user differ, an affected user with loginType 100 gets the
                // bot text with its name, and anyone else gets the invite text with full names
                // joined by ", ". Example: affected users A and B give "A, B". The same user, or
                // either one missing, gives the joined text.
                BinderMember userTo = feed.getActor();
                BinderMember userBy = feed.getEffectedUser();
                if (userTo != null && userBy != null &&
                            !StringUtils.equals(userTo.getUserId(), userBy.getUserId())) {
                    if (userBy.getLoginType() == 100) {
                        // bot
                        String botNickname = BinderFeedUtil.getEffectUserName(feed);
                        content = ApplicationDelegate.getString(R.string.Msg_Add_Bot, actor, botNickname);
                    } else {
                        String receiver = StringUtils.join(BinderFeedUtil.getEffectedUsersWithFullName(feed), ", ");
                        content = ApplicationDelegate.getString(R.string.Msg_Invite_Binder_Member, actor, receiver);
                    }
                } else {
                    content = ApplicationDelegate.getString(R.string.joined, actor);
                }

                break;
            }
            case 501:
                content = ApplicationDelegate.getString(R.string.Msg_Leave_Binder, actor);
                break;

            case 502: {
                // Invitee names are joined with ", ". An affected member with loginType 100 uses
                // the bot text with those names as they are; otherwise an empty join falls back to
                // the Member string.
                String receiver = StringUtils.join(BinderFeedUtil.getEffectedUsersWithFullName(feed), ", ");
                BinderMember m = feed.getEffectedUser();
                if (m != null && m.getLoginType() == 100) {
                    // bot joined
                    content = ApplicationDelegate.getString(R.string.Msg_Add_Bot, actor, receiver);
                } else {
                    if (TextUtils.isEmpty(receiver)) {
                        receiver = ApplicationDelegate.getString(R.string.Member);
                    }
                    content = ApplicationDelegate.getString(R.string.Msg_Invite_Binder_Member, actor, receiver);
                }
                break;
            }
            case 503:
                content = ApplicationDelegate.getString(R.string.declined_to_join, actor);
                break;

            case 504:
            case 505: {
                // Removing a member with loginType 100 uses the bot removal text for both types;
                // otherwise 504 and 505 each return their own text.
                BinderMember m = feed.getEffectedUser();
                if (m != null && m.getLoginType() == 100) {
                    return ApplicationDelegate.getString(R.string.feed_relationship_remove_bot, actor, BinderFeedUtil.getEffectUserName(feed));
                }
                if (type == 504) {
                    return ApplicationDelegate.getString(R.string.Msg_cancle_invitation, actor, BinderFeedUtil.getEffectUserName(feed));
                }
                if (type == 505) {
                    return ApplicationDelegate.getString(R.string.x_remove_binder_member, actor, BinderFeedUtil.getEffectUserName(feed));
                }
                break;
            }

            case 250: {
                // More than one file uses the counted text, e.g. 3 gives deleted_n_files with 3; a
                // count of 1 or less uses the single-file text.
                int fileCount = feed.getFileCount();
                if (fileCount > 1) {
                    content = ApplicationDelegate.getString(R.string.deleted_n_files, actor, fileCount);
                } else {
                    content = ApplicationDelegate.getString(R.string.deleted_a_file, actor);
                }
                break;
            }

            case 240: {
                // Same split as the file count above, but neither text names the actor.
                int pageCount = feed.getPageCount();
                if (pageCount > 1) {
                    content = ApplicationDelegate.getString(R.string.viewed_pages, feed.getPageCount());
                } else {
                    content = ApplicationDelegate.getString(R.string.viewed_a_page);
                }
                break;
            }
            case 700: {
                String folderName = feed.getFolderName();
                content = ApplicationDelegate.getString(R.string.created_a_folder_, actor, folderName);
                break;
            }
            case 701: {
                String folderName = feed.getFolderName();
                content = ApplicationDelegate.getString(R.string.renamed_a_folder_to, actor, folderName);
                break;
            }
            case 703: {
                String folderName = feed.getFolderName();
                content = ApplicationDelegate.getString(R.string.deleted_a_folder_, actor, folderName);
                break;
            }
            case 270: {
                String fileName = feed.getFeedFileName();
                content = ApplicationDelegate.getString(R.string.renamed_a_file_, actor, fileName);
                break;
            }

            // Without a file name, the text without a name is used.
            case 272: {
                String filename = feed.getFileName();
                if (!TextUtils.isEmpty(filename)) {
                    content = ApplicationDelegate.getString(R.string.moved_a_file_, filename);
                } else {
                    content = ApplicationDelegate.getString(R.string.moved_a_file);
                }
                break;
            }

            // The delegate's full name fills the role slot, or an empty string when there is no
            // delegate. Status 10, 20 or 30 picks the waiting, approved or rejected text; any
            // other status leaves the empty default.
            case 1110: {
                String receiver = StringUtils.join(BinderFeedUtil.getEffectedUsersWithFullName(feed), ", ");
                String role = null;

                BinderMember delegate = feed.getDelegate();
                if (delegate != null) {
                    role = UserNameUtil.getMemberFullName(delegate);
                }
                if (StringUtils.isEmpty(role)) {
                    role = "";
                }

                int approvalStatus = feed.getStatus();
                switch (approvalStatus) {
                    case 10: {
                        content = ApplicationDelegate.getString(R.string.FR_remove_waiting_approval,
                                actor, receiver, BinderUtil.getDisplayTitle(userBinder));
                        break;
                    }
                    case 20: {
                        content = ApplicationDelegate.getString(R.string.FR_remove_approved,
                                actor, receiver, BinderUtil.getDisplayTitle(userBinder), role);
                        break;
                    }
                    case 30: {
                        content = ApplicationDelegate.getString(R.string.FR_remove_rejected,
                                actor, receiver, BinderUtil.getDisplayTitle(userBinder), role);
                        break;
                    }
                }
                break;
            }

            // Same status mapping and role handling as the removal case above, using the invite
            // texts.
            case 1100: {
                String receiver = StringUtils.join(BinderFeedUtil.getEffectedUsersWithFullName(feed), ", ");
                String role = null;
                BinderMember delegate = feed.getDelegate();
                if (delegate != null) {
                    role = UserNameUtil.getMemberFullName(delegate);
                }

                if (StringUtils.isEmpty(role)) {
                    role = "";
                }

                int approvalStatus = feed.getStatus();
                switch (approvalStatus) {
                    case 10: {
                        content = ApplicationDelegate.getString(R.string.FR_invite_waiting_approval,
                                actor, receiver, BinderUtil.getDisplayTitle(userBinder));
                        break;
                    }
                    case 20: {
                        content = ApplicationDelegate.getString(R.string.FR_invite_approved,
                                actor, receiver, BinderUtil.getDisplayTitle(userBinder), role);
                        break;
                    }
                    case 30: {
                        content = ApplicationDelegate.getString(R.string.FR_invite_rejected,
                                actor, receiver, BinderUtil.getDisplayTitle(userBinder), role);
                        break;
                    }
                }
                break;
            }

            // A bot user with loginType 100 gets the bot text; any other bot user, or none, gets
            // the integration text.
            case 1210:
                BinderMember botUser = feed.getBotUser();
                if (botUser != null && botUser.getLoginType() == 100) {
                    content = ApplicationDelegate.getString(R.string.feed_bot_create, actor);
                } else {
                    content = ApplicationDelegate.getString(R.string.feed_integration_create, actor);
                }
                break;

            case 1211:
                BinderMember botUserRemove = feed.getBotUser();
                if (botUserRemove != null && botUserRemove.getLoginType() == 100) {
                    content = ApplicationDelegate.getString(R.string.feed_bot_delete, actor);
                } else {
                    content = ApplicationDelegate.getString(R.string.feed_integration_delete, actor);
                }
                break;

            // E-Sign
            case 1201:
                content = ApplicationDelegate.getString(R.string.deleted_a_file, actor);
                break;
            case 1202:
                String feedSignatureFileName = feed.getFeedSignatureFileName();
                content = ApplicationDelegate.getString(R.string.x_renamed_a_file_, actor, feedSignatureFileName);
                break;
            case 104:
                // The enable_recall flag picks between the recalled wording and the deleted
                // wording for the same feed type.
                if (Flaggr.getInstance().isEnabled(R.bool.enable_recall)) {
                    content = ApplicationDelegate.getString((R.string.recalled_a_message), actor);
                } else {
                    content = ApplicationDelegate.getString(R.string.deleted_a_message_, actor);
                }
                break;
            case 606:
                // The file name is taken from the to-do reference held by the feed.
                String todoFileName = BinderReferenceUtil.getFileName(feed.getTodoReference());
                content = ApplicationDelegate.getString(R.string.x_removed_an_attachment_file_name, actor, todoFileName);
                break;

        }

        return content;
    }

    @Override
    public List<BinderPageElement> getPageElements(BinderPage page) {
        final PageProfileInteractor pageInteractor = new PageProfileInteractorImpl();
        pageInteractor.init(page, null);

        // The subscription answers inside subscribeElements, so the list is stored by the time the
        // interactor is cleaned up and this returns.
        pageInteractor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
            @Override
            public void onCompleted(List<BinderPageElement> elements) {
                elementsRef.set(elements);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "subscribeElements(), errorCode={}, message={}", errorCode, errorMsg);
            }
        });
        pageInteractor.cleanup();

        return elementsRef.get();
    }

    @Override
    public int getSocialType() {
        if (userBinder != null) {
            return userBinder.getSocialType();
        }
        return 0;
    }

    @Override
    public boolean handleAddButtonClick() {
        if (userBinder != null && chatController != null && chatController.getAddFilesActionListener() != null) {
            MXUICustomizer.setResourceUploader(binderObject, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleShareResource(String binderId, String resourceId, String resourceName) {
        if (userBinder != null && chatController != null && chatController.getShareActionListener() != null) {
            chatController.getShareActionListener().onAction(null, new ShareData(binderId, resourceName));
            return true;
        }
        return false;
    }

    @Override
    public boolean handleShareResourceFailed(int errorCode, String errorMessage) {
        ShareResourceCallback callback = MXUICustomizer.getShareResourceCallback();
        if (callback != null) {
            callback.shareResourceFailed(errorCode, errorMessage);
            return true;
        }
        return false;

    }

    @Override
    public boolean handleUserProfile(BinderMember userProfile) {
        if (userProfile != null && userBinder != null && chatController != null
                    && chatController.getMemberAvatarClickedActionListener() != null) {
            chatController.getMemberAvatarClickedActionListener().onAction(null, new UserImpl(userProfile));
            return true;
        }

        return false;
    }

    @Override
    public boolean hasAddFile() {
        if (binderObject != null && binderObject.isACD()) {
            return false;
        }
        if (binderTags != null && binderTags.containsKey("Show_Add_File")
                    && !binderTags.get("Show_Add_File").equals("1")) {
            return false;
        }
        return MEPCoreManager.getInstance().getACLManager() != null ? MEPCoreManager.getInstance().getACLManager()
                .canUploadFile() : true;
    }

    @Override
    public boolean hasCopyMoveToAnotherBinder() {
        return binderTags == null ||
                       !binderTags.containsKey("Allow_CopyMove_AnotherBinder") ||
                       binderTags.get("Allow_CopyMove_AnotherBinder").equals("1");
    }

    @Override
    public boolean hasSocialUser() {
        if (binderUpToDate != null) {
            return BinderUtil.isSocialConversation(binderObject);
        }
        return BinderUtil.isSocialConversation(userBinder);
    }

    @Override
    public void initateVoiceCall(BinderMember member) {
        BusProvider.getInstance().post(new ActionEvent(member, 198));
    }

    @Override
    public boolean isBinderUpToDate() {
        return (binderUpToDate != null && binderUpToDate);
    }

    @Override
    public boolean isDelegateOrOwner() {
        if (userBinder != null && userBinder.isOwner()) {
            return true;
        }

        if (binderObject != null) {
            if (binderObject.getMyselfInBinder() != null &&
                        binderObject.getMyselfInBinder().isDelegate()) {
                return true;
            }

            if (binderObject.getMyselfInTeam() != null &&
                        binderObject.getMyselfInTeam().isDelegate()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isExternal() {
        if (userBinder != null) {
            return userBinder.isExternal();
        }
        return false;
    }

    @Override
    public boolean isLoadNewest() {
        return isLoadNewest;
    }

    @Override
    public boolean isOwner() {
        if (userBinder != null) {
            return userBinder.isOwner();
        }
        return false;
    }

    public boolean isPhoneNumberSignUpEnabled() {
        // Reads the phone sign-up setting of the group object; resendInvitation uses it to let the
        // user pick how to resend.
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enablePhoneNumberSignUp();
    }

    @Override
    public boolean isPublicConversation() {
        return userBinder != null && userBinder.isOrgPublicBinder();
    }

    @Override
    public void joinMeet(UserBinder binder) {
        if (LiveMeetManager.isMeetInProgress()) {
            Log.w(TAG, "startScheduledMeet(), meet already started!");
            return;
        }

        Log.d(TAG, "joinMeet meetId {}", binder.getSessionKey());
        if (TextUtils.isEmpty(binder.getSessionKey())) {
            return;
        }

        showProgress();
        LiveMeetManager.getInst().joinMeet(binder.getSessionKey(), new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoinFailed(int errorCode, String errorMsg) {
                hideProgress();
            }

            @Override
            public void onMeetJoined(String meetId) {
                if (mView != null) {
                    mView.navigateToMeet(meetId);
                }
                hideProgress();
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus status) {

            }
        }, null);
    }

    @Override
    public void loadCreateBinderFeed() {
        feedsInteractor.retrieveFeeds(0L, null, 1, new Interactor.Callback<Collection<BinderFeed>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(TAG, "loadFeedsBy, error={}, message={}", errorCode, errorMsg);
            }

            @Override
            public void onCompleted(final Collection<BinderFeed> feeds) {
                if (feeds == null) {
                    return;
                }

                Log.d(TAG, "loadFeedsBy, count={}", feeds.size());
                if (mView == null) {
                    return;
                }
                int i = 0;
                for (BinderFeed feed : feeds) {
                    feedList.add(i++, feed);
                }

                mView.onLoadMoreData(new ArrayList<>(feeds), true, false);
            }

        });
    }

    /**
     * Replaces the whole window: feedList is cleared and refilled with the result, and the view
     * gets a copy through setListItems. If the result arrives after the view is detached, feedList
     * keeps its old content.
     */
    public void loadFeedsBy(@NonNull final Long baseFeedSequence, Integer count,
                            Integer limit) {
        Log.i(TAG, "loadFeedsBy, mBaseFeedSequence = {}", baseFeedSequence);
        feedsInteractor.retrieveFeeds(baseFeedSequence, count, limit, new Interactor.Callback<Collection<BinderFeed>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(TAG, "loadFeedsBy, baseFeedSequence={}, error={}, message={}",
                        baseFeedSequence, errorCode, errorMsg);
            }

            @Override
            public void onCompleted(final Collection<BinderFeed> feeds) {
                if (feeds == null) {
                    return;
                }

                Log.i(TAG, "loadFeedsBy, baseFeedSequence={}, count={}",
                        baseFeedSequence, feeds.size());
                if (mView == null) {
                    return;
                }
                feedList.clear();
                feedList.addAll(feeds);
                mView.setListItems(new ArrayList<>(feedList));
            }

        });
    }

    @Override
    public void loadMoreFeeds(final boolean isBackward) {
        if (!isBackward && isLoadNewest) {
            return;
        }

        loadMoreFeeds(isBackward, null, false);
    }

    @Override
    public void loadMoreFeeds(final boolean isBackward, final Integer currentCount, final boolean isFirstLoad) {
        Log.d(TAG, "loadMoreFeeds, isBackward={}", isBackward);
        BinderFeed baseFeed = null;
        if (!feedList.isEmpty()) {
            if (isBackward) {
                baseFeed = feedList.get(0);
            } else {
                baseFeed = feedList.get(feedList.size() - 1);
            }
        }

        Integer count;
        // The backward count is 30 when currentCount is null or below 30, else currentCount plus
        // 30. Example: 10 gives 30 and 45 gives 75. Backward loads pass this as the count with no
        // limit, while forward loads pass no count and a limit of 30.
        if (currentCount == null) {
            count = LOAD_FEED_BACKWARD_COUNT;
        } else if (currentCount < LOAD_FEED_BACKWARD_COUNT) {
            // should not be less than LOAD_FEED_BACKWARD_COUNT
            count = LOAD_FEED_BACKWARD_COUNT;
        } else {
            count = currentCount + LOAD_FEED_BACKWARD_COUNT;
        }

        final BinderFeed finalBaseFeed = baseFeed;
        feedsInteractor.retrieveFeeds(finalBaseFeed == null ? null : finalBaseFeed.getSequence(), isBackward ? count : null, isBackward ? null : LOAD_FEED_BACKWARD_COUNT, new Interactor.Callback<Collection<BinderFeed>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(TAG, "loadMoreFeeds, isBackward={}, error={}, message={}",
                        isBackward, errorCode, errorMsg);
            }

            @Override
            public void onCompleted(final Collection<BinderFeed> feeds) {
                if (feeds == null) {
                    return;
                }

                Log.d(TAG, "loadMoreFeeds, isBackward={}, count={}",
                        isBackward, feeds.size());
                // Backward results are inserted at index 0, 1, 2 and so on, which keeps their
                // order ahead of the old first feed. Example: [5, 6] before [10, 11] gives [5, 6,
                // 10, 11]. Forward results are appended. The list is updated even when no view is
                // attached.
                int i = 0;
                for (BinderFeed feed : feeds) {
                    if (isBackward) {
                        feedList.add(i++, feed);
                    } else {
                        feedList.addLast(feed);
                    }
                }

                // Besides reloadFeeds, an empty forward page is the only place that marks the
                // window as reaching the newest feed.
                if (!isBackward && feeds.isEmpty()) {
                    isLoadNewest = true;
                }

                if (mView != null) {
                    mView.onLoadMoreData(new ArrayList<>(feeds), isBackward, isFirstLoad);
                }
            }

        });
    }

    @Override
    public boolean notifyResendRelationInvite() {
        if (chatController != null && chatController.getResendRelationInvitationListener() != null) {
            UserObject resendTarget = findResendTarget();
            if (resendTarget == null) {
                return false;
            }
            return chatController.getResendRelationInvitationListener()
                           .onResendRelationInvite(new ChatImpl(userBinder), resendTarget);
        }

        return false;
    }

    @Override
    public void onBinderFeedsCreated(final List<BinderFeed> feeds) {
        // For an ACD binder whose routing status is 40, 0 or 50, one new feed sent by me that is
        // not of type 104 is enough to call updateACDStatus(10).
        Log.i(TAG, "onBinderFeedsCreated() feeds.size() {}", feeds.size());
        boolean hasMessage = false;
        if (binderObject != null) {
            if (binderObject.isACD()) {
                if ((binderObject.getRoutingStatus() == 40L ||
                            binderObject.getRoutingStatus() == 0L ||
                            binderObject.getRoutingStatus() == 50L)) {
                    if (feeds != null && feeds.size() > 0) {
                        for (BinderFeed f : feeds) {
                            if (f.isSentFromMyself() && f.getType() != 104) {
                                hasMessage = true;
                                break;
                            }
                        }
                        if (hasMessage) {
                            updateACDStatus(10L);
                        }
                    }
                }
            }
        }

        // Local binders sync on created feeds; the localBoardSynced guard keeps this to one sync
        // until it is reset.
        if (binderObject != null && binderObject.isLocal()) {
            syncLocalBinder();
        }

        if (mView != null) {
            // The badge shows only when the window is not at the newest feeds and the list is not
            // scrolled to its last position. New feeds join feedList only while it already reaches
            // the newest feed; otherwise they would be appended after a gap.
            if (!isLoadNewest && !mView.isLastPosition()) {
                mView.showNewMessageBadge(true, feeds.size());
            }

            mView.notifyItemsAdded(feeds, isLoadNewest);

            if (isLoadNewest) {
                feedList.addAll(feeds);
            }
            updatePendingInvites();
        }

        // clear unread message badge if user is in binder
        if (ApplicationDelegate.getInstance().isForeground()) {
            // Only server feeds count here, and one of them is enough to clear.
            if (feeds != null && feeds.size() > 0) {
                for (BinderFeed feed : feeds) {
                    if (feed.isServerFeed()) {
                        clearUnreadMessages();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBinderFeedsDeleted(List<BinderFeed> feeds) {
        Log.d(TAG, "onBinderFeedsDeleted()");

        if (mView != null) {
            feedList.removeAll(feeds);
            mView.notifyItemsDeleted(feeds);
        }
    }

    @Override
    public void onBinderFeedsUpdated(List<BinderFeed> feeds) {
        Log.d(TAG, "onBinderFeedsUpdated()");
        if (mView != null) {
            mView.notifyItemsUpdated(feeds);
            updatePendingInvites();
        }

        // clear unread message badge if user is in binder
        if (ApplicationDelegate.getInstance().isForeground() && feeds != null && feeds.size() > 0) {
            for (BinderFeed feed : feeds) {
                if (feed.isServerFeed()) {
                    clearUnreadMessages();
                    break;
                }
            }
        }
    }

    @Override
    public void onBinderLoadError(int errorCode, String errorMsg) {
    }

    @Override
    public void onBinderLoadFailed(int errorCode, String errorMsg) {
        if (mView != null) {
            mView.showPendingInvites(0);
        }
    }

    @Override
    public void onBinderLoadSuccess(boolean isUpToDate) {
        Log.i(TAG, "onBinderLoadSuccess, upToData={}", isUpToDate);
        hideProgress();

        binderUpToDate = isUpToDate;

        if (mView != null) {
            if (canShowDescription()) {
                mView.showDescription(binderObject);
            }
        }

        if (!isUpToDate && mView != null) {
            mView.addLoadingFootView();
        }

        if (feedsInteractor != null) {
            // The feed subscription starts with a null callback before the window is reloaded.
            feedsInteractor.subscribeAllFeeds(null);
            reloadFeeds();
        }

        loadPendingInvites();

        if (binderInteractor != null) {
            binderInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
                @Override
                public void onCompleted(Map<String, Object> response) {
                    // Only keys present in the response overwrite the fields, so earlier values
                    // stay when a key is missing.
                    if (response.containsKey("has_board_owner_delegate")) {
                        ownerHasDelegateFlag = (Boolean) response.get("has_board_owner_delegate");
                    }
                    if (response.containsKey("tags")) {
                        binderTags = (Map<String, String>) response.get("tags");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
            binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onCompleted(List<BinderMember> response) {
                    if (mView != null) {
                        mView.reloadBinderMembers(response);
                    }
                }
            });

            binderInteractor.fetchBots(new Interactor.Callback<List<Bot>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onCompleted(List<Bot> response) {
                    if (mView != null) {
                        mView.reloadBots(response);
                    }
                }
            });
            refreshChatInputUI();
        }

        if (fileFolderInteractor != null) {
            // The full list replaces signatureFiles here; the delta callbacks further down then
            // edit it in place.
            fileFolderInteractor.subscribeSignatureFiles(new Interactor.Callback<List<SignatureFile>>() {
                @Override
                public void onCompleted(List<SignatureFile> response) {
                    Log.i(TAG, "subscribeSignatureFiles onCompleted() called with: size = {}", response == null ? 0 : response.size());
                    signatureFiles = response;
                    updatePendingDocuments();
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "subscribeSignatureFiles() - onError() called with: errorCode = {}, message = {}",
                            errorCode, message);
                }
            });
        }

        if (binderInteractor != null) {
            binderInteractor.subscribeTransactions(new Interactor.Callback<List<BinderTransaction>>() {
                @Override
                public void onCompleted(List<BinderTransaction> response) {
                    Log.i(TAG, "subscribeTransactions: size={}", response == null ? 0 : response.size());
                    binderTransactions = response;
                    updatePendingTransactions();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "subscribeTransactions(): errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }
            });
        }

        // When no relation exists for this binder, no listener is registered and cleanup has
        // nothing to remove.
        userRelation = relationManager.findRelation(userBinder);
        if (userRelation != null) {
            relationManager.subscribeRelationUpdated(userRelation, relationListener);
        }

        updateUserRelationPending();

        refreshAcdStatus();

    }

    @Override
    public void onBinderMemberTyping(BinderMember member, long timestamp) {
        Log.d(TAG, "ChatPresenter onBinderMemberTyping");

        if (mView != null) {
            mView.updateTypingIndicator(member, timestamp);
        }
    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> members) {
    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> members) {
        checkMyselfMembership();
    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> members) {
        if (members != null) {
            for (BinderMember member : members) {
                if (member.isMyself()) {
                    ActionEvent action = new ActionEvent(153);
                    action.setTag(member);
                    BusProvider.getInstance().post(action);
                    refreshChatInputUI();
                    updatePendingInvites();
                    break;
                }
            }
        } else {
            return;
        }

        if (mView != null) {
            mView.notifyListDataChanged();
            updateUserRelationPending();
        }
    }

    @Override
    public void onBinderDeleted() {

    }

    @Override
    public void onBinderRoutingStatusUpdated() {
        refreshAcdStatus();
    }

    @Override
    public void onBinderThumbnailUpdated() {

    }

    @Override
    public void onBinderTooManyFeeds() {

        Log.d(TAG, "onBinderTooManyFeeds()");

        if (isLoadNewest()) {
            reloadFeeds();
        }
    }

    @Override
    public void onBinderTransactionsCreated(List<BinderTransaction> transactions) {
        binderTransactions.addAll(transactions);
        updatePendingTransactions();
    }

    @Override
    public void onBinderTransactionsDeleted(List<BinderTransaction> transactions) {
        binderTransactions.removeAll(transactions);
        updatePendingTransactions();
    }

    @Override
    public void onBinderTransactionsUpdated(List<BinderTransaction> transactions) {
        // No list change is needed here; the updated objects are recounted.
        updatePendingTransactions();
    }

    @Override
    public void onBinderUpToDate() {
        Log.d(TAG, "onBinderUpToDate");

        binderUpToDate = true;

        if (mView != null) {
            mView.removeLoadingFootView();
            mView.updateListUI();
        }

        clearUnreadMessages();
    }

    @Override
    public void onBinderUpToDateFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onBinderUpdated() {
        if (mView != null) {
            refreshChatInputUI();
        }
    }

    @Override
    public void onSignatureFilesCreated(List<SignatureFile> signatureFiles) {
        this.signatureFiles.addAll(signatureFiles);
        updatePendingDocuments();
    }

    @Override
    public void onSignatureFilesDeleted(List<SignatureFile> signatureFiles) {
        this.signatureFiles.removeAll(signatureFiles);
        updatePendingDocuments();
    }

    @Override
    public void onSignatureFilesUpdated(List<SignatureFile> signatureFiles) {
        this.signatureFiles.removeAll(signatureFiles);
        this.signatureFiles.addAll(signatureFiles);
        updatePendingDocuments();
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        int eventId = event.getId();
        Bundle args;
        switch (eventId) {
            case 119:
                args = event.getArguments();
                int actionModule = args.getInt("action_module");
                // Only action module 2 is handled; other modules, or no copiedFeed or feeds
                // interactor, leave the event unused.
                if (actionModule == 2) {
                    if (feedsInteractor != null && copiedFeed != null) {
                        Parcelable binderFolderVO = event.getArguments()
                                            .getParcelable("BinderFolderVO");
                        BinderFolderVO targetFolderVO =
                                (BinderFolderVO) Parcels.unwrap(binderFolderVO);

                        BinderFolder targetFolder = null;

                        if (targetFolderVO != null) {
                            targetFolder = targetFolderVO.toBinderFolder();
                        }

                        // A null target binder drops the copy request and forgets the copied feed.
                        UserBinder binder = (UserBinder) event.getSource();
                        if (binder == null) {
                            copiedFeed = null;
                            break;
                        }

                        // The file name is made unique against the names already in the target,
                        // which arrive as arg_file_list.
                        String fileName = BinderFileUtil.getNextName(copiedFeed.getFileName(), args.getStringArrayList("arg_file_list"));
                        feedsInteractor.copyFeedResource(copiedFeed, binder,
                                targetFolder, fileName,
                                new Interactor.Callback<Void>() {
                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        Log.e(TAG,
                                                "copyFeedResource errorCode = {}, message = {}",
                                                errorCode, errorMsg);
                                        if (mView != null) {
                                            mView.onCopyFeedResourceFailed();
                                        }
                                        copiedFeed = null;
                                    }

                                    @Override
                                    public void onCompleted(Void response) {
                                        if (mView != null) {
                                            mView.onCopyFeedResourceSuccess(binder,
                                                    isCurrentBinder(binder));
                                        }
                                        copiedFeed = null;
                                    }
                                });
                    }
                }
                break;

            // file copy
            case 124: {
                args = event.getArguments();
                int fileActionModule = args.getInt("action_module");
                if (fileActionModule == 2) {
                    Parcelable binderFolderVO = event.getArguments()
                                                        .getParcelable("BinderFolderVO");
                    BinderFolderVO targetFolderVO = (BinderFolderVO) Parcels.unwrap(binderFolderVO);
                    BinderFolder targetFolder = null;
                    if (targetFolderVO != null) {
                        targetFolder = targetFolderVO.toBinderFolder();
                    }

                    // Here the null-binder check comes before the interactor and copiedFiles
                    // check, so copiedFiles is cleared even when there is no interactor.
                    final UserBinder binder = (UserBinder) event.getSource();
                    if (binder == null) {
                        copiedFiles = null;
                        break;
                    }
                    if (fileFolderInteractor != null && copiedFiles != null) {
                        // The enable_suppress_feed_for_copy_file flag decides whether the copy
                        // runs silently; names are made unique against arg_file_list.
                        boolean isSilent = Flaggr.getInstance().isEnabled(R.bool.enable_suppress_feed_for_copy_file);
                        List<String> fileNames = BinderFileUtil.getNextNames(copiedFiles, args.getStringArrayList("arg_file_list"));
                        fileFolderInteractor.copyFiles(copiedFiles, binder.getBinderId(),
                                targetFolder, fileNames, isSilent, false, new Interactor.Callback<List<BinderFile>>() {

                                    @Override
                                    public void onError(int errorCode,
                                                        String errorMsg) {
                                        Log.e(TAG,
                                                "copyFeedResource errorCode = {}, message = {}",
                                                errorCode, errorMsg);
                                        if (mView != null) {
                                            mView.onCopyFeedResourceFailed();
                                        }
                                        copiedFiles = null;
                                    }

                                    @Override
                                    public void onCompleted(List<BinderFile> response) {
                                        if (mView != null) {
                                            mView.onCopyFeedResourceSuccess(binder,
                                                    isCurrentBinder(binder));
                                        }
                                        copiedFiles = null;
                                    }

                                });
                    }

                }
                break;
            }

            case 115: {
                final UserBinder binder = (UserBinder) event.getSource();
                // Without a to-do stored by setForwardTodo, or without a target, the event is
                // ignored. After the copy completes or fails, forwardTodo is cleared and progress
                // hidden; only success posts the activity log.
                if (forwardTodo == null || binder == null) {
                    return;
                }

                Log.d(TAG, "todo copy to binder: {}", binder.getName());
                showProgress();
                final TodoProfileInteractor interactor =
                        new TodoProfileInteractorImpl();
                interactor.init(forwardTodo, null);
                interactor.copyTodo(binder, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        PostActivityUtil.postCopyTodoActivityLog(userBinder, binder, forwardTodo);
                        forwardTodo = null;
                        hideProgress();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e(TAG, "copyTodo errorCode = {}, message = {}",
                                errorCode, errorMsg);
                        forwardTodo = null;
                        hideProgress();
                    }
                });

                break;
            }
            case 114: {
                // Forwards the text under the "data" key of the tag bundle to another binder. A
                // separate BinderInteractor loads the target, and a feeds interactor bound to a
                // new BinderObject with the target id sends the text. The loading interactor is
                // cleaned up right after the forward starts; empty text ends the handler.
                final UserBinder targetBoard = (UserBinder) event.getSource();
                args = (Bundle) event.getTag();
                String copiedData = null;
                if (args != null) {
                    copiedData = args.getString("data");
                }
                if (TextUtils.isEmpty(copiedData)) {
                    return;
                }

                Log.d(TAG, "chat copy \"{}\" to binder {}:", copiedData, targetBoard
                        .getName());
                BinderObject binderTo = new BinderObject();
                binderTo.setObjectId(targetBoard.getBinderId());

                BinderInteractor interactor = new BinderInteractorImpl();
                interactor.init(null);
                interactor.load(targetBoard.getBinderId(), null);

                final BinderFeedsInteractor interactor1 = new BinderFeedsInteractorImpl();
                interactor1.init(binderTo, null);
                showProgress();
                interactor1.forwardTextMessage(copiedData, null, new Interactor.Callback<Void>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e(TAG, "forwardTextMessage errorCode = {}, message = {}",
                                errorCode, errorMsg);
                        hideProgress();
                    }

                    @Override
                    public void onCompleted(Void response) {
                        hideProgress();
                    }
                });
                interactor.cleanup();
            }

            break;

            case 112: {

                // Collects each contact's email from the event source. Type 2 mails the link for
                // publicViewResource through binderInteractor, while type 1 mails the link for
                // downloadFile through a new file-folder interactor; each field is cleared when
                // its request ends.
                int type = event.getArguments().getInt("email_public_link_type");

                List<ContactInfo> contacts = (List<ContactInfo>) event
                                                                         .getSource();
                event.getArguments().getString("email_public_link_url");
                List<String> emails = new ArrayList<String>();
                if (contacts != null) {
                    for (ContactInfo contact : contacts) {
                        emails.add(contact.getEmail());
                    }
                }
                if (type == 2) {
                    if (binderInteractor != null && publicViewResource != null) {

                        binderInteractor.emailPublicViewUrl(publicViewResource, emails, null, new Interactor.Callback<Void>() {

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode,
                                        errorMsg);
                                publicViewResource = null;
                            }

                            @Override
                            public void onCompleted(Void response) {
                                Log.d(TAG, "emailPublicViewUrl onCompleted");
                                publicViewResource = null;
                            }
                        });
                    }
                } else if (type == 1) {

                    if (downloadFile == null) {
                        return;
                    }

                    final BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
                    interactor.init(binderObject, null, null);

                    List<BinderFile> files = new ArrayList<BinderFile>();
                    files.add(downloadFile);
                    interactor.emailPublicViewUrl(null, files, null, emails, null, new Interactor.Callback<Void>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.e(TAG, "emailPublicViewUrl errorCode = {}, message = {}", errorCode,
                                    errorMsg);
                            downloadFile = null;
                        }

                        @Override
                        public void onCompleted(Void response) {
                            Log.d(TAG, "emailPublicViewUrl onCompleted");
                            downloadFile = null;
                        }
                    });
                }
                break;
            }
            case 128: {
                // Scrolls the view to the feed carried as the event source, when both exist.
                BinderFeed feed = (BinderFeed) event.getSource();
                if (feed != null) {
                    if (mView != null) {
                        mView.scrollToFeed(feed, true);
                    }
                }
                break;
            }

            case 126: {
                // move file
                moveFilesFromEvent(event);
            }

            break;
            case 120: {
                // Only events whose REQUEST_FROM is CHAT open the add-page flow in the view.
                args = event.getArguments();
                if (args != null && "CHAT".equals(args.getString("REQUEST_FROM")) && mView != null) {
                    mView.addPageButtonClicked();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {
        if (mView != null) {
            mView.onUserEnterBinder(readStatus);
        }
    }

    @Override
    public boolean ownerHasDelegate() {
        return ownerHasDelegateFlag;
    }

    @Override
    public void preScrollToNewMessage() {
        if (isLoadNewest) {
            if (mView != null) {
                mView.scrollToBottom();
            }
        } else {
            reloadFeeds();
        }
    }

    @Override
    public void reloadFeeds() {
        Log.i(TAG, "reloadFeeds, mBaseFeedSequence = {}", baseFeedSequence);

        if (baseFeedSequence != null) {
            isLoadNewest = false;
            loadFeedsBy(baseFeedSequence, LOAD_FEED_BACKWARD_COUNT, LOAD_FEED_BACKWARD_COUNT);
        } else if (entitySequence != null && entityBaseKey != null) {
            if (binderInteractor != null) {
                // The fetched entity is either a feed or a to-do, whose original feed is used. The
                // entity fields are cleared before the recursive reloadFeeds, so the recursion
                // ends: with a feed found it takes the base sequence path, otherwise the newest
                // path. On an error the fields stay set and nothing loads.
                binderInteractor.fetchEntityBySequence(entityBaseKey, entitySequence, new Interactor.Callback<EntityBase>() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onCompleted(EntityBase response) {
                        if (response == null) {
                            return;
                        }

                        BinderFeed feed = null;
                        if (response instanceof BinderFeed) {
                            feed = (BinderFeed) response;
                        } else if (response instanceof BinderTodo) {
                            BinderTodo todo = (BinderTodo) response;
                            feed = todo.getOriginalFeed();
                        }

                        if (feed != null) {
                            baseFeedSequence = feed.getSequence();
                        }

                        if (mView != null) {
                            mView.setTargetFeed(feed);
                        }

                        entityBaseKey = null;
                        entitySequence = null;

                        reloadFeeds();
                    }
                });
            }

        } else {
            isLoadNewest = true;
            loadFeedsBy(null, LOAD_FEED_BACKWARD_COUNT, null);
        }
    }

    @Override
    public void reloadMentionList() {
        if (binderInteractor != null) {
            binderInteractor.retrieveMembers(false, new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onCompleted(List<BinderMember> response) {
                    if (mView != null) {
                        mView.reloadBinderMembers(response);
                    }
                }
            });
        }
    }

    @Override
    public void requestBinderEmailAddress() {
        if (binderInteractor != null) {
            String address = binderInteractor.getBinderEmail();
            if (mView != null) {
                mView.showBinderEmail(address);
            }
        }
    }

    @Override
    public void requestDownloadUrl(final String fileName, BinderResource resource) {
        if (resource == null) {
            return;
        }
        final String downloadFileName = resource.getNameWithExt();
        if (binderInteractor != null) {
            showProgress();
            binderInteractor.fetchPublicViewUrl(resource, new OnRequestPublicViewUrlCallback() {

                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                    Log.e(TAG, "fetchPublicViewUrlForShare errorCode = {}, message = {}",
                            errorCode, errorMsg);
                    if (mView != null) {
                        mView.onRequestDownloadUrlFailed(errorCode, errorMsg);
                    }
                    hideProgress();
                }

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                    Log.d(TAG, "fetchPublicViewUrlForShare viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, pictureUrl, downloadUrl);
                    String url = ApplicationDelegate.getInstance().getDomainUrl() + "/board/" + userBinder.getBinderId() + fileName;
                    String token = downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                    url = url + token;
                    if (mView != null) {
                        mView.onRequestDownloadUrlSuccess(url, downloadFileName);
                    }
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void requestDownloadUrl(final String fileName, final List<BinderPage> pages, final boolean isPageOriginName) {
        if (pages == null || pages.isEmpty()) {
            return;
        }

        BinderPage page = pages.get(0);
        String sourceName = null;

        BinderFile originFile = page.getFile();
        if (originFile != null) {
            sourceName = originFile.getName();
        }

        if (TextUtils.isEmpty(sourceName)) {
            sourceName = String.valueOf(page.getSequence());
        }

        if (page.getType() == 70) {
            sourceName += ".mp4";
        }

        final String downloadFileName;
        if (isPageOriginName) {
            downloadFileName = sourceName;
        } else {
            if (sourceName.contains(".")) {
                sourceName = sourceName.substring(0, sourceName.indexOf("."));
            }

            downloadFileName = sourceName + ".pdf";
        }

        if (mView != null) {
            mView.showProgress();
        }

        // Progress here goes through mView directly rather than showProgress, and the url and
        // token are built as in the resource overload.
        final BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
        interactor.init(binderInteractor.getBinder(), null, null);
        interactor.requestPublicViewUrl(null, pages, new OnRequestPublicViewUrlCallback() {

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMsg);
                if (mView != null) {
                    mView.hideProgress();
                    mView.onRequestDownloadUrlFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                Log.d(TAG, "requestPublicViewUrl viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, pictureUrl, downloadUrl);
                String url = ApplicationDelegate.getInstance().getDomainUrl() + "/board/" + userBinder.getBinderId() + fileName;
                String token = downloadUrl.substring(downloadUrl.lastIndexOf("&t="), downloadUrl.length());
                url = url + token;
                if (mView != null) {
                    mView.hideProgress();
                    mView.onRequestDownloadUrlSuccess(url, downloadFileName);
                }
            }
        });
    }

    @Override
    public void requestFilePublicViewUrlForShare(final BinderFile file, final List<BinderPage> pages) {
        if (file == null) {
            return;
        }

        if (mView != null) {
            mView.showProgress();
        }
        downloadFile = file;
        final BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
        interactor.init(binderInteractor.getBinder(), null, null);
        interactor.requestPublicViewUrl(Arrays.asList(file), pages, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "requestPublicViewUrl(), code={}, message={}", errorCode, errorMsg);
                if (mView != null) {
                    mView.hideProgress();
                    mView.onPageRequestPublicViewUrlFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.onPageRequestPublicViewUrlSuccess(file, pages, viewUrl, pictureUrl, downloadUrl);
                }
            }

        });
    }

    @Override
    public void resendInvitation(View view) {
        if (relationInteractor != null && userBinder != null) {
            if (userBinder.getSocialType() != 0) {
                BinderMember client = RelationManager.findClientMember(userBinder);
                if (client == null) {
                    if (mView != null) {
                        mView.updateResendResult(userBinder, false);
                    }
                    return;
                }
                relationInteractor.reInviteSocialChannel(client.getUserId(),
                        client.getEmail(), client.getPhoneNum(),
                        userBinder.getSocialType(),
                        new Interactor.Callback<Void>() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (mView != null) {
                                    mView.updateResendResult(
                                            userBinder, false);
                                    mView.showError(errorCode, userBinder);
                                }

                            }

                            @Override
                            public void onCompleted(Void response) {
                                if (mView != null) {
                                    mView.updateResendResult(
                                            userBinder, true);
                                }
                            }

                        });

            } else {

                // With phone sign-up enabled, no relation or no email on the relation, the user
                // picks how to resend; otherwise the channel is created again for the relation.
                if (isPhoneNumberSignUpEnabled() || userRelation == null || TextUtils.isEmpty(userRelation.getEmail())) {
                    if (mView != null) {
                        mView.openResendInvitationView(view);
                    }

                } else {
                    // The relation is looked up again from the relation manager for this call
                    // rather than taken from userRelation.
                    final UserRelation relation = MEPCoreManager.getInstance()
                                                          .getRelationManager()
                                                          .findRelation(userBinder);
                    relationInteractor.createBelrazoChannel(relation, true, new Interactor.Callback<String>() {
                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (mView != null) {
                                mView.updateResendResult(userBinder, false);
                                mView.showError(errorCode, userBinder);
                            }
                        }

                        @Override
                        public void onCompleted(String response) {
                            if (mView != null) {
                                mView.updateResendResult(userBinder, true);
                            }
                        }
                    });
                }

            }
        }
    }

    @Override
    public void sendTypeIndication() {
        if (binderInteractor != null) {
            binderInteractor.sendTypingIndication(new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onCompleted(Void response) {

                }
            });
        }
    }

    /**
     * The function called when voice message need to be sent.
     *
     * @param feed:      The voice message feed.
     * @param path:      The path of the file.
     * @param duration:  The duration of the file.
     * @param mentionAll: Mention all the flag
     */
    @Override
    public void sendVoiceMessage(BinderFeed feed, String path, long duration, String mentionAll) {
        // Sends the recorded file for a feed made by createVoiceMessageFeed; errors are only
        // logged.
        if (feedsInteractor != null) {
            feedsInteractor.sendVoiceMessage(feed, path, duration, mentionAll, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "sendVoiceMessage errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(Void response) {
                    Log.d(TAG, "sendVoiceMessage success");
                }
            });
        }
    }

    @Override
    public void setCopiedFeed(BinderFeed feed) {
        copiedFeed = feed;
    }

    @Override
    public void setCopiedFiles(List<BinderFile> files) {
        copiedFiles = files;
    }

    @Override
    public void setEntityBase(String entityBaseKey, @Nullable Long entitySequence) {
        if (entityBaseKey == null) {
            baseFeedSequence = entitySequence;
            this.entityBaseKey = null;
            this.entitySequence = null;
        } else {
            baseFeedSequence = null;
            this.entityBaseKey = entityBaseKey;
            this.entitySequence = entitySequence;
        }
    }

    @Override
    public void setFavorite(@NonNull BinderFeed feed, boolean favorite) {
        if (feedsInteractor != null) {
            showProgress();
            feedsInteractor.setFavorite(feed, favorite, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "setFavorite errorCode = {}, message = {}",
                            errorCode, errorMsg);
                    hideProgress();
                }

                @Override
                public void onCompleted(Void response) {
                    hideProgress();

                }
            });
        }
    }

    @Override
    public void setFlowBookmark(BinderFlow flow, boolean fav) {
        if (flow == null) {
            return;
        }

        final BinderFlowInteractor flowInteractor =
                new BinderFlowInteractorImpl();
        flowInteractor.init(flow, null, null, null, null);

        flowInteractor.setBookmarked(fav, new Interactor.Callback<Void>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "setBookmark errorCode = {}, message = {}",
                        errorCode, errorMsg);
                flowInteractor.cleanup();
            }

            @Override
            public void onCompleted(Void response) {
                flowInteractor.cleanup();
            }
        });

    }

    @Override
    public void setForwardTodo(BinderTodo todo) {
        forwardTodo = todo;
    }

    @Override
    public void setFront(boolean isFront) {
        this.isFront = isFront;
        if (isFront) {
            clearUnreadMessages();
        }
    }

    @Override
    public void setSendNotificationOff(boolean isTurnOff) {
        if (binderInteractor != null) {
            binderInteractor.setSendNotificationOff(isTurnOff);
        }
    }

    @Override
    public void setVoiceButtonHold(boolean hold) {
        ActionEvent action = new ActionEvent(hold,
                162);
        BusProvider.getInstance().post(action);
    }

    @Override
    public void startScheduledMeet(UserBinder binder) {
        if (LiveMeetManager.isMeetInProgress()) {
            Log.w(TAG, "startScheduledMeet(), meet already started!");
            return;
        }

        showProgress();
        LiveMeetManager.getInst().startScheduledMeet(binder, null, new LiveMeetManager.OnMeetStartCallback() {

            @Override
            public void onMeetStartFailed(int errorCode, String errorMsg) {
                hideProgress();
            }

            @Override
            public void onMeetStarted(String meetId) {
                if (mView != null) {
                    mView.navigateToMeet(meetId);
                }
                hideProgress();
            }
        }, null);
    }

    @Override
    public void switchLocalBinder() {
        if (binderObject != null && binderObject.isLocal()) {
            localBoardSynced = false;
            syncLocalBinder();
        }
    }

    @Override
    public void updateACDStatus(final long status) {
        if (binderInteractor != null) {
            binderInteractor.updateACDRequest((int) status, null, null, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "errorCode=" + errorCode + " ," + "message=" +
                                       errorMsg);
                    if (mView != null) {
                        if (status == 10L || status == 12L) {
                            mView.updateACDStatus(binderObject, true);
                        }
                    }
                }

                @Override
                public void onCompleted(Void response) {
                    Log.i(TAG, "response==status=" + status);
                }
            });
        }
    }

    @Override
    public void updateCommentOffline(@NonNull BinderFeed feed, String comment, List<String> atList) {
        if (feedsInteractor != null) {
            final String origContent = comment;
            for (Object entry : BBCodeMaps.getFilterMap().entrySet()) {
                comment = comment.replaceAll(((Entry) entry).getKey().toString(), ((Entry) entry).getValue().toString());
            }
            String updateOriginContent;
            if (!comment.equals(origContent)) {
                updateOriginContent = origContent;
            } else {
                updateOriginContent = "";
            }

            feedsInteractor.updateTextMessage(feed, comment, updateOriginContent, atList, new Interactor.Callback<Void>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "updateCommentOffline errorCode = {}, message = {}",
                            errorCode, errorMsg);
                }

                @Override
                public void onCompleted(Void response) {

                }
            });
        }
    }

    @Override
    public void updateDescription(String description) {
        if (binderInteractor != null) {
            binderInteractor.updateDescription(description, null);
        }
    }

    @Override
    public void updateFlowComment(BinderFeed feed, String text,
                                  List<String> atList) {
        if (feed == null) {
            return;
        }

        final BinderFlow flow = feed.getFlow();
        if (flow == null) {
            return;
        }

        BinderComment comment = feed.getFlowComment();
        final BinderFlowInteractor flowInteractor =
                new BinderFlowInteractorImpl();
        flowInteractor.init(flow, null, null, null, null);

        final String origText = text;
        for (Object entry : BBCodeMaps.getFilterMap().entrySet()) {
            text = text.replaceAll(((Entry) entry).getKey().toString(), ((Entry) entry).getValue().toString());
        }

        flowInteractor.updateTextMessage(comment, text, text.equals(origText) ? null : origText,
                atList, new Interactor.Callback<Void>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e(TAG, "sendTextMessage errorCode = {}, message = {}",
                                errorCode, errorMsg);
                        flowInteractor.cleanup();
                    }

                    @Override
                    public void onCompleted(Void response) {
                        flowInteractor.cleanup();
                    }
                });
    }

    @Override
    public void updatePageComment(BinderFeed feed, String content, List<String> atList) {
        if (feed == null) {
            return;
        }

        BinderComment comment;
        BinderPage page;

        if (feed.isPositionCommentFeed()) {
            comment = feed.getPositionComment();
            page = comment.getPage();
        } else {
            comment = feed.getPageComment();
            page = feed.getFirstPage();
        }

        if (comment == null || page == null) {
            return;
        }

        final PageProfileInteractor pageInteractor = new PageProfileInteractorImpl();
        pageInteractor.init(page, null);

        pageInteractor.updateComment(comment, content, atList, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "PAGE updateComment(), completed.");
                if (pageInteractor != null) {
                    pageInteractor.cleanup();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "PAGE updateComment(), errorCode={}, message={}",
                        errorCode, errorMsg);
                if (pageInteractor != null) {
                    pageInteractor.cleanup();
                }
            }
        });
    }

    @Override
    public void updateTodoComment(BinderFeed feed, String comment, List<String> atList) {
        if (feed == null) {
            return;
        }

        final BinderTodo todo = feed.getTodo();
        if (todo == null || todo.isDeleted()) {
            return;
        }

        final TodoProfileInteractor todoInteractor = new TodoProfileInteractorImpl();
        todoInteractor.init(todo, null);

        BinderComment binderComment = feed.getTodoComment();

        todoInteractor.updateComment(binderComment, comment, atList, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void response) {
                Log.i(TAG, "Todo updateTodoComment(), completed.");
                if (todoInteractor != null) {
                    todoInteractor.cleanup();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "Todo updateTodoComment(), errorCode={}, message={}", errorCode, errorMsg);
                if (todoInteractor != null) {
                    todoInteractor.cleanup();
                }
            }
        });
    }

    /**
     * Posts ActionEvent 123 with the paths as its tag and REQUEST_FROM set to CHAT; an empty or
     * null list posts nothing.
     */
    public void uploadFiles(List<String> filePaths) {
        if (filePaths != null && filePaths.size() > 0) {
            ActionEvent action = new ActionEvent(null, 123);
            Bundle args = new Bundle();
            args.putString("REQUEST_FROM", "CHAT");
            action.setArguments(args);
            action.setTag(filePaths);
            BusProvider.getInstance().post(action);
        }
    }

    @Override
    public void uploadOpenInFiles(UserBinder binder) {
        if (binder == null) {
            return;
        }
        UserBinder openedBinder = ApplicationDelegate.getInstance().getOpenedBinder();
        List<Uri> uris = ApplicationDelegate.getInstance().getOpenInUris();
        if (uris == null || uris.isEmpty() || openedBinder == null ||
                    !BinderUtil.isSameUserBinder(binder, openedBinder)) {
            return;
        }
        List<String> filePaths = new ArrayList<String>();
        ContentResolver resolver = ApplicationDelegate.getContentResolver();
        if (resolver != null) {
            for (Uri uri : uris) {
                if (com.belrazo.binder.ui.util.StringUtils.isWeblink(uri.toString())) {
                    createUrlFile(uri.toString(), null, uri.toString());
                } else if (Patterns.WEB_URL.matcher(uri.toString()).matches()) {
                    createCommentOffline(uri.toString(), null, 0, null, null);
                } else {
                    String path = null;
                    if (uri.getScheme().equals("file")) {
                        path = uri.getPath();
                    } else {
                        try {
                            // getName keeps only the last path segment of the queried name, so the
                            // copy lands directly in the cache directory under a "file_" prefix. A
                            // file with no name, or with the name of one copied before it, gets a
                            // temp file of its own.
                            String queriedName = queryDisplayName(resolver, uri);
                            String displayName = TextUtils.isEmpty(queriedName) ? null : "file_" + new File(queriedName).getName();
                            File cacheDir = ApplicationDelegate.getContext().getCacheDir();
                            File tempFile;
                            if (!TextUtils.isEmpty(displayName) && !filePaths.contains(new File(cacheDir, displayName).getAbsolutePath())) {
                                tempFile = new File(cacheDir, displayName);
                            } else {
                                // Without a usable name, the extension comes from the uri's mime
                                // type through MimeTypeMap, and a temp file with the "share"
                                // prefix is created.
                                final String mimeType = resolver.getType(uri);
                                final String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                                tempFile = File.createTempFile("share", "." + ext, cacheDir);
                            }
                            FileUtils.copyInputStreamToFile(resolver.openInputStream(uri), tempFile);
                            path = tempFile.getAbsolutePath();
                        } catch (IOException e) {
                            // A failure while copying is logged and the uri is skipped, because
                            // path stays null.
                            Log.e(TAG, "Error when create temp file", e);
                        }
                    }
                    if (!TextUtils.isEmpty(path)) {
                        filePaths.add(path);
                    }
                }
            }
        }
        if (!filePaths.isEmpty()) {
            uploadFiles(filePaths);
        }
        ApplicationDelegate.getInstance().setOpenInUris(null);
    }

    /**
     * Tells the controller's chat delete listener, but only while a view is attached.
     */
    private void notifyChatDeleted() {
        if (mView != null) {
            if (chatController != null && chatController.getOnChatDeleteEventListener() != null) {
                chatController.getOnChatDeleteEventListener().onEvent(null);
            }
        }
    }

    /**
     * Uses the same split as resendInvitation: the relation for social type 0, the client member
     * otherwise, and null without an interactor or binder.
     */
    private UserObject findResendTarget() {
        if (relationInteractor != null && userBinder != null) {
            if (userBinder.getSocialType() == 0) {
                return MEPCoreManager.getInstance().getRelationManager().findRelation(userBinder);
            } else {
                return RelationManager.findClientMember(userBinder);
            }
        }

        return null;
    }

    /**
     * The subscription only triggers a recount; the counts themselves come from binderObject in
     * updatePendingInvites.
     */
    private void loadPendingInvites() {
        if (feedsInteractor != null) {
            feedsInteractor.subscribePendingInvites(new Interactor.Callback<Collection<BinderFeed>>() {

                @Override
                public void onCompleted(Collection<BinderFeed> response) {
                    Log.i(TAG, "subscribePendingInvites(), completed");
                    updatePendingInvites();
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "subscribePendingInvites(), errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Any channel status other than 0 counts as active, but only for social conversations.
     */
    private boolean isSocialChannelActive() {
        return BinderUtil.isSocialConversation(binderObject) &&
                       BinderUtil.getChannelStatus(binderObject) != 0;
    }

    /**
     * Compares by identity first, then through BinderUtil; the result is the flag passed to
     * onCopyFeedResourceSuccess.
     */
    private boolean isCurrentBinder(UserBinder binder) {
        if (binder != null) {
            if (binder == userBinder) {
                return true;
            }

            return BinderUtil.isSameUserBinder(userBinder, binder);
        }

        return false;

    }

    /**
     * Reads the DISPLAY_NAME column of the first row and returns "" when there is no cursor, no
     * row or no such column. Any cursor returned is closed.
     */
    private String queryDisplayName(ContentResolver contentResolver, Uri uri) {
        Cursor c = contentResolver.query(uri, null, null, null, null);
        String name = "";
        if (c != null) {
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (columnIndex != -1) {
                    name = c.getString(columnIndex);
                }
            }
            c.close();
        }
        return name;
    }

    /**
     * check myself is in binder or not
     */
    private void checkMyselfMembership() {
        if (binderInteractor == null) {
            return;
        }

        boolean contains = false;

        // Reads members from the binder held by binderInteractor; if no member is marked as
        // myself, the chat is treated as deleted.
        List<BinderMember> members = binderInteractor.getBinder().getMembers();
        for (BinderMember member : members) {
            if (member.isMyself()) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            // can't find myself in members
            notifyChatDeleted();
        }
    }

    /**
     * localBoardSynced is set as soon as the sync starts, not when it ends, so further calls
     * during a sync do nothing. On success the returned id is queried as a UserBinder, and a
     * SwitchBinderEvent is posted on the default EventBus rather than on BusProvider. Only error
     * 3000 is shown to the user.
     */
    private void syncLocalBinder() {
        if (!localBoardSynced) {
            LocalBoardUtils.syncLocalBoard(binderObject.getObjectId(), new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String response) {
                    Log.i(TAG, "syncLocalBoard: response={}", response);
                    InteractorFactory.getInstance().makeUserBindersInteractor()
                            .queryBinder(response, new Interactor.Callback<UserBinder>() {
                                @Override
                                public void onCompleted(UserBinder binder) {
                                    Log.i(TAG, "queryBinder: success");
                                    SwitchBinderEvent event = new SwitchBinderEvent(SwitchBinderEvent.Trigger.FEED_CREATED,
                                            binderObject.getObjectId(), binder);
                                    EventBus.getDefault().post(event);
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    Log.e(TAG, "queryBinder: errorCode={}, message={}", errorCode, errorMsg);
                                }
                            });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "syncLocalBoard: errorCode={}, message={}", errorCode, errorMsg);
                    if (errorCode == 3000 && mView != null) {
                        mView.showSyncLocalBinderError(errorCode);
                    }
                }
            });
            localBoardSynced = true;
        }
    }

    /**
     * Handles only action module 2 with an entity that unwraps to a BinderFileVO. The moved file
     * is a new BinderFile holding just the item id and object id, moved to the target binder and
     * folder under a name made unique against arg_file_list.
     */
    private void moveFilesFromEvent(ActionEvent event) {
        Bundle args = event.getArguments();
        if (args == null) {
            return;
        }
        int actionModule = args.getInt("action_module");
        if (actionModule != 2) {
            return;
        }
        Parcelable parcel = event.getArguments().getParcelable("entity");

        Object entity = Parcels.unwrap(parcel);

        if (!(entity instanceof BinderFileVO)) {
            return;
        }
        final BinderFile file = new BinderFile();

        file.setId(((BinderFileVO) entity).getItemId());
        file.setObjectId(((BinderFileVO) entity).getObjectId());
        final List<BinderFile> files = new ArrayList<BinderFile>();
        files.add(file);
        BinderFolder targetFolder = null;
        Parcelable targetFolderP = event.getArguments().getParcelable("BinderFolderVO");
        BinderFolderVO targetFolderVO = (BinderFolderVO) Parcels.unwrap(targetFolderP);
        if (targetFolderVO != null) {
            targetFolder = targetFolderVO.toBinderFolder();
        }
        final UserBinder binder = (UserBinder) event.getSource();
        BinderFileFolderInteractor fileOperateInteractor = new BinderFileFolderInteractorImpl();
        fileOperateInteractor.init(binderInteractor.getBinder(), null, null);
        fileOperateInteractor.moveFiles(
                files, binder, targetFolder, BinderFileUtil.getNextNames(files, args.getStringArrayList("arg_file_list")), new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void response) {
                        if (mView != null) {
                            mView.onFileMoveSuccess(binder);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (mView != null) {
                            mView.onFileMoveFailed();
                        }
                        Log.e(TAG, "Error when moveFiles: errorCode = {}, message = {}",
                                errorCode, errorMsg);
                    }
                });
    }

    /**
     * Passes binderObject to the view with false; updateACDStatus passes true on some errors.
     */
    private void refreshAcdStatus() {
        if (mView != null) {
            mView.updateACDStatus(binderObject, false);
        }
    }

    /**
     * The second argument is true when the binder is inactivated or its social channel is active;
     * both the input and the list are refreshed.
     */
    private void refreshChatInputUI() {
        if (mView == null || binderObject == null) {
            return;
        }

        boolean writeable = canWrite();

        mView.refreshSendChatUI(writeable, binderObject.isInactivated() || isSocialChannelActive());
        mView.notifyListDataChanged();
    }

    /**
     * Counts signature files in sign status 20 whose current signee is me and shows that count, or
     * zero when there are none.
     */
    private void updatePendingDocuments() {
        List<SignatureFile> list = new ArrayList<>();

        for (SignatureFile file : signatureFiles) {
            if (file.getSignStatus() == 20) {
                if (file.getCurrentSignee() != null && file.getCurrentSignee().getActor().isMyself()) {
                    list.add(file);
                }
            }
        }

        if (list.size() > 0) {
            mView.showPendingDocuments(list.size());
        } else {
            mView.showPendingDocuments(0);
        }
    }

    private void updatePendingInvites() {
        if (binderObject != null) {
            BinderMember myself = binderObject.getMyselfInBinder();

            if (mView != null) {
                if (myself != null && ((myself.isOwner() && MyProfileInteractorImpl.getInstance().hasDelegate())
                            || (myself.isDelegate() && ownerHasDelegate())
                            || binderObject.isMemberApproveEnabled())) {
                    mView.showPendingInvites(binderObject.getPendingInvitesCount());
                } else {
                    mView.showPendingInvites(0);
                }
            }
        }
    }

    /**
     * Counts non-null transactions assigned to me with status 30 or lower. Example: statuses 10,
     * 30 and 40 give 2.
     */
    private void updatePendingTransactions() {
        List<BinderTransaction> list = new ArrayList<>();
        if (binderTransactions != null) {
            for (BinderTransaction transaction : binderTransactions) {
                if (transaction != null && transaction.isAssignedToMe() &&
                            transaction.getStatus() <= 30) {
                    list.add(transaction);
                }
            }
        }

        if (list.size() > 0) {
            mView.showPendingTransactions(list.size());
        } else {
            mView.showPendingTransactions(0);
        }
    }

    /**
     * Pending means a binder that is not local and whose channel status is 10 or 20.
     */
    private void updateUserRelationPending() {
        if (mView != null) {
            int channelStatus = BinderUtil.getChannelStatus(binderObject);
            boolean pending = !binderObject.isLocal() && (channelStatus == 10 || channelStatus == 20);
            mView.onUserRelationPending(pending);
        }
    }

    /**
     * Loads the binder with its own interactor, then shares the recording found at the given
     * timestamp. The interactor is cleaned up once the recording's link is fetched or failed, or
     * when no recording is found in the up-to-date binder.
     */
    private class MeetRecordShareTask {
        /**
         * The feed is kept only to pass back to the view along with the fetched link.
         */
        private final BinderFeed feed;
        private final BinderInteractor interactor;
        private final long timestamp;

        /**
         * The callback reacts only to a load success and to the binder becoming up to date; all
         * other binder events are ignored.
         */
        MeetRecordShareTask(@NonNull BinderFeed feed, long timestamp) {
            this.feed = feed;
            this.timestamp = timestamp;

            interactor = new BinderInteractorImpl();
            interactor.init(new BinderInteractor.OnBinderCallback() {
                @Override
                public void onBinderLoadSuccess(boolean isUpToDate) {
                    loadMeetRecord(isUpToDate);
                }

                @Override
                public void onBinderLoadFailed(int errorCode, String errorMsg) {
                }

                @Override
                public void onBinderUpToDate() {
                    loadMeetRecord(true);
                }

                @Override
                public void onBinderUpToDateFailed(int errorCode, String errorMsg) {
                }

                @Override
                public void onBinderUpdated() {
                }

                @Override
                public void onBinderDeleted() {
                }

                @Override
                public void onBinderMembersCreated(List<BinderMember> members) {
                }

                @Override
                public void onBinderMembersDeleted(List<BinderMember> members) {
                }

                @Override
                public void onBinderMembersUpdated(List<BinderMember> members) {
                }

                @Override
                public void onBinderMemberTyping(BinderMember member, long timestamp) {
                }

                @Override
                public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

                }

                @Override
                public void onBinderRoutingStatusUpdated() {

                }

                @Override
                public void onBinderThumbnailUpdated() {

                }

                @Override
                public void onBinderLoadError(int errorCode, String errorMsg) {

                }
            });
        }

        private void loadMeetRecord(boolean isUpToDate) {
            BinderResource resource = interactor.getMeetRecordResource(timestamp);
            // With no recording at that time, nothing is shown. The task ends once the binder is
            // up to date; before that it waits for onBinderUpToDate to look again.
            if (resource == null) {
                if (isUpToDate) {
                    cleanup();
                }
                return;
            }

            showProgress();
            interactor.fetchPublicViewUrl(resource, new OnRequestPublicViewUrlCallback() {
                @Override
                public void onRequestPublicViewUrlFailed(int errorCode, String errorMsg) {
                    Log.e(TAG, "fetchPublicViewUrlForShare errorCode = {}, message = {}",
                            errorCode, errorMsg);
                    if (mView != null) {
                        mView.onResourceRequestPublicViewUrlFailed(errorCode, errorMsg);
                    }
                    hideProgress();
                    cleanup();
                }

                @Override
                public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                    Log.d(TAG, "fetchPublicViewUrlForShare viewUrl {} pictureUrl {} downloadUrl {}", viewUrl, pictureUrl, downloadUrl);
                    if (mView != null) {
                        mView.onResourceRequestPublicViewUrlSuccess(feed, viewUrl, pictureUrl, downloadUrl);
                    }
                    hideProgress();
                    cleanup();
                }
            });
        }

        /**
         * Starts the task; nothing happens until one of the two handled callbacks arrives.
         */
        private void load(@NonNull UserBinder binder) {
            interactor.load(binder, null);
        }

        /**
         * Releases the task's own interactor; binderInteractor is not affected.
         */
        private void cleanup() {
            interactor.cleanup();
        }
    }
}
