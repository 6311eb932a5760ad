/*
 * Feeds the timeline screen from the user's binders. onViewCreate subscribes to the binder
 * interactor, which fills an id-keyed map that the create, update and delete callbacks keep
 * current. Every change calls refresh, which rebuilds the items, applies the filter, pushes the
 * result to the view and broadcasts the unread total when it changes. Item actions go to the
 * binder, meet and live-meet managers, and their errors are shown as alerts. The view is dropped
 * in onViewDestroy, while the interactors live until cleanup.
 */
package com.belrazo.mepsdk.timeline;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserRelation;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.ui.app.ApplicationDelegate;
import com.belrazo.binder.ui.call.mxaudio.MXAudioCallManager;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.core.MEPCoreManager;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.meet.impl.MeetImpl;
import com.belrazo.sdk2.meet.CallSession;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's timeline binders, turns them into chat and meet items and hands the items that
 * pass the current filter to the view: meets first, then chats with the newest activity first.
 */
class TimelinePresenter implements TimelineContract.Presenter, UserBindersInteractor.OnUserBinderCallback {

    private static final String TAG = "TimelinePresenter";

    /**
     * Null between onViewDestroy and the next onViewCreate; every callback checks it before use.
     */
    private TimelineContract.View view;
    /**
     * Created on the first onViewCreate and kept across view recreation until cleanup; the chat
     * actions use it without a null check, so they must run between those calls.
     */
    private UserBindersInteractor bindersInteractor;
    private UserMeetsInteractor meetsInteractor;
    private ItemFilter filter;
    /**
     * Binders by id. Putting an existing id replaces the binder in place, so a binder never
     * appears twice and keeps the position where it first arrived.
     */
    private final Map<String, UserBinder> binders = new LinkedHashMap<>();
    /**
     * The total last broadcast; it starts at 0, so a first total of 0 sends no broadcast.
     */
    private int totalUnreadCount;

    /**
     * Pops up the invitations only while a view exists, then calls remind() on the shared helper.
     */
    private final PopupInvitationHelper.PopupCallback popupCallback = new PopupInvitationHelper.PopupCallback() {
        @Override
        public void onPopupRequested() {
            if (view != null) {
                view.popupInvitations();
                PopupInvitationHelper.getInstance().remind();
            }
        }
    };

    @Override
    public void initialize(Void data) {
    }

