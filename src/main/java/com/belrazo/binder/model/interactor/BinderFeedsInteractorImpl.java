/*
 * Keeps a per-binder cache of BinderFeed objects keyed by feed id and turns feed operations into
 * JSON requests sent through the binder SDK. init must run first, because almost every method
 * reads the stored binder's object id. The two subscriptions (all feeds and pending invites)
 * register a listener under a random id and then send a long request with that same id. The first
 * reply goes through onExecute to the caller's Callback, and later pushes go through onResponse to
 * the OnBinderFeedCallback given to init. Pagination, subscription handlers, local voice-message
 * creation and offline deletion all share feedsById, so one id keeps resolving to one BinderFeed
 * instance. One-shot operations use a random UUID request id and map a SUCCESS code to onCompleted
 * and anything else to onError with the response's code and description.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderTodo;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor.Callback;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Not tied to one binder at construction: the target binder and the push callback arrive later
 * through init, and the caches and subscription ids live as long as the instance.
 */
public class BinderFeedsInteractorImpl implements BinderFeedsInteractor {
    private static final String TAG = "BinderFeedsInteractorImpl";

    /**
     * Obtained once from SdkFactory; every request, listener registration and the notification-off
     * check go through this one reference.
     */
    private final MxBinderSdk sdk;

    /**
     * Null until init runs, so any request-building method called earlier throws a
     * NullPointerException when it reads the object id.
     */
    private BinderObject binder;
    /**
     * Cache for the main feed timeline. Entries come from retrieveFeeds, the all-feeds
     * subscription (listing and ADD pushes) and createVoiceMessageFeed. They leave on DELETE
     * pushes and offline deletes. Because the cached instance is handed out again, holders of a
     * feed see later changes made to it, such as upload progress.
     */
    private Map<String, BinderFeed> feedsById;
    /**
     * Only the pending-invites handlers read or write this map, so delegate feeds never appear in
     * feedsById or mix with timeline entries.
     */
    private Map<String, BinderFeed> delegateFeedsById;
    /**
     * Serves as both the listener key and the request id of the active all-feeds subscription. It
     * is null when no subscription is active, which lets unsubscribeAllFeeds skip the SDK call.
     */
    private String allFeedsSubscribeId;
    private String pendingInvitesSubscribeId;

    /**
     * Receives the incremental created, updated and deleted lists from both subscriptions and the
     * too-many-feeds signal. It may be null, and every use checks it first.
     */
    private OnBinderFeedCallback feedCallback;

