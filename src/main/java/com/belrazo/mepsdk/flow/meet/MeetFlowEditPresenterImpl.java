/*
 * Drives the screen that edits a scheduled meet: it loads the meet's binder, keeps the attendee
 * list current, and turns the user's edits into schedule, update, invite and member-removal
 * requests. initialize must run before onViewCreate, because it creates the binder interactor that
 * onViewCreate initializes and loads. cleanup releases both interactors and the event-bus
 * registration. updateMeetInfo chooses one of three paths: update the meet in place, schedule a
 * new meet, or, for a moved occurrence of a series, schedule a new series and then cut off the old
 * one. The asynchronous requests share the pendingRequests counter, and the view is closed when
 * that counter falls to zero.
 */
package com.belrazo.mepsdk.flow.meet;

import android.content.Context;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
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
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.MeetInfo;
import com.belrazo.binder.ui.vo.RepeatEntity;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;
import com.belrazo.mepsdk.R;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import org.apache.commons.lang3.time.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every call on the view is guarded by a null check, since onViewDestroy clears it while requests
 * may still be outstanding and their callbacks can arrive afterwards.
 */
public class MeetFlowEditPresenterImpl implements MeetFlowEditPresenter {
    private final static String TAG = MeetFlowEditPresenterImpl.class.getSimpleName();

    private BinderInteractor binderInteractor;
    private MeetFlowEditView view;

    private final UserMeetsInteractor userMeetsInteractor = new UserMeetsInteractorImpl();
    private final MyProfileInteractor myProfileInteractor = MyProfileInteractorImpl.getInstance();
    /**
     * Attendees last delivered by reloadMembers, null until the first delivery. scheduleMeet
     * compares them with the invite list to decide whether the original binder id can be reused.
     */
    private List<BinderMember> members = null;
    private UserBinder userBinder;
    /**
     * Counts the outstanding update, remove and invite requests started by updateMeetInfo. When a
     * remove or invite callback or a successful update decrements it to zero or below, that
     * callback hides progress and closes the view. A failed update only decrements it.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * True for an in-place update, where updateMeetInfo itself applies removals and invites and
     * closes the view. The moved-occurrence branch sets it false, so the old series' update is
     * deferred into cutOffOldSeries and scheduleMeet leaves the view open for that update to
     * close.
     */
    boolean applyInvitesOnUpdate = true;
    /**
     * The cut-off of the old series while one occurrence is moved, sent once the new series is
     * scheduled.
     */
    private Runnable cutOffOldSeries;
    /**
     * Copied from the binder in initialize. When it is non-empty, scheduleMeet counts one fewer
     * user and getOriginalBinderName reads a name for it.
     */
    private String originalBinderId;

    private PresenceManager presenceManager = MEPCoreManager.getInstance().getPresenceManager();

