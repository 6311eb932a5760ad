/*
 * Contract for the out-of-office editor. The presenter supplies the message list and the current
 * presence data and turns OOO on or off. The view renders presence, closes itself and reports
 * errors by code.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.mepsdk.profile.PresenceContract;

import java.util.List;

public interface EditOOOContract {
    interface Presenter extends MvpPresenter<View, Void> {
        List<PresenceMessage> getMessages();

        /**
         * In EditOOOPresenter this is null until its presence query completes.
         */
        PresenceInteractor.PresenceData getPresenceData();

        /**
         * Switches out-of-office off; no times or message are passed.
         */
        void turnOffOOO();

        /**
         * Switches out-of-office on from start to end, both epoch milliseconds; an end of 0 means no
         * end date is set.
         */
        void turnOnOOO(long start, long end, PresenceMessage presenceMessage);

        /**
         * Removes the matching customized message from the stored list.
         */
        void deleteMessage(PresenceMessage presenceMessage);
    }

    interface View extends PresenceContract.View {
        void close();

        /**
         * Code 3000 shows the no-connection dialog; any other code shows the generic error.
         */
        void showErrorDialog(int errorCode);

        /**
         * Reloads the message list from the presenter and reselects the saved message.
         */
        void updateMessages();
    }
}