    public BinderFeedsInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
        feedsById = new HashMap<>();
        delegateFeedsById = new HashMap<>();
    }

    /**
     * Only stores the references and sends nothing. A second call switches the target binder and
     * callback but leaves both caches and any active subscription ids as they are.
     */
    @Override
    public void init(BinderObject binder, OnBinderFeedCallback callback) {
        this.binder = binder;
        this.feedCallback = callback;
    }

    /**
     * Unregisters both subscription listeners through the guarded helpers, so calling it with no
     * active subscription does nothing. The feed caches are not cleared.
     */
    @Override
    public void cleanup() {
        unsubscribeAllFeeds();
        unsubscribePendingInvites();
    }

    /**
     * Null arguments are left out of the request rather than sent as nulls. On success the reply
     * goes through parseFeeds, so the returned feeds are the cached instances. The callback is
     * marked non-null and is not checked before use.
     */
    @Override
    public void retrieveFeeds(Long startFeed, Integer prevCount, Integer nextCount, @NonNull final Callback<Collection<BinderFeed>> callback) {
        JsonRequest req = new JsonRequest("GET_FEEDS_BY_PAGINATION");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        if (startFeed != null) {
            req.addDataItem("start_feed", startFeed);
        }

        if (prevCount != null) {
            req.addDataItem("prev_count", prevCount);
        }

        if (nextCount != null) {
            req.addDataItem("next_count", nextCount);
        }

        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<BinderFeed> result = parseFeeds(resp, binder.getObjectId());
                    callback.onCompleted(result);
                } else {
                    callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                }
            }
        });
    }

    /**
     * Delegates to the five-argument overload with no quoted entity, so the request carries no
     * original_* item.
     */
    @Override
    public void sendTextMessage(String text, String richText, List<String> userIds, Callback<Void> completion) {
        EntityBase entityBase = null;
        sendTextMessage(text, richText, userIds, entityBase, completion);
    }

    /**
     * Feeds of this one type stay in the cache but are dropped from the lists given to callers by
     * pagination, the subscription listing and ADD pushes. UPDATE and DELETE pushes do not apply
     * this filter.
     */
    private static boolean isIgnoredFeed(@NonNull BinderFeed feed) {
        return feed.getType() == 810;
    }

    /**
     * Tears down any earlier all-feeds listener first, so at most one stays registered from this
     * instance. The listener is registered before the request is sent, so a reply under this id
     * has a listener to reach.
     */
    @Override
    public void subscribeAllFeeds(final Callback<Collection<BinderFeed>> callback) {
        unsubscribeAllFeeds();
        // The same UUID is set as the request id below. Listener key and request id must match for
        // replies to be routed here.
        allFeedsSubscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(allFeedsSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse resp, String requestId) {
                handleFeedsResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                handleFeedsUpdated(resp);
            }
        });

        // sendLongRequest takes no per-call listener. Replies are delivered only through the
        // listener registered above under allFeedsSubscribeId.
        JsonRequest req = new JsonRequest("RETRIEVE_BOARD_FEEDS_V1");
        req.setRequestId(allFeedsSubscribeId);
        req.setSubscribe(true);
        req.setObjectId(binder.getObjectId());
        Log.d(TAG, "subscribeAllFeeds(), request={}", req);
        sdk.sendLongRequest(req);
    }

    /**
     * Same register-then-send pattern as subscribeAllFeeds, but it asks for the delegate_feeds
     * list, and its results live in delegateFeedsById rather than feedsById.
     */
    @Override
    public void subscribePendingInvites(final Callback<Collection<BinderFeed>> callback) {
        unsubscribePendingInvites();
        pendingInvitesSubscribeId = UUID.randomUUID().toString();
        sdk.registerSubscribeListener(pendingInvitesSubscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse resp, String requestId) {
                handleDelegateFeedsResponse(resp, callback);
            }

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                handleDelegateFeedsUpdated(resp);
            }
        });

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        req.setRequestId(pendingInvitesSubscribeId);
        req.setSubscribe(true);
        req.setObjectId(binder.getObjectId());
        // This property value matches the key that both delegate handlers read from the reply.
        req.addDataItem("property", "delegate_feeds");
        Log.d(TAG, "subscribePendingInvites(), request={}", req);
        sdk.sendLongRequest(req);
    }

    /**
     * Clearing the id after unregistering makes repeated calls harmless. A null or empty id skips
     * the SDK call entirely.
     */
    private void unsubscribeAllFeeds() {
        if (StringUtils.isNotEmpty(allFeedsSubscribeId)) {
            sdk.unregisterSubscribeListener(allFeedsSubscribeId);
            allFeedsSubscribeId = null;
        }
    }

    private void unsubscribePendingInvites() {
        if (StringUtils.isNotEmpty(pendingInvitesSubscribeId)) {
            sdk.unregisterSubscribeListener(pendingInvitesSubscribeId);
            pendingInvitesSubscribeId = null;
        }
    }

    /**
     * The reply's "data" is a plain array of feed id strings. Unknown ids get a bare BinderFeed
     * with only id and object id set, and that feed is cached. Example: data ["a","b"] with "a"
     * already cached returns the cached "a" plus a new "b", in reply order, minus any ignored
     * type. A missing array still yields an empty list on success.
     */
    private void handleFeedsResponse(JsonResponse resp, final Callback<Collection<BinderFeed>> callback) {
        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> feeds = new ArrayList<>();
            String[] feedIds = resp.stringArrayValueWithKey("data");
            if (feedIds != null) {
                for (String feedId : feedIds) {
                    BinderFeed feed = feedsById.get(feedId);
                    if (feed == null) {
                        feed = new BinderFeed();
                        feed.setId(feedId);
                        feed.setObjectId(binder.getObjectId());
                        feedsById.put(feedId, feed);
                    }
                    if (!isIgnoredFeed(feed)) {
                        feeds.add(feed);
                    }
                }
            }

            // Unlike retrieveFeeds, a null callback is tolerated here and on the error branch.
            if (callback != null) {
                callback.onCompleted(feeds);
            }
        } else if (callback != null) {
            callback.onError(resp.getErrorCode(), resp.getErrorDescription());
        }
    }

    /**
     * Handles feed updates: a "BOARD_TOO_MANY_FEEDS" event in "event" stops processing;
     * otherwise each entry of "feeds" is applied by its "operation" (ADD, UPDATE, DELETE),
     * and a "FILE_UPLOAD" event on an update sets the upload status and progress.
     */
    private void handleFeedsUpdated(JsonResponse resp) {
        Log.d(TAG, "handleRetrieveFeedsUpdated(),  response = {}", resp);
        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData datas = resp.getDatas();
            if (datas != null) {
                // Events are checked before any feed entry. A BOARD_TOO_MANY_FEEDS event makes the
                // handler return at once, so feed changes carried in the same reply are neither
                // applied to the cache nor reported.
                List<JsonResponseData> events = datas.datasWithKey("event");
                if (events != null) {
                    for (JsonResponseData event : events) {
                        String eventName = event.stringValueWithKey("name");
                        if (TextUtils.equals(eventName, "BOARD_TOO_MANY_FEEDS")) {
                            if (feedCallback != null) {
                                feedCallback.onBinderTooManyFeeds();
                            }
                            return;
                        }
                    }
                }

                // Each list is created only when its first entry appears. A null list and an empty
                // one are both treated as nothing to report in the dispatch at the end.
                List<BinderFeed> updatedFeeds = null;
                List<BinderFeed> createdFeeds = null;
                List<BinderFeed> deletedFeeds = null;
                List<JsonResponseData> feedArrays = datas.datasWithKey("feeds");
                if (feedArrays != null) {
                    for (JsonResponseData feedData : feedArrays) {
                        // Entries with an unknown or missing operation fall through every branch
                        // and are ignored. The per-entry event is used only on the UPDATE branch.
                        String feedId = feedData.stringValueWithKey("id");
                        JsonResponseData eventData = feedData.dataWithKey("event");
                        String operation = feedData.stringValueWithKey("operation");
                        BinderFeed feed;
                        // For an id already cached, the existing instance is kept, and the offline
                        // flag on it and on its comment is cleared. A feed placed in the cache by
                        // createVoiceMessageFeed is therefore carried forward as the same object
                        // once a push with its id arrives.
                        if ("ADD".equals(operation)) {
                            feed = feedsById.get(feedId);
                            if (feed == null) {
                                feed = BinderFeed.newInstance(feedId, binder.getObjectId());
                                feedsById.put(feedId, feed);
                            } else {
                                BinderComment binderComment = feed.getBinderComment();
                                if (binderComment != null) {
                                    binderComment.setIsOffline(false);
                                }
                                feed.setIsOffline(false);
                            }
                            // The list is allocated even when the feed turns out to be ignored,
                            // which can leave it empty. The isEmpty check before dispatch covers
                            // that case.
                            if (createdFeeds == null) {
                                createdFeeds = new ArrayList<>();
                            }

                            if (!isIgnoredFeed(feed)) {
                                createdFeeds.add(feed);
                            }
                        } else if ("UPDATE".equals(operation)) {
                            // An UPDATE for an uncached id builds a fresh instance that is
                            // reported but never stored. A later DELETE for that id therefore
                            // finds nothing and reports nothing.
                            feed = feedsById.get(feedId);
                            if (feed == null) {
                                feed = BinderFeed.newInstance(feedId, binder.getObjectId());
                            }
                            if (updatedFeeds == null) {
                                updatedFeeds = new ArrayList<>();
                            }
                            updatedFeeds.add(feed);

                            // Only a FILE_UPLOAD event changes the feed here. Progress is narrowed
                            // from double to float and is set only while uploading. Any other
                            // upload status, or any other event name, leaves the feed unchanged,
                            // but it is still reported as updated.
                            if (eventData != null && "FILE_UPLOAD".equals(eventData.stringValueWithKey("name"))) {
                                String uploadStatus = eventData.stringValueWithKey("upload_status");
                                if ("UPLOADING".equals(uploadStatus)) {
                                    float progress = (float) eventData.doubleValueWithKey("progress");
                                    feed.setConvertStatus(10);
                                    feed.setFileUploadProgress(progress);
                                } else if ("DONE".equals(uploadStatus)) {
                                    feed.setConvertStatus(30);
                                } else if ("ERROR".equals(uploadStatus)) {
                                    feed.setConvertStatus(40);
                                }
                            }
                        } else if ("DELETE".equals(operation)) {
                            // Removal and lookup are one step. A DELETE for an id that was never
                            // cached is silently dropped.
                            feed = feedsById.remove(feedId);
                            if (feed != null) {
                                if (deletedFeeds == null) {
                                    deletedFeeds = new ArrayList<>();
                                }
                                deletedFeeds.add(feed);
                            }
                        }
                    }
                }

                // Each kind is reported at most once per reply, always in the order updated,
                // created, deleted. Example: a reply with ADD x then DELETE y calls
                // onBinderFeedsCreated([x]) and then onBinderFeedsDeleted([y]).
                if (feedCallback != null) {
                    if (updatedFeeds != null && !updatedFeeds.isEmpty()) {
                        feedCallback.onBinderFeedsUpdated(updatedFeeds);
                    }

                    if (createdFeeds != null && !createdFeeds.isEmpty()) {
                        feedCallback.onBinderFeedsCreated(createdFeeds);
                    }

                    if (deletedFeeds != null && !deletedFeeds.isEmpty()) {
                        feedCallback.onBinderFeedsDeleted(deletedFeeds);
                    }
                }
            }
        }
    }

    /**
     * A null feed is only logged, and completion is never called. The request targets the feed's
     * own object id, not the binder given to init.
     */
    @Override
    public void setFeedStatus(@NonNull BinderFeed feed, int feedStatus, Callback<Void> completion) {
        if (feed == null) {
            Log.w(TAG, "setFeedStatus(), <feed> must not be null!");
            return;
        }
        JsonRequest req = new JsonRequest("FEED_SET_STATUS");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(feed.getObjectId());
        req.setItemId(feed.getId());
        req.addDataItem("status", feedStatus);
        Log.d(TAG, "setFeedStatus(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Unlike setFeedStatus, a null feed throws. The boolean picks between the set and remove
     * commands, and neither sends a data item.
     */
    @Override
    public void setFavorite(@NonNull BinderFeed feed, boolean favorite, Callback<Void> completion) {
        if (feed == null) {
            throw new IllegalArgumentException("<feed> must not be null!");
        }

        JsonRequest req = new JsonRequest(favorite ? "FEED_SET_FAVORITE" : "FEED_REMOVE_FAVORITE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(feed.getObjectId());
        req.setItemId(feed.getId());
        Log.d(TAG, "setFavorite(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Each string under "feeds" is parsed as a JSON object, and only its "id" is read. An entry
     * that fails to parse or lacks "id" is printed and skipped while the rest continue. Example:
     * three entries with the middle one malformed give two feeds. The cache is keyed and filled
     * exactly as in handleFeedsResponse.
     */
    private List<BinderFeed> parseFeeds(JsonResponse resp, String binderId) {
        List<BinderFeed> feeds = new ArrayList<>(0);
        JsonResponseData datas = resp.getDatas();
        if (datas != null) {
            List<String> feedJsonList = datas.stringArrayValueWithKey("feeds");
            if (feedJsonList != null) {
                feeds = new ArrayList<>(feedJsonList.size());
                for (String feedJson : feedJsonList) {
                    try {
                        JSONObject json = new JSONObject(feedJson);
                        String feedId = json.getString("id");
                        BinderFeed feed = feedsById.get(feedId);
                        if (feed == null) {
                            feed = new BinderFeed();
                            feed.setId(feedId);
                            feed.setObjectId(this.binder.getObjectId());
                            feedsById.put(feedId, feed);
                        }
                        if (!isIgnoredFeed(feed)) {
                            feeds.add(feed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return feeds;
    }

    /**
     * Unlike the timeline listing, entries here are objects carrying "id", and no type filtering
     * is applied. A SUCCESS reply with no data at all is reported through onError using the
     * response's own code and description.
     */
    private void handleDelegateFeedsResponse(JsonResponse resp, final Callback<Collection<BinderFeed>> callback) {
        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            List<BinderFeed> feeds = new ArrayList<>();
            JsonResponseData datas = resp.getDatas();
            if (datas != null) {
                List<JsonResponseData> objects = datas.datasWithKey("delegate_feeds");
                if (objects != null) {
                    for (JsonResponseData object : objects) {
                        String feedId = object.stringValueWithKey("id");
                        BinderFeed feed = delegateFeedsById.get(feedId);
                        if (feed == null) {
                            feed = BinderFeed.newInstance(feedId, binder.getObjectId());
                            delegateFeedsById.put(feedId, feed);
                        }
                        feeds.add(feed);
                    }
                }

                if (callback != null) {
                    callback.onCompleted(feeds);
                }
            } else if (callback != null) {
                callback.onError(resp.getErrorCode(), resp.getErrorDescription());
            }
        } else if (callback != null) {
            callback.onError(resp.getErrorCode(), resp.getErrorDescription());
        }
    }

    /**
     * Applies each entry of "delegate_feeds" by its "operation" (ADD, UPDATE, DELETE).
     */
    private void handleDelegateFeedsUpdated(JsonResponse resp) {
        // Compared with handleFeedsUpdated, this has no too-many-feeds check and no upload-status
        // handling, and an UPDATE for an uncached id is skipped rather than reported. The lists go
        // to the same feedCallback methods, so the receiver gets no marker of which subscription
        // produced them.
        if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData datas = resp.getDatas();
            if (datas != null) {
                List<BinderFeed> updatedFeeds = null;
                List<BinderFeed> createdFeeds = null;
                List<BinderFeed> deletedFeeds = null;
                List<JsonResponseData> feedArrays = datas.datasWithKey("delegate_feeds");
                if (feedArrays != null) {
                    for (JsonResponseData feedData : feedArrays) {
                        String feedId = feedData.stringValueWithKey("id");
                        String operation = feedData.stringValueWithKey("operation");
                        BinderFeed feed;
                        if ("ADD".equals(operation)) {
                            feed = delegateFeedsById.get(feedId);
                            if (feed == null) {
                                feed = BinderFeed.newInstance(feedId, binder.getObjectId());
                                delegateFeedsById.put(feedId, feed);
                            }
                            if (createdFeeds == null) {
                                createdFeeds = new ArrayList<>();
                            }
                            createdFeeds.add(feed);
                        } else if ("UPDATE".equals(operation)) {
                            feed = delegateFeedsById.get(feedId);
                            if (feed != null) {
                                if (updatedFeeds == null) {
                                    updatedFeeds = new ArrayList<>();
                                }
                                updatedFeeds.add(feed);
                            }
                        } else if ("DELETE".equals(operation)) {
                            feed = delegateFeedsById.remove(feedId);
                            if (feed != null) {
                                if (deletedFeeds == null) {
                                    deletedFeeds = new ArrayList<>();
                                }
                                deletedFeeds.add(feed);
                            }
                        }
                    }
                }

                if (feedCallback != null) {
                    if (updatedFeeds != null && !updatedFeeds.isEmpty()) {
                        feedCallback.onBinderFeedsUpdated(updatedFeeds);
                    }

                    if (createdFeeds != null && !createdFeeds.isEmpty()) {
                        feedCallback.onBinderFeedsCreated(createdFeeds);
                    }

                    if (deletedFeeds != null && !deletedFeeds.isEmpty()) {
                        feedCallback.onBinderFeedsDeleted(deletedFeeds);
                    }
                }
            }
        }
    }

    @Override
    public void updateTextMessage(@NonNull BinderFeed feed, String text, String richText, List<String> userIds, Callback<Void> completion) {
        // At least one of text and richText must be non-empty or the call throws. Both are
        // trimmed, so whitespace-only text passes the check and is sent as an empty string.
        if (StringUtils.isEmpty(text) && StringUtils.isEmpty(richText)) {
            throw new IllegalArgumentException("<text> and <richText> must not be empty!");
        }

        JsonRequest req = new JsonRequest("UPDATE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());

        // When the SDK reports notifications off for this binder, the request is marked silent.
        // The same check appears in sendTextMessage and forwardTextMessage.
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }

        // The comment id comes from the feed's attached comment. If the feed has no comment, the
        // request goes out without a comment_id.
        EntityBase entityBase = feed.getBinderComment();
        if (entityBase != null) {
            req.addDataItem("comment_id", entityBase.getId());
        }
        if (StringUtils.isNotEmpty(text)) {
            req.addDataItem("text", text.trim());
        }
        if (StringUtils.isNotEmpty(richText)) {
            req.addDataItem("rich_text", richText.trim());
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }
        req.addDataItem("is_modified", true);
        Log.d(TAG, "updateTextMessage(), req={}", req);
        sdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * Builds CREATE_COMMENT with the same text rules as updateTextMessage, then links an optional
     * quoted entity.
     */
    @Override
    public void sendTextMessage(String text, String richText, List<String> userIds, EntityBase entityBase, Callback<Void> completion){
        if (StringUtils.isEmpty(text) && StringUtils.isEmpty(richText)) {
            throw new IllegalArgumentException("<text> and <richText> must not be empty!");
        }

        JsonRequest req = new JsonRequest("CREATE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }

        if (StringUtils.isNotEmpty(text)) {
            req.addDataItem("text", text.trim());
        }
        if (StringUtils.isNotEmpty(richText)) {
            req.addDataItem("rich_text", richText.trim());
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        // The first matching instanceof wins, so this order decides the key for an entity that
        // matches more than one type. A UserBinder contributes its binder id rather than getId().
        // A null entity or any other type adds no link.
        if (entityBase instanceof BinderComment) {
            req.addDataItem("original_comment", entityBase.getId());
        } else if (entityBase instanceof SignatureFile) {
            req.addDataItem("original_signature", entityBase.getId());
        } else if (entityBase instanceof BinderFile) {
            req.addDataItem("original_file", entityBase.getId());
        } else if (entityBase instanceof UserBinder) {
            req.addDataItem("original_session", ((UserBinder) entityBase).getBinderId());
        } else if (entityBase instanceof BinderTransaction) {
            req.addDataItem("original_transaction", entityBase.getId());
        }

        Log.d(TAG, "sendTextMessage(), req={}", req);
        sdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void forwardTextMessage(String text, String richText, Callback<Void> completion) {
        if (StringUtils.isEmpty(text) && StringUtils.isEmpty(richText)) {
            throw new IllegalArgumentException("<text> and <richText> must not be empty!");
        }

        // The destination goes in as the to_board_id data item rather than as the request's object
        // id.
        JsonRequest req = new JsonRequest("CREATE_INSTANT_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("to_board_id", binder.getObjectId());
        if (sdk.isSendNotificationOff(binder.getObjectId())) {
            req.setSilent(true);
        }

        // Only one body is sent: plain text wins when both are present. Example: text "hi" with
        // richText "<b>hi</b>" sends only text "hi".
        if (StringUtils.isNotEmpty(text)) {
            req.addDataItem("text", text.trim());
        } else if (StringUtils.isNotEmpty(richText)) {
            req.addDataItem("rich_text", richText.trim());
        }

        sdk.sendBytesRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    /**
     * The string argument is sent under to_new_board_name, unlike the UserBinder overloads, which
     * send to_board_id. Invalid input is logged and completion is never called.
     */
    @Override
    public void copyFeedResource(BinderFeed feed, String binderId, Callback<Void> completion) {
        if (feed == null || StringUtils.isEmpty(binderId)) {
            Log.w(TAG, "copyResource(), <feed> or <binder> cannot be null");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_COPY_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("feed_id", feed.getId());
        req.addDataItem("to_new_board_name", binderId);

        Log.d(TAG, "copyFeedResource(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createWebAppToken(BinderFeed feed, final Callback<String> completion) {
        if (feed == null) {
            throw new IllegalArgumentException("<feed> must not be null!");
        }

        JsonRequest req = new JsonRequest("BOARD_CREATE_WEBAPP_TOKEN");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(feed.getObjectId());
        req.setItemId(feed.getId());

        Log.d(TAG, "createWebappToken(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                // The token is read from the account_link_token field of the reply data and passed
                // to completion as is.
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = resp.getDatas();
                    String token = datas.stringValueWithKey("account_link_token");
                    if (completion != null) {
                        completion.onCompleted(token);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void cancelUploadingFeed(@NonNull BinderFeed feed, Callback<Void> completion) {
        if (feed == null) {
            Log.w(TAG, "cancelUploadingFeed(), <feed> must not be null!");
            return;
        }
        // Cancelling is handed to a new BinderFileFolderInteractorImpl initialised with this
        // binder. A feed without a file does nothing, and completion is not called.
        BinderFile file = feed.getFile();
        if (file != null) {
            BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
            interactor.init(binder, null, null);
            interactor.cancelUploadingFile(file, completion);
        }
    }

    /**
     * Builds a local placeholder feed before any upload so the UI can show it at once. Its id, and
     * the comment's id, come from generateUploadFileFeed. Caching it lets a later ADD push with
     * the same id reuse this instance. Its id is what sendVoiceMessage sends as upload_id, so
     * callers pass the returned feed there.
     */
    @Override
    public BinderFeed createVoiceMessageFeed(String filePath) {
        // One timestamp is shared by the created and updated times of both the feed and its
        // comment.
        long now = System.currentTimeMillis();
        FileImportInteractor importInteractor = new FileImportInteractorImpl();
        importInteractor.init(binder);
        FileImportInteractor.UploadFileFeed uploadFileFeed = new FileImportInteractor.UploadFileFeed();
        importInteractor.generateUploadFileFeed(uploadFileFeed);
        Log.d(TAG, "createVoiceMessageFeed(), filePath={}, feedId={}, fileId={}", filePath, uploadFileFeed.mFeedId, uploadFileFeed.mFileId);

        BinderFeed localFeed = new BinderFeed(true);
        localFeed.setId(uploadFileFeed.mFeedId);
        localFeed.setObjectId(binder.getObjectId());
        // This is the same type code that deleteFeed routes to deleteComment.
        localFeed.setType(102);
        localFeed.setActor(binder.getMyselfInTeam());
        localFeed.setCreatedTime(now);
        localFeed.setUpdatedTime(now);

        BinderComment localComment = new BinderComment(true);
        localComment.setHasMedia(true);
        localComment.setId(uploadFileFeed.mFileId);
        localComment.setObjectId(binder.getObjectId());
        localComment.setCreatedTime(now);
        localComment.setUpdatedTime(now);
        localComment.setResourcePath(filePath);
        localFeed.setBinderComment(localComment);

        // Stored before returning so that deleteFeed's offline path and incoming pushes can find
        // it by id.
        feedsById.put(localFeed.getId(), localFeed);
        return localFeed;
    }

    /**
     * Delegates with no quoted entity, so no original_* item is sent.
     */
    @Override
    public void sendVoiceMessage(BinderFeed feed, String filePath, long duration, String text, Callback<Void> completion) {
        EntityBase entityBase = null;
        sendVoiceMessage(feed, filePath, duration, text, entityBase, completion);
    }

    @Override
    public void sendVoiceMessage(BinderFeed feed, String filePath, long duration, String text, EntityBase entityBase, Callback<Void> completion) {
        // filePath is required. The feed must also be non-null because its id is read for
        // upload_id.
        if (StringUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("<filePath> must not be empty!");
        }

        JsonRequest req = new JsonRequest("UPLOAD_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        // Add the text if it exists
        if(!StringUtils.isEmpty(text)){
            req.addDataItem("text",text);
        }

        // Unlike text messages, the optional text above is sent untrimmed. This request goes
        // through sendRequest rather than sendBytesRequest.
        req.addDataItem("path", filePath);
        req.addDataItem("duration", duration);
        req.addDataItem("upload_id", feed.getId());


        // Same quoted-entity rules and order as sendTextMessage.
        if (entityBase instanceof BinderComment) {
            req.addDataItem("original_comment", entityBase.getId());
        } else if (entityBase instanceof SignatureFile) {
            req.addDataItem("original_signature", entityBase.getId());
        } else if (entityBase instanceof BinderFile) {
            req.addDataItem("original_file", entityBase.getId());
        } else if (entityBase instanceof UserBinder) {
            req.addDataItem("original_session", ((UserBinder) entityBase).getBinderId());
        } else if (entityBase instanceof BinderTransaction) {
            req.addDataItem("original_transaction", entityBase.getId());
        }
        Log.d(TAG, "sendVoiceMessage(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void createTodo(String title, String desc, List<String> userIds, Callback<BinderTodo> completion) {
        // The title is required. Description and mentions are added only when present.
        if (StringUtils.isEmpty(title)) {
            throw new IllegalArgumentException("<title> must not be empty");
        }

        JsonRequest req = new JsonRequest("CREATE_TODO");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("name", title);

        if (!StringUtils.isEmpty(desc)) {
            req.addDataItem("note", desc);
        }
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("mentioned_user_ids", userIds);
        }

        Log.d(TAG, "createTodo(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = resp.getDatas();
                    BinderTodo todo = null;
                    if (datas != null) {
                        String todoId = datas.stringValueWithKey("todo_id");
                        todo = new BinderTodo();
                        todo.setId(todoId);
                        todo.setObjectId(binder.getObjectId());
                    }
                    if (completion != null) {
                        completion.onCompleted(todo);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void copyFeedResource(BinderFeed feed, UserBinder binder, Callback<Void> completion) {
        // The parameter named binder shadows the field. The field (this.binder) is the source
        // board, and the parameter is the destination sent as to_board_id.
        if (feed == null || binder == null) {
            Log.w(TAG, "copyResource(), <feed> or <binder> cannot be null");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_COPY_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(this.binder.getObjectId());
        req.addDataItem("feed_id", feed.getId());
        req.addDataItem("to_board_id", binder.getBinderId());

        Log.d(TAG, "copyFeedResource(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void copyFeedResource(BinderFeed feed, UserBinder binder, BinderFolder toFolder, String newFileName, Callback<Void> completion) {
        if (feed == null || binder == null) {
            Log.w(TAG, "copyResource(), <feed> or <binder> cannot be null");
            return;
        }

        JsonRequest req = new JsonRequest("BOARD_COPY_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(this.binder.getObjectId());
        req.addDataItem("feed_id", feed.getId());
        req.addDataItem("to_board_id", binder.getBinderId());
        // Folder and new file name are optional and are left out when null or empty.
        if (toFolder != null) {
            req.addDataItem("to_folder_id", toFolder.getId());
        }
        if (!TextUtils.isEmpty(newFileName)) {
            req.addDataItem("new_file_name", newFileName);
        }

        Log.d(TAG, "copyFeedResource(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });

    }

    /**
     * Has no null check of its own and relies on deleteFeed having rejected a null feed. It
     * removes the feed's resource regardless of feed type.
     */
    private void deleteFeedResource(BinderFeed feed, Callback<Void> completion) {
        JsonRequest req = new JsonRequest("BOARD_DELETE_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("feed_id", feed.getId());

        Log.d(TAG, "deleteFeedResource(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void deleteFeed(@NonNull BinderFeed feed, boolean withResource, Callback<Void> completion) {
        if (feed == null) {
            Log.w(TAG, "deleteFeed(), <feed> cannot be null!");
            return;
        }

        // A feed flagged offline is first removed from the cache. If it was cached and a
        // feedCallback exists, the deletion is reported locally and no request is sent; completion
        // is not called in that case. Otherwise, including when it was cached but there is no
        // feedCallback, the method goes on to the server path.
        if (feed.isOffline()) {
            BinderFeed localFeed = feedsById.remove(feed.getId());
            if (localFeed != null && feedCallback != null) {
                feedCallback.onBinderFeedsDeleted(Arrays.asList(localFeed));
                return;
            }
        }

        // Resource deletion takes precedence over the per-type handling below.
        if (withResource) {
            deleteFeedResource(feed, completion);
            return;
        }

        switch (feed.getType()) {
            case 102: {
                BinderComment comment = feed.getBinderComment();
                if (comment != null) {
                    deleteComment(comment, completion);
                }
                break;
            }
            // file feeds
            case 200:
            case 201:
            case 230:
            case 240:
            case 260:
            case 300: {
                BinderFile file = feed.getFile();
                if (file != null) {
                    // A new file interactor is created per call and initialised with this binder.
                    BinderFileFolderInteractor interactor = new BinderFileFolderInteractorImpl();
                    interactor.init(binder, null, null);
                    interactor.deleteFiles(Arrays.asList(file), completion);
                }
                break;
            }
            // todo feeds
            case 600:
            case 601:
            case 602:
            case 603:
            case 604:
            case 605:
            case 606:
            case 607:
            case 608:
            case 609:
            case 610: {
                BinderTodo todo = feed.getTodo();
                if (todo != null) {
                    TodoProfileInteractor interactor = new TodoProfileInteractorImpl();
                    interactor.init(todo, null);
                    interactor.deleteTodo(completion);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The comment must be non-null because its id is read at once. deleteFeed calls this for
     * comment feeds, and callers may also use it directly.
     */
    @Override
    public void deleteComment(BinderComment comment, Callback<Void> completion) {
        JsonRequest req = new JsonRequest("DELETE_COMMENT");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(binder.getObjectId());
        req.addDataItem("comment_id", comment.getId());

        Log.d(TAG, "deleteComment(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String requestId) {
                if (resp.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (completion != null) {
                        completion.onCompleted(null);
                    }
                } else {
                    if (completion != null) {
                        completion.onError(resp.getErrorCode(), resp.getErrorDescription());
                    }
                }
            }
        });

    }
}
