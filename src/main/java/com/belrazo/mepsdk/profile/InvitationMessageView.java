package com.belrazo.mepsdk.profile;

import com.belrazo.binder.ui.base.MvpView;

/**
 * View that displays the current user's saved invitation message.
 */
interface InvitationMessageView extends MvpView {
    /**
     * Shows the invitation message.
     *
     * @param message An invitation message.
     */
    void showMessage(String message);
}
