/*
 * Builds JSON requests scoped to the current org id and sends them through the binder SDK, turning
 * each reply into unit, member or team objects for a callback. Every request starts in newRequest,
 * which stamps a fresh request id and the org id read at that moment. Public teams use one
 * long-lived subscription. Its first answer fills the list, and later pushes are sorted by
 * operation and sent to the callback set with setOnPublicTeamCallback. Both paths share the
 * publicTeams cache, so the same UserTeam object comes back for an id. cleanup ends the
 * subscription and drops the cache and callback.
 */
package com.belrazo.binder.model.interactor;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.BizGroupUnit;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The signed-in user's org: its public teams, units and members, and lookups of registered
 * accounts.
 */
public class BizGroupInteractorImpl implements BizGroupInteractor {

    private static final String TAG = "BizGroupInteractorImpl";

    private final MxBinderSdk sdk;
    /**
     * Cache of public teams by id, filled by getTeam and trimmed on DELETE pushes; it keeps team
     * instances stable across the initial list and later updates.
     */
    private final Map<String, UserTeam> publicTeams = new HashMap<>();
    private OnPublicTeamCallback publicTeamCallback;
    /**
     * Request id of the current public-team subscription, also the key its listener is registered
     * under; null or empty when none is active.
     */
    private String subscribeId;

    public BizGroupInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    private String getOrgId() {
        return MyProfileInteractorImpl.getInstance().getOrgId();
    }

    @Override
    public void setOnPublicTeamCallback(OnPublicTeamCallback callback) {
        this.publicTeamCallback = callback;
    }

    @Override
    public void subscribePublicTeam(final Callback<Collection<UserTeam>> callback) {
        // Only one subscription is kept: a repeat call drops the earlier listener before
        // registering a new one under a fresh id. The publicTeams cache is not cleared here, so
        // teams seen before keep their instances.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
        }
        subscribeId = UUID.randomUUID().toString();
        // onExecute receives the answer to the request sent below, and onResponse receives later
        // pushes for the same id.
        sdk.registerSubscribeListener(subscribeId, new MxBinderSdk.OnSubscribeListener() {
            @Override
            public void onExecute(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<UserTeam> teams = new ArrayList<>();
                    // A reply without data or without the public_teams key yields an empty list,
                    // not an error.
                    for (JsonResponseData item : items(response, "public_teams")) {
                        teams.add(getTeam(item.stringValueWithKey("id")));
                    }
                    if (callback != null) callback.onCompleted(teams);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                handlePublicTeamsUpdate(response);
            }
        });

