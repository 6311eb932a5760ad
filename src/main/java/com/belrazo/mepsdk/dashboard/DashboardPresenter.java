/*
 * Feeds a dashboard view with several sections: ongoing meetings, project binders, team relations
 * with presence, upcoming meetings, action-item transactions, quick links from subscriptions, ACD
 * channels, SR items and transaction-processing progress. initialize builds the interactors and
 * managers and registers the relation, ACD and subscription listeners. onViewCreate stores the
 * view, pushes the first data and registers the remaining listeners; it needs initialize to have
 * run, since it uses transactionManager and transactionProcessor without null checks. Binder
 * callbacks sort binders into the ongoingMeets and projectBinders lists, which refreshOngoingMeets
 * and refreshProjects prune, sort and trim for the view. cleanup undoes the registrations, while
 * onViewDestroy only drops the view, so every push to the view first checks it for null.
 */
package com.belrazo.mepsdk.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserBinderTransaction;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.customization.Branding;
import com.belrazo.binder.ui.flow.transaction.detail.TransactionProcessor;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.binder.ui.util.ConnectionStatusHelper;
import com.belrazo.binder.ui.util.StringUtils;
import com.belrazo.core.ACLManager;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.PresenceManager;
import com.belrazo.core.RelationManager;
import com.belrazo.core.SRManager;
import com.belrazo.core.SubscriptionManager;
import com.belrazo.core.TransactionManager;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.mepsdk.MEPClient;
import com.belrazo.mepsdk.MEPClientInternal;
import com.belrazo.mepsdk.acd.MEPACDChannelRepo;
import com.belrazo.mepsdk.util.MepTransactionUtil;
import com.belrazo.mepsdk.util.QuickLinksUtil;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself for binder, meet, presence, profile, transaction, transaction-processing and
 * group-setting events. The relation, ACD, SR and quick-link listeners are separate field objects
 * because this class already implements MXObjectsListener<UserBinderTransaction>, and Java does
 * not let one class implement the same generic interface a second time with another type argument.
 */
