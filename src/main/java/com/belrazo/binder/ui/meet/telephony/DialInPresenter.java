/*
 * The dial-in presenter contract, bound to a DialInView. The screen passes the phone number the
 * user picked through it.
 */
package com.belrazo.binder.ui.meet.telephony;

import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter of the dial-in screen; initialized with the last used location and number.
 */
public interface DialInPresenter extends MvpPresenter<DialInView, String[]> {
    void onSelectPhoneNumber(String phoneNumber);
}
