/*
 * Declares an MvpView subtype with no members of its own, paired with InvitationPresenter.
 */
package com.belrazo.mepsdk.invitation;

import com.belrazo.binder.ui.base.MvpView;

public interface InvitationView extends MvpView {
}