public class DashboardPresenter
        implements DashboardContract.Presenter, UserBindersInteractor.OnUserBinderCallback,
        UserMeetsInteractor.OnUserMeetCallback, PresenceManager.Listener,
        MyProfileInteractor.OnMyProfileCallback, MXObjectsListener<UserBinderTransaction>,
        TransactionProcessor.IProcessListener, ACLManager.Listener {

    private static final String LOG_TAG = "DashboardPresenter";
    private DashboardContract.View view;
    private UserBindersInteractor userBindersInteractor;
    private UserRelationInteractorImpl userRelationInteractor;
    private PresenceManager presenceManager;
    private UserMeetsInteractor userMeetsInteractor;

    private ConnectionStatusHelper connectionStatusHelper;

    private TransactionManager transactionManager;

    private TransactionProcessor transactionProcessor;

    private MEPContactManager contactManager;
    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates the
     * presenter; the timer posts refreshMeetList through it, so the refresh runs on that thread
     * and not on the Timer's background thread.
     */
    private Handler handler = new Handler();
    /**
     * Null while no refresh timer is running; startTimer only creates one when this is null, and
     * stopTimer sets it back to null so the timer can be started again.
     */
    private Timer timer;
    /**
     * Binders whose meeting has started. loadInitialBinders rebuilds this list, the onUserBinders*
     * callbacks edit it, and refreshOngoingMeets prunes it before each push.
     */
    private List<UserBinder> ongoingMeets = new ArrayList<>();
    /**
     * Project binders, rebuilt by loadInitialBinders and edited by the binder callbacks.
     * refreshProjects sorts this list in place, so its order always reflects the last refresh.
     */
    private List<UserBinder> projectBinders = new ArrayList<>();
    /**
     * After refreshRelationData this holds at most three entries, the ones the view shows;
     * queryPresenceStatus and onPresentitiesUpdated work only on these.
     */
    private List<YourTeamData> teamData;
    private RelationManager relationManager;
    private QuickLinkSubscriptionListener subscriptionListener;
    private MEPACDChannelRepo acdChannelRepo;
    /**
     * Stays null unless the group has SR enabled when onViewCreate runs; refreshSrData and cleanup
     * skip it when null.
     */
    private SRManager srManager;

    @Override
    public void initialize(Void model) {
        Log.i(LOG_TAG, "initialize");
        // Each interactor gets this presenter as its callback here, but the actual subscriptions
        // only start in onViewCreate.
        userBindersInteractor = new UserBindersInteractorImpl();
        userBindersInteractor.setOnUserBinderCallback(this);
        presenceManager = MEPCoreManager.getInstance().getPresenceManager();
        userMeetsInteractor = new UserMeetsInteractorImpl();
        userMeetsInteractor.setOnUserMeetCallback(this);
        connectionStatusHelper = new ConnectionStatusHelper();
        transactionManager = MEPCoreManager.getInstance().getTransactionManager();
        transactionProcessor = TransactionProcessor.getInstance();
        contactManager = MEPCoreManager.getInstance().getMEPContactManager();
        // relationListener is a field initialised at its declaration, and field initialisers run
        // when the object is constructed, so it is already non-null here even though it is
        // declared further down.
        contactManager.subscribeRelations(relationListener);
        relationManager = MEPCoreManager.getInstance().getRelationManager();
        userRelationInteractor = new UserRelationInteractorImpl();
        userRelationInteractor.init(SdkFactory.getBinderSdk(), null);
        acdChannelRepo = new MEPACDChannelRepo();
        acdChannelRepo.setOnChangedListener(acdChannelListener);
        MEPCoreManager.getInstance().getACDManager().subscribe(acdListener);
        // One object serves as both the MXObjectsListener for subscription binders and the feed
        // listener; cleanup removes both registrations.
        subscriptionListener = new QuickLinkSubscriptionListener();
        MEPCoreManager.getInstance().getSubscriptionManager().subscribe(subscriptionListener);
        MEPCoreManager.getInstance().getSubscriptionManager().addSubscriptionListener(subscriptionListener);
    }

    @Override
    public void onViewCreate(DashboardContract.View view) {
        Log.i(LOG_TAG, "onViewCreate");
        this.view = view;
        // Runs right after the view is stored, so the team section is filled even before any
        // relation change event arrives.
        refreshRelationData();
        if (userBindersInteractor != null) {
            // The initial collection is copied into a list and handed to loadInitialBinders, which
            // replaces both binder lists; later changes arrive through
            // onUserBindersCreated/Updated/Deleted.
            userBindersInteractor.subscribe(false, new Interactor.Callback<Collection<UserBinder>>() {
                @Override
                public void onCompleted(Collection<UserBinder> result) {
                    List<UserBinder> list = new ArrayList<>(result);
                    loadInitialBinders(list);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
        }
        if (userMeetsInteractor != null) {
            // The result is ignored; meet changes reach the view through the
            // onMeetsCreated/Updated/Deleted callbacks set in initialize, and the upcoming list
            // itself comes from refreshMeetList.
            userMeetsInteractor.subscribeMeets(new Interactor.Callback<Collection<UserBinder>>() {
                @Override
                public void onCompleted(Collection<UserBinder> result) {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
        }
        if (connectionStatusHelper != null) {
            connectionStatusHelper.registerConnectionStatusCallback(new Interactor.Callback<Integer>() {

                @Override
                public void onCompleted(Integer connectionStatus) {
                    Log.i(LOG_TAG, "Connection status changed to {}", connectionStatus);
                    if (null != DashboardPresenter.this.view) {
                        DashboardPresenter.this.view.updateConnectionStatus(connectionStatus);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.i(LOG_TAG, "Connection status errorCode = {}, message = {}", errorCode, errorMessage);
                }
            });
            // The profile, group-setting and presence subscriptions sit inside the
            // connectionStatusHelper check, so they are registered only while that helper exists,
            // that is, after initialize and before cleanup.
            MyProfileInteractorImpl.getInstance().addMyProfileCallback(this);

            MEPCoreManager.getInstance().getACLManager().subscribeGroupSettingListeners(this);

            if (null != presenceManager) {
                presenceManager.subscribe(this);
            }
        }
        transactionManager.subscribe(this);
        retrieveTransactionListWithFilter();
        if (transactionProcessor != null) {
            transactionProcessor.registerProcessListener(this);
        }
        // Reads the current processing counts once; later changes come in through onProcessResult.
        updateProcessInfo();
        fetchQuickLinks();
        refreshAcdData();
        // The SR section is set up only when the group has SR enabled at view creation; otherwise
        // srManager stays null and no SR data is sent to the view.
        if (MEPCoreManager.getInstance().getGroupManager().getGroupObject().isSREnabled()) {
            srManager = new SRManager(SdkFactory.getBinderSdk());
            srManager.subscribe(srListener);
            refreshSrData();
        }
    }

    /**
     * Builds the team section. Each relation becomes an entry, paired with its conversation binder
     * when one exists. Conversations left over with no relation are only counted in dataList and
     * never shown. After sorting, the first three relation entries are kept. For example, with 5
     * relations and 2 leftover conversations, more = 2 + (5 - 3) = 4, and unreadCount sums the
     * unread feeds of entries 3 and 4. With three or fewer relations, more is just dataList.size()
     * and unreadCount stays 0.
     */
    private void refreshRelationData() {
        Log.i(LOG_TAG, "handleRelationDataChange");
        if (teamData == null) {
            teamData = new ArrayList<>();
        }
        // Cleared before rebuilding so repeated events do not duplicate entries.
        teamData.clear();
        // Without a contact manager the view gets no relation data and presence is not queried;
        // teamData is left empty.
        if (contactManager == null) {
            return;
        }
        int more = 0;
        int unreadCount = 0;
        List<UserRelation> tempList = contactManager.retrieveUnSortedRelations();
        List<YourTeamData> dataList = new ArrayList<>();
        // A copy, so removing matched conversations below does not touch the manager's list. After
        // the loop it holds only conversations with no relation; if tempList is null, it is never
        // walked and dataList stays empty.
        List<UserBinder> dmList = new ArrayList<>(relationManager.retrieveConversations());
        if (null != tempList) {
            for (UserRelation r : tempList) {
                YourTeamData data = new YourTeamData();
                data.setRelation(r);
                UserBinder conversation = relationManager.findConversation(r);
                if (conversation != null) {
                    data.setUserBinder(conversation);
                    dmList.remove(conversation);
                }
                teamData.add(data);
            }
            for (UserBinder binder : dmList) {
                // When inactive relation chats are hidden, inactivated leftover conversations are
                // left out of the "more" count.
                if (FeatureConfig.isInactiveRelationChatHidden()) {
                    if (!binder.isInactivated()) {
                        YourTeamData data = new YourTeamData();
                        data.setUserBinder(binder);
                        dataList.add(data);
                    }
                } else {
                    YourTeamData data = new YourTeamData();
                    data.setUserBinder(binder);
                    dataList.add(data);
                }
            }
        }
        // Sorting comes before the truncation, so the three kept entries are the highest ranked by
        // teamDataComparator.
        sortRelationData(teamData);
        if (teamData.size() <= 3) {
            more = dataList.size();
        } else {
            for (int i = 3; i < teamData.size(); i++) {
                UserBinder binder = teamData.get(i).getUserBinder();
                if (binder != null) {
                    unreadCount += binder.getUnreadFeedCount();
                }
            }
            more = dataList.size() + (teamData.size() - 3);
            // teamData becomes a copy of its first three elements. Later presence handling sees
            // only these three.
            teamData = new ArrayList<>(teamData.subList(0, 3));
        }
        if (view != null) {
            view.setRelationData(teamData, more, unreadCount);
        }
        // Presence is queried only for the trimmed list, so users beyond the first three are never
        // queried here.
        queryPresenceStatus();
    }

    /**
     * Links each ACD binder to every channel with the same binder id by setting it on that
     * channel; the nested loops compare every binder with every channel. Channels with no matching
     * binder get no setUserBinder call. Nothing is computed without a view, because the result
     * only goes to the view.
     */
    private void refreshAcdData() {
        if (acdChannelRepo == null || view == null) {
            return;
        }
        List<UserBinder> acds = MEPCoreManager.getInstance().getACDManager().retrieve();
        List<ACDChannel> channels = acdChannelRepo.getList();
        if (acds != null && channels.size() > 0) {
            for (UserBinder binder : acds) {
                for (ACDChannel channel : channels) {
                    if (StringUtils.equals(binder.getBinderId(), channel.getBinderId())) {
                        channel.setUserBinder(binder);
                    }
                }
            }
        }
        view.setAcdData(channels);
    }

    /**
     * Pushes the SR manager's current binder list as a whole; later changes arrive one by one
     * through srListener.
     */
    private void refreshSrData() {
        if (srManager == null) {
            return;
        }
        List<UserBinder> srList = srManager.retrieve();
        if (view != null) {
            view.setSRData(srList);
        }
    }

    /**
     * The local quick links are read first and held in a final list, so both callbacks can use
     * them. On success they are appended after the subscription links. On error only the local
     * links are shown. If the result is null, the view receives null and the local links are not
     * shown.
     */
    private void fetchQuickLinks() {
        final List<QuickLinkData> otherQuickLinks
                = QuickLinksUtil.getQuickLinksData(1);
        QuickLinksUtil.fetchSubscriptionFeeds(new Interactor.Callback<List<QuickLinkData>>() {
            @Override
            public void onCompleted(List<QuickLinkData> result) {
                if (result != null) {
                    result.addAll(otherQuickLinks);
                }
                if (view != null) {
                    view.setQuickLinksData(result);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(LOG_TAG, "onError: errorCode={}, message={}", errorCode, errorMessage);
                if (view != null) {
                    view.setQuickLinksData(otherQuickLinks);
                }
            }
        });
    }

    /**
     * Collects the relation of each displayed entry and asks the presence manager for their
     * status; on success the view only re-renders its relation data, and a failure is logged and
     * otherwise ignored.
     */
    private void queryPresenceStatus() {
        if (teamData == null) {
            return;
        }
        List<UserObject> users = new ArrayList<>();
        for (YourTeamData data : teamData) {
            users.add(data.getRelation());
        }
        presenceManager.query(users, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.d(LOG_TAG, "query presence status successfully.");
                if (view != null) {
                    view.updateRelationData();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.d(LOG_TAG, "query presence status failed, code={}, msg={}", errorCode, errorMessage);
            }
        });
    }

    /**
     * The window runs from now to four months ahead. Calendar.add clamps the day, so from the 31st
     * of a month the end falls on the last day of the target month when that month is shorter.
     * Ended recurring meets are removed first, then instant meets through filterInstantMeets,
     * which edits the list in place.
     */
    private void refreshMeetList() {
        Log.i(LOG_TAG, "refreshMeetList");
        Calendar c = Calendar.getInstance();
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 4);
        long to = c.getTimeInMillis();
        if (null != userMeetsInteractor) {
            userMeetsInteractor.retrieveMeetList(from, to, new Interactor.Callback<Collection<UserBinder>>() {
                @Override
                public void onCompleted(Collection<UserBinder> result) {
                    List<UserBinder> meets = new ArrayList<>(result);
                    Iterator<UserBinder> iterator = meets.iterator();
                    while (iterator.hasNext()) {
                        UserBinder meet = iterator.next();
                        if (meet.isMeetEnded() && meet.isRecurringMeet()) {
                            iterator.remove();
                        }
                    }
                    if (view != null) {
                        // Filtering only happens when a view exists, since the filtered list has
                        // no other use.
                        filterInstantMeets(meets);
                        view.setUpcomingMeets(meets);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Turns on caching for every project binder for the whole sort and off again afterwards, so
     * the many compare calls during Collections.sort run with caching enabled.
     */
    private void sortProjectBinders() {
        for (UserBinder binder : projectBinders) {
            binder.setCacheEnabled(true);
        }
        Collections.sort(projectBinders, binderComparator);
        for (UserBinder binder : projectBinders) {
            binder.setCacheEnabled(false);
        }
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> binders) {
        Log.i(LOG_TAG, "onUserBindersCreated: " + binders);
        boolean ongoingMeetChanged = false;
        boolean projectChanged = false;
        for (UserBinder binder : binders) {
            if (binder.isMeetStarted()) {
                ongoingMeets.add(binder);
                ongoingMeetChanged = true;
            }
            if (binder.isProjectBinder()) {
                projectBinders.add(binder);
                projectChanged = true;
            }
        }
        if (ongoingMeetChanged) {
            refreshOngoingMeets();
        }
        if (projectChanged) {
            refreshProjects();
        }
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> binders) {
        Log.i(LOG_TAG, "onUserBindersUpdated: " + binders);
        boolean ongoingMeetChanged = false;
        boolean relationChanged = false;
        boolean projectChanged = false;
        for (UserBinder binder : binders) {
            if (binder.isMeet()) {
                if (ongoingMeets.contains(binder)) {
                    if (!binder.isMeetStarted()) {
                        ongoingMeets.remove(binder);
                    }
                } else if (binder.isMeetStarted()) {
                    ongoingMeets.add(binder);
                }
                ongoingMeetChanged = true;
            }
            if (binder.isRelation()) {
                relationChanged = true;
            }
            if (binder.isProjectBinder()) {
                if (!projectBinders.contains(binder)) {
                    projectBinders.add(binder);
                }
                projectChanged = true;
            }
        }
        if (ongoingMeetChanged) {
            refreshOngoingMeets();
        }
        if (relationChanged) {
            refreshRelationData();
        }
        if (projectChanged) {
            refreshProjects();
        }
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> binders) {
        Log.i(LOG_TAG, "onUserBindersDeleted: " + binders);
        boolean ongoingMeetChanged = false;
        boolean projectChanged = false;
        for (UserBinder binder : binders) {
            if (binder.isMeet()) {
                ongoingMeets.remove(binder);
                ongoingMeetChanged = true;
            }
            if (binder.isProjectBinder()) {
                projectBinders.remove(binder);
                projectChanged = true;
            }
        }
        if (ongoingMeetChanged) {
            refreshOngoingMeets();
        }
        if (projectChanged) {
            refreshProjects();
        }
    }

    @Override
    public void onMeetsCreated(List<UserBinder> meets) {
        Log.i(LOG_TAG, "onMeetsCreated: " + meets);
        if (null != view) {
            view.notifyMeetsAdded(filterInstantMeets(meets));
        }
    }

    /**
     * filter out the instant meet
     */
    private List<UserBinder> filterInstantMeets(List<UserBinder> meets) {
        // Instant meets are the ones with a scheduled start time of 0. They are removed in place
        // through the iterator and the same list object is returned; a null or empty list comes
        // back unchanged.
        if (meets != null && !meets.isEmpty()) {
            Log.d(LOG_TAG, "filterInstantMeet meets:" + meets.size());
            Iterator<UserBinder> it = meets.iterator();
            while (it.hasNext()) {
                UserBinder userBinder = it.next();
                if (userBinder.getScheduledStartTime() == 0) {
                    it.remove();
                    Log.d(LOG_TAG, "filterInstantMeet remove instant meet: " + userBinder);
                }
            }
            Log.d(LOG_TAG, "filterInstantMeet meets:" + meets.size());
        }

        return meets;
    }

    @Override
    public void onMeetsUpdated(List<UserBinder> meets) {
        Log.i(LOG_TAG, "onMeetsUpdated: " + meets);
        if (null != view) {

            List<UserBinder> endMeets = new ArrayList<>();
            if (meets != null) {
                Iterator<UserBinder> iterator = meets.iterator();
                while (iterator.hasNext()){
                    UserBinder binder = iterator.next();
                    if (binder.isMeetEnded() && binder.isRecurringMeet()) {
                        endMeets.add(binder);
                        iterator.remove();
                    }
                }
            }
            if (endMeets.size() > 0) {
                view.notifyMeetsDeleted(endMeets);
            }


            if (meets != null && meets.size() > 0) {
                view.notifyMeetsUpdated(meets);

            }
        }
    }

    @Override
    public void onMeetsDeleted(List<UserBinder> meets) {
        Log.i(LOG_TAG, "onMeetsDeleted: " + meets);
        if (null != view) {
            view.notifyMeetsDeleted(meets);
        }
    }

    @Override
    public void startScheduledMeet(UserBinder userBinder) {
        if (userBinder != null && userBinder.isMeet()) {
            if (userBinder.isMeetStarted()) {
                joinMeet(userBinder);
            } else {
                if (LiveMeetManager.isMeetInProgress()) {
                    Log.w(LOG_TAG, "startScheduledMeet(), meet already started!");
                    return;
                }
                BinderMember peer = BinderUtil.getSecondParticipant(userBinder);
                Log.i(LOG_TAG, "startScheduledMeet: peer={}", peer);
                startScheduledMeetNow(userBinder);
            }
        } else {
            Log.w(LOG_TAG, "startScheduledMeet(), the parameter is invalid!");
            return;
        }
    }

    @Override
    public void joinAudioCall(final UserBinder userBinder) {
        if (view != null) {
            view.showProgress();
        }
        MeetImpl meet = new MeetImpl(userBinder);
        LiveMeetManager.getInst().joinAudioCall(meet, new ApiCallback<CallSession>() {
            @Override
            public void onCompleted(CallSession callSession) {
                Log.i(LOG_TAG, "joinAudioCall: completed");
                MXAudioCallManager.getInstance().setCallSession(callSession);
                if (view != null) {
                    view.hideProgress();
                    view.navigateToAudioCall(userBinder);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.e(LOG_TAG, "joinAudioCall: errorCode={}, errorMsg={}", errorCode, errorMessage);
                if (view != null) {
                    view.hideProgress();
                }
            }
        });
    }

    @Override
    public void joinMeet(UserBinder userBinder) {
        if (LiveMeetManager.isMeetInProgress()) {
            Log.w(LOG_TAG, "startScheduledMeet(), meet already started!");
            return;
        }
        Log.d(LOG_TAG, "joinMeet meetId" + userBinder.getSessionKey());
        if (TextUtils.isEmpty(userBinder.getSessionKey())) {
            return;
        }
        if (view != null) {
            view.showProgress();
        }
        LiveMeetManager.getInst().joinMeet(userBinder.getSessionKey(),
                new LiveMeetManager.OnMeetJoinCallback() {
                    @Override
                    public void onMeetJoined(String tag) {
                        if (view != null) {
                            view.navigateToMeet(tag);
                            view.hideProgress();
                        }
                    }

                    @Override
                    public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {

                    }

                    @Override
                    public void onMeetJoinFailed(int errorCode, String errorMessage) {
                        if (view != null) {
                            view.hideProgress();
                        }
                    }
                }, null);
    }

    @Override
    public void startTimer() {
        Log.i(LOG_TAG, "startTimer");
        if (null == timer) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshMeetList();
                        }
                    });
                }
            }, 0, 5 * 60 * 1000);
        }
    }

    private void refreshAll() {
        refreshOngoingMeets();
        refreshProjects();
    }

    /**
     * A null or empty initial result leaves both lists and the view as they were, so with no
     * binders at all the meeting and project sections are not pushed from here.
     */
    private void loadInitialBinders(List<UserBinder> userBinders) {
        if (null != userBinders && (!userBinders.isEmpty())) {
            ongoingMeets.clear();
            projectBinders.clear();
            for (UserBinder userBinder : userBinders) {
                if (userBinder.isMeetStarted()) {
                    ongoingMeets.add(userBinder);
                }
                if (userBinder.isProjectBinder()) {
                    projectBinders.add(userBinder);
                }
            }
            refreshAll();
        }
    }

    @Override
    public void stopTimer() {
        Log.i(LOG_TAG, "stopTimer");
        timer.cancel();
        timer.purge();
        timer = null;
    }

    @Override
    public void cleanup() {
        Log.i(LOG_TAG, "cleanup");
        if (userBindersInteractor != null) {
            userBindersInteractor.cleanup();
            userBindersInteractor = null;
        }
        if (userMeetsInteractor != null) {
            userMeetsInteractor.cleanup();
            userMeetsInteractor = null;
        }
        if (connectionStatusHelper != null) {
            connectionStatusHelper.cleanup();
            connectionStatusHelper = null;
        }
        if (null != presenceManager) {
            presenceManager.unsubscribe(this);
        }
        if (null != transactionManager) {
            transactionManager.unsubscribe(this);
        }
        if (null != transactionProcessor) {
            transactionProcessor.unregisterProcessListener(this);
        }
        if (null != contactManager) {
            contactManager.unsubscribeRelations(relationListener);
        }
        if (null != userRelationInteractor) {
            userRelationInteractor.cleanup();
            userRelationInteractor = null;
        }
        if (acdChannelRepo != null) {
            acdChannelRepo.cleanup();
        }
        MEPCoreManager.getInstance().getACDManager().unsubscribe(acdListener);
        MyProfileInteractorImpl.getInstance().removeMyProfileCallback(this);
        MEPCoreManager.getInstance().getACLManager().unsubscribeGroupSettingListeners(this);
        MEPCoreManager.getInstance().getSubscriptionManager().unsubscribe(subscriptionListener);
        MEPCoreManager.getInstance().getSubscriptionManager().removeSubscriptionListener(subscriptionListener);
        if (srManager != null) {
            srManager.unsubscribe(srListener);
            srManager = null;
        }
    }

    @Override
    public void onViewDestroy() {
        this.view = null;
    }

    /**
     * Copies the manager's whole transaction list and regroups it into action-item data on every
     * call. The transaction callbacks below ignore the changed items and recompute everything.
     */
    public void retrieveTransactionListWithFilter() {
        List<UserBinderTransaction> transactions = transactionManager.retrieve();
        List<UserBinderTransaction> transactionsList = new ArrayList<>();
        transactionsList.addAll(transactions);
        ActionItemsData actionItemsData = MepTransactionUtil.categoryTransactions(transactionsList);

        if (null != view) {
            this.view.updateTransactionViews(actionItemsData);
        }
    }

    @Override
    public void onCreated(Collection<UserBinderTransaction> items) {
        retrieveTransactionListWithFilter();
    }

    @Override
    public void onUpdated(Collection<UserBinderTransaction> items) {
        retrieveTransactionListWithFilter();
    }

    @Override
    public void onDeleted(Collection<UserBinderTransaction> items) {
        retrieveTransactionListWithFilter();
    }

    @Override
    public void onPresentitiesUpdated(Collection<PresenceInteractor.PresenceData> data) {

        if (data == null || data.isEmpty()) {
            Log.e(LOG_TAG, "onPresentitiesUpdated data is null or empty");
            return;
        }

        if (teamData == null) {
            return;
        }

        Log.i(LOG_TAG, "PresenceData: " + data);
        List<UserObject> oldUsers = new ArrayList<>();
        for (YourTeamData d : teamData) {
            UserRelation relation = d.getRelation();
            if (relation != null) {
                oldUsers.add(relation);
            }
        }
        boolean updatePresenceStatus = false;
        for (PresenceInteractor.PresenceData presenceData : data) {
            Iterator<UserObject> iterator = oldUsers.iterator();
            while (iterator.hasNext()) {
                UserObject relation = iterator.next();
                if (relation == null || relation.getUserId() == null || TextUtils.isEmpty(relation.getUserId())) {
                    Log.e(LOG_TAG, "onPresentitiesUpdated user is null or userId is null");
                } else if (presenceData.userId.equals(relation.getUserId())) {
                    relation.setPresenceStatus(presenceData.status);
                    iterator.remove();
                    updatePresenceStatus = true;
                }
            }
        }

        if (updatePresenceStatus && view != null) {
            Log.i(LOG_TAG, "updateRelationData");
            view.updateRelationData();
        }
    }

    @Override
    public void onProfileUpdated() {
        if (null != view) {
            view.updateMyProfile();
        }
    }

    /**
     * Upgrade, organisation and meet-room notifications need no dashboard change, so these
     * callbacks are left empty.
     */
    @Override
    public void onUserUpgrading() {

    }

    @Override
    public void onUserUpgradeCompleted() {

    }

    @Override
    public void onOrgUpToDate() {

    }

    @Override
    public void onUserOrgUpdated() {

    }

    @Override
    public void onMeetRoomUpdated(BinderObject object) {

    }

    @Override
    public void onUpdated() {
        MEPClientInternal.CheckBillingExpiredListener billingListener = MEPClientInternal.getBillingExpiredListener();
        if (billingListener != null) {
            billingListener.onCheckBillingExpired();
        }
        Branding.cacheClipWatermarkImage();
        fetchQuickLinks();
    }

    @Override
    public void onProcessResult(final int processing, final int done, final int failed) {
        Log.d(LOG_TAG, "onProcessResult");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.updateProcessView(processing, done, failed);
                }
            }
        });
    }

    @Override
    public void retry() {
        if (null != transactionProcessor) {
            transactionProcessor.retry();
        }
    }

    /**
     * Start meet immediately
     */
    private void startScheduledMeetNow(final UserBinder meet) {
        // Uses the start-specific progress indicator. Both outcomes hide progress, and success
        // also navigates using the tag of the started meeting.
        if (view != null) {
            view.showStartMeetProgress();
        }
        LiveMeetManager.getInst().startScheduledMeet(meet, null, new LiveMeetManager.OnMeetStartCallback() {
            @Override
            public void onMeetStarted(String tag) {
                if (view != null) {
                    view.navigateToMeet(tag);
                    view.hideProgress();
                }
            }

            @Override
            public void onMeetStartFailed(int errorCode, String errorMessage) {
                if (view != null) {
                    view.hideProgress();
                }
            }
        }, null);
    }

    @Override
    public void createACD() {
        MEPClient.openLiveChat(null);
    }

    /**
     * The three counts go to the view in the same order as onProcessResult's processing, done and
     * failed. When the first equals the sum of the other two, every item is finished and the view
     * gets zeros. For example, {5, 3, 2} sends 0, 0, 0, while {5, 3, 1} sends 5, 3, 1.
     */
    private void updateProcessInfo() {
        Log.d(LOG_TAG, "getProcessingInfo");
        int[] result = transactionProcessor.getProcessResult();
        if (result[0] == result[1] + result[2]) {
            if (null != view) {
                view.updateProcessView(0, 0, 0);
            }
        } else {
            if (null != view) {
                view.updateProcessView(result[0], result[1], result[2]);
            }
        }
    }

    /**
     * Prunes the list in place, dropping entries that are no longer meets, have not started or
     * have an empty name. A started meet with no name is removed from ongoingMeets itself, and
     * comes back only through a later update that finds it started.
     */
    private void refreshOngoingMeets() {
        Log.i(LOG_TAG, "handleOngoingMeetDataChange");
        Iterator<UserBinder> iterator = ongoingMeets.iterator();
        while (iterator.hasNext()) {
            UserBinder binder = iterator.next();
            if (!binder.isMeet() || !binder.isMeetStarted() || TextUtils.isEmpty(binder.getName())) {
                iterator.remove();
            }
        }
        if (view != null) {
            view.setOngoingMeetData(ongoingMeets);
        }
    }

    /**
     * Shows at most three project binders. For example, with 5 binders tmp holds the first three,
     * more = 2, and the unread count sums the 4th and 5th. With three or fewer, the whole list is
     * passed with both counts 0.
     */
    private void refreshProjects() {
        Log.i(LOG_TAG, "handleProjectDataChange");
        sortProjectBinders();
        int more = 0;
        if (projectBinders.size() <= 3) {
            if (view != null) {
                view.setProjectData(projectBinders, 0, 0);
            }
        } else {
            int unReadCount = 0;
            List<UserBinder> tmp = new ArrayList<>();
            for (int i = 0; i < projectBinders.size(); i++) {
                UserBinder binder = projectBinders.get(i);
                if (i < 3) {
                    tmp.add(binder);
                } else {
                    more += 1;
                    unReadCount += binder.getUnreadFeedCount();
                }
            }
            if (view != null) {
                view.setProjectData(tmp, more, unReadCount);
            }
        }
    }

    /**
     * Like sortProjectBinders, this turns caching on for each entry's conversation during the sort
     * and off afterwards; entries without a conversation are skipped.
     */
    private void sortRelationData(List<YourTeamData> data) {
        for (YourTeamData bean : data) {
            UserBinder meet = bean.getUserBinder();
            if (meet != null) {
                meet.setCacheEnabled(true);
            }
        }
        Collections.sort(data, teamDataComparator);
        for (YourTeamData bean : data) {
            UserBinder meet = bean.getUserBinder();
            if (meet != null) {
                meet.setCacheEnabled(false);
            }
        }
    }

    /**
     * Any relation create, update or delete rebuilds the whole team section and queries presence
     * again.
     */
    private final MXObjectsListener<UserRelation> relationListener = new MXObjectsListener<UserRelation>() {
        @Override
        public void onCreated(Collection<UserRelation> items) {
            refreshRelationData();
        }

        @Override
        public void onUpdated(Collection<UserRelation> items) {
            refreshRelationData();
        }

        @Override
        public void onDeleted(Collection<UserRelation> items) {
            refreshRelationData();
        }
    };

    /**
     * Entries with an inactivated conversation sort last. When both entries have relations with
     * different order numbers, the lower number comes first. Otherwise the newer timestamp comes
     * first. For example, two active entries with order numbers 2 and 5 give -1 for (2, 5); with
     * equal numbers, timestamps 200 and 100 place the 200 entry first.
     */
    private final Comparator<YourTeamData> teamDataComparator = new Comparator<YourTeamData>() {
        @Override
        public int compare(YourTeamData d1, YourTeamData d2) {
            UserBinder c1 = d1.getUserBinder();
            UserBinder c2 = d2.getUserBinder();
            boolean c1Inactive = c1 != null && c1.isInactivated();
            boolean c2Inactive = c2 != null && c2.isInactivated();
            if (c1Inactive && !c2Inactive) {
                return 1;
            } else if (!c1Inactive && c2Inactive) {
                return -1;
            }
            UserRelation r1 = d1.getRelation();
            UserRelation r2 = d2.getRelation();
            if (r1 != null && r2 != null) {
                int st1 = r1.getOrderNumber();
                int st2 = r2.getOrderNumber();
                if (st1 != st2) {
                    return st1 <= st2 ? -1 : 1;
                }
            }
            long o1 = getSortTimestamp(d1);
            long o2 = getSortTimestamp(d2);
            if (o1 < o2) {
                return 1;
            } else if (o1 > o2) {
                return -1;
            }
            return 0;
        }

        // Uses the conversation's timestamp when there is one, otherwise the relation's update
        // time, otherwise 0, which sorts after every entry with a positive timestamp.
        public long getSortTimestamp(YourTeamData data) {
            UserBinder binder = data.getUserBinder();
            UserRelation relation = data.getRelation();
            if (binder != null) {
                return BinderUtil.getTimeStamp(binder);
            } else if (relation != null) {
                return relation.getUpdatedTime();
            }
            return 0;
        }
    };

    /**
     * Same ranking as the team comparator without the order-number step: inactivated binders last,
     * then newest timestamp first.
     */
    private final Comparator<UserBinder> binderComparator = new Comparator<UserBinder>() {
        @Override
        public int compare(UserBinder d1, UserBinder d2) {
            boolean c1Inactive = d1.isInactivated();
            boolean c2Inactive = d2.isInactivated();
            if (c1Inactive && !c2Inactive) {
                return 1;
            } else if (!c1Inactive && c2Inactive) {
                return -1;
            }
            long o1 = BinderUtil.getTimeStamp(d1);
            long o2 = BinderUtil.getTimeStamp(d2);
            if (o1 < o2) {
                return 1;
            } else if (o1 > o2) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Email verification does not change anything on the dashboard, so this callback is empty.
     */
    @Override
    public void onEmailVerified() {

    }

    /**
     * Quick-link events. Each new subscription binder fetches its own feeds and reports them as
     * created quick links. Binder updates are ignored and binder deletions go to the view as they
     * are. Feed events are turned into quick links with toQuickLink, skipping feeds that give
     * none.
     */
    private class QuickLinkSubscriptionListener implements MXObjectsListener<UserBinder>,
            SubscriptionManager.OnSubscriptionListener {

        @Override
        public void onCreated(Collection<UserBinder> items) {
            if (items != null) {
                for (UserBinder binder : items) {
                    // One fetch per binder, so each new subscription gives its own created notice;
                    // fetch errors are ignored.
                    QuickLinksUtil.fetchSubscriptionFeeds(binder, new Interactor.Callback<List<QuickLinkData>>() {
                        @Override
                        public void onCompleted(List<QuickLinkData> result) {
                            if (view != null) {
                                view.notifyQuickLinksCreated(result);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                        }
                    });
                }
            }
        }

        @Override
        public void onUpdated(Collection<UserBinder> items) {
        }

        @Override
        public void onDeleted(Collection<UserBinder> items) {
            if (view != null) {
                view.notifySubscriptionsDeleted(items);
            }
        }

        @Override
        public void onSubscriptionFeedsCreated(List<BinderFeed> feeds) {
            // A non-null feed list always produces a notice, even when no feed gave a quick link
            // and the list sent is empty.
            if (feeds != null) {
                List<QuickLinkData> subscriptions = new ArrayList<>();
                for (BinderFeed feed : feeds) {
                    List<QuickLinkData> quickLinks = QuickLinksUtil.toQuickLink(feed);
                    if (quickLinks == null || quickLinks.isEmpty()) {
                        continue;
                    }
                    subscriptions.addAll(quickLinks);
                }
                if (view != null) {
                    view.notifyQuickLinksCreated(subscriptions);
                }
            }
        }

        @Override
        public void onSubscriptionFeedsUpdated(List<BinderFeed> feeds) {
            // Same conversion as for created feeds, but reported to the view as updates.
            if (feeds != null) {
                List<QuickLinkData> subscriptions = new ArrayList<>();
                for (BinderFeed feed : feeds) {
                    List<QuickLinkData> quickLinks = QuickLinksUtil.toQuickLink(feed);
                    if (quickLinks == null || quickLinks.isEmpty()) {
                        continue;
                    }
                    subscriptions.addAll(quickLinks);
                }
                if (view != null) {
                    view.notifyQuickLinksUpdated(subscriptions);
                }
            }
        }

        @Override
        public void onSubscriptionFeedsDeleted(List<BinderFeed> feeds) {
            if (view != null) {
                view.notifyQuickLinkFeedsDeleted(feeds);
            }
        }
    }

    /**
     * Forwards ACD channel repository changes straight to the view as item added, updated or
     * deleted.
     */
    BaseRepo.OnRepoChangedListener<ACDChannel> acdChannelListener
            = new BaseRepo.OnRepoChangedListener<ACDChannel>() {
        @Override
        public void onCreated(List<ACDChannel> list) {
            if (view != null) {
                view.notifyItemAdded(list);
            }
        }

        @Override
        public void onUpdated(List<ACDChannel> list) {
            if (view != null) {
                view.notifyItemUpdated(list);
            }
        }

        @Override
        public void onDeleted(List<ACDChannel> list) {
            if (view != null) {
                view.notifyItemDeleted(list);
            }
        }
    };

    /**
     * A new ACD binder reruns refreshAcdData so channels get linked to it. Updates and deletions
     * only ask the view to refresh its items, passing null instead of a list.
     */
    MXObjectsListener<UserBinder> acdListener = new MXObjectsListener<UserBinder>() {
        @Override
        public void onCreated(Collection<UserBinder> items) {
            refreshAcdData();
        }

        @Override
        public void onUpdated(Collection<UserBinder> items) {
            if (view != null) {
                view.notifyItemUpdated(null);
            }
        }

        @Override
        public void onDeleted(Collection<UserBinder> items) {
            if (view != null) {
                view.notifyItemUpdated(null);
            }
        }
    };

    /**
     * Forwards SR binder changes straight to the view; this is registered only when srManager was
     * created in onViewCreate.
     */
    MXObjectsListener<UserBinder> srListener = new MXObjectsListener<UserBinder>() {
        @Override
        public void onCreated(Collection<UserBinder> items) {
            if (view != null) {
                view.notifySRItemAdded(items);
            }
        }

        @Override
        public void onUpdated(Collection<UserBinder> items) {
            if (view != null) {
                view.notifySRItemUpdated(items);
            }
        }

        @Override
        public void onDeleted(Collection<UserBinder> items) {
            if (view != null) {
                view.notifySRItemDeleted(items);
            }
        }
    };
}
