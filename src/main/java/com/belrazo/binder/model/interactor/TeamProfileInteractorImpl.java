/*
 * Manages one team's profile on top of the binder SDK. Member changes, ownership transfer, rename,
 * delete and leave each go out as a one-shot request whose reply reaches a per-call Callback.
 * There are also two long-lived subscriptions. The group subscription turns pushed events into
 * OnTeamProfileCallback calls. The member subscription keeps a cache of TeamMember objects by id,
 * which both the initial list and later ADD, UPDATE and DELETE pushes read and change. init must
 * run first, because the request-building methods read the team id from the stored UserTeam.
 * cleanup ends both subscriptions.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.InviteesVO;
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

public class TeamProfileInteractorImpl implements TeamProfileInteractor {

    private static final String TAG = TeamProfileInteractorImpl.class.getSimpleName();

    /**
     * Set by init; the request-building methods dereference it, so they fail with a
     * NullPointerException before init has run.
     */
    private UserTeam team;

    /**
     * Receives pushed group events and member changes; when it is null, those pushes are read but
     * reported to no one.
     */
    private OnTeamProfileCallback profileCallback;

    /**
     * Cache of members by id, shared by the initial member list and later changes. Because of it,
     * the same TeamMember instance is handed out for an id until a DELETE removes it.
     * Unsubscribing does not clear it.
     */
    private Map<String, TeamMember> members = new HashMap<>();

    /**
     * Request ids of the active group and member subscriptions; null or empty means none is
     * active, which is what the unsubscribe guards check.
     */
    private String teamSubscribeId;
    private String membersSubscribeId;

    private MxBinderSdk binderSdk = SdkFactory.getBinderSdk();

    @Override
    public void addMembers(InviteesVO invitees, final Callback<Void> resultCallback) {
        JsonRequest req = new JsonRequest("GROUP_ADD_MEMBER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(team.getTeamId());

        // Emails and user ids are each added only when non-empty; if both are empty, the request
        // still goes out with neither item.
        List<String> emails = invitees.getEmails();
        if (emails != null && !emails.isEmpty()) {
            req.addDataItem("emails", emails);
        }

        List<String> userIds = invitees.getUserIds();
        if (userIds != null && !userIds.isEmpty()) {
            req.addDataItem("user_ids", userIds);
        }

        Log.i(TAG, "addMembers(), request={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        // Success completes with null, since adding members yields no result
                        // value.
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(res.getErrorCode(), res.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void cleanup() {
        // Ends the group subscription on the server and drops the member listener locally.
        unsubscribe();
        unsubscribeTeamMembers();
    }

    @Override
    public void deleteTeam(final Callback<UserTeam> resultCallback) {
        JsonRequest req = new JsonRequest("DELETE_TEAM");
        req.setRequestId(UUID.randomUUID().toString());
        // The team id travels here as an object_id data item, as in leaveTeam, while addMembers,
        // removeMember, setAsTeamOwner and updateTeamName use setObjectId.
        req.addDataItem("object_id", team.getTeamId());

        Log.i(TAG, "deleteTeam(), request={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        // Completes with the same UserTeam given to init, not an object read from
                        // the reply.
                        resultCallback.onCompleted(team);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(res.getErrorCode(), res.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void init(UserTeam team, OnTeamProfileCallback callback) {
        this.team = team;
        this.profileCallback = callback;
    }

    @Override
    public void leaveTeam(final Callback<Void> resultCallback) {
        JsonRequest req = new JsonRequest("LEAVE_TEAM");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("object_id", team.getTeamId());

        Log.i(TAG, "leaveTeam(), request={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(res.getErrorCode(), res.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void removeMember(TeamMember member, final Callback<TeamMember> resultCallback) {
        // A null member only logs and returns, without calling resultCallback.
        if (member == null) {
            Log.w(TAG, "removeMember(), <member> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("GROUP_REMOVE_MEMBER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(team.getTeamId());
        req.addDataItem("member_id", member.getId());

        Log.i(TAG, "removeMember(), request={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        // Success completes with null even though the callback is typed for
                        // TeamMember; setAsTeamOwner does the same.
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(res.getErrorCode(), res.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void setAsTeamOwner(TeamMember member, final Callback<TeamMember> resultCallback) {
        JsonRequest req = new JsonRequest("GROUP_ASSIGN_OWNER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(team.getTeamId());
        // The new owner is identified by the request's item id, not by a data item as in
        // removeMember.
        req.setItemId(member.getId());

        Log.i(TAG, "setAsTeamOwner(), request={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(res.getErrorCode(), res.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void subscribe() {
        // Any earlier group subscription is ended first, so repeated calls keep only one listener
        // and one subscription id.
        unsubscribe();

        teamSubscribeId = UUID.randomUUID().toString();

        // The listener is registered under the request id before the request is sent, so replies
        // carrying that id have a listener to reach.
        binderSdk.registerSubscribeListener(teamSubscribeId, new MxBinderSdk.OnSubscribeListener() {

            @Override
            public void onResponse(JsonResponse res, String requestId) {
                handleTeamUpdate2(res);
            }

            // For the group subscription, onExecute replies are ignored; only onResponse replies
            // are turned into events.
            @Override
            public void onExecute(JsonResponse res, String requestId) {
            }

        });

        JsonRequest req = new JsonRequest("SUBSCRIBE_GROUP");
        req.setRequestId(teamSubscribeId);
        req.setObjectId(team.getTeamId());
        req.setSubscribe(true);

        Log.i(TAG, "subscribe(), request={}", req);
        // Sent as a long request with subscribe set and no per-call listener; replies come back
        // only through the subscribe listener registered above.
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void subscribeTeamMembers(final Callback<List<TeamMember>> callback) {
        // Drops any previous member listener first; the members cache is kept, so cached instances
        // carry over to the new subscription.
        unsubscribeTeamMembers();

        JsonRequest req = new JsonRequest("RETRIEVE_LIST");
        membersSubscribeId = UUID.randomUUID().toString();
        req.setRequestId(membersSubscribeId);
        req.setObjectId(team.getTeamId());

        binderSdk.registerSubscribeListener(membersSubscribeId, new MxBinderSdk.OnSubscribeListener() {

            // onResponse replies are read as per-member ADD, UPDATE or DELETE changes and reported
            // through profileCallback.
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                handleTeamMemberUpdate2(res);
            }

            @Override
            public void onExecute(JsonResponse res, String requestId) {
                // onExecute replies are read as a full member list and handed to this call's
                // callback.
                handleTeamMemberResponse2(res, callback);
            }

        });

        req.addDataItem("property", "group_users");
        req.setSubscribe(true);
        binderSdk.sendLongRequest(req);
    }

    @Override
    public void unsubscribe() {
        // Guarded by the stored id, so calling it again, or without a prior subscribe, does
        // nothing.
        if (!StringUtils.isEmpty(teamSubscribeId)) {
            JsonRequest req = new JsonRequest("UNSUBSCRIBE_GROUP");
            req.setRequestId(teamSubscribeId);
            req.setObjectId(team.getTeamId());

            Log.i(TAG, "unsubscribe(), request={}", req);
            // Sent with no listener, so the server's reply to the unsubscribe is not looked at.
            binderSdk.sendRequest(req, null);

            binderSdk.unregisterSubscribeListener(teamSubscribeId);
            // Clearing the id is what makes later calls no-ops and lets subscribe start fresh.
            teamSubscribeId = null;
        }
    }

    @Override
    public void updateTeamName(String name, final Callback<UserTeam> resultCallback) {
        if (StringUtils.isEmpty(name)) {
            // A null or empty name throws at once instead of reporting through the callback.
            throw new IllegalArgumentException("name must not be empty");
        }

        // A name equal to the stored one completes with the current team and sends no request. For
        // example, renaming "Sales" to "Sales" returns at once, while "sales" is sent, because
        // StringUtils.equals is case-sensitive.
        if (StringUtils.equals(name, team.getName())) { // team name is not changed, just ignore it
            Log.w(TAG, "updateTeamName(), the name is not changed, do nothing");
            if (resultCallback != null) {
                resultCallback.onCompleted(team);
            }
            return;
        }

        JsonRequest req = new JsonRequest("UPDATE_TEAM");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(team.getTeamId());
        // Two different ids go out: the object id from getTeamId and the team_id item from getId.
        req.addDataItem("team_id", team.getId());
        req.addDataItem("name", name);

        Log.i(TAG, "updateTeamName(), request={}", req);
        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse res, String requestId) {
                if (res.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        // Completes with the stored team; the stored team's name is not updated
                        // here.
                        resultCallback.onCompleted(team);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(res.getErrorCode(), res.getErrorDescription());
                    }
                }
            }
        });
    }

    private void handleTeamUpdate2(JsonResponse res) {
        if (res == null) {
            Log.w(TAG, "handleTeamUpdate(), no response content");
            return;
        }

        JsonResponseData datas = res.getDatas();
        if (datas != null) {
            // The pushed event's name is read from the name key of the data; events other than the
            // two below are only logged.
            String eventName = datas.stringValueWithKey("name");
            Log.i(TAG, "handleTeamUpdate(), eventName={}", eventName);
            if ("GROUP_OWNER_CHANGED".equals(eventName)) {
                if (profileCallback != null) {
                    // The owner-change event passes null rather than a member, so the callback
                    // gets no member object.
                    profileCallback.onTeamOwnerChanged(null);
                }
            } else if ("GROUP_UPDATED".equals(eventName)) {
                if (profileCallback != null) {
                    profileCallback.onTeamUpdated();
                }
            }
        } else {
            Log.w(TAG, "handleTeamUpdate(), no response data");
        }
    }

    private void unsubscribeTeamMembers() {
        // Only the local listener is removed; unlike unsubscribe, no request is sent to the
        // server.
        if (!StringUtils.isEmpty(membersSubscribeId)) {
            binderSdk.unregisterSubscribeListener(membersSubscribeId);
            membersSubscribeId = null;
        }
    }

    private void handleTeamMemberResponse2(final JsonResponse res, Callback<List<TeamMember>> callback) {
        if (res == null) {
            Log.w(TAG, "handleTeamMemberResponse(), no response content!");
            return;
        }

        // A failed request goes to onError; success with no group_users entries completes with an
        // empty list.
        if (res.isRequestSuccess()) {
            List<TeamMember> results = new ArrayList<>();

            JsonResponseData datas = res.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("group_users");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String memberId = data.stringValueWithKey("id");
                        // Known ids reuse the cached instance. New ids get a TeamMember bound to
                        // this team and are cached, so a later UPDATE or DELETE push can find
                        // them.
                        TeamMember member = members.get(memberId);
                        if (member == null) {
                            member = new TeamMember();
                            member.setId(memberId);
                            member.setObjectId(team.getTeamId());
                            members.put(memberId, member);
                        }

                        // The result keeps the response's order, and an id repeated in the
                        // response appears twice as the same instance.
                        results.add(member);
                    }
                }
            }

            if (callback != null) {
                callback.onCompleted(results);
            }
        } else {
            if (callback != null) {
                callback.onError(res.getErrorCode(), res.getErrorDescription());
            }
        }
    }

    private void handleTeamMemberUpdate2(JsonResponse res) {
        if (res == null) {
            Log.w(TAG, "handleTeamMemberUpdate(), no response content!");
            return;
        }

        // A push whose request did not succeed is dropped without any callback.
        if (res.isRequestSuccess()) {
            // Each list is created only when an entry of that kind shows up; null and empty both
            // mean nothing to report.
            List<TeamMember> addedMembers = null;
            List<TeamMember> updatedMembers = null;
            List<TeamMember> removedMembers = null;

            JsonResponseData datas = res.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("group_users");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String memberId = data.stringValueWithKey("id");
                        String operation = data.stringValueWithKey("operation");
                        if ("ADD".equals(operation)) {

                            // ADD reuses a cached instance if the id is already known, so a
                            // repeated ADD reports the same object.
                            TeamMember member = members.get(memberId);
                            if (member == null) {
                                member = new TeamMember();
                                member.setId(memberId);
                                member.setObjectId(team.getTeamId());
                                members.put(memberId, member);
                            }

                            if (addedMembers == null) {
                                addedMembers = new ArrayList<>();
                            }

                            addedMembers.add(member);
                        } else if ("UPDATE".equals(operation)) {
                            // An UPDATE for an id not in the cache is ignored; the cached object
                            // is only reported here, not changed.
                            TeamMember member = members.get(memberId);
                            if (member != null) {
                                if (updatedMembers == null) {
                                    updatedMembers = new ArrayList<>();
                                }

                                updatedMembers.add(member);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // DELETE removes the id from the cache; an id not in the cache is
                            // ignored.
                            TeamMember member = members.remove(memberId);
                            if (member != null) {
                                if (removedMembers == null) {
                                    removedMembers = new ArrayList<>();
                                }

                                removedMembers.add(member);
                            }
                        }
                    }
                }

                // Callbacks fire only after all entries are read, in the order added, updated,
                // removed, and each only if its list is non-empty. For example, ADD a, UPDATE c
                // (not cached) and DELETE b (cached) give onTeamMembersAdded([a]) then
                // onTeamMembersRemoved([b]), with no update call.
                if (profileCallback != null) {
                    if (addedMembers != null && !addedMembers.isEmpty()) {
                        profileCallback.onTeamMembersAdded(addedMembers);
                    }

                    if (updatedMembers != null && !updatedMembers.isEmpty()) {
                        profileCallback.onTeamMembersUpdated(updatedMembers);
                    }

                    if (removedMembers != null && !removedMembers.isEmpty()) {
                        profileCallback.onTeamMembersRemoved(removedMembers);
                    }
                }
            }
        }
    }
}
