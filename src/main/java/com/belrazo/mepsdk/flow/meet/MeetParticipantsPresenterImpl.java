/*
 * Drives the meeting participant screen from a binder's member data. initialize registers on the
 * event bus, creates the interactors and stores the binder. onViewCreate keeps the view,
 * subscribes to binder events and starts the load. A successful load and each member create,
 * update or delete event call refreshMembers, which passes the current members plus deleted users
 * to the view. A failed load falls back to the binder's cached members. Invite events from the bus
 * go through inviteMembers, and every view callback checks that the view has not been cleared by
 * onViewDestroy.
 */
package com.belrazo.mepsdk.flow.meet;

import android.text.TextUtils;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserTeam;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.vo.InviteesVO;
import com.belrazo.binder.ui.eventbus.ActionEvent;
import com.belrazo.binder.ui.eventbus.BusProvider;
import com.belrazo.binder.ui.vo.ContactInfo;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.PresenceManager;
import com.belrazo.util.Log;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MeetParticipantsPresenterImpl implements MeetParticipantsPresenter {
    private static final String TAG = MeetParticipantsPresenterImpl.class.getSimpleName();
    private com.belrazo.mepsdk.flow.meet.MeetParticipantsView view;
    private UserMeetsInteractor userMeetsInteractor;
    private MyProfileInteractor myProfileInteractor;
    /**
     * Taken from the core manager singleton when the presenter is constructed; a null manager
     * makes queryPresenceStatus do nothing.
     */
    private PresenceManager presenceManager = MEPCoreManager.getInstance().getPresenceManager();
    private BinderInteractor binderInteractor;
    private UserBinder binder;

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


    /**
     * Sorts each non-null contact into one invitee list. A UserTeam or a team BinderMember gives a
     * team id; any other contact gives its email, or its user id only when it has no email, and a
     * contact with neither is left out. For example, a team, a contact with both an email and a
     * user id, and a contact with only a user id give one entry in each list. Nothing happens when
     * the list or the binder is null.
     */
    public void inviteMembers(final List<ContactInfo> contactInfoList) {
        // invite the selected contacts by team, email or user id
        if (contactInfoList != null && binder != null) {
            List<String> emails = new ArrayList<String>();
            List<String> userIds = new ArrayList<String>();
            List<String> teamIds = new ArrayList<>();

            for (ContactInfo contactInfo : contactInfoList) {
                if (contactInfo == null) {
                    continue;
                }
                if (contactInfo.getUserObject() instanceof UserTeam) {
                    teamIds.add(((UserTeam) contactInfo.getUserObject()).getTeamId());
                } else if (contactInfo.getUserObject() instanceof BinderMember && ((BinderMember) contactInfo.getUserObject()).isTeam()) {
                    teamIds.add(((BinderMember) contactInfo.getUserObject()).getTeam().getTeamId());
                } else {
                    String email = contactInfo.getEmail();
                    String userId = contactInfo.getUserId();
                    if (!TextUtils.isEmpty(email)) {
                        emails.add(email);
                    } else if (!TextUtils.isEmpty(userId)) {
                        userIds.add(userId);
                    }
                }
            }

            InviteesVO invitees = new InviteesVO();
            invitees.setEmails(emails);
            invitees.setUserIds(userIds);
            invitees.setTeamIds(teamIds);

            userMeetsInteractor.inviteToMeet(binder, null, invitees, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {
                    Log.d(TAG, "inviteToMeet success");

                    if (view != null) {
                        // On success the view receives the whole list passed in, not just the
                        // contacts that were sorted into invitee lists.
                        view.notifyAttendeeItemsAdded(contactInfoList);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.e(TAG, "inviteToMeet errorCode{} message{}", errorCode, errorMessage);
                }
            });
        }
    }

    @Subscribe
    public void onSubscribeEvent(ActionEvent event) {
        int id = event.getId();
        switch (id) {
            case ActionEvent.ACTION_INVITEE_MEMBER_TO_SCHEDULE_MEET:
                inviteMembers((List<ContactInfo>) event.getSource());
                break;
        }
    }

    @Override
    public void onViewDestroy() {
        // Clearing the view makes late interactor callbacks skip their view updates instead of
        // touching a destroyed screen.
        view = null;
    }

    @Override
    public void queryPresenceStatus(final List<ContactInfo> contactInfoList) {
        if (contactInfoList != null) {
            if (contactInfoList.size() <= 0) {
                return;
            }
            List<UserObject> ulist = new ArrayList<UserObject>();
            for (ContactInfo contactInfo : contactInfoList) {
                if (contactInfo.getUserObject() instanceof UserObject) {
                    ulist.add((UserObject) contactInfo.getUserObject());
                }
            }
            if (presenceManager != null) {
                presenceManager.query(ulist, new Interactor.Callback<Void>() {

                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.d(TAG, "queryPresenceStatus onCompleted.");
                        if (view != null) {
                            view.updatePresenceStatus(contactInfoList);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.i(TAG, "queryPresenceStatus error, errorCode={}, message={}", errorCode, errorMsg);
                    }

                });
            }
        }
    }

    @Override
    public void removeMembers(List<BinderMember> selectedUsers) {
        for (BinderMember user : selectedUsers) {
            if (binderInteractor != null) {
                binderInteractor.removeMember(user, new Interactor.Callback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Log.d(TAG, "removeMember success");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Log.e(TAG, "removeMember errorCode{} message{}", errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Fetches the current members through the binder interactor and appends the interactor's
     * deleted users before passing them to the view as clickable rows, so the rows include deleted
     * users while the view's count excludes them. Errors are ignored, and the list on screen stays
     * as it was.
     */
    private void refreshMembers() {
        if (binderInteractor != null) {
            binderInteractor.subscribeMembers(new Interactor.Callback<List<BinderMember>>() {
                @Override
                public void onCompleted(List<BinderMember> binderMembers) {
                    if (view != null) {
                        binderMembers.addAll(binderInteractor.retrieveDeletedUsers());
                        view.showAttendeeList(binderMembers, true);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Package-private and not final, so a subclass in this package can supply another meet
     * interactor.
     */
    UserMeetsInteractor createUserMeetsInteractor() {
        return new UserMeetsInteractorImpl();
    }

    @Override
    public void initialize(UserBinder binder) {
        BusProvider.getInstance().register(this);

        userMeetsInteractor = createUserMeetsInteractor();
        myProfileInteractor = MyProfileInteractorImpl.getInstance();

        this.binder = binder;

        binderInteractor = new BinderInteractorImpl();
    }

    @Override
    public void onViewCreate(com.belrazo.mepsdk.flow.meet.MeetParticipantsView view) {
        this.view = view;

        binderInteractor.init(new BinderInteractor.OnBinderCallback() {
            @Override
            public void onBinderLoadSuccess(boolean pageChanged) {
                refreshMembers();
            }

            @Override
            public void onBinderLoadError(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderLoadFailed(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderUpToDate() {

            }

            @Override
            public void onBinderUpToDateFailed(int errorCode, String errorMessage) {

            }

            @Override
            public void onBinderMemberTyping(BinderMember member, long timestamp) {

            }

            @Override
            public void onBinderUpdated() {

            }

            @Override
            public void onBinderRoutingStatusUpdated() {

            }

            @Override
            public void onBinderThumbnailUpdated() {

            }

            @Override
            public void onBinderDeleted() {
                Log.d(TAG, "onBinderDeleted");

                if (MeetParticipantsPresenterImpl.this.view != null) {
                    MeetParticipantsPresenterImpl.this.view.onClose();
                }
            }

            @Override
            public void onBinderMembersCreated(List<BinderMember> members) {
                // Every member change, whether a create, update or delete, refetches the whole
                // list instead of patching the rows.
                refreshMembers();
            }

            @Override
            public void onBinderMembersUpdated(List<BinderMember> members) {
                refreshMembers();
            }

            @Override
            public void onBinderMembersDeleted(List<BinderMember> members) {
                refreshMembers();
            }

            @Override
            public void onUserEnterBinder(BinderInteractor.ReadStatus readStatus) {

            }
        });
        binderInteractor.load(binder, new Interactor.Callback<Constants.BinderState>() {
            @Override
            public void onCompleted(Constants.BinderState binderState) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (MeetParticipantsPresenterImpl.this.view != null) {
                    List<BinderMember> binderMembers = binder.getInnerBinder().getMembers();
                    binderMembers.addAll(binder.getInnerBinder().getDeletedUsers());
                    MeetParticipantsPresenterImpl.this.view.showAttendeeList(binderMembers, false);
                }
            }
        });
    }
}