    @Override
    public void onViewCreate(TimelineContract.View view) {
        this.view = view;
        // Setup runs once, so a recreated view reuses the same interactors and the popup helper is
        // initialized only once.
        if (bindersInteractor == null) {
            bindersInteractor = new UserBindersInteractorImpl();
            bindersInteractor.setOnUserBinderCallback(this);
            meetsInteractor = new UserMeetsInteractorImpl();
            PopupInvitationHelper.initialize(popupCallback);
        }
        // Subscribes on every view creation; the result replaces the whole map, so a binder
        // missing from the new result is dropped.
        bindersInteractor.subscribe(false, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> result) {
                binders.clear();
                putAll(result);
                refresh();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed subscription is only logged; the view keeps what it already shows.
                Log.w(TAG, "subscribe: errorCode={}, errorMsg={}", errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }

    @Override
    public void cleanup() {
        if (bindersInteractor != null) {
            bindersInteractor.cleanup();
            bindersInteractor = null;
        }
        if (meetsInteractor != null) {
            meetsInteractor.cleanup();
            meetsInteractor = null;
        }
        PopupInvitationHelper.destroy();
    }

    @Override
    public void onUserBindersCreated(List<UserBinder> list) {
        // Created and updated binders are both upserted by id.
        putAll(list);
        refresh();
    }

    @Override
    public void onUserBindersUpdated(List<UserBinder> list) {
        putAll(list);
        refresh();
    }

    @Override
    public void onUserBindersDeleted(List<UserBinder> list) {
        for (UserBinder binder : list) {
            // Removal is by id, so an unknown id is simply skipped.
            binders.remove(binder.getId());
        }
        refresh();
    }

    @Override
    public void setFilter(@NonNull ItemFilter filter) {
        this.filter = filter;
        refresh();
    }

    @Override
    public ItemFilter getFilter() {
        return filter;
    }

    @Override
    public void setVisible(boolean visible) {
        // The helper is destroyed in cleanup, hence the null check.
        if (PopupInvitationHelper.getInstance() != null) {
            PopupInvitationHelper.getInstance().setTimelineVisible(visible);
        }
    }

    @Override
    public void starChat(@NonNull ChatItem item) {
        // No callback is passed, so nothing here reacts to success or failure.
        bindersInteractor.markBinderAsFavorite(item.getBinder(), true, null);
    }

    @Override
    public void unstarChat(@NonNull ChatItem item) {
        bindersInteractor.markBinderAsFavorite(item.getBinder(), false, null);
    }

    @Override
    public void clearUnread(@NonNull ChatItem item) {
        bindersInteractor.markBinderAsRead(item.getBinder(), null);
    }

    @Override
    public void checkInvitations() {
        int count = 0;
        // Pending, enabled relations are counted even without a view, but only a view can show the
        // result.
        for (UserRelation relation : MEPCoreManager.getInstance().getMEPContactManager().retrieveRelations()) {
            // status 0 marks a pending invitation
            if (relation.getStatus() == 0 && !relation.isDisabled()) {
                count++;
            }
        }
        if (view == null) {
            return;
        }
        // For example, two pending relations plus one disabled pending relation show a count of 2.
        if (count > 0) {
            view.showInvitations(count);
        } else {
            view.hideInvitations();
        }
    }

    @Override
    public void acceptChat(@NonNull ChatItem item) {
        final UserBinder binder = item.getBinder();
        // The binder is captured before the call so that the success callback hands this same
        // binder to the view.
        bindersInteractor.acceptBinder(binder, new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
                if (view != null) {
                    view.onChatAccepted(binder);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showAlert(errorMsg);
            }
        });
    }

    @Override
    public void declineChat(@NonNull ChatItem item) {
        bindersInteractor.declineBinder(item.getBinder(), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showAlert(errorMsg);
            }
        });
    }

    @Override
    public void acceptMeet(@NonNull MeetItem item) {
        // Both meet actions share meetCallback, which only reports errors.
        meetsInteractor.acceptMeet(item.getBinder(), meetCallback);
    }

    @Override
    public void declineMeet(@NonNull MeetItem item) {
        meetsInteractor.declineMeet(item.getBinder(), meetCallback);
    }

    @Override
    public void joinMeet(@NonNull UserBinder binder) {
        if (LiveMeetManager.isMeetInProgress() || TextUtils.isEmpty(binder.getSessionKey())) {
            return;
        }
        LiveMeetManager.getInst().joinMeet(binder.getSessionKey(), new LiveMeetManager.OnMeetJoinCallback() {
            @Override
            public void onMeetJoined(String tag) {
                if (view != null) {
                    view.navigateToMeet(tag);
                }
            }

            @Override
            public void onPersonalRoomJoined(LiveMeetManager.RoomStatus roomStatus) {
            }

            @Override
            public void onMeetJoinFailed(int errorCode, String errorMessage) {
                showAlert(errorMessage);
            }
        }, null);
    }

    @Override
    public void joinAudioCall(@NonNull UserBinder binder) {
        // The MeetImpl built here is the same object later passed to openAudioCall.
        final MeetImpl meet = new MeetImpl(binder);
        LiveMeetManager.getInst().joinAudioCall(meet, new ApiCallback<CallSession>() {
            @Override
            public void onCompleted(CallSession callSession) {
                // The session is handed to the audio call manager before the view opens the call
                // screen.
                MXAudioCallManager.getInstance().setCallSession(callSession);
                if (view != null) {
                    view.openAudioCall(meet, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showAlert(errorMsg);
            }
        });
    }

    @Override
    public boolean isInternalUser() {
        return MyProfileInteractorImpl.getInstance().getCurrentUser().isInternalUser();
    }

    private final Interactor.Callback<UserBinder> meetCallback = new Interactor.Callback<UserBinder>() {
        @Override
        public void onCompleted(UserBinder result) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            showAlert(errorMsg);
        }
    };

    private void showAlert(String message) {
        // An error with no message text shows no alert.
        if (view != null && !TextUtils.isEmpty(message)) {
            view.showAlert(message);
        }
    }

    private void putAll(Collection<UserBinder> list) {
        // A null collection is ignored and leaves the map unchanged.
        if (list == null) {
            return;
        }
        for (UserBinder binder : list) {
            binders.put(binder.getId(), binder);
        }
    }

    /**
     * Rebuilds the items from the binders. Meets that can be neither joined nor accepted are left
     * out; the unread total counts every chat, whatever the filter.
     */
    private void refresh() {
        // While there is no view, the map still changes but no list is built; the next change
        // after a view is set rebuilds everything.
        if (view == null) {
            return;
        }
        List<MeetItem> meets = new ArrayList<>();
        List<ChatItem> chats = new ArrayList<>();
        int unreadCount = 0;
        for (UserBinder binder : binders.values()) {
            if (binder.isMeet()) {
                MeetItem meet = new MeetItem(binder);
                if (meet.isJoinable() || meet.isMeetAcceptable()) {
                    meets.add(meet);
                }
            } else {
                ChatItem chat = new ChatItem(binder);
                unreadCount += chat.getUnreadCount();
                chats.add(chat);
            }
        }
        // Meets go in ascending scheduled start, so a meet starting at 1000 comes before one at
        // 2000.
        Collections.sort(meets, new Comparator<MeetItem>() {
            @Override
            public int compare(MeetItem m1, MeetItem m2) {
                return Long.compare(m1.getScheduledStartTime(), m2.getScheduledStartTime());
            }
        });
        Collections.sort(chats, new Comparator<ChatItem>() {
            @Override
            public int compare(ChatItem c1, ChatItem c2) {
                // The arguments are reversed for descending order: timestamps 100, 300, 200 sort
                // as 300, 200, 100.
                return Long.compare(c2.getTimestamp(), c1.getTimestamp());
            }
        });
        List<TimelineItem> items = new ArrayList<>();
        items.addAll(meets);
        items.addAll(chats);
        // A null filter shows every item.
        if (filter != null) {
            List<TimelineItem> filtered = new ArrayList<>();
            for (TimelineItem item : items) {
                if (filter.accept(item)) {
                    filtered.add(item);
                }
            }
            items = filtered;
        }
        // The view gets the total on every refresh; the broadcast goes out only when the total
        // differs from the last one sent.
        view.updateDataList(items);
        view.updateTotalUnreadCount(unreadCount);
        // The main window's chat badge follows this broadcast.
        if (unreadCount != totalUnreadCount) {
            totalUnreadCount = unreadCount;
            Intent intent = new Intent("com.belrazo.ACTION_UNREAD_COUNT_UPDATED");
            intent.putExtra("com.belrazo.EXTRA_UNREAD_COUNT", unreadCount);
            LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).sendBroadcast(intent);
        }
    }
}
