/*
 * Loads one binder and runs every operation on it by sending a JsonRequest through the SDK and
 * passing the JsonResponse to a caller-supplied Callback. load() stores the binder's object id and
 * opens a long-lived subscription. Its replies drive binderState and the listener given to init(),
 * and any event array they carry is turned into listener calls. Optional subscriptions for
 * members, tags, waiting-room users and transactions keep id-keyed maps in step with ADD, UPDATE
 * and DELETE operations and report each batch to their own listener. One-shot requests share only
 * the binder's object id and the SDK, and cleanup() unregisters the subscriptions and drops the
 * binder-level listener.
 */
package com.belrazo.binder.model.interactor;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrazo.binder.model.Constants.BinderState;
import com.belrazo.binder.model.Constants.WaitingStatus;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor.Callback;
import com.belrazo.binder.model.util.TodoFactory;
import com.belrazo.binder.model.vo.BinderMemberPrivileges;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.JsonHelper;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder 接口实现
 */

public class BinderInteractorImpl implements BinderInteractor {

    /**
     * Log tag used by every Log call in this class, taken from the class's simple name.
     */
    private final static String logTag = BinderInteractorImpl.class.getSimpleName();

    /**
     * Static, so it is shared by every instance in the process rather than counted per binder.
     * subscribe() adds one on each call, including calls that reuse an existing listener, and
     * unsubscribe() removes one only when a subscription id was set. The value is only logged: two
     * load() calls on one instance followed by one cleanup() leave it at 1.
     */
    private static int subscribeCount = 0;

    /**
     * Never null after construction, because the constructor replaces a null argument with an
     * empty BinderObject. load() changes only its object id, and almost every request below reads
     * that id to address the board.
     */
    private BinderObject binder;

    /**
     * Sends every request and holds every subscription listener. It is fetched once from
     * SdkFactory in the constructor and also answers the synchronous property lookups such as the
     * notification switch and meet-recording ids.
     */
    private MxBinderSdk sdk;

    /**
     * Tags by id. handleTagsResponse fills it from the initial list and handleTagsUpdate keeps it
     * current, so an UPDATE or DELETE batch hands the listener the same BinderTag instance that
     * the ADD created.
     */
    private Map<String, BinderTag> tagMap;
    /**
     * Waiting-room rosters by id, written only by handleRoomUsersResponse and
     * handleRoomUsersUpdate. An existing entry is kept rather than replaced.
     */
    private Map<String, SessionRoster> rosterMap;
    /**
     * Transactions by id, written only by the two transaction handlers. Nothing here clears it.
     */
    private Map<String, BinderTransaction> transactionMap;
    /**
     * Last state seen on the binder subscription. It is null before any reply and after cleanup(),
     * and NONE after an error reply without data. Otherwise it is READY, UPTODATE or
     * MEET_UPTODATE. isLoadSuccess() reads it, and handleSubscribeResponse uses it to tell a first
     * load from a refresh.
     */
    private BinderState binderState;
    /**
     * Members by id. handleMembersResponse rebuilds it from scratch, handleMembersUpdate patches
     * it, and typing and enter events in handleEvents add placeholder entries for unknown board
     * user ids.
     */
    private Map<String, BinderMember> memberMap;

    /**
     * A non-empty value means the binder subscription listener is registered. subscribe() then
     * reuses this id instead of registering again, and unsubscribe() clears it so the next load()
     * registers afresh.
     */
    private String subscribeRequestId;
    /**
     * Each of these ids is both the request id of its subscription and the key of its registered
     * listener. A null value means not subscribed, and the matching unsubscribe helper does
     * nothing in that case.
     */
    private String tagsRequestId;
    private String roomUsersRequestId;
    private String membersRequestId;
    private String transactionsRequestId;

    /**
     * Binder-level listener set by init(). It receives load results, the events parsed in
     * handleEvents and the member change batches. cleanup() sets it to null, after which those
     * notifications are parsed but dropped.
     */
    private OnBinderCallback callback;
    /**
     * Set only by the two-argument init(). Tag change batches from handleTagsUpdate go here, and
     * cleanup() does not clear it.
     */
    private OnBinderTagCallback tagCallback;
    /**
     * Receives waiting-room change batches from handleRoomUsersUpdate. The initial roster list
     * goes to the callback passed to subscribeRoomUsers instead. cleanup() sets it to null.
     */
    private OnRoomUserCallback roomUserCallback;
    /**
     * Receives transaction change batches from handleTransactionsUpdate. It is not cleared by
     * cleanup().
     */
    private OnTransactionCallback transactionCallback;

    /**
     * Constructor.
     */
    public BinderInteractorImpl() {
        // Starts from an empty BinderObject. Its object id stays unset until load() is called, so
        // requests sent before load() carry no board id.
        this(new BinderObject());
    }

    /**
     * All four caches start empty. A null binder is swapped for an empty one, so later
     * binder.getObjectId() calls need no null check.
     */
    public BinderInteractorImpl(BinderObject binder) {
        tagMap = new HashMap<>();
        this.sdk = SdkFactory.getBinderSdk();
        this.binder = null == binder ? new BinderObject() : binder;
        memberMap = new HashMap<>();
        rosterMap = new HashMap<>();
        transactionMap = new HashMap<>();
    }

    /**
     * 初始化对象
     *
     * @param callback
     */
    @Override
    public void init(OnBinderCallback callback) {
        // With the one-argument form tagCallback stays null, so tag change batches are cached but
        // reach no listener.
        init(callback, null);
    }

    @Override
    public void init(OnBinderCallback callback, OnBinderTagCallback tagCallback) {
        // This only stores the listeners and sends nothing. The subscription reports READY and
        // UPTODATE through the listener held at the moment the reply arrives, so init() has to
        // come before load() for the first load notification to be seen.
        this.callback = callback;
        this.tagCallback = tagCallback;
    }

    /**
     * 设置等候室用户回调接口
     *
     * @param callback
     */
    @Override
    public void setOnRoomUserCallback(OnRoomUserCallback callback) {
        this.roomUserCallback = callback;
    }

    /**
     * 设置Binder交易管理回调接口
     *
     * @param callback
     */
    @Override
    public void setOnTransactionCallback(OnTransactionCallback callback) {
        this.transactionCallback = callback;
    }

    @Override
    @Deprecated
    public boolean canWrite() {
        return binder.canWrite();
    }

    /**
     * 加载Binder对象
     *
     * @param binder
     */
    @Override
    public void load(@NonNull UserBinder binder, final Callback<BinderState> callback) {
        // The @NonNull annotation is not enforced, so a null binder is checked here. It is
        // reported to the callback as error 404 and no request is sent.
        if (binder == null) {
            if (callback != null) {
                callback.onError(404, "No binder object");
            }
            return;
        }

        // Only the id is copied into the held BinderObject. subscribe() then sends the
        // subscription request for that id.
        this.binder.setObjectId(binder.getBinderId());
        subscribe(callback);
    }

    @Override
    public void load(@NonNull String binderId, final Callback<BinderState> callback) {
        // An empty or null id is reported as 404, and the previously loaded binder id stays
        // unchanged.
        if (StringUtils.isEmpty(binderId)) {
            if (callback != null) {
                callback.onError(404, "No binder id");
            }
            return;
        }

        this.binder.setObjectId(binderId);
        subscribe(callback);
    }

    /**
     * 订阅加载的Binder对象的事件
     */
    private void subscribe(final Callback<BinderState> callback) {
        // (1) register
        if (StringUtils.isEmpty(subscribeRequestId)) {
            // The listener is registered only while no subscription id is set. A second load() on
            // the same instance reuses this id and listener and just resends the request. The
            // anonymous listener keeps the callback from the call that registered it, and later
            // load() calls do not replace it.
            subscribeRequestId = UUID.randomUUID().toString();
            sdk.registerSubscribeListener(subscribeRequestId, new MxBinderSdk.OnSubscribeListener() {
                @Override
                public void onResponse(JsonResponse response, String requestId) {
                    // Both listener entry points go through the same handler, so state changes and
                    // events are processed the same way whichever one the SDK invokes.
                    handleSubscribeResponse(response, callback);
                }

                @Override
                public void onExecute(JsonResponse response, String requestId) {
                    handleSubscribeResponse(response, callback);
                }
            });
        }

        // (2) send the "subscribe" request.
        JsonRequest request = new JsonRequest("SUBSCRIBE_BOARD");
        // The object id set by load() addresses the board, and the subscription id lets replies be
        // routed back to the listener above.
        request.setObjectId(binder.getObjectId());
        request.setRequestId(subscribeRequestId);
        request.setSubscribe(true);
        Log.i(logTag, "subscribe(), req={}", request);
        // Subscribe requests go through sendLongRequest with setSubscribe(true) rather than
        // sendRequest. Replies reach the registered subscribe listener instead of a one-shot
        // response listener.
        sdk.sendLongRequest(request);

        // (3) counter plus 1
        ++subscribeCount;
        Log.i(logTag, "subscribe(), mSubscribeCount={}", subscribeCount);
    }

