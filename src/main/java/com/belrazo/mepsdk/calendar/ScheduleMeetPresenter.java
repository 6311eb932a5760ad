/*
 * Presenter contract for the meeting scheduling screen, bound to ScheduleMeetView with a Long
 * parameter. It queries presence for contacts, schedules a meeting with invitees, a binder and
 * members, and reports whether private meetings and recording are available.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;

import java.util.List;

public interface ScheduleMeetPresenter extends MvpPresenter<ScheduleMeetView, Long> {

    void queryPresenceStatus(List<ContactInfo> contactInfo);

    void schedule(MeetInfo meetInfo, List<ContactInfo> contactInfoList, UserBinder binder, List<BinderMember> bizGroupMember);

    boolean isPrivateMeetingEnabled();

    boolean canSetRecord();

}
