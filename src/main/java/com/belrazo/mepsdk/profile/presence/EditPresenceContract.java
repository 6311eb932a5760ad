/*
 * Contract for the status editor. The presenter lists preset and customized statuses and sets or
 * deletes one. The view shows presence, refreshes its list and reports errors by code.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.mepsdk.profile.PresenceContract;

import java.util.List;

public interface EditPresenceContract {
    interface View extends PresenceContract.View {
        /**
         * Code 3000 shows the no-connection dialog; any other code shows the generic error.
         */
        void showErrorDialog(int code);

        void updateStatusList();
    }

    interface Presenter extends MvpPresenter<View, Void> {
        List<PresenceMessage> getStatusList();

        void setStatus(PresenceMessage message);

        void deleteStatus(PresenceMessage message);
    }
}
