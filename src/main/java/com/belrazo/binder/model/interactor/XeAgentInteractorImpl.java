/*
 * Tracks the agents attached to one user object and sends agent commands to the server. init must
 * run before subscribeAgents, which reads the user's object id to build a long "agents"
 * subscription. The listener's first full result fills agentsById through handleAgentsResponse,
 * and later change notices go through handleAgentsUpdate to the OnXeAgentCallback given to init.
 * Folder listing, passcode setting and resource upload are one-off requests addressed by an item
 * id and an object id. They read no data from the response, and at most report success or failure.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.XeAgent;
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

public class XeAgentInteractorImpl implements XeAgentInteractor {
    private static final String TAG = XeAgentInteractorImpl.class.getSimpleName();

    /**
     * Public and mutable, so whatever other code assigns here is what getAgentDownloadLink
     * returns.
     */
    public static String AGENT_DOWNLOAD_URL = "";

    private MxBinderSdk binderSdk;
    /**
     * Set by init; subscribeAgents and the handlers' list and ADD paths dereference it, so it must
     * be set before subscribing.
     */
    private UserObject user;

    /**
     * Agent cache keyed by agent id; it is not cleared on resubscribe, so agents from an earlier
     * subscription remain until a DELETE notice removes them.
     */
    private Map<String, XeAgent> agentsById = new HashMap<>();
    private String subscriptionId;
    /**
     * Receives incremental agent events; it is set only through init and may be null, in which
     * case those events are dropped.
     */
    private OnXeAgentCallback callback;

    public XeAgentInteractorImpl() {
        binderSdk = SdkFactory.getBinderSdk();
    }

    private void unsubscribe() {
        if (!StringUtils.isEmpty(subscriptionId)) {
            binderSdk.unregisterSubscribeListener(subscriptionId);
            // Clearing the id after unregistering lets cleanup and subscribeAgents call this
            // repeatedly without a second unregister.
            subscriptionId = null;
        }
    }

    @Override
    public void cleanup() {
        unsubscribe();
    }

    @Override
    public void init(UserObject user, OnXeAgentCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void subscribeAgents(final Callback<List<XeAgent>> agentsCallback) {
        // Only one subscription is kept; the previous listener is removed before a new id is made.
        unsubscribe();

        JsonRequest jsonRequest = new JsonRequest("RETRIEVE_LIST");
        this.subscriptionId = UUID.randomUUID().toString();
        binderSdk.registerSubscribeListener(subscriptionId,
                new MxBinderSdk.OnSubscribeListener() {
                    @Override
                    public void onExecute(JsonResponse jsonResponse, String requestId) {
                        handleAgentsResponse(jsonResponse, agentsCallback);
                    }

                    @Override
                    public void onResponse(JsonResponse jsonResponse, String requestId) {
                        handleAgentsUpdate(jsonResponse);
                    }
                });

        // The subscription id doubles as the request id, matching the key the listener was
        // registered under.
        jsonRequest.setRequestId(subscriptionId);
        jsonRequest.setObjectId(user.getObjectId());
        jsonRequest.setSubscribe(true);
        jsonRequest.addDataItem("property", "agents");
        Log.i(TAG, "subscribeAgents(), req={}", jsonRequest);
        binderSdk.sendLongRequest(jsonRequest);
    }

    /**
     * Every listed id becomes an agent owned by the init user's object, with no filtering; a null
     * response only logs and raises no callback.
     */
    private void handleAgentsResponse(JsonResponse jsonResponse, Callback<List<XeAgent>> agentsCallback) {
        if (jsonResponse == null) {
            Log.w(TAG, "no response content!");
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            JsonResponseData datas = jsonResponse.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("agents");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String agentId = data.stringValueWithKey("id");
                        XeAgent agent = new XeAgent();
                        agent.setId(agentId);
                        agent.setObjectId(user.getObjectId());
                        agentsById.put(agentId, agent);
                    }
                }
            }

            if (agentsCallback != null) {
                // A fresh copy of the values is handed out, so later cache changes do not alter
                // the list the caller received.
                agentsCallback.onCompleted(new ArrayList<>(agentsById.values()));
            }
        } else if (agentsCallback != null) {
            agentsCallback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
        }
    }

    /**
     * Applies ADD, UPDATE and DELETE notices to agentsById. Example: ADD x (not cached), UPDATE y
     * (not cached) and DELETE z (cached) give onAgentsCreated([x]) then onAgentsDeleted([z]).
     * Non-success responses raise no callback.
     */
    private void handleAgentsUpdate(JsonResponse jsonResponse) {
        if (jsonResponse == null) {
            Log.w(TAG, "no response content!");
            return;
        }

        if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
            // The three lists are always created, so the emptiness checks further down decide
            // which callbacks fire.
            List<XeAgent> updatedAgents = new ArrayList<>();
            List<XeAgent> createdAgents = new ArrayList<XeAgent>();
            List<XeAgent> deletedAgents = new ArrayList<XeAgent>();

            JsonResponseData datas = jsonResponse.getDatas();
            if (datas != null) {
                List<JsonResponseData> dataList = datas.datasWithKey("agents");
                if (dataList != null) {
                    for (JsonResponseData data : dataList) {
                        String id = data.stringValueWithKey("id");
                        String operation = data.stringValueWithKey("operation");

                        if ("ADD".equals(operation)) {
                            // An ADD for a known id reuses the cached agent and still reports it
                            // as created.
                            XeAgent agent = agentsById.get(id);
                            if (agent == null) {
                                agent = new XeAgent();
                                agent.setId(id);
                                agent.setObjectId(user.getObjectId());
                                agentsById.put(id, agent);
                            }
                            createdAgents.add(agent);
                        } else if ("UPDATE".equals(operation)) {
                            XeAgent agent = agentsById.get(id);
                            if (agent != null) {
                                updatedAgents.add(agent);
                            }
                        } else if ("DELETE".equals(operation)) {
                            XeAgent agent = agentsById.remove(id);
                            if (agent != null) {
                                deletedAgents.add(agent);
                            }
                        }
                    }
                }

                // Sits inside the datas check, so a success without datas fires no events;
                // callbacks run created, updated, deleted, each only when its list is non-empty.
                if (callback != null) {
                    if (!createdAgents.isEmpty()) {
                        callback.onAgentsCreated(createdAgents);
                    }
                    if (!updatedAgents.isEmpty()) {
                        callback.onAgentsUpdated(updatedAgents);
                    }
                    if (!deletedAgents.isEmpty()) {
                        callback.onAgentsDeleted(deletedAgents);
                    }
                }
            }
        }
    }

    @Override
    public void setPasscode(XeAgent agent, String passcode) {
        if (StringUtils.isEmpty(passcode)) {
            Log.w(TAG, "<passcode> cannot be empty!");
            return;
        }

        if (agent == null) {
            Log.w(TAG, "<agent> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("AGENT_REQUEST_SET_PASSCODE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(agent.getId());
        req.setObjectId(agent.getObjectId());
        req.addDataItem("passcode", passcode);
        Log.i(TAG, "setPasscode(), itemId={}", agent.getId());

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                Log.i(TAG, "setPasscode(), response={}", jsonResponse);
            }
        });
    }

    @Override
    public void clearPasscode(XeAgent agent) {
    }

    @Override
    public void listAgentRootFolder(final XeAgent agent, final OnListAgentRootFolderCallback listCallback) {
        if (agent == null) {
            Log.w(TAG, "<agent> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest(
                "AGENT_REQUEST_LIST_FOLDER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(agent.getId());
        req.setObjectId(agent.getObjectId());
        Log.i(TAG, "listAgentRootFolder(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (listCallback != null) {
                        listCallback.onListAgentRootFolderRequestSuccess(agent);
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.onListAgentRootFolderRequestFailed(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void refreshAgentRootFolder(XeAgent agent) {
    }

    @Override
    public void listFolder(final Entry entry, final OnListFolderCallback listCallback) {
        if (entry == null) {
            Log.w(TAG, "<entry> cannot be null!");
            return;
        }

        JsonRequest req = new JsonRequest("AGENT_REQUEST_LIST_FOLDER");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(entry.getId());
        req.setObjectId(entry.getObjectId());
        Log.i(TAG, "listFolder(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (listCallback != null) {
                        listCallback.onListFolderRequestSuccess(entry);
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.onListFolderRequestFailed(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public void refreshFolder(XeAgent agent, Entry entry) {
    }

    @Override
    public void importEntryTo(final XeAgent agent, final Entry entry, final String destBinderId, final Callback<Void> resultCallback) {
        if (agent == null || entry == null) {
            Log.w(TAG, "<agent> or <entry> cannot be null!");
            return;
        }

        if (StringUtils.isEmpty(destBinderId)) {
            Log.w(TAG, "<destBinderId> cannot be empty!");
            return;
        }

        JsonRequest req = new JsonRequest(
                "AGENT_REQUEST_UPLOAD_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setItemId(agent.getId());
        req.setObjectId(agent.getObjectId());
        req.addDataItem("board_id", destBinderId);
        req.addDataItem("entry_id", entry.getId());
        Log.i(TAG, "importEntryTo(), req={}", req);

        binderSdk.sendRequest(req, new MxBinderSdk.OnResponseListener() {
            @Override
            public void onResponse(JsonResponse jsonResponse, String requestId) {
                if (jsonResponse.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (resultCallback != null) {
                        // Success carries no payload, so the callback completes with null.
                        resultCallback.onCompleted(null);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onError(jsonResponse.getErrorCode(), jsonResponse.getErrorDescription());
                    }
                }
            }
        });
    }

    @Override
    public String getAgentDownloadLink() {
        return AGENT_DOWNLOAD_URL;
    }

}
