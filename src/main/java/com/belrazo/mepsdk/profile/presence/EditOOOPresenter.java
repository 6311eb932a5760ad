/*
 * Drives the out-of-office editor. onViewCreate registers a customized-message listener and
 * queries the current user's presence; the result is cached for getPresenceData and shown, then
 * the view reloads its list. getMessages builds that list as two preset OOO messages followed by
 * the customized ones flagged OOO. Turning OOO on or off closes the view on success and shows an
 * error dialog on failure, both through closeCallback. onViewDestroy must run to unregister the
 * listener; cleanup simply repeats it.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.core.PresenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The preset out-of-office messages followed by the user's customized ones; turns OOO on or off.
 */
class EditOOOPresenter implements EditOOOContract.Presenter {
    private final Me currentUser;
    private EditOOOContract.View view;
    /**
     * Cached from the query in onViewCreate; stays null while that query is pending or if it
     * fails.
     */
    private PresenceInteractor.PresenceData presenceData;

    private final PresenceManager.CustomizedMessageListener messageListener = new PresenceManager.CustomizedMessageListener() {
        @Override
        public void onCustomizedMessageUpdated(List<PresenceManager.CustomizedMessage> messages) {
            // Any change to the stored messages, including deletions made here, makes the view
            // reload from getMessages.
            if (view != null) view.updateMessages();
        }
    };

    EditOOOPresenter(Me currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public void initialize(Void data) {
    }

    @Override
    public void onViewCreate(EditOOOContract.View view) {
        this.view = view;
        CustomizedMessages.manager().registerCustomizedMessageListener(messageListener);
        CustomizedMessages.manager().query(currentUser, new Interactor.Callback<PresenceInteractor.PresenceData>() {
            @Override
            public void onCompleted(PresenceInteractor.PresenceData result) {
                presenceData = result;
                // The view is re-read through the outer instance because the onViewCreate
                // parameter shadows the field and would not reflect a later onViewDestroy.
                if (EditOOOPresenter.this.view != null) {
                    EditOOOPresenter.this.view.showPresenceInfo(result);
                    EditOOOPresenter.this.view.updateMessages();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (EditOOOPresenter.this.view != null) EditOOOPresenter.this.view.showErrorDialog(errorCode);
            }
        });
    }

    @Override
    public void onViewDestroy() {
        CustomizedMessages.manager().unregisterCustomizedMessageListener(messageListener);
        view = null;
    }

    @Override
    public void cleanup() {
        onViewDestroy();
    }

    @Override
    public List<PresenceMessage> getMessages() {
        List<PresenceMessage> list = new ArrayList<>();
        // Two presets come first, so customized OOO messages start at position 2.
        list.add(PresenceMessage.createOooMessage(0));
        list.add(PresenceMessage.createOooMessage(1));
        list.addAll(CustomizedMessages.list(true));
        return list;
    }

    @Override
    public PresenceInteractor.PresenceData getPresenceData() {
        return presenceData;
    }

    @Override
    public void turnOffOOO() {
        CustomizedMessages.manager().turnOffOOO(closeCallback);
    }

    @Override
    public void turnOnOOO(long start, long end, PresenceMessage message) {
        // Only the message's index and content are sent, not its title.
        CustomizedMessages.manager().turnOnOOO(start, end, message.index, message.content, closeCallback);
    }

    @Override
    public void deleteMessage(PresenceMessage message) {
        CustomizedMessages.replace(message, null, null);
    }

    /**
     * Shared by turnOnOOO and turnOffOOO. It reads the view field when the reply arrives, so a
     * reply after onViewDestroy is dropped.
     */
    private final Interactor.Callback<Void> closeCallback = new Interactor.Callback<Void>() {
        @Override
        public void onCompleted(Void result) {
            if (view != null) view.close();
        }

        @Override
        public void onError(int errorCode, String message) {
            if (view != null) view.showErrorDialog(errorCode);
        }
    };
}
