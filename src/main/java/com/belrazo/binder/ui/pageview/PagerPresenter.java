package com.belrazo.binder.ui.pageview;

import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.ui.base.MvpPresenter;

import java.util.List;

/**
 * Presenter of the page viewer (PagerFragmentImpl).
 */
public interface PagerPresenter extends MvpPresenter<PagerView, BinderObject> {
    SignatureFile getCurrentSignFile();

    int getSignedElementCount();

    boolean canWrite();

    boolean hasTodo();

    boolean hasAddFile();

    boolean hasShareOption();

    boolean hasCopyMoveToAnotherBinder();

    boolean ownerHasDelegate();

    boolean isPublicConversation();

    BinderMemberPrivileges getBinderMemberPrivileges();

    /**
     * checkBookmarkFlag only takes the entity, while setBookmark also takes the state wanted, such
     * as the one the panel passes to onBookmark.
     */
    void checkBookmarkFlag(EntityBase entity);

    void setBookmark(EntityBase entity, boolean bookmark);

    boolean isClipSupported(BinderPage page);

    void selectClipFile();

    String getMySignature();

    String getMyInitials();

    /**
     * The same pair of colour arrays is also passed to getSigneeElements.
     */
    void setSignColors(String[] colors, String[] handlerColors);

    void setLocalMode(boolean local);

    void reloadPages(BinderFile file);

    void checkLockedFile(BinderFile file);

    void validatePassword(BinderFile file, String password);

    void preShowCommentCount(EntityBase page);

    /**
     * The position is given in ints here, while updatePositionComment moves an existing comment
     * using floats.
     */
    void createPositionComments(BinderPage page, int x, int y, String comment, String extraJSON, long timestamp, List<String> mentionIds);

    void updatePositionComment(BinderPage page, BinderPositionComment comment, float x, float y);

    void preNavigateToFlow(EntityBase entity, Bundle args, boolean startMeetActivity);

    void createTodo(String desc, List<String> assignees, EntityBase target);

    void rotatePage(BinderPage page);

    void rotatePageConfirmed(BinderPage page);

    void renamePage(BinderPage page, String name);

    void renameFile(BinderFile file, String name);

    void deleteFile(BinderFile file);

    void shareFile(BinderFile file);

    void sharePage(BinderPage page);

    boolean handleShareResource(String previewUrl, String downloadUrl, String resourceName);

    boolean handleShareResourceFailed(int errorCode, String message);

    /**
     * Two overloads: one takes a list of pages and a zip flag, the other a single resource. Both
     * take a request id.
     */
    void requestDownloadUrl(String requestId, List<BinderPage> pages, boolean zip);

    void requestDownloadUrl(String requestId, BinderResource resource);

    void editWebNote(BinderPage page);

    void lockWebEditor(BinderPage page, String url, boolean lock);

    void updateWebNote(BinderPage page, String filePath);

    boolean isSignSupported(EntityBase entity);

    boolean hasAnnotationOnFile(EntityBase entity);

    void startSignWithAnnotation(EntityBase entity, boolean copyAnnotations);

    void createSignFile(EntityBase entity);

    void onSignConfirm(BinderFile file);

    /**
     * The callback is typed Void, so it reports only success or failure and no value.
     */
    void initSign(SignatureFile file, Interactor.Callback<Void> callback);

    void getSigneeElements(SignatureFile file, String[] colors, String[] handlerColors);

    void sumbitSigneeViewTime();

    /**
     * Returns a boolean a caller can test before calling doneAssignField.
     */
    boolean checkCanDoneAssignField();

    void doneAssignField();

    void declineSign(SignatureFile file, String reason);

    void deleteSignFile();

    void resetSignedElements();

    /**
     * Same signature as ActionPanelCallback.isAllElementSigned, keyed by a document id string.
     */
    boolean isAllElementSigned(String docId);

    /**
     * The panel's prev and next buttons lead to onPrevSign and onNextSign in stages 2 and 4; these
     * step from the element with the given id.
     */
    BinderSignatureElement getNextSignElement(String elementId);

    BinderSignatureElement getPrevSignElement(String elementId);

    /**
     * Returns the page the given signature element is placed on.
     */
    BinderPage getPageByElement(BinderSignatureElement element);
}
