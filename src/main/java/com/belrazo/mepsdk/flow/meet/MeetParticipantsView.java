/*
 * Callbacks the participant presenter uses to drive its screen: appending invited attendees,
 * replacing the full member list, redrawing presence status and closing.
 */
package com.belrazo.mepsdk.flow.meet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

public interface MeetParticipantsView extends MvpView {
    void notifyAttendeeItemsAdded(List<ContactInfo> attendeelist);

    void showAttendeeList(List<BinderMember> members, boolean clickable);

    void updatePresenceStatus(List<ContactInfo> memberList);

    void onClose();
}
