/*
 * Defines the profile presenter, which supplies the current user, a quick-connect flag and logout,
 * and the view it drives.
 */
package com.belrazo.mepsdk.profile;

import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.ui.base.MvpPresenter;

public interface MyProfileContract {

    interface Presenter extends MvpPresenter<View, Void> {

        Me getMe();

        boolean isQuickConnectEnabled();

        void logout();
    }

    interface View extends PresenceContract.View {

        void showUserInfo(Me user);

        void clearData();
    }
}
