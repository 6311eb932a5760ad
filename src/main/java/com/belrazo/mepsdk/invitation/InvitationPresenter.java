/*
 * Declares a presenter bound to InvitationView that takes no initialization data.
 */
package com.belrazo.mepsdk.invitation;

import com.belrazo.binder.ui.base.MvpPresenter;

public interface InvitationPresenter extends MvpPresenter<InvitationView, Void> {
}
