/*
 * Builds activity-log records for clips, to-do copies and moves, e-signature requests, missed
 * calls, file scans, transaction actions and session expiry, and sends each one through
 * postActivityLog. Most helpers fill a small record object, serialize it to JSON with Gson and
 * pass that string as the action data, together with a fixed item name and action name. The clip
 * and scan helpers first look up the binder asynchronously to add a conversation title. They send
 * the record from the lookup callback whether or not the lookup succeeds. Each send uses a fresh
 * interactor that is cleaned up when its request completes or fails.
 */
package com.belrazo.binder.ui.util;

import com.google.gson.Gson;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.ActivityLogInteractor;
import com.belrazo.binder.model.interactor.ActivityLogInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.ui.activitylog.ClipActivity;
import com.belrazo.binder.ui.activitylog.FileScanActivity;
import com.belrazo.binder.ui.activitylog.MissedCallActivity;
import com.belrazo.binder.ui.activitylog.SignatureCreatedActivity;
import com.belrazo.binder.ui.activitylog.TodoActivity;
import com.belrazo.binder.ui.activitylog.TransactionButtonClickActivity;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PostActivityUtil {
    private static final String logTag = PostActivityUtil.class.getSimpleName();
    /**
     * Every call reads the device IP and creates its own ActivityLogInteractorImpl. cleanup runs
     * on both outcomes, so each interactor is released after its single request. Errors are only
     * logged; they are neither retried nor reported to the caller.
     */
    public static void postActivityLog(String item, String action, String actionData) {
        // actionData is logged as given and may be an empty string, as in the session-expiry log.
        Log.i(logTag, "detail=" + actionData);
        String ip = IpGetUtil.getIPAddress(ApplicationDelegate.getContext());
        ActivityLogInteractor mInteractor = new ActivityLogInteractorImpl();
        mInteractor.postActivityLog(item, action, ip, actionData, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                mInteractor.cleanup();

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(logTag, "postActivityLog errorCode = {}, message = {}", errorCode, errorMessage);
                mInteractor.cleanup();
            }
        });
    }

    public static void postClipActivityLog(BinderFile binderFile, String boardName){
        // A file without an original resource is not logged at all.
        if(binderFile == null || binderFile.getOriginalResource() == null) return;
        final ClipActivity clipActivity = new ClipActivity();
        clipActivity.setFileName(binderFile.getName());
        clipActivity.setUrl(binderFile.getOriginalResource() == null ? "" : binderFile.getOriginalResource().getUrl());
        clipActivity.setBoardId(binderFile.getBinderId());
        clipActivity.setResourceSequence(binderFile.getOriginalResource() == null ? 0 : binderFile.getOriginalResource().getSequence());
        clipActivity.setType(boardName);
        // The record is posted from both callbacks. On error it simply lacks a conversation name,
        // so a failed lookup never suppresses the log.
        BinderUtil.getUserBinderFromBinderId(binderFile.getBinderId(), new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                // A null binder result leaves the conversation name unset, the same as the error
                // path.
                if(result != null){
                    clipActivity.setConversationName(BinderUtil.getDisplayTitle(result));
                }
                PostActivityUtil.postActivityLog("FILE_ACTIONS",
                        "CLIP_RECORDED", new Gson().toJson(clipActivity,ClipActivity.class));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                PostActivityUtil.postActivityLog("FILE_ACTIONS",
                        "CLIP_RECORDED", new Gson().toJson(clipActivity,ClipActivity.class));
            }
        });

    }

    /**
     * binderTodo is dereferenced, so it must be non-null. Copy and move build identical records
     * and differ only in the action name, TO_DO_COPIED here.
     */
    public static void postCopyTodoActivityLog(UserBinder oldUserBinder, UserBinder newUserBinder, BinderTodo binderTodo){
        TodoActivity todoActivity = new TodoActivity();
        todoActivity.setOriginal_conversation_name(BinderUtil.getDisplayTitle(oldUserBinder));
        todoActivity.setConversation_name(BinderUtil.getDisplayTitle(newUserBinder));
        todoActivity.setTitle(binderTodo.getName());
        postActivityLog("TO_DOS",
                "TO_DO_COPIED", new Gson().toJson(todoActivity));

    }

    /**
     * Same record as the copy log, sent with the action TO_DO_FORWARDED.
     */
    public static void postMoveTodoActivityLog(UserBinder oldUserBinder, UserBinder newUserBinder, BinderTodo binderTodo){
        TodoActivity todoActivity = new TodoActivity();
        todoActivity.setOriginal_conversation_name(BinderUtil.getDisplayTitle(oldUserBinder));
        todoActivity.setConversation_name(BinderUtil.getDisplayTitle(newUserBinder));
        todoActivity.setTitle(binderTodo.getName());
        postActivityLog("TO_DOS",
                "TO_DO_FORWARDED", new Gson().toJson(todoActivity));
    }

    public static void postSignatureCreatedActivityLog(SignatureFile signatureFile, String binderId){
        // A null signature file logs nothing.
        if(signatureFile == null) return;
        SignatureCreatedActivity signatureCreatedActivity = new SignatureCreatedActivity();
        signatureCreatedActivity.setDocumentName(signatureFile.getName());
        signatureCreatedActivity.setSignatureSequence(signatureFile.getSequence());
        signatureCreatedActivity.setBoardId(binderId);
        List<BinderSignee> binderSignees =  signatureFile.getOrderedSignees();
        // Signee names are joined with commas and no trailing separator: signees named A, B and C
        // give "A,B,C". An empty list yields an empty string, while a null list leaves the
        // assignees field unset.
        if(binderSignees != null){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < binderSignees.size(); i++) {
                sb.append(binderSignees.get(i).getActor().getName());
                if (i != binderSignees.size() - 1) {
                    sb.append(",");
                }
            }
            signatureCreatedActivity.setAssignees(sb.toString());
        }
        PostActivityUtil.postActivityLog("E_SIGNATURE",
                "ESIGN_REQUEST_CREATED", new Gson().toJson(signatureCreatedActivity));
    }

    /**
     * There is no detail record for this event, so the action data is an empty string.
     */
    public static void postUserSessionExpiredActivityLog() {
        postActivityLog("USER_SESSIONS",
                "USER_SESSION_EXPIRED", "");
    }

    /**
     * Caller, callee and session key are copied unchanged into the record; with Gson's default
     * settings, null values are left out of the JSON.
     */
    public static void postMissedCallActivityLog(String caller, String callee, String sessionKey) {
        MissedCallActivity missedCallActivity = new MissedCallActivity();
        missedCallActivity.setCaller(caller);
        missedCallActivity.setCallee(callee);
        missedCallActivity.setSession_key(sessionKey);
        postActivityLog("CALL_ACTIONS",
                "USER_MISSED_CALL",  new Gson().toJson(missedCallActivity));
    }

    /**
     * Follows the same flow as the clip log, with a FileScanActivity record and the FILE_SCANNED
     * action.
     */
    public static void postFileScannedActivityLog(BinderFile binderFile, String boardName) {
        if (binderFile == null || binderFile.getOriginalResource() == null) {
            return;
        }
        final FileScanActivity fileScanActivity = new FileScanActivity();
        fileScanActivity.setFile_name(binderFile.getName());
        fileScanActivity.setUrl(binderFile.getOriginalResource() == null ? "" : binderFile.getOriginalResource().getUrl());
        fileScanActivity.setBoardId(binderFile.getBinderId());
        fileScanActivity.setResourceSequence(binderFile.getOriginalResource() == null ? 0 : binderFile.getOriginalResource().getSequence());
        fileScanActivity.setType(boardName);
        BinderUtil.getUserBinderFromBinderId(binderFile.getBinderId(), new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(UserBinder result) {
                if(result != null){
                    fileScanActivity.setConversationName(BinderUtil.getDisplayTitle(result));
                }
                PostActivityUtil.postActivityLog("FILE_ACTIONS",
                        "FILE_SCANNED", new Gson().toJson(fileScanActivity,FileScanActivity.class));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                PostActivityUtil.postActivityLog("FILE_ACTIONS",
                        "FILE_SCANNED", new Gson().toJson(fileScanActivity,FileScanActivity.class));
            }
        });
    }

    public static void postTransactionButtonClickActivityLog(BinderTransaction transaction) {
        if (transaction == null) {
            return;
        }
        // Each step adds its assignee's name in step order. For example, steps assigned to A and
        // then B produce "A,B", and null or empty steps give an empty string.
        List<String> assignees = new ArrayList<>();
        List<BinderTransaction.Step> steps = transaction.getSteps();
        if (steps != null && !steps.isEmpty()) {
            for (BinderTransaction.Step step : steps) {
                assignees.add(step.getAssignee().getName());
            }
        }
        final String assignee = org.apache.commons.lang3.StringUtils.join(assignees, ",");
        TransactionButtonClickActivity transactionButtonClickActivity = new TransactionButtonClickActivity();
        transactionButtonClickActivity.setTitle(transaction.getTitle());
        transactionButtonClickActivity.setSubtitle(transaction.getSubtitle());
        transactionButtonClickActivity.setAssignee(assignee);
        PostActivityUtil.postActivityLog("TRANSACTIONS",
                "ACTED_ON_TRANSACTION", new Gson().toJson(transactionButtonClickActivity));
    }
}
