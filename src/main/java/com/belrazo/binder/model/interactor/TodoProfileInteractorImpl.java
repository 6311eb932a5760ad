/*
 * Binds one to-do item of a board to the binder SDK: it sends the to-do's edit, comment,
 * reference, reminder, copy and delete requests, and it keeps live subscriptions that feed server
 * changes back to the caller. init stores the to-do and the profile callback and opens the
 * board-level to-do subscription, so it must run before any other call, since nearly every method
 * reads the to-do's item and object ids. The subscribeComments, subscribeActivities and
 * subscribeReferences calls each register a listener under a fresh request id. Each then hands the
 * first list to its one-shot callback and later add, update and delete changes to the profile
 * callback, with entities shared through the three id-keyed caches. cleanup removes all four
 * subscriptions.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.util.CoreFileUtil;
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

public class TodoProfileInteractorImpl implements TodoProfileInteractor {

    private static final String LOG_TAG = TodoProfileInteractorImpl.class.getSimpleName();
    /**
     * Fetched once when the instance is built and used for every request below; createComment asks
     * the factory again only for the temp folder.
     */
    private MxBinderSdk sdk = SdkFactory.getBinderSdk();

    private BinderTodo todo;
    /**
     * Receives pushed changes from the board, comments, activities and references subscriptions;
     * each handler checks it for null, so a null callback makes updates silent rather than
     * failing.
     */
    private OnTodoProfileCallback profileCallback;

    /**
     * Request ids that double as listener keys in the SDK. A non-empty value means the matching
     * listener is registered, and the unsubscribe helpers reset them to null so a later subscribe
     * starts fresh.
     */
    private String commentsSubscribeId;
    private String activitiesSubscribeId;
    private String referencesSubscribeId;
    private String boardSubscribeId;

    /**
     * Id-keyed caches that let the initial list and later ADD/UPDATE/DELETE pushes hand out the
     * same entity instance for the same id. DELETE removes the entry, and cleanup does not clear
     * them.
     */
    private Map<String, BinderComment> comments = new HashMap<String, BinderComment>();
    private Map<String, BinderFeed> activities = new HashMap<String, BinderFeed>();
    private Map<String, BinderReference> references = new HashMap<String, BinderReference>();

    /**
     * Opens the board-level to-do subscription whose pushes are turned into onTodoUpdated,
     * onTodoDeleted and onTodoReminderUpdated by handleTodoUpdate.
     */
    private void subscribe() {
        JsonRequest req = new JsonRequest("SUBSCRIBE_BOARD_TODO");
        // The listener is registered only when no id exists yet. A second call reuses the same id
        // and re-sends the request without adding a second listener.
        if (StringUtils.isEmpty(boardSubscribeId)) {
            boardSubscribeId = UUID.randomUUID().toString();
            sdk.registerSubscribeListener(boardSubscribeId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onResponse(JsonResponse resp, String reqId) {
                    handleTodoUpdate(resp);
                }

                @Override
                public void onExecute(JsonResponse resp, String reqId) {
                    // no op
                }
            });
        }

        // The subscribe request is sent with the listener's key as its request id; that shared id
        // is how the SDK routes pushes to the listener registered above.
        req.setRequestId(boardSubscribeId);
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.setSubscribe(true);

        Log.d(LOG_TAG, "subscribe(), req={}", req);
        // A long request keeps the subscription open, unlike the one-shot sendRequest used for
        // edits.
        sdk.sendLongRequest(req);
    }

    /**
     * Runs only if a board subscription exists. It tells the server to stop and then drops the
     * local listener, so calling it twice sends the unsubscribe only once.
     */
    private void unsubscribe() {
        if (!StringUtils.isEmpty(boardSubscribeId)) {
            JsonRequest req = new JsonRequest("UNSUBSCRIBE_BOARD_TODO");
            // The unsubscribe gets its own fresh id, not the subscription id, and a null listener,
            // so its reply is not routed anywhere.
            req.setRequestId(UUID.randomUUID().toString());
            req.setItemId(todo.getId());
            req.setObjectId(todo.getObjectId());

            Log.d(LOG_TAG, "unsubscribe(), req={}", req);
            sdk.sendRequest(req, null);

            // The id is cleared after unregistering, so a later subscribe() registers a new
            // listener under a new id.
            sdk.unregisterSubscribeListener(boardSubscribeId);
            boardSubscribeId = null;
        }
    }

    @Override
    public void init(BinderTodo todo, OnTodoProfileCallback callback) {
        this.todo = todo;
        this.profileCallback = callback;

        if (todo != null && callback != null) {
            subscribe();
        }
    }

    /**
     * Removes the three list subscriptions first and the board subscription last. Each helper is a
     * no-op when its id is already empty, so repeated cleanup is harmless.
     */
    @Override
    public void cleanup() {
        unsubscribeComments();
        unsubscribeActivities();
        unsubscribeReferences();
        unsubscribe();
    }

    /**
     * Rejects a null or empty name with an IllegalArgumentException before building any request,
     * so nothing is sent in that case.
     */
    @Override
    public void updateName(String name, final Interactor.Callback<Void> callback) {
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("<name> must not be empty!");
        }

        JsonRequest req = new JsonRequest("UPDATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("name", name);
        // onCompleted runs right away when the object returned by sendRequest reports the request
        // as pending, without waiting for the server. The listener only reports failures, so the
        // caller may get onCompleted and later onError for the same call.
        if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        }).isRequestPending() && callback != null) {
            callback.onCompleted(null);
        }
    }

    /**
     * Delegates with suppressFeed false, so the server is not asked to suppress the feed entry for
     * this change.
     */
    @Override
    public void updateNote(String note, Interactor.Callback<Void> callback) {
        updateNote(note, false, callback);
    }

    /**
     * Builds one UPDATE_TODO that carries only the fields the caller set. A null name or note and
     * a dueDate of -1 mean leave unchanged.
     */
    @Override
    public void update(String name, List<String> atPersons, String note, long dueDate,
                       final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());

        // Tracks whether any field was added, so a call that changes nothing sends no request and
        // only logs a warning.
        boolean booUpdateTodo = false;
        if (name != null) {
            booUpdateTodo = true;
            req.addDataItem("name", name);
            // Mentions are sent only with a new name. For example, update(null, ["u1"], "text",
            // -1, cb) sends just the note and drops the mention list.
            if (atPersons != null && !atPersons.isEmpty()) {
                req.addDataItem("mentioned_user_ids", atPersons);
            }
        }
        if (note != null) {
            booUpdateTodo = true;
            req.addDataItem("note", note);
        }
        // Only -1 counts as no change, so 0 or any other negative value is sent as the new due
        // time.
        if (dueDate != -1) {
            booUpdateTodo = true;
            req.addDataItem("due_time", dueDate);
        }

        // As in updateName, success is reported as soon as the request is pending, and a later
        // failure arrives through onError. When nothing changed, neither callback is called.
        if (booUpdateTodo) {
            if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse resp, String reqId) {
                    if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                        if (callback != null) {
                            callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                        }
                    }
                }
            }).isRequestPending() && callback != null) {
                callback.onCompleted(null);
            }
        } else
            Log.w(LOG_TAG, "update: no change!");
    }

    /**
     * These overloads forward with suppressFeed false to the three-argument versions further down.
     */
    @Override
    public void setDueDate(long dueTime, Interactor.Callback<Void> callback) {
        setDueDate(dueTime, false, callback);
    }

    @Override
    public void assignTo(UserObject user, Interactor.Callback<Void> callback) {
        assignTo(user, false, callback);
    }

    /**
     * Unlike the other UPDATE_TODO edits, this one reports onCompleted only from the server
     * response, so the caller gets exactly one of onCompleted or onError.
     */
    @Override
    public void markCompleted(boolean completed, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("is_complete", completed);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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

    /**
     * Sets the "is_favorite" field and, like updateName, completes at once when the request is
     * pending and reports only failures from the response.
     */
    @Override
    public void markFlagged(boolean flagged, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("is_favorite", flagged);
        if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        }).isRequestPending() && callback != null) {
            callback.onCompleted(null);
        }
    }

    /**
     * Drops any earlier comments listener first, so only the newest callback receives results,
     * then registers a new one under a fresh id.
     */
    @Override
    public void subscribeComments(final Interactor.Callback<List<BinderComment>> callback) {
        unsubscribeComments();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        commentsSubscribeId = UUID.randomUUID().toString();
        // onExecute hands the response and this call's callback to handleCommentsResponse.
        // onResponse goes to handleCommentsUpdate, which reports through profileCallback, not
        // through this callback.
        sdk.registerSubscribeListener(commentsSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                handleCommentsUpdate(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                handleCommentsResponse(resp, callback);
            }
        });

        // The listener key is reused as the request id so the SDK can route this subscription's
        // responses to the listener above.
        req.setRequestId(commentsSubscribeId);
        req.setObjectId(todo.getObjectId());
        req.setItemId(todo.getId());
        req.setSubscribe(true);
        // The "property" item picks which list of the to-do is retrieved and watched; the
        // activities and references subscriptions differ from this one only in this value and in
        // their handlers.
        req.addDataItem("property", "todo_comments");

        Log.d(LOG_TAG, "subscribeComments(), req={}", req);
        sdk.sendLongRequest(req);
    }

    /**
     * Only unregisters the local listener and clears the id; unlike unsubscribe() for the board,
     * no request is sent to the server.
     */
    private void unsubscribeComments() {
        if (!StringUtils.isEmpty(commentsSubscribeId)) {
            sdk.unregisterSubscribeListener(commentsSubscribeId);
            commentsSubscribeId = null;
        }
    }

    /**
     * Same flow as subscribeComments, for the activity feed, with results cached in the activities
     * map.
     */
    @Override
    public void subscribeActivities(final Interactor.Callback<List<BinderFeed>> callback) {
        unsubscribeActivities();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        activitiesSubscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(activitiesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                handleActivitiesUpdate(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                handleActivitiesResponse(resp, callback);
            }
        });

        req.setRequestId(activitiesSubscribeId);
        req.setObjectId(todo.getObjectId());
        req.setItemId(todo.getId());
        req.setSubscribe(true);
        req.addDataItem("property", "todo_activities");

        Log.d(LOG_TAG, "subscribeActivities(), req={}", req);
        sdk.sendLongRequest(req);
    }

    private void unsubscribeActivities() {
        if (!StringUtils.isEmpty(activitiesSubscribeId)) {
            sdk.unregisterSubscribeListener(activitiesSubscribeId);
            activitiesSubscribeId = null;
        }
    }

    /**
     * Same flow as subscribeComments, for references; the initial list is filtered by
     * handleReferencesResponse before it reaches the callback.
     */
    @Override
    public void subscribeReferences(final Interactor.Callback<List<BinderReference>> callback) {
        unsubscribeReferences();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        referencesSubscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(referencesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                handleReferencesUpdate(resp);
            }

            @Override
            public void onExecute(JsonResponse resp, String reqId) {
                handleReferencesResponse(resp, callback);
            }
        });

        req.setRequestId(referencesSubscribeId);
        req.setObjectId(todo.getObjectId());
        req.setItemId(todo.getId());
        req.setSubscribe(true);
        req.addDataItem("property", "todo_references");

        Log.d(LOG_TAG, "subscribeReferences(), req={}", req);
        sdk.sendLongRequest(req);
    }

    private void unsubscribeReferences() {
        if (!StringUtils.isEmpty(referencesSubscribeId)) {
            sdk.unregisterSubscribeListener(referencesSubscribeId);
            referencesSubscribeId = null;
        }
    }

    /**
     * Sends a text comment or uploads a file comment. A non-empty filePath switches the action to
     * the upload variant and adds the copied file's path and the duration.
     */
    @Override
    public void createComment(String comment, List<String> atPersons, String filePath, long duration,
                              final Interactor.Callback<BinderComment> callback) {
        // The choice of action depends only on filePath, so a call with both a file and text
        // uploads the file and also sends the text.
        JsonRequest req = new JsonRequest(StringUtils.isEmpty(filePath) ? "CREATE_TODO_COMMENT" : "UPLOAD_TODO_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        if (StringUtils.isNotEmpty(filePath)) {
            // The file is first copied into the SDK's temp folder and the copy's absolute path is
            // sent, so the caller's file is not the one handed to the request.
            req.addDataItem("path",
                    CoreFileUtil.copyFileToDirectory(filePath, SdkFactory.getBinderSdk().getResourceTempFolder())
                    .getAbsolutePath());
            req.addDataItem("duration", duration);
        } else if (StringUtils.isEmpty(comment)) {
            throw new IllegalArgumentException("createComment(), <text> must not be empty!");
        }
        if (StringUtils.isNotEmpty(comment)) {
            req.addDataItem("text", comment);
        }
        if (atPersons != null && !atPersons.isEmpty()) {
            req.addDataItem("mentioned_user_ids", atPersons);
        }

        Log.d(LOG_TAG, "createComment(), req={}", req);
        sdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // On success the callback receives a new comment holding only the "item_id"
                    // from the response and the to-do's object id, or null if the response has no
                    // data. It is not placed in the comments cache here.
                    BinderComment comment = null;
                    JsonResponseData data = resp.getDatas();
                    if (data != null) {
                        String id = data.stringValueWithKey("item_id");

                        // create new one
                        comment = new BinderComment();
                        comment.setId(id);
                        comment.setObjectId(todo.getObjectId());
                    }

                    if (callback != null) {
                        callback.onCompleted(comment);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Null or empty input only logs and returns, so neither callback runs in those cases.
     */
    @Override
    public void updateComment(BinderComment comment, String text, List<String> atPersons, final Interactor.Callback<Void> callback) {
        // sanity check
        if (comment == null) {
            Log.w(LOG_TAG, "<comment> cannot be null!");
            return;
        }
        if (StringUtils.isEmpty(text)) {
            Log.w(LOG_TAG, "<text> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_TODO_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // The comment's own id is the item id here, while deleteComment targets the to-do and
        // names the comment in "comment_id".
        req.setItemId(comment.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("text", text);
        if (atPersons != null && !atPersons.isEmpty()) {
            req.addDataItem("mentioned_user_ids", atPersons);
        }
        // Always marks the comment as modified, since this path is only used for edits.
        req.addDataItem("is_modified", true);

        Log.d(LOG_TAG, "updateComment(), req={}", req);
        sdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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
    public void deleteComment(@NonNull BinderComment comment, final Interactor.Callback<Void> callback) {
        if (comment == null) {
            Log.w(LOG_TAG, "<comment> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_TODO_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // The to-do is the item and the comment is named by "comment_id"; the callback fires only
        // from the server response.
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("comment_id", comment.getId());

        Log.d(LOG_TAG, "deleteComment(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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

    /**
     * Splits the given entities into file ids and page ids and attaches both lists to the to-do in
     * one request. A null or empty list only logs and returns.
     */
    @Override
    public void createReferences(List<EntityBase> references, final Interactor.Callback<Void> callback) {
        if (references == null || references.isEmpty()) {
            Log.w(LOG_TAG, "createReferences(), no pages or files!");
            return;
        }

        List<String> pages = new ArrayList<String>();
        List<String> files = new ArrayList<String>();
        // Only BinderFile and BinderPage instances are kept and any other EntityBase is skipped.
        // If every entity is skipped, the request is still sent with neither "files" nor "pages".
        for (EntityBase ref : references) {
            if (BinderFile.class.isInstance(ref)) {
                files.add(ref.getId());
            } else if (BinderPage.class.isInstance(ref)) {
                pages.add(ref.getId());
            }
        }

        JsonRequest req = new JsonRequest("TODO_CREATE_REFERENCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());

        // Each list is added only when non-empty, so a call with files only carries no "pages"
        // item.
        if (!files.isEmpty()) {
            req.addDataItem("files", files);
        }

        if (!pages.isEmpty()) {
            req.addDataItem("pages", pages);
        }

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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

    /**
     * The reference must be non-null, since its id is read without a check.
     */
    @Override
    public void deleteReference(BinderReference reference, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("TODO_DELETE_REFERENCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("todo_references", new String[]{reference.getId()});

        Log.d(LOG_TAG, "deleteReference(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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

    /**
     * Sets the current user's reminder time for the to-do and, like updateName, reports
     * onCompleted as soon as the request is pending.
     */
    @Override
    public void setReminderMe(long reminderTime, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("TODO_SET_REMINDER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("reminder_time", reminderTime);

        Log.d(LOG_TAG, "setReminderMe(), req={}", req);
        if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        }).isRequestPending() && callback != null) {
            callback.onCompleted(null);
        }
    }

    /**
     * A null destination only logs and returns, without calling the callback.
     */
    @Override
    public void copyTodo(UserBinder destBinder, final Interactor.Callback<Void> callback) {
        if (destBinder == null) {
            Log.w(LOG_TAG, "copyTodo(), <destBinder> cannot be null");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_COPY_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("todo_id", todo.getId());
        req.addDataItem("to_board_id", destBinder.getBinderId());

        Log.d(LOG_TAG, "copyTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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

    /**
     * Like copyTodo, it sends the to-do id as data rather than as the item id, and it reports the
     * result only from the server response.
     */
    @Override
    public void deleteTodo(final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("DELETE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("todo_id", todo.getId());

        Log.d(LOG_TAG, "deleteTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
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

    /**
     * Turns the board subscription's pushes into profile-callback events; failed responses and
     * responses without data are ignored.
     */
    private void handleTodoUpdate(JsonResponse resp) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleTodoUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> events = data.datasWithKey("event");
                if (events != null) {
                    for (JsonResponseData event : events) {
                        String eventName = event.stringValueWithKey("name");
                        // Event names other than these three are skipped without logging.
                        if ("TODO_UPDATED".equals(eventName)) {
                            if (profileCallback != null) {
                                profileCallback.onTodoUpdated();
                            }
                        } else if ("TODO_DELETED".equals(eventName)) {
                            if (profileCallback != null) {
                                profileCallback.onTodoDeleted();
                            }
                        } else if ("TODO_REMINDER_UPDATED".equals(eventName)) {
                            if (profileCallback != null) {
                                profileCallback.onTodoReminderUpdated();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies ADD, UPDATE and DELETE entries for comments to the cache and reports each kind in a
     * single batch to profileCallback.
     */
    private void handleCommentsUpdate(JsonResponse resp) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleCommentsUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // The lists are created only when a first matching entry appears, so a null list means
            // no entry of that kind in the push.
            List<BinderComment> created = null;
            List<BinderComment> updated = null;
            List<BinderComment> deleted = null;

            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> list = data.datasWithKey("todo_comments");
                if (list != null) {
                    for (JsonResponseData item : list) {
                        String id = item.stringValueWithKey("id");
                        String opt = item.stringValueWithKey("operation");
                        // ADD reuses a cached instance when the id is already known. The comment
                        // is reported as created either way, so a repeated ADD yields the same
                        // object twice.
                        if ("ADD".equals(opt)) {
                            BinderComment comment = comments.get(id);
                            if (comment == null) {
                                comment = new BinderComment();
                                comment.setId(id);
                                comment.setObjectId(todo.getObjectId());
                                comments.put(id, comment);
                            }
                            if (created == null) {
                                created = new ArrayList<BinderComment>();
                            }
                            created.add(comment);
                        } else if ("UPDATE".equals(opt)) {
                            // UPDATE for an id not in the cache is dropped, so comments never seen
                            // in a list or ADD are not reported.
                            BinderComment comment = comments.get(id);
                            if (comment != null) {
                                if (updated == null) {
                                    updated = new ArrayList<BinderComment>();
                                }
                                updated.add(comment);
                            }
                        } else if ("DELETE".equals(opt)) {
                            // DELETE removes the entry and reports it only if it was cached. A
                            // second DELETE for the same id finds nothing and reports nothing.
                            BinderComment comment = comments.remove(id);
                            if (comment != null) {
                                if (deleted == null) {
                                    deleted = new ArrayList<BinderComment>();
                                }
                                deleted.add(comment);
                            }
                        }
                    }
                }
            }

            // The batches fire as created, then updated, then deleted, whatever the order in the
            // payload. For example, [DELETE a, ADD b] with a cached gives onCommentsCreated([b])
            // and then onCommentsDeleted([a]).
            if (profileCallback != null) {
                if (created != null && !created.isEmpty()) {
                    profileCallback.onCommentsCreated(created);
                }
                if (updated != null && !updated.isEmpty()) {
                    profileCallback.onCommentsUpdated(updated);
                }
                if (deleted != null && !deleted.isEmpty()) {
                    profileCallback.onCommentsDeleted(deleted);
                }
            }
        }
    }

    /**
     * Builds the initial comment list in server order, reusing cached instances and caching new
     * ones. Each comment then keeps its identity for later pushes.
     */
    private void handleCommentsResponse(JsonResponse resp, final Interactor.Callback<List<BinderComment>> callback) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleCommentsResponse(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderComment> results = new ArrayList<BinderComment>();
            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> list = data.datasWithKey("todo_comments");
                if (list != null) {
                    for (JsonResponseData item : list) {
                        String id = item.stringValueWithKey("id");
                        // A comment that is not cached yet is created with only its id and the
                        // to-do's object id; no other field from the item is read here.
                        BinderComment comment = comments.get(id);
                        if (comment == null) {
                            // create new one
                            comment = new BinderComment();
                            comment.setId(id);
                            comment.setObjectId(todo.getObjectId());
                            comments.put(id, comment);
                        }
                        results.add(comment);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(results);
            }
        } else {
            if (callback != null) {
                callback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }

    /**
     * Same ADD/UPDATE/DELETE handling as for comments, applied to the references cache and
     * reported as attachment events.
     */
    private void handleReferencesUpdate(JsonResponse resp) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleReferencesUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // These lists are always allocated, so emptiness alone decides which attachment
            // callbacks fire.
            List<BinderReference> created = new ArrayList<BinderReference>();
            List<BinderReference> updated = new ArrayList<BinderReference>();
            List<BinderReference> deleted = new ArrayList<BinderReference>();

            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> list = data.datasWithKey("todo_references");
                if (list != null) {
                    for (JsonResponseData item : list) {
                        String id = item.stringValueWithKey("id");
                        String opt = item.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            BinderReference reference = references.get(id);
                            if (reference == null) {
                                reference = new BinderReference();
                                reference.setId(id);
                                reference.setObjectId(todo.getObjectId());
                                references.put(id, reference);
                            }
                            created.add(reference);
                        } else if ("UPDATE".equals(opt)) {
                            BinderReference reference = references.get(id);
                            if (reference != null) {
                                updated.add(reference);
                            }
                        } else if ("DELETE".equals(opt)) {
                            BinderReference reference = references.remove(id);
                            if (reference != null) {
                                deleted.add(reference);
                            }
                        }
                    }
                }
            }

            if (profileCallback != null) {
                if (!created.isEmpty()) {
                    profileCallback.onAttachmentsCreated(created);
                }
                if (!updated.isEmpty()) {
                    profileCallback.onAttachmentsUpdated(updated);
                }
                if (!deleted.isEmpty()) {
                    profileCallback.onAttachmentsDeleted(deleted);
                }
            }
        }
    }

    /**
     * Caches every listed reference but returns only those that already hold files.
     */
    private void handleReferencesResponse(JsonResponse resp, final Interactor.Callback<List<BinderReference>> callback) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleReferencesResponse(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderReference> results = new ArrayList<BinderReference>();
            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> list = data.datasWithKey("todo_references");
                if (list != null) {
                    for (JsonResponseData item : list) {
                        String id = item.stringValueWithKey("id");
                        BinderReference reference = references.get(id);
                        if (reference == null) {
                            // create new one
                            reference = new BinderReference();
                            reference.setId(id);
                            reference.setObjectId(todo.getObjectId());
                            references.put(id, reference);
                        }
                        // Only references whose getFiles() is non-null and non-empty go to the
                        // callback. All listed ids still enter the cache, so later pushes for them
                        // are still reported.
                        List<EntityBase> files = reference.getFiles();
                        if (files != null && !files.isEmpty()) {
                            results.add(reference);
                        }
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(results);
            }
        } else {
            if (callback != null) {
                callback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }

    /**
     * Same ADD/UPDATE/DELETE handling as for comments, applied to the activities cache and
     * reported as activity events.
     */
    private void handleActivitiesUpdate(JsonResponse resp) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> created = new ArrayList<BinderFeed>();
            List<BinderFeed> updated = new ArrayList<BinderFeed>();
            List<BinderFeed> deleted = new ArrayList<BinderFeed>();

            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> list = data.datasWithKey("todo_activities");
                if (list != null) {
                    for (JsonResponseData item : list) {
                        String id = item.stringValueWithKey("id");
                        String opt = item.stringValueWithKey("operation");
                        if ("ADD".equals(opt)) {
                            BinderFeed feed = activities.get(id);
                            if (feed == null) {
                                feed = new BinderFeed();
                                feed.setId(id);
                                feed.setObjectId(todo.getObjectId());
                                activities.put(id, feed);
                            }
                            created.add(feed);
                        } else if ("UPDATE".equals(opt)) {
                            BinderFeed feed = activities.get(id);
                            if (feed != null) {
                                updated.add(feed);
                            }
                        } else if ("DELETE".equals(opt)) {
                            BinderFeed feed = activities.remove(id);
                            if (feed != null) {
                                deleted.add(feed);
                            }
                        }
                    }
                }
            }

            if (profileCallback != null) {
                if (!created.isEmpty()) {
                    profileCallback.onActivitiesCreated(created);
                }
                if (!updated.isEmpty()) {
                    profileCallback.onActivitiesUpdated(updated);
                }
                if (!deleted.isEmpty()) {
                    profileCallback.onActivitiesDeleted(deleted);
                }
            }

        }
    }

    /**
     * Builds the initial activity list in server order with the same reuse of cached instances as
     * handleCommentsResponse.
     */
    private void handleActivitiesResponse(JsonResponse resp, final Interactor.Callback<List<BinderFeed>> callback) {
        if (resp == null) {
            Log.w(LOG_TAG, "handleActivitiesResponse(), no response content!");
            return;
        }

        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> results = new ArrayList<BinderFeed>();
            JsonResponseData data = resp.getDatas();
            if (data != null) {
                List<JsonResponseData> list = data.datasWithKey("todo_activities");
                if (list != null) {
                    for (JsonResponseData item : list) {
                        String id = item.stringValueWithKey("id");
                        BinderFeed feed = activities.get(id);
                        if (feed == null) {
                            // create new one
                            feed = new BinderFeed();
                            feed.setId(id);
                            feed.setObjectId(todo.getObjectId());
                            activities.put(id, feed);
                        }
                        results.add(feed);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(results);
            }
        } else {
            if (callback != null) {
                callback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        }
    }

    /**
     * Sends ASSIGN_TODO with the assignee's ids. A null user sends the request with no assignee
     * items, only the feed option.
     */
    @Override
    public void assignTo(UserObject user, boolean suppressFeed, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("ASSIGN_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        // Both the user id and the entity's own id are sent; for a TeamMember, the team id is
        // added as well.
        if (user != null) {
            req.addDataItem("assignee_user_id", user.getUserId());
            req.addDataItem("assignee_item_id", user.getId());
            if (user instanceof TeamMember) {
                req.addDataItem("team_id", ((TeamMember) user).getTeamId());
            }
        }
        // The feed flag travels as an option item rather than as data, and it is always present,
        // false by default through the shorter overloads.
        req.addOptionItem("supress_feed", suppressFeed);

        Log.d(LOG_TAG, "assignTo(), req={}", req);
        if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        }).isRequestPending() && callback != null) {
            callback.onCompleted(null);
        }
    }

    /**
     * Unlike update(), every value including -1 is sent as the due time here, together with the
     * feed option.
     */
    @Override
    public void setDueDate(long dueTime, boolean suppressFeed, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("due_time", dueTime);
        req.addOptionItem("supress_feed", suppressFeed);

        Log.d(LOG_TAG, "setDueDate(), req={}", req);
        if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        }).isRequestPending() && callback != null) {
            callback.onCompleted(null);
        }
    }

    /**
     * The note is sent as given, even when null or empty, and, like the other UPDATE_TODO edits,
     * completion is reported once the request is pending.
     */
    @Override
    public void updateNote(String note, boolean suppressFeed, final Interactor.Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(todo.getId());
        req.setObjectId(todo.getObjectId());
        req.addDataItem("note", note);
        req.addOptionItem("supress_feed", suppressFeed);

        if (sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String reqId) {
                if (resp.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        }).isRequestPending() && callback != null) {
            callback.onCompleted(null);
        }
    }
}
