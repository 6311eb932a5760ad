/*
 * Posts a user's chosen button on a transaction step to the transaction's callback URL as JSON,
 * and tracks each submission until its step settles, fails or times out. Both process methods and
 * retry put ProcessingInfo entries into a shared set and pass each to sendProcessingRequest. That
 * method sends the request, submits the step locally and schedules a timeout message on the
 * handler, keyed by the entry's id. Failures, timeouts, and update or delete events from the
 * transaction manager all lead to notifyProcessResult, which gives registered listeners the total,
 * done and failed counts. Transactions without a callback URL go to the SDK button listener
 * instead, and version-2 transactions go through processV2 without tracking.
 */
package com.belrazo.binder.ui.flow.transaction.detail;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.TransactionManager;
import com.belrazo.sdk.chat.model.TransactionData;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ActionListener;
import com.belrazo.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionProcessor implements TransactionManager.IAssistant {

    private final static String logTag = TransactionProcessor.class.getSimpleName();

    /**
     * One entry per tracked step and button. New entries are added only after a manual equals
     * search finds no match, so pressing the same button again reuses the existing entry, its id
     * and its place in the counts.
     */
    private final Set<ProcessingInfo> processingInfos = new ArraySet<>();

    private final ArraySet<IProcessListener> processListeners = new ArraySet<>();

    /**
     * Carries two kinds of messages: timer messages whose what is an entry id, and MSG_NOTIFY
     * requests that funnel notifications from network callbacks onto the handler's thread.
     */
    private final ProcessHandler handler = new ProcessHandler();

    private final TransactionManager transactionManager = MEPCoreManager.getInstance().getTransactionManager();

    /**
     * Created lazily by getInstance and set back to null by cleanup, so the next getInstance
     * builds a new processor that registers itself again.
     */
    private static volatile TransactionProcessor instance = null;

    /**
     * Set to true when requests are sent, and recomputed by notifyProcessResult as "some entry is
     * neither done nor failed". When false, update events are ignored and the next process call
     * discards old entries.
     */
    private boolean active = false;

    /**
     * Subscribed only while submissions are tracked; it compares incoming transactions with each
     * entry's transaction using equals.
     */
    private final MXObjectsListener<UserBinderTransaction> transactionListener = new MXObjectsListener<UserBinderTransaction>() {
        @Override
        public void onCreated(Collection<UserBinderTransaction> list) {
            // Do nothing.
        }

        @Override
        public void onUpdated(Collection<UserBinderTransaction> list) {
            // With nothing tracked there is nothing to match, so the event is skipped before the
            // nested loops.
            if (processingInfos.isEmpty()) {
                return;
            }
            if (!active) {
                return;
            }

            boolean changed = false;
            for (final ProcessingInfo processingInfo : processingInfos) {
                for (final UserBinderTransaction transaction : list) {
                    if (transaction.equals(processingInfo.transaction)) {
                        // Settledness is read from the entry's stored transaction and step. Once
                        // they show the step as settled, its pending timer is cancelled so it
                        // cannot later mark the entry as timed out.
                        if (isStepSettled(processingInfo.transaction, processingInfo.step)) {
                            handler.removeMessages(processingInfo.id);
                        }
                        // Any matching update triggers a notification, even when the step has not
                        // settled yet.
                        changed = true;
                        break;
                    }
                }
            }

            if (changed) {
                Log.d(logTag, "Processing, update event received.");
                notifyProcessResult();
            }
        }

        @Override
        public void onDeleted(Collection<UserBinderTransaction> list) {
            // Unlike onUpdated, deleted transactions are pruned even while inactive. Only the
            // notification depends on active.
            if (processingInfos.isEmpty()) {
                return;
            }

            boolean changed = false;
            Iterator<ProcessingInfo> it = processingInfos.iterator();
            while (it.hasNext()) {
                final ProcessingInfo processingInfo = it.next();
                for (final UserBinderTransaction transaction : list) {
                    if (transaction.equals(processingInfo.transaction)) {
                        // The iterator's remove is used because the set is being walked; removing
                        // through the set itself would break the iteration.
                        it.remove();
                        changed = true;
                        break;
                    }
                }
            }

            if (changed && active) {
                Log.d(logTag, "Processing, delete event received.");
                notifyProcessResult();
            }
        }
    };

    private TransactionProcessor() {
        // Registering as an assistant hooks this processor into the transaction manager, whose
        // assistant interface includes cleanup.
        transactionManager.registerAssistant(this);
    }

    public static TransactionProcessor getInstance() {
        if (null == instance) {
            instance = new TransactionProcessor();
        }
        return instance;
    }

    @Override
    public void cleanup() {
        // Every pending timer is cancelled first, so no timeout message can reach a processor
        // whose state has been cleared.
        for (ProcessingInfo info : processingInfos) {
            handler.removeMessages(info.id);
        }
        processingInfos.clear();
        processListeners.clear();
        transactionManager.unsubscribe(transactionListener);
        transactionManager.unregisterAssistant(this);
        active = false;
        instance = null;
    }

    /**
     * Sends one chosen button for one step. The passed objects are used only as keys: the tracked
     * entry holds the manager's UserBinderTransaction, step and action, found by binder id and
     * sequence, step id, and action id. A missing match at any level is logged and ignored without
     * notifying anyone.
     */
    public void process(final BinderTransaction transaction, final BinderTransaction.Step step, final BinderTransaction.StepAction action) {
        Log.d(logTag, "Process, step(binder={}, transaction={}, step={}, action={})",
                transaction.getBinderId(), transaction.getSequence(), step.getStepId(), action.mId);

        // The version check runs before the argument and settledness checks, so version-2
        // transactions are sent without tracking and without the listener notification.
        if (transaction.getVersion() == BinderTransaction.V2) {
            processV2(transaction, step, action, null);
            return;
        }

        // When nothing is in flight, leftover entries from an earlier batch are dropped so the
        // counts cover only the new request.
        if (!active) {
            processingInfos.clear();
        }

        // The caller must pass a plain BinderTransaction, not a UserBinderTransaction.
        if (transaction instanceof UserBinderTransaction) {
            throw new IllegalArgumentException("Parameter should NOT be UserBinderTransaction!");
        }

        // A closed transaction, or a step with nonzero status, needs no submission, and listeners
        // are not told.
        if (isStepSettled(transaction, step)) {
            return;
        }

        // SDK or mobile App custom action
        if (TextUtils.isEmpty(transaction.getCallbackUrl())) {
            handleSdkAction(transaction.getBinderId(), transaction, step, action);
            return;
        }

        // Look up the matching user transaction, step and action.
        UserBinderTransaction userTransaction = null;
        // The user transaction is matched by binder id and sequence.
        for (UserBinderTransaction ubt : transactionManager.retrieve()) {
            if (ubt.getBinderId().equals(transaction.getBinderId())
                    && ubt.getSequence() == transaction.getSequence()) {
                userTransaction = ubt;
                break;
            }
        }
        if (null == userTransaction) {
            Log.w(logTag, "Process: No corresponding user transaction(binder={}, id={}) found.",
                    transaction.getBinderId(), transaction.getSequence());
            return;
        }
        BinderTransaction.Step userStep = null;
        for (BinderTransaction.Step s : userTransaction.getSteps()) {
            if (s.getStepId() == step.getStepId()) {
                userStep = s;
                break;
            }
        }
        if (null == userStep) {
            Log.w(logTag, "Process: No corresponding step({}) found from transaction(binder={}, id={})",
                    step.getStepId(), transaction.getBinderId(), transaction.getSequence());
            return;
        }
        BinderTransaction.StepAction userAction = null;
        for (BinderTransaction.StepAction sa : userStep.getActions()) {
            // Action ids are compared with equals on the caller's mId, so a null mId on the passed
            // action would throw here.
            if (sa.mId.equals(action.mId)) {
                userAction = sa;
                break;
            }
        }
        if (null == userAction) {
            Log.w(logTag, "Process: No corresponding action({}) found from step(binder={}, transaction={}, id={}).",
                    action.mId, transaction.getBinderId(), transaction.getSequence(), step.getStepId());
            return;
        }

        List<ProcessingInfo> infos = new ArrayList<>(1);

        final ProcessingInfo processingInfo = new ProcessingInfo(userTransaction, userStep, userAction);
        for (final ProcessingInfo processingInfo0 : processingInfos) {
            // When an equal entry exists, it is resent instead of the new one, and the new one is
            // discarded with its unused id.
            if (processingInfo0.equals(processingInfo)) {
                infos.add(processingInfo0);
                break;
            }
        }

        if (infos.isEmpty()) {
            processingInfos.add(processingInfo);
            infos.add(processingInfo);
        }

        // The listener is subscribed before sending, so state changes for this step reach
        // onUpdated and can cancel the timer.
        transactionManager.subscribe(transactionListener);
        active = true;
        sendProcessingRequest(infos.get(0));

        // Listeners hear about the new entry at once, for example total 1, done 0, failed 0.
        notifyProcessResult();
    }

    /**
     * Bulk variant: each user transaction is sent with its step's primary button. Settled steps,
     * steps without a primary action and SDK-handled transactions are skipped and never counted.
     * This path has no version-2 branch.
     */
    public void process(final ArrayMap<UserBinderTransaction, BinderTransaction.Step> map) {
        Log.d(logTag, "Process, size={}", map.size());
        if (!active) {
            processingInfos.clear();
        }

        List<ProcessingInfo> infos = new ArrayList<>();

        for (Map.Entry<UserBinderTransaction, BinderTransaction.Step> entry : map.entrySet()) {
            final UserBinderTransaction userTransaction = entry.getKey();
            final BinderTransaction.Step step = entry.getValue();

            if (isStepSettled(userTransaction, step)) {
                continue;
            }

            BinderTransaction.StepAction primaryAction = null;
            for (BinderTransaction.StepAction a : step.getActions()) {
                if (a.mIsPrimary) {
                    primaryAction = a;
                    break;
                }
            }

            if (null == primaryAction) {
                Log.w(logTag, "Bulk process: malformed step({}) - No primary action found from transaction(binder={}, id={}).",
                        step.getStepId(), userTransaction.getBinderId(), userTransaction.getSequence());
                continue;
            }

            if (TextUtils.isEmpty(userTransaction.getCallbackUrl())) {
                handleSdkAction(userTransaction.getBinderId(), userTransaction, step, primaryAction);
                continue;
            }

            ProcessingInfo processingInfo = new ProcessingInfo(userTransaction, step, primaryAction);

            ProcessingInfo expected = null;
            for (final ProcessingInfo processingInfo0 : processingInfos) {
                if (processingInfo0.equals(processingInfo)) {
                    expected = processingInfo0;
                    break;
                }
            }

            if (null == expected) {
                infos.add(processingInfo);
                processingInfos.add(processingInfo);
            } else {
                infos.add(expected);
            }
        }

        // If every entry was skipped, nothing is sent, listeners are not told, and active and the
        // subscription stay as they were.
        if (infos.isEmpty()) {
            return;
        }

        transactionManager.subscribe(transactionListener);
        active = true;
        for (final ProcessingInfo info : infos) {
            sendProcessingRequest(info);
        }

        notifyProcessResult();
    }

    /**
     * Sends the same JSON POST as tracked processing but keeps no state. The only feedback is
     * reportFailure to the optional listener; a successful response and an empty callback URL both
     * produce no callback.
     */
    public void processV2(@NonNull final BinderTransaction transaction, @NonNull final BinderTransaction.Step step, @NonNull final BinderTransaction.StepAction action, @Nullable final IProcessListener listener) {
        final String callback = transaction.getCallbackUrl();
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        final String body = buildRequestBody(transaction, step, action);
        if (null == body) {
            reportFailure(listener);
            return;
        }

        // The step timeout, in milliseconds, limits only the connect phase. Read and write keep
        // OkHttp's default timeouts.
        final long timeout = transaction.getStepTimeout();

        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        final RequestBody rb = RequestBody.create(MediaType.parse("application/json"), body);
        final Request request = new Request.Builder()
                .url(callback)
                .post(rb)
                .build();
        final Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                Log.i(logTag, "send request for " + describeAction(transaction, step, action) + " caught exception, {}", exception);
                // A failure that arrives after the step has settled is dropped, because the
                // submission has already taken effect.
                if (isStepSettled(transaction, step)) {
                    return;
                }
                reportFailure(listener);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Log.d(logTag, "send request for {}, receive response({})", describeAction(transaction, step, action), response);
                if (isStepSettled(transaction, step)) {
                    return;
                }
                // Only 200 counts as success. Any other code, even 201 or 204, is reported as a
                // failure.
                if (response.code() != 200) {
                    reportFailure(listener);
                    return;
                }
                try {
                    // The body must be a JSON object. An empty body or a JSON array throws and is
                    // treated as a failure in the catch.
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    // An error object without a top-level message counts as a failure.
                    if (null != jsonObject.optJSONObject("error")
                            && TextUtils.isEmpty(jsonObject.optString("message", ""))) {
                        // For example, {"error":{}} fails, while {"error":{},"message":"ok"} and
                        // {} both pass silently.
                        reportFailure(listener);
                    }

                } catch (Exception e) {
                    Log.d(logTag, "send request for " + describeAction(transaction, step, action) + ", parse response caught exception.", e);
                    reportFailure(listener);
                }
            }
        });
    }

    /**
     * Drops entries that are done and resends the failed ones. Entries still in flight stay
     * tracked but are not resent. If nothing has failed, it returns without notifying, even when
     * done entries were removed.
     */
    public void retry() {
        Iterator<ProcessingInfo> it = processingInfos.iterator();

        List<ProcessingInfo> failedInfos = new ArrayList<>(processingInfos.size());
        while (it.hasNext()) {
            final ProcessingInfo info = it.next();
            if (info.isDone()) {
                it.remove();
                continue;
            }
            if (info.isFailed()) {
                failedInfos.add(info);
            }
        }

        if (failedInfos.isEmpty()) {
            return;
        }

        transactionManager.subscribe(transactionListener);
        active = true;
        for (final ProcessingInfo info : failedInfos) {
            sendProcessingRequest(info);
        }

        notifyProcessResult();
    }

    /**
     * Matches by binder id, sequence and step id only, so any button on that step counts. Done and
     * failed entries are ignored.
     */
    public boolean isProcessing(BinderTransaction transaction, BinderTransaction.Step step) {
        for (final ProcessingInfo info : processingInfos) {
            if (info.isDone() || info.isFailed()) {
                continue;
            }
            if (!info.transaction.getBinderId().equals(transaction.getBinderId())) {
                continue;
            }
            if (info.transaction.getSequence() != transaction.getSequence()) {
                continue;
            }
            if (info.step.getStepId() != step.getStepId()) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns {total, done, failed}. isDone is checked first, so an entry is never counted twice,
     * and in-flight is total minus done minus failed. For example, three entries, one closed and
     * one timed out with step status 0, give {3, 1, 1}.
     */
    public int[] getProcessResult() {
        int done = 0;
        int failed = 0;
        for (final ProcessingInfo info : processingInfos) {
            if (info.isDone()) {
                done++;
            } else if (info.isFailed()) {
                failed++;
            }
        }
        return new int[]{processingInfos.size(), done, failed};
    }

    public void registerProcessListener(IProcessListener l) {
        processListeners.add(l);
    }

    public void unregisterProcessListener(IProcessListener l) {
        processListeners.remove(l);
    }

    private void notifyProcessResult() {
        if (processingInfos.isEmpty()) {
            return;
        }

        final int[] result = getProcessResult();
        // For example, {2, 1, 1} sets active to false but keeps both entries, so retry can still
        // resend the failed one. {2, 2, 0} also clears the set.
        active = (result[0] > result[1] + result[2]);
        if (result[0] == result[1]) {
            // The counts were taken before clearing, so listeners still receive the final totals,
            // such as {2, 2, 0}, after tracking stops.
            processingInfos.clear();

            transactionManager.unsubscribe(transactionListener);
        }

        Log.d(logTag, "notifyProcessResult, total={}, done={}, failure={}", result[0], result[1], result[2]);

        for (IProcessListener l : processListeners) {
            l.onProcessResult(result[0], result[1], result[2]);
        }
    }

    /**
     * A step is settled once its transaction is closed or its status is nonzero. A status of 0
     * means a submission is still useful.
     */
    private boolean isStepSettled(final BinderTransaction transaction, final BinderTransaction.Step step) {
        if (transaction.isClosed()) {
            return true;
        }

        if (step.getStatus() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Reports one request with zero done and one failed, the same shape tracked processing uses.
     */
    private void reportFailure(@Nullable final IProcessListener listener) {
        if (null != listener) {
            listener.onProcessResult(1, 0, 1);
        }
    }

    /**
     * Passes the button to the host app's transaction listener with the step id as a string and a
     * null first argument. If no listener is set, the action is logged and dropped.
     */
    private void handleSdkAction(String binderId, BinderTransaction transaction, BinderTransaction.Step step, BinderTransaction.StepAction action) {
        ActionListener<TransactionData> callback = ChatClientDelegateImpl.getInstance().getOnTransactionButtonListener();
        if (null == callback) {
            Log.w(logTag, "handleSDK(): no transaction callback!");
            return;
        }
        final TransactionData transactionData = new TransactionData(
                binderId,
                transaction.getSequence(),
                String.valueOf(step.getStepId()),
                action.mId,
                action.mPayload,
                transaction.getCallbackUrl(),
                transaction.getStepTimeout());

        callback.onAction(null, transactionData);
    }

    /**
     * Sends one entry's request, submits the step locally without waiting for the response, and
     * arms a timeout. Clearing timedOut first makes a retried entry count as in flight again.
     */
    private void sendProcessingRequest(final ProcessingInfo info) {
        String callback = info.transaction.getCallbackUrl();
        if (TextUtils.isEmpty(callback)) {
            return;
        }

        info.timedOut = false;

        String body = buildRequestBody(info.transaction, info.step, info.action);
        // A body that cannot be built is treated like a failed request, so the entry is counted as
        // failed right away.
        if (null == body) {
            requestNotify(info);
            return;
        }

        final long timeout = info.transaction.getStepTimeout();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        final RequestBody rb = RequestBody.create(MediaType.parse("application/json"), body);
        final Request request = new Request.Builder()
                .url(callback)
                .post(rb)
                .build();
        final Call call = client.newCall(request);

        // These callbacks run on OkHttp's thread. They only mark the entry and post MSG_NOTIFY, so
        // listeners are notified from the handler's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                Log.i(logTag, "send request for " + info.toString() + " caught exception, {}", exception);
                if (isStepSettled(info.transaction, info.step)) {
                    return;
                }
                requestNotify(info);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Log.d(logTag, "send request for {}, receive response({})", info.toString(), response);
                if (isStepSettled(info.transaction, info.step)) {
                    return;
                }
                if (response.code() != 200) {
                    requestNotify(info);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    // An error object without a top-level message counts as a failure.
                    if (null != jsonObject.optJSONObject("error")
                            && TextUtils.isEmpty(jsonObject.optString("message", ""))) {
                        requestNotify(info);
                    }

                } catch (Exception e) {
                    Log.d(logTag, "send request for " + info.toString() + ", parse response caught exception.", e);
                    requestNotify(info);
                }
            }
        });

        // Submit immediately.
        info.transaction.submitStep(info.step, null);

        // Schedule timer with timeout.
        if (!isStepSettled(info.transaction, info.step) && !info.isFailed()) {
            // The timer uses the same step timeout as the connect timeout. It is skipped when the
            // step already settled or a callback has already failed the entry.
            handler.sendEmptyMessageDelayed(info.id, timeout);
        }
    }

    /**
     * Produces, for example,
     * {"binder_id":"b1","transaction_id":"42","step_id":"3","button_id":"ok","payload":...,"assignee":{"user_id":"u1"}}.
     * Sequence and step id are sent as strings, empty assignee fields are left out, and a null
     * payload drops its key because JSONObject.put with null removes the name.
     */
    private static String buildRequestBody(@NonNull final BinderTransaction transaction, @NonNull final BinderTransaction.Step step, @NonNull final BinderTransaction.StepAction action) {
        JSONObject request = new JSONObject();
        try {
            // 1. transaction id.
            request.put("binder_id", transaction.getBinderId());
            request.put("transaction_id", String.valueOf(transaction.getSequence()));

            // 2. step id.
            request.put("step_id", String.valueOf(step.getStepId()));

            // 3. selected button id.
            request.put("button_id", action.mId);

            // 4. selected button payload.
            request.put("payload", action.mPayload);

            // 5. assignee, optional.
            final BinderMember assignee = step.getAssignee();
            if (null != assignee) {
                JSONObject jsonAssignee = new JSONObject();

                String userId = assignee.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    jsonAssignee.put("user_id", userId);
                }

                String email = assignee.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    jsonAssignee.put("email", email);
                }

                String uniqueId = assignee.getUniqueId();
                if (!TextUtils.isEmpty(uniqueId)) {
                    jsonAssignee.put("unique_id", uniqueId);
                }

                request.put("assignee", jsonAssignee);
            }

            return request.toString();
        } catch (JSONException e) {
            Log.i(logTag, "Failed to composite Json body for " + describeAction(transaction, step, action), e);
        }

        // Null means the JSON could not be built; both callers treat it as a failed request.
        return null;
    }

    /**
     * Builds the label used in logs and in ProcessingInfo.toString, without the payload.
     */
    private static String describeAction(@NonNull final BinderTransaction transaction, @NonNull final BinderTransaction.Step step, @NonNull final BinderTransaction.StepAction action) {
        String str = "ProcessingAction{"
                + "binder=" + transaction.getBinderId()
                + ", id=" + transaction.getSequence()
                + ", step=" + step.getStepId()
                + ", action=" + action.mId
                + "}";
        return str;
    }

    private void requestNotify(final ProcessingInfo info) {
        // The entry counts as failed only while its step status is 0 and its transaction is open.
        info.timedOut = true;
        // Removing any queued notify first keeps at most one MSG_NOTIFY queued, so several
        // failures close together produce one notification.
        handler.removeMessages(ProcessingInfo.MSG_NOTIFY);
        handler.sendEmptyMessage(ProcessingInfo.MSG_NOTIFY);
    }

    @SuppressLint("HandlerLeak")
    private class ProcessHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ProcessingInfo.MSG_NOTIFY) {
                notifyProcessResult();
                return;
            }

            // A timer message marks the info with the matching id, if still in flight, as timed
            // out and sends one notification.
            for (ProcessingInfo info : processingInfos) {
                // A timer for an entry that is done, failed or no longer tracked changes nothing
                // and falls through to the default handling.
                if (info.id != msg.what || info.isDone() || info.isFailed()) {
                    continue;
                }
                Log.d(logTag, "Processing timeout: {}", info);
                info.timedOut = true;
                notifyProcessResult();
                return;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * One tracked submission. Its id is also the what of its timer message.
     */
    public static class ProcessingInfo {

        private final int id;

        private final UserBinderTransaction transaction;

        private final BinderTransaction.Step step;

        private final BinderTransaction.StepAction action;

        /**
         * Set on timeout, on request or response failure, or when the body cannot be built. It
         * affects isFailed only while the step status is 0 and the transaction is open.
         */
        private boolean timedOut = false;

        /**
         * Ids start at 1000, away from MSG_NOTIFY's value of 1, so the handler can tell timer
         * messages from notify requests.
         */
        private static int nextId = 1000;
        private static int MSG_NOTIFY = 1;

        ProcessingInfo(final UserBinderTransaction transaction, final BinderTransaction.Step step, final BinderTransaction.StepAction action) {
            this.transaction = transaction;
            this.step = step;
            this.action = action;
            this.id = nextId++;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProcessingInfo that = (ProcessingInfo) o;

            return Objects.equals(transaction, that.transaction)
                    && step.getStepId() == that.step.getStepId()
                    && Objects.equals(action.mId, that.action.mId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(transaction, step, action);
        }

        public boolean isDone() {
            // A step with nonzero status that is not finished is neither done nor failed, so it
            // still counts as in flight.
            return transaction.isClosed() || step.isFinished();
        }

        public boolean isFailed() {
            if (transaction.isClosed()) {
                return false;
            }
            if (step.getStatus() != 0) {
                return false;
            }
            return timedOut;
        }

        @NonNull
        @Override
        public String toString() {

            return describeAction(transaction, step, action);
        }
    }


    public interface IProcessListener {
        /**
         * Invoked by notifyProcessResult from whichever thread runs it, or by processV2's failure
         * path on OkHttp's callback thread, with total at least done plus failure.
         */
        void onProcessResult(int total, int done, int failure);
    }
}
