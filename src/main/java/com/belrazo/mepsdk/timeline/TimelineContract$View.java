package com.belrazo.mepsdk.timeline;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpView;
import com.belrazo.sdk.meet.model.Meet;

import java.util.List;

/**
 * View side of the timeline. TimelineFragment implements it and the presenter calls it.
 */
public interface TimelineContract$View extends MvpView {

    void updateDataList(@NonNull List<TimelineItem> dataList);

    void updateTotalUnreadCount(int newUnreadCount);

    void navigateToMeet(@NonNull String message);

    void showAlert(@NonNull String message);

    void showInvitations(int invitationCount);

    void hideInvitations();

    /**
     * Also triggered by a tap on the invitation banner.
     */
    void popupInvitations();

    void onChatAccepted(@NonNull UserBinder binder);

    void openAudioCall(@NonNull Meet meet, Bundle extras);
}
