/*
 * Declares what the meet-details presenter calls back on its view: redraw the meet and its
 * recording flag, list attendees, show start progress, open a started meet by its id, or close.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

/**
 * View of a scheduled meet's details.
 */
public interface MeetInfoView extends MvpView {
    void updateUI(UserBinder meet, boolean autoRecording);

    void showAttendeeList(List<BinderMember> members);

    void notifyAttendeeItemsAdded(List<ContactInfo> invitees);

    void showStartMeetProgress();

    void navigateToMeet(String meetId);

    void onClose();
}
