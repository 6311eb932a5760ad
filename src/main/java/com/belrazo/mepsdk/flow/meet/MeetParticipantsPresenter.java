/*
 * Presenter contract for the meeting participant screen: the MVP lifecycle bound to the view and a
 * UserBinder, plus querying presence and removing binder members.
 */
package com.belrazo.mepsdk.flow.meet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.List;

public interface MeetParticipantsPresenter extends MvpPresenter<com.belrazo.mepsdk.flow.meet.MeetParticipantsView, UserBinder> {
    void queryPresenceStatus(List<ContactInfo> list);

    void removeMembers(List<BinderMember> list);
}
