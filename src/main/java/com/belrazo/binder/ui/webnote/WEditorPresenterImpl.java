/*
 * Saves web-note content from the editor into a binder folder. initialize sets up a BinderObject
 * and FileImportInteractor for the given binder id, attaching the chat controller's content-filter
 * listener when one is registered. createWebFile then lists the target folder's files, picks a
 * name against them and imports the note through that interactor. Unlike the clip presenter, it
 * neither registers on the event bus nor reports the created file.
 */
package com.belrazo.binder.ui.webnote;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.base.MvpPresenterBase;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import java.util.List;

public class WEditorPresenterImpl extends MvpPresenterBase<WEditorView, UserBinder> implements WEditorPresenter {

    private static final String TAG = WEditorPresenterImpl.class.getSimpleName();

    /**
     * Null until initialize receives a non-null binder; createWebFile uses it from inside a
     * callback.
     */
    private FileImportInteractor fileImportInteractor;
    private BinderObject binderObject;

    /**
     * Looked up by binder id under the "ChatController" key; when absent, imports run without a
     * content-filter listener.
     */
    private ChatControllerImpl chatController;

    @Override
    public void initialize(UserBinder intent) {
        if (intent == null) {
            return;
        }
        binderObject = new BinderObject();
        binderObject.setObjectId(intent.getBinderId());

        fileImportInteractor = new FileImportInteractorImpl();
        fileImportInteractor.init(binderObject);
        chatController = (ChatControllerImpl) ActionListenerManager.getInstance()
                .getObject(intent.getBinderId(), "ChatController");
        if (chatController != null) {
            fileImportInteractor.setChatContentFilteredListener(chatController.getChatContentFilteredListener());
        }
    }

    @Override
    public void onViewCreate(WEditorView view) {
        super.onViewCreate(view);
    }

    @Override
    public void cleanup() {
        super.cleanup();

    }

    @Override
    public void createWebFile(final BinderFolder folder,
                              @NonNull final String content,
                              final String name,
                              final int width,
                              final int height,
                              final String tags) {
        // A new folder interactor per call lists the files in the target folder, so the note's
        // name is checked against its siblings.
        BinderFileFolderInteractor mFileFolderInteractor = new BinderFileFolderInteractorImpl();
        mFileFolderInteractor.init(binderObject, null, null);
        mFileFolderInteractor.subscribeSubFiles(folder, new Interactor.Callback<List<BinderFile>>() {

            @Override
            public void onCompleted(List<BinderFile> binderFiles) {
                // The requested name is adjusted against the folder's existing files before
                // import.
                String NewName = BinderFileUtil.getNextNameFromFiles(name, binderFiles);
                // Only failures have an effect, a log line; a created note triggers nothing
                // further here.
                fileImportInteractor.createWebNote(folder, NewName, content, width, height, tags, false, null,
                        new Interactor.Callback<BinderFile>() {
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e(TAG, "onError(), errorCode={}, message={}", errorCode, errorMsg);
                            }

                            @Override
                            public void onCompleted(BinderFile binderFile) {
                            }
                        });
            }

            // If listing the folder fails, the note is not created and nothing is logged.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }
}
