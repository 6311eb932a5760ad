/*
 * Callbacks through which the meet-edit presenter drives its screen: binder and attendee display,
 * presence, calendar export and closing.
 */
package com.belrazo.mepsdk.flow.meet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;

import java.util.List;

public interface MeetFlowEditView extends MvpView {

    void updateUI(UserBinder binder, boolean autoRecordingEnabled);

    void updateEvent(MeetInfo meetInfo, boolean createItem);

    void showAttendeeList(List<BinderMember> members);

    void notifyAttendeeItemsAdded(List<ContactInfo> contacts);

    void addToCalendar(UserBinder userBinder);

    /**
     * Called after the last pending edit request finishes, on binder deletion, and on the
     * flow-closed bus event.
     */
    void onClose();

    void updatePresenceStatus(List<ContactInfo> contacts);
}
