/*
 * Creates a request binder in the first channel found for the user's organization, then uploads
 * the pending files into it while reporting progress to the view. Calls must come in order:
 * initialize makes the interactors, onViewCreate sets the view, createSRBinder starts the work.
 * Control runs from channel retrieval to binder creation; when files exist it continues through
 * binder load and onBinderLoadSuccess to one name lookup and one upload per file.
 * pendingUploadCount is shared by every upload path; each finished, failed or skipped file lowers
 * it. Content passing through the import interactor is screened in onChatContentFiltered.
 */
package com.belrazo.mepsdk.sr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.SRChannelListInteractorImpl;
import com.belrazo.binder.ui.util.AndroidUtils;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.binder.ui.util.MXFileUtil;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.sdk.chat.controller.ChatContentFilter;
import com.belrazo.sdk.chat.controller.OnChatContentFilteredListener;
import com.belrazo.sdk.chat.model.ChatContent;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.util.Log;

import java.io.File;
import java.util.List;

public class SRCreatePresentImpl
        implements SRCreateContract.SRCreatePresenter,
                BinderInteractor.OnBinderCallback,
                OnChatContentFilteredListener {
    public static final String TAG = SRCreatePresentImpl.class.getSimpleName();
    private SRChannelListInteractorImpl channelListInteractor;
    private BinderInteractor binderInteractor;
    /**
     * Set only when there are files to upload; onBinderLoadSuccess reads its id.
     */
    private UserBinder binder;
    private FileImportInteractor fileImportInteractor;
    private SRCreateContract.View view;
    /**
     * The same list object the fragment's adapter holds.
     */
    private List<String> pendingFiles;
    private BinderFileFolderInteractor fileFolderInteractor;
    /**
     * Files not yet finished; whichever path brings it to zero or below dismisses the large-file
     * alert and, for upload outcomes, calls hideProgress.
     */
    private int pendingUploadCount = 0;

    @Override
    public void cleanup() {
        // binderInteractor is set to null, so a creation result arriving later skips the upload
        // branch. With view null, every later callback shows nothing.
        if (channelListInteractor != null) {
            channelListInteractor.cleanup();
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        view = null;
    }

    @Override
    public void createSRBinder(String title, String desc, List<String> files) {
        // Stored before the asynchronous calls, because onBinderLoadSuccess reads it once the
        // binder loads.
        pendingFiles = files;
        if (view != null) {
            view.showProgress();
        }
        // Channels are looked up for the organization id from the user's profile.
        channelListInteractor.retrieveSRChannels(
                MyProfileInteractorImpl.getInstance().getOrgId(),
                new Interactor.Callback<List<ACDChannel>>() {
                    @Override
                    public void onCompleted(List<ACDChannel> acdChannels) {
                        // Only the first channel's sequence is used. A null or empty list creates
                        // no binder and ends with hideProgress, which closes the screen.
                        if (acdChannels != null && acdChannels.size() > 0) {
                            InteractorFactory.getInstance()
                                    .makeUserBindersInteractor()
                                    .createACDSRBinder(
                                            title,
                                            desc,
                                            acdChannels.get(0).getSequence(),
                                            false,
                                            true,
                                            new Interactor.Callback<UserBinder>() {
                                                @Override
                                                public void onCompleted(UserBinder userBinder) {
                                                    // The binder is loaded only when files are pending.
                                                    // Without files, creation is complete and
                                                    // hideProgress runs at once.
                                                    if (userBinder != null
                                                            && binderInteractor != null
                                                            && pendingFiles != null
                                                            && pendingFiles.size() > 0) {
                                                        binder = userBinder;
                                                        binderInteractor.init(
                                                                SRCreatePresentImpl.this);
                                                        binderInteractor.load(userBinder, null);
                                                    } else {
                                                        if (view != null) {
                                                            view.hideProgress();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(
                                                        int errorCode, String errorMessage) {
                                                    if (view != null) {
                                                        // A creation error is shown without closing, so the
                                                        // user can submit again.
                                                        view.showError(errorMessage);
                                                    }
                                                }
                                            });
                        } else if (view != null) {
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (view != null) {
                            view.showError(errorMessage);
                        }
                    }
                });
    }

    /**
     * Runs once, after the binder loads. pendingFiles is non-empty here, because only a non-empty
     * list leads to the binder load.
     */
    private void uploadFiles(@Nullable BinderFolder folder, @NonNull List<String> filePath) {
        // When UserCapUtil.checkFileSize returns true for the list, no file is uploaded and the
        // sequence ends through hideProgress.
        if (UserCapUtil.checkFileSize(filePath)) {
            if (view != null) {
                view.hideProgress();
            }
            return;
        }
        boolean fileSizeIsLarger = MXFileUtil.isFilesSizeLarger(filePath);
        // The alert is only requested; uploads continue either way.
        if (fileSizeIsLarger && view != null) view.showLargerFileUploadAlert();

        // The counter is set to the full count before the first upload starts, so a file that
        // finishes immediately cannot drive it to zero early. With three files, the third
        // completion brings it from 1 to 0.
        pendingUploadCount = filePath.size();
        for (int i = 0;i < filePath.size();i++) {
            uploadFile(folder, filePath.get(i));
        }
    }

    @Override
    public void onBinderLoadSuccess(boolean newCreate) {
        // Both interactors are bound to a BinderObject carrying only the new binder's id. The
        // filter listener routes imported content through onChatContentFiltered.
        fileImportInteractor = InteractorFactory.getInstance().makeFileImportInteractor();
        BinderObject parentBinderObject = new BinderObject();
        parentBinderObject.setObjectId(binder.getBinderId());
        fileImportInteractor.init(parentBinderObject);
        fileImportInteractor.setChatContentFilteredListener(this);
        // Must exist before any upload, since findNextFileName returns no name without it and the
        // file is then skipped.
        fileFolderInteractor = new BinderFileFolderInteractorImpl();
        fileFolderInteractor.init(parentBinderObject, null, null);

        // Null folder: files go to the binder's top level.
        uploadFiles(null, pendingFiles);
    }

    @Override
    public void onBinderLoadError(int errorCode, String errorMessage) {
        // A failed load ends the sequence through hideProgress; no file is uploaded and no error
        // is shown.
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void onBinderLoadFailed(int errorCode, String errorMessage) {
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void onBinderUpdated() {

    }

    @Override
    public void onBinderMembersCreated(List<BinderMember> binderMembers) {

    }

    @Override
    public void onBinderMembersUpdated(List<BinderMember> binderMembers) {

    }

    @Override
    public void onBinderMembersDeleted(List<BinderMember> binderMembers) {

    }

    @Override
    public void onBinderMemberTyping(BinderMember binderMember, long l) {

    }

    @Override
    public void onBinderThumbnailUpdated() {

    }

    @Override
    public void onBinderRoutingStatusUpdated() {

    }

    @Override
    public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

    }

    @Override
    public void onBinderUpToDate() {

    }

    @Override
    public void onBinderUpToDateFailed(int errorCode, String errorMessage) {

    }

    @Override
    public void onBinderDeleted() {

    }

    @Override
    public void onChatContentFiltered(ChatContent chatContent, ChatContentFilter filter) {
        // Size is checked before type. A rejection answers handle(false) and shows the matching
        // alert; content passing both answers handle(true). With a null filter only the alerts
        // run.
        if (!AndroidUtils.isContentSizeAccepted(chatContent)) {
            if (filter != null) {
                filter.handle(false);
            }
            if (view != null) view.showContentSizeNotAllowed();
            return;
        }

        if (!AndroidUtils.isContentTypeAccepted(chatContent)) {
            if (filter != null) {
                filter.handle(false);
            }
            if (view != null) view.showContentTypeNotAllowed();
            return;
        }

        if (filter != null) {
            filter.handle(true);
        }
    }

    public void uploadResourceFile(
        @Nullable final BinderFolder folder,
        @NonNull final String filePath,
        @Nullable final String fileName) {
        // Entry point with no result callback; the shared counter still tracks the file.
        uploadFileWithCallback(folder, filePath, fileName, null);
    }

    @Override
    public void initialize(Void aVoid) {
        // Must run before createSRBinder, which uses both interactors.
        channelListInteractor = new SRChannelListInteractorImpl();
        binderInteractor = new BinderInteractorImpl();
    }

    @Override
    public void onViewCreate(SRCreateContract.View v) {
        this.view = v;
    }

    @Override
    public void onViewDestroy() {

    }

    private void uploadFile(BinderFolder parent, @NonNull String filePath) {
        File f = new File(filePath);
        // A missing file counts as finished. If it is the last one, the large-file alert is
        // dismissed.
        if (!f.exists()) {
            // File not found
            pendingUploadCount--;
            if (pendingUploadCount <= 0 && view != null) {
                view.dismissLargerFileAlertDialog();
            }
            return;
        }
        // File.getName gives the path's last segment, so this name is always non-empty for an
        // existing file.
        uploadResourceFile(parent, filePath, f.getName());
    }

    private void uploadFileWithCallback(@Nullable final BinderFolder folder,
                                        @NonNull final String filePath,
                                        @Nullable String fileName,
                                        final Interactor.Callback<BinderFile> resultCB) {
        // The base name is resolved first; the folder lookup may then return a different final
        // name.
        final String targetFileName = resolveFileName(filePath, fileName);
        findNextFileName(folder, targetFileName, new Interactor.Callback<String>() {
            @Override
            public void onCompleted(@Nullable String finalFileName) {
                // A null or empty name, from a failed lookup or no folder interactor, skips the
                // upload and counts it as finished.
                if (TextUtils.isEmpty(finalFileName)) {
                    onUploadSkipped();
                    return;
                }

                if (fileImportInteractor == null) {
                    onUploadSkipped();
                    return;
                }

                // The looked-up name is used for the upload. The false and null arguments go
                // through as given.
                fileImportInteractor.uploadResourceFile(
                        folder, filePath, finalFileName, false, null,
                        new Interactor.Callback<BinderFile>() {
                            @Override
                            public void onCompleted(BinderFile binderFile) {
                                Log.d(TAG, "uploadResourceFile onCompleted");
                                // Success and error both lower the counter, so one failure cannot
                                // keep the screen waiting.
                                pendingUploadCount--;
                                if (pendingUploadCount <= 0 && view != null) {
                                    view.dismissLargerFileAlertDialog();
                                    view.hideProgress();
                                }
                                if (resultCB != null) {
                                    resultCB.onCompleted(binderFile);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, errorMessage);
                                pendingUploadCount--;
                                if (pendingUploadCount <= 0 && view != null) {
                                    view.dismissLargerFileAlertDialog();
                                    view.hideProgress();
                                }
                                // Each failed file gets its own error dialog, after the counter
                                // check.
                                if (view != null) view.showUploadFileErrorDialog(errorCode, errorMessage);
                                if (resultCB != null) {
                                    resultCB.onError(errorCode, errorMessage);
                                }
                            }
                        }
                );
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, errorMessage);
                pendingUploadCount--;
                if (pendingUploadCount <= 0 && view != null) {
                    view.dismissLargerFileAlertDialog();
                    view.hideProgress();
                }
                if (view != null) view.showUploadFileErrorDialog(errorCode, errorMessage);
            }
        });
    }

    private void onUploadSkipped() {
        // Same counting as a finished upload, so a skipped file still lets the sequence end.
        pendingUploadCount--;
        if (pendingUploadCount <= 0 && view != null) {
            view.dismissLargerFileAlertDialog();
            view.hideProgress();
        }
    }

    /**
     * Subscribes to the folder's files and lets BinderFileUtil.getNextNameFromFiles pick a name
     * from the target and the files already there. A missing interactor or a lookup error returns
     * null, which the caller treats as a skip.
     */
    private void findNextFileName(@Nullable final BinderFolder folder,
                                  @NonNull final String targetFileName,
                                  @NonNull final Interactor.Callback<String> callback) {
        if (fileFolderInteractor == null) {
            callback.onCompleted(null);
            return;
        }

        fileFolderInteractor.subscribeSubFiles(folder, new Interactor.Callback<List<BinderFile>>() {
            @Override
            public void onCompleted(@Nullable final List<BinderFile> objects) {
                callback.onCompleted(BinderFileUtil.getNextNameFromFiles(targetFileName, objects));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(TAG, "subscribeSubFiles(), errorCode={}, message={}", errorCode, errorMessage);
                callback.onCompleted(null);
            }
        });
    }

    /**
     * A given name wins. Otherwise the text after the last File.separator is used, e.g.
     * ("/x/y/report.pdf", null) gives "report.pdf". A path without a separator is returned whole,
     * and a null or empty path gives "".
     */
    private static String resolveFileName(@Nullable String filePath,
                                          @Nullable String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        String resolvedFileName = filePath;
        if (!TextUtils.isEmpty(resolvedFileName)) {
            int separatorIndex = resolvedFileName.lastIndexOf(File.separator);
            if (separatorIndex >= 0) {
                resolvedFileName = resolvedFileName.substring(separatorIndex + 1);
            }

            return resolvedFileName;
        }

        return "";
    }
}
