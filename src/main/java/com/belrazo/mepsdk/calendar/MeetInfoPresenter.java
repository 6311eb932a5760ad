/*
 * Declares the actions that a meet-details screen forwards to its presenter, which is bound to a
 * MeetInfoView and initialized with the meet's UserBinder.
 */
package com.belrazo.mepsdk.calendar;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;

import java.util.List;

/**
 * Presenter of a scheduled meet's details: answer, start, join, edit or delete it.
 */
public interface MeetInfoPresenter extends MvpPresenter<MeetInfoView, UserBinder> {
    void acceptMeet();

    void declineMeet();

    void deleteMeet();

    void joinMeet();

    void startMeet();

    boolean canWrite();

    String getOriginalBinderName();

    boolean isMeetInfoChanged(MeetInfo meetInfo);

    /**
     * Takes the edited meet together with its contact, invitee and member lists in one call.
     */
    void updateMeetInfo(MeetInfo meetInfo, List<ContactInfo> contacts, List<ContactInfo> invitees, List<BinderMember> members);
}
