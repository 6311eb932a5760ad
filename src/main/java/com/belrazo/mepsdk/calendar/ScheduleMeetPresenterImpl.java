/*
 * This presenter drives a schedule-meeting screen. initialize registers on the Otto bus and stores
 * a chosen day, onViewCreate attaches the view and fills default start and end times, and schedule
 * creates the meeting and then invites the contacts. When the chosen binder is local, schedule
 * first syncs it through SyncLocalBoardCallback and QueryBinderCallback, which call schedule again
 * with the queried binder. The syncing flag stops that second call from syncing again and decides
 * which call shows or hides progress. The view is nulled on destroy and checked before every use,
 * and cleanup unregisters from the bus.
 */
package com.belrazo.mepsdk.calendar;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.util.LocalBoardUtils;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleMeetPresenterImpl implements ScheduleMeetPresenter {

    /**
     * Package-visible so both callback classes log under the same tag.
     */
    final static String logTag = "ScheduleMeetPresenterImpl";

    private final UserMeetsInteractor meetsInteractor;
    private final MyProfileInteractor profileInteractor;
    private PresenceManager presenceManager;

    /**
     * Package-visible because the sync callbacks hide progress through it; null before
     * onViewCreate and after onViewDestroy.
     */
    ScheduleMeetView view;
    /**
     * Set when a local-board sync starts. While true, schedule skips the sync branch and treats
     * progress as already showing, so it hides progress on a limit failure instead of showing it
     * again.
     */
    private boolean syncing;
    /**
     * Day in epoch millis used by onViewCreate for the default times; stays 0 unless initialize
     * receives a nonzero value.
     */
    private long startTime;

    public ScheduleMeetPresenterImpl() {
        meetsInteractor = new UserMeetsInteractorImpl();
        profileInteractor = MyProfileInteractorImpl.getInstance();
        presenceManager = MEPCoreManager.getInstance().getPresenceManager();
        startTime = 0;
    }

    @Override
    public boolean canSetRecord() {
        // Recording can be set only by internal users, and only when the ACL does not already turn
        // on auto-recording for every meeting.
        return profileInteractor.getCurrentUser().isInternalUser() &&
                !MEPCoreManager.getInstance().getACLManager().autoRecordMeet();
    }

    @Override
    public void cleanup() {
        meetsInteractor.cleanup();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean isPrivateMeetingEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().isPrivateMeetingEnabled();
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        // Active between initialize and cleanup. Only the invitee event is handled, with its
        // source taken as the list of attendees to add; other ids are ignored.
        switch (event.getId()) {
            case ActionEvent.ACTION_INVITEE_MEMBER_TO_SCHEDULE_MEET:
                //update view.
                List attendeeItems = (List) event.getSource();
                if (view != null) {
                    view.notifyAttendeeItemsAdded(attendeeItems);
                }
                break;
        }

    }

    @Override
    public void onViewDestroy() {
        // Pending callbacks then see null and skip their UI updates.
        view = null;
    }

    @Override
    public void queryPresenceStatus(final List<ContactInfo> contacts) {
        // A null or empty list sends no query at all.
        if (contacts != null && contacts.size() > 0) {
            //query presence status.
            List<UserObject> users = new ArrayList<>();
            for (ContactInfo contactInfo : contacts) {
                // Only contacts backed by a UserObject are queried, but the full contacts list is
                // later passed to updatePresenceStatus.
                if (contactInfo.getUserObject() instanceof UserObject) {
                    users.add((UserObject) contactInfo.getUserObject());
                }
            }

            presenceManager.query(users, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void response) {
                    Log.d(logTag, "queryPresenceStatus onCompleted.");
                    if (view != null) {
                        // The callback carries no data, so the view is refreshed from the same
                        // contacts list that was passed in.
                        view.updatePresenceStatus(contacts);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // A failure is only logged; the view is left as it was.
                    Log.i(logTag, "queryPresenceStatus error, errorCode={}, message={}", errorCode, errorMessage);
                }
            });
        }
    }

    @Override
    public void schedule(MeetInfo meetObj, final List<ContactInfo> contacts, UserBinder userBinder, List<BinderMember> binderMembers ) {
        String boardId = null;
        // The binder id is used only when BinderUtil reports the binder's members as the same as
        // the invitees; otherwise boardId stays null and the meeting is created without a board.
        if (userBinder != null && BinderUtil.isBinderMembersSameAsInvitees(binderMembers, contacts))
                boardId = userBinder.getBinderId();
        Log.i(logTag, "schedule: binderId={}", boardId);

        // The sync path needs a local binder whose id is in use and no sync already running. For
        // example, a first call with a matching local binder syncs, while the re-entry from
        // QueryBinderCallback has syncing true and falls to the else branch.
        if (userBinder != null && userBinder.isLocal() && !TextUtils.isEmpty(boardId) && !syncing) {
            // sync local board before schedule the meet
            if (view != null) {
                view.showProgress();
            }
            syncing = true;
            // The callback keeps every argument so the chain can call schedule again once the sync
            // and query finish.
            LocalBoardUtils.syncLocalBoard(userBinder.getBinderId(), new SyncLocalBoardCallback(this, userBinder, meetObj, contacts, binderMembers));
        } else if (meetObj != null ) {
            // The user-count check gets the number of invitees; a true result stops scheduling.
            // Progress is hidden only while syncing, because only then was it shown earlier.
            if(UserCapUtil.checkSessionUsersLimitation(true, contacts.size())) {
                if (view != null && syncing)
                    view.hideProgress();
                return;
            }
            // The duration is end minus start in millis; for example, 10:00 to 11:00 gives
            // 3,600,000.
            if(UserCapUtil.checkSessionDurationLimitation(meetObj.getEndDate().getTime() - meetObj.getStartDate().getTime())) {
                if (view != null && syncing)
                    view.hideProgress();
                return;
            }

            // During a sync, progress is already showing from the first call.
            if (view != null && !syncing) {
                view.showProgress();
            }
            meetsInteractor.scheduleMeet(meetObj.getTopic(), meetObj.getStartDate().getTime(),
                    meetObj.getEndDate().getTime(), meetObj.getTimeZone(), boardId, meetObj.getAgenda(),
                    meetObj.isAutoRecordingEnabled(), meetObj.getRRule(), new Interactor.Callback<UserBinder>() {
                        @Override
                        public void onCompleted(UserBinder meetBinder) {
                            Log.i(logTag, "schedule onCompleted()");

                            //prepare the last invitees.
                            if (contacts != null) {
                                List<String> emails = new ArrayList<>();
                                List<String> userIds = new ArrayList<>();
                                List<String> teamIds = new ArrayList<>();
                                List<String> phoneNumbers = new ArrayList<>();

                                for (ContactInfo contactInfo : contacts) {
                                    if (contactInfo == null) continue;
                                    if (contactInfo.getUserObject() instanceof UserTeam) {
                                        teamIds.add(((UserTeam) contactInfo.getUserObject()).getTeamId());
                                        continue;
                                    } else if (contactInfo.getUserObject() instanceof BinderMember) {
                                        if (((BinderMember) contactInfo.getUserObject()).isTeam()) {
                                            teamIds.add(((BinderMember) contactInfo.getUserObject()).getTeam().getTeamId());
                                            continue;
                                        }
                                    }

                                    String email = contactInfo.getEmail();
                                    String userId = contactInfo.getUserId();
                                    String phoneNum = contactInfo.getPhoneNum();
                                    if (!TextUtils.isEmpty(userId)) {
                                        userIds.add(userId);
                                    } else if (!TextUtils.isEmpty(email)) {
                                        emails.add(email);
                                    } else if (!TextUtils.isEmpty(phoneNum)) {
                                        phoneNumbers.add(phoneNum);
                                    }

                                }

                                InviteesVO inviteesVO = new InviteesVO();
                                inviteesVO.setEmails(emails);
                                inviteesVO.setUserIds(userIds);
                                inviteesVO.setTeamIds(teamIds);
                                inviteesVO.setPhoneNumbers(phoneNumbers);

                                // Null is passed as the invite callback, so success is reported
                                // below without waiting for the invite result.
                                meetsInteractor.inviteToMeet(meetBinder, null, inviteesVO, null);
                            }

                            if (view != null) {
                                view.onScheduleSuccess();
                                view.hideProgress();
                                view.onClose();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.i(logTag, "schedule onError(), errorCode={}, message={}", errorCode, errorMessage);
                            if (view != null) {
                                // On failure the screen stays open and only reports the error.
                                view.onScheduleFailed(errorCode, errorMessage);
                                view.hideProgress();
                            }
                        }
                    });
        }
    }

    @Override
    public void initialize(Long startTime) {
        // Registration happens even when startTime is 0, so cleanup must still be called to
        // unregister.
        BusProvider.getInstance().register(this);
        // A 0 means no day was given; the previous startTime (0 from the constructor) is kept.
        if (startTime == 0) {
            Log.w(logTag, "initialize(), no data");
            return;
        }
        this.startTime = startTime;
    }

    @Override
    public void onViewCreate(ScheduleMeetView view) {
        this.view = view;

        MeetInfo meetInfo = new MeetInfo();
        // Relies on initialize having run first, since it supplies the day.
        applyDefaultTimes(this.startTime, meetInfo);

        // Auto-recording starts out matching the ACL setting.
        meetInfo.setAutoRecordingEnabled(MEPCoreManager.getInstance().getACLManager().autoRecordMeet());

        if (this.view != null) {
            // The first name is shown as creator, falling back to the full name when the first
            // name is empty.
            String creator = MyProfileInteractorImpl.getInstance().getCurrentUser().getFirstName();
            if(TextUtils.isEmpty(creator)) {
                creator = MyProfileInteractorImpl.getInstance().getCurrentUser().getName();
            }
            this.view.updateUI(meetInfo, creator);
        }
    }

    /**
     * The date comes from startTime and the time of day from now, rounded up to the next half
     * hour; the end is one hour later. Now 14:10 gives 14:30–15:30, now 14:45 gives 15:00–16:00,
     * exactly 14:30 gives 15:00, and 23:40 rolls over to 00:00 the next day.
     */
    private void applyDefaultTimes(Long startTime, MeetInfo meetObj) {
        //start at the next half hour from now on the given day, end one hour later
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and millis are zeroed so the start lands exactly on :00 or :30.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (minute < 30) {
            calendar.add(Calendar.MINUTE, 30 - minute);
        } else {
            calendar.add(Calendar.MINUTE, 60 - minute);
        }

        // A null meetObj gets no dates; the calendar arithmetic still runs.
        if (meetObj != null)
            meetObj.setStartDate(calendar.getTime());

        calendar.add(Calendar.HOUR_OF_DAY, 1);
        if (meetObj != null)
            meetObj.setEndDate(calendar.getTime());
    }

}