        JsonRequest req = newRequest("RETRIEVE_LIST");
        // Reusing subscribeId as the request id ties this long request to the listener registered
        // above.
        req.setRequestId(subscribeId);
        req.setSubscribe(true);
        req.addDataItem("property", "public_teams");
        Log.d(TAG, "subscribePublicTeam(), req={}", req);
        sdk.sendLongRequest(req);
    }

    @Override
    public void retrieveRootGroupUnits(final Callback<Collection<BizGroupUnit>> callback) {
        JsonRequest req = newRequest("RETRIEVE_LIST");
        req.addDataItem("property", "group_units");
        sendForUnits(req, callback);
    }

    @Override
    public void searchGroupUnits(BizGroupUnit unit, String keyword, Callback<List<BizGroupUnit>> callback) {
        JsonRequest req = newRequest("SEARCH_ORG_UNIT");
        // A null keyword is sent as an empty string; with no unit, no unit_id item is added.
        req.addDataItem("keyword", keyword == null ? "" : keyword);
        if (unit != null) {
            req.addDataItem("unit_id", unit.getId());
        }
        sendForUnits(req, callback);
    }

    @Override
    public void retrieveGroupMember(@NonNull String memberId, @NonNull final Callback<BizGroupMember> callback) {
        JsonRequest req = newRequest("RETRIEVE_LIST");
        req.addDataItem("property", "members");
        req.addDataItem("member_id", memberId);
        // Reuses the member-list path for one member: an empty reply gives onCompleted(null),
        // otherwise the first member in the list.
        sendForMembers(req, new Callback<List<BizGroupMember>>() {
            @Override
            public void onCompleted(List<BizGroupMember> members) {
                callback.onCompleted(members.isEmpty() ? null : members.get(0));
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }
        });
    }

    @Override
    public void checkEmailRegistered(@NonNull String email, Callback<BizGroupMember> callback) {
        JsonRequest req = newRequest("LOOKUP_EMAIL");
        req.addDataItem("email", email);
        sendForRegistered(req, callback);
    }

    @Override
    public void checkPhoneNumberRegistered(String phoneNumber, Callback<BizGroupMember> callback) {
        JsonRequest req = newRequest("LOOKUP_EMAIL");
        req.addDataItem("phone_number", phoneNumber);
        sendForRegistered(req, callback);
    }

    @Override
    public void searchGroupMembers(BizGroupUnit unit, String keyword, int offset, int limit, Callback<List<BizGroupMember>> callback) {
        JsonRequest req = newRequest("SEARCH_ORG_MEMBER");
        req.addDataItem("keyword", keyword == null ? "" : keyword);
        req.addDataItem("start", offset);
        req.addDataItem("limit", limit);
        if (unit != null) {
            req.addDataItem("unit_id", unit.getId());
        }
        sendForMembers(req, callback);
    }

    @Override
    public void retrieveGroupMembers(BizGroupUnit unit, int offset, int limit, Callback<List<BizGroupMember>> callback) {
        // Sends the same request as a search with an empty keyword, since searchGroupMembers turns
        // null into an empty string.
        searchGroupMembers(unit, null, offset, limit, callback);
    }

    @Override
    public void fetchInternalGroupMembers(String orgId, Callback<List<BizGroupMember>> callback) {
        JsonRequest req = newRequest("SEARCH_ORG_MEMBER");
        // Replaces the org id that newRequest set with the one passed in; no start or limit is
        // sent.
        req.setObjectId(orgId);
        req.addDataItem("keyword", "");
        req.addDataItem("filter_internal", true);
        sendForMembers(req, callback);
    }

    @Override
    public void cleanup() {
        // Unregistering and nulling subscribeId lets a later subscribePublicTeam start fresh. With
        // the callback cleared, handlePublicTeamsUpdate delivers nothing until
        // setOnPublicTeamCallback is called again.
        if (!StringUtils.isEmpty(subscribeId)) {
            sdk.unregisterSubscribeListener(subscribeId);
            subscribeId = null;
        }
        publicTeamCallback = null;
        publicTeams.clear();
    }

    private JsonRequest newRequest(String type) {
        JsonRequest req = new JsonRequest(type);
        // Each request gets its own random id, and the org id is read from the profile on every
        // call rather than stored.
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(getOrgId());
        return req;
    }

    private static List<JsonResponseData> items(JsonResponse response, String key) {
        JsonResponseData data = response.getDatas();
        // Missing data and a missing key both become an empty list, so callers can loop without
        // null checks.
        List<JsonResponseData> items = data == null ? null : data.datasWithKey(key);
        return items == null ? new ArrayList<JsonResponseData>() : items;
    }

    private UserTeam getTeam(String id) {
        // The first sight of an id creates a team with sdk.getUserId() and caches it; later
        // lookups return that same object.
        UserTeam team = publicTeams.get(id);
        if (team == null) {
            team = new UserTeam(sdk.getUserId(), id);
            publicTeams.put(id, team);
        }
        return team;
    }

    private void handlePublicTeamsUpdate(JsonResponse response) {
        // Null or failed pushes are ignored and never reach the callback.
        if (response == null || response.getCodeType() != JsonResponse.ResponseCodeType.SUCCESS) {
            return;
        }
        List<UserTeam> created = new ArrayList<>();
        List<UserTeam> updated = new ArrayList<>();
        List<UserTeam> deleted = new ArrayList<>();
        for (JsonResponseData item : items(response, "public_teams")) {
            String id = item.stringValueWithKey("id");
            String operation = item.stringValueWithKey("operation");
            // ADD and UPDATE both go through getTeam, so an UPDATE for an id not yet cached also
            // creates and reports that team.
            if ("ADD".equals(operation)) {
                created.add(getTeam(id));
            } else if ("UPDATE".equals(operation)) {
                updated.add(getTeam(id));
            } else if ("DELETE".equals(operation)) {
                // A DELETE for an uncached id is dropped, so onTeamsDeleted only receives teams
                // that were handed out before.
                UserTeam team = publicTeams.remove(id);
                if (team != null) deleted.add(team);
            }
        }
        // Each kind is reported at most once per push, in the order created, updated, deleted, and
        // empty kinds are skipped. Example: a push with ADD a, DELETE b (cached) and DELETE c
        // (uncached) calls onTeamsCreated([a]) and then onTeamsDeleted([b]).
        if (publicTeamCallback != null) {
            if (!created.isEmpty()) publicTeamCallback.onTeamsCreated(created);
            if (!updated.isEmpty()) publicTeamCallback.onTeamsUpdated(updated);
            if (!deleted.isEmpty()) publicTeamCallback.onTeamsDeleted(deleted);
        }
    }

    /**
     * The wildcard lets retrieveRootGroupUnits pass a Callback of Collection. Units are built
     * fresh on every reply, not cached, and take the org id current when the reply arrives.
     */
    private void sendForUnits(JsonRequest req, final Callback<? super List<BizGroupUnit>> callback) {
        Log.d(TAG, "sendForUnits(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<BizGroupUnit> units = new ArrayList<>();
                    for (JsonResponseData item : items(response, "group_units")) {
                        BizGroupUnit unit = new BizGroupUnit();
                        unit.setObjectId(getOrgId());
                        unit.setId(item.stringValueWithKey("id"));
                        units.add(unit);
                    }
                    if (callback != null) callback.onCompleted(units);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Members are built fresh on each reply from the org id at that moment and each item's id.
     * Nothing is cached, so two replies give distinct objects for one member.
     */
    private void sendForMembers(JsonRequest req, final Callback<List<BizGroupMember>> callback) {
        Log.d(TAG, "sendForMembers(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    List<BizGroupMember> members = new ArrayList<>();
                    for (JsonResponseData item : items(response, "members")) {
                        members.add(new BizGroupMember(getOrgId(), item.stringValueWithKey("id")));
                    }
                    if (callback != null) callback.onCompleted(members);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    // A registered account comes back as its org membership; none gives null.
    private void sendForRegistered(JsonRequest req, final Callback<BizGroupMember> callback) {
        Log.d(TAG, "sendForRegistered(), req={}", req);
        sdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse response, String requestId) {
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    BizGroupMember member = null;
                    JsonResponseData data = response.getDatas();
                    // A missing or empty group_user_id means the account is not registered.
                    // Otherwise the member takes its org from the reply's group_id, not from
                    // getOrgId.
                    if (data != null && !StringUtils.isEmpty(data.stringValueWithKey("group_user_id"))) {
                        member = new BizGroupMember(data.stringValueWithKey("group_id"), data.stringValueWithKey("group_user_id"));
                    }
                    if (callback != null) callback.onCompleted(member);
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }
}
