/*
 * Declares the file, page and folder operations of one binder: subscriptions, rotation, creation,
 * rename, move, copy, delete, and public view links. Results come back through Interactor's
 * Callback. init takes the binder and two listeners, one for file, page and folder changes and one
 * for signature files, and cleanup is its counterpart. Several operations come as overloads that
 * name the target binder either by id or by UserBinder.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;

import java.util.List;

public interface BinderFileFolderInteractor extends Interactor {
    void init(BinderObject binder, OnBinderFileFolderCallback fileFolderCallback, OnSignatureFileCallback ssCallback);

    void cleanup();

    void subscribeSubFiles(BinderFolder folder, Callback<List<BinderFile>> callback);

    void subscribeSignatureFiles(Callback<List<SignatureFile>> callback);

    void subscribeSubFolders(BinderFolder folder, Callback<List<BinderFolder>> callback);

    /**
     * The three rotate methods take the rotation as a long, for a whole file, one page or a list
     * of pages, and none of them takes a callback.
     */
    void rotateFile(@NonNull BinderFile binderFile, long rotation);

    void rotatePage(@NonNull BinderPage page, long rotation);

    void rotatePages(@NonNull List<BinderPage> pages, long rotation);

    void createFile(@NonNull List<BinderPage> pages, String name, @Nullable BinderFolder parent, Callback<Void> callback);

    void renameFile(@NonNull BinderFile file, @NonNull String name, Callback<Void> callback);

    void moveFile(BinderFile file, BinderFile preFile, Callback<Void> callback);

    void deleteFiles(@NonNull List<BinderFile> files, Callback<Void> callback);

    /**
     * The two overloads give the target binder differently: either a UserBinder with a list of
     * member ids to notify, or a binder id alone.
     */
    void moveFiles(@NonNull List<BinderFile> files, @NonNull UserBinder userBinder, BinderFolder targetFolder, List<String> notifyMembers, Callback<Void> callback);

    void moveFiles(@NonNull List<BinderFile> files, BinderFolder targetFolder, @NonNull String binderId, Callback<Void> callback);

    /**
     * The answer comes back as a Boolean through the callback. As with createFile, parent may be
     * null.
     */
    void checkFileExists(@NonNull String fileName, @Nullable BinderFolder parent, @NonNull Callback<Boolean> callback);

    /**
     * Only this overload reports Void, while the other two report a List of BinderFile. The
     * longest overload also takes notifyMembers and flags for copying comments and annotations.
     */
    void copyFiles(@NonNull List<BinderFile> files, @NonNull String binderId, BinderFolder targetFolder, Callback<Void> callback);

    void copyFiles(@NonNull List<BinderFile> files, UserBinder userBinder, BinderFolder targetFolder, Callback<List<BinderFile>> cb);

    void copyFiles(@NonNull List<BinderFile> files, @NonNull String binderId, BinderFolder targetFolder, List<String> notifyMembers, boolean copyComments, boolean copyAnnotations, Callback<List<BinderFile>> cb);

    void createFolder(String name, BinderFolder parent, Callback<BinderFolder> callback);

    void renameFolder(@NonNull BinderFolder folder, String name, Callback<Void> callback);

    void deleteFolder(@NonNull BinderFolder folder, boolean deleteChild, Callback<Void> callback);

    void cancelUploadingFile(@NonNull BinderFile file, Callback<Void> callback);

    /**
     * The four overloads cover one folder, several folders, one file, or files together with
     * pages, and all answer through OnRequestPublicViewUrlCallback.
     */
    void requestPublicViewUrl(@NonNull BinderFolder folder, OnRequestPublicViewUrlCallback callback);

    void requestPublicViewUrl(@NonNull List<BinderFolder> folders, OnRequestPublicViewUrlCallback callback);

    void requestPublicViewUrl(@NonNull BinderFile file, OnRequestPublicViewUrlCallback callback);

    void requestPublicViewUrl(List<BinderFile> files, List<BinderPage> pages, OnRequestPublicViewUrlCallback callback);

    /**
     * Accepts folders, files and pages together, plus the recipient emails and an extra message.
     */
    void emailPublicViewUrl(List<BinderFolder> folders, List<BinderFile> files,
                            List<BinderPage> pages,
                            List<String> emails, String extMessage, Callback<Void> callback);

    /**
     * Besides created, updated and deleted lists, this listener has two order events.
     * onBinderFileOrderUpdated passes a parent folder, while onBinderPageOrderUpdated takes no
     * argument.
     */
    interface OnBinderFilePageCallback {
        void onBinderFilesCreated(List<BinderFile> newFiles);

        void onBinderFilesUpdated(List<BinderFile> updatedFiles);

        void onBinderFilesDeleted(List<BinderFile> deletedFiles);

        void onBinderPagesCreated(List<BinderPage> newPages);

        void onBinderPagesUpdated(List<BinderPage> updatedPages);

        void onBinderPagesDeleted(List<BinderPage> deletedPages);

        void onBinderFileOrderUpdated(BinderFolder parent);

        void onBinderPageOrderUpdated();
    }

    /**
     * Extends the file and page listener, so whatever is passed as init's first listener must also
     * handle every file and page event.
     */
    interface OnBinderFileFolderCallback extends OnBinderFilePageCallback{
        void onBinderFoldersCreated(List<BinderFolder> newFolders);

        void onBinderFoldersUpdated(List<BinderFolder> updatedFolders);

        void onBinderFoldersDeleted(List<BinderFolder> deletedFolders);
    }

    /**
     * Signature files have their own listener, which is passed to init separately, and
     * subscribeSignatureFiles reports the same SignatureFile type.
     */
    interface OnSignatureFileCallback {
        void onSignatureFilesCreated(List<SignatureFile> newSignatureFiles);

        void onSignatureFilesUpdated(List<SignatureFile> updatedSignatureFiles);

        void onSignatureFilesDeleted(List<SignatureFile> deletedSignatureFiles);
    }
}
