/*
 * Declares what a binder page viewer screen must provide as an MvpView: showing page content,
 * starting navigation and sharing, driving the signing steps and reporting request outcomes. Most
 * asynchronous operations appear as a Success/Failed pair. The failure side receives an integer
 * error code and a message, and the success side receives the result, such as a UserBinder or
 * resolved URLs. Only the two getters return entities to the caller; every other method is void
 * and pushes state or navigation into the view.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;

import java.util.List;

public interface PagerView extends MvpView {
    void closeView();

    void doneAssignFieldsConfirmed();

    void doneCreatePositionComments();

    void doneSign();

    EntityBase getCurrentPage();

    EntityBase getOpenedPage();

    void hideCommentsView();

    void jumpToPage(BinderPage binderPage);

    void navigateToFileSelector(Bundle args);

    void navigateToFlow(BinderFlow binderFlow, Bundle bundle, boolean startMeetActivity);

    void navigateToViewSignFileAfterAssignField(SignatureFile signatureFile, boolean shouldSendSign);

    /**
     * Copy outcomes for a file and for a page are reported separately, and both successes hand
     * over the UserBinder involved.
     */
    void onBinderFileCopyRequestFailed(int errorCode, String message);

    void onBinderFileCopyRequestSuccess(UserBinder userBinder);

    void onBinderPageCopyRequestFailed(int errorCode, String message);

    void onBinderPageCopyRequestSuccess(UserBinder userBinder);

    void onBinderTodoRequestFailed(int errorCode, String message);

    void onBinderTodoRequestSuccess();

    void onFileMoveFailed();

    void onFileMoveSuccess(UserBinder userBinder);

    void onLockWebEditorFailed(int errorCode, String message);

    void onLockWebEditorSuccess(BinderPage binderPage, String editingToken);

    void onPagePublicViewUrlRequestFailed(int errorCode, String message);

    /**
     * Each public-URL success for a page or a resource returns the entity it was requested for, a
     * preview or view URL, a download URL and a display name.
     */
    void onPagePublicViewUrlRequestSuccess(BinderPage binderPage, String url, String downloadUrl, String title);

    void onRequestDownloadUrlFailed(int errorCode, String message);

    void onRequestDownloadUrlSuccess(String url, String fileName);

    void onResourcePublicViewUrlRequestFailed(int errorCode, String message);

    void onResourcePublicViewUrlRequestSuccess(BinderFile binderFile, String previewUrl, String downloadUrl, String resourceName);

    void openPdf(BinderFile binderFile, String filePath, String pdfPassword);

    void openWebEditor(BinderPage binderPage, String url);

    void refreshTitle();

    void reloadBinderMembers(List<BinderMember> binderMembers);

    void reloadBots(List<Bot> bots);

    void setBookmarkActivated(boolean activated);

    void setCommentCount(int count);

    void setSignFileName(SignatureFile signatureFile);

    void sharePage(EntityBase entityBase);

    void showBinderMemberPrivileges();

    void showFile(List<BinderFile> files);

    void showFileWasDeletedError(SignatureFile signatureFile);

    void showGenericError();

    void showInvalidPassword(BinderFile binderFile);

    void showPagesForSign(List<EntityBase> pages);

    void showRotatePageConfirm(BinderPage binderPage);

    void showSignOptionMenu();

    void showValidatingPassword(BinderFile binderFile);

    /**
     * Each signing entry point (startAssignFields, startSignNow, toChooseSignee) receives the
     * SignatureFile being worked on.
     */
    void startAssignFields(SignatureFile signatureFile);

    void startSignNow(SignatureFile signatureFile);

    void toChooseSignee(SignatureFile signatureFile);

    void updateSigner();

    void updateUIForSign(boolean enabled);

    void updateViewsAfterRoleChange();
}
