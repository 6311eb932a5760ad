package com.belrazo.mepsdk.timeline;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;

/**
 * Presenter side of the timeline screen. The fragment drives it from its lifecycle and from user
 * input.
 */
public interface TimelineContract$Presenter extends MvpPresenter<TimelineContract$View, Void> {

    void setFileter(@NonNull ItemFilter filter);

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

    void joinMeet(@NonNull UserBinder binder);

    void joinAudioCall(@NonNull UserBinder binder);

    boolean isInternalUser();
}
