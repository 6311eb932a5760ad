package com.belrazo.mepsdk.calendar;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserCapInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.app.IcalFactory;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.floating.MeetFloatingViewMgr;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.log.Logger;
import com.belrazo.log.LoggerFactory;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.time.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MeetInfoPresenterImpl implements MeetInfoPresenter {
    private static final String TAG = MeetInfoPresenterImpl.class.getSimpleName();
    private static Logger log = LoggerFactory.getLogger(CalendarFragment.class);

    private UserMeetsInteractor userMeetsInteractor;
    private BinderInteractor binderInteractor;
    private MyProfileInteractor myProfileInteractor;

    private MeetInfoView view;
    private UserBinder userBinder;
    private String originalBinderId;

    private List<BinderMember> binderMembers = null;
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    boolean processInvitees = true;
    /**
     * The cut-off of the old series while one occurrence is moved, sent once the new series is
     * scheduled.
     */
    private Runnable cutOffOldSeries;

    @Override
    public void acceptMeet() {
        if (userMeetsInteractor != null) {
            if (view != null) {
                view.showProgress();
            }
            userMeetsInteractor.acceptMeet(userBinder, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder binder) {
                    if (view != null) {
                        view.hideProgress();
                        view.updateUI(userBinder, binderInteractor.isMeetAutoRecordingEnabled());
                    }

                }

                @Override
                public void onError(int errorCode, String message) {
                    if (view != null) {
                        view.hideProgress();
                    }

                }

                ;
            });
        }

    }

    @Override
    public boolean canWrite() {
        return BinderUtil.canWrite(userBinder);
    }

    @Override
    public void cleanup() {
        if (userMeetsInteractor != null) {
            userMeetsInteractor.cleanup();
            userMeetsInteractor = null;
        }
        if (myProfileInteractor != null) {
            myProfileInteractor = null;
        }

        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void declineMeet() {
        if (userMeetsInteractor != null) {
            if (view != null) {
                view.showProgress();
            }
            userMeetsInteractor.declineMeet(userBinder, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder userBinder) {
                    if (view != null) {
                        view.hideProgress();
                        view.onClose();
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                ;
            });
        }
    }

    @Override
    public void deleteMeet() {
        if (userMeetsInteractor != null && userBinder != null) {
            Log.i(TAG, "deleteMeet");
            userMeetsInteractor.deleteMeet(userBinder, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder userBinder) {
                }

                @Override
                public void onError(int errorCode, String message) {
                }

                ;
            });


        }
    }

    /**
     * Gets the original binder name, or an empty string if there is no original binder.
     *
     *
     * @return The original binder name.
     */
    @Override
    public String getOriginalBinderName() {
        if (!TextUtils.isEmpty(originalBinderId)) {
            BinderObject binder = new BinderObject();
            binder.setObjectId(originalBinderId);
            return binder.getName();
        }
        return "";
    }

    public void inviteMembers(MeetInfo meetInfo, List<ContactInfo> contacts, List<ContactInfo> invitees) {
        if (invitees == null) {
            return;
        }
        if (userBinder == null) {
            return;
        }
        final List<String> inviteeEmails = new ArrayList<>();
        List<String> inviteeIds = new ArrayList<>();
        List<String> inviteeTeamIds = new ArrayList<>();

        for (ContactInfo contactInfo : invitees) {
            if (contactInfo == null) {
                continue;
            }

            if (contactInfo.getUserObject() instanceof UserTeam) {
                // for team
                inviteeTeamIds.add(((UserTeam) contactInfo.getUserObject()).getTeamId());
                continue;
            }

            if (contactInfo.getUserObject() instanceof BinderMember && ((BinderMember) contactInfo.getUserObject()).isTeam()) {
                // for a binder member that is a team
                inviteeTeamIds.add(((BinderMember) contactInfo.getUserObject()).getTeam().getTeamId());
                continue;
            }

            final String email = contactInfo.getEmail();
            final String userId = contactInfo.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                inviteeIds.add(userId);
            } else if (!TextUtils.isEmpty(email)) {
                inviteeEmails.add(email);
            }
        }

        InviteesVO inviteesVO = new InviteesVO();
        inviteesVO.setEmails(inviteeEmails);
        inviteesVO.setUserIds(inviteeIds);
        inviteesVO.setTeamIds(inviteeTeamIds);
        pendingRequests.incrementAndGet();
        userMeetsInteractor.inviteToMeet(userBinder, null, inviteesVO, new Interactor.Callback<Void>() {

            @Override
            public void onCompleted(Void para) {
                Log.d(TAG, "inviteToMeet success");
                if (pendingRequests.decrementAndGet() <= 0) {
                    if (view != null) {
                        view.hideProgress();
                        view.onClose();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "inviteToMeet errorCode{} message{}", errorCode, message);
                if (pendingRequests.decrementAndGet() <= 0) {
                    if (view != null) {
                        view.hideProgress();
                        view.onClose();
                    }
                }
            }

            ;
        });


    }

    @Override
    public boolean isMeetInfoChanged(MeetInfo meetInfo) {
        boolean result = false;

        final Date scheduledStartDate = new Date(userBinder.getScheduledStartTime());
        final Date scheduledEndDate = new Date(userBinder.getScheduledEndTime());
        final String agenda = userBinder.getAgenda();

        final boolean autoRecording = binderInteractor.isMeetAutoRecordingEnabled();

        if (!result && !TextUtils.equals(meetInfo.getTopic(), userBinder.getName())) {
            result = true;
        }

        if (!result && !DateUtils.isSameInstant(meetInfo.getStartDate(), scheduledStartDate)) {
            result = true;
        }

        if (!result && !DateUtils.isSameInstant(meetInfo.getEndDate(), scheduledEndDate)) {
            result = true;
        }

        if (!result && !TextUtils.equals(agenda, meetInfo.getAgenda())) {
            result = true;
        }

        if (autoRecording != meetInfo.isAutoRecordingEnabled()) {
            result = true;
        }

        if (!result && !TextUtils.equals(meetInfo.getRRule(), userBinder.getRRule())) {
            result = true;
        }

        return result;
    }


    @Override
    public void joinMeet() {
        if (LiveMeetManager.isMeetInProgress()) {
            if (LiveMeetManager.isMeetRunning(userBinder.getSessionKey())) {
                MeetFloatingViewMgr.getInstance().switchToFullScreen();
            } else {
                log.write("startScheduledMeet(), meet already started!");
            }
            return;
        }
        log.write("CalendarPresenterImpl", "joinMeet meetId" + userBinder.getSessionKey());

        if (TextUtils.isEmpty(userBinder.getSessionKey())) {
            return;
        }
        if (view != null) {
            view.showProgress();
        }
        LiveMeetManager.getInst().joinMeet(userBinder.getSessionKey(), new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoinFailed(int errorCode, String message) {
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onMeetJoined(String meetId) {
                if (view != null) {
                    view.navigateToMeet(meetId);
                    view.hideProgress();
                }
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {
            }
        }, null);
    }

    @Override
    public void onViewDestroy() {
        this.view = null;
    }

    @Override
    public void startMeet() {
        if (LiveMeetManager.isMeetInProgress()) {
            log.write("startScheduledMeet(), meet already started!");
            return;
        }

        if (userBinder != null && userBinder.isMeet()) {
            if (userBinder.isMeetStarted()) {
                joinMeet();
            } else {
                BinderMember peer = BinderUtil.getSecondParticipant(userBinder);
                Log.i(TAG, "startScheduledMeet: peer={}", peer);
                startScheduledMeet(userBinder);
            }
        } else {
            log.write("startScheduledMeet(), the parameter is invalid!");
        }
    }

    @Override
    public void updateMeetInfo(final MeetInfo meetInfo, final List<ContactInfo> contacts, final List<ContactInfo> invitees, final List<BinderMember> members) {
        if ((userBinder == null) || (userMeetsInteractor == null) || (meetInfo == null)) {
            return;
        }
        boolean isOwner = userBinder.isOwner();
        if (!isOwner) {
            if (members != null && !members.isEmpty()) {
                removeMembers(meetInfo, contacts, invitees, members);
            }
            if (invitees != null && !invitees.isEmpty()) {
                inviteMembers(meetInfo, contacts, invitees);
            }
            if (pendingRequests.get() <= 0) {
                if (view != null) {
                    view.hideProgress();
                    view.onClose();
                }
            }
            return;
        }
        if (UserCapUtil.checkSessionDurationLimitation(meetInfo.getEndDate().getTime() - meetInfo.getStartDate().getTime())) {
            return;
        }
        if (view != null) {
            view.showProgress();
        }
        final Date scheduledStartDate = new Date(userBinder.getScheduledStartTime());
        final Date scheduledEndDate = new Date(userBinder.getScheduledEndTime());
        // An ended one-time meet that now has a repeat rule is scheduled as a new meet
        if ((userBinder.isMeetEnded()) && !userBinder.isRecurringMeet() && !TextUtils.isEmpty(meetInfo.getRRule())) {
            scheduleMeet(meetInfo, contacts, originalBinderId);
            return;
        }

        long beginTs = 0;
        long endTs = 0;
        if (!DateUtils.isSameInstant(meetInfo.getStartDate(), scheduledStartDate)) {

            if (userBinder.isRecurringMeet() && !BinderUtil.isFirstMeetOfRecurringMeet(userBinder.getOriginalRecurringMeet(), userBinder)) {

                processInvitees = false;
                scheduleMeet(meetInfo, contacts, originalBinderId);
                IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
                if (icalFactory != null) {
                    RepeatEntity old = icalFactory.getProvider().fromRRule(userBinder.getRRule());
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(scheduledStartDate.getTime());
                    cal.add(Calendar.DATE, -1);
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);
                    old.setEndDate(cal.getTime());
                    old.setEndType(5);

                    meetInfo.setRRule(icalFactory.getProvider().toRRule(old));
                }
                beginTs = userBinder.getOriginalRecurringMeet().getScheduledStartTime();
                endTs = userBinder.getOriginalRecurringMeet().getScheduledEndTime();
                meetInfo.setTopic(userBinder.getName());
                meetInfo.setAgenda(userBinder.getAgenda());
                meetInfo.setAutoRecordingEnabled(binderInteractor.isMeetAutoRecordingEnabled());

            } else {
                beginTs = meetInfo.getStartDate().getTime();
                endTs = meetInfo.getEndDate().getTime();
            }
        } else if (!DateUtils.isSameInstant(meetInfo.getEndDate(), scheduledEndDate)) {

            if (userBinder.isRecurringMeet()) {
                beginTs = userBinder.getOriginalRecurringMeet().getScheduledStartTime();
                endTs = userBinder.getOriginalRecurringMeet().getScheduledEndTime() + (meetInfo.getEndDate().getTime() - scheduledEndDate.getTime());

            } else {
                beginTs = meetInfo.getStartDate().getTime();
                endTs = meetInfo.getEndDate().getTime();
            }
        } else if (!TextUtils.equals(meetInfo.getRRule(), userBinder.getRRule())) {
            if (userBinder.isRecurringMeet()) {
                beginTs = userBinder.getOriginalRecurringMeet().getScheduledStartTime();
                endTs = userBinder.getOriginalRecurringMeet().getScheduledEndTime();
            } else {
                beginTs = meetInfo.getStartDate().getTime();
                endTs = meetInfo.getEndDate().getTime();
            }
        }

        final long begin = beginTs;
        final long end = endTs;
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                userMeetsInteractor.updateMeet(userBinder,
                        userBinder.getOriginalBinderId(),
                        meetInfo.getTopic(),
                        begin,
                        end,
                        meetInfo.getTimeZone(),
                        meetInfo.getAgenda(),
                        meetInfo.isAutoRecordingEnabled(),
                        meetInfo.getRRule(),
                        new Interactor.Callback<UserBinder>() {
                            @Override
                            public void onCompleted(UserBinder binder) {
                                if (processInvitees) {
                                    if (members != null && !members.isEmpty()) {
                                        removeMembers(meetInfo, contacts, invitees, members);
                                    }

                                    if (invitees != null && !invitees.isEmpty()) {
                                        inviteMembers(meetInfo, contacts, invitees);
                                    }
                                    if (pendingRequests.get() <= 0) {
                                        if (view != null) {
                                            view.hideProgress();
                                            view.onClose();
                                        }
                                    }
                                } else {
                                    if (view != null) {
                                        view.hideProgress();
                                        view.onClose();
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(TAG, "updateMeetInfo errorCode{} message{}", errorCode, message);
                                if (view != null) {
                                    view.hideProgress();
                                }
                            }

                            ;
                        });
            }
        };
        // A moved occurrence cuts off the old series only once the new series exists.
        if (processInvitees) {
            update.run();
        } else {
            cutOffOldSeries = update;
        }

    }

    private void refreshAttendeeList() {
        if (binderInteractor != null) {
            binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> data) {
                    if (view != null) {
                        view.showAttendeeList(data);
                    }
                    binderMembers = data;
                }

                @Override
                public void onError(int errorCode, String message) {

                }

                ;
            });
        }
    }

    @Override
    public void initialize(UserBinder userBinder) {
        BusProvider.getInstance().register(this);

        userMeetsInteractor = createUserMeetsInteractor();
        myProfileInteractor = MyProfileInteractorImpl.getInstance();

        this.userBinder = userBinder;
        originalBinderId = userBinder.getOriginalBinderId();
        this.binderInteractor = new BinderInteractorImpl();
        UserCapInteractorImpl.getInstance().fetchSessionOwnerCap(userBinder.getSessionKey(), new Interactor.Callback<Void>() {

            @Override
            public void onCompleted(Void aVoid) {

            }

            @Override
            public void onError(int i, String s) {

            }

            ;
        });

    }

    @Override
    public void onViewCreate(MeetInfoView meetInfoView) {
        this.view = meetInfoView;
        binderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderLoadError(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderLoadSuccess(boolean forceUpdate) {
                if (view != null) {
                    view.updateUI(userBinder, binderInteractor.isMeetAutoRecordingEnabled());
                }

                refreshAttendeeList();
            }

            @Override
            public void onBinderMemberTyping(BinderMember member, long timestamp) {

            }

            @Override
            public void onBinderUpdated() {

            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

            }

            @Override
            public void onBinderRoutingStatusUpdated() {

            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {
                refreshAttendeeList();
            }

            @Override
            public void onBinderMembersUpdated(List<BinderMember> members) {
                refreshAttendeeList();
            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {
                refreshAttendeeList();
            }

            @Override
            public void onBinderUpToDate() {

            }

            @Override
            public void onBinderUpToDateFailed(int errCode, String errMsg) {

            }

            @Override
            public void onBinderThumbnailUpdated() {

            }

            @Override
            public void onBinderLoadFailed(int errCode, String errMsg) {

            }

            @Override
            public void onBinderDeleted() {
                Log.d(TAG, "onBinderDeleted");
                if (view != null) {
                    view.onClose();
                }
            }
        });
        binderInteractor.load(userBinder, null);
    }

    @Subscribe
    public void onSubscribeEvent(final ActionEvent event) {
        switch (event.getId()) {
            case ActionEvent.ACTION_INVITEE_MEMBER_TO_SCHEDULE_MEET:
                List<ContactInfo> inviteesList = (List<ContactInfo>) event.getSource();
                if (view != null) {
                    view.notifyAttendeeItemsAdded(inviteesList);
                }
                break;

            case ActionEvent.ACTION_FLOW_DETAIL_CLOSED:
                if (view != null) {
                    view.onClose();
                }
                break;
        }
    }

    UserMeetsInteractor createUserMeetsInteractor() {
        return new UserMeetsInteractorImpl();

    }

    private void removeMembers(MeetInfo meetInfo, final List<ContactInfo> contacts, final List<ContactInfo> invitees, final List<BinderMember> members) {

        for (BinderMember binderMember : members) {
            if (binderInteractor != null) {
                pendingRequests.incrementAndGet();
                binderInteractor.removeMember(binderMember, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.d(TAG, "removeMember success");
                        if (pendingRequests.decrementAndGet() <= 0) {
                            if (view != null) {
                                view.hideProgress();
                                view.onClose();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "removeMember errorCode{} message{}", errorCode, message);
                        if (pendingRequests.decrementAndGet() <= 0) {
                            if (view != null) {
                                view.hideProgress();
                                view.onClose();
                            }
                        }
                    }

                    ;
                });
            }

        }

    }

    private void scheduleMeet(final MeetInfo meetInfo, final List<ContactInfo> contacts, final String originalBinderId) {
        if (userMeetsInteractor == null) {
            return;
        }
        if (meetInfo == null) {
            return;
        }
        boolean belongToBinder = !TextUtils.isEmpty(originalBinderId);
        if (UserCapUtil.checkSessionUsersLimitation(true, belongToBinder ? contacts.size() - 1 : contacts.size())) {
            if (view != null) {
                view.hideProgress();
            }
            return;
        }
        if (UserCapUtil.checkSessionDurationLimitation(meetInfo.getEndDate().getTime() - meetInfo.getStartDate().getTime())) {
            if (view != null) {
                view.hideProgress();
            }
            return;
        }
        String binderId = originalBinderId;
        if (!TextUtils.isEmpty(originalBinderId) && !BinderUtil.isBinderMembersSameAsInvitees(binderMembers, contacts)) {
            binderId = null;
        }
        if (view != null) {
            view.showProgress();
        }
        userMeetsInteractor.scheduleMeet(meetInfo.getTopic(), meetInfo.getStartDate().getTime(), meetInfo.getEndDate().getTime(), meetInfo.getTimeZone(), binderId, meetInfo.getAgenda(), meetInfo.isAutoRecordingEnabled(), meetInfo.getRRule(), new Interactor.Callback<UserBinder>() {
            @Override
            public void onCompleted(final UserBinder binder) {
                // for ContactInfo, if it's a team, then handle it via team id
                Log.i(TAG, "schedule onCompleted()");
                if (contacts != null) {
                    final List<String> inviteeEmails = new ArrayList<>();
                    List<String> inviteeIds = new ArrayList<>();
                    List<String> inviteeTeamIds = new ArrayList<>();
                    for (ContactInfo contactInfo : contacts) {
                        if (contactInfo == null) {
                            continue;
                        }
                        if (contactInfo.getUserObject() instanceof UserTeam) {
                            inviteeTeamIds.add(((UserTeam) contactInfo.getUserObject()).getTeamId());
                            continue;
                        }

                        if (contactInfo.getUserObject() instanceof BinderMember && ((BinderMember) contactInfo.getUserObject()).isTeam()) {
                            inviteeTeamIds.add(((BinderMember) contactInfo.getUserObject()).getTeam().getTeamId());
                            continue;
                        }

                        final String email = contactInfo.getEmail();
                        final String userId = contactInfo.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            inviteeIds.add(userId);
                        } else if (!TextUtils.isEmpty(email)) {
                            inviteeEmails.add(email);
                        }
                    }

                    InviteesVO inviteesVO = new InviteesVO();
                    inviteesVO.setEmails(inviteeEmails);
                    inviteesVO.setUserIds(inviteeIds);
                    inviteesVO.setTeamIds(inviteeTeamIds);

                    if (userMeetsInteractor != null) {
                        // invite members
                        userMeetsInteractor.inviteToMeet(binder, null,
                                inviteesVO, null);
                    }
                }
                if (cutOffOldSeries != null) {
                    cutOffOldSeries.run();
                }
                UIDevice.showToastMessage(ApplicationDelegate.getContext(), ApplicationDelegate.getString(R.string.Schedule_Meet_successfully));

                if (view != null) {
                    view.hideProgress();
                    if (processInvitees)
                        view.onClose();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.i(TAG, "schedule onError(), errorCode={}, message={}", errorCode, message);
                if (view != null) {
                    view.hideProgress();
                }
                if (!UserCapUtil.checkMeetLimitationErrorCode(errorCode)) {
                    UIDevice.showToastMessage(ApplicationDelegate.getContext(), message);
                }
            }
        });
    }

    private void startScheduledMeet(UserBinder meet) {
        if (view != null) {
            view.showStartMeetProgress();
        }
        LiveMeetManager.getInst().startScheduledMeet(meet, null, new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStartFailed(int errorCode, String message) {
                if (view != null) {
                    view.hideProgress();
                }
            }

            @Override
            public void onMeetStarted(String meetId) {
                if (view != null) {
                    view.navigateToMeet(meetId);
                    view.hideProgress();
                }
            }
        }, null);
    }
}
