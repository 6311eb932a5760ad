package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PageViewInteractorImpl implements PageViewInteractor {
    private static final String logTag = PageViewInteractorImpl.class.getSimpleName();

    /**
     * The SDK instance is fetched once per interactor, and every request and subscription goes
     * through it.
     */
    private MxBinderSdk sdk = SdkFactory.getBinderSdk();

    private BinderObject binderObject;
    /**
     * Request id of the current subscription and also the key its listener is registered under. It
     * is null when none is live, which unregisterSubscription relies on.
     */
    private String subscribeId;

    /**
     * Files cached by id and shared between list responses and update events, so an UPDATE event
     * changes the same instance that callers already received. A DELETE removes the entry.
     */
    private Map<String, BinderFile> binderFiles = new HashMap<>();
    /**
     * Pages cached by id, filled by onPagesResponse and read and trimmed by the page operations in
     * onUpdateReceived.
     */
    private Map<String, BinderPage> binderPages = new HashMap<>();
    /**
     * Receives the change batches built by onUpdateReceived. When it is null, changes are still
     * parsed and cache removals still happen, but nothing is reported.
     */
    private BinderFileFolderInteractor.OnBinderFilePageCallback pageCallback;

    @Override
    public void cleanup() {
        // Only the subscription is released; the caches, binderObject and pageCallback stay set.
        unregisterSubscription();
    }

    @Override
    public void createTodo(String todoContent, List<String> userIds, Interactor.Callback<BinderTodo> callback) {
        // Null or empty content is rejected before any request is built, and the exception goes to
        // the caller rather than to the callback.
        if (StringUtils.isEmpty(todoContent)) {
            throw new IllegalArgumentException("<title> must not be empty");
        }

        JsonRequest req = new JsonRequest("CREATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());
        req.addDataItem("name", todoContent);

        // The mention list is added only when it holds at least one id, so null and empty lists
        // produce the same request.
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.i(logTag, "createTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BinderTodo todo = null;
                    JsonResponseData datas = resp.getDatas();
                    if (datas != null) {
                        String todoId = datas.stringValueWithKey("todo_id");
                        todo = new BinderTodo();
                        todo.setId(todoId);
                        todo.setObjectId(binderObject.getObjectId());
                    }

                    if (callback != null) {
                        callback.onCompleted(todo);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void init(BinderObject binderObject, BinderFileFolderInteractor.OnBinderFilePageCallback callback) {
        // Both values are only stored and nothing is sent. A later init replaces them, while a
        // live subscription keeps its registration.
        this.binderObject = binderObject;
        this.pageCallback = callback;
    }

    @Override
    public void setLocalMode(boolean localMode, Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("SET_LOCAL_MODE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binderObject.getObjectId());
        req.addDataItem("is_local_mode", localMode);

        Log.i(logTag, "setLocalMode(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        // Success has no payload for a Void callback, so null is passed.
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribePages(final BinderFolder folder, final Interactor.Callback<List<EntityBase>> callback) {
        // The earlier subscription is dropped first, so only one listener id is live at a time.
        unregisterSubscription();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        // The fresh id is both the listener key and the request id. The listener is registered
        // under it before sendLongRequest, so responses to this request have a listener under that
        // id.
        subscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse resp, String requestId) {
                // The listener's onExecute goes to the id-list parser, and its onResponse goes to
                // the change-event parser.
                onFilesResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                onUpdateReceived(resp);
            }
        });
        req.setRequestId(subscribeId);
        // A null folder leaves the item id unset.
        if (folder != null) {
            req.setItemId(folder.getId());
        }
        req.setObjectId(binderObject.getObjectId());
        req.setSubscribe(true);
        // Asks for the files property; onFilesResponse then reads the file ids from the response's
        // data key.
        req.addDataItem("property", "files");

        Log.i(logTag, "subscribePages(), req={}", req);
        sdk.sendLongRequest(req);
    }

    /**
     * Maps each page entry's id to its cached BinderPage, or to a new one that is then cached, and
     * completes with them in response order. A null response is only logged and never reaches the
     * callback. A success without pages data completes with an empty list.
     */
    private void onPagesResponse(JsonResponse response, Interactor.Callback<List<BinderPage>> callback) {
        if (response == null) {
            Log.w(logTag, "handlePagesResponse(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderPage> list = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> pages = datas.datasWithKey("pages");
                if (pages != null) {
                    for (JsonResponseData data : pages) {
                        String pageId = data.stringValueWithKey("id");
                        BinderPage page = binderPages.get(pageId);
                        if (page == null) {
                            page = new BinderPage();
                            page.setId(pageId);
                            page.setObjectId(binderObject.getObjectId());
                            binderPages.put(pageId, page);
                        }
                        list.add(page);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(list);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Works like onPagesResponse, but the ids arrive as a string array under data. Example: data
     * [f1, f2] with only f1 cached completes with the cached f1 and a new f2, and f2 is now cached
     * too.
     */
    private void onFilesResponse(JsonResponse response, Interactor.Callback<List<EntityBase>> callback) {
        if (response == null) {
            Log.w(logTag, "handlePagesResponse(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<EntityBase> list = new ArrayList<>();
            String[] fileIds = response.stringArrayValueWithKey("data");
            if (fileIds != null) {
                for (String fileId : fileIds) {
                    BinderFile file = binderFiles.get(fileId);
                    if (file == null) {
                        file = new BinderFile();
                        file.setId(fileId);
                        file.setObjectId(binderObject.getObjectId());
                        binderFiles.put(fileId, file);
                    }
                    list.add(file);
                }
            }

            if (callback != null) {
                callback.onCompleted(list);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    @Override
    public void subscribePages(SignatureFile file, final Interactor.Callback<List<BinderPage>> callback) {
        // A null file is logged and returns before unregisterSubscription, so an existing
        // subscription survives.
        if (file == null) {
            Log.w(logTag, "subscribePages: no signature file");
            return;
        }
        unregisterSubscription();
        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        subscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse resp, String requestId) {
                // Page lists go to onPagesResponse, and pushed responses go only to
                // checkResponseCode, so pageCallback is never called from this subscription.
                onPagesResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                checkResponseCode(resp);
            }
        });
        req.setRequestId(subscribeId);
        // Unlike the folder variant, the item id is always set here, to the signature file's id.
        req.setItemId(file.getId());
        req.setObjectId(binderObject.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "pages");

        Log.i(logTag, "subscribePages(), req={}", req);
        sdk.sendLongRequest(req);
    }

    /**
     * Parses a pushed change event. Each entry under files carries an operation and is sorted into
     * one of six batches, which are then reported to pageCallback. A null response or a
     * non-success code reports nothing.
     */
    private void onUpdateReceived(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handlePagesUpdate(), no response content!");
            return;
        }

        Log.d(logTag, "handlePagesUpdate(),  response = {}", response);
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // Each list stays null until its first entry, so the checks below skip callbacks for
            // kinds that did not occur.
            List<BinderFile> createdFiles = null;
            List<BinderFile> updatedFiles = null;
            List<BinderFile> deletedFiles = null;
            List<BinderPage> createdPages = null;
            List<BinderPage> updatedPages = null;
            List<BinderPage> deletedPages = null;

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> files = datas.datasWithKey("files");
                if (files != null) {
                    for (JsonResponseData data : files) {
                        String fileId = data.stringValueWithKey("id");
                        String operation = data.stringValueWithKey("operation");
                        if ("ADD".equals(operation)) {
                            // ADD reuses the cached file for the id when there is one and
                            // otherwise builds a new one; either way the file goes into the
                            // created batch.
                            BinderFile file = binderFiles.get(fileId);
                            if (file == null) {
                                file = new BinderFile();
                                file.setId(fileId);
                                file.setObjectId(binderObject.getObjectId());
                            }

                            if (createdFiles == null) {
                                createdFiles = new ArrayList<>();
                            }
                            createdFiles.add(file);
                        } else if ("UPDATE".equals(operation)) {
                            // UPDATE is reported only for ids already in the cache; unknown ids
                            // are dropped.
                            BinderFile file = binderFiles.get(fileId);
                            if (file != null) {
                                if (updatedFiles == null) {
                                    updatedFiles = new ArrayList<>();
                                }
                                updatedFiles.add(file);

                                // An attached event changes the cached file in place before the
                                // batch is sent, so listeners see the new state on objects they
                                // already hold.
                                JsonResponseData eventData = data.dataWithKey("event");
                                if (eventData != null) {
                                    String eventName = eventData.stringValueWithKey("name");
                                    if ("FILE_UPLOAD".equals(eventName)) {
                                        String uploadStatus = eventData.stringValueWithKey("upload_status");
                                        if ("UPLOADING".equals(uploadStatus)) {
                                            // The progress value is narrowed from double to float.
                                            float progress = (float) eventData.doubleValueWithKey("progress");
                                            // Each known upload status sets a fixed convert status
                                            // code, and an upload status not listed leaves the
                                            // file unchanged.
                                            file.setConvertStatus(10);
                                            file.setFileUploadProgress(progress);
                                        } else if ("DONE".equals(uploadStatus)) {
                                            file.setConvertStatus(30);
                                            file.setFileUploadProgress(100);
                                        } else if ("ERROR".equals(uploadStatus)) {
                                            file.setConvertStatus(40);
                                        } else if ("CONVERT_INVALID_PASSWORD".equals(uploadStatus)) {
                                            file.setConvertStatus(80);
                                        }
                                    } else if ("FILE_CONVERT_STATUS_CHANGED".equals(eventName)) {
                                        // For a convert status event, the code sent by the server
                                        // is copied as is.
                                        file.setConvertStatus(eventData.intValueWithKey("file_convert_status"));
                                    }
                                }
                            }
                        } else if ("DELETE".equals(operation)) {
                            // remove both evicts and returns the entry, so a DELETE for an unknown
                            // id is reported nowhere and a repeated DELETE is reported only once.
                            BinderFile file = binderFiles.remove(fileId);
                            if (file != null) {
                                if (deletedFiles == null) {
                                    deletedFiles = new ArrayList<>();
                                }
                                deletedFiles.add(file);
                            }
                        } else if ("PAGE_CREATE".equals(operation)) {
                            // Page operations arrive in the same files list, but carry their id
                            // under page_id instead of id.
                            String pageId = data.stringValueWithKey("page_id");
                            BinderPage page = binderPages.get(pageId);
                            if (page == null) {
                                page = new BinderPage();
                                page.setId(pageId);
                                page.setObjectId(binderObject.getObjectId());
                            }

                            if (createdPages == null) {
                                createdPages = new ArrayList<>();
                            }
                            createdPages.add(page);
                        } else if ("PAGE_UPDATE".equals(operation)) {
                            String pageId = data.stringValueWithKey("page_id");
                            BinderPage page = binderPages.get(pageId);
                            if (page != null) {
                                if (updatedPages == null) {
                                    updatedPages = new ArrayList<>();
                                }
                                updatedPages.add(page);
                            }
                        } else if ("PAGE_DELETE".equals(operation)) {
                            String pageId = data.stringValueWithKey("page_id");
                            // As with files, removal from the cache decides whether the page is
                            // reported as deleted.
                            BinderPage page = binderPages.remove(pageId);
                            if (page != null) {
                                if (deletedPages == null) {
                                    deletedPages = new ArrayList<>();
                                }
                                deletedPages.add(page);
                            }
                        }
                    }
                }
            }

            if (pageCallback != null) {
                // Order changes are signalled before the batches and carry no payload; the file
                // order callback receives null.
                if (datas != null && datas.hasKey("file_order_update")) {
                    pageCallback.onBinderFileOrderUpdated(null);
                }
                if (datas != null && datas.hasKey("page_order_update")) {
                    pageCallback.onBinderPageOrderUpdated();
                }

                // Batches fire files before pages, and created, updated, deleted within each, and
                // only when non-empty.
                if (createdFiles != null && !createdFiles.isEmpty()) {
                    pageCallback.onBinderFilesCreated(createdFiles);
                }
                if (updatedFiles != null && !updatedFiles.isEmpty()) {
                    pageCallback.onBinderFilesUpdated(updatedFiles);
                }
                if (deletedFiles != null && !deletedFiles.isEmpty()) {
                    pageCallback.onBinderFilesDeleted(deletedFiles);
                }

                if (createdPages != null && !createdPages.isEmpty()) {
                    pageCallback.onBinderPagesCreated(createdPages);
                }
                if (updatedPages != null && !updatedPages.isEmpty()) {
                    pageCallback.onBinderPagesUpdated(updatedPages);
                }
                if (deletedPages != null && !deletedPages.isEmpty()) {
                    pageCallback.onBinderPagesDeleted(deletedPages);
                }
            }
        }
    }

    /**
     * Handles pushed responses of the signature-file subscription; a null response is logged.
     */
    private void checkResponseCode(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handlePagesResponse(), no response content!");
            return;
        }

        // page updates of a signature file are not handled
        response.getCodeType();
    }

    private void unregisterSubscription() {
        // The empty check makes this a no-op when nothing is registered, so cleanup and both
        // subscribe methods can call it at any time.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
    }
}
