/*
 * Turns file, folder and page operations into JsonRequest objects addressed to the binder from
 * init and sends them through MxBinderSdk; init must therefore come before every other call,
 * because newRequest and entity read that binder. One-shot operations go through send, which maps
 * the response onto a Callback<Void>, or through their own listeners when a result must be parsed.
 * Subscriptions register a listener under a random id, send a long RETRIEVE_LIST, and let
 * handleUpdate sort pushed ADD, UPDATE and DELETE items into the init callbacks. The entities map
 * is the state both paths share, and cleanup unregisters every subscription and empties it.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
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

/**
 * Files, folders, pages and signature files of the binder given to init. Entities are kept by id,
 * so lists and pushed updates hand out the same instance for a given id.
 */
public class BinderFileFolderInteractorImpl implements BinderFileFolderInteractor {

    private static final String TAG = "BinderFileFolderInteractorImpl";

    /**
     * Taken from SdkFactory once at construction; every request and subscription goes through it.
     */
    private final MxBinderSdk sdk;
    /**
     * Null until init; newRequest and entity dereference it, so any request made before init
     * throws a NullPointerException.
     */
    private BinderObject binder;
    private OnBinderFileFolderCallback fileFolderCallback;
    private OnSignatureFileCallback signatureFileCallback;
    /**
     * Keyed by property and id, such as "files/f1", so a file and a folder sharing an id stay
     * distinct; entries leave only on a pushed DELETE or in cleanup.
     */
    private final Map<String, EntityBase> entities = new HashMap<>();
    /**
     * Gets one entry per subscribe call; entries are never removed singly, so cleanup is the only
     * place listeners are unregistered.
     */
    private final List<String> subscribeIds = new ArrayList<>();

    public BinderFileFolderInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void init(BinderObject binder, OnBinderFileFolderCallback fileFolderCallback, OnSignatureFileCallback ssCallback) {
        // Calling init again swaps the binder and callbacks in place; subscriptions already open
        // keep running and report to the new callbacks, since handleUpdate reads these fields when
        // each push arrives.
        this.binder = binder;
        this.fileFolderCallback = fileFolderCallback;
        this.signatureFileCallback = ssCallback;
    }

    @Override
    public void cleanup() {
        // Unregisters every listener so no further pushes reach this object.
        for (String id : subscribeIds) {
            sdk.unregisterSubscribeListener(id);
        }
        subscribeIds.clear();
        // Clearing the cache means lists fetched after cleanup hand out new instances, not the
        // ones held before.
        entities.clear();
        // Any push handled after this is dropped by handleUpdate's null checks; binder stays set,
        // so requests still work after cleanup.
        fileFolderCallback = null;
        signatureFileCallback = null;
    }

    @Override
    public void subscribeSubFiles(BinderFolder folder, Callback<List<BinderFile>> callback) {
        subscribe("files", folder, callback);
    }

    @Override
    public void subscribeSignatureFiles(Callback<List<SignatureFile>> callback) {
        // Signatures are listed for the whole binder; no folder is passed.
        subscribe("signatures", null, callback);
    }

    @Override
    public void subscribeSubFolders(BinderFolder folder, Callback<List<BinderFolder>> callback) {
        subscribe("folders", folder, callback);
    }

    @Override
    public void rotateFile(@NonNull BinderFile binderFile, long rotation) {
        JsonRequest req = newRequest("UPDATE_FILE");
        req.addDataItem("file_id", binderFile.getId());
        req.addDataItem("rotate", rotation);
        // Fire-and-forget: send gets a null callback, so neither success nor failure is reported.
        send(req, null);
    }

    @Override
    public void rotatePage(@NonNull BinderPage page, long rotation) {
        JsonRequest req = newRequest("BOARD_UPDATE_PAGE");
        req.addDataItem("page_id", page.getId());
        req.addDataItem("rotate", rotation);
        send(req, null);
    }

    @Override
    public void rotatePages(@NonNull List<BinderPage> pages, long rotation) {
        // Sends one request per page, with no batching and no combined result; ten pages mean ten
        // independent requests.
        for (BinderPage page : pages) {
            rotatePage(page, rotation);
        }
    }

