/*
 * Declares what the meet edit screen's presenter offers, bound to a MeetFlowEditView and a
 * UserBinder: saving edits, deleting the meet, presence lookups and permission or change checks.
 */
package com.belrazo.mepsdk.flow.meet;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;

import java.util.List;

/**
 * Presenter of the meet edit screen.
 */
public interface MeetFlowEditPresenter extends MvpPresenter<MeetFlowEditView, UserBinder> {
    void queryPresenceStatus(List<ContactInfo> contacts);

    /**
     * Contacts, invitees and removed members arrive as separate lists beside the new meet info.
     */
    void updateMeetInfo(MeetInfo meetInfo, List<ContactInfo> contacts, List<ContactInfo> invitees, List<BinderMember> removedMembers);

    void deleteMeet();

    boolean isPrivateMeetingEnabled();

    boolean canSetRecord();

    /**
     * Answers for the given info only and saves nothing.
     */
    boolean isMeetInfoChanged(MeetInfo info);

    boolean canWrite();

    String getOriginalBinderName();
}