    /**
     * 处理Binder对象的订阅请求返回
     *
     * @param response Json返回
     */
    private void handleSubscribeResponse(JsonResponse response, final Callback<BinderState> callback) {
        JsonResponse.ResponseCodeType code = response.getCodeType();
        Log.i(logTag, "onSubscribeResponse(), code={}", code);
        JsonResponseData datas = response.getDatas();
        // Any code type other than ERROR is treated as success here. A non-error reply with a
        // known state string moves binderState forward, and its events are handled after the state
        // step, but only when datas is not null.
        if (code != JsonResponse.ResponseCodeType.ERROR) {
            // (1) 基础处理
            if (datas != null) {
                String state = datas.stringValueWithKey("state");
                // READY notifies the init() listener with onBinderLoadSuccess(false) but does not
                // complete the load callback. Only an UPTODATE state completes it.
                if ("BOARD_STATE_READY".equals(state)) {
                    binderState = BinderState.READY;
                    // Two different listeners are used here: this.callback is the one from init(),
                    // while callback is the load() argument captured by the subscription listener.
                    if (this.callback != null) {
                        this.callback.onBinderLoadSuccess(false);
                    }
                } else if ("BOARD_STATE_UPTODATE".equals(state)) {
                    // 加载完Binder对象返回最新Binder完成状态
                    Log.i(logTag, "onSubscribeResponse: mState={}", binderState);
                    if (this.callback != null) {
                        // Worked case: a first load sends BOARD_STATE_READY and then
                        // BOARD_STATE_UPTODATE. When UPTODATE arrives binderState is already
                        // READY, so the listener gets onBinderUpToDate().
                        // onBinderLoadSuccess(true) fires only when UPTODATE arrives while the
                        // state is null or NONE, for example with no READY before it, after
                        // cleanup(), or after an error without data.
                        if (binderState == null || binderState == BinderState.NONE) {
                            // 一次拉取Binder
                            this.callback.onBinderLoadSuccess(true);
                        } else {
                            // 二次拉取Binder
                            this.callback.onBinderUpToDate();
                        }
                    }
                    // This assignment has to stay after the listener call, because the branch
                    // above reads the previous state to choose between a first load and a refresh.
                    binderState = BinderState.UPTODATE;
                    if (callback != null) {
                        callback.onCompleted(binderState);
                    }
                } else if ("MEET_STATE_UPTODATE".equals(state)) {
                    // 加载完Meet对象返回最新Meet完成状态
                    binderState = BinderState.MEET_UPTODATE;
                    // A meet state completes the load callback with MEET_UPTODATE but sends
                    // nothing to the init() listener. isLoadSuccess() also does not count this
                    // state.
                    if (callback != null) {
                        callback.onCompleted(binderState);
                    }
                }
                // (2) 处理事件通知
                handleEvents(response);
            }

        } else { // ERROR
            // An error reply that still carries BOARD_STATE_READY sets READY and notifies the
            // listener before the error code is dispatched. An error with no data at all resets
            // the state to NONE, so a later UPTODATE counts as a first load.
            if (datas != null) {
                String state = datas.stringValueWithKey("state");
                if ("BOARD_STATE_READY".equals(state)) {
                    binderState = BinderState.READY;
                    if (this.callback != null) {
                        this.callback.onBinderLoadSuccess(false);
                    }
                }
            } else {
                binderState = BinderState.NONE;
            }

            // (1) 基础处理
            int errorCode = response.getErrorCode();
            // Error codes map to listener methods: 1001 goes to onBinderLoadFailed, 1002 and 3000
            // go to onBinderUpToDateFailed, and 406 goes to onBinderLoadError. Any other code
            // reaches only the load callback below.
            switch (errorCode) {
                case 1001: {
                    if (this.callback != null) {
                        this.callback.onBinderLoadFailed(response.getErrorCode(), response.getErrorDescription());
                    }
                    break;
                }
                case 1002:
                case 3000: {
                    if (this.callback != null) {
                        this.callback.onBinderUpToDateFailed(response.getErrorCode(), response.getErrorDescription());
                    }
                    break;
                }
                case 406: {
                    if (this.callback != null) {
                        this.callback.onBinderLoadError(errorCode, response.getErrorDescription());
                    }
                    break;
                }
            }
            // (2) 拉取失败
            if (callback != null) {
                // Every error reply ends in onError on the load callback, whichever case ran
                // above. A 406 is therefore reported once to each of the two listeners.
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }


    /**
     * 处理检测Binder事件
     *
     * @param response Json返回
     */
    private void handleEvents(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleEvents(), no response content!");
            return;
        }

        JsonResponseData datas = response.getDatas();
        // Only a reply that contains an event key is processed. A state-only reply leaves here
        // without touching memberMap or the listener.
        if (datas == null || !datas.hasKey("event")) {
            return;
        }

        List<JsonResponseData> events = datas.datasWithKey("event");
        if (events == null) return;

        // Events are handled in array order and unknown names are ignored. Each branch checks the
        // init() listener first, so after cleanup() has cleared it the events are read but nothing
        // is reported.
        for (JsonResponseData event : events) {
            String name = event.stringValueWithKey("name");
            if ("BOARD_THUMBNAIL_UPDATED".equals(name)) {
                if (callback != null) {
                    callback.onBinderThumbnailUpdated();
                }
            } else if ("BOARD_NAME_UPDATED".equals(name) || "BOARD_UPDATED".equals(name)) {
                // A name update and a general board update both end up in the same
                // onBinderUpdated() call. The listener cannot tell them apart.
                if (callback != null) {
                    callback.onBinderUpdated();
                }
            } else if ("BOARD_USER_IS_TYPING".equals(name)) {
                if (callback != null) {
                    // A typing event carries only a board user id. If memberMap has no entry for
                    // it, a placeholder BinderMember with that id and this binder's object id is
                    // created and cached, so repeated events for the same user pass the same
                    // instance. The timestamp is read as a long.
                    String boarduser_id = event.stringValueWithKey("boarduser_id");
                    long timestamp = event.longValueWithKey("timestamp");
                    BinderMember member = memberMap.get(boarduser_id);
                    if (member == null) {
                        member = new BinderMember();
                        member.setId(boarduser_id);
                        member.setObjectId(binder.getObjectId());
                        memberMap.put(boarduser_id, member);
                    }
                    callback.onBinderMemberTyping(member, timestamp);
                }
            } else if ("BOARD_DELETED".equals(name)) {
                if (callback != null) {
                    callback.onBinderDeleted();
                }
            } else if ("BOARD_USER_ENTER_BOARD".equals(name)) {
                if (callback != null) {
                    String boarduser_id = event.stringValueWithKey("boarduser_id");
                    BinderMember member = memberMap.get(boarduser_id);
                    if (member == null) {
                        member = new BinderMember();
                        member.setId(boarduser_id);
                        member.setObjectId(binder.getObjectId());
                        memberMap.put(boarduser_id, member);
                    }
                    // ReadStatus pairs the member, found or created the same way as for typing,
                    // with the event timestamp. The timestamp comes directly from
                    // longValueWithKey, unlike fetchFeedStatus, which parses it from a string.
                    ReadStatus status = new ReadStatus();
                    status.member = member;
                    status.timestamp = event.longValueWithKey("timestamp");
                    callback.onUserEnterBinder(status);
                }
            } else if ("BOARD_ROUTING_STATUS_UPDATED".equals(name)) {
                if (callback != null) {
                    callback.onBinderRoutingStatusUpdated();
                }
            }
        }
    }

    /**
     * 取消订阅
     */
    private void unsubscribe() {
        // This does nothing when no subscription id is set, so repeated cleanup() calls send at
        // most one UNSUBSCRIBE_BOARD per subscription.
        if (!StringUtils.isEmpty(subscribeRequestId)) {
            JsonRequest jsonRequest = new JsonRequest("UNSUBSCRIBE_BOARD");
            jsonRequest.setObjectId(binder.getObjectId());
            jsonRequest.setRequestId(subscribeRequestId);
            // The unsubscribe request reuses the subscription's own request id and passes no
            // response listener, so its result is never observed.
            sdk.sendRequest(jsonRequest, null);
            Log.i(logTag, "cleanup(), mBinderSubscribeRequestId={}", subscribeRequestId);

            // The local listener is removed right after sending, without waiting for the server.
            // The id is then nulled so the next load() registers a new listener with the callback
            // passed to that call.
            sdk.unregisterSubscribeListener(subscribeRequestId);
            subscribeRequestId = null;
            --subscribeCount;
            Log.i(logTag, "unsubscribe(), mSubscribeCount={}", subscribeCount);
        }
    }

    /**
     * 邀请新成员
     *
     * @param emails  邮件地址列表
     * @param userIds 用户ID列表
     * @param message 附带邀请信息（可选参数）
     */
    @Override
    public void sendInvite(List<String> emails, List<String> userIds, List<String> uniqueIds, List<String> teamIds, List<Map<String, Object>> crossOrgIds, final int accessType,
                           String message, boolean emailOff, final boolean inviteDirectly, final Callback<Void> callback) {
        Log.i(logTag, "sendInvite()");
        // Each call builds one BOARD_INVITE containing every non-empty list it was given. Null or
        // empty lists are left out rather than sent empty, but access_type is always added, even
        // when there are no invitees. sendSeparatedInvites calls this overload once per invitee.
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        // if "send notification" is off
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            // The per-binder notification switch kept by the SDK is read when the request is
            // built. A change made through setSendNotificationOff therefore affects only invites
            // sent afterwards.
            req.setSilent(true);
        }

        // (1) access type
        req.addDataItem("access_type", accessType);
        // (2) emails
        if (emails != null && emails.size() > 0) {
            // emails and user_ids are tested with size() > 0, and the other lists with isEmpty().
            // Both tests behave the same: a list is added only when it has at least one element.
            req.addDataItem("emails", emails);
        }
        // (3) user IDs
        if (userIds != null && userIds.size() > 0) {
            req.addDataItem("user_ids", userIds);
        }
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }

        // (4) team IDs
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        // (5) message
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        // (6) crossOrgIds
        if (crossOrgIds != null && !crossOrgIds.isEmpty()) {
            // Below API level 19 the cross-org list is serialized to a JSON string with
            // JsonHelper.stringify. From 19 upward the list of maps is passed as it is. Each map
            // carries org_id and unique_ids, as built by sendSeparatedInvites and
            // sendInvitesDirect.
            if (Build.VERSION.SDK_INT < 19) {
                req.addDataItem("cross_org_unique_ids", JsonHelper.stringify(crossOrgIds));
            } else {
                req.addDataItem("cross_org_unique_ids", crossOrgIds);
            }
        }
        // (7) email_off
        req.addOptionItem("email_off", emailOff);
        // email_off and invite_directly go into the request options rather than the data and are
        // always sent, whether true or false.
        req.addOptionItem("invite_directly", inviteDirectly);

