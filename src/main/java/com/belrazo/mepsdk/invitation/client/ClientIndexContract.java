/*
 * Pairs a client index presenter, which reports whether QR code and invitation link features are
 * on and gives brand and user names, with a view that shows a link or an error.
 */
package com.belrazo.mepsdk.invitation.client;

import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

public interface ClientIndexContract {

    interface ClientIndexPresenter extends MvpPresenter<ClientIndexView, Void> {
        boolean isQrCodeEnabled();

        boolean isInvitationLinkEnabled();

        String getBrandName();

        String getUserName();
    }

    interface ClientIndexView extends MvpView {
        void showInvitationLink(String link);

        void showError();
    }
}
