/*
 * Presents the signed-in user's own profile: it shows the user info held in the Me object, hands
 * presence display to a PresencePresenter built with the same user, and handles logout. A profile
 * callback is registered with the shared profile interactor in the constructor and removed only in
 * cleanup. The view reference is set and cleared by the view lifecycle, so callback events that
 * arrive with no view attached are dropped. Each lifecycle call is forwarded to the presence
 * presenter after this presenter's own work.
 */
package com.belrazo.mepsdk.profile;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.GroupObject;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.util.Log;

class MyProfilePresenterImpl implements MyProfileContract.Presenter {
    private MyProfileContract.View view;
    private final MyProfileInteractor myProfileInteractor;
    private final PresencePresenter presencePresenter;
    /**
     * Captured once in the constructor; profile callbacks re-show this same object rather than
     * fetching the user again.
     */
    private final Me me;

    /**
     * Only org-updated, profile-updated and org-up-to-date events refresh the view; the other
     * events are ignored.
     */
    private final MyProfileInteractor.OnMyProfileCallback profileCallback =
            new MyProfileInteractor.OnMyProfileCallback() {
                @Override
                public void onUserOrgUpdated() {
                    if (view != null) {
                        view.showUserInfo(me);
                    }
                }

                @Override
                public void onProfileUpdated() {
                    if (view != null) {
                        view.showUserInfo(me);
                    }
                }

                @Override
                public void onEmailVerified() {

                }

                @Override
                public void onUserUpgrading() {

                }

                @Override
                public void onUserUpgradeCompleted() {

                }

                @Override
                public void onOrgUpToDate() {
                    if (view != null) {
                        view.showUserInfo(me);
                    }
                }
                @Override
                public void onMeetRoomUpdated(BinderObject binderObject) {

                }
            };

    /**
     * Registering here rather than in onViewCreate means the callback stays active across views
     * until cleanup is called.
     */
    MyProfilePresenterImpl() {
        this.myProfileInteractor = MyProfileInteractorImpl.getInstance();
        this.me = myProfileInteractor.getCurrentUser();
        this.presencePresenter = new PresencePresenter(me);
        myProfileInteractor.addMyProfileCallback(profileCallback);
    }

    @Override
    public void cleanup() {
        myProfileInteractor.removeMyProfileCallback(profileCallback);
        presencePresenter.cleanup();
    }

    @Override
    public void onViewDestroy() {
        view = null;
        presencePresenter.onViewDestroy();
    }

    @Override
    public void initialize(Void aVoid) {
        presencePresenter.initialize(aVoid);
    }

    @Override
    public void onViewCreate(MyProfileContract.View view) {
        this.view = view;
        view.showUserInfo(me);
        presencePresenter.onViewCreate(view);
    }

    @Override
    public Me getMe() {
        return me;
    }

    @Override
    public boolean isQuickConnectEnabled() {
        // Quick connect counts as enabled when the group allows either QR codes or secure token
        // URLs.
        GroupObject groupObject = MEPCoreManager.getInstance().getGroupManager().getGroupObject();
        return groupObject.enableQrCode() || groupObject.enableSecureTokenUrl();
    }

    @Override
    public void logout() {
        if (view != null) {
            view.showProgress();
        }

        // The view is checked again inside each callback because it may be destroyed while unlink
        // is running. On error only the progress is hidden, and clearData is not called.
        MEPClient.unlink(new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                if (view != null) {
                    view.clearData();
                    view.hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("MyProfile", "performLogout: errorCode={}, errorMsg={}", errorCode, errorMsg);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }
}