    /**
     * Registers on the bus so onSubscribeEvent receives events, and cleanup unregisters. The
     * capability fetch has empty callbacks, and nothing here waits for it before the view is
     * created.
     */
    @Override
    public void initialize(UserBinder userBinder) {
        BusProvider.getInstance().register(this);
        this.userBinder = userBinder;
        this.originalBinderId = userBinder.getOriginalBinderId();

        // onViewCreate and reloadMembers depend on this instance, so initialize must come first.
        // cleanup sets it back to null.
        binderInteractor = new BinderInteractorImpl();

        UserCapInteractorImpl.getInstance().fetchSessionOwnerCap(this.userBinder.getSessionKey(), new Interactor.Callback<Void>() {

            @Override
            public void onCompleted(Void v) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void onViewCreate(MeetFlowEditView v) {
        this.view = v;
        binderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderLoadSuccess(boolean succ) {
                if (view != null) {
                    view.updateUI(userBinder, binderInteractor.isMeetAutoRecordingEnabled());
                }

                reloadMembers();
            }

            @Override
            public void onBinderUpToDate() {

            }

            @Override
            public void onBinderUpToDateFailed(int errorCode, String message) {
                if (view != null) {
                    view.updateUI(userBinder, binderInteractor.isMeetAutoRecordingEnabled());
                }
            }

            @Override
            public void onBinderThumbnailUpdated() {

            }

            @Override
            public void onBinderUpdated() {

            }

            @Override
            public void onBinderDeleted() {
                Log.d(TAG, "onBinderDeleted");
                if (view != null) {
                    // A deleted binder leaves nothing to edit, so the screen closes.
                    view.onClose();
                }
            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {
                reloadMembers();
            }

            @Override
            public void onBinderMembersUpdated(List<BinderMember> members) {
                reloadMembers();
            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {
                reloadMembers();
            }

            @Override
            public void onBinderMemberTyping(BinderMember m, long time) {
            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus status) {
            }

            @Override
            public void onBinderLoadError(int errCode, String errorMsg) {
                if (view != null) {
                    view.updateUI(userBinder, binderInteractor.isMeetAutoRecordingEnabled());
                }
            }

            @Override
            public void onBinderLoadFailed(int errCode, String errorMsg) {
                if (view != null) {
                    view.updateUI(userBinder, binderInteractor.isMeetAutoRecordingEnabled());
                }
            }

            @Override
            public void onBinderRoutingStatusUpdated() {
            }
        });

        binderInteractor.load(userBinder, null);
    }

    @Override
    public void queryPresenceStatus(final List<ContactInfo> contacts) {
        if (contacts != null && contacts.size() > 0) {
            List<UserObject> users = new ArrayList<>();
            for (ContactInfo contacInfo : contacts) {
                if (contacInfo.getUserObject() instanceof UserObject) {
                    users.add((UserObject) contacInfo.getUserObject());
                }
            }
            presenceManager.query(users, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void result) {
                    Log.d(TAG, "queryPresenceStatus onCompleted.");
                    if (view != null) {
                        view.updatePresenceStatus(contacts);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.i(TAG, "queryPresenceStatus error, errorCode={}, message={}", errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * Schedules a new meet from meetInfo and, on success, invites every non-null contact to it.
     * Both limitation checks run before progress is shown.
     */
    private void scheduleMeet(final MeetInfo meetInfo, final List<ContactInfo> contacts,
                              final String originalBinderId) {
        if (userMeetsInteractor != null && null != meetInfo) {
            String binderId = originalBinderId;
            int userCount = 0;

            if (!TextUtils.isEmpty(originalBinderId)) {
                // With an original binder, one contact is not counted toward the session user
                // limit. For example, 5 contacts are checked as 4.
                userCount = contacts.size() - 1;
            } else {
                userCount = contacts.size();
            }
            // A true result from either limitation check stops here, before this method shows
            // progress. The progress updateMeetInfo showed is hidden.
            if (UserCapUtil.checkSessionUsersLimitation(true, userCount)) {
                if (view != null) {
                    view.hideProgress();
                }
                return;
            }

            if (UserCapUtil.checkSessionDurationLimitation(
                meetInfo.getEndDate().getTime() - meetInfo.getStartDate().getTime())) {
                if (view != null) {
                    view.hideProgress();
                }
                return;
            }

            // Only reuse binder_id when it has same members with invited list
            if (!TextUtils.isEmpty(originalBinderId) &&
                !BinderUtil.isBinderMembersSameAsInvitees(members, contacts)) {
                binderId = null;
            }

            if (view != null) {
                view.showProgress();
            }

            // The meet's fields are read from meetInfo when this call is made. This lets
            // updateMeetInfo rewrite meetInfo's rule, topic and agenda for the old series
            // afterwards without affecting the new series.
            userMeetsInteractor.scheduleMeet(meetInfo.getTopic(),
                meetInfo.getStartDate().getTime(), meetInfo.getEndDate().getTime(), meetInfo.getTimeZone(), binderId,
                meetInfo.getAgenda(), meetInfo.isAutoRecordingEnabled(), meetInfo.getRRule(),
                new Interactor.Callback<UserBinder>() {
                    @Override
                    public void onCompleted(UserBinder result) {
                        Log.i(TAG, "schedule onCompleted()");
                        if (contacts != null) {

                            List<String> emails = new ArrayList<>();
                            List<String> userIds = new ArrayList<>();
                            List<String> teamIds = new ArrayList<>();

                            // Unlike inviteMembers, this loop prefers an email over a user id and
                            // collects no phone numbers. Teams, given directly or as a team binder
                            // member, are invited by team id. A contact with neither an email nor
                            // an id is dropped.
                            for (ContactInfo ci : contacts) {
                                if (null == ci) continue;

                                if (ci.getUserObject() instanceof UserTeam) {
                                    UserTeam m = (UserTeam) ci.getUserObject();
                                    teamIds.add(m.getTeamId());
                                } else if (ci.getUserObject() instanceof BinderMember &&
                                    ((BinderMember) ci.getUserObject()).isTeam()) {
                                    BinderMember m = (BinderMember) ci.getUserObject();
                                    teamIds.add(m.getTeam().getTeamId());
                                } else {

                                    String email = ci.getEmail();
                                    String uid = ci.getUserId();
                                    if (!TextUtils.isEmpty(email)) {
                                        emails.add(email);
                                    } else if (!TextUtils.isEmpty(uid)) {
                                        userIds.add(uid);
                                    }
                                }
                            }

                            InviteesVO invitees = new InviteesVO();
                            invitees.setEmails(emails);
                            invitees.setUserIds(userIds);
                            invitees.setTeamIds(teamIds);
                            if (MeetFlowEditPresenterImpl.this.userMeetsInteractor != null) {
                                // The invite targets the newly scheduled meet returned by the
                                // callback. Its callback is null, so the outcome is not tracked in
                                // pendingRequests.
                                MeetFlowEditPresenterImpl.this.userMeetsInteractor.inviteToMeet(result,
                                    null, invitees, null);
                            }
                        }

                        // Only updateMeetInfo's moved-occurrence branch sets this. Running it here
                        // sends the update that ends the old series, after the new series exists.
                        if (cutOffOldSeries != null) {
                            cutOffOldSeries.run();
                        }

                        Context context = ApplicationDelegate.getContext();
                        String msg = ApplicationDelegate.getString(R.string.Schedule_Meet_successfully);
                        UIDevice.showToastMessage(context, msg);

                        if (view != null) {

                            if (meetInfo.isAddToCalendarEnabled() && result != null) {
                                view.addToCalendar(result);
                            }

                            view.hideProgress();
                            // On the deferred path the view stays open here; the old-series
                            // update's callback closes it.
                            if (applyInvitesOnUpdate) {
                                view.onClose();
                            }
                        }

                    }

                    @Override
                    public void onError(final int errorCode, final String message) {
                        Log.i(TAG, "schedule onError(), errorCode={}, message={}", errorCode, message);

                        if (null != view) {
                            view.hideProgress();
                        }

                        // Meet-limitation error codes get no toast from here; other errors show
                        // the server's message.
                        if (!UserCapUtil.checkMeetLimitationErrorCode(errorCode)) {
                            Context context = ApplicationDelegate.getContext();
                            UIDevice.showToastMessage(context, message);
                        }
                    }
                });
        }
    }

    @Override
    public void updateMeetInfo(final MeetInfo meetInfo, final List<ContactInfo> contacts, final List<ContactInfo> invitees, List<BinderMember> removedMembers) {
        if (userBinder == null || userMeetsInteractor == null || meetInfo == null) {
            return;
        } else {
            if (!userBinder.isOwner()) {
                if (null != removedMembers && !removedMembers.isEmpty()) {
                    removeMembers(meetInfo, contacts, invitees, removedMembers);
                }
                if (null != invitees && !invitees.isEmpty()) {
                    inviteMembers(meetInfo, contacts, invitees);
                }
                // If neither list had entries, nothing is pending and the view closes at once.
                // Otherwise the last remove or invite callback closes it.
                if (pendingRequests.get() <= 0 && view != null) {
                    view.hideProgress();
                    view.onClose();
                }
                return;
            }

            // This early return comes before progress is shown, so unlike in scheduleMeet there is
            // nothing to hide.
            if (UserCapUtil.checkSessionDurationLimitation(
                meetInfo.getEndDate().getTime() - meetInfo.getStartDate().getTime())) {
                return;
            }
        }
        if (null != view) {
            view.showProgress();
        }
        final long endTime;
        final long startTime;
        boolean endTimeChanged = true;
        Date beginDate = null;
        Date endDate = null;
        beginDate = new Date(userBinder.getScheduledStartTime());
        endDate = new Date(userBinder.getScheduledEndTime());

        // An ended one-time meet that is given a recurrence rule is not edited. A new recurring
        // meet is scheduled from the edits instead, and scheduleMeet's callbacks hide the progress
        // shown above.
        if (userBinder.isMeetEnded() && !userBinder.isRecurringMeet() && !TextUtils.isEmpty(meetInfo.getRRule())) {
            // Schedule a new meet from a normal historic meet
            scheduleMeet(meetInfo, contacts, originalBinderId);
            return;
        } else {
            // Check starttime
            if (!DateUtils.isSameInstant(meetInfo.getStartDate(), beginDate)) {
                if (userBinder.isRecurringMeet()) {
                    if (!BinderUtil.isFirstMeetOfRecurringMeet(userBinder.getOriginalRecurringMeet(), userBinder)) { // Update one of the meet of the series
                        applyInvitesOnUpdate = false; // Defer applying invitee until new meet is created.
                        // scheduleMeet reads meetInfo before the lines below rewrite it. The new
                        // series therefore gets the user's edits, while the later update carries
                        // the old series' own topic, agenda, recording flag and a truncated rule.
                        scheduleMeet(meetInfo, contacts, originalBinderId);
                        // Mark recurring info of current meet as ended
                        IcalFactory icalFactory = ApplicationDelegate.getInstance().getIcalFactory();
                        if (icalFactory != null) {
                            RepeatEntity repeatEntity = icalFactory.getProvider().fromRRule(userBinder.getRRule());
                            // Sets the old series to end at the last millisecond of the day before
                            // this occurrence, in the device's default time zone. For example, an
                            // occurrence starting at 14:00 gives an end of 23:59:59.999 on the
                            // previous day, which leaves the moved occurrence outside the old
                            // series.
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(beginDate.getTime());
                            cal.add(Calendar.DATE, -1);
                            cal.set(Calendar.HOUR_OF_DAY, 23);
                            cal.set(Calendar.MINUTE, 59);
                            cal.set(Calendar.SECOND, 59);
                            cal.set(Calendar.MILLISECOND, 999);
                            repeatEntity.setEndDate(cal.getTime());
                            repeatEntity.setEndType(5);
                            meetInfo.setRRule(icalFactory.getProvider().toRRule(repeatEntity));
                        }

                        // The old series keeps the start and end of its original first meet, so
                        // only its rule changes.
                        startTime = userBinder.getOriginalRecurringMeet().getScheduledStartTime();
                        endTime = userBinder.getOriginalRecurringMeet().getScheduledEndTime();

                        meetInfo.setTopic(userBinder.getName());
                        meetInfo.setAgenda(userBinder.getAgenda());
                        meetInfo.setAutoRecordingEnabled(binderInteractor.isMeetAutoRecordingEnabled());
                    } else { // Update the whole recurring meets
                        // The first occurrence stands for the series, so the edited times apply to
                        // the whole series.
                        startTime = meetInfo.getStartDate().getTime();
                        endTime = meetInfo.getEndDate().getTime();
                    }
                } else { // Update one-time meet
                    startTime = meetInfo.getStartDate().getTime();
                    endTime = meetInfo.getEndDate().getTime();
                }
            } else {
                // With the start unchanged, real times are sent only if the end or the rule
                // changed. If neither changed, both times are sent as zero, while topic, agenda
                // and the other fields still go with the update.
                if (DateUtils.isSameInstant(meetInfo.getEndDate(), endDate)) {
                    endTimeChanged = false;
                }

                // Check endtime
                if (!endTimeChanged) {
                    // Check recurrence rule
                    if (!TextUtils.equals(meetInfo.getRRule(), userBinder.getRRule())) {
                        if (userBinder.isRecurringMeet()) {
                            // A rule change on a series keeps the times of the series' original
                            // first meet.
                            startTime = userBinder.getOriginalRecurringMeet().getScheduledStartTime();
                            endTime = userBinder.getOriginalRecurringMeet().getScheduledEndTime();
                        } else {
                            startTime = meetInfo.getStartDate().getTime();
                            endTime = meetInfo.getEndDate().getTime();
                        }
                    } else {
                        endTime = 0L;
                        startTime = 0L;
                    }
                } else {
                    if (userBinder.isRecurringMeet()) {
                        startTime = userBinder.getOriginalRecurringMeet().getScheduledStartTime();
                        // Applies this occurrence's end shift to the series' original end; the
                        // value is an end instant, not a length. For example, if this occurrence
                        // ended at 11:00 and now ends at 11:30, a first meet ending at 10:00 is
                        // sent as ending at 10:30, with its start unchanged.
                        long duration = userBinder.getOriginalRecurringMeet().getScheduledEndTime() + (meetInfo.getEndDate().getTime() - endDate.getTime());
                        endTime = duration;
                    } else {
                        endTime = meetInfo.getEndDate().getTime();
                        startTime = meetInfo.getStartDate().getTime();
                    }
                }
            }

            // The update itself counts as one pending request. It is taken before removals start,
            // so their callbacks cannot reach zero and close the view while the update is still
            // outstanding.
            if (applyInvitesOnUpdate) {
                pendingRequests.incrementAndGet();
            }
            // On the deferred path no removals are sent; the new series is scheduled with the
            // current contact list instead.
            if (applyInvitesOnUpdate && null != removedMembers && !removedMembers.isEmpty()) {
                removeMembers(meetInfo, contacts, invitees, removedMembers);
            }

            final Runnable update = new Runnable() {
                @Override
                public void run() {
                    userMeetsInteractor.updateMeet(userBinder, userBinder.getOriginalBinderId(), meetInfo.getTopic(),
                        startTime, endTime, meetInfo.getTimeZone(), meetInfo.getAgenda(), meetInfo.isAutoRecordingEnabled(), meetInfo.getRRule(),
                        new Interactor.Callback<UserBinder>() {
                            @Override
                            public void onCompleted(UserBinder result) {
                                if (applyInvitesOnUpdate) {
                                    if (null != invitees && !invitees.isEmpty()) {
                                        // inviteMembers increments the counter before the
                                        // decrement below, so the count cannot reach zero while
                                        // the invite is still outstanding.
                                        inviteMembers(meetInfo, contacts, invitees);
                                    }
                                    if (pendingRequests.decrementAndGet() <= 0 && view != null) {
                                        view.hideProgress();
                                        view.onClose();
                                    }
                                } else if (view != null) {
                                    view.hideProgress();
                                    view.onClose();
                                }


                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                Log.e(TAG, "updateMeetInfo errorCode{} message{}", errorCode, message);
                                // A failed update hides progress but does not close the view from
                                // here.
                                if (applyInvitesOnUpdate) {
                                    pendingRequests.decrementAndGet();
                                }
                                if (view != null) {
                                    view.hideProgress();
                                }
                            }
                        });

                    // This is called as soon as the request is issued, without waiting for its
                    // callback.
                    if (view != null) {
                        view.updateEvent(meetInfo, true);
                    }
                }
            };
            // A moved occurrence cuts off the old series only once the new series exists.
            if (applyInvitesOnUpdate) {
                update.run();
            } else {
                // Stored rather than run now; scheduleMeet's success callback runs it. If
                // scheduling fails or a limitation check stops it, the old series is left
                // unchanged.
                cutOffOldSeries = update;
            }
        }
    }

    @Override
    public void deleteMeet() {
        if (userMeetsInteractor != null && null != userBinder) {
            Log.i(TAG, "deleteMeet");
            userMeetsInteractor.deleteMeet(userBinder, new Interactor.Callback<UserBinder>() {
                @Override
                public void onCompleted(UserBinder result) {

                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        }
    }

    /**
     * Each removal is counted in pendingRequests before it is sent. Success and failure both
     * decrement, so a failed removal still lets the view close once the other requests finish.
     */
    private void removeMembers(final MeetInfo meetInfo, final List<ContactInfo> contacts, final List<ContactInfo> invitees, List<BinderMember> removedMembers) {
        for (BinderMember removedMember : removedMembers) {
            if (binderInteractor != null) {
                pendingRequests.incrementAndGet();
                binderInteractor.removeMember(removedMember, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.d(TAG, "removeMember success");
                        if (pendingRequests.decrementAndGet() <= 0 && view != null) {
                            view.hideProgress();
                            view.onClose();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e(TAG, "removeMember errorCode{} message{}", errorCode, errorMsg);
                        if (pendingRequests.decrementAndGet() <= 0 && view != null) {
                            view.hideProgress();
                            view.onClose();
                        }
                    }
                });
            }
        }
    }

    /**
     * Invites the given contacts to the current meet in one request, counted as one pending
     * request. Each contact goes into one list only: team id for teams, otherwise user id, then
     * email, then phone number. A contact with none of these is dropped. A failure decrements like
     * a success, so the view closes either way.
     */
    public void inviteMembers(final MeetInfo meetInfo, final List<ContactInfo> contacts, final List<ContactInfo> invitees) {
        if (invitees != null && userBinder != null) {
            List<String> emails = new ArrayList<>();
            List<String> userIds = new ArrayList<>();
            List<String> teamIds = new ArrayList<>();
            List<String> phoneNumbers = new ArrayList<>();
            for (ContactInfo ci : invitees) {

                if (null == ci) continue;

                if (ci.getUserObject() instanceof UserTeam) {
                    UserTeam m = (UserTeam) ci.getUserObject();
                    teamIds.add(m.getTeamId());
                } else if (ci.getUserObject() instanceof BinderMember &&
                    ((BinderMember) ci.getUserObject()).isTeam()) {
                    BinderMember m = (BinderMember) ci.getUserObject();
                    teamIds.add(m.getTeam().getTeamId());
                } else {
                    String email = ci.getEmail();
                    String uid = ci.getUserId();
                    String phoneNumber = ci.getPhoneNum();
                    if (!TextUtils.isEmpty(uid)) {
                        userIds.add(uid);
                    } else if (!TextUtils.isEmpty(email)) {
                        emails.add(email);
                    } else if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumbers.add(phoneNumber);
                    }
                }

            }

            final InviteesVO iVO = new InviteesVO();
            iVO.setEmails(emails);
            iVO.setUserIds(userIds);
            iVO.setTeamIds(teamIds);
            iVO.setPhoneNumbers(phoneNumbers);
            pendingRequests.incrementAndGet();

            userMeetsInteractor.inviteToMeet(userBinder, null, iVO, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void v) {
                    Log.d(TAG, "inviteToMeet success");
                    if (pendingRequests.decrementAndGet() <= 0 && view != null) {
                        view.hideProgress();
                        view.onClose();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.e(TAG, "inviteToMeet errorCode{} message{}", errorCode, errorMsg);
                    if (pendingRequests.decrementAndGet() <= 0 && view != null) {
                        view.hideProgress();
                        view.onClose();
                    }
                }
            });
        }
    }

    /**
     * Does nothing after cleanup has cleared the interactor. Each result refreshes the attendee
     * list and replaces the cached members that scheduleMeet compares with the invitees.
     */
    private void reloadMembers() {
        Log.d(TAG, "reloadMembers()");
        if (null != binderInteractor) {
            binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> result) {
                    Log.d(TAG, "reloadMembers onCompleted");
                    if (view != null) {
                        view.showAttendeeList(result);
                    }

                    members = result;

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Log.d(TAG, "reloadMembers error, errorCode={}, messge={}", errorCode, errorMsg);
                }
            });
        }
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent ev) {
        switch (ev.getId()) {
            case ActionEvent.ACTION_FLOW_DETAIL_CLOSED: {
                if (view != null) {
                    view.onClose();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewDestroy() {
        this.view = null;
    }

    @Override
    public boolean isPrivateMeetingEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().isPrivateMeetingEnabled();
    }

    /**
     * Check whether the recording of the meet can be set or not
     *
     * @return true, can record
     */
    @Override
    public boolean canSetRecord() {
        // Only an internal user can set it, and only while the ACL manager's autoRecordMeet()
        // returns false; every other case returns false.
        if (myProfileInteractor.getCurrentUser().isInternalUser()) {
            if (!MEPCoreManager.getInstance().getACLManager().autoRecordMeet()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isMeetInfoChanged(MeetInfo info) {
        Date beginDate = new Date(userBinder.getScheduledStartTime());
        Date endDate = new Date(userBinder.getScheduledEndTime());
        String agenda = userBinder.getAgenda();
        boolean autoRecordingEnabled = binderInteractor.isMeetAutoRecordingEnabled();

        if (!TextUtils.equals(info.getTopic(), userBinder.getName()) ||
            !DateUtils.isSameInstant(info.getStartDate(), beginDate) ||
            !DateUtils.isSameInstant(info.getEndDate(), endDate) ||
            !TextUtils.equals(agenda, info.getAgenda()) ||
            autoRecordingEnabled != info.isAutoRecordingEnabled() ||
            !TextUtils.equals(info.getRRule(), userBinder.getRRule()) ||
            !TextUtils.equals(info.getTimeZone(), userBinder.getTimezone())) {
            return true;
        }

        return false;
    }

    @Override
    public boolean canWrite() {
        return BinderUtil.canWrite(userBinder);
    }

    @Override
    public void cleanup() {
        userMeetsInteractor.cleanup();
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public String getOriginalBinderName() {
        if (!TextUtils.isEmpty(originalBinderId)) {
            BinderObject originalBinder = new BinderObject();
            originalBinder.setObjectId(originalBinderId);
            return originalBinder.getName();
        }
        return "";
    }
}
