/*
 * Holds the message being edited, null for a new one. On save it builds a CustomizedMessage from
 * the entered fields and passes both to CustomizedMessages.replace, which drops the old entry and
 * appends the new one. The view is set in onViewCreate and cleared on destroy or cleanup. Every
 * callback checks it, so a reply that arrives after the screen is gone does nothing.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.core.PresenceManager;
import com.belrazo.util.Log;

/**
 * Saves a new or edited customized status / out-of-office message; message is null for a new one.
 */
class EditMessagePresenter implements EditMessageContract.Presenter {
    private static final String TAG = "EditMessagePresenter";
    private final PresenceMessage message;
    private EditMessageContract.View view;

    EditMessagePresenter(PresenceMessage message) {
        this.message = message;
    }

    @Override
    public void initialize(Void data) {
    }

    @Override
    public void onViewCreate(EditMessageContract.View view) {
        this.view = view;
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        view = null;
    }

    @Override
    public void save(int status, String title, String content) {
        if (view != null) view.showProgress();
        // With message null, replace removes nothing and only appends. With an existing message,
        // the edited version ends up at the tail of the list rather than in its old place.
        CustomizedMessages.replace(message, new PresenceManager.CustomizedMessage(status, title, content),
                new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void result) {
                        if (view != null) {
                            view.hideProgress();
                            view.close();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // On failure the view stays open; only the progress indicator is cleared.
                        Log.d(TAG, "save message failed, code={}, msg={}", errorCode, message);
                        if (view != null) view.hideProgress();
                    }
                });
    }
}
