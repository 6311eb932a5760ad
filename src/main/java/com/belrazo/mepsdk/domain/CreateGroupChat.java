package com.belrazo.mepsdk.domain;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.sdk.common.ApiCallback;

/**
 * Creates a group chat with the requested name, then invites its members. The callback gets the
 * new chat once both are done, or the first error.
 */
public class CreateGroupChat extends UseCase<CreateGroupChatRequest, ApiCallback<UserBinder>> {

    private final UserBindersInteractor interactor = new UserBindersInteractorImpl();

    public CreateGroupChat(ApiCallback<UserBinder> callback) {
        super(callback);
    }

    @Override
    public void execute(final CreateGroupChatRequest request) {
        interactor.createBinder(request.getName(), new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(final UserBinder binder) {
                if (request.getMembers() == null) {
                    onChatCreated(binder);
                    return;
                }
                interactor.inviteMembers(binder, request.getMembers(), 0, null, false, false,
                        new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void result) {
                                onChatCreated(binder);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                reportError(errorCode, errorMessage);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                reportError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void dispose() {
        interactor.cleanup();
    }

    private void onChatCreated(UserBinder binder) {
        if (callback != null) {
            callback.onCompleted(binder);
        }
    }

    private void reportError(int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }
}