    @Override
    public void createFile(@NonNull List<BinderPage> pages, String name, @Nullable BinderFolder parent, Callback<Void> callback) {
        JsonRequest req = newRequest("BOARD_CREATE_FILE_WITH_PAGES");
        req.addDataItem("pages", ids(pages));
        // A null name is sent as an empty string, and dest_folder is left out when there is no
        // parent.
        req.addDataItem("dest_file_name", name == null ? "" : name);
        if (parent != null) {
            req.addDataItem("dest_folder", parent.getId());
        }
        send(req, callback);
    }

    @Override
    public void renameFile(@NonNull BinderFile file, @NonNull String name, Callback<Void> callback) {
        JsonRequest req = newRequest("UPDATE_FILE");
        req.addDataItem("file_id", file.getId());
        req.addDataItem("name", name);
        send(req, callback);
    }

    @Override
    public void moveFile(BinderFile file, BinderFile preFile, Callback<Void> callback) {
        JsonRequest req = newRequest("BOARD_REORDER_FILE");
        req.addDataItem("file_id", file.getId());
        // Without a preceding file, the request carries only file_id.
        if (preFile != null) {
            req.addDataItem("before_file_id", preFile.getId());
        }
        send(req, callback);
    }

    @Override
    public void deleteFiles(@NonNull List<BinderFile> files, Callback<Void> callback) {
        JsonRequest req = newRequest("DELETE_FILE");
        req.addDataItem("file_ids", ids(files));
        send(req, callback);
    }

    @Override
    public void moveFiles(@NonNull List<BinderFile> files, @NonNull UserBinder userBinder, BinderFolder targetFolder,
                          List<String> notifyMembers, Callback<Void> callback) {
        // The destination binder id comes from the UserBinder; notify_members is added only for a
        // non-empty list.
        JsonRequest req = newTransferRequest("BOARD_MOVE_FILE", files, userBinder.getBinderId(), targetFolder);
        if (notifyMembers != null && !notifyMembers.isEmpty()) {
            req.addDataItem("notify_members", notifyMembers);
        }
        send(req, callback);
    }

    @Override
    public void moveFiles(@NonNull List<BinderFile> files, BinderFolder targetFolder, @NonNull String binderId, Callback<Void> callback) {
        // Same move request, but with an explicit binder id and no notification list.
        send(newTransferRequest("BOARD_MOVE_FILE", files, binderId, targetFolder), callback);
    }

