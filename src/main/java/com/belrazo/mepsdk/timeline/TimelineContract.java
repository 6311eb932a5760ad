/*
 * Defines how the timeline screen and its presenter talk. The fragment forwards lifecycle,
 * visibility, tab and item actions to the presenter. The presenter pushes back the item list, the
 * unread total, the invitation banner state and meet or call navigation.
 */
package com.belrazo.mepsdk.timeline;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.sdk.meet.model.Meet;

import java.util.List;

/**
 * Contract between the timeline screen and its presenter.
 */
public interface TimelineContract {
    /**
     * View side of the timeline. TimelineFragment implements it and the presenter calls it.
     */
    interface View extends MvpView {

        /**
         * Receives the list already sorted (meets, then chats) and filtered; it replaces what is
         * shown.
         */
        void updateDataList(@NonNull List<TimelineItem> dataList);

        /**
         * The total counts every chat, including chats the current filter hides.
         */
        void updateTotalUnreadCount(int newUnreadCount);

        /**
         * Called with the tag that LiveMeetManager reports once a meet is joined.
         */
        void navigateToMeet(@NonNull String message);

        void showAlert(@NonNull String message);

        /**
         * The presenter calls this only with a count above zero; hideInvitations covers zero.
         */
        void showInvitations(int invitationCount);

        void hideInvitations();

        /**
         * Also triggered by a tap on the invitation banner.
         */
        void popupInvitations();

        void onChatAccepted(@NonNull UserBinder binder);

        void openAudioCall(@NonNull Meet meet, Bundle extras);
    }

    /**
     * Presenter side of the timeline screen. The fragment drives it from its lifecycle and from user
     * input.
     */
    interface Presenter extends MvpPresenter<View, Void> {

        /**
         * Setting a filter rebuilds the shown list at once.
         */
        void setFilter(@NonNull ItemFilter filter);

        ItemFilter getFilter();

        /**
         * Receives the combined visibility computed by the fragment's FragmentVisibilityHelper.
         */
        void setVisible(boolean visible);

        void starChat(@NonNull ChatItem item);

        void unstarChat(@NonNull ChatItem item);

        void clearUnread(@NonNull ChatItem item);

        /**
         * The fragment calls this when the All tab is selected.
         */
        void checkInvitations();

        void acceptChat(@NonNull ChatItem item);

        void declineChat(@NonNull ChatItem item);

        void acceptMeet(@NonNull MeetItem item);

        void declineMeet(@NonNull MeetItem item);

        /**
         * Does nothing while a meet is already in progress or when the binder has no session key.
         */
        void joinMeet(@NonNull UserBinder binder);

        void joinAudioCall(@NonNull UserBinder binder);

        boolean isInternalUser();
    }
}
