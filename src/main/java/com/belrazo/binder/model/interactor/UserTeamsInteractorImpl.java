/*
 * Keeps an in-memory map of the current user's teams and answers contact lookups from the members
 * of those teams. The map is filled from the server's "groups" lists and kept current by a
 * subscription. retrieveTeams sends a one-off list request. subscribe registers a listener and
 * sends a long request: its first full result goes through handleRetrieveTeamsResponse, and later
 * change notices go through handleTeamsUpdate2. Both paths, createTeam, search and the two contact
 * lookups all read or write the same teamsById map. Incremental add, update and delete events
 * reach the OnUserTeamCallback set through setOnUserTeamCallback, while list and create results go
 * to the per-call callbacks.
 */
package com.belrazo.binder.model.interactor;

import android.telephony.PhoneNumberUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.TeamMember;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.vo.UserContactSearchItem;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserTeamsInteractorImpl implements UserTeamsInteractor {
    private static final String TAG = UserTeamsInteractorImpl.class.getSimpleName();

    /**
     * Team cache keyed by team id, shared by every request path and lookup in this class; entries
     * are removed only when subscribe clears it and when a DELETE notice arrives.
     */
    private final Map<String, UserTeam> teamsById = new HashMap<>();
    /**
     * Receives batched created, updated and deleted events from subscription notices; it may stay
     * null, in which case those events are dropped.
     */
    private OnUserTeamCallback callback;
    /**
     * Non-null only while a subscription is registered; it is both the listener key and the
     * request id of the subscribe request.
     */
    private String subscriptionId;
    private MxBinderSdk binderSdk;

    public UserTeamsInteractorImpl() {
        // retrieveTeams and subscribe throw IllegalStateException if the factory returned null
        // here.
        binderSdk = SdkFactory.getBinderSdk();
    }

    private void unsubscribe() {
        // Makes the call a no-op when nothing is subscribed, so cleanup and subscribe can both
        // call it repeatedly.
        if (!StringUtils.isEmpty(subscriptionId)) {
            binderSdk.unregisterSubscribeListener(subscriptionId);
            subscriptionId = null;
        }
    }

    @Override
    public void cleanup() {
        unsubscribe();
    }

    @Override
    public void setOnUserTeamCallback(OnUserTeamCallback callback) {
        this.callback = callback;
    }

    @Override
    public void retrieveTeams(final Callback<Collection<UserTeam>> teamsCallback) {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }

        // Asks for the "groups" property of the current user's object; results are merged into
        // teamsById without clearing it first, so teams from earlier loads stay in the returned
        // collection.
        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        jsonRequest.setRequestId(UUID.randomUUID().toString());
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("property", "groups");
        Log.v(TAG, "retrieveTeams(), request={}", jsonRequest);

        binderSdk.sendRequest(jsonRequest, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                handleRetrieveTeamsResponse(jsonResponse, teamsCallback);
            }
        });
    }

    @Override
    public void subscribe(final Callback<Collection<UserTeam>> teamsCallback) {
        if (binderSdk == null) {
            throw new IllegalStateException("mBinderSdk must not be null");
        }
        // Dropping the old listener and clearing the cache first means only one subscription feeds
        // teamsById, and its first full result starts from an empty map.
        unsubscribe();
        teamsById.clear();

        this.subscriptionId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(subscriptionId,
                new MxBinderSdk.OnSubscribeListener() {
                    @Override
                    public void onExecute(JsonResponse jsonResponse, String requestId) {
                        handleRetrieveTeamsResponse(jsonResponse, teamsCallback);
                    }

                    @Override
                    public void onResponse(JsonResponse jsonResponse, String requestId) {
                        handleTeamsUpdate2(jsonResponse);
                    }
                });

        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        // Reusing subscriptionId as the request id ties this request to the listener just
        // registered under the same key, and lets unsubscribe remove it later.
        jsonRequest.setRequestId(subscriptionId);
        jsonRequest.setSubscribe(true);
        jsonRequest.setObjectId(binderSdk.getUserId());
        jsonRequest.addDataItem("property", "groups");
        Log.v(TAG, "subscribe(), request={}", jsonRequest);
        binderSdk.sendLongRequest(jsonRequest);
    }

    /**
     * Null responses are dropped with no callback, so the caller then never hears back.
     */
    private void handleRetrieveTeamsResponse(JsonResponse jsonResponse, Callback<Collection<UserTeam>> teamsCallback) {
        Log.i(TAG, "handelRetrieveTeamsResponse(), response={}", jsonResponse);

        if (jsonResponse == null) {
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData datas = jsonResponse.getDatas();
            if (datas != null) {
                // Each item contributes only its "id"; UserTeam is built from the user id and team
                // id, and its type is read from that object, not from the response.
                List<JsonResponseData> dataList = datas.datasWithKey("groups");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String teamId = data.stringValueWithKey("id");
                        UserTeam userTeam = new UserTeam(binderSdk.getUserId(), teamId);
                        // only groups of type 10 are kept as teams
                        if (userTeam.getType() == 10) {
                            teamsById.put(teamId, userTeam);
                        }
                    }
                }
            }

            if (teamsCallback != null) {
                // Passes the map's live values view, so later additions and removals in teamsById
                // show through in the collection the caller holds.
                teamsCallback.onCompleted(teamsById.values());
            }
        } else if (teamsCallback != null) {
            // Non-success codes report the server's error code and description; the map is left
            // untouched.
            teamsCallback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
        }
    }

    /**
     * Applies a batch of change notices to teamsById and reports them in three groups. Example:
     * ADD a (type 10, not cached), UPDATE b (not cached) and DELETE c (cached) give
     * onTeamsCreated([a]) then onTeamsDeleted([c]), and b is ignored. Non-success responses and
     * unknown operations are ignored without any callback.
     */
    private void handleTeamsUpdate2(JsonResponse jsonResponse) {
        Log.i(TAG, "handleTeamsUpdate(), response={}", jsonResponse);

        if (jsonResponse == null) {
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData datas = jsonResponse.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("groups");
                if (dataList != null) {
                    List<UserTeam> createdTeams = null;
                    List<UserTeam> updatedTeams = null;
                    List<UserTeam> deletedTeams = null;

                    for (JsonResponseData data : dataList) {
                        String teamId = data.stringValueWithKey("id");
                        String operation = data.stringValueWithKey("operation");

                        if ("ADD".equals(operation)) {
                            // An ADD for a team already cached reuses that instance and still
                            // reports it as created; only teams not yet cached go through the type
                            // filter.
                            UserTeam team = teamsById.get(teamId);
                            if (team == null) {
                                team = new UserTeam(binderSdk.getUserId(), teamId);
                                // only groups of type 10 are kept as teams
                                if (team.getType() != 10) {
                                    continue;
                                }
                                teamsById.put(teamId, team);
                            }

                            if (createdTeams == null) {
                                createdTeams = new ArrayList<>();
                            }
                            createdTeams.add(team);
                        } else if ("UPDATE".equals(operation)) {
                            // UPDATE reports the cached instance as it is; nothing from the notice
                            // is written into it, and unknown ids are skipped.
                            UserTeam team = teamsById.get(teamId);
                            if (team != null) {
                                if (updatedTeams == null) {
                                    updatedTeams = new ArrayList<>();
                                }
                                updatedTeams.add(team);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // DELETE both evicts the team and reports the removed instance; ids
                            // not in the cache produce no event.
                            UserTeam team = teamsById.remove(teamId);
                            if (team != null) {
                                if (deletedTeams == null) {
                                    deletedTeams = new ArrayList<>();
                                }
                                deletedTeams.add(team);
                            }
                        }
                    }

                    if (callback != null) {
                        // Callbacks fire in a fixed order, created then updated then deleted, and
                        // only for non-empty groups.
                        if (createdTeams != null && !createdTeams.isEmpty()) {
                            callback.onTeamsCreated(createdTeams);
                        }
                        if (updatedTeams != null && !updatedTeams.isEmpty()) {
                            callback.onTeamsUpdated(updatedTeams);
                        }
                        if (deletedTeams != null && !deletedTeams.isEmpty()) {
                            callback.onTeamsDeleted(deletedTeams);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void search(String key, Callback<List<UserContactSearchItem>> callback) {
        List<UserContactSearchItem> searchItems = new ArrayList<>();
        if (teamsById != null) {
            synchronized (teamsById) {
                Collection<UserTeam> teams = teamsById.values();
                if (teams != null) {
                    for (UserTeam userTeam : teams) {
                        List<TeamMember> members = userTeam.getMembers();
                        if (members != null) {
                            for (UserObject teamMember : members) {
                                String phoneNum = teamMember.getPhoneNum();
                                String extPhoneNum = teamMember.getExtPhoneNum();
                                String workPhoneNum = teamMember.getWorkPhoneNum();

                                if (!StringUtils.isEmpty(extPhoneNum) && extPhoneNum.indexOf(key) != -1) {
                                    UserContactSearchItem item = new UserContactSearchItem(teamMember);
                                    item.setIsExtPhoneNumMatched(true);
                                    searchItems.add(item);
                                }

                                if (!StringUtils.isEmpty(workPhoneNum) && workPhoneNum.indexOf(key) != -1) {
                                    UserContactSearchItem item = new UserContactSearchItem(teamMember);
                                    item.setIsWorkPhoneNumMatched(true);
                                    searchItems.add(item);
                                }

                                if (!StringUtils.isEmpty(phoneNum) && phoneNum.indexOf(key) != -1) {
                                    UserContactSearchItem item = new UserContactSearchItem(teamMember);
                                    item.setIsPhoneNumMatched(true);
                                    searchItems.add(item);
                                }
                            }
                        }
                    }
                }
            }

            if (callback != null) {
                // This is the method parameter, which hides the field of the same name; results
                // are delivered before search returns.
                callback.onCompleted(searchItems);
            }
        }
    }

    @Override
    public UserObject getContactByPhoneNum(String phoneNum) {
        if (StringUtils.isEmpty(phoneNum)) {
            return null;
        }

        if (teamsById != null) {
            synchronized (teamsById) {
                Collection<UserTeam> teams = teamsById.values();
                if (teams != null) {
                    for (UserTeam userTeam : teams) {
                        List<TeamMember> members = userTeam.getMembers();
                        if (members != null) {
                            for (UserObject teamMember : members) {
                                if (PhoneNumberUtils.compare(phoneNum, teamMember.getPhoneNum()) ||
                                        PhoneNumberUtils.compare(phoneNum, teamMember.getWorkPhoneNum()) ||
                                        PhoneNumberUtils.compare(phoneNum, teamMember.getExtPhoneNum())) {
                                    return teamMember;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public UserObject getContactByUserId(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }

        if (teamsById != null) {
            synchronized (teamsById) {
                Collection<UserTeam> teams = teamsById.values();
                if (teams != null) {
                    for (UserTeam userTeam : teams) {
                        List<TeamMember> members = userTeam.getMembers();
                        if (members != null) {
                            for (UserObject teamMember : members) {
                                if (StringUtils.equals(teamMember.getUserId(), userId)) {
                                    return teamMember;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void createTeam(String displayName, final Callback<UserTeam> teamsCallback) {
        JsonRequest request = new JsonRequest("CREATE_TEAM");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("name", displayName);
        Log.v(TAG, "createTeam(), request={}", request);
        binderSdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = jsonResponse.getDatas();
                    if (datas != null) {
                        String teamId = datas.stringValueWithKey("team_id");
                        // A success without datas or with an empty team_id ends with no callback
                        // at all.
                        if (!StringUtils.isEmpty(teamId)) {
                            UserTeam team = teamsById.get(teamId);
                            if (team == null) {
                                team = new UserTeam(binderSdk.getUserId(), teamId);
                                teamsById.put(teamId, team);
                            }
                            if (teamsCallback != null) {
                                teamsCallback.onCompleted(team);
                            }
                        }
                    }
                } else {
                    if (teamsCallback != null) {
                        // Failures report code 0 and a null description instead of the server's
                        // error details.
                        teamsCallback.onError(0, null);
                    }
                }
            }
        });
    }
}
