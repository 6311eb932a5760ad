/*
 * Drives the status editor. onViewCreate subscribes to the user's own presence updates and to
 * customized-message changes, fills the list at once, then queries the current presence to show
 * it. getStatusList yields three preset statuses followed by the customized messages not flagged
 * OOO. Setting or deleting a status refreshes the list on success or shows an error dialog, both
 * through errorCallback. onViewDestroy, which cleanup repeats, removes both listeners and drops
 * the view.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.core.PresenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset statuses followed by the user's customized ones; selecting one sets the presence.
 */
class EditPresencePresenter implements EditPresenceContract.Presenter {
    private final Me currentUser;
    private EditPresenceContract.View view;

    /**
     * Keeps the shown presence current after the initial query.
     */
    private final PresenceManager.SelfListener selfListener = new PresenceManager.SelfListener() {
        @Override
        public void onSelfUpdated(PresenceInteractor.PresenceData data) {
            if (view != null) view.showPresenceInfo(data);
        }
    };

    private final PresenceManager.CustomizedMessageListener messageListener = new PresenceManager.CustomizedMessageListener() {
        @Override
        public void onCustomizedMessageUpdated(List<PresenceManager.CustomizedMessage> messages) {
            if (view != null) view.updateStatusList();
        }
    };

    EditPresencePresenter(Me currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public void initialize(Void data) {
    }

    @Override
    public void onViewCreate(final EditPresenceContract.View view) {
        this.view = view;
        PresenceManager manager = CustomizedMessages.manager();
        manager.subscribeSelfListener(selfListener);
        manager.registerCustomizedMessageListener(messageListener);
        // The list needs no query result, so it is filled before the presence query starts.
        view.updateStatusList();
        view.showProgress();
        manager.query(currentUser, new Interactor.Callback<PresenceInteractor.PresenceData>() {
            @Override
            public void onCompleted(PresenceInteractor.PresenceData result) {
                // Uses the outer view field rather than the shadowing parameter, so a reply after
                // onViewDestroy is dropped.
                if (EditPresencePresenter.this.view != null) EditPresencePresenter.this.view.showPresenceInfo(result);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (EditPresencePresenter.this.view != null) EditPresencePresenter.this.view.hideProgress();
            }
        });
    }

    @Override
    public void onViewDestroy() {
        CustomizedMessages.manager().unsubscribeSelfListener(selfListener);
        CustomizedMessages.manager().unregisterCustomizedMessageListener(messageListener);
        view = null;
    }

    @Override
    public void cleanup() {
        onViewDestroy();
    }

    @Override
    public List<PresenceMessage> getStatusList() {
        List<PresenceMessage> list = new ArrayList<>();
        // Indices 0 to 2 give the three presets, so customized statuses start at position 3.
        for (int i = 0; i < 3; i++) {
            list.add(PresenceMessage.createStatusMessage(i));
        }
        list.addAll(CustomizedMessages.list(false));
        return list;
    }

    @Override
    public void setStatus(PresenceMessage message) {
        // Only status, title and content are sent, so the message need not come from the
        // customized list.
        CustomizedMessages.manager().updateStatus(message.status, message.title, message.content, errorCallback);
    }

    @Override
    public void deleteStatus(PresenceMessage message) {
        // With a null replacement, replace only removes the first matching entry.
        CustomizedMessages.replace(message, null, errorCallback);
    }

    /**
     * Serves both setStatus and deleteStatus, and reads the view field when the reply arrives.
     */
    private final Interactor.Callback<Void> errorCallback = new Interactor.Callback<Void>() {
        @Override
        public void onCompleted(Void result) {
            if (view != null) view.updateStatusList();
        }

        @Override
        public void onError(int errorCode, String message) {
            if (view != null) view.showErrorDialog(errorCode);
        }
    };
}
