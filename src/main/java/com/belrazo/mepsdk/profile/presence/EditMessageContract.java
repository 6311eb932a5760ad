/*
 * Pairs a view that can close itself with a presenter whose save stores an edited customized
 * message.
 */
package com.belrazo.mepsdk.profile.presence;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

public interface EditMessageContract {
    interface View extends MvpView {
        /**
         * The presenter calls this once a save completes.
         */
        void close();
    }

    interface Presenter extends MvpPresenter<View, Void> {
        /**
         * Saves the edited message in the user's customized messages, replacing the one being
         * edited, and closes the view when done.
         */
        void save(int status, String title, String content);
    }
}
