/*
 * Supplies the invitation screen with the group's flags and brand name and the user's name, all
 * read live from the core manager or the profile interactor, and produces the invitation link.
 * initialize must run before onViewCreate, which uses both interactors. onViewCreate keeps the
 * view, reuses or creates the user's QR token, and after a web-app config lookup builds the link
 * and hands it to the view. cleanup drops the view so late callbacks skip it.
 */
package com.belrazo.mepsdk.invitation.client;

import com.belrazo.binder.model.interactor.AppConfigInteractor;
import com.belrazo.binder.model.interactor.AppConfigInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.isdk.util.TextUtils;
import com.belrazo.mepsdk.util.GroupJoinLinkHandler;
import com.belrazo.util.Log;

public class ClientIndexPresenterImpl implements ClientIndexContract.ClientIndexPresenter {
    private static final String logTag = "ClientIndexPresenterImpl";

    private MyProfileInteractor profileInteractor;
    private AppConfigInteractor configInteractor;
    private ClientIndexContract.ClientIndexView view;

    /**
     * After this, pending callbacks find a null view and do nothing.
     */
    @Override
    public void cleanup() {
        view = null;
    }

    @Override
    public void initialize(Void args) {
        profileInteractor = MyProfileInteractorImpl.getInstance();
        configInteractor = new AppConfigInteractorImpl();
    }

    @Override
    public String getBrandName() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().getBrandNameOrName();
    }

    @Override
    public String getUserName() {
        return MyProfileInteractorImpl.getInstance().getCurrentUser().getName();
    }

    /**
     * Read from the group object on every call, so the fetch callback checks the value current at
     * completion, not at request time.
     */
    @Override
    public boolean isInvitationLinkEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableSecureTokenUrl();
    }

    @Override
    public boolean isQrCodeEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().enableQrCode();
    }

    @Override
    public void onViewCreate(ClientIndexContract.ClientIndexView view) {
        this.view = view;
        final String token = profileInteractor.getCurrentUser().getQRToken();
        if (TextUtils.isEmpty(token)) {
            profileInteractor.createQRToken(new Interactor.Callback<String>() {
                @Override
                public void onCompleted(String newToken) {
                    fetchInvitationLink(newToken);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.d(logTag, "retrieve token failed: code={}, msg={}", errorCode, errorMsg);
                    if (ClientIndexPresenterImpl.this.view != null) {
                        ClientIndexPresenterImpl.this.view.showError();
                    }
                }
            });
        } else {
            fetchInvitationLink(token);
        }
    }

    /**
     * When the config lookup succeeds, the link is built from the token with the second argument
     * true and shown only if the link flag is still on and a view is attached; when it fails, the
     * error dialog is shown instead.
     */
    private void fetchInvitationLink(final String token) {
        configInteractor.isM0App(configInteractor.getWebAppId(), new Interactor.Callback<Boolean>() {
            @Override
            public void onCompleted(Boolean isM0App) {
                if (isInvitationLinkEnabled() && view != null) {
                    view.showInvitationLink(GroupJoinLinkHandler.createInvitationLink(token, true));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.w(logTag, "fetchWebAppConfig failed: code={}, msg={}", errorCode, errorMsg);
                if (view != null) {
                    view.showError();
                }
            }
        });
    }

    @Override
    public void onViewDestroy() {

    }
}
