/*
 * Handles the result of starting a live meeting. On success it sorts the contacts into team ids,
 * user ids, unique ids, emails and phone numbers, and sends one invitation whose result goes to
 * InviteCallback. When a topic is set, it also queries the new meet so QueryMeetCallback can set
 * that topic. It then tells the view to open the meeting and close, and its fields are read by
 * those follow-up callbacks.
 */
package com.belrazo.mepsdk.calendar;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.common.MXProgressHUD;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.vo.ContactInfo;

import java.util.ArrayList;
import java.util.List;

class MeetStartCallback implements LiveMeetManager.OnMeetStartCallback {
    final CallNowPresenterImpl presenter;
    /**
     * Raw list of ContactInfo entries, where null entries are skipped; each item is cast to
     * ContactInfo when the meet starts.
     */
    final List contacts;
    final String meetTopic;
    final boolean recordOn;

    MeetStartCallback(CallNowPresenterImpl presenter, List contacts, String meetTopic, boolean recordOn) {
        this.presenter = presenter;
        this.contacts = contacts;
        this.meetTopic = meetTopic;
        this.recordOn = recordOn;
    }

    @Override
    public void onMeetStarted(String meetId) {
        // With no contacts, nothing is invited and progress is hidden here; otherwise
        // InviteCallback hides it once the invite finishes.
        if (null != contacts && contacts.size() > 0) {
            List<String> emails = new ArrayList<>();
            List<String> phones = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            List<String> teamIds = new ArrayList<>();
            List<String> uniqueIds = new ArrayList<>();
            for (Object obj : contacts) {
                ContactInfo contactInfo = (ContactInfo) obj;
                if (null == contactInfo) {
                    continue;
                }
                Object userObj = contactInfo.getUserObject();
                if (userObj instanceof UserTeam) {
                    teamIds.add(((UserTeam) userObj).getTeamId());
                    continue;
                }
                // Teams arrive either as a UserTeam or as a BinderMember flagged as a team; such a
                // member without a team object is dropped.
                if (userObj instanceof BinderMember && ((BinderMember) userObj).isTeam()) {
                    UserTeam team = ((BinderMember) userObj).getTeam();
                    if (null != team) {
                        teamIds.add(team.getTeamId());
                    }
                    continue;
                }
                String email = contactInfo.getEmail();
                String phone = contactInfo.getPhoneNum();
                String userId = contactInfo.getUserId();
                String uniqueId = contactInfo.getUniqueId();
                // Each contact goes into one list only, chosen by the first non-empty value among
                // userId, uniqueId, email and phone. For example, a contact with both an email and
                // a phone is invited by email alone, and a contact with none of them is skipped.
                if (!TextUtils.isEmpty(userId)) {
                    userIds.add(userId);
                } else if (!TextUtils.isEmpty(uniqueId)) {
                    uniqueIds.add(uniqueId);
                } else if (!TextUtils.isEmpty(email)) {
                    emails.add(email);
                } else if (!TextUtils.isEmpty(phone)) {
                    phones.add(phone);
                }
            }
            InviteesVO inviteesVO = new InviteesVO();
            inviteesVO.setEmails(emails);
            inviteesVO.setPhoneNumbers(phones);
            inviteesVO.setUserIds(userIds);
            inviteesVO.setTeamIds(teamIds);
            inviteesVO.setUniqueIds(uniqueIds);
            LiveMeetManager.getInst().invite(inviteesVO, null, new InviteCallback(this));
        } else if (presenter.view != null) {
            presenter.view.hideProgress();
        }
        // The topic update runs only for a non-empty meetTopic and is chained: first query the
        // meet, then update it.
        if (!TextUtils.isEmpty(meetTopic)) {
            UserBindersInteractorImpl userBindersInteractor = new UserBindersInteractorImpl();
            userBindersInteractor.queryMeet(meetId, new QueryMeetCallback(this));
        }
        // Navigation happens right away, without waiting for the invite or topic callbacks.
        if (presenter.view != null) {
            presenter.view.navigateToMeet();
            presenter.view.onClose();
        }
    }

    @Override
    public void onMeetStartFailed(int errorCode, String message) {
        // Error code 409 leaves both the HUD and the view's progress showing; any other code
        // dismisses both.
        if (errorCode != 409) {
            MXProgressHUD.dismiss();
            if (presenter.view != null) {
                presenter.view.hideProgress();
            }
        }
    }
}
