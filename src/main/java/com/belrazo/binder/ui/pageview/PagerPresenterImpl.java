/*
 * Runs the page viewer for one binder and reports every result to an attached PagerView.
 * initialize must come first: it builds the interactors, starts an owner-capability fetch and
 * keeps a live list of the binder's files. onViewCreate and onViewDestroy attach and detach the
 * view, and each asynchronous callback checks that the view is still attached before touching it.
 * Signing starts in createSignFile or onSignConfirm and runs through the nested name → file →
 * signee callback chains, which store the new signatureFile. getSigneeElements then subscribes to
 * each page's elements, and the navigation and counting methods read the shared signElements,
 * pageElements and signedElementIds. cleanup releases every interactor.
 */
package com.belrazo.binder.ui.pageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.interactor.PageProfileInteractor;
import com.belrazo.binder.model.interactor.PageProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PageViewInteractor;
import com.belrazo.binder.model.interactor.PageViewInteractorImpl;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.ui.annotation.model.AnnotationDataMgr;
import com.belrazo.binder.ui.files.PageElementsDataProvider;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.PageSourceHelper;
import com.belrazo.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the page viewer. It holds the opened binder, its signature file and the elements of
 * the signature pages, and drives the PagerView.
 */
public class PagerPresenterImpl implements PagerPresenter, PageElementsDataProvider {
    /**
     * The log tag for this class. The nested static callback classes use it too.
     */
    static final String TAG = "PagerPresenterImpl";

    /**
     * Null before onViewCreate and after onViewDestroy. Results can arrive after the view is gone,
     * so every callback tests this field before using it.
     */
    PagerView view;
    /**
     * Written by initSign, getSigneeElements and both SignatureFileCallback chains. It is cleared
     * only by closeViewCallback(true) after a delete, so declining or submitting leaves it set.
     */
    SignatureFile signatureFile;
    /**
     * Created in initialize, so the methods that use it need initialize to have run. The nested
     * callback classes reach it directly through their presenter reference.
     */
    BinderInteractor signatureInteractor;
    /** Whether a new signature file takes over the annotations of its original file. */
    boolean copyAnnotations;

    /**
     * Set once in initialize. Until then canWrite, hasTodo and everything that depends on them
     * return false.
     */
    private BinderObject binder;
    private PageViewInteractor pageViewInteractor;
    private BinderFileFolderInteractor fileInteractor;
    /**
     * Filled asynchronously by the fetch in initialize. Until it arrives, or if it fails,
     * ownerHasDelegate is false and getBinderMemberPrivileges returns null.
     */
    private final Map<String, Object> ownerCaps = new HashMap<>();
    /**
     * Keyed by page id and written by two subscription paths: getSigneeElements stores wrapper
     * elements and getPageElements stores the delivered lists. Whichever delivers last for a page
     * wins.
     */
    private final Map<String, List<BinderPageElement>> pageElements = new HashMap<>();
    /**
     * Holds the current signee's elements in the order their pages delivered them. That order is
     * what the next/previous navigation and the signed count walk.
     */
    private final List<BinderSignatureElement> signElements = new ArrayList<>();
    /**
     * Ids counted as signed in addition to elements flagged locally signed. In this class the list
     * is only cleared, by resetSignedElements.
     */
    private final List<String> signedElementIds = new ArrayList<>();
    /**
     * A snapshot of the binder's files that the subscription replaces on every delivery.
     * findNewName picks a name that is unique among these.
     */
    private final List<BinderFile> files = new ArrayList<>();
    /**
     * The per-page interactors opened by getSigneeElements. They are released whenever that method
     * runs again and in cleanup, so only one set of subscriptions stays alive.
     */
    private final List<PageProfileInteractor> signeeInteractors = new ArrayList<>();
    /**
     * One interactor per page id, kept so the getPageElements subscription keeps delivering. They
     * are released only in cleanup.
     */
    private final Map<String, PageProfileInteractor> elementInteractors = new HashMap<>();
    /**
     * Stored by setSignColors, which getSigneeElements calls with its own arguments.
     */
    private String[] signColors;
    private String[] signHandlerColors;
    private String pendingShareTitle;

