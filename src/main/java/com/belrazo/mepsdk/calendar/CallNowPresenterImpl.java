/*
 * Drives a screen that starts a call or meeting with chosen contacts. initialize turns the passed
 * entities into the members and attendees lists, and onViewCreate hands the attendees to the view.
 * startMeet then either starts a one-to-one audio call through LiveMeetManager or starts a live
 * meeting whose result flows through MeetStartCallback, InviteCallback and QueryMeetCallback,
 * which read this presenter's view and meetsInteractor fields. Every callback checks view for null
 * because onViewDestroy may clear it before asynchronous results arrive. cleanup releases the
 * interactors and unregisters from the event bus that initialize registered on.
 */
package com.belrazo.mepsdk.calendar;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.sdk.MXUIFeatureConfig;
import com.belrazo.binder.ui.call.CallModel;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.UserCapUtil;
import com.belrazo.binder.ui.vo.BinderMemberVO;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.binder.ui.vo.EntityVO;
import com.belrazo.core.ConversationManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;
import com.belrazo.core.RelationManager;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CallNowPresenterImpl implements CallNowPresenter {
    final static String TAG = "CallNowPresenterImpl";
    private PresenceManager presenceManager;
    CallNowView view;

    /**
     * Contacts shown to the view, filled by initialize in the same order as members, with one
     * entry per kept member.
     */
    List<ContactInfo> attendees = new ArrayList();
    /**
     * Binder members kept by initialize; startMeet compares them with the chosen invitees to
     * decide whether the meeting reuses the binder.
     */
    List<BinderMember> members = new ArrayList();
    /**
     * Package-visible so QueryMeetCallback can update the meet; null before initialize and after
     * cleanup.
     */
    UserMeetsInteractor meetsInteractor;
    private MyProfileInteractor profileInteractor;
    private BinderInteractorImpl binderInteractor;

    public CallNowPresenterImpl() {
        presenceManager = MEPCoreManager.getInstance().getPresenceManager();
    }

    /**
     * The null checks make a second call, or a call before initialize, harmless. profileInteractor
     * is only dropped, not cleaned up; it comes from MyProfileInteractorImpl.getInstance().
     */
    @Override
    public void cleanup() {
        if (meetsInteractor != null) {
            meetsInteractor.cleanup();
            meetsInteractor = null;
        }
        if (profileInteractor != null) {
            profileInteractor = null;
        }
        if (binderInteractor != null) {
            binderInteractor.cleanup();
            binderInteractor = null;
        }
        BusProvider.getInstance().unregister(this);

    }

    @Override
    public boolean isPrivateMeetingEnabled() {
        return MEPCoreManager.getInstance().getGroupManager().getGroupObject().isPrivateMeetingEnabled();
    }

    /**
     * Pending callbacks see the null view and skip their UI updates.
     */
    @Override
    public void onViewDestroy() {
        this.view = null;
    }


    /**
     * Only contacts wrapping a UserObject are queried. For example, three contacts of which one
     * wraps a team give a two-user query, but on success the view still gets all three contacts.
     * Null or empty input makes no query, and errors are only logged.
     */
    @Override
    public void queryPresenceStatus(List<ContactInfo> contacts) {
        if (contacts != null && contacts.size() > 0) {
            List<UserObject> users = new ArrayList<>();
            for (ContactInfo item : contacts) {
                if (item.getUserObject() instanceof UserObject) {
                    users.add((UserObject) item.getUserObject());
                }
            }
            presenceManager.query(users, new Interactor.Callback<Void>() {
                public void onCompleted(Void result) {
                    Log.d(TAG, "queryPresenceStatus onCompleted.");
                    if (view != null) {
                        view.updatePresenceStatus(contacts);
                    }

                }

                public void onError(int errorCode, final String message) {
                    Log.i(TAG, "queryPresenceStatus error, errorCode={}, message={}", errorCode, message);
                }
            });
        }
    }

    /**
     * A single contact wrapping a UserObject counts as a single user. With VOIP enabled this
     * becomes an audio call; in all other cases (several contacts, none, or VOIP off) a live
     * meeting is started.
     */
    @Override
    public void startMeet(final String topic, UserBinder binder, CallModel.CallConfig config, final List<ContactInfo> contacts) {
        UserObject callUser = null;
        boolean isSingleUser = false;
        if (contacts != null && contacts.size() == 1 && contacts.get(0).getUserObject() instanceof UserObject) {
            callUser = (UserObject) contacts.get(0).getUserObject();
            // With no binder given, the config gets the existing conversation with that user and
            // whether one may be auto-created.
            if (binder == null) {
                config.originalBinder = findOriginalBinder(callUser);
                config.autoCreateBinder = canAutoCreateBinder(callUser);
            }
            isSingleUser = true;
        }
        if (isSingleUser && MXUIFeatureConfig.hasVOIP()) {
            if (view != null) {
                view.showAudioCallProgress();
            }
            // Effectively final copy, so the anonymous callback can capture it.
            UserObject finalCallUser = callUser;
            LiveMeetManager.getInst().startAudioCall(topic, new UserImpl(callUser), config, new ApiCallback<CallSession>() {
                @Override
                public void onCompleted(CallSession callSession) {
                    // Stores the session with MXAudioCallManager before the view navigates to the
                    // call and closes.
                    MXAudioCallManager.getInstance().setCallSession(callSession);
                    if (view != null) {
                        view.navigateToCall(finalCallUser);
                        view.hideProgress();
                        view.onClose();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        } else {
            // When checkSessionUsersLimitation returns true for the invitee count, the method
            // returns before showing progress or starting anything.
            if (contacts != null && contacts.size() > 0 && UserCapUtil.checkSessionUsersLimitation(true, contacts.size())) {
                return;
            }
            if (view != null) {
                view.showStartMeetProgress();
            }
            String binderId = null;
            // The binder id is passed on only when BinderUtil reports that the members match the
            // invitees. Otherwise the meeting starts without a binder id, and originalBinder is
            // cleared.
            if (binder != null) {
                boolean isAllBinderMembers = BinderUtil.isBinderMembersSameAsInvitees(members, contacts);
                if (isAllBinderMembers) {
                    binderId = binder.getBinderId();
                } else {
                    config.originalBinder = null;
                }
            }
            startLiveMeet(topic, binderId, contacts, null, config);
        }
    }

    /**
     * Non-private factory method, so a subclass can override it to supply a different interactor.
     */
    UserMeetsInteractor createMeetsInteractor() {
        return new UserMeetsInteractorImpl();
    }

    /**
     * Keeps only BinderMemberVO entries and ignores other EntityVO types. It skips the current
     * user unless that member is a team. onViewCreate passes the attendees list as it stands at
     * that moment.
     */
    @Override
    public void initialize(List<EntityVO> entityVOList) {
        BusProvider.getInstance().register(this);
        meetsInteractor = createMeetsInteractor();
        profileInteractor = MyProfileInteractorImpl.getInstance();
        if (entityVOList != null) {
            for (EntityVO entityVO : entityVOList) {
                if (entityVO instanceof BinderMemberVO) {
                    BinderMember member = ((BinderMemberVO) entityVO).toBinderMember();
                    if (!member.isTeam() && member.isMyself()) {
                        continue;
                    }

                    members.add(member);
                    attendees.add(ContactInfo.wrap(member));
                }
            }
        }
    }

    @Override
    public void onViewCreate(CallNowView view) {
        this.view = view;
        if (view != null) {
            view.setAttendeeItems(this.attendees);
        }
    }

    /**
     * recordOn falls back to false when config is null. MeetStartCallback carries the contacts so
     * invitations are sent only after the meet has started.
     */
    private void startLiveMeet(String topic, String binderId, List<ContactInfo> contacts, final String meetTopic, CallModel.CallConfig
            config) {
        boolean recordOn = config != null && config.isRecordOn;
        LiveMeetManager.getInst().startMeet(topic, null, binderId, false,
                recordOn, new MeetStartCallback(this, contacts, meetTopic, recordOn));
    }

    /**
     * find the original binder for contact
     */
    private UserBinder findOriginalBinder(@NonNull final UserObject callUser) {
        ConversationManager conversationManager = MEPCoreManager.getInstance().getConversationManager();
        RelationManager relationManager = MEPCoreManager.getInstance().getRelationManager();

        Me currentUser = MyProfileInteractorImpl.getInstance().getCurrentUser();
        // If both users are internal, the result is their private conversation. If exactly one is
        // internal, it is the relation's conversation when a relation exists. If neither is
        // internal, or no relation exists, the result is null.
        if (currentUser.isInternalUser() && callUser.isInternalUser()) {
            return conversationManager.findPrivateConversation(callUser.getUserId());
        } else if (currentUser.isInternalUser() || callUser.isInternalUser()) {
            UserRelation userRelation = relationManager.findRelation(callUser.getUserId());
            if (userRelation != null) {
                return relationManager.findConversation(userRelation);
            }
        }
        return null;
    }

    /**
     * check whether auto create binder
     */
    private boolean canAutoCreateBinder(@NonNull final UserObject callUser) {
        // Auto-creation needs both parties to be internal and ACL permission to start a
        // conversation.
        return MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser() && callUser.isInternalUser()
                && MEPCoreManager.getInstance().getACLManager().canStartConversation();
    }
}
