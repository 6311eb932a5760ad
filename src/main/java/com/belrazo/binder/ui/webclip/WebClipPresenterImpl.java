/*
 * Imports web clips into a binder as new files. initialize builds a BinderObject from the binder
 * id and wires a FileImportInteractor to it; if a chat controller is registered for that binder,
 * its content-filter listener is attached as well. createUrlFile and createImageFile then import
 * through that interactor, and each successful import is posted on the bus as an
 * ACTION_ON_WEBCLIP_CREATED event carrying the new BinderFile. Both create calls return early
 * while the interactor is null, so initialize must run first with a non-null binder; cleanup
 * unregisters from the bus that initialize registered with.
 */
package com.belrazo.binder.ui.webclip;

import android.text.TextUtils;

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
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.BinderFileUtil;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.common.impl.ActionListenerManager;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.List;

/*
    WebClipPresenterImpl: WebClip logic processing class
 */
public class WebClipPresenterImpl extends MvpPresenterBase<WebClipView, UserBinder> implements WebClipPresenter {

    private static final String TAG = WebClipPresenterImpl.class.getSimpleName();

    /**
     * Set only when initialize receives a non-null binder; both create methods log and return
     * while it is still null.
     */
    private FileImportInteractor fileImportInteractor;
    /**
     * Identifies the target binder by id alone; createImageFile reuses it to list the binder's
     * files for naming.
     */
    private BinderObject binderObject;

    /**
     * Fetched by binder id under the "ChatController" key and may be null, in which case no filter
     * listener is attached to the import interactor.
     */
    private ChatControllerImpl chatController;

    @Override
    public void initialize(UserBinder intent) {
        // Registration comes before the null check, so the presenter is on the bus even for a null
        // intent; cleanup's unregister balances it.
        BusProvider.getInstance().register(this);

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
    public void onViewCreate(WebClipView view) {
        super.onViewCreate(view);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The created file rides on the event as its tag, so subscribers read the new BinderFile from
     * the event rather than from a view callback.
     */
    private void postFileEvent(BinderFile file) {
        ActionEvent actionEvent = new ActionEvent(ActionEvent.ACTION_ON_WEBCLIP_CREATED);
        actionEvent.setTag(file);
        BusProvider.getInstance().post(actionEvent);
    }

    @Override
    public void createUrlFile(final String url, BinderFolder folder, String desc) {
        if (fileImportInteractor == null) {
            Log.e(TAG, "createUrlFile mInteractor is null");
            return;
        }
        if (StringUtils.isEmpty(url)) {
            Log.w(TAG, "createUrlFile(), <url> must not be empty!");
            return;
        }
        // Success is broadcast through postFileEvent; failures are only logged, so the view
        // receives no error notice from this path.
        fileImportInteractor.createUrlFile(folder, url, null, false, new Interactor.Callback<BinderFile>() {
            @Override
            public void onCompleted(BinderFile binderFile) {
                postFileEvent(binderFile);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(TAG, "createUrlFile errorCode = {}, message = {}", errorCode, errorMsg);
            }
        });
    }

    @Override
    public void createImageFile(final BinderFolder folder, @NonNull final String pathname, final String filename, final long width, final long height, final String fileType, final String description) {
        if (fileImportInteractor == null) {
            Log.e(TAG, "createImageFile mInteractor is null");
            return;
        }

        // A fresh folder interactor per call lists the binder's existing files, passing a null
        // folder, so the image can be named against them before import.
        BinderFileFolderInteractor mFileFolderInteractor = new BinderFileFolderInteractorImpl();
        mFileFolderInteractor.init(binderObject, null, null);
        mFileFolderInteractor.subscribeSubFiles(null, new Interactor.Callback<List<BinderFile>>() {

            @Override
            public void onCompleted(List<BinderFile> binderFiles) {

                // Without a filename, the last path segment of pathname is used, e.g.
                // "/sdcard/clip.png" gives "clip.png".
                String baseName = filename;
                if (TextUtils.isEmpty(baseName)) {
                    File file = new File(pathname);
                    baseName = file.getName();
                }

                // The final name is derived from baseName and the files just listed, then handed
                // to the import together with the caller's size, type and description.
                String name = BinderFileUtil.getNextNameFromFiles(baseName, binderFiles);
                fileImportInteractor.createImageFile(folder, pathname, name, width, height, fileType, description, false, null,
                        new Interactor.Callback<BinderFile>() {
                            @Override
                            public void onCompleted(BinderFile binderFile) {
                                postFileEvent(binderFile);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Log.e(TAG, "createImageFile errorCode = {}, message = {}", errorCode, errorMsg);
                            }
                        });
            }

            // If listing fails, the image import never starts and nothing is logged.
            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });

    }
}