    @Override
    public void initialize(BinderObject binder) {
        // Stored first because canWrite and the capability-based checks read it.
        this.binder = binder;
        signatureInteractor = new BinderInteractorImpl(binder);
        // Completion merges into the map rather than replacing it, then asks the view to refresh
        // anything that depends on role or capability.
        signatureInteractor.fetchOwnerCap(new Interactor.Callback<Map<String, Object>>() {
            @Override
            public void onCompleted(Map<String, Object> caps) {
                ownerCaps.putAll(caps);
                if (view != null) {
                    view.updateViewsAfterRoleChange();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failure is only logged, so the capability-based answers keep their defaults.
                Log.w(TAG, "fetchOwnerCap: errorCode={}, message={}", errorCode, message);
            }
        });
        pageViewInteractor = new PageViewInteractorImpl();
        // Each interactor is bound to this binder before use. cleanup later releases the same
        // instances.
        pageViewInteractor.init(binder, null);
        fileInteractor = new BinderFileFolderInteractorImpl();
        fileInteractor.init(binder, null, null);
        // Every delivery replaces the list wholesale through clear then addAll. files therefore
        // mirrors the latest result instead of accumulating duplicates.
        fileInteractor.subscribeSubFiles(null, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(List<BinderFile> result) {
                files.clear();
                files.addAll(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.w(TAG, "subscribeSubFiles: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    @Override
    public void onViewCreate(PagerView view) {
        // From here on, callbacks that complete update this view.
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        // Pending requests still complete, but their callbacks skip all UI work while this is
        // null.
        view = null;
    }

    @Override
    public void cleanup() {
        // The null checks let cleanup run safely even if initialize never did.
        if (pageViewInteractor != null) {
            pageViewInteractor.cleanup();
        }
        if (fileInteractor != null) {
            fileInteractor.cleanup();
        }
        if (signatureInteractor != null) {
            signatureInteractor.cleanup();
        }
        // Signee subscriptions are released first, then the per-page element subscriptions.
        // Clearing the map means a later getPageElements call subscribes again.
        releaseSigneeInteractors();
        for (PageProfileInteractor interactor : elementInteractors.values()) {
            interactor.cleanup();
        }
        elementInteractors.clear();
    }

    @Override
    public SignatureFile getCurrentSignFile() {
        return signatureFile;
    }

    @Override
    public int getSignedElementCount() {
        // An element counts once if it is flagged locally signed or its id is listed. For example,
        // with three elements where one is local and another's id is in signedElementIds, the
        // count is 2.
        int count = 0;
        for (BinderSignatureElement e : signElements) {
            if (e.isLocalSigned() || signedElementIds.contains(e.getId())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean canWrite() {
        // canWrite gates file adding, sharing, copy/move, clipping, signing and which privilege
        // key is read.
        return binder != null && binder.canWrite();
    }

    @Override
    public boolean hasTodo() {
        return binder != null && !binder.isConversation();
    }

    @Override
    public boolean hasAddFile() {
        return canWrite();
    }

    @Override
    public boolean hasShareOption() {
        return canWrite();
    }

    @Override
    public boolean hasCopyMoveToAnotherBinder() {
        return canWrite();
    }

    @Override
    public boolean ownerHasDelegate() {
        // Boolean.TRUE.equals yields false both when the key is missing and when the value is not
        // a Boolean.
        return Boolean.TRUE.equals(ownerCaps.get("has_board_owner_delegate"));
    }

    @Override
    public boolean isPublicConversation() {
        return false;
    }

    @Override
    public BinderMemberPrivileges getBinderMemberPrivileges() {
        // Editors read the editor privileges and everyone else reads the viewer ones. Before the
        // caps arrive, or if the key is absent, this returns null.
        return (BinderMemberPrivileges) ownerCaps.get(canWrite() ? "board_editor_privileges" : "board_viewer_privileges");
    }

    @Override
    public void checkBookmarkFlag(EntityBase entity) {
        if (view != null) {
            // Only a BinderFlow can show as bookmarked; any other entity, or null, turns the flag
            // off.
            view.setBookmarkActivated(entity instanceof BinderFlow && ((BinderFlow) entity).isBookmarked());
        }
    }

    @Override
    public void setBookmark(EntityBase entity, boolean bookmark) {
        // The bookmark argument is not applied here. The view's flag is simply re-read from the
        // entity.
        Log.i(TAG, "setBookmark: not kept for {}", entity);
        checkBookmarkFlag(entity);
    }

    @Override
    public boolean isClipSupported(BinderPage page) {
        return page != null && canWrite();
    }

    @Override
    public void selectClipFile() {
        if (view != null) {
            // Opens the selector with an empty argument bundle.
            view.navigateToFileSelector(new Bundle());
        }
    }

    @Override
    public String getMySignature() {
        // Returns whatever path the shared annotation store holds, which may be null.
        return AnnotationDataMgr.getInstance().getMySignaturePath();
    }

    /**
     * The initials the signer typed on the sign screen, drawn into an image the first time they
     * are asked for.
     */
    @Override
    public String getMyInitials() {
        AnnotationDataMgr data = AnnotationDataMgr.getInstance();
        // The image is drawn only when no path is stored yet and text exists. After the first
        // success, later calls reuse that file even if the text changes.
        if (data.getMyInitialPath() == null && !TextUtils.isEmpty(data.getInitialsText())) {
            // A 160×80 image is used, with a text size of 48 drawn at x=8 on baseline y=60. That
            // leaves 20 pixels below the baseline for descenders.
            Bitmap bitmap = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(48);
            new Canvas(bitmap).drawText(data.getInitialsText(), 8, 60, paint);
            File file = PageSourceHelper.createTempImageFile("initials");
            // try-with-resources closes the stream on both paths. The path is recorded only after
            // compress, so a failed write leaves it null and the next call tries again.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                data.setMyInitialPath(file.getPath());
            } catch (IOException e) {
                Log.e(TAG, "getMyInitials: cannot save the initials", e);
            }
        }
        // Null when there is no stored path and no initials text.
        return data.getMyInitialPath();
    }

    @Override
    public void setSignColors(String[] colors, String[] handlerColors) {
        signColors = colors;
        signHandlerColors = handlerColors;
    }

    @Override
    public void setLocalMode(boolean local) {
        if (pageViewInteractor != null) {
            // This is a no-op before initialize creates the interactor.
            pageViewInteractor.setLocalMode(local, null);
        }
    }

    @Override
    public void reloadPages(BinderFile file) {
        if (view == null || file == null) {
            return;
        }
        // Copying into an ArrayList of EntityBase widens the element type to what the view
        // accepts.
        view.showPagesForSign(new ArrayList<EntityBase>(file.getPages()));
    }

    @Override
    public void checkLockedFile(BinderFile file) {
        // The password prompt appears only for a file whose resource is flagged with an invalid
        // password.
        if (view != null && file != null && file.isResourceInvalidPassword()) {
            view.showInvalidPassword(file);
        }
    }

    @Override
    public void validatePassword(final BinderFile file, String password) {
        if (view != null) {
            // Both outcomes below hide this progress. Only a failure brings the password prompt
            // back.
            view.showValidatingPassword(file);
        }
        signatureInteractor.decryptFile(file, password, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (view != null) {
                    view.hideProgress();
                    view.showInvalidPassword(file);
                }
            }
        });
    }

    @Override
    public void preShowCommentCount(EntityBase page) {
        if (view != null && page instanceof BinderPage) {
            // Only pages carry a comment count. Any other entity leaves the view's count
            // unchanged.
            view.setCommentCount(((BinderPage) page).getCommentCount());
        }
    }

    @Override
    public void createPositionComments(BinderPage page, int x, int y, String comment, String extraJSON, long timestamp, List<String> mentionIds) {
        // pageInteractor builds a fresh interactor bound to this page for every call.
        PageProfileInteractor interactor = pageInteractor(page);
        interactor.createPositionComment(x, y, comment, extraJSON, timestamp, mentionIds, new Interactor.Callback<BinderPositionComment>() {
            @Override
            public void onCompleted(BinderPositionComment result) {
                if (view != null) {
                    view.doneCreatePositionComments();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failure is only logged, so the view never receives doneCreatePositionComments
                // for this request.
                Log.e(TAG, "createPositionComment: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    @Override
    public void updatePositionComment(BinderPage page, BinderPositionComment comment, float x, float y) {
        // The int casts truncate toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
        pageInteractor(page).updateComment(comment, (int) x, (int) y, null, null, logCallback("updatePositionComment"));
    }

    @Override
    public void preNavigateToFlow(EntityBase entity, final Bundle args, final boolean startMeetActivity) {
        // The flow is fetched first so the view navigates with a loaded BinderFlow rather than the
        // raw entity.
        signatureInteractor.fetchFlow(entity, new Interactor.Callback<BinderFlow>() {
            @Override
            public void onCompleted(BinderFlow flow) {
                if (view != null) {
                    view.navigateToFlow(flow, args, startMeetActivity);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "preNavigateToFlow: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    @Override
    public void createTodo(String desc, List<String> assignees, EntityBase target) {
        pageViewInteractor.createTodo(desc, assignees, new Interactor.Callback<com.belrazo.binder.model.entity.BinderTodo>() {
            @Override
            public void onCompleted(com.belrazo.binder.model.entity.BinderTodo result) {
                if (view != null) {
                    view.onBinderTodoRequestSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (view != null) {
                    view.onBinderTodoRequestFailed(errorCode, message);
                }
            }
        });
    }

    @Override
    public void rotatePage(BinderPage page) {
        if (view != null) {
            // Rotation takes two steps: this asks for confirmation, and rotatePageConfirmed
            // applies it.
            view.showRotatePageConfirm(page);
        }
    }

    @Override
    public void rotatePageConfirmed(BinderPage page) {
        // Each rotation adds a quarter turn and wraps at 360: 90 becomes 180, and 270 becomes 0.
        fileInteractor.rotatePage(page, (page.getRotation() + 90) % 360);
    }

    @Override
    public void renamePage(BinderPage page, String name) {
        // The outcome is only logged.
        pageInteractor(page).rename(name, logCallback("renamePage"));
    }

    @Override
    public void renameFile(BinderFile file, String name) {
        // On success only the title is refreshed. A failure is logged and the old name stays on
        // screen.
        fileInteractor.renameFile(file, name, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.refreshTitle();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "renameFile: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    @Override
    public void deleteFile(BinderFile file) {
        // The file is wrapped in a single-item list for the batch delete. Success closes the view
        // because the file it showed is gone.
        fileInteractor.deleteFiles(Collections.singletonList(file), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.closeView();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "deleteFile: errorCode={}, message={}", errorCode, message);
            }
        });
    }

    @Override
    public void shareFile(final BinderFile file) {
        fileInteractor.requestPublicViewUrl(file, new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (view != null) {
                    // The file's own name is sent along as the title for the share.
                    view.onResourcePublicViewUrlRequestSuccess(file, viewUrl, downloadUrl, file.getName());
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                if (view != null) {
                    view.onResourcePublicViewUrlRequestFailed(errorCode, message);
                }
            }
        });
    }

    @Override
    public void sharePage(final BinderPage page) {
        // A null file plus a one-page list requests a link for just that page.
        fileInteractor.requestPublicViewUrl(null, Collections.singletonList(page), new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (view != null) {
                    view.onPagePublicViewUrlRequestSuccess(page, viewUrl, downloadUrl, page.getName());
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                if (view != null) {
                    view.onPagePublicViewUrlRequestFailed(errorCode, message);
                }
            }
        });
    }

    @Override
    public boolean handleShareResource(String previewUrl, String downloadUrl, String resourceName) {
        // Always returns false, whatever the arguments.
        return false;
    }

    @Override
    public boolean handleShareResourceFailed(int errorCode, String message) {
        return false;
    }

    @Override
    public void requestDownloadUrl(String requestId, List<BinderPage> pages, boolean zip) {
        // The download name comes from the first page's file. Only an empty list falls back to
        // requestId; for example, pages from a file named "Report" yield "Report".
        fileInteractor.requestPublicViewUrl(null, pages, downloadCallback(pages.isEmpty() ? requestId : BinderFileUtil.getFileName(pages.get(0).getFile())));
    }

    @Override
    public void requestDownloadUrl(String requestId, BinderResource resource) {
        // Resource links come from the signature interactor, named after the resource.
        signatureInteractor.fetchPublicViewUrl(resource, downloadCallback(resource.getName()));
    }

    @Override
    public void editWebNote(BinderPage page) {
        // Editing a web note begins by taking the editor lock, with no URL to pass on.
        lockWebEditor(page, null, true);
    }

    @Override
    public void lockWebEditor(final BinderPage page, final String url, boolean lock) {
        PageProfileInteractor interactor = pageInteractor(page);
        // Unlocking releases the editor lock, and its result is only logged.
        if (!lock) {
            interactor.removePageEditor(logCallback("removePageEditor"));
            return;
        }
        // Only once the lock is granted does the view open the editor with the given URL.
        interactor.requestPageEditor(new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.onLockWebEditorSuccess(page, url);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (view != null) {
                    view.onLockWebEditorFailed(errorCode, message);
                }
            }
        });
    }

    @Override
    public void updateWebNote(BinderPage page, String filePath) {
        // The vector update and the unlock start back to back on separate interactors, without
        // waiting for each other.
        pageInteractor(page).updateVector(filePath, true, logCallback("updateWebNote"));
        lockWebEditor(page, null, false);
    }

    @Override
    public boolean isSignSupported(EntityBase entity) {
        // Signing needs a file behind the entity and write access.
        return file(entity) != null && canWrite();
    }

    @Override
    public boolean hasAnnotationOnFile(EntityBase entity) {
        BinderFile file = file(entity);
        // This presenter is passed in as the PageElementsDataProvider the helper reads elements
        // from.
        return file != null && BinderFileUtil.hasAnnotations(this, file);
    }

    @Override
    public void startSignWithAnnotation(EntityBase entity, boolean copyAnnotations) {
        // Stored here because the name callbacks read it only later, when they create the file.
        this.copyAnnotations = copyAnnotations;
        if (view != null) {
            view.showSignOptionMenu();
        }
    }

    @Override
    public void createSignFile(EntityBase entity) {
        // With no assignee and signNow false, the chain ends in the field-assignment editor. The
        // cast selects the UserObject overload.
        createSignatureFile(file(entity), (UserObject) null, false);
    }

    @Override
    public void onSignConfirm(BinderFile file) {
        // With no signature file yet, one is created and the chain goes straight to signing.
        if (signatureFile == null) {
            createSignatureFile(file, (UserObject) null, true);
            return;
        }
        // The signer is done: the fields they signed are submitted.
        signatureInteractor.submitSignatureFile(signatureFile, closeViewCallback(false));
    }

    /**
     * Shows progress that the chain below hides on every outcome that still finds the view
     * attached.
     */
    void createSignatureFile(BinderFile file, UserObject assignee, boolean signNow) {
        if (view != null) {
            view.showProgress();
        }
        findNewName(file, new AssigneeNameCallback(this, file, assignee, signNow));
    }

    /**
     * Same as the user overload, but the signee is identified by email.
     */
    void createSignatureFile(BinderFile file, String email, boolean signNow) {
        if (view != null) {
            view.showProgress();
        }
        findNewName(file, new EmailNameCallback(this, file, email, signNow));
    }

    /**
     * Runs synchronously, so the callback fires before this method returns.
     */
    private void findNewName(BinderFile file, Interactor.Callback<String> callback) {
        if (file == null) {
            // A null file goes down the error path, which hides progress and shows a generic
            // error.
            callback.onError(404, "no file");
            return;
        }
        // The name is chosen against the current files snapshot, which is empty if the
        // subscription has not delivered yet.
        callback.onCompleted(BinderFileUtil.getNextNameFromFiles(BinderFileUtil.getFileName(file), files));
    }

    @Override
    public void initSign(SignatureFile file, Interactor.Callback<Void> callback) {
        // Kept even when no view is attached, so later sign calls can use it.
        signatureFile = file;
        if (view != null) {
            view.setSignFileName(file);
        }
        // The callback is optional and completes at once with null.
        if (callback != null) {
            callback.onCompleted(null);
        }
    }

    @Override
    public void getSigneeElements(SignatureFile file, String[] colors, String[] handlerColors) {
        setSignColors(colors, handlerColors);
        // Clearing happens before the null check, so a null file empties the elements and releases
        // subscriptions but keeps the previous signatureFile.
        signElements.clear();
        releaseSigneeInteractors();
        if (file == null) {
            return;
        }
        signatureFile = file;
        // The elements of the signee whose turn it is, as each page's list arrives.
        final BinderSignee signee = file.getCurrentSignee();
        // Each page gets its own interactor, which is tracked so the next call or cleanup can
        // release it.
        for (BinderPage page : file.getPages()) {
            final String pageId = page.getId();
            PageProfileInteractor interactor = pageInteractor(page);
            signeeInteractors.add(interactor);
            // A subscription may deliver many times. The callback's own pageSignElements lets each
            // delivery replace only this page's entries.
            interactor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
                private final List<BinderSignatureElement> pageSignElements = new ArrayList<>();

                @Override
                public void onCompleted(List<BinderPageElement> result) {
                    // Remove, then re-add, moves a page's entries to the end. If page A first
                    // delivers 2 elements and later 3, the 2 are dropped and the 3 appended, so
                    // list order follows delivery order.
                    signElements.removeAll(pageSignElements);
                    pageSignElements.clear();
                    // Fresh wrapper objects are made on each delivery, copying only the id and
                    // object id.
                    List<BinderPageElement> elements = new ArrayList<>();
                    for (BinderPageElement e : result) {
                        BinderSignatureElement element = new BinderSignatureElement();
                        element.setId(e.getId());
                        element.setObjectId(e.getObjectId());
                        elements.add(element);
                        // With no current signee, every element is kept.
                        if (signee == null || signee.getId().equals(element.getSigneeId())) {
                            signElements.add(element);
                            pageSignElements.add(element);
                        }
                    }
                    // pageElements and signElements hold the same instances, which is what lets
                    // getPageByElement find a page by contains.
                    pageElements.put(pageId, elements);
                    if (view != null) {
                        view.updateSigner();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "getSigneeElements: errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    @Override
    public void sumbitSigneeViewTime() {
        // Nothing is sent when there is no file or no current signee.
        BinderSignee signee = signatureFile != null ? signatureFile.getCurrentSignee() : null;
        if (signee != null) {
            // The view time is reported through the file's first page.
            pageInteractor(signatureFile.getFirstPage()).submitSigneeViewTime(signee, logCallback("submitSigneeViewTime"));
        }
    }

    @Override
    public boolean checkCanDoneAssignField() {
        // Assignment can finish only once the file has at least one ordered signee.
        return signatureFile != null && !signatureFile.getOrderedSignees().isEmpty();
    }

    @Override
    public void doneAssignField() {
        if (signatureFile == null) {
            return;
        }
        // The fields are assigned: the signing starts, and the file is shown as sent.
        signatureInteractor.finalizeSignatureFile(signatureFile, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    // The same signatureFile is handed on, so the view shows the file that was
                    // just finalized.
                    view.navigateToViewSignFileAfterAssignField(signatureFile, true);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // The file stays stored on failure, so the step can be retried.
                if (view != null) {
                    view.showGenericError();
                }
            }
        });
    }

    @Override
    public void declineSign(SignatureFile file, String reason) {
        // Declines the file that was passed in. closeViewCallback(false) leaves signatureFile as
        // it was.
        signatureInteractor.declineSignatureFile(file, reason, closeViewCallback(false));
    }

    @Override
    public void deleteSignFile() {
        if (signatureFile == null) {
            return;
        }
        // true makes the callback drop the stored file once the delete succeeds.
        signatureInteractor.deleteSignatureFile(signatureFile, closeViewCallback(true));
    }

    @Override
    public void resetSignedElements() {
        // Only the id list is reset. Elements flagged locally signed still count.
        signedElementIds.clear();
    }

    @Override
    public boolean isAllElementSigned(String docId) {
        // An empty list never reports all signed, even though 0 equals 0.
        return !signElements.isEmpty() && getSignedElementCount() == signElements.size();
    }

    @Override
    public BinderSignatureElement getNextSignElement(String elementId) {
        // A step of +1 moves forward through signElements, following its delivery order.
        return neighbour(elementId, 1);
    }

    @Override
    public BinderSignatureElement getPrevSignElement(String elementId) {
        return neighbour(elementId, -1);
    }

    private BinderSignatureElement neighbour(String elementId, int step) {
        // The loop does not stop at a match, so if an id appears twice the last occurrence wins.
        int index = -1;
        for (int i = 0; i < signElements.size(); i++) {
            if (signElements.get(i).getId().equals(elementId)) {
                index = i;
            }
        }
        // An unknown id starts at an end: with 4 elements, a step of +1 gives index 0 and a step
        // of -1 gives 3. From index 3, +1 gives 4, and from index 0, -1 gives -1; both fall
        // outside and return null.
        int next = index < 0 ? (step > 0 ? 0 : signElements.size() - 1) : index + step;
        return next >= 0 && next < signElements.size() ? signElements.get(next) : null;
    }

    @Override
    public BinderPage getPageByElement(BinderSignatureElement element) {
        // Without a signature file, no page can own an element.
        if (signatureFile == null || element == null) {
            return null;
        }
        // Pages are checked in file order, and the first page whose stored list contains the
        // element is returned.
        for (BinderPage page : signatureFile.getPages()) {
            List<BinderPageElement> elements = pageElements.get(page.getId());
            if (elements != null && elements.contains(element)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public List<BinderPageElement> getPageElements(BinderPage page) {
        // The first call for a page subscribes and usually returns an empty list. Later calls
        // return the latest delivered list.
        final String pageId = page.getId();
        if (!elementInteractors.containsKey(pageId)) {
            PageProfileInteractor interactor = pageInteractor(page);
            elementInteractors.put(pageId, interactor);
            interactor.subscribeElements(new Interactor.Callback<List<BinderPageElement>>() {
                @Override
                public void onCompleted(List<BinderPageElement> elements) {
                    pageElements.put(pageId, elements);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.e(TAG, "subscribeElements: errorCode={}, message={}", errorCode, message);
                }
            });
        }
        List<BinderPageElement> elements = pageElements.get(pageId);
        // The fallback is a new list that is not stored, so changes to it are not kept.
        return elements != null ? elements : new ArrayList<BinderPageElement>();
    }

    /**
     * A page maps to its file, a file to itself, and anything else, including null, to null.
     */
    private static BinderFile file(EntityBase entity) {
        if (entity instanceof BinderPage) {
            return ((BinderPage) entity).getFile();
        }
        return entity instanceof BinderFile ? (BinderFile) entity : null;
    }

    /**
     * Each interactor is cleaned up and the list emptied, so none is released twice.
     */
    private void releaseSigneeInteractors() {
        for (PageProfileInteractor interactor : signeeInteractors) {
            interactor.cleanup();
        }
        signeeInteractors.clear();
    }

    /**
     * Static, and makes a new interactor per call. Only callers that keep the interactor can
     * release it later.
     */
    private static PageProfileInteractor pageInteractor(BinderPage page) {
        PageProfileInteractor interactor = new PageProfileInteractorImpl();
        interactor.init(page, null);
        return interactor;
    }

    /**
     * The file name is captured when the request starts, not when the link arrives.
     */
    private OnRequestPublicViewUrlCallback downloadCallback(final String fileName) {
        return new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String pictureUrl, String downloadUrl) {
                if (view != null) {
                    view.onRequestDownloadUrlSuccess(downloadUrl, fileName);
                }
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String message) {
                if (view != null) {
                    view.onRequestDownloadUrlFailed(errorCode, message);
                }
            }
        };
    }

    /** Closes the view once a signature file step is done (dropping the file if it was deleted). */
    private Interactor.Callback<Void> closeViewCallback(final boolean dropSignatureFile) {
        // Only a successful delete clears the stored file. An error keeps it and shows a generic
        // error.
        return new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (dropSignatureFile) {
                    signatureFile = null;
                }
                if (view != null) {
                    view.closeView();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (view != null) {
                    view.showGenericError();
                }
            }
        };
    }

    /**
     * Static; the outcome is only logged, and the view is never told.
     */
    private static Interactor.Callback<Void> logCallback(final String what) {
        return new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.i(TAG, "{}: done", what);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "{}: errorCode={}, message={}", what, errorCode, message);
            }
        };
    }

    /**
     * First step of creating a signature file for a user assignee. The looked-up name becomes the new
     * file's name, then SignatureFileCallback continues the chain. A null assignee creates the file
     * without a signee.
     */
    static class AssigneeNameCallback implements Interactor.Callback<String> {
        final boolean signNow;
        final UserObject assignee;
        final BinderFile file;
        /**
         * This reference gives access to view, signatureInteractor and copyAnnotations at the time
         * each step runs.
         */
        final PagerPresenterImpl presenter;

        AssigneeNameCallback(PagerPresenterImpl presenter, BinderFile file, UserObject assignee, boolean signNow) {
            this.presenter = presenter;
            this.file = file;
            this.assignee = assignee;
            this.signNow = signNow;
        }

        @Override
        public void onCompleted(String name) {
            // There is no view check here: the file is created even after the view has gone, and later
            // steps check the view.
            this.presenter.signatureInteractor.createSignatureFile(this.file, this.presenter.copyAnnotations, name, new PagerPresenterImpl.AssigneeNameCallback.SignatureFileCallback(this));
        }

        @Override
        public void onError(int errorCode, String message) {
            // This is reached from findNewName's null-file path with code 404.
            Log.e(PagerPresenterImpl.TAG, "createSignatureFile() - find new name failed: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
            if (this.presenter.view != null) {
                this.presenter.view.hideProgress();
                this.presenter.view.showGenericError();
            }
        }

        /**
         * Second step of the assignee chain. It receives the created signature file. With an assignee, it
         * adds a signee on the file's first page before opening the editor; without one, it opens the
         * editor at once.
         */
        static class SignatureFileCallback implements Interactor.Callback<SignatureFile> {
            /**
             * The parent supplies the presenter, the assignee and signNow to this step and to
             * SigneeCallback.
             */
            final PagerPresenterImpl.AssigneeNameCallback parent;

            SignatureFileCallback(PagerPresenterImpl.AssigneeNameCallback callback) {
                this.parent = callback;
            }

            @Override
            public void onCompleted(SignatureFile response) {
                // The response is logged at info level before it is stored.
                Log.i(PagerPresenterImpl.TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
                // Stored before the view check, so the presenter keeps the new file even when the view is
                // already gone.
                this.parent.presenter.signatureFile = response;
                if (this.parent.presenter.view != null) {
                    if (this.parent.assignee != null) {
                        // Set before the signee request starts, so it stays set even if that request
                        // fails.
                        AnnotationDataMgr.getInstance().setAssignee(this.parent.assignee);
                        PageProfileInteractor profileInteractor = new PageProfileInteractorImpl();
                        // The new signee is created on the first page of the newly created file.
                        profileInteractor.init(this.parent.presenter.signatureFile.getFirstPage(), null);
                        profileInteractor.createSignee(this.parent.assignee, new PagerPresenterImpl.AssigneeNameCallback.SignatureFileCallback.SigneeCallback(this));
                        // Returns with progress still shown; the signee callback hides it and opens the
                        // editor.
                        return;
                    }
                    // With no assignee, progress ends here and the editor opens directly.
                    this.parent.presenter.view.hideProgress();
                    if (this.parent.signNow) {
                        this.parent.presenter.view.startSignNow(this.parent.presenter.signatureFile);
                    } else {
                        this.parent.presenter.view.startAssignFields(this.parent.presenter.signatureFile);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // The signature file was not created, so signatureFile keeps its previous value.
                Log.e(PagerPresenterImpl.TAG, "createSignatureFile() - onError() called with: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
                if (this.parent.presenter.view != null) {
                    this.parent.presenter.view.hideProgress();
                    this.parent.presenter.view.showGenericError();
                }
            }

            /**
             * Last step of the assignee chain. Once the signee exists, it opens either signing or field
             * assignment on the file stored by the parent callback.
             */
            static class SigneeCallback implements Interactor.Callback<BinderSignee> {
                /**
                 * Goes through parent.parent to reach the presenter and the signNow choice.
                 */
                final PagerPresenterImpl.AssigneeNameCallback.SignatureFileCallback parent;

                SigneeCallback(PagerPresenterImpl.AssigneeNameCallback.SignatureFileCallback callback) {
                    this.parent = callback;
                }

                @Override
                public void onCompleted(BinderSignee response) {
                    Log.i(PagerPresenterImpl.TAG, "createSignee - onCompleted() called with: response = {}", response);
                    // The view may be detached by the time this arrives; then the result is dropped and
                    // nothing is shown.
                    if (this.parent.parent.presenter.view != null) {
                        this.parent.parent.presenter.view.hideProgress();
                        if (this.parent.parent.signNow) {
                            // signatureFile was stored by the parent before createSignee started, so it is set
                            // here.
                            this.parent.parent.presenter.view.startSignNow(this.parent.parent.presenter.signatureFile);
                        } else {
                            this.parent.parent.presenter.view.startAssignFields(this.parent.parent.presenter.signatureFile);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // On failure the stored signatureFile and the assignee set earlier both
                    // remain, and the view shows a generic error.
                    Log.i(PagerPresenterImpl.TAG, "createSignee - onError() called with: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
                    if (this.parent.parent.presenter.view != null) {
                        this.parent.parent.presenter.view.hideProgress();
                        this.parent.parent.presenter.view.showGenericError();
                    }
                }
            }
        }
    }

    /**
     * First step of creating a signature file for an email assignee. The email may be null or empty;
     * then the file is created without a signee.
     */
    static class EmailNameCallback implements Interactor.Callback<String> {
        final String email;
        final BinderFile file;
        final boolean signNow;
        /**
         * Like the assignee chain, view and signatureInteractor are read through this reference
         * when each step runs.
         */
        final PagerPresenterImpl presenter;

        EmailNameCallback(PagerPresenterImpl presenter, BinderFile file, String email, boolean signNow) {
            this.presenter = presenter;
            this.file = file;
            this.email = email;
            this.signNow = signNow;
        }

        @Override
        public void onCompleted(String name) {
            // The name found by the lookup becomes the file name, together with the presenter's
            // binderId.
            this.presenter.signatureInteractor.createSignatureFile(this.file, this.presenter.copyAnnotations, name, new PagerPresenterImpl.EmailNameCallback.SignatureFileCallback(this));
        }

        @Override
        public void onError(int errorCode, String message) {
            // As in the assignee chain, this is reached when findNewName had no file.
            Log.e(PagerPresenterImpl.TAG, "createSignatureFile() - find new name failed: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
            if (this.presenter.view != null) {
                this.presenter.view.hideProgress();
                this.presenter.view.showGenericError();
            }
        }

        /**
         * Second step of the email chain. It stores the signature file. A non-empty email adds a signee on
         * the first page first; a null or empty email opens the editor directly.
         */
        static class SignatureFileCallback implements Interactor.Callback<SignatureFile> {
            /**
             * The parent supplies the presenter, the email and signNow.
             */
            final PagerPresenterImpl.EmailNameCallback parent;

            SignatureFileCallback(PagerPresenterImpl.EmailNameCallback callback) {
                this.parent = callback;
            }

            @Override
            public void onCompleted(SignatureFile response) {
                Log.i(PagerPresenterImpl.TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
                this.parent.presenter.signatureFile = response;
                if (this.parent.presenter.view != null) {
                    // TextUtils.isEmpty treats null and "" alike, so both skip signee creation.
                    if (!TextUtils.isEmpty(this.parent.email)) {
                        // Recorded before the request starts, so it stays set even if signee creation
                        // fails.
                        AnnotationDataMgr.getInstance().setAssigneeEnail(this.parent.email);
                        // The signee is added on the new file's first page, identified only by the
                        // email.
                        PageProfileInteractor profileInteractor = new PageProfileInteractorImpl();
                        profileInteractor.init(this.parent.presenter.signatureFile.getFirstPage(), null);
                        profileInteractor.createSignee(this.parent.email, new PagerPresenterImpl.EmailNameCallback.SignatureFileCallback.SigneeCallback(this));
                        // Progress stays shown until the signee callback hides it.
                        return;
                    }
                    // An empty email ends progress here and opens the editor directly.
                    this.parent.presenter.view.hideProgress();
                    if (this.parent.signNow) {
                        this.parent.presenter.view.startSignNow(this.parent.presenter.signatureFile);
                    } else {
                        this.parent.presenter.view.startAssignFields(this.parent.presenter.signatureFile);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Creation failed, so no new file is stored and the previous signatureFile
                // remains.
                Log.e(PagerPresenterImpl.TAG, "createSignatureFile() - onError() called with: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
                if (this.parent.presenter.view != null) {
                    this.parent.presenter.view.hideProgress();
                    this.parent.presenter.view.showGenericError();
                }
            }

            /**
             * Last step of the email chain. This chain starts from an email, not a user object, so the
             * assignee is taken from the actor of the signee the server returned.
             */
            static class SigneeCallback implements Interactor.Callback<BinderSignee> {
                /**
                 * Reaches the presenter and signNow through parent.parent.
                 */
                final PagerPresenterImpl.EmailNameCallback.SignatureFileCallback parent;

                SigneeCallback(PagerPresenterImpl.EmailNameCallback.SignatureFileCallback callback) {
                    this.parent = callback;
                }

                @Override
                public void onCompleted(BinderSignee response) {
                    // Runs before the view check, so the assignee is recorded even when the view is gone.
                    AnnotationDataMgr.getInstance().setAssignee(response.getActor());
                    // Logged after the assignee is recorded, so the log line follows the shared
                    // state change.
                    Log.i(PagerPresenterImpl.TAG, "createSignee - onCompleted() called with: response = {}", response);
                    if (this.parent.parent.presenter.view != null) {
                        this.parent.parent.presenter.view.hideProgress();
                        if (this.parent.parent.signNow) {
                            this.parent.parent.presenter.view.startSignNow(this.parent.parent.presenter.signatureFile);
                        } else {
                            this.parent.parent.presenter.view.startAssignFields(this.parent.parent.presenter.signatureFile);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // The email recorded earlier stays set, and so does signatureFile, while the
                    // view shows a generic error.
                    Log.i(PagerPresenterImpl.TAG, "createSignee - onError() called with: errorCode = {}, message = {}", Integer.valueOf(errorCode), message);
                    if (this.parent.parent.presenter.view != null) {
                        this.parent.parent.presenter.view.hideProgress();
                        this.parent.parent.presenter.view.showGenericError();
                    }
                }
            }
        }
    }}
