/*
 * Wraps one flow of a binder in requests to the binder SDK. init stores the flow, a binder object
 * carrying its binder id and four listener callbacks, and every other method reads those fields,
 * so init has to run first. One-shot actions build a JsonRequest with a fresh random request id
 * plus the flow's item and object ids, then turn the response code into onCompleted or onError on
 * the caller's Callback. Subscriptions register a listener under a new random id, send the request
 * with that same id, and keep the id in a field so a later subscribe or cleanup can drop it.
 * Pushed list changes are matched against per-type id maps, so each id keeps one entity object
 * across events, and are then handed out as created, updated and deleted batches to the callbacks
 * given to init.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderChecklist;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderReference;
import com.belrazo.binder.model.entity.ChecklistTask;
import com.belrazo.binder.model.entity.ChecklistTemplate;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.FlowReference;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserObject;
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

public class BinderFlowInteractorImpl implements BinderFlowInteractor {
    private static final String TAG = "BinderFlowInteractorImpl";

    /**
     * Obtained once from SdkFactory in the constructor and used for every request and every
     * listener registration. It is final, so it cannot be replaced after construction.
     */
    private final MxBinderSdk binderSdk;

    /**
     * Built in init with only the flow's binder id as its object id. Uploads use it to initialise
     * FileImportInteractorImpl, as the object id of the upload request, and as the object id of
     * the returned BinderReference.
     */
    private BinderObject binderObject;
    /**
     * Set by init. Most methods dereference it without a check, so calling them before init throws
     * NullPointerException. Only setCompleted and update test it for null.
     */
    private BinderFlow flow;

    /**
     * Each subscription id is a random UUID string that serves both as the listener key and as the
     * request id. Null means no subscription of that kind is active, which is what the unsubscribe
     * helpers test before doing anything.
     */
    private String flowSubscribeId;
    private String activitiesSubscribeId;
    private String checklistsSubscribeId;
    private String checklistTasksSubscribeId;
    private String templatesSubscribeId;
    private String referencesSubscribeId;

    /**
     * Listener callbacks passed to init. Any of them may be null, and every dispatch checks for
     * null first. binderFlowCallback receives both flow events and the reference (attachment)
     * batches.
     */
    private OnBinderFlowCallback binderFlowCallback;
    private OnFlowActivityCallback flowActivityCallback;
    private OnFlowChecklistCallback flowChecklistCallback;
    private OnChecklistTaskCallback checklistTaskCallback;

    /**
     * Identity caches keyed by server id. The first time an id appears, in an initial list or an
     * ADD, one entity object is created and stored. Later UPDATE and DELETE events look that same
     * object up. cleanup does not clear these maps, so entries survive a resubscribe.
     */
    private Map<String, BinderFeed> feeds = new HashMap<>();
    private Map<String, BinderChecklist> checklists = new HashMap<>();
    private Map<String, ChecklistTask> checklistTasks = new HashMap<>();
    /**
     * Filled by the template handlers. Its objects carry the binder id, not the flow's object id,
     * as their object id.
     */
    private Map<String, ChecklistTemplate> checklistTemplates = new HashMap<>();
    private Map<String, FlowReference> references = new HashMap<>();

    public BinderFlowInteractorImpl() {
        // Only the SDK is set here; flow and the callbacks stay null until init runs.
        this.binderSdk = SdkFactory.getBinderSdk();
    }

    @Override
    public void init(BinderFlow flow, OnBinderFlowCallback binderFlowCallback, OnFlowActivityCallback flowActivityCallback, OnFlowChecklistCallback flowChecklistCallback, OnChecklistTaskCallback checklistTaskCallback) {
        this.flow = flow;
        // The binder object is rebuilt on every init and carries nothing but the binder id, which
        // is all the upload path reads from it.
        this.binderObject = new BinderObject();
        this.binderObject.setObjectId(flow.getBinderId());
        this.binderFlowCallback = binderFlowCallback;
        this.flowActivityCallback = flowActivityCallback;
        this.flowChecklistCallback = flowChecklistCallback;
        this.checklistTaskCallback = checklistTaskCallback;
    }

    @Override
    public void cleanup() {
        // Drops all six subscriptions. Each helper does nothing when its id is already null, so
        // calling cleanup twice, or before any subscribe, has no effect. Only unsubscribeFlow also
        // sends a request to the server; the other five just unregister the local listener.
        unsubscribeFlow();
        unsubscribeActivities();
        unsubscribeReferences();
        unsubscribeChecklists();
        unsubscribeChecklistTasks();
        unsubscribeChecklistTemplates();
    }

    @Override
    public void subscribe(final Callback<Void> callback) {
        // unsubscribe first
        unsubscribeFlow();

        // A fresh UUID per subscribe keeps replies to this request apart from any earlier one.
        // unsubscribeFlow above has already unregistered the old listener and cleared the old id.
        flowSubscribeId = UUID.randomUUID().toString();
        // The listener is registered before the request is sent, so it is in place when replies
        // for this id come back. onExecute reports success or failure to the caller's callback.
        // onResponse passes every push to handleFlowEvent, which itself ignores non-success codes.
        binderSdk.registerSubscribeListener(flowSubscribeId, new MxBinderSdk.OnSubscribeListener() {

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleFlowEvent(response);
            }
        });
        // Sets the subscribe flag and the same id as the listener. The item id is the flow id and
        // the object id is the flow's object id, the pair every flow request here uses unless
        // noted otherwise.
        JsonRequest req = new JsonRequest("SUBSCRIBE_BOARD_FLOW");
        req.setRequestId(flowSubscribeId);
        req.setSubscribe(true);
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        Log.i(TAG, "subscribe(), request={}", req);
        // sendLongRequest takes no listener, so results reach the caller only through the listener
        // registered under flowSubscribeId.
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void setBookmarked(boolean bookmarked, final Callback<Void> callback) {

        Log.i(TAG, "setBookmarked: bookmarked={}", bookmarked);

        // Sends is_bookmarked unconditionally, even when it matches the current state. setFlagged
        // and update, by contrast, compare with the cached flow first.
        JsonRequest req = new JsonRequest("FLOW_BOOKMARK");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("is_bookmarked", bookmarked);

        Log.i(TAG, "setBookmarked: req={}", req);

        // This response mapping is shared by every one-shot request here. SUCCESS gives
        // onCompleted(null); any other code type gives onError with the server's code and
        // description. With a null callback the outcome is simply not reported.
        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void setCompleted(boolean completed, final Callback<Void> callback) {

        if (flow == null || !flow.hasTodoFlag()) {

            if (callback != null) {
                callback.onError(500, "Invalid flow");
            }
            return;
        }

        JsonRequest req = new JsonRequest("FLOW_REQUEST_SET_COMPLETE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // The value is sent as given, true or false, without comparing it to the flow's current
        // state.
        req.addDataItem("is_completed", completed);
        Log.i(TAG, "setCompleted: req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void makeTodo(boolean isTodo, String name, List<String> userIds, final Callback<Void> callback) {

        Log.i(TAG, "makeTodo: isTodo={}, name={}", isTodo, name);

        // There is no hasTodoFlag check here: is_todo carries the requested state whatever the
        // flow's current flag is.
        JsonRequest req = new JsonRequest("BASIC_FLOW_REQUEST_SET_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("is_todo", isTodo);
        // Three cases: isTodo with a name sends the name; isTodo with an empty name throws;
        // isTodo false sends is_todo only.
        if (isTodo && !StringUtils.isEmpty(name)) {
            req.addDataItem("name", name);

        } else if (isTodo) {
            // Thrown to the caller before any request is sent, and the callback is not called.
            // Example: makeTodo(true, "", ids, cb) throws, while makeTodo(false, "", ids, cb)
            // sends is_todo=false with no name.
            throw new IllegalArgumentException("name must be specified!");
        }

        // Mentions are added only for a non-empty list; null and empty lists both leave the key
        // out. Every mentioned_user_ids below follows the same rule.
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.i(TAG, "makeTodo: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void setReminderMe(long reminderTime, final Callback<Void> callback) {
        // reminder_time is forwarded unchanged with no range check, so zero or negative values
        // reach the server as they are. This request goes through sendRequest, whereas
        // setBookmarked and setDueDate use sendBytesRequest.
        JsonRequest req = new JsonRequest("FLOW_REQUEST_SET_REMINDER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("reminder_time", reminderTime);
        Log.i(TAG, "setReminderMe(), req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void setDueDate(long dueTime, final Callback<Void> callback) {

        Log.i(TAG, "setDueDate: dueTime={}", dueTime);

        // due_time is forwarded unchanged with no validation and is sent through sendBytesRequest,
        // like setBookmarked.
        JsonRequest req = new JsonRequest("FLOW_SET_DUE_DATE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("due_time", dueTime);

        Log.i(TAG, "setDueDate: req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void setFlagged(boolean flagged, final Callback<Void> callback) {

        Log.i(TAG, "setFlagged: flagged={}", flagged);

        JsonRequest req = new JsonRequest("FLOW_REQUEST_UPDATE_FLOW_INFO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // is_marked is added only when it differs from the cached flow.isMarked(). When the two
        // match, the request is still sent but carries no data item. Example: for a marked flow,
        // flagged=true sends no is_marked and flagged=false sends is_marked=false.
        if (flagged != flow.isMarked()) {
            req.addDataItem("is_marked", flagged);
        }

        Log.i(TAG, "setFlagged: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void assignTo(final UserObject userObject, final Callback<Void> callback) {

        JsonRequest req = new JsonRequest("BOARD_REQUEST_ASSIGN_FLOW");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // There are three request shapes. A BinderMember whose isTeam() is true sends only
        // assignee_team_id, taken from its team. Any other user sends assignee_id, plus
        // assignee_team_id when it is a TeamMember. A null user sends no assignee and sets the
        // is_null option instead.
        if (userObject != null) {
            // The instanceof test comes first, so the cast cannot fail and a non-member user never
            // reaches isTeam(). A BinderMember that is not a team falls to the else branch and is
            // assigned by its own id.
            if (userObject instanceof BinderMember && ((BinderMember) userObject).isTeam()) {
                BinderMember m = (BinderMember) userObject;
                req.addDataItem("assignee_team_id", m.getTeam().getTeamId());

            } else {
                req.addDataItem("assignee_id", userObject.getId());
                if (userObject instanceof TeamMember) {
                    req.addDataItem("assignee_team_id", ((TeamMember) userObject).getTeamId());
                }
            }

        } else {
            // un-assign it
            req.addOptionItem("is_null", true);
        }
        Log.i(TAG, "assignTo(), req={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void update(String name, List<String> userIds, final String note, final boolean flagged, final Callback<Void> callback) {

        Log.i(TAG, "update: name={}, description={}, marked={}", name, note, flagged);

        if (flow == null || !flow.hasTodoFlag()) {

            if (callback != null) {
                callback.onError(500, "Invalid flow");
            }
            return;
        }

        JsonRequest req = new JsonRequest("FLOW_REQUEST_UPDATE_FLOW_INFO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // Each field is sent only when it differs from the cached flow, so unchanged values are
        // left out; StringUtils.equals treats two nulls as equal. Example: with the flow named
        // "Plan" and noted "x", update("Plan", null, null, ...) adds no name but calls addDataItem
        // for note with null, because null differs from "x".
        if (!StringUtils.equals(name, flow.getName())) {
            req.addDataItem("name", name);
        }
        // Mentions do not take part in the comparison; a non-empty list is sent whenever it is
        // given.
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }
        if (!StringUtils.equals(note, flow.getNote())) {
            req.addDataItem("note", note);
        }
        if (flagged != flow.isMarked()) {
            req.addDataItem("is_marked", flagged);
        }

        Log.i(TAG, "makeTodo: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void uploadClipFile(BinderFolder folder, String filePath, String name, Callback<BinderReference> callback) {
        // Both upload entry points share uploadFileFromPath and differ only in the attach_clip
        // option: true here, false for uploadResourceFile.
        uploadFileFromPath(folder, filePath, name, true, callback);
    }

    @Override
    public void uploadResourceFile(BinderFolder folder, String filePath, String name, Callback<BinderReference> callback) {
        uploadFileFromPath(folder, filePath, name, false, callback);
    }

    @Override
    public void sendTextMessage(String text, String richText, List<String> userIds, Callback<Void> callback) {
        Log.i(TAG, "sendTextMessage: text={}, richText={}", text, richText);

        JsonRequest req = new JsonRequest("CREATE_FLOW_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // Text and rich text are each checked for emptiness before trimming, then trimmed, so text
        // made only of spaces is sent as an empty string. If both are empty, the request goes out
        // with neither key.
        if (!StringUtils.isEmpty(text)) {
            req.addDataItem("text", text.trim());
        }
        if (!StringUtils.isEmpty(richText)) {
            req.addDataItem("rich_text", richText.trim());
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.i(TAG, "sendTextMessage: req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void sendVoiceMessage(String filePath, long duration, Callback<Void> callback) {
        Log.i(TAG, "sendVoiceMessage: filePath={}, duration={}", filePath, duration);

        // A null or empty path fails locally with 404 and no request is sent.
        if (StringUtils.isEmpty(filePath)) {
            Log.w(TAG, "sendVoiceMessage: <filePath> must not be null!");
            if (callback != null) {
                callback.onError(404, "No file path");
            }
            return;
        }

        JsonRequest req = new JsonRequest("UPLOAD_FLOW_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        if (StringUtils.isNotEmpty(filePath)) {
            req.addDataItem("path", filePath);
        }
        // duration is sent only when it is positive; zero or a negative value leaves the key out.
        if (duration > 0) {
            req.addDataItem("duration", duration);
        }

        Log.i(TAG, "sendVoiceMessage: req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void updateTextMessage(@NonNull BinderComment comment, String text, String richText, List<String> userIds, Callback<Void> callback) {
        Log.i(TAG, "updateTextMessage: text={}, richText={}", text, richText);

        // Despite @NonNull, a null comment is handled at run time: it is logged and reported as
        // error 404, with no request.
        if (comment == null) {
            Log.w(TAG, "updateTextMessage: no comment object!");
            if (callback != null) {
                callback.onError(404, "No comment");
            }
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_FLOW_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        // Here the item id is the comment's id. deleteTextMessage instead keeps the flow id as
        // item id and passes the comment id as comment_id.
        req.setItemId(comment.getId());
        req.setObjectId(flow.getObjectId());
        if (!StringUtils.isEmpty(text)) {
            req.addDataItem("text", text.trim());
        }
        if (!StringUtils.isEmpty(richText)) {
            req.addDataItem("rich_text", richText.trim());
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }
        // is_modified is sent as true on every edit. Text, rich text and mentions follow the same
        // empty-skipping rules as in sendTextMessage.
        req.addDataItem("is_modified", true);

        Log.i(TAG, "updateTextMessage: req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void deleteTextMessage(@NonNull BinderComment comment, Callback<Void> callback) {
        Log.i(TAG, "deleteTextMessage");

        // Same null handling as updateTextMessage: error 404 and no request.
        if (comment == null) {
            Log.w(TAG, "deleteTextMessage: no comment object!");
            if (callback != null) {
                callback.onError(404, "No comment");
            }
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_FLOW_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("comment_id", comment.getId());

        Log.i(TAG, "deleteTextMessage: req={}", req);

        binderSdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void subscribeActivities(final Callback<List<BinderFeed>> callback) {
        Log.i(TAG, "subscribeActivities");

        // Any earlier activities subscription is dropped first, so there is only one listener of
        // this kind; the new id then replaces the old one in the field.
        unsubscribeActivities();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        activitiesSubscribeId = UUID.randomUUID().toString();
        // onExecute hands the initial list to this method's callback via handleActivitiesResponse.
        // onResponse routes pushed ADD, UPDATE and DELETE changes to handleActivitiesUpdate2,
        // which reports them to the flowActivityCallback from init rather than to this callback.
        binderSdk.registerSubscribeListener(activitiesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleActivitiesResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleActivitiesUpdate2(response);
            }
        });

        req.setRequestId(activitiesSubscribeId);
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.setSubscribe(true);
        // RETRIEVE_LIST picks what to list through the property data item. The same request type
        // is reused for templates, references, checklists and checklist tasks, each with its own
        // property.
        req.addDataItem("property", "activities");
        Log.i(TAG, "subscribeActivities(), req={}", req);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void subscribeChecklistTemplates(final Callback<List<ChecklistTemplate>> callback) {
        Log.i(TAG, "subscribeChecklistTemplates");

        unsubscribeChecklistTemplates();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        templatesSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(templatesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleChecklistTemplatesResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Pushed template changes keep the checklistTemplates cache in step with the
                // server.
                handleChecklistTemplatesUpdate(response);
            }
        });

        req.setRequestId(templatesSubscribeId);
        // Templates are requested on the binder, not on the flow: the object id is the binder id
        // and no item id is set.
        req.setObjectId(flow.getBinderId());
        req.setSubscribe(true);
        req.addDataItem("property", "checklist_templates");
        Log.i(TAG, "subscribeChecklistTemplates(), req={}", req);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void subscribeReferences(final Callback<List<FlowReference>> callback) {

        Log.i(TAG, "subscribeReferences");

        unsubscribeReferences();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        referencesSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(referencesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                // The initial list is filtered in handleReferencesResponse2. Pushed changes go to
                // handleReferencesUpdate2 and from there to binderFlowCallback's attachment
                // methods.
                handleReferencesResponse2(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleReferencesUpdate2(response);
            }
        });

        req.setRequestId(referencesSubscribeId);
        req.setObjectId(flow.getObjectId());
        req.setItemId(flow.getId());
        req.setSubscribe(true);
        req.addDataItem("property", "references");
        Log.i(TAG, "subscribeReferences(), req={}", req);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void deleteReference(FlowReference reference, Callback<Void> callback) {
        Log.i(TAG, "deleteReference");

        // A null reference fails locally with 404 and no request.
        if (reference == null) {
            Log.w(TAG, "deleteReference: <reference> must not be null!");
            if (callback != null) {
                callback.onError(404, "No deleted file list");
            }
            return;
        }

        JsonRequest req = new JsonRequest("FLOW_DELETE_REFERENCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // references takes an array, so this deletes a batch of one that holds the reference's id.
        req.addDataItem("references", new String[]{reference.getId()});

        Log.i(TAG, "deleteReference: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void createReferences(List<BinderFile> files, List<BinderPage> pages, Callback<Void> callback) {

        JsonRequest req = new JsonRequest("FLOW_CREATE_REFERENCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // A null or empty list leaves its key out, and null elements are skipped. Example: files
        // [f1, null, f2] with pages null sends files=["f1","f2"] and no pages. If both lists are
        // empty, the request still goes out with neither key.
        if (files != null && !files.isEmpty()) {
            List<String> fileIds = new ArrayList<>();
            // Iterating as EntityBase serves both BinderFile and BinderPage, since only getId is
            // needed.
            for (EntityBase e : files) {
                if (e != null) {
                    fileIds.add(e.getId());
                }
            }
            req.addDataItem("files", fileIds);
        }
        if (pages != null && !pages.isEmpty()) {
            List<String> pageIds = new ArrayList<>();
            for (EntityBase e : pages) {
                if (e != null) {
                    pageIds.add(e.getId());
                }
            }
            req.addDataItem("pages", pageIds);
        }

        Log.i(TAG, "createReferences: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void subscribeChecklists(final Callback<List<BinderChecklist>> callback) {

        Log.i(TAG, "subscribeChecklists");

        unsubscribeChecklists();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        checklistsSubscribeId = UUID.randomUUID().toString();
        // The initial list reaches the caller through handleChecklistsResponse; pushed changes go
        // to handleChecklistsUpdate and then to flowChecklistCallback.
        binderSdk.registerSubscribeListener(checklistsSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleChecklistsResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleChecklistsUpdate(response);
            }
        });

        req.setRequestId(checklistsSubscribeId);
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "checklists");
        Log.i(TAG, "subscribeChecklists(), req={}", req);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void deleteChecklist(@NonNull BinderChecklist checklist, Callback<Void> callback) {
        Log.i(TAG, "deleteChecklist");

        if (checklist == null) {
            Log.w(TAG, "deleteChecklist: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_FLOW_CHECKLIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        // The item id stays the flow's id; the checklist is named by checklist_id in the data.
        req.addDataItem("checklist_id", checklist.getId());

        Log.i(TAG, "deleteChecklist: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void createCheckList(String name, List<String> userIds, final Callback<BinderChecklist> callback) {
        Log.i(TAG, "createCheckList: checklistName={}", name);

        // A null or empty name fails locally with 404 before any request is built.
        if (StringUtils.isEmpty(name)) {
            Log.w(TAG, "createCheckList: <checklistName> must not be empty!");
            if (callback != null) {
                callback.onError(404, "No checklist name");
            }
            return;
        }

        JsonRequest req = new JsonRequest("CREATE_FLOW_CHECKLIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(flow.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("name", name);
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.i(TAG, "createCheckList: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // Builds a minimal BinderChecklist from the response's item_id, with the
                    // flow's object id. It is not added to the checklists map. If the response
                    // carries no data, onCompleted receives null.
                    BinderChecklist entity = null;
                    JsonResponseData responseData = resp.getDatas();
                    if (responseData != null) {
                        String checklistId = responseData.stringValueWithKey("item_id");
                        entity = new BinderChecklist();
                        entity.setId(checklistId);
                        entity.setObjectId(flow.getObjectId());
                    }
                    if (callback != null) {
                        callback.onCompleted(entity);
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
    public void updateChecklist(@NonNull BinderChecklist checklist, String checklistName, List<String> userIds, final Callback<Void> callback) {
        Log.i(TAG, "updateChecklist: newChecklistName={}", checklistName);

        if (checklist == null) {
            Log.w(TAG, "updateChecklist: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }

        if (StringUtils.isEmpty(checklistName)) {
            Log.w(TAG, "updateChecklist: <newChecklistName> must not be empty!");
            if (callback != null) {
                callback.onError(404, "No task name");
            }
            return;
        }

        // An unchanged name completes at once without a request, so any mentions passed along with
        // it are not sent. Example: for a checklist named "QA", updateChecklist(c, "QA", ids, cb)
        // calls onCompleted(null) immediately.
        if (StringUtils.equals(checklistName, checklist.getName())) {
            Log.w(TAG, "updateChecklist: no changes, ignore it!");
            if (callback != null) {
                callback.onCompleted(null);
            }
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_FLOW_CHECKLIST");
        req.setRequestId(UUID.randomUUID().toString());
        // The checklist's own id is the item id here, while the object id is still the flow's.
        req.setItemId(checklist.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("name", checklistName);
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.i(TAG, "updateChecklist: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void createChecklistTask(@NonNull BinderChecklist checklist, String taskName, List<String> userIds, final Callback<Void> callback) {
        Log.i(TAG, "createChecklistTask: taskName={}", taskName);

        if (checklist == null) {
            Log.w(TAG, "createChecklistTask: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }

        if (StringUtils.isEmpty(taskName)) {
            Log.w(TAG, "createChecklistTask: <taskName> must not be empty!");
            if (callback != null) {
                callback.onError(404, "No task name");
            }
            return;
        }

        JsonRequest req = new JsonRequest("CREATE_FLOW_CHECKLIST_TASK");
        req.setRequestId(UUID.randomUUID().toString());
        // The task is created with the checklist id as its item id. On success the callback
        // receives null; no task id is read from the response.
        req.setItemId(checklist.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("name", taskName);
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.i(TAG, "createChecklistTask: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void deleteChecklistTask(@NonNull BinderChecklist checklist, @NonNull ChecklistTask task, Callback<Void> callback) {

        // The checklist is checked before the task, so when both are null the reported error is
        // "No checklist".
        if (checklist == null) {
            Log.w(TAG, "deleteChecklistTask: <checklist> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist");
            }
            return;
        }

        if (task == null) {
            Log.w(TAG, "deleteChecklistTask: <task> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist task");
            }
            return;
        }

        JsonRequest req = new JsonRequest("DELETE_FLOW_CHECKLIST_TASK");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(checklist.getId());
        req.setObjectId(flow.getObjectId());
        req.addDataItem("task_id", task.getId());

        Log.i(TAG, "deleteChecklistTask: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void subscribeChecklistTasks(BinderChecklist checklist, final Callback<List<ChecklistTask>> callback) {
        Log.i(TAG, "subscribeChecklistTasks");

        // A null checklist only logs and returns. The callback is not called, and any existing
        // task subscription stays active, because unsubscribing comes after this check.
        if (checklist == null) {
            Log.w(TAG, "subscribeChecklistTasks: <checklist> must not be null!");
            return;
        }

        // Only one checklist's tasks can be subscribed at a time: subscribing another checklist
        // drops the previous listener, because a single id field holds it.
        unsubscribeChecklistTasks();

        final JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        checklistTasksSubscribeId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(checklistTasksSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleChecklistTasksResponse(response, callback);
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleChecklistTasksUpdate(response);
            }
        });

        req.setRequestId(checklistTasksSubscribeId);
        req.setItemId(checklist.getId());
        // Item and object ids come from the checklist here, whereas cached tasks are given the
        // flow's object id in the handlers.
        req.setObjectId(checklist.getObjectId());
        req.setSubscribe(true);
        req.addDataItem("property", "checklist_tasks");
        Log.i(TAG, "subscribeChecklistTasks(), req={}", req);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void updateChecklistTask(@NonNull ChecklistTask checklistTask, String taskName, List<String> userIds, boolean completed, final Callback<Void> callback) {
        Log.i(TAG, "updateChecklistTask: newTaskName={}", taskName);

        if (checklistTask == null) {
            Log.w(TAG, "updateChecklistTask: <checklistTask> must not be null!");
            if (callback != null) {
                callback.onError(404, "No checklist task");
            }
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_FLOW_CHECKLIST_TASK");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(checklistTask.getId());
        req.setObjectId(flow.getObjectId());
        // The name is sent only when non-empty, but is_completed is sent every time, so a call
        // meant only to rename also sets completion to the value passed.
        if (StringUtils.isNotEmpty(taskName)) {
            req.addDataItem("name", taskName);
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }
        req.addDataItem("is_completed", completed);

        Log.i(TAG, "updateChecklistTask: req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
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
    public void createChecklistTemplate(@NonNull String checklistName, String[] tags, final Callback<Void> callback) {
        // All three template mutators throw UnsupportedOperationException immediately, without
        // touching the callback.
        throw new UnsupportedOperationException("Not supported!");
    }

    @Override
    public void updateChecklistTemplate(@NonNull ChecklistTemplate checklistTemplate, String checklistName, String[] tags, final Callback<Void> callback) {
        throw new UnsupportedOperationException("Not supported!");
    }

    @Override
    public void deleteChecklistTemplate(@NonNull ChecklistTemplate checklistTemplate, final Callback<Void> callback) {
        throw new UnsupportedOperationException("Not supported!");
    }

    /**
     * Walks every entry of the event list in order and maps its name to a callback. FLOW_UPDATED
     * and FLOW_SET_BOOKMARK_UPDATE both give onBinderFlowUpdated, FLOW_DELETED gives
     * onBinderFlowDeleted, and FLOW_TODO_UPDATED gives onFlowTodoUpdated. Other names and
     * non-success responses are ignored, and a response carrying two events fires two callbacks.
     */
    private void handleFlowEvent(JsonResponse response) {
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData datas = response.getDatas();
            if (datas != null && datas.hasKey("event")) {
                List<JsonResponseData> eventList = datas.datasWithKey("event");
                if (eventList != null) {
                    for (JsonResponseData data : eventList) {
                        String event = data.stringValueWithKey("name");
                        if ("FLOW_UPDATED".equals(event)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onBinderFlowUpdated();
                            }
                        } else if ("FLOW_DELETED".equals(event)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onBinderFlowDeleted();
                            }
                        } else if ("FLOW_SET_BOOKMARK_UPDATE".equals(event)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onBinderFlowUpdated();
                            }
                        } else if ("FLOW_TODO_UPDATED".equals(event)) {
                            if (binderFlowCallback != null) {
                                binderFlowCallback.onFlowTodoUpdated();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the initial activities list into BinderFeed objects in server order, reusing cached
     * objects by id and caching new ones. A success with no data or no activities key yields an
     * empty list, not an error. A null response only logs, so the callback is never called.
     */
    private void handleActivitiesResponse(JsonResponse response, final Callback<List<BinderFeed>> callback) {

        if (response == null) {
            Log.w(TAG, "no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> result = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("activities");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        // Looking up before creating keeps one object per id, so a duplicate id in
                        // the same list adds the same object to result twice.
                        BinderFeed feed = feeds.get(id);
                        if (feed == null) {
                            feed = new BinderFeed();
                            feed.setId(id);
                            feed.setObjectId(flow.getObjectId());
                            feeds.put(id, feed);
                        }
                        result.add(feed);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(result);
            }

        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Sorts pushed changes into three batches. ADD reuses or creates and caches the feed; UPDATE
     * reports only ids already cached; DELETE removes the entry and reports it only if it was
     * there. Example: [ADD a, UPDATE b (not cached), DELETE a] yields created [a] and deleted [a],
     * and leaves a out of the cache.
     */
    private void handleActivitiesUpdate2(JsonResponse response) {

        if (response == null) {
            Log.w(TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

            List<BinderFeed> addedFeeds = new ArrayList<>();
            List<BinderFeed> updatedFeeds = new ArrayList<>();
            List<BinderFeed> deletedFeeds = new ArrayList<>();

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("activities");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        // Operations other than ADD, UPDATE and DELETE, including a missing one,
                        // change nothing and are not reported.
                        String action = data.stringValueWithKey("operation");

                        if ("ADD".equals(action)) {
                            BinderFeed feed = feeds.get(id);
                            if (feed == null) {
                                feed = new BinderFeed();
                                feed.setId(id);
                                feed.setObjectId(flow.getObjectId());
                                feeds.put(id, feed);
                            }
                            addedFeeds.add(feed);

                        } else if ("UPDATE".equals(action)) {
                            BinderFeed feed = feeds.get(id);
                            if (feed != null) {
                                updatedFeeds.add(feed);
                            }

                        } else if ("DELETE".equals(action)) {
                            BinderFeed feed = feeds.remove(id);
                            if (feed != null) {
                                deletedFeeds.add(feed);
                            }
                        }
                    }
                }
            }

            // Batches go out in the order created, updated, deleted, and empty batches are not
            // sent. With no flowActivityCallback, the cache still changes.
            if (flowActivityCallback != null) {
                if (!addedFeeds.isEmpty()) {
                    flowActivityCallback.onActivitiesCreated(addedFeeds);
                }
                if (!updatedFeeds.isEmpty()) {
                    flowActivityCallback.onActivitiesUpdated(updatedFeeds);
                }
                if (!deletedFeeds.isEmpty()) {
                    flowActivityCallback.onActivitiesDeleted(deletedFeeds);
                }
            }

        }
    }

    /**
     * Only unregisters the local listener and clears the id; unlike unsubscribeFlow, no request is
     * sent to the server.
     */
    private void unsubscribeActivities() {
        if (StringUtils.isNotEmpty(activitiesSubscribeId)) {
            binderSdk.unregisterSubscribeListener(activitiesSubscribeId);
            activitiesSubscribeId = null;
        }
    }

    /**
     * Runs only when a flow subscription id is set. It sends UNSUBSCRIBE_BOARD_FLOW with a new
     * request id and no response listener, then drops the local listener and clears the id. The
     * request carries the flow's object id and no item id.
     */
    private void unsubscribeFlow() {
        if (StringUtils.isNotEmpty(flowSubscribeId)) {
            JsonRequest req = new JsonRequest("UNSUBSCRIBE_BOARD_FLOW");
            req.setObjectId(flow.getObjectId());
            req.setRequestId(UUID.randomUUID().toString());
            binderSdk.sendRequest(req, null);
            binderSdk.unregisterSubscribeListener(flowSubscribeId);
            flowSubscribeId = null;
        }
    }

    /**
     * Same local-only pattern as unsubscribeActivities.
     */
    private void unsubscribeChecklistTemplates() {
        if (StringUtils.isNotEmpty(templatesSubscribeId)) {
            binderSdk.unregisterSubscribeListener(templatesSubscribeId);
            templatesSubscribeId = null;
        }
    }

    /**
     * Applies pushed template changes to checklistTemplates with the same ADD, UPDATE and DELETE
     * rules as the activities handler. New templates get the binder id as their object id.
     */
    private void handleChecklistTemplatesUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

            List<ChecklistTemplate> addedTemps = new ArrayList<>();
            List<ChecklistTemplate> updatedTemps = new ArrayList<>();
            List<ChecklistTemplate> deletedTemps = new ArrayList<>();

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("checklist_templates");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        String action = data.stringValueWithKey("operation");

                        if ("ADD".equals(action)) {
                            ChecklistTemplate temp = checklistTemplates.get(id);
                            if (temp == null) {
                                temp = new ChecklistTemplate();
                                temp.setId(id);
                                temp.setObjectId(flow.getBinderId());
                                checklistTemplates.put(id, temp);
                            }
                            addedTemps.add(temp);

                        } else if ("UPDATE".equals(action)) {
                            ChecklistTemplate temp = checklistTemplates.get(id);
                            if (temp != null) {
                                updatedTemps.add(temp);
                            }

                        } else if ("DELETE".equals(action)) {
                            ChecklistTemplate temp = checklistTemplates.remove(id);
                            if (temp != null) {
                                deletedTemps.add(temp);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds the initial template list by reusing or creating entries by id, like
     * handleActivitiesResponse, and hands it to the caller's callback. A null response calls no
     * callback.
     */
    private void handleChecklistTemplatesResponse(JsonResponse response, final Callback<List<ChecklistTemplate>> callback) {

        if (response == null) {
            Log.w(TAG, "no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<ChecklistTemplate> result = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> templateList = datas.datasWithKey("checklist_templates");
                if (templateList != null) {
                    for (JsonResponseData data : templateList) {
                        String id = data.stringValueWithKey("id");
                        ChecklistTemplate temp = checklistTemplates.get(id);
                        if (temp == null) {
                            temp = new ChecklistTemplate();
                            temp.setId(id);
                            temp.setObjectId(flow.getBinderId());
                            checklistTemplates.put(id, temp);
                        }
                        result.add(temp);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(result);
            }

        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Same local-only pattern as unsubscribeActivities.
     */
    private void unsubscribeChecklists() {
        if (StringUtils.isNotEmpty(checklistsSubscribeId)) {
            binderSdk.unregisterSubscribeListener(checklistsSubscribeId);
            checklistsSubscribeId = null;
        }
    }

    /**
     * Same batching as handleActivitiesUpdate2, here over the checklists key. Non-empty batches go
     * to flowChecklistCallback in the order created, updated, deleted.
     */
    private void handleChecklistsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

            List<BinderChecklist> addedItems = new ArrayList<>();
            List<BinderChecklist> updatedItems = new ArrayList<>();
            List<BinderChecklist> deletedItems = new ArrayList<>();

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("checklists");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        String action = data.stringValueWithKey("operation");

                        if ("ADD".equals(action)) {
                            BinderChecklist item = checklists.get(id);
                            if (item == null) {
                                item = new BinderChecklist();
                                item.setId(id);
                                item.setObjectId(flow.getObjectId());
                                checklists.put(id, item);
                            }
                            addedItems.add(item);

                        } else if ("UPDATE".equals(action)) {
                            BinderChecklist item = checklists.get(id);
                            if (item != null) {
                                updatedItems.add(item);
                            }

                        } else if ("DELETE".equals(action)) {
                            BinderChecklist item = checklists.remove(id);
                            if (item != null) {
                                deletedItems.add(item);
                            }
                        }
                    }
                }
            }

            if (flowChecklistCallback != null) {
                if (!addedItems.isEmpty()) {
                    flowChecklistCallback.onChecklistsCreated(addedItems);
                }
                if (!updatedItems.isEmpty()) {
                    flowChecklistCallback.onChecklistsUpdated(updatedItems);
                }
                if (!deletedItems.isEmpty()) {
                    flowChecklistCallback.onChecklistsDeleted(deletedItems);
                }
            }

        }
    }

    /**
     * Initial checklist list, built by reusing or creating entries by id. An empty or missing list
     * yields an empty result, and a null response calls no callback.
     */
    private void handleChecklistsResponse(JsonResponse response, final Callback<List<BinderChecklist>> callback) {
        if (response == null) {
            Log.w(TAG, "no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderChecklist> result = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("checklists");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        BinderChecklist item = checklists.get(id);
                        if (item == null) {
                            item = new BinderChecklist();
                            item.setId(id);
                            item.setObjectId(flow.getObjectId());
                            checklists.put(id, item);
                        }
                        result.add(item);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(result);
            }

        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Same local-only pattern as unsubscribeActivities.
     */
    private void unsubscribeChecklistTasks() {
        if (StringUtils.isNotEmpty(checklistTasksSubscribeId)) {
            binderSdk.unregisterSubscribeListener(checklistTasksSubscribeId);
            checklistTasksSubscribeId = null;
        }
    }

    /**
     * Same batching over the checklist_tasks key, dispatched to checklistTaskCallback. The
     * checklistTasks map is not cleared when subscribeChecklistTasks switches to another
     * checklist, so it can hold tasks of more than one checklist.
     */
    private void handleChecklistTasksUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleActivitiesUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

            List<ChecklistTask> addedItems = new ArrayList<>();
            List<ChecklistTask> updatedItems = new ArrayList<>();
            List<ChecklistTask> deletedItems = new ArrayList<>();

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("checklist_tasks");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        String action = data.stringValueWithKey("operation");

                        if ("ADD".equals(action)) {
                            ChecklistTask task = checklistTasks.get(id);
                            if (task == null) {
                                task = new ChecklistTask();
                                task.setId(id);
                                task.setObjectId(flow.getObjectId());
                                checklistTasks.put(id, task);
                            }
                            addedItems.add(task);

                        } else if ("UPDATE".equals(action)) {
                            ChecklistTask task = checklistTasks.get(id);
                            if (task != null) {
                                updatedItems.add(task);
                            }

                        } else if ("DELETE".equals(action)) {
                            ChecklistTask task = checklistTasks.remove(id);
                            if (task != null) {
                                deletedItems.add(task);
                            }
                        }
                    }
                }
            }

            if (checklistTaskCallback != null) {
                if (!addedItems.isEmpty()) {
                    checklistTaskCallback.onChecklistTasksCreated(addedItems);
                }
                if (!updatedItems.isEmpty()) {
                    checklistTaskCallback.onChecklistTasksUpdated(updatedItems);
                }
                if (!deletedItems.isEmpty()) {
                    checklistTaskCallback.onChecklistTasksDeleted(deletedItems);
                }
            }

        }
    }

    /**
     * Initial task list for the subscribed checklist. Each task is cached by id and given the
     * flow's object id.
     */
    private void handleChecklistTasksResponse(JsonResponse response, final Callback<List<ChecklistTask>> callback) {
        if (response == null) {
            Log.w(TAG, "no response");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<ChecklistTask> result = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("checklist_tasks");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        ChecklistTask task = checklistTasks.get(id);
                        if (task == null) {
                            task = new ChecklistTask();
                            task.setId(id);
                            task.setObjectId(flow.getObjectId());
                            checklistTasks.put(id, task);
                        }
                        result.add(task);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(result);
            }

        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * On success, builds a BinderReference from item_id, with the binder object's id as its object
     * id. A missing or empty item_id still reports success, with null. Of the other code types,
     * only ERROR reaches onError; any other type calls no callback.
     */
    private void handleUploadResourceResponse2(JsonResponse response, Callback<BinderReference> callback) {

        JsonResponse.ResponseCodeType type = response.getCodeType();
        if (type == JsonResponse.ResponseCodeType.SUCCESS) {
            BinderReference result = null;
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                String id = datas.stringValueWithKey("item_id");
                Log.d(TAG, "handleUploadResourceResponse(), id={}", id);
                if (!StringUtils.isEmpty(id)) {
                    result = new BinderReference();
                    result.setId(id);
                    result.setObjectId(binderObject.getObjectId());
                }
            }
            if (callback != null) {
                callback.onCompleted(result);
            }

        } else {
            if (type == JsonResponse.ResponseCodeType.ERROR && callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Same local-only pattern as unsubscribeActivities.
     */
    private void unsubscribeReferences() {
        if (!StringUtils.isEmpty(referencesSubscribeId)) {
            binderSdk.unregisterSubscribeListener(referencesSubscribeId);
            referencesSubscribeId = null;
        }
    }

    /**
     * Same batching over the references key. Batches go to binderFlowCallback's attachment
     * methods, the same callback object that receives flow events.
     */
    private void handleReferencesUpdate2(JsonResponse response) {
        if (response == null) {
            Log.w(TAG, "handleReferencesUpdate(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

            List<FlowReference> addedItems = new ArrayList<>();
            List<FlowReference> updatedItems = new ArrayList<>();
            List<FlowReference> deletedItems = new ArrayList<>();

            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> feedList = datas.datasWithKey("references");
                if (feedList != null) {
                    for (JsonResponseData data : feedList) {
                        String id = data.stringValueWithKey("id");
                        String action = data.stringValueWithKey("operation");

                        if ("ADD".equals(action)) {
                            FlowReference ref = references.get(id);
                            if (ref == null) {
                                ref = new FlowReference();
                                ref.setId(id);
                                ref.setObjectId(flow.getObjectId());
                                references.put(id, ref);
                            }
                            addedItems.add(ref);

                        } else if ("UPDATE".equals(action)) {
                            FlowReference ref = references.get(id);
                            if (ref != null) {
                                updatedItems.add(ref);
                            }

                        } else if ("DELETE".equals(action)) {
                            FlowReference ref = references.remove(id);
                            if (ref != null) {
                                deletedItems.add(ref);
                            }
                        }
                    }
                }
            }

            if (binderFlowCallback != null) {
                if (!addedItems.isEmpty()) {
                    binderFlowCallback.onFlowAttachmentsCreated(addedItems);
                }
                if (!updatedItems.isEmpty()) {
                    binderFlowCallback.onFlowAttachmentsUpdated(updatedItems);
                }
                if (!deletedItems.isEmpty()) {
                    binderFlowCallback.onFlowAttachmentsDeleted(deletedItems);
                }
            }
        }
    }

    /**
     * Caches every listed reference but returns only those whose getFiles list is non-empty; a
     * reference without files stays in the cache and is left out. Example: r1 with two files and
     * r2 with none give result [r1].
     */
    private void handleReferencesResponse2(JsonResponse response, final Callback<List<FlowReference>> callback) {

        if (response == null) {
            Log.w(TAG, "handleReferencesResponse(), no response content!");
            return;
        }

        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<FlowReference> result = new ArrayList<>();
            JsonResponseData datas = response.getDatas();
            if (datas != null) {
                List<JsonResponseData> refList = datas.datasWithKey("references");
                if (refList != null) {
                    for (JsonResponseData data : refList) {
                        String id = data.stringValueWithKey("id");
                        FlowReference ref = references.get(id);
                        if (ref == null) {
                            ref = new FlowReference();
                            ref.setId(id);
                            ref.setObjectId(this.flow.getObjectId());
                            references.put(id, ref);
                        }

                        List<EntityBase> fileList = ref.getFiles();
                        if (fileList != null && !fileList.isEmpty()) {
                            result.add(ref);
                        }
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(result);
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    /**
     * Shared by both upload entry points. It rejects an empty path with 404, then asks a new
     * FileImportInteractorImpl, bound to binderObject, for an upload feed id and file id. Both ids
     * must be non-empty; otherwise the method only logs, and the callback is never called.
     */
    private void uploadFileFromPath(BinderFolder folder, final String filePath, final String fileName, final boolean attach_clip, final Callback<BinderReference> callback) {
        Log.i(TAG, "uploadResourceFile: path={}, fileName={}", filePath, fileName);
        if (StringUtils.isEmpty(filePath)) {
            Log.w(TAG, "uploadResourceFile: no file path!");
            if (callback != null) {
                callback.onError(404, "no file path");
            }
            return;
        }

        FileImportInteractor interactor = new FileImportInteractorImpl();
        interactor.init(binderObject);
        FileImportInteractor.UploadFileFeed feed = new FileImportInteractor.UploadFileFeed();
        // generateUploadFileFeed fills mFeedId and mFileId on the feed object passed in; both are
        // read right after this call.
        interactor.generateUploadFileFeed(feed);
        Log.i(TAG, "uploadResourceFile(), uploadId={}, uploadFileId={}", feed.mFeedId, feed.mFileId);
        if (!StringUtils.isEmpty(feed.mFeedId) && !StringUtils.isEmpty(feed.mFileId)) {

            JsonRequest req = new JsonRequest("FLOW_UPLOAD_ATTACHMENT");
            req.setRequestId(UUID.randomUUID().toString());
            req.setItemId(flow.getId());
            // The object id comes from binderObject, that is, the binder id stored by init, rather
            // than from flow.getObjectId().
            req.setObjectId(binderObject.getObjectId());
            // Progress reporting is switched on. Every response for this request, whatever its
            // code type, goes to handleUploadResourceResponse2.
            req.setReportProgress(true);
            req.addDataItem("path", filePath);
            // A null name is sent as an empty string, and attach_clip goes in as an option item,
            // not a data item.
            req.addDataItem("name", (fileName == null) ? "" : fileName);
            req.addDataItem("upload_id", feed.mFeedId);
            req.addDataItem("upload_file_id", feed.mFileId);
            req.addOptionItem("attach_clip", attach_clip);

            Log.i(TAG, "uploadResourceFile(), req={}", req);

            binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse resp, String requestId) {
                    handleUploadResourceResponse2(resp, callback);
                }
            });

        } else {
            Log.w(TAG, "uploadResourceFile(), generate upload id failed.");
        }
    }

}
