package com.belrazo.mepsdk.contact;

import com.belrazo.binder.ui.base.MvpPresenter;

public interface PopupInvitationsContract$Presenter extends MvpPresenter<PopupInvitationsContract$View, Void> {
    /**
     * Triggers the invitation reminder through the shared helper.
     */
    void remind();
}
