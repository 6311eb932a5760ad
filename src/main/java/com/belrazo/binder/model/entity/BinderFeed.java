package com.belrazo.binder.model.entity;

import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BinderFeed extends EntityBase {
    private static final String LOG_TAG = "BinderFeed";
    /**
     * When true, getActor, getType, getCreatedTime, getUpdatedTime and getBinderComment return
     * locally set values; the matching setters throw UnsupportedOperationException while this is
     * false.
     */
    private boolean offline;
    /**
     * Cached related entities. Each getter replaces its field only when the id property differs
     * from the cached entity's id, so repeated calls return the same instance while the id is
     * unchanged.
     */
    private BinderMember actor;
    private BinderMember delegate;
    private BinderFile file;
    private BinderFolder folder;
    private BinderPage firstPage;
    private BinderResource resource;
    private BinderResource originalResource;
    private BinderComment binderComment;
    private BinderComment pageComment;
    private BinderPositionComment positionComment;
    private BinderComment todoComment;
    private BinderComment flowComment;
    private BinderTodo todo;
    private BinderFlow activityFlow;
    private BinderTodo activityTodo;
    private UserBinder userBoard;
    private BinderObject binderObject;
    /**
     * One list instance is reused across calls: getEmailAttachments clears and refills it, so a
     * caller holding an earlier result sees it change.
     */
    private List<BinderResource> emailAttachments;
    /**
     * Zero means the type property has not been read yet; getType loads it lazily.
     */
    private int type = 0;
    /**
     * Scaled by 100 in getTotalProgress while convertStatus is 10; written only through
     * setFileUploadProgress.
     */
    private float fileUploadProgress;
    private BinderTransaction transaction;
    private SignatureFile signatureFile;
    private SignatureFile originalSignatureFile;
    private BinderSignee signee;

    /**
     * Type that getType reports in offline mode; it stays 0 until setType is called.
     */
    private int offlineType;
    private long createdTime;
    private long updatedTime;
    /**
     * Selects the branch in getTotalProgress: 10 scales the upload progress, 30 reports 100, and
     * any other value reports 0.
     */
    private int convertStatus = 0;
    /**
     * Unlike the other cached entities, this one is scoped to the current user's id rather than
     * the feed's object id.
     */
    private UserBinder meet;

    public BinderFeed(boolean offline) {
        this.offline = offline;
    }

    /**
     * Defaults to online mode, so getters read feed properties and the offline-only setters throw.
     */
    public BinderFeed() {
        this(false);
    }

    /**
     * mId and mObjectId later address the RETRIEVE_LIST requests and scope every child entity
     * built from this feed's properties.
     */
    public static BinderFeed newInstance(String id, String objectId) {
        BinderFeed feed = new BinderFeed();
        feed.setId(id);
        feed.setObjectId(objectId);
        return feed;
    }

    public long getTimestamp() {
        return getPropertyLongValue("timestamp");
    }

    /**
     * Resolves the acting member in three stages: a completed signature on a type 1200 feed yields
     * the signature creator; otherwise, online feeds derive the member from the actor property;
     * offline feeds return whatever setActor stored.
     */
    public BinderMember getActor() {
        if (getType() == 1200) {
            // For a completed signature, the signature file's creator is reported as the actor.
            SignatureFile signatureFile = getSignatureFile();
            if (signatureFile != null) {
                int status = signatureFile.getSignStatus();
                if (status == 30) {
                    return signatureFile.getCreator();
                }
            }
        }

        String actorId = null;
        // offline feeds keep the actor set by setActor()
        if (!offline) {
            actorId = getProperty("actor");
            if (!StringUtils.isEmpty(actorId)) {
                if (actor == null || !StringUtils.equals(actor.getId(), actorId)) {
                    actor = new BinderMember();
                    actor.setId(actorId);
                    actor.setObjectId(mObjectId);
                }
            } else {
                // An empty member, not null, is kept when the property is missing, so online
                // callers never get null from this path.
                actor = new BinderMember();
            }
        }

        // Reachable with null only in offline mode, when setActor was never called or was given
        // null.
        if (actor == null) {
            Log.w(LOG_TAG, "getActor(), id={}", actorId);
            Log.w(LOG_TAG, "getActor(), mIsOffline={}", offline);
            Log.w(LOG_TAG, "getActor(), feed type={}", getType());
        }

        return actor;
    }

    /**
     * Uses the same resolution as getActor, so a completed type 1200 signature feed reports the
     * signature creator's id.
     */
    public String getActorId() {
        BinderMember actor = getActor();
        return actor == null ? null : actor.getId();
    }

    public String getSenderName() {
        return null;
    }

    public String getSenderEmail() {
        return getProperty("sender_email");
    }

    public List<EntityBase> getAttachedFiles() {
        if (getType() == 606) {
            BinderReference reference = getTodoReference();
            if (reference != null) {
                return reference.getFiles();
            }
        } else {
            FlowReference reference = getFlowReference();
            if (reference != null) {
                return reference.getFiles();
            }
        }

        return null;
    }

    public String getEmailSubject() {
        return getProperty("email_subject");
    }

    /**
     * Online, the board_comment id decides the result: a changed id replaces the cached comment,
     * and an empty one clears it to null. Offline, the value stored by setBinderComment is
     * returned untouched.
     */
    public BinderComment getBinderComment() {
        if (!offline) {
            String commentId = getProperty("board_comment");
            if (!StringUtils.isEmpty(commentId)) {
                if (this.binderComment == null || !StringUtils.equals(this.binderComment.getId(), commentId)) {
                    this.binderComment = new BinderComment();
                    this.binderComment.setId(commentId);
                    this.binderComment.setObjectId(mObjectId);
                }
            } else {
                this.binderComment = null;
            }
        }

        return binderComment;
    }

    /**
     * Builds a new BinderFlow on every call rather than caching one, so two calls never return the
     * same instance; returns null when the flow property is empty.
     */
    public BinderFlow getFlow() {
        BinderFlow flow = null;
        String flowId = null;

        flowId = getProperty("flow");
        if (!StringUtils.isEmpty(flowId)) {
            flow = new BinderFlow();
            flow.setId(flowId);
            flow.setObjectId(mObjectId);
        }

        return flow;
    }

    /**
     * Cached like the other entities, but created through BinderTransaction.fromBinder with the
     * feed's object id and the transaction id.
     */
    public BinderTransaction getTransaction() {
        String transactionId = getProperty("transaction");
        if (!StringUtils.isEmpty(transactionId)) {
            if (transaction == null || !StringUtils.equals(transaction.getId(), transactionId)) {
                transaction = BinderTransaction.fromBinder(mObjectId, transactionId);
            }
        } else {
            transaction = null;
        }

        return transaction;
    }

    /**
     * True only for type 1222 feeds whose transaction_status property equals 10.
     */
    public boolean isTransactionStatusUpdated() {
        boolean value = getType() == 1222 && getTransactionStatus() == 10;

        return value;
    }

    /**
     * Relies on getTransactionDisplayStatus never returning null. A missing or unparseable
     * display_status gives an empty object of length 0, so a 1222 feed without a display status
     * counts as a status-only update.
     */
    public boolean isOnlyTransactionStatusUpdated() {
        return getType() == 1222 && getTransactionDisplayStatus().length() == 0;
    }

    /**
     * Returns null, not an empty list, when the property is absent or holds no ids; the list is
     * created on the first id. Each step is keyed by mObjectId plus its step id, in property
     * order.
     */
    public List<BinderTransaction.Step> getSteps() {
        List<BinderTransaction.Step> retList = null;
        ArrayList<String> steps = getPropertyStringArrayValue("transaction_steps");
        if (steps != null) {
            for (String stepId : steps) {
                BinderTransaction.Step step = new BinderTransaction.Step(mObjectId, stepId);
                if (retList == null) {
                    retList = new ArrayList<>();
                }
                retList.add(step);
            }
        }
        return retList;
    }

    /**
     * Same shape as getSteps: null when there are no ids, otherwise one ActionLog per id in
     * property order.
     */
    public List<BinderTransaction.ActionLog> getStepLogs() {
        List<BinderTransaction.ActionLog> retList = null;
        ArrayList<String> step_logs = getPropertyStringArrayValue("transaction_step_logs");
        if (step_logs != null) {
            for (String logId : step_logs) {
                BinderTransaction.ActionLog actionLog = new BinderTransaction.ActionLog(mObjectId, logId);
                if (retList == null) {
                    retList = new ArrayList<>();
                }
                retList.add(actionLog);
            }
        }
        return retList;
    }

    /**
     * Prefers the name of the BinderFolder built from the folder id; only when that id is empty
     * does it fall back to the stored folder_name property.
     */
    public String getFolderName() {
        BinderFolder folder = getFolder();
        if (folder != null) {
            return folder.getName();
        }

        return getProperty("folder_name");
    }

    /**
     * Offline, no setter touches this field, so it keeps the comment last resolved while the feed
     * was online.
     */
    public BinderComment getFlowComment() {
        if (!offline) {
            String commentId = getProperty("flow_comment");
            if (!StringUtils.isEmpty(commentId)) {
                if (this.flowComment == null || !StringUtils.equals(this.flowComment.getId(), commentId)) {
                    this.flowComment = new BinderComment();
                    this.flowComment.setId(commentId);
                    this.flowComment.setObjectId(mObjectId);
                }
            } else {
                this.flowComment = null;
            }
        }

        return flowComment;
    }

    /**
     * Cached like getTodo but read from activity_todo, and not gated on offline mode.
     */
    public BinderTodo getActivityTodo() {
        String todoId = getProperty("activity_todo");
        if (!StringUtils.isEmpty(todoId)) {
            if (this.activityTodo == null || !StringUtils.equals(this.activityTodo.getId(), todoId)) {
                activityTodo = new BinderTodo();
                activityTodo.setId(todoId);
                activityTodo.setObjectId(mObjectId);
            }
        } else {
            activityTodo = null;
        }

        return activityTodo;
    }

    /**
     * Resolves even in offline mode, because only some getters honour the offline flag.
     */
    public BinderTodo getTodo() {
        String todoId = getProperty("todo");
        if (!StringUtils.isEmpty(todoId)) {
            if (this.todo == null || !StringUtils.equals(this.todo.getId(), todoId)) {
                todo = new BinderTodo();
                todo.setId(todoId);
                todo.setObjectId(mObjectId);
            }
        } else {
            todo = null;
        }

        return todo;
    }

    public BinderComment getTodoComment() {
        String commentId = getProperty("todo_comment");
        if (!StringUtils.isEmpty(commentId)) {
            if (this.todoComment == null || !StringUtils.equals(this.todoComment.getId(), commentId)) {
                todoComment = new BinderComment();
                todoComment.setId(commentId);
                todoComment.setObjectId(mObjectId);
            }
        } else {
            todoComment = null;
        }

        return todoComment;
    }

    /**
     * Returns a BinderPositionComment rather than a BinderComment, with the same cache-and-clear
     * rule as getPageComment.
     */
    public BinderPositionComment getPositionComment() {
        String commentId = getProperty("page_position_comment");
        if (!StringUtils.isEmpty(commentId)) {
            if (this.positionComment == null || !StringUtils.equals(this.positionComment.getId(), commentId)) {
                positionComment = new BinderPositionComment();
                positionComment.setId(commentId);
                positionComment.setObjectId(mObjectId);
            }
        } else {
            positionComment = null;
        }

        return positionComment;
    }

    public BinderComment getPageComment() {
        String commentId = getProperty("page_comment");
        if (!StringUtils.isEmpty(commentId)) {
            if (this.pageComment == null || !StringUtils.equals(this.pageComment.getId(), commentId)) {
                pageComment = new BinderComment();
                pageComment.setId(commentId);
                pageComment.setObjectId(mObjectId);
            }
        } else {
            pageComment = null;
        }

        return pageComment;
    }

    public int getLastMeetStatus() {
        return getPropertyIntValue("meet_last_status");
    }

    public long getMeetStartedTime() {
        return getPropertyLongValue("meet_started_time");
    }

    public long getMeetEndedTime() {
        return getPropertyLongValue("meet_ended_time");
    }

    public long getMeetScheduledStartTime() {
        return getPropertyLongValue("meet_schedule_start_time");
    }

    public long getMeetScheduledEndTime() {
        return getPropertyLongValue("meet_schedule_end_time");
    }

    public String getMeetId() {
        return getProperty("meet_board_id");
    }

    public String getMeetTopic() {
        return getProperty("meet_topic");
    }

    public String getMeetKey() {
        return getProperty("meet_key");
    }

    public String getMeetRecordName() {
        return getProperty("session_recording_name");
    }

    public String getMeetRecordUrl() {
        return getProperty("session_recording_url");
    }

    /**
     * An empty folder id clears the cache to null, which makes getFolderName fall back to the
     * folder_name property.
     */
    public BinderFolder getFolder() {
        String folderId = getProperty("folder");
        if (!StringUtils.isEmpty(folderId)) {
            if (this.folder == null || !StringUtils.equals(this.folder.getId(), folderId)) {
                folder = new BinderFolder();
                folder.setId(folderId);
                folder.setObjectId(mObjectId);
            }
        } else {
            folder = null;
        }

        return folder;
    }

    /**
     * Prefers the name of the BinderFile built from the file id; only when that id is empty does
     * it return the file_name property, which getFeedFileName reads directly.
     */
    public String getFileName() {
        BinderFile file = getFile();
        if (file != null) {
            return file.getName();
        }

        return getProperty("file_name");
    }

    public String getFeedFileName() {
        return getProperty("file_name");
    }

    public String getFeedSignatureFileName() {
        return getProperty("signature_name");
    }

    public BinderFile getFile() {
        String fileId = getProperty("file");
        if (!StringUtils.isEmpty(fileId)) {
            if (this.file == null || !StringUtils.equals(this.file.getId(), fileId)) {
                file = new BinderFile();
                file.setId(fileId);
                file.setObjectId(mObjectId);
            }
        } else {
            file = null;
        }

        return file;
    }

    /**
     * Asks the SDK for the pages list of this feed item and wraps each returned id in a BinderPage
     * scoped to the feed's object id.
     */
    public List<BinderPage> getPages() {
        List<BinderPage> pages = new ArrayList<>();

        // A fresh UUID identifies each request; the listener does not compare its requestId
        // argument against it.
        final String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setItemId(mId);
        request.setObjectId(mObjectId);
        request.addDataItem("property", "pages");

        // The list is filled only inside the listener, so it holds pages only once the SDK has
        // delivered a SUCCESS response. A failed response or a missing pages key leaves it empty.
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<JsonResponseData> datas = response.getDatas().datasWithKey("pages");
                    if (datas != null) {
                        for (JsonResponseData data : datas) {
                            String pageId = data.stringValueWithKey("id");
                            BinderPage page = new BinderPage();
                            page.setId(pageId);
                            page.setObjectId(mObjectId);
                            pages.add(page);
                        }
                    }
                }
            }
        });

        return pages;
    }

    /**
     * Built from the files string-array property without any request. It returns an empty list,
     * never null, when the property is absent, unlike getSteps.
     */
    public List<BinderFile> getFiles() {
        List<BinderFile> files = new ArrayList<>();

        ArrayList<String> fileIds = getPropertyStringArrayValue("files");
        if (fileIds != null) {
            for (String fileId : fileIds) {
                BinderFile file = new BinderFile();
                file.setId(fileId);
                file.setObjectId(mObjectId);
                files.add(file);
            }
        }

        return files;
    }

    /**
     * In offline mode this returns offlineType and ignores the property. Online, the property is
     * read once and cached in type.
     */
    public int getType() {
        if (offline) {
            return offlineType;
        }

        // A stored type of 0 cannot be told apart from not loaded, so a feed whose type property
        // is 0 re-reads it on every call.
        if (this.type == 0) {
            this.type = getPropertyIntValue("type");
        }

        return this.type;
    }

    public BinderPage getFirstPage() {
        String pageId = getProperty("first_page");
        if (!StringUtils.isEmpty(pageId)) {
            if (this.firstPage == null || !StringUtils.equals(this.firstPage.getId(), pageId)) {
                firstPage = new BinderPage();
                firstPage.setId(pageId);
                firstPage.setObjectId(mObjectId);
            }
        } else {
            firstPage = null;
        }

        return firstPage;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public void setConvertStatus(int status) {
        this.convertStatus = status;
    }

    /**
     * Only convertStatus 10 and 30 give a non-zero result; for example, status 20 with any upload
     * progress reports 0.
     */
    public float getTotalProgress() {
        float progress;
        switch(this.convertStatus) {
            case 10:
                // For example, a fileUploadProgress of 0.25 yields 25.0.
                progress = fileUploadProgress * 100.0f;
                break;

            case 30:
                progress = 100.0f;
                break;

            default:
                progress = 0.0f;
        }
        return progress;
    }

    public void setFileUploadProgress(float progress) {
        this.fileUploadProgress = progress;
    }

    public BinderFlow getActivityFlow() {
        String flowId = getProperty("feed_activity_flow");
        if (!StringUtils.isEmpty(flowId)) {
            if (this.activityFlow == null || !StringUtils.equals(this.activityFlow.getId(), flowId)) {
                activityFlow = new BinderFlow();
                activityFlow.setId(flowId);
                activityFlow.setObjectId(mObjectId);
            }
        } else {
            activityFlow = null;
        }

        return activityFlow;
    }

    /**
     * Goes through getActor, so a completed type 1200 signature feed tests the signature creator.
     * It returns false only when that actor is null, which happens offline before setActor.
     */
    public boolean isSentFromMyself() {
        UserObject userObject = getActor();
        if (userObject == null) {
            return false;
        }

        return userObject.isMyself();
    }

    public boolean isPositionCommentFeed() {
        return getPropertyBoolValue("is_position_comment");
    }

    public boolean isPositionCommentReplyFeed() {
        return getPropertyBoolValue("is_position_comment_reply");
    }

    public boolean isFavorite() {
        return getPropertyBoolValue("is_favorite");
    }

    public int getStatus() {
        return getPropertyIntValue("status");
    }

    public long getSequence() {
        return getPropertyLongValue("feed_sequence");
    }

    public boolean isServerFeed() {
        return getPropertyBoolValue("is_server_feed");
    }

    public String getCurrentUserToken() {
        return getProperty("current_user_token");
    }

    public String getCurrentUserId() {
        return getProperty("current_user_id");
    }

    public long getDueDate() {
        return getPropertyLongValue("flow_due_date");
    }

    public long getTodoDueDate() {
        return getPropertyLongValue("todo_due_date");
    }

    public FlowReference getFlowReference() {
        String referenceId = getProperty("flow_reference");
        FlowReference reference = null;
        if (!StringUtils.isEmpty(referenceId)) {
            reference = new FlowReference();
            reference.setId(referenceId);
            reference.setObjectId(mObjectId);
        }

        return reference;
    }

    public BinderReference getTodoReference() {
        String referenceId = getProperty("todo_reference");
        BinderReference reference = null;
        if (!StringUtils.isEmpty(referenceId)) {
            reference = new BinderReference();
            reference.setId(referenceId);
            reference.setObjectId(mObjectId);
        }

        return reference;
    }

    /**
     * Parses the display_status property as JSON. A parse failure is printed and then treated the
     * same as an absent property.
     */
    public JSONObject getTransactionDisplayStatus() {
        JSONObject displayJson = null;
        String statusString = getProperty("display_status");
        try {
            if (!StringUtils.isEmpty(statusString)) {
                displayJson = new JSONObject(statusString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Return an empty object instead of null.
        if (displayJson == null) {
            displayJson = new JSONObject();
        }

        return displayJson;
    }

    public String getTransactionTitle() {
        return getProperty("title");
    }

    public int getTransactionStatus() {
        return getPropertyIntValue("transaction_status");
    }

    public boolean isFlowReply() {
        return getPropertyBoolValue("is_flow_reply");
    }

    public boolean isEmailFeed() {
        return getPropertyBoolValue("is_email_feed");
    }

    public boolean isTodoFeed() {
        return getPropertyBoolValue("is_todo_feed");
    }

    public boolean isPageComment() {
        return getType() == 260;
    }

    /**
     * The meet is scoped to mBinderSdk.getUserId() instead of mObjectId, and is cached and cleared
     * by the meet id like the other entities.
     */
    public UserBinder getMeet() {
        String meetId = getProperty("meet");
        if (!StringUtils.isEmpty(meetId)) {
            if (meet == null || !StringUtils.equals(meet.getId(), meetId)) {
                meet = new UserBinder();
                meet.setId(meetId);
                meet.setObjectId(mBinderSdk.getUserId());
            }
        } else {
            meet = null;
        }

        return meet;
    }

    public String getMeetRRule() {
        return getProperty("meet_rrule");
    }

    /**
     * Defaults to a new empty InnerBinder. When the userboard id is set and differs from the
     * cached userBoard, it builds a UserBinder under the current user's id and returns that
     * binder's inner binder.
     */
    public InnerBinder getInnerBinder() {
        InnerBinder retBinder = new InnerBinder();
        String userBoardId = getProperty("userboard");
        if (!StringUtils.isEmpty(userBoardId)) {
            if (userBoard == null || !StringUtils.equals(userBoardId, userBoard.getId())) {
                UserBinder userBinder = new UserBinder();
                userBinder.setObjectId(mBinderSdk.getUserId());
                userBinder.setId(userBoardId);
                retBinder = userBinder.getInnerBinder();
            }
        }
        return retBinder;
    }

    /** The first member the feed is about, or null. */
    public BinderMember getEffectedUser() {
        // Null whenever getEffectedUsers has produced no entries, including before its response
        // has been delivered or after a failed one.
        List<BinderMember> users = getEffectedUsers();
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Asks the SDK for the effected_users list of this feed item and wraps each returned id in a
     * BinderMember scoped to the feed's object id.
     */
    public List<BinderMember> getEffectedUsers() {
        final List<BinderMember> effectedUsers = new ArrayList<>();
        String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setObjectId(mObjectId);
        request.setItemId(mId);
        request.addDataItem("property", "effected_users");
        // As in getPages, the returned list holds members only after the listener has run with a
        // SUCCESS response; otherwise it stays empty.
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<JsonResponseData> datas = response.getDatas().datasWithKey("effected_users");
                    if (datas != null) {
                        for (JsonResponseData data : datas) {
                            String id = data.stringValueWithKey("id");
                            BinderMember user = new BinderMember();
                            user.setId(id);
                            user.setObjectId(mObjectId);
                            effectedUsers.add(user);
                        }
                    }
                }
            }
        });
        return effectedUsers;
    }

    /**
     * Keyed on the feed's own object id rather than a property. An empty object id yields a new
     * blank BinderObject on every call, while a non-empty one is cached until the id changes.
     */
    public BinderObject getBinderObject() {
        String objectId = getObjectId();
        if (!StringUtils.isEmpty(objectId)) {
            if (binderObject == null || !StringUtils.equals(objectId, binderObject.getObjectId())) {
                binderObject = new BinderObject();
                binderObject.setObjectId(objectId);
            }
        } else {
            binderObject = new BinderObject();
        }

        return binderObject;
    }

    public BinderResource getResource() {
        String resourceId = getProperty("resource");
        if (!StringUtils.isEmpty(resourceId)) {
            if (resource == null || !StringUtils.equals(resource.getId(), resourceId)) {
                resource = new BinderResource();
                resource.setId(resourceId);
                resource.setObjectId(mObjectId);
            }
        } else {
            resource = null;
        }

        return resource;
    }

    /**
     * Null when the resource id property is empty; otherwise the cached BinderResource's name.
     */
    public String getResourceName() {
        String name = null;
        BinderResource resource = getResource();
        if (resource != null) {
            name = resource.getName();
        }

        return name;
    }

    /**
     * Tracks original_resource separately from getResource, so the two cached instances change
     * independently.
     */
    public BinderResource getOriginalResource() {
        String resourceId = getProperty("original_resource");
        if (!StringUtils.isEmpty(resourceId)) {
            if (originalResource == null || !StringUtils.equals(originalResource.getId(), resourceId)) {
                originalResource = new BinderResource();
                originalResource.setId(resourceId);
                originalResource.setObjectId(mObjectId);
            }
        } else {
            originalResource = null;
        }

        return originalResource;
    }

    public boolean isFlowAttachmentDeleted() {
        return getPropertyBoolValue("flow_attachment_is_deleted");
    }

    public boolean isTodoAttachmentDeleted() {
        return getPropertyBoolValue("todo_attachment_is_deleted");
    }

    /**
     * The long property is narrowed with an int cast, which keeps only its low 32 bits.
     */
    public int getFileCount() {
        return (int)getPropertyLongValue("files_count");
    }

    public int getPageCount() {
        return getPropertyIntValue("pages_count");
    }

    public int getPageCommentCount() {
        return (int) getPropertyLongValue("page_comments_count");
    }

    /**
     * Fetches the email_attachment_files list of this feed item and returns the shared
     * emailAttachments list, which the response listener fills.
     */
    public List<BinderResource> getEmailAttachments() {
        if (emailAttachments == null) {
            emailAttachments = new ArrayList<>();
        }
        // Clearing first means the lookup in findEmailAttachment only drops repeats within a
        // single response; for example, ids [a, b, a] produce two resources.
        emailAttachments.clear();

        final String requestId = UUID.randomUUID().toString();
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setItemId(mId);
        request.setObjectId(mObjectId);
        request.addDataItem("property", "email_attachment_files");
        mBinderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<JsonResponseData> datas = response.getDatas().datasWithKey("email_attachment_files");
                    if (datas != null) {
                        for (JsonResponseData data : datas) {
                            String resourceId = data.stringValueWithKey("id");
                            BinderResource resource = findEmailAttachment(resourceId);
                            if (resource == null) {
                                resource = new BinderResource();
                                resource.setObjectId(mObjectId);
                                resource.setId(resourceId);
                                emailAttachments.add(resource);
                            }
                        }
                    }
                }
            }
        });

        return emailAttachments;
    }

    /**
     * Linear scan by id that skips null entries; it returns the first match, or null when the list
     * is null, empty or has no match.
     */
    private BinderResource findEmailAttachment(String id) {
        BinderResource attachment = null;
        if (emailAttachments != null && !emailAttachments.isEmpty()) {
            for (BinderResource resource : emailAttachments) {
                if (resource != null && StringUtils.equals(resource.getId(), id)) {
                    attachment = resource;
                    break;
                }
            }
        }
        return attachment;
    }

    public boolean isMeetFeed() {
        return getPropertyBoolValue("is_meet_feed");
    }

    public boolean isMeetDeleted() {
        return getPropertyBoolValue("is_meet_deleted");
    }

    public int getEmailAttachmentCount() {
        return (int) getPropertyLongValue("email_attachment_files_count");
    }

    public boolean isPinned() {
        return false;
    }

    public int getPinnedFeedContentType() {
        return getPropertyIntValue("pinned_content_type");
    }

    public long getFavoriteTimestamp() {
        return getPropertyLongValue("favorite_timestamp");
    }

    /**
     * @return the binder id
     */
    public String getBinderId() {
        return getProperty("board_id");
    }

    /**
     * @return the binder name
     */
    public String getBinderName() {
        return getProperty("board_name");
    }

    public boolean isOffline() {
        return offline;
    }

    public long getCallStartTime() {
        return getPropertyLongValue("call_log_start_time");
    }

    public long getCallEndTime() {
        return getPropertyLongValue("call_log_end_time");
    }

    public int getCallStatus() {
        return (int) getPropertyLongValue("call_log_status");
    }

    public String getBoardViewTokens() {
        return getProperty("view_tokens_token");
    }

    public long getViewTokenSequence() {
        return getPropertyLongValue("view_token_sequence");
    }

    public long getMeetRecordSequence() {
        return getPropertyLongValue("session_recording_sequence");
    }

    /**
     * Builds a new member on each call from view_token_actor_file_as, with no caching; returns
     * null when that property is empty.
     */
    public BinderMember getBotUser() {
        BinderMember bot = null;
        String botId = getProperty("view_token_actor_file_as");
        if (!StringUtils.isEmpty(botId)) {
            bot = new BinderMember();
            bot.setId(botId);
            bot.setObjectId(mObjectId);
        }

        return bot;
    }

    public boolean isSelfSigned() {
        return getPropertyBoolValue("feed_is_self_sign");
    }

    /**
     * Switches the feed between offline and online mode.
     * @param bOffLine whether the feed is offline
     */
    public void setIsOffline(boolean bOffLine){
        // Cached actor, delegate and comments are kept, so switching to offline freezes the values
        // last resolved online. After the switch, getType reports offlineType instead of the
        // cached type.
        if(this.offline != bOffLine){
            this.offline = bOffLine;
        }
    }


    /**
     * Offline only; the stored member is what getActor returns unless a completed type 1200
     * signature supplies the creator.
     */
    public void setActor(BinderMember actor) {
        if (offline) {
            this.actor = actor;
        } else {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
    }

    /**
     * Offline only; sets the value getType returns while offline. This value also drives
     * getActor's type 1200 check and the type checks in getAttachedFiles and isPageComment.
     */
    public void setType(int type) {
        if (offline) {
            offlineType = type;
        } else {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
    }

    /**
     * getActor reads this to decide whether a type 1200 feed reports the signature creator.
     */
    public SignatureFile getSignatureFile() {
        String fileId = getProperty("feed_signature_file");
        if (!StringUtils.isEmpty(fileId)) {
            if (signatureFile == null || !StringUtils.equals(signatureFile.getId(), fileId)) {
                signatureFile = new SignatureFile();
                signatureFile.setId(fileId);
                signatureFile.setObjectId(mObjectId);
            }
        } else {
            signatureFile = null;
        }
        return signatureFile;
    }

    public SignatureFile getOriginalSignatureFile(){
        String fileId = getProperty("feed_original_signature_file");
        if (!StringUtils.isEmpty(fileId)) {
            if (originalSignatureFile == null || !StringUtils.equals(originalSignatureFile.getId(), fileId)) {
                originalSignatureFile = new SignatureFile();
                originalSignatureFile.setId(fileId);
                originalSignatureFile.setObjectId(mObjectId);
            }
        }else{
            originalSignatureFile = null;
        }
        return originalSignatureFile;
    }

    /**
     * Mirrors getActor without the signature case: online, a missing owner_delegate yields an
     * empty member rather than null. Offline, the field keeps its last online value, since there
     * is no setter for it.
     */
    public BinderMember getDelegate(){
        String delegate_id = null;
        if (!offline) {
            delegate_id = getProperty("owner_delegate");
            if (!StringUtils.isEmpty(delegate_id)) {
                if (delegate == null || !StringUtils.equals(delegate.getId(), delegate_id)) {
                    delegate = new BinderMember();
                    delegate.setId(delegate_id);
                    delegate.setObjectId(mObjectId);
                }
            } else {
                delegate = new BinderMember();
            }
        }

        if (delegate == null) {
            Log.w(LOG_TAG, "getDelegate(), id={}", delegate_id);
            Log.w(LOG_TAG, "getDelegate(), mIsOffline={}", offline);
            Log.w(LOG_TAG, "getDelegate(), feed type={}", getType());
        }

        return delegate;
    }

    public BinderSignee getSignee(){
        String signeeId = getProperty("feed_signature_signee");
        if (!StringUtils.isEmpty(signeeId)){
            if (signee == null || !StringUtils.equals(signee.getId(),signeeId)){
                signee = new BinderSignee();
                signee.setId(signeeId);
                signee.setObjectId(mObjectId);
            }
        }else{
            signee = null;
        }
        return  signee;
    }


    /**
     * Online, this re-reads created_time on every call and overwrites the field. A later switch to
     * offline therefore keeps the last value read until setCreatedTime changes it.
     */
    public long getCreatedTime()
    {
        if(!offline){
            createdTime = getPropertyLongValue("created_time");
        }
        return createdTime;
    }

    /**
     * Same rule as getCreatedTime, applied to updated_time.
     */
    public long getUpdatedTime()
    {
        if(!offline){
            updatedTime = getPropertyLongValue("updated_time");
        }
        return updatedTime;
    }

    /**
     * Offline only; online, getCreatedTime would replace this value from the property on the next
     * read.
     */
    public void setCreatedTime(long createdTime){
        if(offline){
            this.createdTime = createdTime;
        }else{
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
    }

    public void setUpdatedTime(long updatedTime){
        if(offline){
            this.updatedTime = updatedTime;
        }else{
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
    }

    /**
     * Offline only; online, getBinderComment replaces the field from board_comment on every call.
     */
    public void setBinderComment(BinderComment binderComment){
        if(offline){
            this.binderComment = binderComment;
        }else{
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
    }

}
