/*
 * Connects SDK-facing calls to internal utilities and interactors. fetchAvatar and
 * importFileToChat run asynchronously: they pass the work to UserAvatarUtil or a
 * FileImportInteractor and relay the outcome to an ApiCallback. Internal error codes go through
 * ErrorCodeUtils, with the message taken from the converted code rather than the raw message.
 * getTransactionData runs synchronously and packs fields of a binder transaction and one of its
 * steps into a TransactionData. importFileToChat reads ActionListenerManager: when a
 * ChatControllerImpl is registered under the chat id and TAG_CHAT_CONTROLLER, that controller's
 * content-filter listener is attached to the upload.
 */
package com.belrazo.sdk.common.impl;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.binder.ui.util.UserAvatarUtil;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.common.framework.R;
import com.belrazo.sdk.chat.impl.ChatControllerImpl;
import com.belrazo.sdk.chat.impl.ChatImpl;
import com.belrazo.sdk.chat.impl.FolderImpl;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.Folder;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

public class MethodWrapper {
    private static final String TAG = "MethodWrapper";

    /**
     * Fetches the avatar of the given user
     *
     * @param userId   the unique id of the user
     * @param userName the user name
     * @param callback receives the path of the downloaded avatar
     */
    public static void fetchAvatar(@NonNull final String userId, @NonNull String userName,
                                   @NonNull final ApiCallback<String> callback) {
        Log.i(TAG, "fetchAvatar() called");

        // The avatar lookup is keyed on a UserObject built from only the id and the name.
        UserObject userObject = new UserObject(userId, userName);

        // Progress updates are ignored, so the callback receives only one completion or one error.
        UserAvatarUtil.downloadAvatar2x(userObject, new EntityBase.OnDownloadListener() {
            @Override
            public void onComplete(String fileName, String filePath) {
                Log.i(TAG, "fetchAvatar() onComplete(): path = {}", filePath);
                callback.onCompleted(filePath);
            }

            @Override
            public void onError(String fileName, int errorCode, String message) {
                Log.e(TAG, "fetchAvatar(): onError() called with: errorCode = {}, message = {}",
                        errorCode, message);
                // The SDK code is converted first, and the message is then looked up from that
                // converted code, not from the internal message.
                int errCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                String errMsg = ErrorCodeUtils.convertToSDKErrorMessage(errCode);
                callback.onError(errCode, errMsg);
            }

            @Override
            public void onProgressUpdate(String fileName, long progressBytes,
                                         long totalBytes) {
            }
        });
    }

    public static TransactionData getTransactionData(BinderTransaction binderTransaction,
                                                     BinderTransaction.Step step,
                                                     String buttonId,
                                                     String payload) {
        Log.i(TAG, "getTransactionData() called with binderTransaction = {}, step = {}, " +
                        "buttonId = {}, , payload = {}.",
                binderTransaction, step, buttonId, payload);

        // Returns null unless the transaction and step are non-null and buttonId is non-empty. The
        // payload is not checked and may be passed through as null.
        if (binderTransaction != null && step != null && !StringUtils.isEmpty(buttonId)) {
            String flowId = binderTransaction.getObjectId();
            // The step id becomes a string through String.valueOf, so step 3 is sent as "3".
            String step_id = String.valueOf(step.getStepId());
            // The transaction's sequence number serves as the response id in the result.
            long response_id = binderTransaction.getSequence();
            String button_id = buttonId;
            String data = payload;
            String callback_url = binderTransaction.getCallbackUrl();
            long timeout = binderTransaction.getStepTimeout();
            return new TransactionData(flowId, response_id, step_id,
                    button_id, data, callback_url, timeout);

        } else {
            Log.e(TAG, "getTransactionData() error with unsatisfied data.");
            return null;
        }
    }

    /**
     * Unlike the other members, this is an instance method. chat must be a ChatImpl and a non-null
     * folder must be a FolderImpl, or the casts below throw ClassCastException.
     */
    public void importFileToChat(final Chat chat, Folder folder, String filePath, String fileId,
                                 final @NonNull ApiCallback<Void> callback) {
        Log.i(TAG, "importFile() called with filePath = {}, to folder = {}, callback = {}.",
                filePath, folder, callback);
        // When checkFileSize returns true, the call fails at once with code 4 and the
        // size-limitation message, and no interactor is created.
        if (UserCapUtil.checkFileSize(filePath)) {
            if (callback != null) {
                callback.onError(4,
                        ApplicationDelegate.getString(R.string.Upload_file_size_limitation_alert_info));
            }
            return;
        }
        FileImportInteractor fileImportInteractor = InteractorFactory.getInstance().makeFileImportInteractor();
        BinderObject binderObject = new BinderObject();
        // The interactor is initialized with a BinderObject that carries only the binder id of the
        // chat's UserBinder.
        binderObject.setObjectId(((ChatImpl) chat).getUserBinder().getBinderId());
        fileImportInteractor.init(binderObject);
        // The lookup finds a controller only if one was registered earlier under exactly this chat
        // id and tag; otherwise the upload goes ahead without a filter listener.
        ChatControllerImpl chatController = (ChatControllerImpl) ActionListenerManager.getInstance().
                getObject(chat.getId(), ActionListenerManager.TAG_CHAT_CONTROLLER);
        if (chatController != null) {
            fileImportInteractor.setChatContentFilteredListener(chatController.getChatContentFilteredListener());
        }

        // A null folder passes a null BinderFolder to the upload.
        com.belrazo.binder.model.entity.BinderFolder binderFolder = folder != null ? ((FolderImpl) folder).getBinderFolder() : null;
        fileImportInteractor.uploadResourceFile(binderFolder, filePath, fileId, false, null,
                new Interactor.Callback<BinderFile>() {

                    @Override
                    public void onCompleted(BinderFile file) {
                        Log.i(TAG, "importFile() onCompleted with file name = {}", file.getName());
                        callback.onCompleted(null);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "importFile() onError called with: errorCode = {}, message = {}",
                                errorCode, message);
                        int errCode = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                        String errMsg = ErrorCodeUtils.convertToSDKErrorMessage(errCode);
                        callback.onError(errCode, errMsg);
                    }
                });
    }
}
