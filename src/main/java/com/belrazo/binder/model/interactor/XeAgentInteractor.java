/*
 * Declares the contract for a user's XeAgent agents: init with a user and a listener, subscribe to
 * the agent list, set or clear an agent's passcode, list and refresh an agent's root folder or a
 * folder entry, and import an entry into a binder named by id.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.Entry;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.XeAgent;

import java.util.List;

/**
 * A user's desktop agents and the folders they share, and importing their entries into a binder.
 */
public interface XeAgentInteractor extends Interactor {

    void cleanup();

    void init(UserObject user, OnXeAgentCallback callback);

    void subscribeAgents(Callback<List<XeAgent>> agentsCallback);

    void setPasscode(XeAgent agent, String passcode);

    void clearPasscode(XeAgent agent);

    void listAgentRootFolder(XeAgent agent, OnListAgentRootFolderCallback listCallback);

    void refreshAgentRootFolder(XeAgent agent);

    void listFolder(Entry entry, OnListFolderCallback listCallback);

    void refreshFolder(XeAgent agent, Entry entry);

    void importEntryTo(XeAgent agent, Entry entry, String destBinderId, Callback<Void> resultCallback);

    String getAgentDownloadLink();

    /**
     * Gets the agent list's changes split into created, updated and deleted agents.
     */
    interface OnXeAgentCallback {
        void onAgentsCreated(List<XeAgent> agents);

        void onAgentsUpdated(List<XeAgent> agents);

        void onAgentsDeleted(List<XeAgent> agents);
    }

    /**
     * Success hands back the agent whose root folder was listed; failure gives an error code and a
     * message.
     */
    interface OnListAgentRootFolderCallback {
        void onListAgentRootFolderRequestSuccess(XeAgent agent);

        void onListAgentRootFolderRequestFailed(int errorCode, String message);
    }

    /**
     * Has the same shape as OnListAgentRootFolderCallback, but success hands back the listed
     * folder entry.
     */
    interface OnListFolderCallback {
        void onListFolderRequestSuccess(Entry entry);

        void onListFolderRequestFailed(int errorCode, String message);
    }
}
