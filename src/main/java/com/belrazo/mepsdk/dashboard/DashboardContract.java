package com.belrazo.mepsdk.dashboard;

import com.belrazo.binder.model.entity.ACDChannel;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MvpPresenter;
import com.belrazo.binder.ui.base.MvpView;

import java.util.Collection;
import java.util.List;

/**
 * Contract between the dashboard screen and its presenter.
 */
public interface DashboardContract {
    interface View extends MvpView {

        void navigateToAudioCall(UserBinder meet);

        void navigateToCall(BinderMember member);

        void navigateToMeet(String meetId);

        void notifyItemAdded(List<ACDChannel> acdChannels);

        void notifyItemDeleted(List<ACDChannel> acdChannels);

        void notifyItemUpdated(List<ACDChannel> acdChannels);

        void notifyMeetsAdded(List<UserBinder> value);

        void notifyMeetsDeleted(List<UserBinder> value);

        void notifyMeetsUpdated(List<UserBinder> value);

        void notifyQuickLinkFeedsDeleted(List<BinderFeed> binderFeeds);

        void notifyQuickLinksCreated(List<QuickLinkData> quickLinks);

        void notifyQuickLinksUpdated(List<QuickLinkData> list);

        void notifySRItemAdded(Collection<UserBinder> srBinders);

        void notifySRItemDeleted(Collection<UserBinder> srBinders);

        void notifySRItemUpdated(Collection<UserBinder> srBinders);

        void notifySubscriptionsDeleted(Collection<UserBinder> binderList);

        void openBinder(String binderId);

        void setAcdData(List<ACDChannel> data);

        void setOngoingMeetData(List<UserBinder> meets);

        void setProjectData(List<UserBinder> data, int moreCount, int unreadCount);

        void setQuickLinksData(List<QuickLinkData> data);

        void setRelationData(List<YourTeamData> data, int moreCount, int unreadCount);

        void setSRData(List<UserBinder> srs);

        void setUpcomingMeets(List<UserBinder> meets);

        void showAudioCallProgress();

        void showCallFailedAlert();

        void showStartMeetProgress();

        void updateConnectionStatus(int status);

        void updateMyProfile();

        void updateProcessView(int total, int finished, int failCount);

        void updateRelationData();

        void updateTransactionViews(ActionItemsData data);
    }

    interface Presenter extends MvpPresenter<View, Void> {

        void joinMeet(UserBinder userBinder);

        void joinAudioCall(UserBinder userBinder);

        void startScheduledMeet(UserBinder userBinder);

        void startTimer();

        void stopTimer();

        void retry();

        void createACD();
    }
}
