/*
 * Callbacks the presenter and its meet callbacks use to drive the call-now screen: the attendee
 * list and presence, progress indicators, navigation to a meeting or audio call, and closing.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

public interface CallNowView extends MvpView {

    void setAttendeeItems(List<ContactInfo> attendees);
    void updatePresenceStatus(List<ContactInfo> items);

    void showStartMeetProgress();
    void showAudioCallProgress();

    void navigateToMeet();
    void navigateToCall(UserObject user);
    void onClose();
    void showAlert();
    void showError(String message);


}