        Log.i(logTag, "sendInvite(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Only SUCCESS completes the callback. Any other code type, not only ERROR,
                // reaches onError with the server's code and description.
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
        });
    }

    /**
     * 邀请新成员
     *
     * @param emails  邮件地址列表
     * @param userIds 用户ID列表
     * @param message 附带邀请信息（可选参数）
     */
    @Override
    public void sendInvite(List<String> emails, List<String> userIds, List<String> uniqueIds, List<String> teamIds, List<Map<String, Object>> crossOrgIds, final int accessType,
                           String message, boolean emailOff, final boolean inviteDirectly, boolean isMeet, final Callback<Void> callback) {
        // This body repeats the overload without isMeet line for line and adds an is_meet option
        // at the end. A change to how invites are built has to be made here, in that overload and
        // in sendInvitesDirect.
        Log.i(logTag, "sendInvite()");
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        // if "send notification" is off
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }

        // (1) access type
        req.addDataItem("access_type", accessType);
        // (2) emails
        if (emails != null && emails.size() > 0) {
            req.addDataItem("emails", emails);
        }
        // (3) user IDs
        if (userIds != null && userIds.size() > 0) {
            req.addDataItem("user_ids", userIds);
        }
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            req.addDataItem("unique_ids", uniqueIds);
        }

        // (4) team IDs
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        // (5) message
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        // (6) crossOrgIds
        if (crossOrgIds != null && !crossOrgIds.isEmpty()) {
            if (Build.VERSION.SDK_INT < 19) {
                req.addDataItem("cross_org_unique_ids", JsonHelper.stringify(crossOrgIds));
            } else {
                req.addDataItem("cross_org_unique_ids", crossOrgIds);
            }
        }
        // (7) email_off
        req.addOptionItem("email_off", emailOff);
        req.addOptionItem("invite_directly", inviteDirectly);
        // (8) is meet or not
        req.addOptionItem("is_meet", isMeet);

        Log.i(logTag, "sendInvite(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void inviteMembers(InviteesVO vo, int accessType, String message, boolean emailOff, final Callback<Void> callback) {
        // Calls the full form with inviteDirectly set to false.
        inviteMembers(vo, accessType, message, emailOff, false, callback);
    }

    @Override
    public void inviteMembers(InviteesVO vo, int accessType, String message, boolean emailOff, final boolean inviteDirectly, final Callback<Void> callback) {
        // Owners and delegates always invite in one combined request. A regular member first looks
        // up the capabilities of the owner's organization. When has_board_owner_delegate is true
        // the invitees are sent one per request. Otherwise, and also when the lookup fails or
        // lacks the key, they go in one request. Worked case: a regular member inviting two emails
        // and one user id with delegation on sends three BOARD_INVITE requests, and the same
        // callback fires three times.
        if (isRegularMember()) {
            fetchOwnerCap(new Callback<Map<String, Object>>() {

                @Override
                public void onCompleted(Map<String, Object> caps) {
                    Log.i(logTag, "fetchOwnerCap: completed");
                    if (caps != null && caps.containsKey("has_board_owner_delegate")) {
                        // fetchOwnerCap stores this key from boolValueWithKey, so the cast unboxes
                        // a Boolean.
                        boolean hasOwnerDelegate = (boolean) caps.get("has_board_owner_delegate");
                        Log.i(logTag, "fetchOwnerCap: value={}", hasOwnerDelegate);
                        if (hasOwnerDelegate) {
                            sendSeparatedInvites(vo, accessType, message, emailOff, inviteDirectly, callback);
                        } else {
                            sendInvitesDirect(vo, accessType, message, emailOff, inviteDirectly, callback);
                        }
                    } else {
                        sendInvitesDirect(vo, accessType, message, emailOff, inviteDirectly, callback);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(logTag, "fetchOwnerCap: errorCode={}, message={}", errorCode, errorMessage);
                    // A failed lookup, including the 404 that fetchOwnerCap reports when no single
                    // org id can be found, falls back to one combined request. A capability error
                    // never stops the invite.
                    sendInvitesDirect(vo, accessType, message, emailOff, inviteDirectly, callback);
                }
            });
        } else {
            sendInvitesDirect(vo, accessType, message, emailOff, inviteDirectly, callback);
        }
    }

    /**
     * 删除Binder
     *
     * @param callback
     */
    @Override
    public void deleteBinder(final Callback<Void> callback) {
        // The board id is sent as an object_id data item, and the request's own object id is left
        // unset, unlike most requests here. The subscription stays open until cleanup() is called.
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("DELETE_BOARD");
        req.setRequestId(requestId);
        req.addDataItem("object_id", binder.getObjectId());
        Log.i(logTag, "deleteBinder(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        Log.e(logTag, "Error when delete binder: {}", response.getErrorDescription());
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * 更新描述文字
     *
     * @param description 要更新的描述文字
     * @param callback
     */
    @Override
    public void updateDescription(String description, final Callback<Void> callback) {
        // A null description is sent as StringUtils.EMPTY. The request goes out either way instead
        // of being skipped.
        String desc = description == null ? (StringUtils.EMPTY) : description;
        String requestId = UUID.randomUUID().toString();
        JsonRequest req = new JsonRequest("UPDATE_BOARD");
        req.setObjectId(binder.getObjectId());
        req.setRequestId(requestId);
        req.addDataItem("description", desc);

        Log.i(logTag, "updateDescription(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        Log.e(logTag, "Error when delete binder: {}", response.getErrorDescription());
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * 重命名Binder名字
     *
     * @param newName 要重命名的新名称
     * @param callback
     */
    @Override
    public void renameBinder(String newName, final Callback<Void> callback) {
        JsonRequest req = new JsonRequest("UPDATE_BOARD");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // A null name is sent as an empty string rather than rejected.
        req.addDataItem("name", newName == null ? "" : newName);

        Log.i(logTag, "renameBinder(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    /**
     * 复制当前Binder
     *
     * @param newName  新Binder的名称
     * @param callback
     */
    @Override
    public void duplicateBinder(@NonNull String newName, final Callback<UserBinder> callback) {
        // Both early returns only log a warning. The callback is never called, so a caller passing
        // an empty name gets neither a result nor an error.
        if (binder == null) {
            Log.w(logTag, "duplicateBinder(), no binder object!");
            return;
        }
        if (StringUtils.isEmpty(newName)) {
            Log.w(logTag, "duplicateBinder(), <newName> cannot be empty!");
            return;
        }

        JsonRequest request = new JsonRequest("DUPLICATE_BOARD");
        request.setRequestId(UUID.randomUUID().toString());
        // The request is addressed to the current user's object id, and the source board goes in
        // as the id data item. The reply's id then becomes the new UserBinder's id under that same
        // user object.
        request.setObjectId(sdk.getUserId());
        request.addDataItem("name", newName);
        request.addDataItem("id", binder.getObjectId());

        Log.i(logTag, "duplicateBinder(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    UserBinder userBinder = null;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        String id = datas.stringValueWithKey("id");
                        // A success reply without data completes with null instead of an error.
                        userBinder = new UserBinder();
                        userBinder.setId(id);
                        userBinder.setObjectId(sdk.getUserId());
                    }
                    if (callback != null) {
                        callback.onCompleted(userBinder);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * 复制资源文件
     *
     * @param resource   要复制的资源
     * @param destBinder 目标Binder
     * @param callback
     */
    @Override
    public void copyResource(BinderResource resource, UserBinder destBinder, BinderFolder destFolder, final Callback<Void> callback) {
        // Invalid input only logs and returns without calling the callback. The destination folder
        // is optional, and without it to_folder_id is left out.
        if (resource == null || destBinder == null) {
            Log.w(logTag, "copyResource(), <resource> or <binder> cannot be null");
            return;
        }

        JsonRequest request = new JsonRequest("BOARD_COPY_RESOURCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("resource_id", resource.getId());
        request.addDataItem("to_board_id", destBinder.getBinderId());
        if (destFolder != null) {
            request.addDataItem("to_folder_id", destFolder.getId());
        }

        Log.i(logTag, "copyResource(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    /**
     * 复制资源文件到新建的Binder
     *
     * @param resource 要复制的资源
     * @param newName  新Binder的名称
     * @param callback
     */
    @Override
    public void copyResource(BinderResource resource, String newName, final Callback<Void> callback) {
        // This overload names a new board through to_new_board_name instead of giving a
        // destination binder. An empty name is refused in the same silent way, with only a log
        // line.
        if (resource == null || StringUtils.isEmpty(newName)) {
            Log.w(logTag, "copyResource(), <resource> or <binder> cannot be null");
            return;
        }

        JsonRequest request = new JsonRequest("BOARD_COPY_RESOURCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("resource_id", resource.getId());
        request.addDataItem("to_new_board_name", newName);

        Log.i(logTag, "copyResource(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    /**
     * 复制待办到目标Binder
     *
     * @param flow       要复制的待办
     * @param destBinder 目标Binder
     * @param callback
     */
    @Override
    public void copyTodo(BinderFlow flow, UserBinder destBinder, final Callback<Void> callback) {
        // A null destination only logs, and the callback is not called. The flow's id and the
        // destination's binder id are the only data sent.
        if (destBinder == null) {
            Log.w(logTag, "copyTodo(), <destBinder> cannot be null");
            return;
        }

        JsonRequest request = new JsonRequest("BOARD_REQUEST_COPY_FLOW");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("flow_id", flow.getId());
        request.addDataItem("to_board_id", destBinder.getBinderId());

        Log.i(logTag, "copyTodo(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    /**
     * 停止加载Binder或者释放资源
     */
    @Override
    public void cleanup() {
        // (1) unsubscribe.
        unsubscribe();
        // (2) unsubscribe members.
        unsubscribeMembers();
        // (3) unsubscribe tags.
        unsubscribeTags();

        // Of all the unsubscribe steps, only the binder subscription sends a request to the
        // server. The helpers for members, tags, waiting users and transactions just unregister
        // their local listeners by id.
        unsubscribeRoomUsers();

        unsubscribeTransactions();

        // redefined binder state.
        binderState = null;

        // Once binderState is back to null, isLoadSuccess() returns false and a later UPTODATE
        // counts as a first load. The entity caches, tagCallback and transactionCallback are left
        // as they are.
        callback = null;

        roomUserCallback = null;
    }

    /**
     * 开启/关闭静音模式
     *
     * @param muted    是否设置为静音
     * @param callback 调用结果回调
     */
    @Override
    public void mute(boolean muted, final Callback<Void> callback) {
        Log.i(logTag, "mute()");
        String reqId = UUID.randomUUID().toString();
        // One method serves both directions by choosing MUTE_BOARD or UNMUTE_BOARD from the flag.
        // The response is logged before the callback is called.
        JsonRequest request = new JsonRequest(muted ? "MUTE_BOARD" : "UNMUTE_BOARD");
        request.setRequestId(reqId);
        request.setObjectId(binder.getObjectId());
        // The item id here is binder.getId(), which is separate from the object id that addresses
        // the board.
        request.setItemId(binder.getId());

        Log.i(logTag, "mute(), request={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "mute(), response={}", response);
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
        });
    }

    /**
     * 更换Binder图标
     *
     * @param thumbnailPath Binder图标的路径
     */
    @Override
    public void updateThumbnail(String thumbnailPath, String thumbnailName, final Callback<Void> callback) {
        // Like the invite requests, the cover upload is marked silent when this binder's
        // notification switch is off. cover_path is always added, and cover_name only when it is
        // non-empty.
        JsonRequest req = new JsonRequest("UPLOAD_BOARD_COVER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        // 如果Binder通知开关是关闭的
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }

        // (1) cover path
        req.addDataItem("cover_path", thumbnailPath);
        // (2) cover name.
        if (!StringUtils.isEmpty(thumbnailName)) {
            req.addDataItem("cover_name", thumbnailName);
        }

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void fetchEntityBySequence(final String type, long sequence, final Callback<EntityBase> callback) {
        JsonRequest request = new JsonRequest("QUERY_OBJECT_BY_SEQUENCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("type", type);
        request.addDataItem("sequence", sequence);

        Log.i(logTag, "fetchEntityBySequence: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    EntityBase entity = null;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        String item_id = datas.stringValueWithKey("item_id");
                        if (!TextUtils.isEmpty(item_id)) {
                            // feed
                            if ("feed".equals(type)) {
                                entity = new BinderFeed();
                            }
                            // page
                            else if ("page".equals(type)) {
                                entity = new BinderPage();
                            }
                            // todo
                            else if ("todo".equals(type)) {
                                entity = TodoFactory.newTodo(sdk.getPropertyStringValue(binder.getObjectId(), item_id, "todo_type"));
                            }
                            // 流程
                            else if ("flow".equals(type)) {
                                entity = new BinderFlow();
                            }
                            // Only the id and the binder's object id are set on the shell. Any
                            // other field it has comes from the entity class, not from this reply.
                            if (entity != null) {
                                entity.setId(item_id);
                                entity.setObjectId(binder.getObjectId());
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(entity);
                    }

                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createTags(Map<String, String> tags, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("BOARD_CREATE_TAG");
        request.setRequestId(UUID.randomUUID().toString());

        // Entries with an empty key or value are dropped. A null map, or one that leaves no
        // entries, sends the request without a tags item. A JSONException ends the loop early, but
        // the entries already collected are still sent.
        if (tags != null) {
            List<JSONObject> list = new ArrayList<>();
            Set<Map.Entry<String, String>> set = tags.entrySet();
            try {
                for (Map.Entry<String, String> temp : set) {
                    if (temp == null) continue;

                    String key = temp.getKey();
                    String val = temp.getValue();
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(val)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("key", key);
                        jsonObject.put("value", val);
                        list.add(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!list.isEmpty()) {
                request.addDataItem("tags", list);
            }
        }

        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "createTags(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // Success is checked with isRequestSuccess() here, where most other methods
                // compare getCodeType() with SUCCESS.
                if (response.isRequestSuccess()) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createUniqueTags(Map<String, String> tags, final Callback<Void> callback) {
        // The tags payload is built exactly as in createTags, and only the request type differs.
        // Changes to the filtering need to be made in both methods.
        JsonRequest request = new JsonRequest("BOARD_CREATE_OR_UPDATE_TAG");
        request.setRequestId(UUID.randomUUID().toString());

        if (tags != null) {
            List<JSONObject> list = new ArrayList<>();
            Set<Map.Entry<String, String>> set = tags.entrySet();
            try {
                for (Map.Entry<String, String> temp : set) {
                    if (temp == null) continue;

                    String key = temp.getKey();
                    String val = temp.getValue();
                    if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(val)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("key", key);
                        jsonObject.put("value", val);
                        list.add(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!list.isEmpty()) {
                request.addDataItem("tags", list);
            }
        }

        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "createUniqueTags(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createTodo(final String title, String description, List<String> mentionedUsers, final Callback<BinderFlow> callback) {
        // An empty title throws IllegalArgumentException before anything is sent. Most other
        // methods here instead log and return on bad input.
        if (StringUtils.isEmpty(title)) {
            throw new IllegalArgumentException("<title> must not be empty");
        }

        JsonRequest request = new JsonRequest("PURE_FLOW_REQUEST_CREATE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("name", title);
        if (mentionedUsers != null && !mentionedUsers.isEmpty()) {
            request.addDataItem("mentioned_user_ids", mentionedUsers);
        }

        Log.i(logTag, "createTodo(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BinderFlow flow = null;
                    JsonResponseData datas = response.getDatas();
                    // The reply's flow_id becomes the id of a new BinderFlow on this binder. A
                    // success reply without data completes with null.
                    if (datas != null) {
                        String flowId = datas.stringValueWithKey("flow_id");
                        flow = new BinderFlow();
                        flow.setId(flowId);
                        flow.setObjectId(binder.getObjectId());
                    }
                    if (callback != null) {
                        callback.onCompleted(flow);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteTodo(BinderFlow flow, final Callback<Void> callback) {
        // A null flow is reported to the callback as error 404 and nothing is sent.
        if (flow == null) {
            Log.w(logTag, "deleteTodo: cannot delete null to-do!");
            if (callback != null) {
                callback.onError(404, "no to-do object");
            }
            return;
        }

        JsonRequest request = new JsonRequest("PURE_FLOW_REQUEST_DELETE");
        request.setRequestId(UUID.randomUUID().toString());
        // The flow id goes in as an item_id data item rather than through setItemId, unlike the
        // signature and member requests.
        request.addDataItem("item_id", flow.getId());
        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "deleteTodo(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void fetchMeetRecordingPublicViewUrl(final OnRequestPublicViewUrlCallback callback) {
        JsonRequest request = new JsonRequest("GET_MEET_RECORDING_PUBLIC_URL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "fetchMeetRecordingPublicViewUrl(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.isRequestSuccess()) {
                    // Only url is read from the reply, so the picture and download arguments of
                    // the success callback are always null here.
                    String url = null;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        url = datas.stringValueWithKey("url");
                    }
                    if (callback != null) {
                        callback.onRequestPublicViewUrlSuccess(url, null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestPublicViewUrlFailed(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchPublicViewUrl(BinderResource resource, final OnRequestPublicViewUrlCallback callback) {
        // A null resource only logs, and neither success nor failure is reported. On success the
        // three values are passed in the order url, picture_url, download_url, and all are null
        // when the reply has no data.
        if (resource == null) {
            Log.w(logTag, "fetchPublicViewUrl(), <resource> is null");
            return;
        }

        JsonRequest request = new JsonRequest("GET_RESOURCE_PUBLIC_URL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("resource_id", resource.getId());

        Log.i(logTag, "fetchPublicViewUrl(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    String urlPrefix = null;
                    String pictureUrl = null;
                    String downloadUrl = null;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        urlPrefix = datas.stringValueWithKey("url");
                        pictureUrl = datas.stringValueWithKey("picture_url");
                        downloadUrl = datas.stringValueWithKey("download_url");
                    }
                    if (callback != null) {
                        callback.onRequestPublicViewUrlSuccess(urlPrefix, pictureUrl, downloadUrl);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestPublicViewUrlFailed(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchFlow(@NonNull EntityBase entity, final Callback<BinderFlow> callback) {
        Log.i(logTag, "fetchFlow: entity={}", entity);
        // The null check stays despite @NonNull and reports 404 through the callback.
        if (entity == null) {
            Log.w(logTag, "fetchFlow: no entity!");
            if (callback != null) {
                callback.onError(404, "no item object");
            }
            return;
        }

        JsonRequest request = new JsonRequest("GET_FLOW_FROM_ITEMOBJECT");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("item_id", entity.getId());
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "fetchFlow: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BinderFlow flow = null;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        String flowId = datas.stringValueWithKey("flow_id");
                        // An empty flow_id completes the callback with null instead of an error,
                        // so callers must handle a null flow on success.
                        if (!StringUtils.isEmpty(flowId)) {
                            flow = new BinderFlow();
                            flow.setId(flowId);
                            flow.setObjectId(binder.getObjectId());
                        }
                    }
                    if (callback != null) {
                        callback.onCompleted(flow);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void fetchBots(final Callback<List<Bot>> callback) {
        if (binder == null) {
            Log.w(logTag, "fetchBots: no binder object");
            if (callback != null) {
                callback.onError(404, "No binder object");
            }
            return;
        }

        JsonRequest request = new JsonRequest("BOARD_GET_BOTS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "fetchBots: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.i(logTag, "onResponse: response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // On success the list is never null. It is empty when the reply has no bots
                    // array, and each Bot carries only the name and url read here.
                    List<Bot> list = new ArrayList<>();
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        List<JsonResponseData> bots = datas.datasWithKey("bots");
                        if (bots != null) {
                            for (JsonResponseData data : bots) {
                                Bot bot = new Bot();
                                bot.setName(data.stringValueWithKey("name"));
                                bot.setUrl(data.stringValueWithKey("url"));
                                list.add(bot);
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
        });
    }

    @Override
    public void emailPublicViewUrl(BinderResource resource, List<String> emails, String message, final Callback<Void> callback) {
        // A null resource or an empty email list only logs, and the callback is not called. The
        // message is optional and is added only when non-empty.
        if (resource == null) {
            Log.w(logTag, "emailPublicViewUrl(), no resource!");
            return;
        }

        if (emails == null || emails.isEmpty()) {
            Log.w(logTag, "emailPublicViewUrl(), <emails> cannot be empty!");
            return;
        }

        JsonRequest request = new JsonRequest("EMAIL_RESOURCE_PUBLIC_URL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("resource_id", resource.getId());
        request.addDataItem("emails", emails);
        if (StringUtils.isNotEmpty(message)) {
            request.addDataItem("message", message);
        }

        Log.i(logTag, "emailPublicViewUrl(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void emailPublicViewUrl(List<String> emails, String message, final Callback<Void> callback) {
        if (emails == null || emails.isEmpty()) {
            Log.w(logTag, "emailPublicViewUrl(), <emails> cannot be empty!");
            return;
        }

        // This overload carries no resource id, only the binder's object id. It follows the same
        // rules for emails and message as the resource form.
        JsonRequest request = new JsonRequest("EMAIL_PUBLIC_URL");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("emails", emails);
        if (StringUtils.isNotEmpty(message)) {
            request.addDataItem("message", message);
        }

        Log.i(logTag, "emailPublicViewUrl(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void decryptFile(BinderFile file, String password, final Callback<Void> callback) {
        // A null file is reported to the callback as 404. The file's id becomes the request's item
        // id.
        if (file == null) {
            Log.w(logTag, "decryptFile: no file!");
            if (callback != null) {
                callback.onError(404, "no file object.");
            }
            return;
        }
        JsonRequest request = new JsonRequest("BOARD_REQUEST_UPDATE_RESOURCE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.setItemId(file.getId());
        // With an empty password no hashed_password item is added, and the request is sent without
        // it.
        if (!StringUtils.isEmpty(password)) {
            try {
                // The password's UTF-8 bytes are Base64-encoded with flag 0, and the result is
                // turned back into a UTF-8 string. Java always supports UTF-8, so the catch block
                // is not reached in practice.
                String hashedPass = new String(Base64.encode(password.getBytes("utf-8"), 0), "utf-8");
                request.addDataItem("hashed_password", hashedPass);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // the request carries the encoded password, so only the file id is logged
        Log.i(logTag, "decryptFile(), fileId={}", file.getId());
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void createSignatureFile(@NonNull BinderFile file, boolean copyAnnotations, @Nullable String newName, final Callback<SignatureFile> callback) {
        // A null source file only logs, and the callback is not called.
        if (file == null) {
            Log.w(logTag, "createSignatureFile: no original file!");
            return;
        }

        JsonRequest request = new JsonRequest("CREATE_BOARD_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("original_file", file.getId());
        request.addDataItem("copy_annotations", copyAnnotations);
        // The new name is optional, and new_file_name is left out when it is empty.
        // copy_annotations is always sent.
        if (!TextUtils.isEmpty(newName)) {
            request.addDataItem("new_file_name", newName);
        }

        Log.i(logTag, "createSignatureFile: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    // This local variable shadows the file parameter. It holds the new
                    // SignatureFile built from the reply's signature_id, or null when the reply
                    // has no data.
                    SignatureFile file = null;
                    JsonResponseData datas = response.getDatas();
                    if (datas != null) {
                        file = new SignatureFile();
                        file.setId(datas.stringValueWithKey("signature_id"));
                        file.setObjectId(binder.getObjectId());
                    }
                    if (callback != null) {
                        callback.onCompleted(file);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void updateSignatureFile(@NonNull BinderFile file, String name, String orderNumber, boolean signByOrder, final Callback<Void> callback) {
        // name and order_number are added only when non-empty, while sign_by_order is always sent.
        // The file id is the request's item id.
        JsonRequest request = new JsonRequest("UPDATE_BOARD_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.setItemId(file.getId());
        if (!StringUtils.isEmpty(name)) {
            request.addDataItem("name", name);
        }
        if (!StringUtils.isEmpty(orderNumber)) {
            request.addDataItem("order_number", orderNumber);
        }
        request.addDataItem("sign_by_order", signByOrder);

        Log.i(logTag, "updateSignatureFile: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void deleteSignatureFile(@NonNull BinderFile file, final Callback<Void> callback) {
        if (file == null) {
            Log.w(logTag, "deleteSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("DELETE_BOARD_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        // Here the signature id goes in as a data item, where update, submit and finalize set it
        // as the request's item id. A null file only logs.
        request.addDataItem("signature_id", file.getId());

        Log.i(logTag, "deleteSignatureFile: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void fetchOwnerCap(final Callback<Map<String, Object>> callback) {
        if (binder == null) {
            Log.w(logTag, "fetchOwnerCap: no binder object");
            if (callback != null) {
                callback.onError(404, "No binder object");
            }
            return;
        }

        // The org id comes from the owner when the binder has an owner with a non-empty id.
        // Otherwise the members' distinct org ids are collected, and one is used only when exactly
        // one distinct value results. Worked case: members in orgs A, A and B give the list [A, B]
        // of size 2, so no org id is found and the callback gets 404.
        BinderMember owner = binder.getOwner();
        String orgId = null;
        if (owner != null && !TextUtils.isEmpty(owner.getId())) {
            orgId = owner.getOrgId();
        } else {
            List<String> list = new ArrayList<>();
            List<BinderMember> members = binder.getMembers(true);
            if (members != null) {
                for (BinderMember member : members) {
                    String member_org_id = member.getOrgId();
                    // A null org id is counted as the empty string, so null and empty ids merge
                    // into one value. If that empty value is the only one, the emptiness check
                    // below still rejects it.
                    if (member_org_id == null) member_org_id = "";
                    if (!list.contains(member_org_id)) {
                        list.add(member_org_id);
                    }
                }
            }
            if (list.size() == 1) {
                orgId = list.get(0);
            }
        }

        Log.i(logTag, "fetchOwnerCap: orgId={}", orgId);
        if (!StringUtils.isEmpty(orgId)) {
            // caps is created for each call. A success reply without group_cap completes with an
            // empty map, which inviteMembers treats the same as a missing delegate flag.
            final Map<String, Object> caps = new HashMap<>();
            String requestId = UUID.randomUUID().toString();

            JsonRequest jsonRequest = new JsonRequest("GET_ORG_GROUP_CAP");
            jsonRequest.setRequestId(requestId);
            // The lookup is addressed to the current user's object id, with the chosen org id sent
            // as group_id.
            jsonRequest.setObjectId(sdk.getUserId());
            jsonRequest.addDataItem("group_id", orgId);

            Log.i(logTag, "fetchOrgCap: req={}", jsonRequest);
            sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
                @Override
                public void onResponse(JsonResponse jsonResponse, String requestId) {
                    Log.i(logTag, "onResponse: response={}", jsonResponse);
                    if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                        JsonResponseData datas = jsonResponse.getDatas();
                        if (datas != null) {
                            JsonResponseData group_cap = datas.dataWithKey("group_cap");
                            if (group_cap != null) {
                                // The boolean capabilities are stored under the same key names
                                // they have in the reply. inviteMembers reads
                                // has_board_owner_delegate from this map.
                                caps.put("has_branding", group_cap.boolValueWithKey("has_branding"));
                                caps.put("has_board_owner_delegate", group_cap.boolValueWithKey("has_board_owner_delegate"));
                                caps.put("is_board_delegate_option_enabled", group_cap.boolValueWithKey("is_board_delegate_option_enabled"));
                                caps.put("hide_belrazo_logo", group_cap.boolValueWithKey("hide_belrazo_logo"));
                                caps.put("has_sip", group_cap.boolValueWithKey("has_sip"));

                                // Each privilege value is read as a long and wrapped in
                                // BinderMemberPrivileges before it is stored in the map.
                                BinderMemberPrivileges board_owner_privileges = new BinderMemberPrivileges(group_cap.longValueWithKey("board_owner_privileges"));
                                caps.put("board_owner_privileges", board_owner_privileges);

                                BinderMemberPrivileges board_editor_privileges = new BinderMemberPrivileges(group_cap.longValueWithKey("board_editor_privileges"));
                                caps.put("board_editor_privileges", board_editor_privileges);

                                BinderMemberPrivileges board_viewer_privileges = new BinderMemberPrivileges(group_cap.longValueWithKey("board_viewer_privileges"));
                                caps.put("board_viewer_privileges", board_viewer_privileges);

                                // tags arrives as a JSON object string and becomes a
                                // String-to-String map through optString. If parsing fails, the
                                // exception is caught and tags is left out while the other
                                // capabilities are still delivered. An empty object adds no tags
                                // key.
                                String tags_json_string = group_cap.stringValueWithKey("tags");
                                if (!StringUtils.isEmpty(tags_json_string)) {
                                    try {
                                        Map<String, String> tags = new HashMap<>();
                                        JSONObject jsonObject = new JSONObject(tags_json_string);
                                        Iterator<String> keys = jsonObject.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            tags.put(key, jsonObject.optString(key));
                                        }
                                        if (!tags.isEmpty()) {
                                            caps.put("tags", tags);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onCompleted(caps);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                        }
                    }
                }
            });
        } else {
            // Reached when neither the owner nor the members give a single non-empty org id. The
            // callback receives 404.
            Log.w(logTag, "fetchOwnerCap: no binder owner");
            if (callback != null) {
                callback.onError(404, "No binder owner");
            }
        }
    }

    /**
     * 更新读状态
     *
     * @param feed
     * @param callback
     */
    @Override
    public void fetchFeedStatus(final BinderFeed feed, final Callback<List<ReadStatus>> callback) {

        // A null feed is reported as 404 and nothing is sent.
        if (feed == null) {
            Log.w(logTag, "fetchFeedStatus: no feed object");
            if (callback != null) {
                callback.onError(404, "no feed object");
            }
            return;
        }

        JsonRequest request = new JsonRequest("FEED_GET_READ_STATUS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        request.setItemId(feed.getId());

        Log.i(logTag, "fetchFeedStatus: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<ReadStatus> statuses = new ArrayList<>();
                    JsonResponseData datas = response.getDatas();
                    if (null != datas) {
                        List<JsonResponseData> members = datas.datasWithKey("members");
                        if (null != members && members.size() > 0) {
                            for (int i = 0; i < members.size(); i++) {
                                BinderMember member = new BinderMember();
                                // Each entry creates a fresh BinderMember for the reply's
                                // boarduser_id. It is not looked up in or added to memberMap.
                                member.setId(members.get(i).stringValueWithKey("boarduser_id"));
                                member.setObjectId(binder.getObjectId());

                                ReadStatus status = new ReadStatus();
                                status.member = member;
                                // The timestamp is read as a string and parsed with
                                // Long.parseLong, so it must be a decimal number string.
                                // is_exact_time goes straight into exacttime.
                                status.timestamp = Long.parseLong(members.get(i).stringValueWithKey("timestamp"));
                                status.exacttime = members.get(i).boolValueWithKey("is_exact_time");
                                statuses.add(status);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.onCompleted(statuses);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void changeMemberRole(BinderMember member, int accessType, final Callback<Void> callback) {
        // A null member throws IllegalArgumentException instead of being reported through the
        // callback. The member's id is the request's item id, and the access type is the only data
        // sent.
        if (member == null) {
            throw new IllegalArgumentException("<member> must not be null!");
        }

        JsonRequest jsonRequest = new JsonRequest("BOARD_UPDATE_USER");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setItemId(member.getId());
        jsonRequest.setObjectId(binder.getObjectId());
        jsonRequest.addDataItem("access_type", accessType);

        Log.i(logTag, "changeMemberRole(), req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void setMemberAsOwner(@NonNull BinderMember member, final Callback<Void> callback) {
        // This also throws on null, despite @NonNull. The new owner's id is sent as the
        // boarduser_id data item.
        if (member == null) {
            throw new IllegalArgumentException("<member> must not be null!");
        }

        JsonRequest jsonRequest = new JsonRequest("BOARD_SET_OWNER");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setObjectId(binder.getObjectId());
        jsonRequest.addDataItem("boarduser_id", member.getId());

        Log.i(logTag, "setMemberAsOwner(), req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void setMemberAsDelegate(@NonNull BinderMember member, boolean isOwnerDelegate, final Callback<Void> callback) {
        // A null member only logs, and the callback is not called. The flag is sent exactly as
        // given, and the member's id is the request's item id.
        if (member == null) {
            Log.w(logTag, "setMemberAsDelegate(), <member> must not be null!");
            return;
        }

        JsonRequest request = new JsonRequest("BOARD_SET_OWNER_DELEGATE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(member.getId());
        request.setObjectId(binder.getObjectId());
        request.addDataItem("is_owner_delegate", isOwnerDelegate);

        Log.i(logTag, "setMemberAsDelegate(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void removeMember(BinderMember member, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("BOARD_EXPEL_USER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        // The member's id is sent as the user_id data item.
        request.addDataItem("user_id", member.getId());

        Log.i(logTag, "removeMember(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void retrieveMembers(final Callback<List<BinderMember>> callback) {
        // Calls the full form with excludeLoginType100 set to true. subscribeMembers(callback)
        // uses the opposite default, false.
        retrieveMembers(true, callback);
    }

    @NonNull
    @Override
    public List<BinderMember> retrieveDeletedUsers() {
        // Read from the local BinderObject, and no request is sent.
        return binder.getDeletedUsers();
    }

    @Override
    public void subscribeRoomUsers(final Callback<List<SessionRoster>> callback) {
        // Any earlier waiting-user subscription is dropped first, so each instance holds at most
        // one listener for it. The callback receives the full roster list, and later change
        // batches go to roomUserCallback.
        unsubscribeRoomUsers();

        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        roomUsersRequestId = UUID.randomUUID().toString();
        // onExecute goes to handleRoomUsersResponse, which calls the callback passed here with the
        // full list. onResponse goes to handleRoomUsersUpdate, which reports changes to
        // roomUserCallback.
        sdk.registerSubscribeListener(roomUsersRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleRoomUsersUpdate(response);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleRoomUsersResponse(response, callback);
            }
        });

        request.setRequestId(roomUsersRequestId);
        request.setObjectId(binder.getObjectId());
        request.setSubscribe(true);
        // The property value selects the list to retrieve. The same RETRIEVE_LIST request type
        // serves users, tags and transactions with other property values.
        request.addDataItem("property", "waiting_users");

        Log.i(logTag, "subscribeRoomUsers(), req={}", request);
        sdk.sendLongRequest(request);
    }

    @Override
    public void setOwnerDelegateEnabled(boolean enabled, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("BOARD_SET_OWNER_DELEGATE_OPTION");
        request.setRequestId(UUID.randomUUID().toString());
        // isOwnerDelegateEnabled() reads the SDK property of the same name,
        // is_owner_delegate_enabled.
        request.addDataItem("is_owner_delegate_enabled", enabled);
        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "setOwnerDelegateEnabled(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void createRoomUser(String name, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("CREATE_WAITING_USER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(binder.getObjectId());
        // The name is optional, and an empty one sends the request without a name item.
        if (!StringUtils.isEmpty(name)) {
            request.addDataItem("name", name);
        }

        Log.i(logTag, "createRoomUser: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void setRoomUserStatus(SessionRoster roster, WaitingStatus status, final Callback<Void> callback) {
        // A null status only logs. The enum constant's name() is sent as the status string, so
        // renaming a WaitingStatus constant changes what the server receives.
        if (status == null) {
            Log.w(logTag, "setRoomUserStatus: <status> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("UPDATE_WAITING_USER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(roster.getId());
        request.setObjectId(binder.getObjectId());
        // The roster id is the request's item id. roster itself is not checked for null.
        request.addDataItem("waiting_user_status", status.name());

        Log.i(logTag, "setRoomUserStatus: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void leaveWaitingRoom(SessionRoster roster, final Callback<Void> callback) {
        JsonRequest jsonRequest = new JsonRequest("DELETE_WAITING_USER");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setObjectId(binder.getObjectId());
        // The roster id is sent as a single string under the plural key waiting_users.
        jsonRequest.addDataItem("waiting_users", roster.getId());

        Log.i(logTag, "leaveWaitingRoom: req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public BinderResource getMeetRecordResource() {
        // Read synchronously from the SDK's property store with an empty item id, so it is a
        // board-level value. Returns null when the property is empty or unset.
        String resourceId = sdk.getPropertyStringValue(binder.getObjectId(), "", "board_meet_record_resource");
        BinderResource binderResource = null;
        if (!StringUtils.isEmpty(resourceId)) {
            binderResource = new BinderResource();
            binderResource.setId(resourceId);
            binderResource.setObjectId(binder.getObjectId());
        }
        return binderResource;
    }

    @Override
    public BinderResource getMeetRecordResource(long sequence) {
        // A resource is built for each non-empty listed id, and the first whose getSequence()
        // equals the argument is returned. The method returns null when the list is absent or
        // nothing matches.
        List<String> ids = sdk.getPropertyStringArrayValue(binder.getObjectId(), "", "meet_record_all_resources");
        if (ids != null) {
            for (String id : ids) {
                if (StringUtils.isEmpty(id)) continue;

                BinderResource resource = new BinderResource();
                resource.setId(id);
                resource.setObjectId(binder.getObjectId());

                if (resource.getSequence() == sequence) {
                    return resource;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<BinderResource> getAllMeetRecordResources() {
        // Never returns null. Empty ids are skipped, and the order follows the property array.
        List<BinderResource> list = new ArrayList<>();
        List<String> ids = sdk.getPropertyStringArrayValue(binder.getObjectId(), "", "meet_record_all_resources");
        if (ids != null) {
            for (String id : ids) {
                if (StringUtils.isEmpty(id)) continue;

                BinderResource resource = new BinderResource();
                resource.setId(id);
                resource.setObjectId(binder.getObjectId());
                list.add(resource);
            }
        }
        return list;
    }

    @Override
    public boolean isMeetAutoRecordingEnabled() {
        // Read from the SDK with an empty item id, like the other board-level flags here, so no
        // request is sent.
        return sdk.getPropertyBoolValue(binder.getObjectId(), "", "auto_recording");
    }


    /**
     * 获取Binder对象的电子邮件地址
     *
     * @return Binder的邮箱地址
     */
    @Override
    public String getBinderEmail() {
        return binder.getEmailAddress();
    }

    /**
     * 获取Binder对象
     *
     * @return Binder对象
     */
    @Override
    public BinderObject getBinder() {
        return binder;
    }

    /**
     * 获取用户Binder对象
     *
     * @return 用户 Binder 对象
     */
    @Override
    public UserBinder getUserBinder() {
        if (binder == null) {
            return null;
        }
        return binder.getUserBinder();
    }

    @Override
    public boolean isLoadSuccess() {
        // READY already counts as loaded before UPTODATE arrives. MEET_UPTODATE, NONE and null all
        // count as not loaded.
        if (binderState == BinderState.READY || binderState == BinderState.UPTODATE) {
            return true;
        }
        return false;
    }

    /**
     * 是否开启了Binder Owner委托
     *
     * @return
     */
    @Override
    public boolean isOwnerDelegateEnabled() {
        return sdk.getPropertyBoolValue(binder.getObjectId(), "", "is_owner_delegate_enabled");
    }

    @Override
    public boolean isSendNotificationOff() {
        // This is the same per-binder switch that sendInvite, sendInvitesDirect and
        // updateThumbnail read to mark their requests silent.
        return sdk.isSendNotificationOff(binder.getObjectId());
    }

    @Override
    public void setSendNotificationOff(boolean sendNotificationOff) {
        // The value is stored by the SDK under this binder's object id, so it affects only
        // requests for this board that are built afterwards.
        sdk.setSendNotificationOff(binder.getObjectId(), sendNotificationOff);
    }

    @Override
    public void submitSignatureFile(@NonNull BinderFile file, final Callback<Void> callback) {
        // A null file only logs, and the callback is not called. The file's id is the request's
        // item id.
        if (file == null) {
            Log.w(logTag, "submitSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("SUBMIT_SIGNED_SIGNATURE_ELEMENTS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(file.getId());
        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "submitSignatureFile: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void finalizeSignatureFile(@NonNull BinderFile file, final Callback<Void> callback) {
        // Same pattern as submitSignatureFile: a null file only logs, and the file id goes in as
        // the item id of a START_SIGNATURE request.
        if (file == null) {
            Log.w(logTag, "finalizeSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("START_SIGNATURE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(file.getId());
        request.setObjectId(binder.getObjectId());

        Log.i(logTag, "finalizeSignatureFile: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void declineSignatureFile(@NonNull BinderFile file, String message, final Callback<Void> callback) {
        if (file == null) {
            Log.w(logTag, "declineSignatureFile: < file> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("DECLINE_SIGNATURE_ELEMENTS");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(file.getId());
        request.setObjectId(binder.getObjectId());
        // The decline message is optional and added only when non-empty. A null file only logs.
        if (!StringUtils.isEmpty(message)) {
            request.addDataItem("message", message);
        }

        Log.i(logTag, "declineSignatureFile: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void reorderSignees(@NonNull List<BinderSignee> signees, @NonNull BinderFile file, final Callback<Void> callback) {
        // An empty list or a null file only logs. The order of the list becomes the order of ids
        // sent. Worked case: signees [s2, s1] send signees = [id of s2, id of s1].
        if (signees == null || signees.isEmpty()) {
            Log.w(logTag, "reorderSignees: <signees> cannot be empty!");
            return;
        }
        if (file == null) {
            Log.w(logTag, "reorderSignees: < file> cannot be null!");
            return;
        }

        JsonRequest request = new JsonRequest("REORDER_SIGNATURE_SIGNEE");
        request.setRequestId(UUID.randomUUID().toString());
        request.setItemId(file.getId());
        request.setObjectId(binder.getObjectId());
        List<String> signee_ids = new ArrayList<>();
        for (BinderSignee signee : signees) {
            signee_ids.add(signee.getId());
        }
        request.addDataItem("signees", signee_ids);

        Log.i(logTag, "reorderSignees: req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void subscribeTransactions(final Callback<List<BinderTransaction>> callback) {
        // The initial list goes to the callback through onExecute, and later ADD, UPDATE and
        // DELETE batches go to transactionCallback through onResponse. Each call stores a newly
        // generated id in transactionsRequestId.
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        transactionsRequestId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(transactionsRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTransactionsUpdate(response);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleTransactionsResponse(response, callback);
            }
        });

        request.setRequestId(transactionsRequestId);
        request.setObjectId(binder.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "transactions");

        Log.i(logTag, "subscribeTransactions(), req={}", request);
        sdk.sendLongRequest(request);
    }

    private void handleTransactionsResponse(JsonResponse response, Callback<List<BinderTransaction>> callback) {
        if (response == null) {
            Log.w(logTag, "handleTransResponse(), no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {

            // Each listed id is added to or replaced in transactionMap through
            // BinderTransaction.fromBinder. The map is not cleared first, so entries from earlier
            // replies stay.
            List<JsonResponseData> datas = response.getDatas().datasWithKey("transactions");
            if (datas != null) {
                for (JsonResponseData data : datas) {
                    String id = data.stringValueWithKey("id");
                    BinderTransaction tran = BinderTransaction.fromBinder(binder.getObjectId(), id);
                    transactionMap.put(id, tran);
                }
            }
            // The callback receives every cached transaction, not only those in this reply, in
            // HashMap order.
            if (callback != null) {
                callback.onCompleted(new ArrayList<BinderTransaction>(transactionMap.values()));
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    private void handleTransactionsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleTransUpdates(), no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderTransaction> updates = new ArrayList<>();
            List<BinderTransaction> creations = new ArrayList<>();
            List<BinderTransaction> deletions = new ArrayList<>();

            List<JsonResponseData> datas = response.getDatas().datasWithKey("transactions");
            if (datas != null) {
                for (JsonResponseData data : datas) {
                    String id = data.stringValueWithKey("id");
                    String operation = data.stringValueWithKey("operation");
                    // ADD reuses a cached transaction when one exists, so listeners see one
                    // instance per id. An UPDATE for an unknown id is ignored, and so is a DELETE
                    // for an id that is not cached.
                    if ("ADD".equals(operation)) {
                        BinderTransaction tran = transactionMap.get(id);
                        if (tran == null) {
                            tran = BinderTransaction.fromBinder(binder.getObjectId(), id);
                            transactionMap.put(id, tran);
                        }
                        creations.add(tran);
                    } else if ("UPDATE".equals(operation)) {
                        BinderTransaction tran = transactionMap.get(id);
                        if (tran != null) {
                            updates.add(tran);
                        }
                    } else if ("DELETE".equals(operation)) {
                        BinderTransaction tran = transactionMap.remove(id);
                        if (tran != null) {
                            deletions.add(tran);
                        }
                    }
                }
            }
            // Batches are delivered in the order created, updated, deleted, and empty batches are
            // skipped. Worked case: ADD t1, UPDATE t2 (cached) and DELETE t9 (not cached) produce
            // onBinderTransactionsCreated([t1]) and onBinderTransactionsUpdated([t2]) only.
            if (transactionCallback != null) {
                if (!creations.isEmpty()) {
                    transactionCallback.onBinderTransactionsCreated(creations);
                }
                if (!updates.isEmpty()) {
                    transactionCallback.onBinderTransactionsUpdated(updates);
                }
                if (!deletions.isEmpty()) {
                    transactionCallback.onBinderTransactionsDeleted(deletions);
                }
            }
        }
    }

    @Override
    public void updateACDRequest(int status, @Nullable String name, @Nullable String description, final Callback<Void> callback) {
        JsonRequest request = new JsonRequest("ACD_SR_UPDATE_REQUEST");
        request.setRequestId(UUID.randomUUID().toString());
        if (!TextUtils.isEmpty(name)) {
            request.addDataItem("name", name);
        }
        if (!TextUtils.isEmpty(description)) {
            request.addDataItem("description", description);
        }
        request.addDataItem("status", status);
        // The board is identified only by a board_id data item, and no request object id is set.
        // name and description are optional, while status is always sent.
        request.addDataItem("board_id", binder.getObjectId());

        Log.i(logTag, "updateACDRequest(), req={}", request);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

    @Override
    public void retrieveMembers(boolean excludeLoginType100, final Callback<List<BinderMember>> callback) {
        // The binder is never null after construction, so in practice this always sends a one-shot
        // RETRIEVE_LIST for the users property.
        if (binder == null) {
            Log.w(logTag, "retrieveMembers(), <mBinder> cannot be null!");
            return;
        }

        String requestId = UUID.randomUUID().toString();
        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        jsonRequest.setRequestId(requestId);
        jsonRequest.setObjectId(binder.getObjectId());
        jsonRequest.addDataItem("property", "users");

        Log.i(logTag, "retrieveMembers(), req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // The reply goes through the same handleMembersResponse as the subscription, so a
                // one-shot fetch also replaces the contents of memberMap.
                handleMembersResponse(response, callback, excludeLoginType100);
            }
        });
    }

    @Override
    public void subscribeMembers(final Callback<List<BinderMember>> callback) {
        // Calls the full form with excludeLoginType100 set to false, the opposite of
        // retrieveMembers(callback).
        subscribeMembers(false, callback);
    }

    @Override
    public void subscribeMembers(boolean excludeLoginType100, final Callback<List<BinderMember>> callback) {
        // (1) unsubscribe members
        unsubscribeMembers();

        // (2) do subscribe
        JsonRequest request = new JsonRequest("RETRIEVE_LIST");
        // The previous members listener is removed first, so each instance holds at most one.
        membersRequestId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(membersRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                // The listener captures excludeLoginType100, so the same filter applies to the
                // initial list and to every later change batch.
                handleMembersUpdate(response, excludeLoginType100);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleMembersResponse(response, callback, excludeLoginType100);
            }
        });
        request.setRequestId(membersRequestId);
        request.setObjectId(binder.getObjectId());
        request.setSubscribe(true);
        request.addDataItem("property", "users");

        Log.i(logTag, "subscribeMembers(), req={}", request);
        sdk.sendLongRequest(request);
    }

    /**
     * 逐个发送邀请，每个请求只含一个被邀请者
     */
    private void sendSeparatedInvites(InviteesVO vo, int accessType, String message, boolean emailOff, boolean inviteDirectly, Callback<Void> callback) {
        // Invitees are sent in the order emails, user ids, unique ids, team ids, then cross-org
        // ids, each through the ten-argument sendInvite without an is_meet option. Every request
        // calls the same callback, so it fires once per invitee and may mix completions with
        // errors.
        Log.i(logTag, "sendSeparatedInvites()");
        List<String> emails = vo.getEmails();
        if (emails != null && !emails.isEmpty()) {
            for (String email : emails) {
                sendInvite(Arrays.asList(email), null, null, null, null, accessType, message, emailOff, inviteDirectly, callback);
            }
        }

        List<String> userIds = vo.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            for (String userId : userIds) {
                sendInvite(null, Arrays.asList(userId), null, null, null, accessType, message, emailOff, inviteDirectly, callback);
            }
        }

        List<String> uniqueIds = vo.getUniqueIds();
        if (uniqueIds != null && !uniqueIds.isEmpty()) {
            for (String uniqueId : uniqueIds) {
                sendInvite(null, null, Arrays.asList(uniqueId), null, null, accessType, message, emailOff, inviteDirectly, callback);
            }
        }

        List<String> teamIds = vo.getTeamIds();
        if (teamIds != null && !teamIds.isEmpty()) {
            for (String teamId : teamIds) {
                sendInvite(null, null, null, Arrays.asList(teamId), null, accessType, message, emailOff, inviteDirectly, callback);
            }
        }

        Map<String, List<String>> orgIds = vo.getOrgIds();
        if (orgIds != null && !orgIds.isEmpty()) {
            for (String orgId : orgIds.keySet()) {
                List<String> ids = orgIds.get(orgId);
                // An org with a null or empty id list is skipped. Worked case: orgIds {O1: [u1,
                // u2]} produce two requests, each carrying cross_org_unique_ids [{org_id: O1,
                // unique_ids: [u1]}] and then [u2].
                if (ids != null && !ids.isEmpty()) {
                    for (String uniqueId : ids) {
                        List<Map<String, Object>> crossOrgIds = new ArrayList<>();
                        Map<String, Object> map = new HashMap<>();
                        map.put("org_id", orgId);
                        map.put("unique_ids", Arrays.asList(uniqueId));
                        crossOrgIds.add(map);
                        sendInvite(null, null, null, null, crossOrgIds, accessType, message, emailOff, inviteDirectly, callback);
                    }
                }
            }
        }

    }

    private boolean isRegularMember() {
        boolean isOwner = false;
        boolean isDelegate = false;

        // Returns true when the current user is neither owner nor delegate, which includes the
        // case where getMyselfInBinder() returns no member record.
        if (binder != null) {
            BinderMember myself = binder.getMyselfInBinder();
            isOwner = myself != null && myself.isOwner();
            isDelegate = myself != null && myself.isDelegate();
        }

        return !isOwner && !isDelegate;
    }

    @Override
    public void sendTypingIndication(final Callback<Void> callback) {
        JsonRequest jsonRequest = new JsonRequest("BOARD_SEND_TYPING_INDICATION");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        // The request carries nothing but the board's object id, and the callback reports only
        // success or error.
        jsonRequest.setObjectId(binder.getObjectId());

        Log.i(logTag, "sendTypingIndication(), req={}", jsonRequest);
        sdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribeTags() {
        // The binder is never null after construction, so this guard does not stop the
        // subscription. The initial list is only cached and reaches no callback, and only later
        // change batches go to tagCallback.
        if (binder == null) {
            Log.w(logTag, "subscribeTags: <mBinder> cannot be null!");
            return;
        }
        // 在订阅数据前，先解除已有订阅
        unsubscribeTags();

        // (1) Register a tag listener:
        tagsRequestId = UUID.randomUUID().toString();
        // The previous tag listener was just removed, so a newly generated id is registered here
        // and reused as the request id below.
        sdk.registerSubscribeListener(tagsRequestId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handleTagsUpdate(response);
            }

            @Override
            public void onExecute(JsonResponse response, String requestId) {
                handleTagsResponse(response);
            }
        });

        // (2) send subscribe request
        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        jsonRequest.setSubscribe(true);
        jsonRequest.setRequestId(tagsRequestId);
        jsonRequest.setObjectId(binder.getObjectId());
        jsonRequest.addDataItem("property", "tags");

        Log.i(logTag, "subscribeTags: req={}", jsonRequest);
        sdk.sendLongRequest(jsonRequest);
    }

    private void handleTagsResponse(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleTagsResponse: no response content!");
            return;
        }

        // A failed reply is ignored without any callback. A success reply with no data or no tags
        // array also leaves the cache unchanged.
        if (response.isRequestSuccess()) {
            JsonResponseData datas = response.getDatas();
            if (datas == null) return;

            List<JsonResponseData> tags = datas.datasWithKey("tags");
            if (tags == null) return;

            // Each listed tag replaces any cached entry with the same id with a fresh BinderTag.
            // The map is not cleared, so tags missing from this list stay cached.
            for (JsonResponseData data : tags) {
                String id = data.stringValueWithKey("id");

                BinderTag tag = new BinderTag();
                tag.setId(id);
                tag.setObjectId(binder.getObjectId());
                tagMap.put(id, tag);
            }
        }
    }

    private void handleTagsUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleTagsUpdate: no response content!");
            return;
        }

        if (response.isRequestSuccess()) {
            JsonResponseData datas = response.getDatas();
            if (datas == null) return;

            List<JsonResponseData> tags = datas.datasWithKey("tags");
            if (tags == null) return;

            List<BinderTag> updates = new ArrayList<>();
            List<BinderTag> creations = new ArrayList<>();
            List<BinderTag> deletions = new ArrayList<>();

            for (JsonResponseData data : tags) {
                String id = data.stringValueWithKey("id");
                String operation = data.stringValueWithKey("operation");

                // ADD reuses a cached tag when one exists. UPDATE and DELETE act only on cached
                // ids, and unknown ids are skipped.
                if ("ADD".equals(operation)) {
                    BinderTag tag = tagMap.get(id);
                    if (tag == null) {
                        tag = new BinderTag();
                        tag.setId(id);
                        tag.setObjectId(binder.getObjectId());
                        tagMap.put(id, tag);
                    }
                    creations.add(tag);

                } else if ("UPDATE".equals(operation)) {
                    BinderTag tag = tagMap.get(id);
                    if (tag != null) {
                        updates.add(tag);
                    }
                } else if ("DELETE".equals(operation)) {
                    BinderTag tag = tagMap.remove(id);
                    if (tag != null) {
                        deletions.add(tag);
                    }
                }
            }

            // Batches go out in the order created, updated, deleted, and empty batches are
            // skipped. With the one-argument init() this listener is null and nothing is reported.
            if (tagCallback != null) {
                if (!creations.isEmpty()) {
                    tagCallback.onBinderTagsCreated(creations);
                }
                if (!updates.isEmpty()) {
                    tagCallback.onBinderTagsUpdated(updates);
                }
                if (!deletions.isEmpty()) {
                    tagCallback.onBinderTagsDeleted(deletions);
                }
            }
        }
    }

    private void handleRoomUsersResponse(JsonResponse response, Callback<List<SessionRoster>> callback) {
        if (response == null) {
            Log.w(logTag, "handleWaitingUsersResponse(), no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<JsonResponseData> datas = response.getDatas().datasWithKey("waiting_users");
            if (datas != null) {
                for (JsonResponseData data : datas) {
                    String id = data.stringValueWithKey("id");
                    // An existing roster is kept rather than replaced, and new ones are built with
                    // the SDK, the binder id and the roster id. The map is not cleared first.
                    SessionRoster roster = rosterMap.get(id);
                    if (roster == null) {
                        roster = new SessionRoster(sdk, binder.getObjectId(), id);
                        rosterMap.put(id, roster);
                    }
                }
            }
            if (callback != null) {
                // The callback receives every cached roster, including those from earlier replies,
                // in HashMap order.
                callback.onCompleted(new ArrayList<SessionRoster>(rosterMap.values()));
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    private void handleRoomUsersUpdate(JsonResponse response) {
        if (response == null) {
            Log.w(logTag, "handleWaitingUsersUpdate(), no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<SessionRoster> updates = new ArrayList<>();
            List<SessionRoster> creations = new ArrayList<>();
            List<SessionRoster> deletions = new ArrayList<>();

            List<JsonResponseData> datas = response.getDatas().datasWithKey("waiting_users");
            if (datas != null) {
                for (JsonResponseData data : datas) {
                    String id = data.stringValueWithKey("id");
                    String operation = data.stringValueWithKey("operation");
                    // Same diff pattern as tags and transactions. ADD reuses or creates and caches
                    // a roster, UPDATE reports only cached rosters, and DELETE removes and reports
                    // only cached rosters.
                    if ("ADD".equals(operation)) {
                        SessionRoster roster = rosterMap.get(id);
                        if (roster == null) {
                            roster = new SessionRoster(sdk, binder.getObjectId(), id);
                            rosterMap.put(id, roster);
                        }
                        creations.add(roster);
                    } else if ("UPDATE".equals(operation)) {
                        SessionRoster roster = rosterMap.get(id);
                        if (roster != null) {
                            updates.add(roster);
                        }
                    } else if ("DELETE".equals(operation)) {
                        SessionRoster roster = rosterMap.remove(id);
                        if (roster != null) {
                            deletions.add(roster);
                        }
                    }
                }
            }
            // The batches go to roomUserCallback, which cleanup() sets to null, so after cleanup
            // these changes are cached but not reported.
            if (roomUserCallback != null) {
                if (!creations.isEmpty()) {
                    roomUserCallback.onRoomUsersCreated(creations);
                }
                if (!updates.isEmpty()) {
                    roomUserCallback.onRoomUsersUpdated(updates);
                }
                if (!deletions.isEmpty()) {
                    roomUserCallback.onRoomUsersDeleted(deletions);
                }
            }
        }
    }

    private void handleMembersResponse(JsonResponse response, Callback<List<BinderMember>> callback, boolean excludeLoginType100) {
        if (response == null) {
            Log.w(logTag, "handleMembersResponse(), no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<JsonResponseData> datas = response.getDatas().datasWithKey("users");
            // Clearing first makes the callback list exactly the members in this reply. Within one
            // reply, a repeated id keeps its first entry.
            memberMap.clear();
            if (datas != null) {
                for (JsonResponseData data : datas) {
                    String id = data.stringValueWithKey("id");
                    BinderMember member = memberMap.get(id);
                    if (member == null) {
                        member = new BinderMember();
                        member.setId(id);
                        member.setObjectId(binder.getObjectId());
                        // With excludeLoginType100 true, a member whose getLoginType() is 100 is
                        // kept out of the map and therefore out of the list. With it false, every
                        // member is stored.
                        if (!excludeLoginType100 || member.getLoginType() != 100) {
                            memberMap.put(id, member);
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(new ArrayList<BinderMember>(memberMap.values()));
            }
        } else {
            if (callback != null) {
                callback.onError(response.getErrorCode(), response.getErrorDescription());
            }
        }
    }

    private void handleMembersUpdate(JsonResponse response, boolean excludeLoginType100) {
        if (response == null) {
            Log.w(logTag, "handleMembersUpdate(), no response");
            return;
        }
        if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderMember> updates = new ArrayList<>();
            List<BinderMember> creations = new ArrayList<>();
            List<BinderMember> deletions = new ArrayList<>();

            List<JsonResponseData> datas = response.getDatas().datasWithKey("users");
            if (datas != null) {
                for (JsonResponseData data : datas) {
                    String id = data.stringValueWithKey("id");
                    String operation = data.stringValueWithKey("operation");
                    // ADD reuses a cached member, and with exclusion on, a login type 100 member
                    // is neither cached nor reported. UPDATE reports only cached members, again
                    // skipping type 100 when excluding. DELETE removes and reports any cached
                    // member whatever its type.
                    if ("ADD".equals(operation)) {
                        BinderMember member = memberMap.get(id);
                        if (member == null) {
                            member = new BinderMember();
                            member.setId(id);
                            member.setObjectId(binder.getObjectId());
                            if (!excludeLoginType100 || member.getLoginType() != 100) {
                                memberMap.put(id, member);
                            }
                        }
                        if (excludeLoginType100 && member.getLoginType() == 100) {
                            continue;
                        }
                        creations.add(member);
                    } else if ("UPDATE".equals(operation)) {
                        BinderMember member = memberMap.get(id);
                        if (member != null) {
                            if (excludeLoginType100 && member.getLoginType() == 100) {
                                continue;
                            }
                            updates.add(member);
                        }
                    } else if ("DELETE".equals(operation)) {
                        BinderMember member = memberMap.remove(id);
                        if (member != null) {
                            deletions.add(member);
                        }
                    }
                }
            }
            // Member batches go to the init() listener, not to the callback passed to
            // subscribeMembers. After cleanup() has cleared that listener they are dropped.
            if (callback != null) {
                if (!creations.isEmpty()) {
                    callback.onBinderMembersCreated(creations);
                }
                if (!updates.isEmpty()) {
                    callback.onBinderMembersUpdated(updates);
                }
                if (!deletions.isEmpty()) {
                    callback.onBinderMembersDeleted(deletions);
                }
            }
        }
    }

    /**
     * Like the tag, room-user and transaction helpers below, this unregisters only the local
     * listener and nulls the id. No request is sent to the server, unlike unsubscribe() for the
     * binder subscription.
     */
    private void unsubscribeMembers() {
        if (!StringUtils.isEmpty(membersRequestId)) {
            sdk.unregisterSubscribeListener(membersRequestId);
            membersRequestId = null;
        }
    }

    private void unsubscribeTags() {
        if (!StringUtils.isEmpty(tagsRequestId)) {
            sdk.unregisterSubscribeListener(tagsRequestId);
            tagsRequestId = null;
        }
    }

    private void unsubscribeRoomUsers() {
        if (!StringUtils.isEmpty(roomUsersRequestId)) {
            sdk.unregisterSubscribeListener(roomUsersRequestId);
            roomUsersRequestId = null;
        }
    }

    private void unsubscribeTransactions() {
        if (!StringUtils.isEmpty(transactionsRequestId)) {
            sdk.unregisterSubscribeListener(transactionsRequestId);
            transactionsRequestId = null;
        }
    }


    private void sendInvitesDirect(InviteesVO vo, int accessType, String message, boolean emailOff, boolean inviteDirectly, Callback<Void> callback) {
        Log.i(logTag, "sendInvites()");

        // All invitees from the value object go into one BOARD_INVITE. The silent flag, access
        // type, optional lists, message and options follow the same rules as sendInvite.
        JsonRequest req = new JsonRequest("BOARD_INVITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        // if "send notification" is off
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }

        // (1) access type
        req.addDataItem("access_type", accessType);
        // (2) emails
        List<String> emails = vo.getEmails();
        if (emails != null && emails.size() > 0) {
            req.addDataItem("emails", emails);
        }
        // (3) user IDs
        List<String> userIds = vo.getUserIds();
        if (userIds != null && userIds.size() > 0) {
            req.addDataItem("user_ids", userIds);
        }
        // (4) unique IDs
        List<String> uniqueIds = vo.getUniqueIds();
        if (uniqueIds != null && uniqueIds.size() > 0) {
            req.addDataItem("unique_ids", uniqueIds);
        }
        // (5) team IDs
        List<String> teamIds = vo.getTeamIds();
        if (teamIds != null && !teamIds.isEmpty()) {
            req.addDataItem("team_ids", teamIds);
        }
        // (6) message
        if (!StringUtils.isEmpty(message)) {
            req.addDataItem("message", message);
        }
        // (7) crossOrgIds
        Map<String, List<String>> orgIds = vo.getOrgIds();
        // Each org becomes one map holding org_id and the org's full unique id list. Worked case:
        // {O1: [u1, u2], O2: [u3]} give two maps in a single request, where sendSeparatedInvites
        // would send three requests.
        if (orgIds != null && !orgIds.isEmpty()) {
            List<Map<String, Object>> crossOrgIds = new ArrayList<>();
            Set<String> orgIdList = orgIds.keySet();
            for (String orgId : orgIdList) {
                Map map = new HashMap();
                map.put("org_id", orgId);
                map.put("unique_ids", orgIds.get(orgId));
                crossOrgIds.add(map);
            }
            // Same API-level split as in sendInvite: a JSON string below API level 19, and the
            // list of maps from 19 upward.
            if (Build.VERSION.SDK_INT < 19) {
                req.addDataItem("cross_org_unique_ids", JsonHelper.stringify(crossOrgIds));
            } else {
                req.addDataItem("cross_org_unique_ids", crossOrgIds);
            }
        }

        // (8) email_off
        req.addOptionItem("email_off", emailOff);
        // Both options are always sent. Unlike the sendInvite overload that takes isMeet, no
        // is_meet option is added.
        req.addOptionItem("invite_directly", inviteDirectly);

        Log.i(logTag, "sendInvites(), request={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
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
        });
    }

}