    @Override
    public void checkFileExists(@NonNull String fileName, @Nullable BinderFolder parent, @NonNull final Callback<Boolean> callback) {
        JsonRequest req = newRequest("IS_FILE_EXIST");
        req.addDataItem("name", fileName);
        if (parent != null) {
            req.addDataItem("parent_folder_id", parent.getId());
        }
        Log.d(TAG, "checkFileExists(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    // A success with no data counts as false, so callers cannot tell it apart from
                    // a file that is absent.
                    callback.onCompleted(data != null && data.boolValueWithKey("is_exist"));
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void copyFiles(@NonNull List<BinderFile> files, @NonNull String binderId, BinderFolder targetFolder, Callback<Void> callback) {
        send(newTransferRequest("BOARD_COPY_FILE", files, binderId, targetFolder), callback);
    }

    @Override
    public void copyFiles(@NonNull List<BinderFile> files, UserBinder userBinder, BinderFolder targetFolder, Callback<List<BinderFile>> cb) {
        // This overload always copies comments and annotations and notifies no one.
        copyFiles(files, userBinder.getBinderId(), targetFolder, null, true, true, cb);
    }

    @Override
    public void copyFiles(@NonNull List<BinderFile> files, @NonNull final String binderId, BinderFolder targetFolder, List<String> notifyMembers,
                          boolean copyComments, boolean copyAnnotations, final Callback<List<BinderFile>> cb) {
        JsonRequest req = newTransferRequest("BOARD_COPY_FILE", files, binderId, targetFolder);
        if (notifyMembers != null && !notifyMembers.isEmpty()) {
            req.addDataItem("notify_members", notifyMembers);
        }
        // Both flags are always sent, unlike notify_members, which is left out when empty.
        req.addDataItem("copy_comments", copyComments);
        req.addDataItem("copy_annotations", copyAnnotations);
        Log.d(TAG, "copyFiles(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // The copies are files of the destination binder.
                    List<BinderFile> copies = new ArrayList<>();
                    // items yields an empty list when the response has no files, so the callback
                    // still gets a list, never null.
                    for (JsonResponseData item : items(response, "files")) {
                        // Built fresh instead of through entity: the cache holds only this
                        // binder's entities, and these copies belong to binderId.
                        BinderFile file = new BinderFile();
                        file.setObjectId(binderId);
                        file.setId(item.stringValueWithKey("id"));
                        copies.add(file);
                    }
                    if (cb != null) cb.onCompleted(copies);
                } else if (cb != null) {
                    cb.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void createFolder(String name, BinderFolder parent, final Callback<BinderFolder> callback) {
        JsonRequest req = newRequest("CREATE_FOLDER");
        req.addDataItem("name", name == null ? "" : name);
        if (parent != null) {
            req.addDataItem("parent_folder_id", parent.getId());
        }
        Log.d(TAG, "createFolder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    // Goes through the entity cache, so this is the same instance a folders
                    // subscription hands out for that id; it is null when the response carries no
                    // data.
                    BinderFolder folder = data == null ? null : (BinderFolder) entity("folders", data.stringValueWithKey("folder_id"));
                    if (callback != null) callback.onCompleted(folder);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    @Override
    public void renameFolder(@NonNull BinderFolder folder, String name, Callback<Void> callback) {
        JsonRequest req = newRequest("UPDATE_FOLDER");
        req.addDataItem("folder_id", folder.getId());
        // A null name is sent as an empty string.
        req.addDataItem("name", name == null ? "" : name);
        send(req, callback);
    }

    @Override
    public void deleteFolder(@NonNull BinderFolder folder, boolean deleteChild, Callback<Void> callback) {
        JsonRequest req = newRequest("DELETE_FOLDER");
        req.addDataItem("folder_id", folder.getId());
        // Sent as given; with false, the request carries recursively=false rather than leaving the
        // key out.
        req.addDataItem("recursively", deleteChild);
        send(req, callback);
    }

    @Override
    public void cancelUploadingFile(@NonNull BinderFile file, Callback<Void> callback) {
        JsonRequest req = newRequest("CANCEL_UPLOAD_FILE");
        req.addDataItem("file_id", file.getId());
        send(req, callback);
    }

    @Override
    public void requestPublicViewUrl(@NonNull BinderFolder folder, OnRequestPublicViewUrlCallback callback) {
        // Each single-item overload wraps its argument in a list, and all of them reach the
        // private requestPublicViewUrl, with null for the kinds not being shared.
        List<BinderFolder> folders = new ArrayList<>();
        folders.add(folder);
        requestPublicViewUrl(folders, null, null, callback);
    }

    @Override
    public void requestPublicViewUrl(@NonNull List<BinderFolder> folders, OnRequestPublicViewUrlCallback callback) {
        requestPublicViewUrl(folders, null, null, callback);
    }

    @Override
    public void requestPublicViewUrl(@NonNull BinderFile file, OnRequestPublicViewUrlCallback callback) {
        List<BinderFile> files = new ArrayList<>();
        files.add(file);
        requestPublicViewUrl(null, files, null, callback);
    }

    @Override
    public void requestPublicViewUrl(List<BinderFile> files, List<BinderPage> pages, OnRequestPublicViewUrlCallback callback) {
        requestPublicViewUrl(null, files, pages, callback);
    }

    @Override
    public void emailPublicViewUrl(List<BinderFolder> folders, List<BinderFile> files, List<BinderPage> pages,
                                   List<String> emails, String extMessage, Callback<Void> callback) {
        // Folders, files and pages are added only when non-empty, but emails is always added, even
        // when null; message is added only when it is neither null nor empty.
        JsonRequest req = newShareRequest("EMAIL_PAGES_FILES_FOLDERS_PUBLIC_URL", folders, files, pages);
        req.addDataItem("emails", emails);
        if (!StringUtils.isEmpty(extMessage)) {
            req.addDataItem("message", extMessage);
        }
        send(req, callback);
    }

    private void requestPublicViewUrl(List<BinderFolder> folders, List<BinderFile> files, List<BinderPage> pages,
                                      final OnRequestPublicViewUrlCallback callback) {
        JsonRequest req = newShareRequest("GET_PAGES_FILES_FOLDERS_PUBLIC_URL", folders, files, pages);
        Log.d(TAG, "requestPublicViewUrl(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // With no callback, the response is ignored entirely, whether it succeeded or
                // failed.
                if (callback == null) {
                    return;
                }
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData data = response.getDatas();
                    if (data == null) {
                        // A success without data still reports success, with all three urls null.
                        callback.onRequestPublicViewUrlSuccess(null, null, null);
                    } else {
                        callback.onRequestPublicViewUrlSuccess(data.stringValueWithKey("url"),
                                data.stringValueWithKey("picture_url"), data.stringValueWithKey("download_url"));
                    }
                } else {
                    callback.onRequestPublicViewUrlFailed(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    private JsonRequest newRequest(String type) {
        JsonRequest req = new JsonRequest(type);
        // Each request gets a fresh random id; subscribe replaces it with its subscription id.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        return req;
    }

    private JsonRequest newTransferRequest(String type, List<BinderFile> files, String binderId, BinderFolder targetFolder) {
        JsonRequest req = newRequest(type);
        req.addDataItem("file_ids", ids(files));
        req.addDataItem("to_board_id", binderId);
        if (targetFolder != null) {
            req.addDataItem("to_folder_id", targetFolder.getId());
        }
        return req;
    }

    private JsonRequest newShareRequest(String type, List<BinderFolder> folders, List<BinderFile> files, List<BinderPage> pages) {
        JsonRequest req = newRequest(type);
        if (folders != null && !folders.isEmpty()) {
            req.addDataItem("folders", ids(folders));
        }
        if (files != null && !files.isEmpty()) {
            req.addDataItem("files", ids(files));
        }
        if (pages != null && !pages.isEmpty()) {
            req.addDataItem("pages", ids(pages));
        }
        return req;
    }

    /**
     * Keeps the input order; an empty list gives an empty list, while a null list throws from the
     * for-each.
     */
    private static List<String> ids(List<? extends EntityBase> list) {
        List<String> ids = new ArrayList<>();
        for (EntityBase e : list) {
            ids.add(e.getId());
        }
        return ids;
    }

    private static List<JsonResponseData> items(JsonResponse response, String key) {
        JsonResponseData data = response.getDatas();
        List<JsonResponseData> items = data == null ? null : data.datasWithKey(key);
        // Never returns null: missing data or a missing key both give an empty list to iterate.
        return items == null ? new ArrayList<JsonResponseData>() : items;
    }

    /**
     * A null callback makes the request fire-and-forget; the response is still received but
     * discarded.
     */
    private void send(JsonRequest req, final Callback<Void> callback) {
        Log.d(TAG, "send(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) callback.onCompleted(null);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    // The cached entity of a list ("files", "pages", "folders", "signatures") with this id.
    private EntityBase entity(String property, String id) {
        // For property "folders" and id "d7", the key is "folders/d7".
        String key = property + "/" + id;
        EntityBase e = entities.get(key);
        if (e == null) {
            // Anything other than folders, pages or signatures becomes a BinderFile, which covers
            // "files" too.
            if ("folders".equals(property)) {
                e = new BinderFolder();
            } else if ("pages".equals(property)) {
                e = new BinderPage();
            } else if ("signatures".equals(property)) {
                e = new SignatureFile();
            } else {
                e = new BinderFile();
            }
            // New entities belong to the init binder and are cached, so later calls with the same
            // key return this same object.
            e.setObjectId(binder.getObjectId());
            e.setId(id);
            entities.put(key, e);
        }
        return e;
    }

    // Lists the property's items in the folder (the binder's top level when null) and subscribes to
    // their changes; the first answer goes to the callback, later ones to the init callbacks.
    @SuppressWarnings("unchecked")
    private <T extends EntityBase> void subscribe(final String property, BinderFolder folder, final Callback<List<T>> callback) {
        String subscribeId = UUID.randomUUID().toString();
        // Recorded before registering, so cleanup can unregister it later.
        subscribeIds.add(subscribeId);
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                // Each listed id is resolved through the entity cache and cast unchecked to T; a
                // caller whose T does not match the property gets a ClassCastException when
                // reading the list.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<T> list = new ArrayList<>();
                    for (JsonResponseData item : items(response, property)) {
                        list.add((T) entity(property, item.stringValueWithKey("id")));
                    }
                    if (callback != null) callback.onCompleted(list);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Unlike onExecute, this path checks for a null response; non-success pushes are
                // ignored.
                if (response != null && response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    handleUpdate(response, property);
                    // File pushes carry page changes too, so the same response is parsed again
                    // under "pages".
                    if ("files".equals(property)) {
                        handleUpdate(response, "pages");
                    }
                }
            }
        });

        JsonRequest req = newRequest("RETRIEVE_LIST");
        // Using the subscription id as the request id ties replies to the listener registered
        // above, which is registered before sending so that no reply arrives unhandled.
        req.setRequestId(subscribeId);
        if (folder != null) {
            req.setItemId(folder.getId());
        }
        // Marks the request as a subscription; it goes out through sendLongRequest and, having no
        // listener of its own, is answered only through the one registered under its id.
        req.setSubscribe(true);
        req.addDataItem("property", property);
        Log.d(TAG, "subscribe(), req={}", req);
        sdk.sendLongRequest(req);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleUpdate(JsonResponse response, String property) {
        // These are raw lists because the element type depends on the property, and each list goes
        // to a callback typed for that property.
        List created = new ArrayList();
        List updated = new ArrayList();
        List deleted = new ArrayList();
        for (JsonResponseData item : items(response, property)) {
            String id = item.stringValueWithKey("id");
            String operation = item.stringValueWithKey("operation");
            // ADD and UPDATE both go through entity, so an update for an uncached id creates and
            // caches it; operations other than these three are skipped.
            if ("ADD".equals(operation)) {
                created.add(entity(property, id));
            } else if ("UPDATE".equals(operation)) {
                updated.add(entity(property, id));
            } else if ("DELETE".equals(operation)) {
                // A DELETE is reported only if the entity was cached; for pushed items [a ADD, b
                // DELETE] with b never seen, only the created list is non-empty, so only the
                // created callback fires.
                EntityBase e = entities.remove(property + "/" + id);
                if (e != null) deleted.add(e);
            }
        }
        if ("signatures".equals(property)) {
            // Signatures return before the file-folder check, so a missing file-folder callback
            // never blocks them.
            if (signatureFileCallback == null) return;
            if (!created.isEmpty()) signatureFileCallback.onSignatureFilesCreated(created);
            if (!updated.isEmpty()) signatureFileCallback.onSignatureFilesUpdated(updated);
            if (!deleted.isEmpty()) signatureFileCallback.onSignatureFilesDeleted(deleted);
            return;
        }
        // The cache was already changed above, so dropping the callbacks here still leaves it
        // current.
        if (fileFolderCallback == null) return;
        if ("folders".equals(property)) {
            // Callbacks fire in the order created, updated, deleted, and never with an empty list.
            if (!created.isEmpty()) fileFolderCallback.onBinderFoldersCreated(created);
            if (!updated.isEmpty()) fileFolderCallback.onBinderFoldersUpdated(updated);
            if (!deleted.isEmpty()) fileFolderCallback.onBinderFoldersDeleted(deleted);
        } else if ("pages".equals(property)) {
            if (!created.isEmpty()) fileFolderCallback.onBinderPagesCreated(created);
            if (!updated.isEmpty()) fileFolderCallback.onBinderPagesUpdated(updated);
            if (!deleted.isEmpty()) fileFolderCallback.onBinderPagesDeleted(deleted);
        } else {
            if (!created.isEmpty()) fileFolderCallback.onBinderFilesCreated(created);
            if (!updated.isEmpty()) fileFolderCallback.onBinderFilesUpdated(updated);
            if (!deleted.isEmpty()) fileFolderCallback.onBinderFilesDeleted(deleted);
        }
    }
}
