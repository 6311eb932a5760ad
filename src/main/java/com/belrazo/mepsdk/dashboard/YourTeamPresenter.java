/*
 * Builds the team list for a dashboard view by pairing each user relation with its conversation,
 * adding conversations that match no relation, sorting the result, handing it to the view, and
 * then filling in presence status. initialize must run before onViewCreate: it fetches the three
 * managers from MEPCoreManager and subscribes the relation and conversation listeners. Without it,
 * contactManager is null, every reload leaves the list empty, and presence is never subscribed.
 * Any relation or conversation change rebuilds the whole list through reloadRelationData. Presence
 * results are written onto the relation objects already held in teamData, and the view is asked to
 * refresh. cleanup unsubscribes everything, and onViewDestroy only drops the view.
 */
package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.PresenceInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractor;
import com.belrazo.binder.model.interactor.UserRelationInteractorImpl;
import com.belrazo.binder.ui.util.BinderUtil;
import com.belrazo.core.MEPContactManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.core.MXObjectsListener;
import com.belrazo.core.PresenceManager;
import com.belrazo.core.RelationManager;
import com.belrazo.mepsdk.FeatureConfig;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class YourTeamPresenter implements YourTeamContract.Presenter,
        UserBindersInteractor.OnUserBinderCallback, PresenceManager.Listener {
    private static final String TAG = "YourTeamPresenter";

    private YourTeamContract.View view;
    private UserRelationInteractor userRelationInteractor;
    private UserRelationInteractorImpl relationInteractorImpl;
    /**
     * Created on the first reload and then cleared and refilled in place, so the same list
     * instance is handed to the view on every reload.
     */
    private List<YourTeamData> teamData;

    private MEPContactManager contactManager;
    private RelationManager relationManager;
    private PresenceManager presenceManager;

    /**
     * Ignores which relations changed; any create, delete or update triggers a full rebuild.
     */
    private final MXObjectsListener<UserRelation> relationsListener = new MXObjectsListener<UserRelation>() {
        @Override
        public void onCreated(Collection<UserRelation> relations) {
            reloadRelationData();
        }

        @Override
        public void onDeleted(Collection<UserRelation> relations) {
            reloadRelationData();
        }

        @Override
        public void onUpdated(Collection<UserRelation> relations) {
            reloadRelationData();
        }
    };

    /**
     * Sends the relation of every current entry to the presence manager and asks the view to
     * refresh when the query completes; a failed query is only logged and the view is left as it
     * is.
     */
    private void queryPresenceStatus() {
        if (teamData == null) {
            return;
        }
        List<UserObject> userList = new ArrayList<>();
        for (YourTeamData data : teamData) {
            userList.add(data.getRelation());
        }
        presenceManager.query(userList, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                Log.d(TAG, "query presence status successfully.");
                if (view != null) {
                    view.updateRelationData();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.d(TAG, "query presence status failed, code={}, msg={}", errorCode, errorMessage);
            }
        });
    }

    /**
     * Each manager or interactor is null-checked, so this is harmless before initialize. The
     * interactors are set to null so that a second call does not clean them up again.
     */
    @Override
    public void cleanup() {
        if (contactManager != null) {
            contactManager.unsubscribeRelations(relationsListener);
        }

        if (relationManager != null) {
            relationManager.unsubscribeConversations(this);
        }

        if (presenceManager != null) {
            presenceManager.unsubscribe(this);
        }

        if (userRelationInteractor != null) {
            userRelationInteractor.cleanup();
            userRelationInteractor = null;
        }

        if (relationInteractorImpl != null) {
            relationInteractorImpl.cleanup();
            relationInteractorImpl = null;
        }
    }

    @Override
    public void onPresentitiesUpdated(Collection<PresenceInteractor.PresenceData> data) {
        Log.i(TAG, "PresenceData: " + data);
        if (data == null || data.isEmpty()) {
            Log.e(TAG, "onPresentitiesUpdated data is null or empty");
            return;
        }
        if (teamData == null) {
            return;
        }

        List<UserObject> userList = new ArrayList<>();
        for (YourTeamData team : teamData) {
            UserObject ivo = team.getRelation();
            if (ivo != null) {
                userList.add(ivo);
            }
        }

        // A matched user is removed from userList, so only the first datum for a given id applies.
        // For example, data [A:x, A:y] leaves A with status x.
        for (PresenceInteractor.PresenceData datum : data) {
            Iterator<UserObject> it = userList.iterator();
            while (it.hasNext()) {
                UserObject ivo = it.next();
                if (datum.userId.equals(ivo.getUserId())) {
                    ivo.setPresenceStatus(datum.status);
                    it.remove();
                }
            }
        }
        if (view != null) {
            view.updateRelationData();
        }
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> userBinders) {
        Log.i(TAG, "onUserBindersCreated: " + userBinders);
        reloadRelationData();
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> userBinders) {
        Log.i(TAG, "onUserBindersDeleted: " + userBinders);
        reloadRelationData();
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> userBinders) {
        Log.i(TAG, "onUserBindersUpdated: " + userBinders);
        reloadRelationData();
    }

    @Override
    public void onViewDestroy() {
        // After this, callbacks still arrive, but every view call below is guarded by a null
        // check.
        view = null;
    }

    /**
     * Clears the list first. Without a contact manager it returns early with the list empty and
     * the view not notified. With one, it pairs each relation with its conversation, adds leftover
     * conversations as chat-only entries, sorts, pushes the list to the view and finally queries
     * presence.
     */
    private void reloadRelationData() {
        Log.i(TAG, "handleRelationDataChange");
        if (teamData == null) {
            teamData = new ArrayList<>();
        }
        teamData.clear();
        if (contactManager == null) {
            return;
        }
        List<UserRelation> relations = contactManager.retrieveUnSortedRelations();
        // Copied, so the removals below don't touch the list returned by the manager; whatever
        // remains after the loop is the set of chats with no relation.
        List<UserBinder> chats = new ArrayList<>(relationManager.retrieveConversations());
        // When relations is null, no chat-only entries are added either, so the list stays empty.
        if (relations != null) {
            for (UserRelation relation : relations) {
                YourTeamData data = new YourTeamData();
                data.setRelation(relation);
                UserBinder chat = relationManager.findConversation(relation);
                if (chat != null) {
                    data.setUserBinder(chat);
                    chats.remove(chat);
                }
                teamData.add(data);
            }
            for (UserBinder chat : chats) {
                // skip inactive chats when they are configured to be hidden
                if (FeatureConfig.isInactiveRelationChatHidden() && chat.isInactivated()) {
                    continue;
                }
                YourTeamData data = new YourTeamData();
                data.setUserBinder(chat);
                teamData.add(data);
            }
        }
        sortTeamData(teamData);
        if (view != null) {
            view.setRelationData(teamData);
        }
        queryPresenceStatus();
    }

    @Override
    public void initialize(Void param) {
        // Managers are fetched and subscribed here; onViewCreate relies on presenceManager already
        // being set before it subscribes to presence.
        presenceManager = MEPCoreManager.getInstance().getPresenceManager();
        contactManager = MEPCoreManager.getInstance().getMEPContactManager();
        contactManager.subscribeRelations(relationsListener);
        relationManager = MEPCoreManager.getInstance().getRelationManager();
        relationManager.subscribeConversations(this);
        relationInteractorImpl = new UserRelationInteractorImpl();
        relationInteractorImpl.init(SdkFactory.getBinderSdk(), null);
    }

    @Override
    public void onViewCreate(YourTeamContract.View view) {
        // Stores the view and then builds the list, so the first setRelationData reaches the new
        // view. Presence is subscribed only after this first reload.
        this.view = view;
        reloadRelationData();
        if (presenceManager != null) {
            presenceManager.subscribe(this);
        }
    }

    /**
     * Orders entries in three steps. Entries whose chat is not inactivated come first. Then
     * entries are sorted by relation order number, ascending. Ties fall back to the newest sort
     * time first.
     */
    private final Comparator<YourTeamData> sortComparator = new Comparator<YourTeamData>() {
        @Override
        public int compare(YourTeamData data1, YourTeamData data2) {
            UserBinder chat1 = data1.getUserBinder();
            UserBinder chat2 = data2.getUserBinder();

            // An entry without a chat counts as active here, so relation-only entries sort with
            // active chats.
            boolean inactiveChat1 = chat1 != null ? chat1.isInactivated() : false;
            boolean inactiveChat2 = chat2 != null ? chat2.isInactivated() : false;

            // inactiveChat1 && !inactiveChat2
            if (inactiveChat1 && !inactiveChat2) {
                return 1;
            }
            // !inactiveChat1 && inactiveChat2
            if (!inactiveChat1 && inactiveChat2) {
                return -1;
            }

            UserRelation r1 = data1.getRelation();
            UserRelation r2 = data2.getRelation();

            // The order number applies only when both entries have a relation; a chat-only entry
            // compared with any other entry falls through to time.
            if (r1 != null && r2 != null) {
                int order1 = r1.getOrderNumber();
                int order2 = r2.getOrderNumber();
                if (order1 != order2) {
                    if (order1 > order2) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }

            // Sorting is descending by time. For example, time1=100 and time2=200 returns 1, so
            // data2 is placed first.
            long time1 = getSortTime(data1);
            long time2 = getSortTime(data2);

            if (time1 < time2) {
                return 1;
            } else if (time1 > time2) {
                return -1;
            }

            return 0;
        }

        // Prefers the chat's timestamp over the relation's updated time. An entry with neither
        // gets 0, so it sorts after entries with later times.
        public long getSortTime(YourTeamData data) {
            UserBinder chat = data.getUserBinder();
            UserRelation r = data.getRelation();
            if (chat != null) {
                return BinderUtil.getTimeStamp(chat);
            } else if (r != null) {
                return r.getUpdatedTime();
            }
            return 0;
        }


    };

    /**
     * Enables caching on each chat only for the duration of the sort, which wraps the comparator's
     * repeated reads of isInactivated and the timestamp; caching is turned off again once the list
     * is ordered.
     */
    private void sortTeamData(List<YourTeamData> datas) {
        for (YourTeamData data : datas) {
            UserBinder chat = data.getUserBinder();
            if (chat != null) {
                chat.setCacheEnabled(true);
            }
        }
        Collections.sort(datas, sortComparator);
        for (YourTeamData data : datas) {
            UserBinder chat = data.getUserBinder();
            if (chat != null) {
                chat.setCacheEnabled(false);
            }
        }
    }
}
