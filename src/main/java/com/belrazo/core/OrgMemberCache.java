/*
 * Keeps an in-memory, insertion-ordered cache of organization members and also serves uncached
 * paging, keyword search and lookup by user id, all through the "SEARCH_ORG_MEMBER" request. On
 * construction the first page is loaded at once if the network is connected; otherwise a network
 * listener loads it once the connection comes up while the cache is still empty. loadMembers with
 * a start sequence of zero or less rebuilds the cache from fresh results, and a positive start
 * sequence appends to it. Each successful loadMembers updates the shared CacheState (members, next
 * sequence, hasMore, raw count), which getCachedMembers reports as a snapshot. release unregisters
 * the listener and empties the cache.
 */
package com.belrazo.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.util.CollectionUtil;
import com.belrazo.core.MEPCoreManager.OnNetworkStateChangedListener;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.MxBinderSdk.OnResponseListener;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

final class OrgMemberCache {

    private static final String logTag = "c";

    private final MxBinderSdk sdk;
    private final MEPCoreManager coreManager;

    private final CacheState cache = new CacheState();

    /**
     * Loads the first page only when the connection comes up and nothing is cached yet. The
     * listener is registered only when the constructor finds the network down, and nothing here
     * unregisters it before release, so a later reconnect with an empty cache loads again.
     */
    private final OnNetworkStateChangedListener networkListener = new OnNetworkStateChangedListener() {
        @Override
        public void onNetworkStateChanged(boolean connected) {
            if (connected && cache.users.isEmpty()) {
                loadMembers(true, 0, null);
            }
        }
    };

    OrgMemberCache(MxBinderSdk sdk, UserRelationSync relationSync) {
        this.sdk = sdk;
        coreManager = MEPCoreManager.getInstance();
        if (coreManager.isNetworkStateConnected()) {
            loadMembers(true, 0, null);
        } else {
            coreManager.registerNetworkStateChangedListener(networkListener);
        }
    }

    /**
     * Excludes disabled users and the signed-in user from paged and searched results;
     * fetchMembersByIds does not apply this filter.
     */
    private boolean isSelectable(UserObject user) {
        if (user.isDisabled()) {
            return false;
        }

        if (user.isMyself()) {
            return false;
        }

        return true;
    }

