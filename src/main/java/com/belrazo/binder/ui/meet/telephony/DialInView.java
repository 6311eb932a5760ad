package com.belrazo.binder.ui.meet.telephony;

import android.content.Context;

import androidx.annotation.Nullable;

import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.meetsdk.ApiCallback;

/**
 * Contract between DialInPresenterImpl and the dial-in screen: the presenter pushes the displayed
 * values and asks the screen to place the call.
 */
public interface DialInView extends MvpView {

    void setLocationNumber(String location, String number);

    void setMeetId(String meetId);

    void setParticipantNumber(String participantNumber);

    /**
     * Receives the full dial string built by the presenter, not just the phone number.
     */
    void dial(String phoneNumber);

    Context getContext();

    @Deprecated
    void requestCallPermission(@Nullable ApiCallback<Void> callback);
}
