package com.belrazo.mepsdk.profile;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter for the invitation message screen. It takes no initialization argument.
 */
interface InvitationMessagePresenter extends MvpPresenter<InvitationMessageView, Void> {
    /**
     * To save invitation message.
     *
     * @param message An invitation message.
     */
    void saveInvitationMessage(String message);
}