    /**
     * Sends one page request and turns the response into listener calls. A failed request goes to
     * onFailure. A success with no data or no "group_users" entries reports an empty page with a
     * null next sequence, which callers read as the last page. Otherwise every entry becomes a
     * BizGroupMember, and only selectable ones are passed on.
     */
    private void requestMembers(@NonNull String keyword, boolean includeRelation, long startSequence,
                                int pageSize, @NonNull PagingListener listener) {
        final String orgId = MyProfileInteractorImpl.getInstance().getOrgId();
        final JsonRequest request = new JsonRequest("SEARCH_ORG_MEMBER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(orgId);
        request.addDataItem("keyword", keyword);
        request.addDataItem("start", startSequence);
        request.addDataItem("limit", pageSize);
        request.addDataItem("filter_internal", true);
        request.addDataItem("include_relation_user", includeRelation);
        Log.d(logTag, "searchGroupMembers: req={}", request);
        // Used only to log how long the request took.
        final long startTime = System.currentTimeMillis();
        sdk.sendRequest(request, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String s) {
                Log.d(logTag, "request takes {}ms", System.currentTimeMillis() - startTime);
                if (!resp.isRequestSuccess()) {
                    Log.i(logTag, "searchGroupMembers failed: code={}, msg={}", resp.getErrorCode(), resp.getErrorDescription());
                    listener.onFailure(resp.getErrorCode(), resp.getErrorDescription());
                } else {
                    JsonResponseData responseData = resp.getDatas();
                    if (responseData == null) {
                        Log.i(logTag, "searchGroupMembers successfully but data absent", resp);
                        listener.onPageLoaded(Collections.<UserObject>emptyList(), null, 0);
                        return;
                    }

                    List<JsonResponseData> datas = responseData.datasWithKey("group_users");
                    if (CollectionUtil.isEmpty(datas)) {
                        Log.i(logTag, "searchGroupMembers successfully: empty data", resp);
                        listener.onPageLoaded(Collections.<UserObject>emptyList(), null, 0);
                        return;
                    }

                    // rawCount counts every returned entry, including those dropped by
                    // isSelectable, so the cache's count tracks the server's rows, not the visible
                    // members.
                    final int rawCount = datas.size();
                    final List<UserObject> users = new ArrayList<>(rawCount);
                    Long nextSequence = null;
                    int nextValue = 0;
                    for (JsonResponseData data : datas) {
                        final String userId = data.stringValueWithKey("id");
                        final BizGroupMember member = new BizGroupMember(orgId, userId);

                        if (isSelectable(member)) {
                            users.add(member);
                        }
                        nextValue += 1;
                        // A next sequence exists only when the page is full. With pageSize 100 and
                        // 100 entries it is the 100th member's sequence. With 60 entries it stays
                        // null and paging ends.
                        if (nextValue == pageSize) {
                            nextSequence = member.getSequence();
                        }
                    }

                    listener.onPageLoaded(users, nextSequence, rawCount);
                }
            }
        });
    }

    /**
     * Calls back synchronously from the cache without any request, on a copy of the cached
     * members. Without includeRelation only internal users are kept. Before any load completes,
     * this reports an empty list with hasMore true and sequence 0.
     */
    void getCachedMembers(final boolean includeRelation,
                          @NonNull final MEPContactManager.PagingCallback callback) {
        final Collection<UserObject> cacheValues = cache.users.values();
        final List<UserObject> cacheUsers = new ArrayList<>(cacheValues.size());
        if (includeRelation) {
            cacheUsers.addAll(cacheValues);
        } else {
            for (UserObject user : cacheValues) {
                if (user.isInternalUser()) {
                    cacheUsers.add(user);
                }
            }
        }
        callback.onSuccess(cacheUsers, cache.hasMore, cache.sequence);
    }

    /**
     * Cache key falls back from user id to email to unique id, taking the first non-empty one.
     * Members that produce the same key occupy one cache slot.
     */
    private static String getMemberKey(@NonNull UserObject member) {
        String key = member.getUserId();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        key = member.getEmail();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        return member.getUniqueId();
    }

    /**
     * The request always asks for relation users, and includeRelation only filters the list handed
     * to the callback, so the cache holds both kinds. Page size: 1000 on the first load. On a
     * refresh it is max(count + 1, 1000); with 1500 rows cached that is 1501, so one request can
     * cover every earlier row. hasMore then stays true only if the server has more than 1500.
     * Later pages use 100.
     */
    void loadMembers(final boolean includeRelation, final long startSequence,
                     final MEPContactManager.PagingCallback callback) {
        final boolean firstPage = startSequence <= 0;
        int refillCount = 0;
        if (firstPage) {
            // first fetch or refresh the pages
            if (cache.users.isEmpty()) {
                refillCount = 1000;
                Log.d(logTag, "retrieve pages for cache at first time...");
            } else {
                refillCount = Math.max(cache.count + 1, 1000);
                Log.d(logTag, "refresh existing pages...");
            }
        } else {
            refillCount = 100;
            Log.d(logTag, "retrieve next page...");
        }

        final int pageSize = refillCount;
        fetchMembers(true, startSequence, pageSize, new PagingListener() {
            @Override
            public void onPageLoaded(@NonNull List<UserObject> users, Long nextSequence, int rawCount) {
                final List<UserObject> result = new ArrayList<>(users.size());
                // A first page builds a new map that replaces the cache afterwards. A later page
                // writes straight into cache.users.
                final LinkedHashMap<String, UserObject> map = firstPage ?
                        new LinkedHashMap<String, UserObject>(users.size()) : cache.users;
                for (UserObject user : users) {
                    final String key = getMemberKey(user);
                    // Reusing the cached object keeps instances that callers already hold current.
                    // Removing before putting moves the key to the end of the LinkedHashMap, so on
                    // later pages the order follows the server's order.
                    final UserObject cached = cache.users.remove(key);
                    if (cached != null) {
                        // use the member in old cache
                        user = cached;
                    }
                    // A non-null old entry means the same key appeared twice in this response: the
                    // later entry is kept and the earlier one is only logged.
                    final UserObject old = map.put(key, user);
                    if (old != null) {
                        Log.d(logTag, "duplicated user(key={}, old={}, new={})", key, old, user);
                    }
                    if (includeRelation || user.isInternalUser()) {
                        result.add(user);
                    }
                }

                // clear() also resets count to 0, so after a refresh count equals this response's
                // rawCount. Later pages add to it: 1000 then 100 gives 1100.
                if (firstPage) {
                    cache.clear(); // clear old cached members
                    cache.users.putAll(map);
                }

                cache.hasMore = nextSequence != null;
                // A sequence of 0 stands for "no further page" both here and in the callbacks.
                cache.sequence = nextSequence == null ? 0L : nextSequence;
                cache.count += rawCount;
                Log.d(logTag, "retrieve(includeRelation={}, startSequence={}, pageSize={}) success, nextSequence={}, count={}, rawCount={}, totalCount={}",
                        includeRelation, startSequence, pageSize, nextSequence, result.size(), users.size(), rawCount);
                if (callback != null) {
                    callback.onSuccess(result, cache.hasMore, cache.sequence);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d(logTag, "retrieve(includeRelation={}, startSequence={}, pageSize={}) failure, code={}, msg={}",
                        true, startSequence, pageSize, errCode, errMsg);
                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Pages without touching the cache: the result goes straight to the callback, with hasMore
     * derived from whether a next sequence exists.
     */
    void loadMembersPage(boolean includeRelation, final long sequence, int pageSize,
                         @NonNull final MEPContactManager.PagingCallback callback) {
        fetchMembers(includeRelation, sequence, pageSize, new PagingListener() {
            @Override
            public void onPageLoaded(@NonNull List<UserObject> users, Long nextSequence, int rawCount) {
                callback.onSuccess(users, nextSequence != null, nextSequence == null ? 0L : nextSequence);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * Keyword search with a fixed page size of 100. The cache is neither read nor changed.
     */
    void searchMembers(@NonNull final String keyword, boolean includeRelation, long startSequence,
                       @NonNull final MEPContactManager.PagingCallback callback) {
        Log.d(logTag, "search(keyword={}, includeRelation={}, startSequence={}, pageSize={})...",
                keyword, includeRelation, startSequence, 100);
        searchMembersPage(keyword, includeRelation, startSequence, 100, new PagingListener() {
            @Override
            public void onPageLoaded(@NonNull List<UserObject> users, Long nextSequence, int rawCount) {
                Log.d(logTag, "search(keyword={}, includeRelation={}, startSequence={}, pageSize={}) success, count={}, nextSequence={}, totalCount={}",
                        keyword, includeRelation, startSequence, 100, users.size(), nextSequence, rawCount);
                callback.onSuccess(users, nextSequence != null, nextSequence == null ? 0L : nextSequence);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                Log.d(logTag, "search(keyword={}, includeRelation={}, startSequence={}, pageSize={}) failure, code={}, msg={}",
                        keyword, includeRelation, startSequence, 100, errCode, errMsg);
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * A null callback returns without sending anything. An empty id list completes synchronously
     * with an empty list. Results are neither paged nor passed through isSelectable, so disabled
     * members and the signed-in user are included. Each member is built only from its org id and
     * user id.
     */
    void fetchMembersByIds(@NonNull List<String> userIds, final Interactor.Callback<List<BizGroupMember>> callback) {
        if (callback == null) return;

        if (CollectionUtil.isEmpty(userIds)) {
            callback.onCompleted(Collections.<BizGroupMember>emptyList());
            return;
        }

        final String orgId = MyProfileInteractorImpl.getInstance().getOrgId();
        final JsonRequest request = new JsonRequest("SEARCH_ORG_MEMBER");
        request.setRequestId(UUID.randomUUID().toString());
        request.setObjectId(orgId);
        request.addDataItem("user_ids", userIds);
        Log.d(logTag, "search: req={}", request);
        sdk.sendRequest(request, new OnResponseListener() {
            @Override
            public void onResponse(JsonResponse resp, String s) {
                Log.i(logTag, "search: resp={}", resp);
                if (!resp.isRequestSuccess()) {
                    callback.onError(resp.getErrorCode(), resp.getErrorDescription());
                } else {
                    JsonResponseData responseData = resp.getDatas();
                    if (responseData == null) {
                        Log.i(logTag, "searchGroupMembers successfully but data absent", resp);
                        callback.onCompleted(Collections.<BizGroupMember>emptyList());
                        return;
                    }

                    List<JsonResponseData> datas = responseData.datasWithKey("group_users");
                    if (CollectionUtil.isEmpty(datas)) {
                        Log.i(logTag, "searchGroupMembers successfully: empty data", resp);
                        callback.onCompleted(Collections.<BizGroupMember>emptyList());
                        return;
                    }

                    final List<BizGroupMember> users = new ArrayList<>(datas.size());
                    for (JsonResponseData data : datas) {
                        final String userId = data.stringValueWithKey("id");
                        final BizGroupMember user = new BizGroupMember(orgId, userId);
                        users.add(user);
                    }

                    callback.onCompleted(users);
                }
            }
        });
    }

    /**
     * Detaches the network listener and resets the cache to its initial state.
     */
    void release() {
        coreManager.unregisterNetworkStateChangedListener(networkListener);
        cache.clear();
    }

    private void fetchMembers(boolean includeRelation, final long sequence, int pageSize, @NonNull PagingListener listener) {
        requestMembers("", includeRelation, sequence, pageSize, listener);
    }

    private void searchMembersPage(@NonNull String keyword, boolean includeRelation, long sequence,
                                   int pageSize, @NonNull PagingListener listener) {
        requestMembers(keyword, includeRelation, sequence, pageSize, listener);
    }

    /**
     * Shared paging state for loadMembers and getCachedMembers. users is keyed by getMemberKey in
     * insertion order, sequence is the next start point (0 when none), and count is the sum of raw
     * entries received since the last reset. hasMore starts true so that callers try a first load.
     */
    private final class CacheState {
        final LinkedHashMap<String, UserObject> users = new LinkedHashMap<>();

        long sequence = 0;
        boolean hasMore = true;
        int count = 0;

        void clear() {
            this.users.clear();
            sequence = 0;
            hasMore = true;
            count = 0;
        }
    }

    /**
     * nextSequence is null on the last page; rawCount counts entries before the selectability
     * filter.
     */
    private interface PagingListener {
        void onPageLoaded(@NonNull List<UserObject> users, Long nextSequence, int rawCount);
        void onFailure(int errCode, String errMsg);
    }
}
